/*
 * Shows one device's charge records for a single month and lets the user pick another month. The
 * device serial and name come from the launching Intent. getData then requests the current month,
 * and the month picker and pull-to-refresh request again through the presenter, using the year and
 * month held in fields. The presenter answers through getDataSuccess or getDataNull, which refill
 * the list shared with the adapter and show or hide the list area. When the application holds
 * invoice settings whose month flag is 1, the title bar also gets a button that opens the invoice
 * center for this device.
 */
package com.evnotro.moudles.device.devices.watermeter.koufeihistory;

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
import com.evnotro.R;
import com.evnotro.base.BaseActivity;
import com.evnotro.common.utils.DateUtil;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.common.utils.ThreadUtils;
import com.evnotro.common.utils.datacollect.DataCollectNetUtil;
import com.evnotro.config.Constants;
import com.evnotro.moudles.charge.fapiao.dto.PayTaxK;
import com.evnotro.moudles.charge.fapiao2.center.XiaofeiFaPiaoCenterActivity;
import com.evnotro.moudles.device.devices.watermeter.koufeihistory.bean.KoufeiHistrory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class KoufeiHistoryListActivity extends BaseActivity<KoufeiHistoryListPresent> implements IKoufeiHistoryListView {

    /**
     * Device serial from the Intent extras; it is sent with every request and passed on to the
     * invoice screen, and stays null if the Intent carried no extras.
     */
    String serieNo;
    /**
     * Year and month of the last requested period, both set together by getData(String); refresh
     * and the picker reuse them, and both are null until a date has been parsed.
     */
    String year;
    String month;
    @Override
    protected KoufeiHistoryListPresent getPresenter() {
        return new KoufeiHistoryListPresent(this);
    }

    private static final String TAG = KoufeiHistoryListActivity.class.getSimpleName();
    private void log(String msg){
        Log.d(TAG, msg);
    }

    String deviceName;
    TextView txt_date;
    private LinearLayout ll_list;
    RecyclerView device_recyclerview;
    KoufeiItemAdapter itemAdapter;
    /**
     * Backing list handed to the adapter by reference, so it is only changed in place with clear
     * and addAll, never reassigned.
     */
    private List<KoufeiHistrory> koufeiHistroryList = new ArrayList<>();
    /**
     * Read once in initView from the application; null means there are no invoice settings, which
     * keeps the invoice button out of the title bar in getData.
     */
    PayTaxK payTaxK;

    @Override
    protected int getLayoutId() {
        return R.layout.device_watermeter_koufeihistory_list_activity;
    }
    @Override
    protected String getStatusBarClolor() {
        return "white";
    }
    @Override
    protected void setTitleBar() {
    }
    @Override
    protected void initView() {
        txt_date  = (TextView)findViewById(R.id.txt_date);
        ll_list = (LinearLayout)findViewById(R.id.ll_list);
        ll_list.setVisibility(View.GONE); //默认隐藏
        device_recyclerview = (RecyclerView)findViewById(R.id.device_recycler) ;
        intRecView();

        addListener();
        initPullRefreshLayout();
        // 用户行为收集
        DataCollectNetUtil.sendEvent(2, "扣费记录", 20,"","","");
        // 所有扣费 发票
        payTaxK = application.getPayTaxK();
    }

    @Override
    protected void getData() {
        getIntentData();
        // Starts from the current date so the screen opens on this month; getData(String) takes
        // only the year and month from it.
        String  localDate = DateUtil.getTime(new Date());
        log("onTimeSelect==" + localDate);
        getData(localDate);
        if (payTaxK == null) { // 没有配置发票信息
            setMyTitleBar3("white", true, "首页", null,
                    "扣费记录", false, "", null,
                    false, null);
        } else {               // 配置了发票信息
            if (payTaxK.getIsMonth() == 1) { // 1显示  0不显示  其他不显示
                setMyTitleBar3("white", true, "首页", null,
                        "扣费记录", true, "电子发票", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // 跳转到 电子发票 开票中心
                                Bundle bundle = new Bundle();
                                // The invoice center receives the same serial and name that this
                                // screen got from its Intent.
                                bundle.putString("serieNo", serieNo);
                                bundle.putString("deviceName", deviceName);
                                readyGo(XiaofeiFaPiaoCenterActivity.class, bundle);
                            }
                        },
                        false, null);
            } else { // 默认不显示
                setMyTitleBar3("white", true, "首页", null,
                        "扣费记录", false, "", null,
                        false, null);
            }
        }
    }

    private void intRecView() {
        device_recyclerview = (RecyclerView)findViewById(R.id.device_recycler);
        device_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        device_recyclerview.setHasFixedSize(true);
        itemAdapter = new KoufeiItemAdapter(R.layout.device_watermeter_koufeihistory_list_recycler_item,
                koufeiHistroryList);
        device_recyclerview.setAdapter(itemAdapter);
    }

    private void initPullRefreshLayout(){
        final PullRefreshLayout layout = (PullRefreshLayout) mRootView.findViewById(R.id.swipeRefreshLayout);
        // A refresh re-requests the period already shown; getDataNet returns without any request
        // if the serial, year or month is empty.
        layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // start refresh
                mPresenter.getDataNet(serieNo, year,month);
                // The spinner is stopped after a fixed 2 seconds, whether or not the request has
                // finished; the data itself arrives later through getDataSuccess.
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
                //防止快速点击
                if (isFastClick()) {
                    showToast("操作太频繁啦~");
                    return;
                }

                // The picker opens on the month shown: with no year yet it parses the current
                // month as yyyy-MM, otherwise it rebuilds the date from the stored year and month
                // as yyyyMM. On a parse error the calendar stays at the present time.
                final Calendar calendar = Calendar.getInstance();
                if (StringUtil.isEmpty(year)) {
                    try {
                        calendar.setTime((new SimpleDateFormat("yyyy-MM")).parse(DateUtil.getNowDateString3()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        calendar.setTime((new SimpleDateFormat("yyyyMM")).parse(year+month));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                TimePickerBuilder timePickerBuilder =  new TimePickerBuilder(KoufeiHistoryListActivity.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        // The picked date goes through the same formatting and splitting as the
                        // initial load, so only its year and month are used.
                        String  choosedData = DateUtil.getTime(date);
                        log("onTimeSelect==" + choosedData);
                        getData(choosedData);
                    }
                });
                //年月日时分秒 的显示与否
                timePickerBuilder.setType(new boolean[]{true, true, false, false, false, false})
                        .setLabel("年", "月", "", "", "", "")
                        .isCenterLabel(false)
                        .setDividerColor(Color.parseColor("#FFCDCDCD"))
                        .setTextColorCenter(Color.BLACK)
                        .setTextColorOut(Color.parseColor("#FF8E8E93"))
                        .setDate(calendar)
                        .build()
                        .show();
            }
        });
    }

    private void getData(String choosedData){
        // Ignores empty input. The text must contain at least one dash: the first part becomes the
        // year and the second the month, and the label, the fields and the request are all updated
        // from them.
        if (StringUtil.isEmpty(choosedData)) return;
        String[] arr = choosedData.split("-", 3);
        year = arr[0];
        month = arr[1];
        txt_date.setText(year +"年"+month+"月");
        mPresenter.getDataNet(serieNo, year, month);
    }

    private void getIntentData(){
        // Leaves serieNo and deviceName null when there is no Intent or no extras, which makes
        // every later getDataNet call return without a request.
        if (getIntent() == null) return;
        Bundle b = getIntent().getExtras();
        if (b==null) return;
        serieNo = b.getString("serieNo");
        deviceName = b.getString("deviceName");
    }

    @Override
    public void getDataSuccess(final List<KoufeiHistrory> koufeiHistroryList) {
        // The parameter has the same name as the field, so "this." marks the adapter's backing
        // list. The list is refilled on the calling thread, and only the visibility change and the
        // redraw are posted to the UI thread.
        log(koufeiHistroryList.size() + " ");
        // An empty result clears the old rows and hides the list area, so the previous month does
        // not stay on screen.
        this.koufeiHistroryList.clear();
        if (!ListUtil.isEmpty(koufeiHistroryList)) {
            this.koufeiHistroryList.addAll(koufeiHistroryList);
        }
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                if (!ListUtil.isEmpty(koufeiHistroryList)) {
                    ll_list.setVisibility(View.VISIBLE);
                } else {
                    ll_list.setVisibility(View.GONE);
                }
                itemAdapter.notifyDataSetChanged();
            }
        });
    }
    @Override
    public void getDataNull() {
        // Only hides the area; the rows from the previous result stay in the backing list and the
        // adapter.
        ll_list.setVisibility(View.GONE);
    }
    @Override
    public void showLoading(String msg) {
        if(msg == null){
            showLoadingView(msg);
        }else{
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
}
