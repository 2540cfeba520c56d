/*
 * Shows one device's daily water-use records for a chosen month, with the month's total and daily
 * average shown above the list. getData() reads serieNo from the intent. getData(String) then
 * splits a date string into year and month, stores them, updates the date label and asks
 * WaterHistoryListPresent for that month. The presenter answers through getDataSuccess or
 * getDataNull. The month picker and pull-to-refresh both end in the same presenter call, and
 * refresh reuses the stored year and month.
 */
package com.evnotro.moudles.device.devices.watermeter.waterhistory.list;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baoyz.widget.PullRefreshLayout;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.evnotro.R;
import com.evnotro.base.BaseActivity;
import com.evnotro.common.utils.DateUtil;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.common.utils.ThreadUtils;
import com.evnotro.config.Constants;
import com.evnotro.moudles.device.bean.ChargingWatermeterDailyUseHistoryDTO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WaterHistoryListActivity extends BaseActivity<WaterHistoryListPresent> implements IWaterHistoryListView {
    private static final String TAG = WaterHistoryListActivity.class.getSimpleName();

    //data
    String serieNo;
    /**
     * Year and month of the month last requested. They are kept so that pull-to-refresh can repeat
     * the request and the picker can open on that month.
     */
    String year;
    String month;
    /**
     * This list is owned here, and ItemAdapter holds the same reference. It must be changed in
     * place, never replaced, or notifyDataSetChanged would refresh a stale list.
     */
    private List<ChargingWatermeterDailyUseHistoryDTO> chargingWatermeterDailyUseHistoryDTOList = new ArrayList<>();

    //UI
    TextView txt_date;
    TextView txt_desc;

    private LinearLayout ll_list;

    RecyclerView device_recyclerview;
    ItemAdapter itemAdapter;

    @Override
    protected WaterHistoryListPresent getPresenter() {
        return new WaterHistoryListPresent(this);
    }

    @Override
    protected String getStatusBarClolor() {
        return "white";
    }

    @Override
    protected void setTitleBar() {
        setMyTitleBar3("white",
                true,
                "用水统计",
                null,
                "用水记录",
                false,
                "",
                null,
                false,
                null);
    }

    private void log(String s) {
        Log.d(TAG, s);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.device_waterhistory_list_activity;
    }

    @Override
    protected void initView() {
        txt_date = findViewById(R.id.txt_date);
        txt_desc = findViewById(R.id.txt_desc);
        ll_list = findViewById(R.id.ll_list);
        // The list section stays hidden until a non-empty result arrives.
        ll_list.setVisibility(View.GONE);

        device_recyclerview = findViewById(R.id.device_recycler);
        intRecView();
        addListener();

        initPullRefreshLayout();
    }

    @Override
    protected void getData() {
        // serieNo must be read before the first request, because the presenter ignores the request
        // while serieNo is empty.
        getIntentData();

        // Starts on the current month. getData(String) needs txt_date, which initView assigns.
        String curDate = DateUtil.getTime(new Date());
        log("onTimeSelect==" + curDate);

        getData(curDate);
    }

    private void intRecView() {
        // Looks up the recycler again even though initView has just assigned it, then wires the
        // adapter to the shared list field.
        device_recyclerview = findViewById(R.id.device_recycler);
        device_recyclerview.setLayoutManager(new LinearLayoutManager(WaterHistoryListActivity.this));
        device_recyclerview.setHasFixedSize(true);
        itemAdapter = new ItemAdapter(R.layout.device_waterlist_recycler_item, chargingWatermeterDailyUseHistoryDTOList);
        device_recyclerview.setAdapter(itemAdapter);
    }

    private void initPullRefreshLayout() {
        // The refresh layout is looked up from mRootView rather than through the activity's
        // findViewById.
        final PullRefreshLayout layout = mRootView.findViewById(R.id.swipeRefreshLayout);
        layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Repeats the request with the stored year and month. The presenter drops the
                // request if any of them is empty.
                mPresenter.getDataNet(serieNo, year, month);
                // The spinner is cleared after a fixed 2000 ms, independent of when the request
                // finishes.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layout.setRefreshing(false);
                    }
                }, 2000);
            }
        });

        layout.setRefreshStyle(Constants.pullrefreshViewType);
    }

    private void addListener() {
        txt_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isFastClick rejects repeated taps in quick succession, so several pickers are
                // not stacked.
                if (isFastClick()) {
                    showToast("操作太频繁啦~");
                    return;
                }

                Calendar selectedDate = Calendar.getInstance();
                // Before any month is stored, the picker starts from DateUtil.getNowDateString3
                // parsed as "yyyy-MM". Otherwise it parses year + month with "yyyyMM". On
                // ParseException the Calendar keeps the current time.
                if (StringUtil.isEmpty(year)) {
                    try {
                        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM");
                        Date curDate = simpledateformat.parse(DateUtil.getNowDateString3());
                        selectedDate.setTime(curDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyyMM");
                        Date curDate = simpledateformat.parse(year + month);
                        selectedDate.setTime(curDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                //时间选择器，
                TimePickerView pvTime = new TimePickerBuilder(WaterHistoryListActivity.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) { //选中事件回调
                        String curDate = DateUtil.getTime(date);
                        log("onTimeSelect==" + curDate);

                        // The picker shows only year and month columns. Its result is formatted
                        // through DateUtil.getTime and sent through the same path as the initial
                        // load.
                        getData(curDate);
                    }
                })
                        .setType(new boolean[]{true, true, false, false, false, false})
                        .setLabel("年", "月", "", "", "", "")
                        .isCenterLabel(false)
                        .setDividerColor(Color.parseColor("#FFCDCDCD"))
                        .setTextColorCenter(Color.BLACK)
                        .setTextColorOut(Color.parseColor("#FF8E8E93"))
                        .setDate(selectedDate)
                        .build();

                pvTime.show();
            }
        });
    }

    private void getData(String curDate) {
        if (StringUtil.isEmpty(curDate)) {
            return;
        }
        // The date string is expected to start with year and month separated by "-". A limit of 3
        // caps the parts, and only the first two are kept.
        String[] split = curDate.split("-", 3);
        year = split[0];
        month = split[1];

        // The label is updated before the response arrives, so it shows the requested month even
        // if the request fails.
        txt_date.setText(year + "年" + month + "月");

        mPresenter.getDataNet(serieNo, year, month);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        // A missing intent or missing extras leaves serieNo unset, which makes the presenter skip
        // every request.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        serieNo = bundle.getString("serieNo");
    }


    @Override
    public void getDataSuccess(final List<ChargingWatermeterDailyUseHistoryDTO> chargingWatermeterDailyUseHistoryDTOList, final String total, final String average) {
        // The shared list is replaced in place only when the new list is non-empty. An empty
        // result leaves the earlier rows in the field.
        if (!ListUtil.isEmpty(chargingWatermeterDailyUseHistoryDTOList)) {
            this.chargingWatermeterDailyUseHistoryDTOList.clear();
            this.chargingWatermeterDailyUseHistoryDTOList.addAll(chargingWatermeterDailyUseHistoryDTOList);
        }

        // The view work is posted through ThreadUtils.runInUIThread. The parameter list, which
        // shadows the field, decides whether the section is shown.
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                String desc = "累计水量：" + total + "L  日均水量：" + average + "L";
                txt_desc.setText(desc);

                // With an empty list, the summary text still updates, but the section visibility
                // and the adapter are left as they were.
                if (!ListUtil.isEmpty(chargingWatermeterDailyUseHistoryDTOList)) {
                    ll_list.setVisibility(View.VISIBLE);
                    itemAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void getDataNull() {
        // Hides the whole list section. The rows in the shared list are not cleared.
        ll_list.setVisibility(View.GONE);
    }

    @Override
    public void showLoading(String message) {
        if (message == null) {
            showLoadingView(message);
        } else {
            showLoadingView(message);
        }
    }

    @Override
    public void hideLoading() {
        hideLoadingView();
    }

    @Override
    public void showToast(String toast) {
        showToastView(toast);
    }
}
