/*
 * Screen that lists water-quality reports for the user's water meters. `getData` first joins the
 * serial numbers of all cached meters into one comma-separated string, then asks the presenter to
 * fetch reports for them. The presenter hands parsed reports back through `getReportsSucess`,
 * which rebuilds the list rows on the UI thread. Tapping a row opens the report detail screen with
 * the report's title and image URL. Pull-to-refresh repeats the fetch and is enabled only while
 * the list is scrolled to its top.
 */
package com.evnotro.moudles.services.waterqualityreport;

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
import com.evnotro.base.CmshApp;
import com.evnotro.common.list.BaseAdapter;
import com.evnotro.common.list.ItemEvent;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.common.utils.datacollect.DataCollectNetUtil;
import com.evnotro.config.Constants;
import com.evnotro.moudles.device.bean.DeviceWatermeterDetailDTO;
import com.evnotro.moudles.services.waterqualityreport.bean.WaterQualityReportDTO;
import com.evnotro.moudles.services.waterqualityreport.item.WaterQualityReportItem;
import com.evnotro.moudles.services.waterqualityreport.reportdetail.WaterQualityReportDetailActivity;

import java.util.List;

public class WaterqualityReportActivity extends BaseActivity<WaterqualityReportPresent> implements IWaterqualityReportView {
    private static final String TAG = WaterqualityReportActivity.class.getSimpleName();


    private RecyclerView mRecyclerView;
    private BaseAdapter mAdapter;

    LinearLayout ll_item1;
    LinearLayout ll_item2;
    /**
     * Starts empty and is built by `getSerieNos`; while it stays empty, `getDataNet` sends no
     * request.
     */
    String serieNos = "";

    @Override
    protected int getLayoutId() {
        return R.layout.service_waterquality_report_activity;
    }

    @Override
    protected WaterqualityReportPresent getPresenter() {
        return new WaterqualityReportPresent(this);
    }

    @Override
    protected String getStatusBarClolor() {
        return "white";
    }

    @Override
    protected void setTitleBar() {

        setMyTitleBar3("white", true, "服务", null, "水质报告", false, "", null, false, null);
    }

    private void log(String msg) {
        Log.d(TAG, msg);
    }


    @Override
    protected void initView() {

        mRecyclerView = (RecyclerView) findViewById(R.id.device_recycler);
        mAdapter = new BaseAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(WaterqualityReportActivity.this));
        mRecyclerView.setAdapter(mAdapter);
        addListener();

        ll_item1 = (LinearLayout) findViewById(R.id.ll_item1);
        ll_item2 = (LinearLayout) findViewById(R.id.ll_item2);

        initPullRefreshLayout();
        DataCollectNetUtil.sendEvent(2, "水质报告", 20, "", "", "");
    }

    @Override
    protected void getData() {
        getSerieNos();
        getDataNet();
    }


    /**
     * Appends each device's parsed serial number followed by a comma, then drops the last
     * character. For serials A1 and B2 this gives "A1,B2," and then "A1,B2". With no cached
     * devices the method returns early and the field stays as it was.
     */
    private void getSerieNos() {

        List<DeviceWatermeterDetailDTO> watermeterDevices = CmshApp.getInstance().getWatermeterList();
        if (ListUtil.isEmpty(watermeterDevices)) {
            return;
        }
        for (DeviceWatermeterDetailDTO dto : watermeterDevices) {
            serieNos = serieNos + StringUtil.parseStr(dto.getSerieNo()) + ",";
        }
        if (!StringUtil.isEmpty(serieNos) && serieNos.length() > 5) {
            serieNos = serieNos.trim();
        }
        // Every pass of the loop adds a comma, so this removes the trailing one.
        if (serieNos.contains(",")) {
            serieNos = serieNos.substring(0, serieNos.length() - 1);
        }
    }

    private void getDataNet() {
        if (!StringUtil.isEmpty(serieNos)) {
            mPresenter.getWaterReports(serieNos);
        }
    }


    @Override
    public void onResume() {

        super.onResume();
    }


    /**
     * The refresh handler re-runs the same request, then hides the spinner after 2000 ms on the
     * main looper, whether or not a response has arrived.
     */
    private void initPullRefreshLayout() {

        final PullRefreshLayout layout = (PullRefreshLayout) mRootView.findViewById(R.id.swipeRefreshLayout);

        layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                getDataNet();
                // 延时后设置为不刷新状态，将下拉进度收起来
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
     * Lets pull-to-refresh start only when item 0 is completely visible, so a downward swipe in
     * the middle of the list scrolls the list instead of refreshing it.
     */
    private void setScrollLisener(final PullRefreshLayout layout) {

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //上下滑动时判断位置

                try {

                    LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int firstPosition = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                    log("onScrolled()== " + firstPosition);
                    if (firstPosition == 0) {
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

    /**
     * The presenter may call this from a network callback, so the adapter is changed inside
     * `runOnUiThread`.
     */
    @Override
    public void getReportsSucess(final List<WaterQualityReportDTO> waterQualityReportDTOList) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Old report rows are removed first, so a refresh replaces the list instead of
                // adding to it. With an empty result, only this removal happens and the visibility
                // of the two layouts is left as it was.
                mAdapter.remove(WaterQualityReportItem.class);
                if (!ListUtil.isEmpty(waterQualityReportDTOList)) {
                    ll_item1.setVisibility(View.VISIBLE);
                    ll_item2.setVisibility(View.GONE);
                    for (WaterQualityReportDTO dto : waterQualityReportDTOList) {
                        WaterQualityReportItem item = new WaterQualityReportItem(dto, mEvent);
                        // Items are added without a per-item notify, and one
                        // `notifyDataSetChanged` follows after the loop.
                        mAdapter.addItem(item, false);
                    }
                    mAdapter.notifyDataSetChanged();
                }

            }
        });
    }


    /**
     * Handles only event type 10001 and throttles repeated taps with `isFastClick`. It passes the
     * title under the key "title" and the image URL under the key "imagUrl" to the detail screen.
     */
    private ItemEvent mEvent = new ItemEvent() {
        @Override
        public void event(int eventType, Object object, View view, int position) {

            WaterQualityReportDTO waterQualityReportDTO = (WaterQualityReportDTO) object;
            log("waterQualityReportDTO=====" + waterQualityReportDTO.toString());
            if (eventType == 10001) {
                if (isFastClick()) {
                    showToast("操作太频繁啦~");
                    return;
                }
                log("点击事件=====");
                log("eventType==" + eventType);
                log("obj==" + object.toString());
                log("position==" + position);
                if (null != waterQualityReportDTO) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", StringUtil.parseStr(waterQualityReportDTO.getTitle()));
                    bundle.putString("imagUrl", StringUtil.parseStr(waterQualityReportDTO.getImgUrl()));
                    readyGo(WaterQualityReportDetailActivity.class, bundle);
                }
            }
        }
    };


    /**
     * Sets the title bar from the "backName" extra when the intent has extras, and uses a fixed
     * label otherwise.
     */
    private void getIntentData() {

        if (getIntent() == null) {
            Log.e(TAG, "get intent is null");
            return;
        }
        Log.e(TAG, "get intent is not null");
        Bundle bundle = getIntent().getExtras();
        setMyTitleBar3("blue", true, bundle != null ? bundle.getString("backName") : "我的", null, "我的订单", false, "", null, false, null);
    }

    @Override
    public void showLoading(String loadingMsg) {

        if (loadingMsg == null) {
            showLoadingView(loadingMsg);
        } else {
            showLoadingView(loadingMsg);
        }

    }

    @Override
    public void hideLoading() {

        hideLoadingView();
    }

    @Override
    public void showToast(String tost) {
        showToastView(tost);
    }

    private void addListener() {


    }

    private void refreshView() {

    }
}
