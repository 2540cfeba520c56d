/*
 * Shows the user's gift packages in a RecyclerView as GiftItem rows, loaded through
 * GiftListPresent. Loading starts from getData, from onResume, from a pull-to-refresh and from any
 * change of the radio group selection. Every path calls the presenter's getGifts, which answers
 * through getGiftListSuccess or getGiftListNull. Those callbacks move to the main thread, rebuild
 * the adapter and swap the visibility of ll_item1 and ll_item2. A scroll listener allows
 * pull-to-refresh only while the first row is fully visible.
 */
package com.evnotro.moudles.me.gift;

import android.content.Intent;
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
import com.evnotro.common.bean.gift.UserReceivingAddressDTO;
import com.evnotro.common.list.BaseAdapter;
import com.evnotro.common.list.ItemEvent;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.config.Constants;
import com.evnotro.moudles.me.gift.item.GiftItem;

import java.util.List;

public class GiftListActivity extends BaseActivity<GiftListPresent> implements IGiftListView {
    private static final String TAG = "GiftListActivity";
    LinearLayout ll_item1, ll_item2;
    RadioGroup radioGroup_couponstatus;
    /**
     * Starts at 1 and is set to 1, 2 or 3 by the radio group listener in addListener.
     */
    int couponState = 1;
    private void log(String msg){
        Log.d(TAG, msg);
    }

    /*************************列表*****************************/
    private RecyclerView mRecyclerView;
    /**
     * Holds the GiftItem rows. getGiftListSuccess rebuilds it and getGiftListNull empties it.
     */
    private BaseAdapter mAdapter;
    /************************具体item点击事件处理begin****************************/
    private ItemEvent mEvent = (eventType, object, v, position)->{};
    /************************具体item点击事件处理end****************************/

    @Override
    protected int getLayoutId() {
        return R.layout.me_gist_list_activity;
    }

    @Override
    protected String getStatusBarClolor() {
        return "white";
    }

    @Override
    protected GiftListPresent getPresenter() {
        return new GiftListPresent(GiftListActivity.this);
    }

    @Override
    protected void setTitleBar() {
        // Default title. getIntentData replaces it when the activity has an Intent.
        setMyTitleBar3("white", true, "优惠礼包", null, "礼品包", false, "", null,false, null);
    }

    @Override
    protected void initView() {
        radioGroup_couponstatus = (RadioGroup)findViewById(R.id.radioGroup_couponstatus);
        mRecyclerView = (RecyclerView) findViewById(R.id.device_recycler);

        //设置适配器
        mAdapter = new BaseAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);
        // Relies on radioGroup_couponstatus being looked up at the start of initView, because
        // addListener registers on it.
        addListener();
        ll_item1 = (LinearLayout) findViewById(R.id.ll_item1);
        ll_item2 = (LinearLayout) findViewById(R.id.ll_item2);

        // Called last because setScrollLisener attaches to mRecyclerView, which must already be
        // assigned.
        initPullRefreshLayout();
    }

    @Override
    protected void getData() {
        // The title from the Intent is applied before the first gift request.
        getIntentData();
        getDataNet2();
    }

    private void getIntentData(){
        Intent intent = getIntent();
        if(intent != null){
            Log.e(TAG, "get intent is not null");
            Bundle bundle = intent.getExtras();
            String backName = "优惠礼包";
            if(bundle != null){
                // The default title above is kept only when the Intent has no extras at all. With
                // extras, the backName entry is used as it is.
                backName = bundle.getString("backName");
            }
            //设置当前标题栏的内容
            setMyTitleBar3("white", true, backName, null, "礼品包", false, "", null,false, null);
        }else {
            Log.e(TAG, "get intent is null");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests the list again on every resume, so returning to this screen reloads the gifts.
        getDataNet2();
        hideInputKeybord();
    }

    private void getDataNet2(){
        mPresenter.getGifts();
    }

    private void initPullRefreshLayout(){
        PullRefreshLayout layout = (PullRefreshLayout) mRootView.findViewById(R.id.swipeRefreshLayout);
        // listen refresh event
        layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // start refresh
                getDataNet2();
                // Stops the spinner after a fixed 2000 ms on the main looper, whenever the
                // presenter's answer arrives.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // refresh complete
                        layout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
        layout.setRefreshStyle(Constants.pullrefreshViewType);
        setScrollLisener(layout);
    }

    private void setScrollLisener(PullRefreshLayout layout1){
        final PullRefreshLayout layout = layout1;
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                try {
                    LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // Returns RecyclerView.NO_POSITION (-1) when no row is fully visible, for
                    // example on an empty list, and that turns refresh off.
                    int positionFirst = lm.findFirstCompletelyVisibleItemPosition();
                    log("onScrolled()== " + positionFirst);
                    // Refresh is allowed only at the top. With row 0 fully visible it is enabled;
                    // once scrolling makes row 3 the first fully visible row, it is disabled.
                    if (positionFirst == 0) {
                        // 在顶部, 可下拉刷新
                        layout.setEnabled(true);
                    } else {
                        layout.setEnabled(false);
                    }
                }catch (Exception e){
                    Log.e(TAG, "onScrolled: "+e.getMessage());
                    // Any failure, such as a layout manager that is not a LinearLayoutManager,
                    // leaves refresh disabled instead of letting the exception escape.
                    layout.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void getGiftListSuccess(List<UserReceivingAddressDTO> userReceivingAddressDTOList) {
        // Posted to the main thread because the adapter and views may only be touched there. The
        // presenter's callback thread is not fixed here.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Drops the old GiftItem rows first, so repeated loads from resume, refresh or
                // radio changes do not duplicate rows.
                mAdapter.remove(GiftItem.class);
                // An empty list changes nothing else here. The presenter sends that case to
                // getGiftListNull instead.
                if(!ListUtil.isEmpty(userReceivingAddressDTOList)){
                    ll_item1.setVisibility(View.VISIBLE);
                    ll_item2.setVisibility(View.GONE);
                    for(UserReceivingAddressDTO userReceivingAddressDTO:userReceivingAddressDTOList){
                        GiftItem item = new GiftItem(userReceivingAddressDTO, mEvent);
                        mAdapter.addItem(item, false);
                    }
                    // One notify after the loop redraws all the added rows at once.
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void getGiftListNull() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clears every row, not only GiftItem rows, and shows ll_item2 instead of
                // ll_item1, the reverse of the success case.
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
                // Ids other than the three buttons leave couponState unchanged, but the list is
                // still reloaded.
                switch(checkedId){
                    case R.id.btn_radio_1:
                        couponState = 1;
                        break;
                    case R.id.btn_radio_2:
                        couponState = 2;
                        break;
                    case R.id.btn_radio_3:
                        couponState = 3;
                        break;
                }
                getDataNet2();
            }
        });
    }

    @Override
    public void showLoading(String message) {
        if(message == null){
            showLoadingView(message);
        }else {
            showLoadingView(message);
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
     * Not part of IGiftListView. It shows the message as a long-duration toast.
     */
    public void showToastLong(String msg) {
        showToastViewLong(msg);
    }
}
