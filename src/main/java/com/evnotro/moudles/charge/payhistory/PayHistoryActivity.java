/*
 * Shows the signed-in user's order history, filtered by order state, month and device, and lets
 * the user delete, cancel, reorder, pay, request an invoice or after-sales service for each order.
 * Every filter change goes through getDataNet2, which asks the presenter for orders; the presenter
 * answers through the view callbacks getOrdersSucess, clearAllViews and setTotalMoney. Payment
 * starts either directly from an order's stored orderInfo or by asking the presenter to create a
 * new order through makeOrder. The result then arrives from the Alipay SDK through mHandler or
 * from WeChat through a WxPaySuccessEvent. A successful SDK result is not taken as final:
 * getOderState polls the server, and getOrderSateSuccess sets the shared isPaySuccess flag that
 * ends the polling.
 */
package com.evnotro.moudles.charge.payhistory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.baoyz.widget.PullRefreshLayout;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.evnotro.R;
import com.evnotro.base.BaseActivity;
import com.evnotro.common.custview.SelectPicPopupWindow.SelectPicPopupWindowSelectPayType;
import com.evnotro.common.custview.commondialog.ConfirmDialog;
import com.evnotro.common.custview.commondialog.PayResultConfirmDialog;
import com.evnotro.common.eventbus.NeedGetPubKeyEvent;
import com.evnotro.common.eventbus.WxPaySuccessEvent;
import com.evnotro.common.list.BaseAdapter;
import com.evnotro.common.list.ItemEvent;
import com.evnotro.common.utils.DateUtil;
import com.evnotro.common.utils.DoubleUtil;
import com.evnotro.common.utils.GsonUtil;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.common.utils.ThreadUtils;
import com.evnotro.common.utils.datacollect.DataCollectNetUtil;
import com.evnotro.config.Constants;
import com.evnotro.moudles.charge.alipayresource.PayResult;
import com.evnotro.moudles.charge.fapiao.FaPiaoActivity;
import com.evnotro.moudles.charge.fapiao.dto.PayTaxK;
import com.evnotro.moudles.charge.payhistory.adpter.BottomSheetAdapter;
import com.evnotro.moudles.charge.payhistory.searchview.SearchViewActivity;
import com.evnotro.moudles.charge.payutil.bean.OrderAlipayRespDTO;
import com.evnotro.moudles.charge.payutil.bean.OrderWxRespDTO;
import com.evnotro.moudles.charge.payutil.bean.PayLog;
import com.evnotro.moudles.charge.payutil.config.PayTypeEnum;
import com.evnotro.moudles.device.bean.DeviceWatermeterDetailDTO;
import com.evnotro.moudles.main.charge.item.PayLogItem;
import com.evnotro.moudles.me.afterservice.AfterServiceActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单
 */
public class PayHistoryActivity extends BaseActivity<PayHistoryPresent> implements IPayHistoryView {
    private static final String TAG = "PayHistoryActivity";
    /**
     * WeChat API handle created in initView; used to launch payments from both the stored-order
     * path (payWx) and the new-order path (wxOrderSuccess), and to check the installed app's API
     * level before ordering.
     */
    private IWXAPI api;
    /**
     * Kept in a field so onDestroy can unregister the same receiver instance that initView
     * registered.
     */
    private BroadcastReceiver wxRefreshReceiver;
    LinearLayout ll_searchbar;
    RadioGroup radioGroup_orderstatus;
    String tradeState="1";//1全部，2代付款,3已取消,4已完成
    private BaseAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private SelectPicPopupWindowSelectPayType menuWindow; //选择支付方式弹窗

    LinearLayout ll_item1;
    LinearLayout ll_item2;

    TextView txt_date;//日期
    /**
     * Date filter sent with every order query; initView sets it to the first day of the current
     * month, and the month picker replaces it with DateUtil.getTime's string for the chosen date.
     */
    String dataString;
    PayTaxK payTaxK;
    /**
     * year and month stay null until the picker is used once; the picker's click handler checks
     * year to decide whether to preset the wheel to today or to the last chosen month.
     */
    String year;//年
    String month;//月
    BottomSheetDialog bottomSheetDialog;/**下部弹窗**/
    ImageView iv_dialog_close;//弹窗关闭按钮
    RecyclerView rv_dialog_lists;//底部弹窗列表
    BottomSheetAdapter bottomSheetAdapter;
    BottomSheetBehavior mDialogBehavior;
    TextView water_txt_selectDevName;
    /**
     * The exact text "全部" means no single device is chosen; getDataNet2 compares against this text
     * and then queries every bound serial number instead of deviceSerieNo.
     */
    String deviceName= "全部";
    String deviceSerieNo="";
    TextView txt_total_money;//订单总额
    /**
     * Set from the intent extras; the value "首页" switches the title to the recharge-order wording
     * and sets the global Constants.getAllUsersOrder flag on each query.
     */
    String backName="";
    boolean isUseConpon = false;//是否使用卡券
    @Override
    protected PayHistoryPresent getPresenter() {
        return new PayHistoryPresent(this);
    }

    @Override
    protected void setTitleBar() {
        setMyTitleBar3("white", true, "我的", null, "我的订单",
                false, "", null, false,  null);
    }

    private void log(String msg) {
        Log.d(TAG, msg);

    }
    @Override
    protected void initView() {
        ll_searchbar = (LinearLayout) findViewById(R.id.ll_searchbar);
        radioGroup_orderstatus = (RadioGroup) findViewById(R.id.radioGroup_orderstatus);
        mRecyclerView = (RecyclerView) findViewById(R.id.device_recycler);
        mAdapter = new BaseAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        addListener();
        // 注册微信
        api = WXAPIFactory.createWXAPI(PayHistoryActivity.this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");

        registerReceiver(
                wxRefreshReceiver = new BroadcastReceiver() {
                    public void onReceive(Context context, Intent intent) {
                        api.registerApp("YOUR_WECHAT_APP_ID");
                    }
                }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP")
        );
        ll_item1 = (LinearLayout) findViewById(R.id.ll_item1);
        ll_item2 = (LinearLayout) findViewById(R.id.ll_item2);

        // Must run after mRecyclerView is assigned, because the pull-refresh setup adds a scroll
        // listener to it.
        this.initPullRefreshLayout();

        txt_date = (TextView) findViewById(R.id.txt_date);
        // Splitting on the first dash separates the year from the rest; for a value shaped yyyy-MM
        // the filter becomes yyyy-MM-01, the first day of that month, and the label shows year and
        // month in Chinese.
        String dataString2= DateUtil.getNowDateString3();
        String[] datas= dataString2.split("-",2);
        dataString= datas[0]+"-"+datas[1]+"-"+"01";
        txt_date.setText(datas[0]+"年"+ datas[1]+"月");
        addListener2();

        water_txt_selectDevName = (TextView) findViewById(R.id.water_txt_selectDevName);
        water_txt_selectDevName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSheetDialog();
            }
        });
        txt_total_money = (TextView) findViewById(R.id.txt_total_money);
        txt_total_money.setText("充值: ¥0.0");
        DataCollectNetUtil.sendEvent(2,"订单列表",20,"","","");
        // Read once at start-up and attached to every order item built in getOrdersSucess; a null
        // value simply leaves the items without it.
        payTaxK = application.getPayTaxK();
        // Posts the sticky public-key request event so any subscriber receives it even if it
        // registers later.
        getPubKey();
    }
    private void addListener2() {

        txt_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps within the base class's click window only show a toast, so two
                // pickers cannot be stacked.
                if (isFastClick()) {
                    showToast("操作太频繁啦~");
                    return;
                }
                // If parsing fails, the Calendar keeps its default of the current time, so the
                // picker still opens on a usable date.
                Calendar instance = Calendar.getInstance();
                if (StringUtil.isEmpty(year)){
                    try {
                        instance.setTime(new SimpleDateFormat("yyyy-MM").parse(DateUtil.getNowDateString3()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }else {
                    try {
                        // year and month are concatenated without a separator here, which is why
                        // this branch parses with yyyyMM instead of yyyy-MM.
                        instance.setTime(new SimpleDateFormat("yyyyMM").parse(year+month));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                TimePickerBuilder timePickerBuilder = new TimePickerBuilder(PayHistoryActivity.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // The picker only shows year and month, so the day part of the returned
                        // Date carries no user choice; getDataTime keeps only year and month for
                        // the label.
                        String timeTxt = DateUtil.getTime(date);
                        log("onTimeSelect=="+timeTxt);
                        getDataTime(timeTxt);
                    }
                });
                // The six flags are year, month, day, hour, minute, second; only the first two are
                // enabled.
                TimePickerView tf = timePickerBuilder.setType(new boolean[]{true, true, false, false, false, false})// 只显示年、月
                        .setLabel("年","月","","","","")
                        .isCenterLabel(false)
                        .setDividerColor(Color.parseColor("#FFCDCDCD"))
                        .setTextColorCenter(Color.BLACK)//设置选中项的颜色
                        .setTextColorOut(Color.parseColor("#FF8E8E93"))//设置没有被选中的项的颜色
                        .setDate(instance)
                        .build();


                tf.show();
            }
        });
    }
    private void getDataTime(String dataString2) {
        // An empty string from DateUtil is ignored, so the previous filter and label stay in
        // place.
        if (StringUtil.isEmpty(dataString2)) return;
        // With limit 3, a year-month-day string yields year at index 0 and month at index 1; the
        // whole string, not just year and month, becomes the new date filter.
        String[]datas= dataString2.split("-",3);
        year = datas[0];
        month = datas[1];
        txt_date.setText(year+"年"+month+"月");
        dataString = dataString2;
        getDataNet2();//获取该时间段内的数据
    }
    @Override
    protected void getData() {
        getIntentData();//获取上个页面传递过来的参数
    }
    private void getDataNet2(){
        // The global flag is rewritten before every query so the presenter sees the value that
        // matches how this screen was opened; onDestroy resets it to false.
        if (backName.equals("首页")){
            Constants.getAllUsersOrder =true;
        }else {
            Constants.getAllUsersOrder =false;
        }
        if (StringUtil.parseStr(deviceName).equals("全部")){
            // For "全部", the serial numbers of all bound devices come from the application object
            // rather than from deviceSerieNo.
            String deviceSerinos = application.getWatermeterListSerieNos();
            mPresenter.getOrders2(tradeState, deviceSerinos,dataString);
        }else {
            mPresenter.getOrders2(tradeState, deviceSerieNo,dataString);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Refetching on every resume makes the list reflect changes made on other screens, such as
        // payments, invoices or searches started from here.
        getDataNet2();
        hideInputKeybord();
    }
    private void initPullRefreshLayout() {
        final PullRefreshLayout layout = mRootView.findViewById(R.id.swipeRefreshLayout);
        layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDataNet2();
                // The spinner is hidden after a fixed 2000 ms whether or not the order request has
                // finished by then.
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
    private void setScrollLisener(final PullRefreshLayout layout) {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                try {
                    // Pull-to-refresh is enabled only while the first item is fully visible
                    // (position 0); at any other position, including -1 when nothing is fully
                    // visible, a downward drag scrolls the list instead of refreshing.
                    int pos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    log("onScrolled()== "+pos);
                    if (pos == 0) {
                        layout.setEnabled(true);
                    } else {
                        layout.setEnabled(false);
                    }
                } catch (Exception e) {
                    // If the layout manager is not a LinearLayoutManager the cast fails, and
                    // refresh is disabled rather than left in its previous state.
                    Log.e(TAG, "onScrolled: " + e.getMessage());
                    layout.setEnabled(false);
                }
            }
        });
    }
    @Override
    public void getOrdersSucess(List<PayLog> payLogList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only PayLogItem rows are removed, so any other row types in the adapter survive
                // a reload.
                mAdapter.remove(PayLogItem.class);
                // An empty or null list adds nothing and leaves the empty-state visibility as it
                // was; clearAllViews is the call that shows the empty view.
                if (!ListUtil.isEmpty(payLogList)){
                    ll_item1.setVisibility(View.VISIBLE);
                    ll_item2.setVisibility(View.GONE);
                    for (PayLog payLog : payLogList) {
                        PayLogItem payLogItem = new PayLogItem(payLog, mEvent);
                        if (payTaxK!= null) {
                            payLogItem.setPayTaxK(payTaxK);
                        }
                        mAdapter.addItem(payLogItem, false);
                    }
                    mAdapter.notifyDataSetChanged();
                }
                // A device chosen from the bottom sheet triggers a reload, so the sheet is closed
                // once the new results arrive.
                if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
                    bottomSheetDialog.dismiss();
                }
            }
        });
    }
    @Override
    public void clearAllViews() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike getOrdersSucess, this removes every adapter item and swaps to the
                // empty-state layout.
                mAdapter.removeAll();
                ll_item1.setVisibility(View.GONE);
                ll_item2.setVisibility(View.VISIBLE);

                if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
                    bottomSheetDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void cancelOrDeleteOrderSuccess() {
        // Reloads with the current state, device and month filters so the cancelled or deleted
        // order's new state shows.
        getDataNet2();
    }

    /**
     * Shared click handler passed to every PayLogItem; the order behind the tapped button arrives
     * as obj.
     */
    private ItemEvent mEvent = (eventType, obj, view, position) -> {
        // The clicked order is stored in the payLog field before the event type is checked,
        // because the confirm dialog, the pay-type popup and itemsOnClick all read this field
        // later.
        payLog =(PayLog)obj;
        if (eventType == 10001) {
            if (isFastClick()) {
                showToast("操作太频繁啦~");
                return;
            }
            log("点击事件=====");
            log("eventType=="+eventType);
            log("obj=="+obj.toString());
            log("position=="+position);
            switch (view.getId()) {
                case R.id.btn_delete:
                    log("==btn_delete==");
                    // Deletion waits for confirmation; the cancel button only closes the dialog.
                    ConfirmDialog.newInstance()
                            .setMargin(30)
                            .setOutCancel(false)
                            .setTitle("确认删除订单？")
                            .setMsg("删除之后订单无法恢复，无法处理您的售后问题，请慎重考虑")
                            .setOkButtonName("确定")
                            .setOkButtonLisenner(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mPresenter.deleteOrder(payLog);
                                }
                            })
                            .setCanceButtonVisible(true)
                            .setCanceButtonName("取消")
                            .setCancelButtonLisenner(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })
                            .show(getSupportFragmentManager());
                    break;
                case  R.id.btn_after:
                    log("==btn_after==");
                    Bundle bundle = new Bundle();
                    bundle.putString("backName","我的订单");
                    readyGo(AfterServiceActivity.class,bundle);
                    break;
                case  R.id.btn_fapiao:
                    log("==btn_fapiao==");
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("backName","我的订单");
                    // The invoice screen gets the order's total fee as a double and its trade
                    // number for the request.
                    bundle2.putDouble("orderMoney",this.payLog.getTotalFee().doubleValue());
                    bundle2.putString("outTradeNo",this.payLog.getOutTradeNo());
                    readyGo(FaPiaoActivity.class,bundle2);
                    break;
                case  R.id.btn_again:
                    log("==btn_again==");
                    // The coupon flag is reset on each reorder and set only when the order carries
                    // a non-empty coupon id; selectPayType and itemsOnClick read it to choose the
                    // original fee over the total fee.
                    isUseConpon = false;//购物卡流程 默认不使用卡券
                    if (this.payLog != null){
                        if (!StringUtil.isEmpty(StringUtil.parseStr(this.payLog.getUserCouponId()))){
                            isUseConpon = true;
                        }
                        selectPayType();//选择支付方式
                    }
                    break;
                case  R.id.btn_cancel:
                    log("==btn_cancel==");
                    mPresenter.cancelOrder(this.payLog);
                    DataCollectNetUtil.sendEvent(2,"取消订单",20,"","","");
                    break;
                case  R.id.btn_pay_now:
                    log("==btn_pay_now==");
                    // Both values are stored so getOderState can poll this order's state after the
                    // SDK reports success.
                    deviceSerino = this.payLog.getDeviceSerino();
                    outTradeNo = this.payLog.getOutTradeNo();
                    // Pay type 1 replays the stored WeChat order JSON, 2 hands the stored string
                    // to the Alipay SDK, and 3 only shows a toast; any other value does nothing.
                    if (this.payLog.getPayType()==1) {
                        payWx(this.payLog);
                    } else if (this.payLog.getPayType()==2) {
                        payV2(this.payLog.getOrderInfo());
                    }else if (this.payLog.getPayType()==3){
                        showToastLong("小程序订单，由于支付渠道差异不支持直接支付，请前往小程序完成支付，或在APP重新下单~");
                    }
                    break;
            }
        }
    };
    /**
     * 获取不同性质的订单列表
     */
    private void addListener() {
        radioGroup_orderstatus.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            //绑定一个匿名监听器
            @Override
            public void onCheckedChanged(RadioGroup group,int checkedId) {
                // The values match the field comment on tradeState; an unmatched id leaves
                // tradeState unchanged and still schedules a reload.
                switch (checkedId) {
                    case R.id.all:
                        log("==all==");
                        tradeState="1";
                        break;
                    case R.id.dfk:
                        log("==dfk==");
                        tradeState="2";
                        break;
                    case R.id.yqx:
                        log("==yqx==");
                        tradeState="3";
                        break;
                    case R.id.ywc:
                        log("==ywc==");
                        tradeState="4";
                        break;
                }
                // 延时执行，过期的状态切换不再请求
                handler.postDelayed(new OpRunnable(tradeState), 200);
            }
        });
        ll_searchbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readyGo(SearchViewActivity.class);
            }
        });
    }
    /**
     * 从从上个页面传递过来的数据
     */
    private void getIntentData() {
        // Applies the caller's extras: back label, device name and serial; missing extras keep the
        // defaults "我的" and "全部".
        if (getIntent() == null) {
            Log.e(TAG, "get intent is null");
            return;
        }
        Log.e(TAG, "get intent is not null");
        Bundle bundle = getIntent().getExtras();
        backName="我的";
        if (bundle != null) {
            backName=  bundle.getString("backName", "我的");
            deviceName = bundle.getString("deviceName","全部");
            // getString without a default returns null when the extra is absent, so deviceSerieNo
            // can become null here.
            deviceSerieNo= bundle.getString("deviceSerieNo");
            if (!StringUtil.isEmpty(deviceName) && !deviceName.equals("全部")){
                water_txt_selectDevName.setText(StringUtil.parseStr(deviceName));
            }else {
                water_txt_selectDevName.setText("全部");
            }
        }
        // The title text is chosen only from backName, so callers opening from the home tab see
        // the recharge-order title.
        if (backName.equals("首页")){
            setMyTitleBar3("blue", true, backName, null, "充值订单",
                    false, "", null, false,  null);
        }else {
            setMyTitleBar3("blue", true, backName, null, "我的订单",
                    false, "", null, false,  null);
        }
    }
    /**
     * 选择支付方式
     */
    private void selectPayType() {
        // A new popup is built on each call with itemsOnClick as its listener; its first row shows
        // the amount that will be charged.
        menuWindow = new SelectPicPopupWindowSelectPayType(PayHistoryActivity.this, itemsOnClick);
        // With a coupon, the popup shows the original fee, which is also the price itemsOnClick
        // sends for the new order.
        if (isUseConpon){
            menuWindow.setFirstItemStr(payLog.getOriginalFee().toString());
        }else {
            menuWindow.setFirstItemStr(payLog.getTotalFee().toString());
        }
        menuWindow.showAtLocation(mRootView, Gravity.BOTTOM| Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    /**
     * Main-thread handler used only to delay the order-state reloads posted from the radio group.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    @Override
    public void wxOrderSuccess(Object responstStr) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Called by the presenter after makeOrder for WeChat; a null response means
                    // the order could not be created.
                    if (responstStr == null) {
                        showToast(" 获取订单信息失败!");
                        return;
                    }
                    OrderWxRespDTO data = (OrderWxRespDTO) responstStr;
                    // The trade number of the newly created order replaces the old one, so the
                    // later state poll checks the new order.
                    outTradeNo = data.getOut_trade_no();
                    PayReq request = new  PayReq();
                    request.appId = data.getAppid();
                    request.partnerId = data.getPartnerid();
                    request.packageValue = data.getPkage();
                    request.prepayId = data.getPrepayid();
                    request.nonceStr = data.getNoncestr();
                    request.timeStamp = data.getTimestamp();
                    request.sign = data.getSign();
                    // The WeChat result does not come back here; it arrives later as a
                    // WxPaySuccessEvent handled in onMessageEvent.
                    api.sendReq(request);
                } catch (Exception e) {
                    Log.e("net", "支付异常：" + e.getMessage());
                    showToast("支付异常：" + e.getMessage());
                }
            }
        });
    }
    private void payWx(PayLog payLog) {
        try {
            if (payLog == null) {
                showToast(" 获取订单信息失败!");
                return;
            }
            // The order's stored orderInfo is parsed as the same WeChat response type used for new
            // orders; a parse problem ends in the catch below and a toast.
            OrderWxRespDTO data = (OrderWxRespDTO) GsonUtil.jsonStr2Obj(payLog.getOrderInfo(), OrderWxRespDTO.class);
            outTradeNo = data.getOut_trade_no();
            PayReq request = new  PayReq();
            request.appId = data.getAppid();
            request.partnerId = data.getPartnerid();
            request.packageValue = data.getPkage();
            request.prepayId = data.getPrepayid();
            request.nonceStr = data.getNoncestr();
            request.timeStamp = data.getTimestamp();
            request.sign = data.getSign();
            api.sendReq(request);
            DataCollectNetUtil.sendEvent(2,"微信付款",20,"","","");
        } catch (Exception e) {
            Log.e("net", "支付异常：" + e.getMessage());
            showToast("支付异常：" + e.getMessage());
        }
    }
    @Override
    public void alipayOrderSuccess(Object responstStr) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (responstStr == null) {
                        showToast(" 获取订单信息失败!");
                        return;
                    }
                    // Called by the presenter after makeOrder for Alipay; the new order's trade
                    // number and signed order string are taken from the response.
                    OrderAlipayRespDTO data = (OrderAlipayRespDTO) responstStr;
                    outTradeNo = data.getOut_trade_no();
                    String orderInfo = data.getOrderInfo();
                    payV2(orderInfo);
                } catch (Exception e) {
                    Log.e("net", "支付异常：" + e.getMessage());
                    showToast("支付异常：" + e.getMessage());
                }
            }
        });
    }
    /**
     *  监听按钮
     */
    private View.OnClickListener itemsOnClick  = new View.OnClickListener() {
        @Override
        //为每个按钮实现监听
        public void onClick(View v) {
            // The popup is dismissed first, so it closes for either payment choice.
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.item_popupwindows_wixin: //微信
                    log("微信");
                    // A WeChat client below the required API level gets an explanatory dialog and
                    // no order is created.
                    boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
                    if (!isPaySupported) {
                        showCommonDialog();
                        return;
                    }
                    // Amounts are sent in hundredths: a total fee of 12.34 becomes 1234, and
                    // intValue drops any further fraction, so 12.345 also becomes 1234.
                    int price = payLog.getTotalFee().multiply(new BigDecimal("100")).intValue();
                    if (isUseConpon){//如果使用卡券，转入离线中台的金额为实付金额
                        price = payLog.getOriginalFee().multiply(new BigDecimal("100")).intValue();

                        String collectData = "";
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("优惠", payLog.getUserCouponTitle());
                            jsonObject.put("金额", payLog.getTotalFee());
                            jsonObject.put("实付", payLog.getOriginalFee());
                            collectData = jsonObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The analytics call records which order endpoint is used; the coupon path
                        // also records coupon title, total fee and the amount actually paid.
                        DataCollectNetUtil.sendEvent(2,"微信下单",20,
                                "","/usercenter/user-charge/pay/v1/wxOrder",collectData);
                    } else {
                        String collectData = "";
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("金额", payLog.getTotalFee());
                            collectData = jsonObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        DataCollectNetUtil.sendEvent(2,"微信下单",20,
                                "","/usercenter/user-charge/pay/wxOrder",collectData);
                    }
                    if (payLog != null){
                        // The presenter creates the order and answers through wxOrderSuccess;
                        // deviceSerino is stored for the later state poll.
                        mPresenter.makeOrder(PayTypeEnum.WX.getType(), price, payLog.getDeviceSerino(),payLog.getDeviceName());
                        deviceSerino = payLog.getDeviceSerino();
                    }
                    break;
                case R.id.item_popupwindows_zhifubao://支付宝
                    log("支付宝");
                    // Same conversion as the WeChat branch: the fee times 100, truncated to an
                    // int, with the original fee replacing the total fee when a coupon is used.
                    int price2 = payLog.getTotalFee().multiply(new BigDecimal("100")).intValue();
                    if (isUseConpon){
                        price2 = payLog.getOriginalFee().multiply(new BigDecimal("100")).intValue();

                        String collectData = "";
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("优惠", payLog.getUserCouponTitle());
                            jsonObject.put("金额", payLog.getTotalFee());
                            jsonObject.put("实付", payLog.getOriginalFee());
                            collectData = jsonObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        DataCollectNetUtil.sendEvent(2,"支付宝下单",20,
                                "","/usercenter/user-charge/pay/v1/alipayOrder",collectData);
                    } else {
                        String collectData = "";
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("金额", payLog.getTotalFee());
                            collectData = jsonObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        DataCollectNetUtil.sendEvent(2,"支付宝下单",20,
                                "","/usercenter/user-charge/pay/alipayOrder",collectData);
                    }
                    if (payLog != null){
                        // The presenter answers through alipayOrderSuccess, which launches the
                        // Alipay SDK with the returned order string.
                        mPresenter.makeOrder(PayTypeEnum.Ali.getType(), price2, payLog.getDeviceSerino(),payLog.getDeviceName());
                        deviceSerino = payLog.getDeviceSerino();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Delayed reload used to debounce order-state switches: it captures the state selected when it
     * was posted and reloads only if that state is still current when it runs.
     */
    class OpRunnable implements Runnable {
        private String tradeState_;
        private int delayms_;

        public OpRunnable(String tradeState) {
            tradeState_ = tradeState;
        }

        public OpRunnable(String tradeState, int ms) {
            tradeState_ = tradeState;
            delayms_ = ms;
        }
        @Override
        public void run() {
            try {
                // Only the two-argument constructor sets a delay; the one-argument form used by
                // the radio group leaves it at 0, so no sleep happens.
                if (delayms_ > 0) {
                    Thread.sleep(delayms_);
                }
                // If the user switched from "2" to "3" within 200 ms, the first runnable sees "3",
                // logs that it is stale, and only the second one reloads.
                if (tradeState_.equals(tradeState)) {
                    getDataNet2();
                }else {
                    log("消息过期！！！");
                }
            } catch (Exception e) {
                log(e.getMessage());
            }
        }
    }
    /**
     * outTradeNo and deviceSerino identify the order whose payment state getOderState polls; they
     * are set by the pay-now path, the SDK order responses and itemsOnClick.
     */
    String outTradeNo;
    String deviceSerino;
    PayLog payLog;
    /**
     * num is the number of poll attempts left, and isPaySuccess is set by getOrderSateSuccess to
     * stop polling early.
     */
    int num=10;
    boolean isPaySuccess=false;
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * Receives the Alipay SDK result posted from the payment thread and handles it on the thread
     * that created this handler.
     */
    private  Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            log("支付宝sdk结果回调，msg ==="+msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // A status other than "9000" shows the failure dialog at once and no state
                    // polling is started.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Constants.payTypeNameCollect = "支付宝付款";
                        getOderState();//支付完成后，获得支付状态，判断是否支付成功！再跳转页面提示结果
                    } else {
                        // Cancelled or failed Alipay payments are also sent as an analytics event.
                        showPayFailWin();
                        DataCollectNetUtil.sendEvent(2,"取消支付宝付款",20,"","","");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * 支付宝支付业务
     * @param orderInfo 加签之后的支付请求参数字符串，主要包含商户的订单信息，key=value形式，以&连接。
     */
    public void payV2(String orderInfo) {
        // The runnable blocks on PayTask.payV2 until the user finishes or leaves the Alipay
        // screen, so it runs on its own thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PayHistoryActivity.this);
                // The second argument asks the SDK to show its loading indicator while it works.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The result map is sent as msg.obj with SDK_PAY_FLAG, which is the only case
                // handleMessage acts on.
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        // The analytics event is sent right after the thread starts, before the payment result is
        // known.
        payThread.start();
        DataCollectNetUtil.sendEvent(2,"支付宝付款",20,"","","");
    }

    /**
     * Polls the server for the order state up to 10 times, 1500 ms apart, so about 15 seconds
     * before the failure dialog appears if no success state arrives.
     */
    private void getOderState() {
        isPaySuccess=false;
        num=10;
        ThreadUtils.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                // Each pass sleeps first, then stops if a success reply has come in, then asks
                // again; the check sees a success from the previous request only on the following
                // pass.
                while (num>0) {
                    try {
                        Thread.sleep(1500);
                        if(isPaySuccess){
                            break;
                        }
                        // Without a device serial or trade number the poll ends quietly: it
                        // returns before the failure dialog below.
                        if (StringUtil.isEmpty(deviceSerino)||StringUtil.isEmpty(outTradeNo)){
                            return;
                        }
                            // The reply arrives asynchronously through getOrderSateSuccess, which
                            // sets isPaySuccess when the state is "4".
                            mPresenter.getOrderState(deviceSerino,outTradeNo);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    num--;
                }
                // The failure dialog is skipped once the activity is destroyed, because it needs
                // the fragment manager.
                if (!isPaySuccess && !isDestroyed()) {//超过10次，提示失败！
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showPayFailWin();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void getOrderSateSuccess(String state) {
        // Only state "4" counts as paid; any other state leaves isPaySuccess false so polling
        // continues until its attempts run out.
        if (state.equals("4")){
            isPaySuccess = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Replies to requests sent before polling stopped can still report success;
                    // isShow keeps a second success dialog from opening.
                    if (isShow)return;
                    showPaySuccessWin();
                }
            });
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        // onStart can run several times for one instance, so registration is guarded to avoid a
        // duplicate-registration error.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {//解绑
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        // Pairs with the registerReceiver call in initView.
        unregisterReceiver(wxRefreshReceiver);
        if (handler != null) {
            handler = null;
        }
        // Clears the global flag set by getDataNet2 so later queries elsewhere do not inherit this
        // screen's home-tab mode.
        Constants.getAllUsersOrder =false;
    }
    @Subscribe(threadMode = ThreadMode.BACKGROUND) //BACKGROUND 发射事件，事件处理方法所在的线程将保证有序地运行，这意味着事件将按顺序传递
    public void onMessageEvent(WxPaySuccessEvent event) {
        // Only code 1 starts state polling; any other code is logged and nothing else happens.
        int code = event.getCode();
        log("微信支付sdk结果回调，code===" +code);
        if (code == 1) {//支付成功
            Constants.payTypeNameCollect = "微信付款";
            getOderState();
        }
    }
    /**
     * 发送获取公钥的事件
     */
    @Override
    public void getPubKey() {
        // Sticky posting keeps the event stored, so a subscriber that registers after this call
        // still receives it.
        EventBus.getDefault().postSticky(new NeedGetPubKeyEvent());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.charge_payhistrory_activity;
    }

    @Override
    protected String getStatusBarClolor() {
        return "white";
    }

    /**
     * true while the success dialog is open; set by showPaySuccessWin and cleared by either of its
     * buttons.
     */
    private boolean isShow =false;
    private void showPaySuccessWin() {
        isShow = true;
        PayResultConfirmDialog.newInstance()
                .setMargin(30)
                .setOutCancel(false)
                .setImage(true)
                .setMsg("支付成功")
                .setOkButtonName("确定")
                .setOkButtonLisenner(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isShow = false;
                    }
                })
                .setCanceButtonVisible(false)
                .setCanceButtonName("取消")
                .setCancelButtonLisenner(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isShow = false;
                    }
                })
                .show(getSupportFragmentManager());
    }
    private void showPayFailWin() {
        // The failure dialog carries no follow-up action; both button listeners are empty.
        PayResultConfirmDialog.newInstance()
                .setMargin(30)
                .setOutCancel(false)
                .setImage(false)
                .setMsg("支付失败")
                .setOkButtonName("确定")
                .setOkButtonLisenner(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setCanceButtonVisible(false)
                .setCanceButtonName("取消")
                .setCancelButtonLisenner(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show(getSupportFragmentManager());
    }
    private void showCommonDialog() {
        // Shown when the WeChat client is missing or below the supported API level; both buttons
        // simply close it.
        ConfirmDialog.newInstance()
                .setMargin(30)
                .setOutCancel(false)
                .setTitle("微信版本验证")
                .setMsg("您手机未安装微信或安装的版本尚不支持支付，请安装微信最新版本后再试。")
                .setOkButtonName("确定")
                .setOkButtonLisenner(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setCanceButtonVisible(false)
                .setCanceButtonName("取消")
                .setCancelButtonLisenner(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show(getSupportFragmentManager());
    }


    private void showSheetDialog() {
        // With no bound devices the sheet is not shown, and the device filter falls back to "全部".
        if (ListUtil.isEmpty(application.getWatermeterList())){
            deviceName = "全部";
            showToast("没有绑定的设备");
            return;
        }
        View sheetView = View.inflate(mContext, R.layout.main_dialog_bottomsheet, null);
        iv_dialog_close = sheetView.findViewById(R.id.dialog_bottomsheet_iv_close);
        rv_dialog_lists = sheetView.findViewById(R.id.dialog_bottomsheet_rv_lists);
        iv_dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomSheetDialog != null) {
                    bottomSheetDialog.dismiss();
                }
            }
        });
        List<DeviceWatermeterDetailDTO> list_strs = application.getWatermeterList();
        // A "全部" entry with an empty serial is put first, so choosing it sets deviceName to "全部"
        // and getDataNet2 then queries all bound devices.
        DeviceWatermeterDetailDTO allDevice = new DeviceWatermeterDetailDTO();
        allDevice.setDeviceName("全部");
        allDevice.setSerieNo("");
        list_strs.add(0,allDevice);
        // The adapter receives the currently selected serial along with the list.
        bottomSheetAdapter = new BottomSheetAdapter(R.layout.mian_botom_sheet_dialog_recycler_item, list_strs,deviceSerieNo);
        rv_dialog_lists.setHasFixedSize(true);
        rv_dialog_lists.setLayoutManager(new LinearLayoutManager(mContext));
        rv_dialog_lists.setItemAnimator(new DefaultItemAnimator());
        rv_dialog_lists.setAdapter(bottomSheetAdapter);
        bottomSheetAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                log("positon: "+position);
                // Picking a row updates the label and the device serial, then reloads;
                // getOrdersSucess or clearAllViews closes the sheet when the reply arrives.
                DeviceWatermeterDetailDTO deviceWatermeterDetailDTO =  list_strs.get(position);
                deviceName = StringUtil.parseStr(deviceWatermeterDetailDTO.getDeviceName());
                water_txt_selectDevName.setText(deviceName);
                deviceSerieNo = StringUtil.parseStr(deviceWatermeterDetailDTO.getSerieNo());
                getDataNet2();
            }
        });
        // Any sheet still showing is closed before a new one replaces the field, so only one is
        // open.
        if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
            bottomSheetDialog.dismiss();
        }
        bottomSheetDialog = new BottomSheetDialog(mContext, R.style.bottomsheetdialog);
        bottomSheetDialog.setContentView(sheetView);

        if (bottomSheetDialog != null){
            bottomSheetDialog.show();
        }
    }

    @Override
    public void setTotalMoney(final Double aDouble) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The total is formatted with DoubleUtil.fillZero to two decimals and set on the
                // UI thread, since the presenter may call from another thread.
                txt_total_money.setText("充值: ¥"+ DoubleUtil.fillZero(aDouble, 2));
            }
        });
    }
    @Override
    public void showLoading(String msg) {
        if (msg ==null) {
            showLoadingView(msg);
        }else {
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
    public void showToastLong(String msg) {
        showToastViewLong(msg);
    }
    private void refreshView() {

    }
}
