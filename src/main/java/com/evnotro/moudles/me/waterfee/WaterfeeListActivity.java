/*
 * Shows the user's water-fee packages in a RecyclerView, filtered by a state picked in a radio
 * group. Every load calls WaterfeeListPresent.getWaterfees with the current state. The presenter
 * answers with getWaterfeeListSuccess or getWaterfeeListNull, which switch between the list panel
 * and the empty panel on the UI thread. Loads run from getData, on every onResume, on each radio
 * change and on each pull-to-refresh. Pull-to-refresh is enabled only while the first row is fully
 * visible. The callbacks use the adapter and the panels that initView looks up, so they must not
 * arrive before it has run.
 */
package com.evnotro.moudles.me.waterfee;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baoyz.widget.PullRefreshLayout;
import com.evnotro.R;
import com.evnotro.base.BaseActivity;
import com.evnotro.common.bean.waterfee.ChargeSendWaterfeeBindDeviceDTO;
import com.evnotro.common.list.BaseAdapter;
import com.evnotro.common.list.ItemEvent;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.config.Constants;
import com.evnotro.moudles.me.waterfee.item.WaterfeeItem;

import java.util.List;

public class WaterfeeListActivity extends BaseActivity<WaterfeeListPresent> implements IWaterfeeListView {

    private static final String TAG = "WaterfeeListActivity";

    private RecyclerView mRecyclerView;

    private BaseAdapter mAdapter;

    LinearLayout ll_item1,ll_item2;
    RadioGroup radioGroup_couponstatus;
    /**
     * Filter sent to the presenter: 0, 1 or 2 for the first, second or third radio button; it
     * starts at 0.
     */
    int state = 0;


    @Override
    protected WaterfeeListPresent getPresenter() {
        return new WaterfeeListPresent(this);
    }

    @Override
    protected void setTitleBar() {
        // Default title bar; getIntentData replaces it with the back label the caller passes in.
        setMyTitleBar3("white", true, "优惠礼包", null,  "水费包", false, "", null, false, null);
    }

    private void log(String message){
        Log.d(TAG,message);
    }

    @Override
    protected void initView() {
        radioGroup_couponstatus = findViewById(R.id.radioGroup_couponstatus);
        mRecyclerView = findViewById(R.id.device_recycler);
        // 布局样式
        mAdapter = new BaseAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        addListener();
        ll_item1 = (LinearLayout)findViewById(R.id.ll_item1);
        ll_item2 = (LinearLayout)findViewById(R.id.ll_item2);
        // initPullRefreshLayout adds a scroll listener to mRecyclerView, so it has to run after
        // the recycler view is looked up.
        initPullRefreshLayout();
    }

    @Override
    protected void getData() {
        // The title bar is set from the intent before the first load is requested.
        getIntentData();
        getDataNet2();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.me_waterfee_list_activity;
    }

    private void getIntentData(){

        if(getIntent()==null){
            Log.e(TAG, "get intent is null");
            return;
        }
        Log.e(TAG, "get intent is not null");
        String backname = "优惠礼包";
        Bundle bn = getIntent().getExtras();
        if(bn!=null){
            // If the extras have no "backName" entry, getString returns null and the default label
            // is replaced by null.
            backname = bn.getString("backName");
        }
        setMyTitleBar3("white", true, backname, null,  "水费包", false, "", null, false, null);
    }

    @Override
    protected String getStatusBarClolor() {
        return "white";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the screen returns to the foreground, so changes made on other
        // screens show up.
        getDataNet2();
        hideInputKeybord();
    }

    private void getDataNet2(){
        mPresenter.getWaterfees(state);
    }
    private void initPullRefreshLayout() {
        final PullRefreshLayout layout = mRootView.findViewById(R.id.swipeRefreshLayout);
        layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDataNet2();
                // 2 秒后收起刷新
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The spinner is hidden after a fixed 2000 ms, not when the reply arrives,
                        // so it may close before or after the list updates.
                        layout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
        layout.setRefreshStyle(Constants.pullrefreshViewType);
        setScrollLisener(layout);
    }

    /**
     * 设置滚动监听
     */
    private void setScrollLisener(final PullRefreshLayout layout){
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                try {
                    // The cast relies on the LinearLayoutManager set in initView; any exception
                    // lands in the catch, which disables refresh.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                    log("onScrolled()== " + firstCompletelyVisibleItemPosition);
                    // findFirstCompletelyVisibleItemPosition returns -1 when no row is fully
                    // visible, for example with an empty list, and that also disables refresh.
                    if (firstCompletelyVisibleItemPosition == 0) {
                        // tip: 滚动到顶部才允许下拉刷新
                        layout.setEnabled(true);
                    } else {
                        // tip: 不允许下拉刷新，避免和滚动布局出现下拉事件冲突
                        layout.setEnabled(false);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onScrolled: " + e.getMessage() );
                    layout.setEnabled(false);
                }
            }
        });
    }


    @Override
    public void getWaterfeeListSuccess(final List<ChargeSendWaterfeeBindDeviceDTO> chargeSendWaterfeeBindDeviceDTOList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only WaterfeeItem rows are removed before the new ones are added, so repeated
                // loads do not duplicate rows.
                mAdapter.remove(WaterfeeItem.class);
                // An empty list leaves both panels unchanged; the presenter sends empty results to
                // getWaterfeeListNull instead.
                if (!ListUtil.isEmpty(chargeSendWaterfeeBindDeviceDTOList)) {
                    ll_item1.setVisibility(View.VISIBLE);
                    ll_item2.setVisibility(View.GONE);
                    for (ChargeSendWaterfeeBindDeviceDTO chargeSendWaterfeeBindDeviceDTO : chargeSendWaterfeeBindDeviceDTOList) {
                        WaterfeeItem mItem = new WaterfeeItem(chargeSendWaterfeeBindDeviceDTO, mEvent);
                        // Items are added without individual notifications; a single
                        // notifyDataSetChanged after the loop redraws the list.
                        mAdapter.addItem(mItem, false);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void getWaterfeeListNull() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike the success path, this clears every item in the adapter, not only
                // WaterfeeItem rows.
                mAdapter.removeAll();
                ll_item1.setVisibility(View.GONE);
                ll_item2.setVisibility(View.VISIBLE);
            }
        });
    }

    private void addListener(){

        radioGroup_couponstatus.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other id keeps the previous state but still triggers a reload.
                switch (checkedId){
                    case R.id.btn_radio_1:
                        state = 0;
                        break;
                    case R.id.btn_radio_2:
                        state = 1;
                        break;
                    case R.id.btn_radio_3:
                        state = 2;
                        break;
                }
                getDataNet2();
            }
        });
    }


    /**
     * Given to every WaterfeeItem; it ignores all events, so row actions have no effect on this
     * screen.
     */
    private ItemEvent mEvent = (type, data, view, position) -> {
    };

    @Override
    public void showLoading(String msg) {
        // Both branches call showLoadingView with msg, whether it is null or not.
        if (msg == null) {
            showLoadingView(msg);
        } else {
            showLoadingView(msg);
        }
    }


    @Override
    public void hideLoading() {
        hideLoadingView();
    }

    @Override
    public void showToast(String msg) {
        showToastView(msg);
    }

    /**
     * Long-duration toast; it is not part of the view interface, so callers need the activity type
     * to use it.
     */
    public void showToastLong(String msg) {
        showToastViewLong(msg);
    }
}
