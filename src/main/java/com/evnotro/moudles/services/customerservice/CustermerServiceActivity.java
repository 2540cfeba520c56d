/*
 * Shows the user's list of customer-service questions and reloads it from the presenter each time
 * the screen resumes and on pull-to-refresh. The presenter's getMessages request ends in
 * getMessagesSucess, which rebuilds the adapter's question rows on the UI thread. Tapping a row
 * opens AskActivity with type 2 and the question id, while the title-bar button opens it with type
 * 1 for a new question. A scroll listener keeps pull-to-refresh enabled only while the first row
 * is fully visible at the top.
 */
package com.evnotro.moudles.services.customerservice;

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
import com.evnotro.moudles.services.customerservice.ask.AskActivity;
import com.evnotro.moudles.services.customerservice.bean.CustermerServiceDTO;
import com.evnotro.moudles.services.customerservice.item.CustermerServiceItem;

import java.util.List;

/**
 * 客户服务列表
 */

public class CustermerServiceActivity extends BaseActivity<CustermerServicePresent> implements ICustermerServiceView {
    private static final String TAG = CustermerServiceActivity.class.getSimpleName();
    LinearLayout ll_item1;
    LinearLayout ll_item2;
    private BaseAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Row click handler passed into every CustermerServiceItem; it casts obj to
     * CustermerServiceDTO before checking the event type, so obj must be that type for every event
     * fired.
     */
    private ItemEvent mEvent = (eventType, obj, view, position) -> {
        CustermerServiceDTO dto = (CustermerServiceDTO) obj;
        log("custermerServiceDTO==" + dto.toString());
        // Only event type 10001 navigates; any other event type is just logged above.
        if (eventType == 10001) {
            // Taps that isFastClick rejects show a toast and do not open AskActivity.
            if (isFastClick()) {
                showToast("操作太频繁啦~");
                return;
            }
            log("点击事件=====");
            log("eventType==" + eventType);
            log("obj==" + obj.toString());
            log("position==" + position);
            Bundle bundle = new Bundle();
            // Type 2 plus the row's id marks the path that opens an existing question, unlike the
            // title-bar path, which sends type 1 and no QID.
            bundle.putInt("type", 2);
            bundle.putInt("QID", dto.getId());
            readyGo(AskActivity.class, bundle);
        }
    };

    @Override
    protected CustermerServicePresent getPresenter() {
        return new CustermerServicePresent(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.service_customer_activity;
    }

    @Override
    protected void setTitleBar() {
        // The right-hand "发起提问" button starts AskActivity with type 1 and no question id.
        setMyTitleBar3("white", true, "服务", null,
                "客服服务", true, "发起提问",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 1);
                        readyGo(AskActivity.class, bundle);
                    }
                }, false, null);
    }

    private void log(String str) {
        Log.d(TAG, str);
    }

    @Override
    protected void initView() {
        // mRecyclerView must be assigned before initPullRefreshLayout runs, because
        // setScrollLisener attaches its listener to it.
        mRecyclerView = findViewById(R.id.device_recycler);
        mAdapter = new BaseAdapter();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        ll_item1 = findViewById(R.id.ll_item1);
        ll_item2 = findViewById(R.id.ll_item2);

        initPullRefreshLayout();

        // Reports an analytics event for opening this screen; the presenter sends the same
        // category with 21 when the server answers code -1.
        DataCollectNetUtil.sendEvent(2, "客服服务", 20, "", "", "");

    }

    /**
     * Left empty: loading happens in onResume, so the list is fetched again whenever the screen
     * returns to the foreground, for example after coming back from AskActivity.
     */
    @Override
    protected void getData() {

    }

    private void getDataNet() {
        mPresenter.getMessages();
    }

    @Override
    public void onResume() {
        super.onResume();
        getDataNet();
    }

    private void initPullRefreshLayout() {
        final PullRefreshLayout layout = mRootView.findViewById(R.id.swipeRefreshLayout);
        // 设置下拉刷新监听
        layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                getDataNet();
                // The spinner is hidden after a fixed 2000 ms, whether or not the request has
                // finished by then.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 设置为不刷新状态，将下拉刷新控件隐藏
                        layout.setRefreshing(false);
                    }
                }, 2000);
            }
        });

        // 设置下拉刷新进度控件的样式
        layout.setRefreshStyle(Constants.pullrefreshViewType);

        // 列表不在顶部时禁用下拉刷新
        setScrollLisener(layout);
    }

    /**
     * 设置滑动事件监听
     *
     * @param ptrFrameLayout 刷新控件
     */
    private void setScrollLisener(final PullRefreshLayout ptrFrameLayout) {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                try {
                    // If the layout manager is not a LinearLayoutManager, the cast throws, and the
                    // catch below disables refresh.
                    LinearLayoutManager linearLayout = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int firstVisibleItemPosition = linearLayout.findFirstCompletelyVisibleItemPosition();
                    log("onScrolled()== " + firstVisibleItemPosition);

                    // findFirstCompletelyVisibleItemPosition returns -1 when no row is fully
                    // visible, so that case also disables refresh.
                    if (firstVisibleItemPosition == 0) {
                        ptrFrameLayout.setEnabled(true);
                    } else {
                        ptrFrameLayout.setEnabled(false);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onScrolled: " + e.getMessage());
                    ptrFrameLayout.setEnabled(false);
                }

            }
        });
    }

    @Override
    public void getMessagesSucess(List<CustermerServiceDTO> custermerServiceDTOList) {
        // The list is rebuilt through runOnUiThread because adapter and view changes must run on
        // the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Old question rows are removed first so that repeated refreshes do not duplicate
                // them.
                mAdapter.remove(CustermerServiceItem.class);
                // For a null or empty list the old rows are still removed, but ll_item1 and
                // ll_item2 keep whatever visibility they had.
                if (!ListUtil.isEmpty(custermerServiceDTOList)) {
                    ll_item1.setVisibility(View.VISIBLE);
                    ll_item2.setVisibility(View.GONE);
                    for (CustermerServiceDTO dto : custermerServiceDTOList) {
                        CustermerServiceItem item = new CustermerServiceItem(dto, mEvent);
                        // Rows are added with the false flag, and a single notifyDataSetChanged
                        // follows once the loop ends.
                        mAdapter.addItem(item, false);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void showLoading(String msg) {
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
     * White status bar, matching the "white" style given to the title bar.
     */
    @Override
    protected String getStatusBarClolor() {
        // 设置状态栏的颜色
        return "white";
    }
}
