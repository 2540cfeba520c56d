/*
 * Shows a pull-to-refresh list of progress records and acts as the IProgressView that
 * ProgressPresent reports back to. A fetch starts from getData or from a pull gesture, and both go
 * through getDataNet to the presenter. Results return through getProgressSucess, which rebuilds
 * the adapter's ProgressItem rows on the UI thread. Each row gets the shared mEvent listener, so
 * row clicks come back to this activity. A scroll listener keeps pull-to-refresh enabled only
 * while the list sits at its top.
 */
package com.evnotro.moudles.services.progress;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baoyz.widget.PullRefreshLayout;
import com.evnotro.R;
import com.evnotro.base.BaseActivity;
import com.evnotro.common.list.BaseAdapter;
import com.evnotro.common.list.ItemEvent;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.datacollect.DataCollectNetUtil;
import com.evnotro.config.Constants;
import com.evnotro.moudles.services.progress.bean.ProgressDTO;
import com.evnotro.moudles.services.progress.item.ProgressItem;

import java.util.List;

/**
 * 服务-进度
 */
public class ProgressActivity extends BaseActivity<ProgressPresent> implements
        IProgressView {
    /**
     * When a non-empty result arrives, this view is made visible and ll_item2 is hidden; the two
     * are switched together.
     */
    LinearLayout ll_item1;
    LinearLayout ll_item2;
    private static final String TAG = "ProgressActivity";

    private void log(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Holds the ProgressItem rows. It is created in initView and refilled in getProgressSucess.
     */
    private BaseAdapter mAdapter;
    private RecyclerView mRecyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.service_progress_activity;
    }

    @Override
    protected ProgressPresent getPresenter() {
        // The activity itself is passed as the presenter's Context, which the presenter uses for
        // stored user data and string resources.
        return new ProgressPresent(this);
    }

    @Override
    protected String getStatusBarClolor() {
        return "white";
    }

    @Override
    protected void setTitleBar() {
        setMyTitleBar3("white", true, "服务", null, "进度查询", false, "", null, false, null);
    }

    @Override
    protected void initView() {
        // The adapter and layout manager must be attached before any result arrives.
        // getProgressSucess writes to mAdapter, and the scroll listener casts the layout manager
        // to LinearLayoutManager.
        mRecyclerView = (RecyclerView) findViewById(R.id.device_recycler);
        mAdapter = new BaseAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        ll_item1 = (LinearLayout) findViewById(R.id.ll_item1);
        ll_item2 = (LinearLayout) findViewById(R.id.ll_item2);
        // This call must come after mRecyclerView is assigned, because setScrollLisener adds its
        // listener to that view.
        initPullRefreshLayout();//下拉刷新
        // Reports an event through DataCollectNetUtil each time the view is initialized.
        DataCollectNetUtil.sendEvent(2, "进度查询", 20, "", "", "");
    }

    @Override
    protected void getData() {
        getDataNet();
    }

    private void getDataNet() {
        mPresenter.getProgress();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initPullRefreshLayout() {
        final PullRefreshLayout layout = (PullRefreshLayout) mRootView.findViewById(R.id.swipeRefreshLayout);
        layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDataNet();
                // The spinner is cleared on a fixed 2000 ms timer, not when the request finishes,
                // so the reply time does not change when it stops.
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
        layout.setRefreshStyle(Constants.pullrefreshViewType);
        setScrollLisener(layout);
    }

    private void setScrollLisener(final PullRefreshLayout layout) {

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                try {
                    // findFirstCompletelyVisibleItemPosition returns 0 only when the first row is
                    // fully on screen. For example, if row 3 is the first full row, the value is 3
                    // and pulling is disabled. With no rows it returns RecyclerView.NO_POSITION
                    // (-1), which also disables pulling.
                    int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager())
                            .findFirstCompletelyVisibleItemPosition();
                    log("onScrolled()== " + firstVisibleItem);
                    if (firstVisibleItem == 0) {
                        layout.setEnabled(true);
                    } else {
                        layout.setEnabled(false);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onScrolled: " + e.getMessage());
                    layout.setEnabled(false);
                }
            }
        });


    }

    /*-----------------------数据处理start------------------------*/
    @Override
    public void getProgressSucess(final List<ProgressDTO> list) {

        // The presenter calls this from its network callback, so the adapter and views are changed
        // only inside runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Old rows are removed first, so a refresh replaces the list instead of adding to
                // it.
                mAdapter.remove(ProgressItem.class);
                if (!ListUtil.isEmpty(list)) {
                    ll_item1.setVisibility(View.VISIBLE);
                    ll_item2.setVisibility(View.GONE);
                    for (ProgressDTO infoDTO : list) {
                        ProgressItem item = new ProgressItem(infoDTO, mEvent);
                        mAdapter.addItem(item, false);
                    }
                    // A single notifyDataSetChanged after the loop redraws the whole list once.
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /*-----------------------数据处理end------------------------*/

    /*--------------------------公共定义start-------------------------*/
    private void getIntentData() {
        if (getIntent() == null) {
            Log.e(TAG, "get intent is null");
            return;
        }
        Log.e(TAG, "get intent is not null");
        Bundle bundle = getIntent().getExtras();
        // This default back label is kept when the intent has no extras; the result becomes the
        // back label of a blue title bar.
        String backName = "我的";
        if (bundle != null) {
            // If the bundle lacks this key, Bundle.getString returns null, and that null replaces
            // the default.
            backName = bundle.getString("backName");
        }
        setMyTitleBar3("blue", true, backName, null, "我的订单", false, "", null, false, null);
    }

    /**
     * 显示加载框
     *
     * @param msg
     */
    @Override
    public void showLoading(String msg) {
        if (msg == null) {
            showLoadingView(msg);
        } else {
            showLoadingView(msg);
        }
    }

    /**
     * 隐藏加载框
     */
    @Override
    public void hideLoading() {
        hideLoadingView();
    }

    /**
     * 显示Toast
     *
     * @param msg
     */
    @Override
    public void showToast(String msg) {
        showToastView(msg);
    }

    /*--------------------------公共定义end-------------------------*/


    /*-------------------adapter listener start ----------------------*/
    /**
     * 适配器 点击事件
     */
    private ItemEvent mEvent = new ItemEvent() {
        @Override
        public void event(int eventType, Object object, View ref, int position) {
            // Every row click arrives here. Only EVENT_TYPE1 is acted on, and that action is
            // limited to logging the click details.
            switch (eventType) {
                case ProgressItem.EVENT_TYPE1:
                    // A click that isFastClick flags is turned away with a toast before any
                    // handling.
                    if (isFastClick()) {
                        showToast("操作太频繁啦~");
                        return;
                    }
                    log("点击事件=====");
                    log("eventType==" + eventType);
                    // object must be non-null here, because toString is called on it.
                    log("obj==" + object.toString());
                    log("position==" + position);

                    break;

                default:
                    break;
            }
        }
    };

    /*-------------------adapter listener end ----------------------*/

}
