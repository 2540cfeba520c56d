/*
 * Screen that shows a water meter's usage as a line chart and switches between a month view and a
 * year view with a radio group. getData reads the device serial number from the launching intent
 * and then asks the presenter for month data. Each radio change requests month or year data again.
 * The presenter answers through the view interface, and the success callbacks move chart drawing
 * and label updates onto the UI thread. Only one chart is visible at a time, and both are hidden
 * when the server reports no data.
 */
package com.evnotro.moudles.device.devices.watermeter.waterhistory.chart;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evnotro.R;
import com.evnotro.base.BaseActivity;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.common.utils.ThreadUtils;
import com.evnotro.common.utils.chart.ChartUtils;
import com.evnotro.common.utils.datacollect.DataCollectNetUtil;
import com.evnotro.moudles.device.devices.watermeter.waterhistory.list.WaterHistoryListActivity;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;

public class WaterHistoryChartActivity extends BaseActivity<WaterHistoryChartPresent> implements IWaterHistoryChartView {

    private static final String TAG = WaterHistoryChartActivity.class.getSimpleName();
    /**
     * Serial number read from the intent extras; while it is null or empty, no request is sent and
     * the title-bar action does nothing.
     */
    String serieNo;

    @Override
    protected WaterHistoryChartPresent getPresenter() {
        return new WaterHistoryChartPresent(this);
    }

    /**
     * The right-hand title-bar action opens the history list for this serial number; getIntentData
     * later rebuilds the same bar with the caller's back label.
     */
    @Override
    protected void setTitleBar() {
        setMyTitleBar4("blue", true, "首页", null, "用水统计", false, "", null, false, null, true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtil.isEmpty(serieNo)) return;
                Bundle bundle = new Bundle();
                bundle.putString("serieNo", serieNo);
                readyGo(WaterHistoryListActivity.class, bundle);
            }
        }, false, null);
    }

    RadioGroup radioGroup_history;
    TextView txt_shuiliang_day;
    TextView txt_shuiliang_leiji;
    TextView txt_shuiliang_day_tt;
    TextView txt_shuiliang_leiji_tt;

    /**
     * Two charts share one screen; showMonthView and showYearView each make one visible and hide
     * the other.
     */
    LineChart lineChartMonth;
    LineChart lineChartYear;

    private void log(String str) {
        Log.i(TAG, str);
    }

    /**
     * The month chart is set up and filled with the fixed placeholder points and then hidden
     * again, so it is configured but shows nothing until real data arrives.
     */
    @Override
    protected void initView() {
        radioGroup_history = (RadioGroup) findViewById(R.id.radioGroup_history);
        txt_shuiliang_day = (TextView) findViewById(R.id.txt_shuiliang_day);
        txt_shuiliang_leiji = (TextView) findViewById(R.id.txt_shuiliang_leiji);
        txt_shuiliang_day_tt = (TextView) findViewById(R.id.txt_shuiliang_day_tt);
        txt_shuiliang_leiji_tt = (TextView) findViewById(R.id.txt_shuiliang_leiji_tt);

        lineChartMonth = (LineChart) findViewById(R.id.lineChart1);
        lineChartYear = (LineChart) findViewById(R.id.lineChart2);

        showMonthView(getDataMonth());// monthView
        lineChartMonth.setVisibility(View.GONE);
        addListener();
        DataCollectNetUtil.sendEvent(2, "用水统计", 20, "", "", "");
    }

    /**
     * Sets the daily-average caption, swaps chart visibility, and then initializes the month chart
     * before pushing the entries, so data is drawn onto a freshly configured chart.
     */
    private void showMonthView(List<Entry> val) {
        txt_shuiliang_day_tt.setText("日均用水量(L)");
        lineChartMonth.setVisibility(View.VISIBLE);
        lineChartYear.setVisibility(View.GONE);
        ChartUtils.initChart(this, lineChartMonth, ChartUtils.month);

        ChartUtils.notifyDataSetChanged(lineChartMonth, val, ChartUtils.month);
    }

    /**
     * Trims trailing zero points. It walks from the last index down to index 1, removes entries
     * whose y is 0 and stops at the first positive y. Negative values are kept and skipped over,
     * and index 0 is never checked. Example: y values 5, 3, 0, 0 become 5, 3. Walking backwards
     * keeps the lower indices stable while entries are removed.
     */
    private List<Entry> jiagong(List<Entry> val) {
        for (int i = val.size() - 1; i > 0; i--) {
            Entry entry = val.get(i);
            float x = entry.getX();
            double y = entry.getY();
            if (y == 0) {
                val.remove(entry);
            }
            if (y > 0) {
                break;
            }
        }
        return val;
    }

    private void showYearView(List<Entry> val) {
        txt_shuiliang_day_tt.setText("月均用水量(L)");
        lineChartMonth.setVisibility(View.GONE);
        lineChartYear.setVisibility(View.VISIBLE);

        ChartUtils.initChart(this, lineChartYear, ChartUtils.year);

        ChartUtils.notifyDataSetChanged(lineChartYear, val, ChartUtils.year);

    }

    /**
     * Sixteen fixed points at x 0 to 15, the same count getMonthDataSuccess requires from the
     * presenter.
     */
    private List<Entry> getDataMonth() {
        List<Entry> val = new ArrayList<>();
        val.add(new Entry(0, 15));
        val.add(new Entry(1, 15));
        val.add(new Entry(2, 15));
        val.add(new Entry(3, 20));
        val.add(new Entry(4, 25));
        val.add(new Entry(5, 20));
        val.add(new Entry(6, 20));
        val.add(new Entry(7, 15));
        val.add(new Entry(8, 15));
        val.add(new Entry(9, 15));
        val.add(new Entry(10, 20));
        val.add(new Entry(11, 25));
        val.add(new Entry(12, 30));
        val.add(new Entry(13, 35));
        val.add(new Entry(14, 50));
        val.add(new Entry(15, 50));
        return val;
    }

    /**
     * Twelve fixed points at x 0 to 11, matching the size getYearDataSuccess accepts.
     */
    private List<Entry> getDataYear() {
        List<Entry> val = new ArrayList<>();
        val.add(new Entry(0, 15));
        val.add(new Entry(1, 15));
        val.add(new Entry(2, 15));
        val.add(new Entry(3, 20));
        val.add(new Entry(4, 25));
        val.add(new Entry(5, 20));
        val.add(new Entry(6, 20));
        val.add(new Entry(7, 15));
        val.add(new Entry(8, 15));
        val.add(new Entry(9, 15));
        val.add(new Entry(10, 20));
        val.add(new Entry(11, 25));
        return val;
    }


    /**
     * The intent must be read first so that serieNo is set before the month request; otherwise the
     * request is skipped.
     */
    @Override
    protected void getData() {
        getIntentData();
        getMonthDataNet();
    }

    private void getMonthDataNet() {
        if (!StringUtil.isEmpty(serieNo)) {
            mPresenter.getMonthData(serieNo);
        }
    }

    private void getYearDataNet() {
        if (!StringUtil.isEmpty(serieNo)) {
            mPresenter.getYearData(serieNo);
        }
    }

    /**
     * Each selection is throttled through isFastClick; a rejected fast click only shows a toast
     * and sends no request.
     */
    private void addListener() {
        radioGroup_history.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                switch (i) {
                    case R.id.day_history:
                        log("day_history");
                        if (isFastClick()) {
                            showToast("操作太频繁啦~");
                            return;
                        }
                        getMonthDataNet();
                        break;
                    case R.id.month_history:
                        log("month_history");
                        if (isFastClick()) {
                            showToast("操作太频繁啦~");
                            return;
                        }
                        getYearDataNet();
                        break;
                }
            }
        });
    }

    /**
     * Returns early with serieNo unset when there is no intent or no extras. Otherwise it stores
     * the serial number and rebuilds the title bar, using the backName extra as the back label.
     */
    private void getIntentData() {
        if (getIntent() == null) {
            return;
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        serieNo = bundle.getString("serieNo");
        String backName = bundle != null ? bundle.getString("backName") : "首页";
        setMyTitleBar4("blue", true, backName, null, "用水统计", false, "", null, false, null, true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtil.isEmpty(serieNo)) return;
                Bundle bundle = new Bundle();
                bundle.putString("serieNo", serieNo);
                readyGo(WaterHistoryListActivity.class, bundle);
            }
        }, false, null);
    }

    //implements IWaterHistoryChartView
    @Override
    public void showLoading(String content) {
        if (null == content) {
            showLoadingView(content);
        } else {
            showLoadingView(content);
        }
    }

    @Override
    public void hideLoading() {
        hideLoadingView();
    }

    @Override
    public void showToast(String str) {
        showToastView(str);
    }

    /**
     * Accepts only a list of exactly 16 entries, which is the presenter's average point plus 15
     * daily values. Any other size, including an empty list, leaves the screen unchanged. The UI
     * work is posted to the UI thread because this may be called from the network callback's
     * thread.
     */
    @Override
    public void getMonthDataSuccess(final List<Entry> val, final String leiji, final String avg) {
        if (ListUtil.isEmpty(val)) return;
        if (val.size() != 16) {
            return;
        }
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                showMonthView(val);// monthView

                txt_shuiliang_day.setText("" + avg);
                txt_shuiliang_leiji.setText("" + leiji);
            }
        });
    }

    /**
     * Accepts only exactly 12 entries, one per month as built by the presenter; other sizes are
     * ignored.
     */
    @Override
    public void getYearDataSuccess(final List<Entry> val, final String leiji, final String avg) {
        if (ListUtil.isEmpty(val)) return;
        if (val.size() != 12) {
            return;
        }
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                showYearView(val);
                txt_shuiliang_day.setText("" + avg);
                txt_shuiliang_leiji.setText("" + leiji);
            }
        });
    }

    /**
     * Hides both charts on the UI thread when the server reports no month data; the year handler
     * below does the same.
     */
    @Override
    public void getMonthDataNuLL() {
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                lineChartMonth.setVisibility(View.GONE);
                lineChartYear.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void getYearDataNull() {
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                lineChartMonth.setVisibility(View.GONE);
                lineChartYear.setVisibility(View.GONE);
            }
        });
    }

    private void refreshView() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.device_waterhistory_chart_activity;
    }

    @Override
    protected String getStatusBarClolor() {
        return "blue";
    }
}
