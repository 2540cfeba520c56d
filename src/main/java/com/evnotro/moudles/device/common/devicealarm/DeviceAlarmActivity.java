/*
 * Shows the device alarm list held in the global Constants.deviceAlarms cache as a RecyclerView of
 * DeviceAlarmItem rows. getData reads the intent and then calls getNetData. getNetData copies the
 * cache reference and passes a non-empty list to getDeviceAlarmsSucess. That callback clears every
 * existing alarm row before rebuilding, so reloading does not duplicate entries. Pull-to-refresh
 * runs the same cache read again. A scroll listener lets the pull gesture start only while the
 * first row is fully visible. Row taps and long presses come back through mEvent, which only logs
 * them.
 */
package com.evnotro.moudles.device.common.devicealarm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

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
import com.evnotro.moudles.device.bean.DeviceAlarmDTO;
import com.evnotro.moudles.device.common.devicealarm.item.DeviceAlarmItem;

import java.util.ArrayList;
import java.util.List;

public class DeviceAlarmActivity extends BaseActivity<DeviceAlarmPresent> implements IDeviceAlarmView {

    private static final String TAG = "DeviceAlarmActivity";
    private RecyclerView mRecyclerView;
    private BaseAdapter mAdapter;
    /**
     * Points at the shared Constants.deviceAlarms list itself, not a copy; it is reassigned on
     * every getNetData call.
     */
    private ArrayList<DeviceAlarmDTO> deviceAlarmDTOS;

    @Override
    protected int getLayoutId() {
        return R.layout.device_alarms_activity;
    }

    @Override
    protected DeviceAlarmPresent getPresenter() {
        return new DeviceAlarmPresent(this);
    }

    @Override
    protected String getStatusBarClolor() {
        return "white";
    }

    @Override
    protected void setTitleBar() {
        setMyTitleBar3("white", true, "首页", null, "设备预警", false, "", null, false, null);
    }

    private void log(String msg) {
        Log.d(TAG, msg);
    }

    @Override
    protected void initView() {
        // initRecyclerView must run first: setScrollLisener, reached from initPullRefreshLayout,
        // adds its listener to mRecyclerView and would fail on a null field.
        initRecyclerView();
        initPullRefreshLayout();
        //事件收集
        DataCollectNetUtil.sendEvent(2, "设备预警", 20, "", "", "");

    }


    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.device_recycler);
        mAdapter = new BaseAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
    }


    /**
     * 初始化下拉刷新
     */
    private void initPullRefreshLayout() {
        final PullRefreshLayout layout = (PullRefreshLayout) mRootView.findViewById(R.id.swipeRefreshLayout);
        layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Re-reading the cache is synchronous. The spinner is therefore stopped by a fixed
                // 2000 ms timer on the main looper rather than by the data arriving.
                getNetData();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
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

    /**
     * 监听滚动事件，仅在列表顶部时允许下拉刷新
     *
     * @param layout
     */
    private void setScrollLisener(final PullRefreshLayout layout) {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                try {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // This is 0 only when the top row is entirely on screen. With rows 3 and later
                    // at the top it is 3 and the pull is disabled. When no row is completely
                    // visible it is RecyclerView.NO_POSITION (-1), which also disables it.
                    int first = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    log("onScrolled()== " + first);
                    if (first == 0) {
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

    @Override
    protected void getData() {
        getIntentData();
        getNetData();
    }


    @Override
    public void getDeviceAlarmsSucess(List<DeviceAlarmDTO> deviceAlarmDTOList) {
        //删除所有预警数据;
        mAdapter.remove(DeviceAlarmItem.class);
        // Old rows have already been removed at this point. An empty or null list therefore ends
        // with no alarm rows and no extra notify.
        if (ListUtil.isEmpty(deviceAlarmDTOList)) {
            return;
        } else {
            // Each DTO becomes one row sharing the mEvent listener; one notifyDataSetChanged after
            // the loop redraws them all together.
            for (DeviceAlarmDTO deviceAlarmDTO : deviceAlarmDTOList) {
                DeviceAlarmItem deviceAlarmItem = new DeviceAlarmItem(deviceAlarmDTO, mEvent);
                mAdapter.addItem(deviceAlarmItem, false);
            }
            // Posting through runOnUiThread lets this callback be invoked from a non-UI thread; on
            // the main thread it runs at once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    //取全局缓存的预警数据
    private void getNetData() {
        // No request is made: the list comes from the global cache. When the cache is empty the
        // method returns early, so rows already shown stay untouched.
        deviceAlarmDTOS = Constants.deviceAlarms;
        if (ListUtil.isEmpty(deviceAlarmDTOS)) {
            return;
        }
        getDeviceAlarmsSucess(deviceAlarmDTOS);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) return;
        Bundle bundle = getIntent().getExtras();
    }

    /**
     * A field initializer, so it exists before initView builds the rows and every item receives a
     * non-null listener. obj is the row's DeviceAlarmDTO, and toString is called on it directly.
     */
    private ItemEvent mEvent = new ItemEvent() {
        @Override
        public void event(int eventType, Object obj, View view, int position) {
            switch (eventType) {
                //点击事件
                case DeviceAlarmItem.EVENT_TYPE1:
                    log("点击事件=====");
                    log("eventType==" + eventType);
                    log("obj==" + obj.toString());
                    log("position==" + position);
                    break;
                //长按事件
                case DeviceAlarmItem.EVENT_TYPE2:
                    log("长按事件=====");
                    log("eventType==" + eventType);
                    log("obj==" + obj.toString());
                    log("position==" + position);

                    break;
            }
        }
    };

    @Override
    public void showLoading(String msg) {
        // Both branches forward msg, null or not, unchanged to showLoadingView.
        if (msg == null)
            showLoadingView(msg);
        else
            showLoadingView(msg);
    }

    @Override
    public void hideLoading() {
        hideLoadingView();
    }

    @Override
    public void showToast(String msg) {
        showToastView(msg);
    }


}
