/*
 * Searches payment orders by free text, lists the matches and lets the user delete, cancel,
 * reorder or pay them. onSearch asks the presenter for matches, which come back through
 * getOrdersSucess or clearAllViews. Row buttons reach mEvent. "Pay now" reuses the order info
 * already stored on the PayLog. "Again" opens a pay-type popup whose choice makes a new order
 * through the presenter, and the WeChat or Alipay SDK is started from wxOrderSuccess or
 * alipayOrderSuccess. Alipay results arrive through mHandler and WeChat results through EventBus,
 * and both start getOderState. That method polls the server until getOrderSateSuccess reports
 * state "4". payLog, deviceSerino and outTradeNo are shared between these steps, so each pay path
 * must set them before polling begins.
 */
package com.evnotro.moudles.charge.payhistory.searchview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.evnotro.R;
import com.evnotro.base.BaseActivity;
import com.evnotro.common.custview.SelectPicPopupWindow.SelectPicPopupWindowSelectPayType;
import com.evnotro.common.custview.commondialog.ConfirmDialog;
import com.evnotro.common.custview.commondialog.PayResultConfirmDialog;
import com.evnotro.common.custview.searchView.SearchView;
import com.evnotro.common.eventbus.WxPaySuccessEvent;
import com.evnotro.common.list.BaseAdapter;
import com.evnotro.common.list.ItemEvent;
import com.evnotro.common.utils.GsonUtil;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.common.utils.ThreadUtils;
import com.evnotro.moudles.charge.alipayresource.PayResult;
import com.evnotro.moudles.charge.payutil.bean.OrderAlipayRespDTO;
import com.evnotro.moudles.charge.payutil.bean.OrderWxRespDTO;
import com.evnotro.moudles.charge.payutil.bean.PayLog;
import com.evnotro.moudles.charge.payutil.config.PayTypeEnum;
import com.evnotro.moudles.main.charge.item.PayLogItem;
import com.evnotro.moudles.me.afterservice.AfterServiceActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchViewActivity extends BaseActivity<SearchViewPresent> implements ISearchView, SearchView.SearchViewListener{
    private static final String TAG = "SearchViewActivity";
    private RecyclerView mRecyclerView;
    private BaseAdapter mAdapter;
    LinearLayout  ll_item1,ll_item2;
    /**
     * 搜索视图控件
     */
    private SearchView searchView;
    /**
     * Created fresh in selectPayType and dismissed first thing in itemsOnClick.
     */
    private SelectPicPopupWindowSelectPayType menuWindow; // 自定义的弹出框类
    /**
     * Set by every pay path and read by the polling thread in getOderState. An empty value makes
     * polling stop at once.
     */
    String outTradeNo;//交易订单ID
    /**
     * Overwritten by every row event, and later read by itemsOnClick and selectPayType.
     */
    PayLog payLog;//每次选择的订单项
    /**
     * Paired with outTradeNo as the key for order-state queries.
     */
    String deviceSerino;
    String tradeState="1";
    @Override
    protected SearchViewPresent getPresenter() {
        return new SearchViewPresent(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.charge_payhistrory_searchview_activity;
    }

    @Override
    protected String getStatusBarClolor() {
        return "hide";
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void setTitleBar() {

    }

    private void log(String log) {
        Log.d(TAG, log);
    }

    @Override
    protected void initView() {
        mRecyclerView = findViewById(R.id.device_recycler);
        mAdapter = new BaseAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        addListener();

        // The same app id is registered again by the receiver below each time WeChat broadcasts
        // its refresh action.
        api = WXAPIFactory.createWXAPI(this , "YOUR_WX_APP_ID");
        // 将该app注册到微信
        api.registerApp("YOUR_WX_APP_ID");

        // The receiver is kept in a field so onDestroy can unregister it.
        registerReceiver(wxRefreshReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // 将该app注册到微信
                api.registerApp("YOUR_WX_APP_ID");
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));

         ll_item1 = (LinearLayout)findViewById(R.id.ll_item1);
         ll_item2 = (LinearLayout)findViewById(R.id.ll_item2);

        searchView = (SearchView) findViewById(R.id.main_search_layout);
        searchView.setSearchViewListener(this);

    }
    /**
     * Results come back asynchronously through getOrdersSucess or clearAllViews.
     */
    private void getDataNetLikely(String likely) {
        mPresenter.getOrdersLikely(likely);
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void getOrdersSucess(List<PayLog> payLogs) {
        // Posted to the UI thread because the presenter may call back off it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Old PayLogItem rows are removed before the new ones are added, so each search
                // replaces the previous list. On an empty result nothing is added and the two
                // panels keep their current visibility.
                mAdapter.remove(PayLogItem.class);
                if (!ListUtil.isEmpty(payLogs)) {
                    ll_item1.setVisibility(View.VISIBLE);
                    ll_item2.setVisibility(View.GONE);
                    for (PayLog data : payLogs) {
                        PayLogItem item = new PayLogItem(data, mEvent);
                        mAdapter.addItem(item, false);
                    }
                    // The adapter is notified once, after the whole batch has been added.
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

    }
    @Override
    public void clearAllViews() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Empties the list and shows ll_item2 in place of the result panel ll_item1.
                mAdapter.removeAll();
                ll_item1.setVisibility(View.GONE);
                ll_item2.setVisibility(View.VISIBLE);
            }
        });

    }

    @Override
    public void cancelOrDeleteOrderSuccess() {

        // Repeats the last search so a deleted or cancelled order disappears from the list.
        // Nothing happens if no text has been searched yet.
        if(!StringUtil.isEmpty(SearchViewActivity.this.serchText)){
            getDataNetLikely(SearchViewActivity.this.serchText);
        }

    }

    /**
     * Last text passed to onSearch, after parsing. It is also the query reused by
     * cancelOrDeleteOrderSuccess.
     */
    private String serchText="";
    /**
     * 点击事件回调
     */
    private ItemEvent mEvent = (eventType, obj, view, position) -> {
        // payLog is stored before the event type is checked, so even ignored events replace the
        // current order. Only type 10001 is handled, and it is dispatched by the id of the clicked
        // view.
        payLog = (PayLog) obj;
        if (eventType == 10001) {
            // Rapid repeated clicks are rejected with a toast before any button action runs.
            if(SearchViewActivity.this.isFastClick()){
                showToast("操作太频繁啦~");
               return;
            }

            log("点击事件=====");
            log("eventType==" + eventType);
            log("obj==" + obj.toString());
            log("position==" + position);
            int id =view.getId();
            // Deletion happens only after the user confirms. The cancel button does nothing of its
            // own.
            if(id==R.id.btn_delete){
                log("==btn_delete==");
                ConfirmDialog.newInstance()
                        .setMargin(30)
                        .setOutCancel(false)
                        .setTitle("确认删除订单？")
                        .setMsg("删除之后订单无法恢复，无法处理您的售后问题，请慎重考虑")
                        .setOkButtonName("确定")
                        .setOkButtonLisenner(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //删除订单
                                mPresenter.deleteOrder(payLog);
                            }
                        })
                        .setCanceButtonVisible(true)
                        .setCanceButtonName("取消")
                        .setCancelButtonLisenner(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show(getSupportFragmentManager());
            }else if (id== R.id.btn_after){
                log("==btn_after==");
                Bundle bundle =new Bundle();
                bundle.putString("backName","我的订单");
                readyGo(AfterServiceActivity.class,bundle);
            }else if (id== R.id.btn_again){
                log("==btn_again==");
                //再来一单
                if(payLog!=null) {
                    selectPayType();
                }
            }else if (id== R.id.btn_cancel){
                log("==btn_cancel==");
                //取消订单
                mPresenter.cancelOrder(payLog);
            }else if (id== R.id.btn_pay_now) {
                // Both fields are set before paying so that getOderState, started by the SDK
                // callback, can query this order. A pay type other than 1 or 2 does nothing.
                log("==btn_pay_now==");
                deviceSerino = payLog.getDeviceSerino();
                outTradeNo = payLog.getOutTradeNo();
                if(payLog.getPayType()==1){//微信
                    payWx(payLog);
                }else if(payLog.getPayType()==2){ //支付宝
                    payV2(payLog.getOrderInfo());
                }
            }
        }
    };
    /**
     * 底部弹出框的事件回调
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            // The popup is closed before branching, so it closes whichever item was tapped.
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.item_popupwindows_wixin:
                    log("微信");
                    // 微信支付所需的最低SDK版本
                    boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
                    // If the API level WeChat reports is below this threshold, a dialog explains
                    // that paying needs a newer WeChat, and no order is made.
                    if (!isPaySupported) {
                        showCommonDialog();
                    } else {

                        if(SearchViewActivity.this.payLog!=null) {
                            // totalFee is scaled by 100 and truncated by intValue. For example
                            // 12.50 becomes 1250, and 12.345 becomes 1234.5 and then 1234.
                            mPresenter.makeOrder(PayTypeEnum.WX.getType(),
                                    SearchViewActivity.this.payLog.getTotalFee().multiply(new BigDecimal("100")).intValue(),
                                    SearchViewActivity.this.payLog.getDeviceSerino(),SearchViewActivity.this.payLog.getDeviceName());
                            // Only the serial is saved here. outTradeNo arrives later through
                            // wxOrderSuccess.
                            deviceSerino = payLog.getDeviceSerino();
                        }

                    }
                    break;
                case R.id.item_popupwindows_zhifubao:
                    //创建订单，获取商户后台orderInfo信息有：out_trade_no,trade_no
                    log("支付宝");
                    if(SearchViewActivity.this.payLog!=null) {
                        mPresenter.makeOrder(PayTypeEnum.Ali.getType(),
                                SearchViewActivity.this.payLog.getTotalFee().multiply(new BigDecimal("100")).intValue(),
                                SearchViewActivity.this.payLog.getDeviceSerino(),SearchViewActivity.this.payLog.getDeviceName());
                        // As in the WeChat branch, outTradeNo is filled in later by
                        // alipayOrderSuccess.
                        deviceSerino = payLog.getDeviceSerino();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void addListener() {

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
    public void showToast(String message) {
        showToastView(message);
    }

    //微信支付api
    private IWXAPI api;
    private BroadcastReceiver wxRefreshReceiver;
    @Override
    public void onSearch(String likely) {
        // The same fast-click guard as the row buttons. A rejected call leaves serchText
        // unchanged.
        if(SearchViewActivity.this.isFastClick()){
            showToast("操作太频繁啦~");
            return;
        }
        SearchViewActivity.this.serchText =StringUtil.parseStr(likely);
        // Empty input only shows a toast. The text is still stored, so cancelOrDeleteOrderSuccess
        // will then skip its refresh.
        if(StringUtil.isEmpty(SearchViewActivity.this.serchText)){
            showToast("输入不能为空");
        }else{
            getDataNetLikely(SearchViewActivity.this.serchText);
        }

    }

    @Override
    public void onRefreshAutoComplete(String text) {

    }

    private void selectPayType() {
        menuWindow = new SelectPicPopupWindowSelectPayType(this, itemsOnClick);
        // Expects payLog to be non-null, which the caller checks. The popup's first entry shows
        // the order total.
        menuWindow.setFirstItemStr(payLog.getTotalFee().toString());
        menuWindow.showAtLocation(mRootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void wxOrderSuccess(Object object) {
        //微信支付
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any exception here, including a failed cast when object is not an
                // OrderWxRespDTO, is caught and shown as a toast.
                try {
                    if (object == null) {
                        showToast(" 获取订单信息失败!");
                    } else {
                        OrderWxRespDTO orderWxResp = (OrderWxRespDTO) object;
                        // Saved so the order-state poll after payment queries this new order.
                        outTradeNo = orderWxResp.getOut_trade_no();

                        // Each PayReq field is copied from the server's response, so the request
                        // is only as valid as that response.
                        PayReq request = new PayReq();
                        request.appId = orderWxResp.getAppid();
                        request.partnerId = orderWxResp.getPartnerid();
                        request.packageValue = orderWxResp.getPkage();
                        request.prepayId = orderWxResp.getPrepayid();
                        request.nonceStr = orderWxResp.getNoncestr();
                        request.timeStamp = orderWxResp.getTimestamp();
                        request.sign = orderWxResp.getSign();
                        api.sendReq(request);
                    }
                } catch (Exception e) {
                    Log.e("net", "支付异常：" + e.getMessage());
                    showToast("支付异常：" + e.getMessage());
                }
            }
        });
    }

    /**
     * 微信支付
     */
    private void payWx(PayLog payLog) {
        // Builds the same WeChat request as wxOrderSuccess, but from the JSON already stored in
        // the PayLog's orderInfo, so no new order is made. Parse or send failures end in a toast.
        try {
            if (payLog == null) {
                showToast(" 获取订单信息失败!");
            } else {
                OrderWxRespDTO orderWxResp =(OrderWxRespDTO)GsonUtil.jsonStr2Obj(payLog.getOrderInfo(),OrderWxRespDTO.class);
                outTradeNo = orderWxResp.getOut_trade_no();

                PayReq request = new PayReq();
                request.appId = orderWxResp.getAppid();
                request.partnerId = orderWxResp.getPartnerid();
                request.packageValue = orderWxResp.getPkage();
                request.prepayId = orderWxResp.getPrepayid();
                request.nonceStr = orderWxResp.getNoncestr();
                request.timeStamp = orderWxResp.getTimestamp();
                request.sign = orderWxResp.getSign();
                api.sendReq(request);
            }
        } catch (Exception e) {
            Log.e("net", "支付异常：" + e.getMessage());
            showToast("支付异常：" + e.getMessage());
        }
    }

    @Override
    public void alipayOrderSuccess(Object object) {
        //支付宝支付
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (object == null) {
                        showToast(" 获取订单信息失败!");
                    } else {
                        OrderAlipayRespDTO orderAlipayResponse = (OrderAlipayRespDTO) object;
                        // Saved before launching the SDK so the later poll has the trade number.
                        outTradeNo = orderAlipayResponse.getOut_trade_no();
                        payV2(orderAlipayResponse.getOrderInfo());
                    }
                } catch (Exception e) {
                    Log.e("net", "支付异常：" + e.getMessage());
                    showToast("支付异常：" + e.getMessage());
                }
            }
        });
    }

    /**
     * 支付宝支付业务
     */
    boolean isPaySuccess =false;
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * Created while the activity is being constructed, so it runs on the main thread. That lets
     * the Alipay result coming from payV2's worker thread open dialogs.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            log("支付宝sdk结果回调，msg ===" +msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Only status "9000" leads to polling. Every other status shows the
                        // failure dialog at once, without asking the server.
                        getOderState();
                    } else {
                        showPayFailWin();
                    }
                    break;
                }
                // Auth results are received but not acted on.
                case SDK_AUTH_FLAG: {

                    break;
                }
                default:
                    break;
            }
        };
    };

    /**
     * 获取支付订单状态
     */
     int num =10;//尝试十次
    private void getOderState() {
        // Each poll resets the success flag and the ten-try countdown. A second call while a first
        // loop is running resets the counter that both loops share.
        isPaySuccess = false;
        num = 10;
        ThreadUtils.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                // The loop runs at most 10 times with a 1.5 s sleep before each query, so about 15
                // s in total. It ends early once getOrderSateSuccess sets isPaySuccess.
                while (num>0){
                    try {
                        Thread.sleep(1500);
                        if(isPaySuccess){
                            break;
                        }
                        // If either key is missing, the thread returns at once and no failure
                        // dialog is shown.
                        if(StringUtil.isEmpty(deviceSerino)||StringUtil.isEmpty(outTradeNo)){
                            return;
                        }
                          // The query is asynchronous, and its answer sets isPaySuccess through
                          // getOrderSateSuccess. An interrupted sleep skips the query but still
                          // uses up a try.
                          mPresenter.getOrderState(deviceSerino,outTradeNo);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    num --;
                }
                // The failure dialog appears only when no try saw success and the activity still
                // exists.
                if(!isPaySuccess && !isDestroyed()){
                        // Posted from the pool thread to the UI thread through runOnUiThread.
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
    public void getOrderSateSuccess(String tradeState) {
        // State "4" is treated as paid. Any other state is ignored and polling goes on.
        if(tradeState.equals("4")){
            isPaySuccess = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // isShow keeps a second success report from opening another success dialog
                    // while one is showing.
                    if(!isShow) {
                        showPaySuccessWin();
                    }
                }
            });

        }
    }
    /***
     * 接收微信成功的广播消息
     */
    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so the isRegistered check keeps the
        // activity from being registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        // Pairs with the registerReceiver call in initView.
        unregisterReceiver(wxRefreshReceiver);
    }
    /**
     * Delivered off the UI thread. Code 1 starts polling, and any other code is ignored without a
     * failure dialog.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(WxPaySuccessEvent event) {
        int cod = event.getCode();
        log("微信支付sdk结果回调，code===" +cod);
        if(cod==1){//微信支付成功
            getOderState();
        }
    }

    /**
     * 支付宝支付
     */
    public void  payV2(final String orderInfo) {
        // PayTask.payV2 blocks until the user finishes, so it runs on a new thread and hands its
        // result map to mHandler as an SDK_PAY_FLAG message.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(SearchViewActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    /**
     * True while the success dialog is showing. Either button clears it.
     */
    private boolean isShow =false;
    private void showPaySuccessWin() {
        isShow =true;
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
                }).show(getSupportFragmentManager());
    }
    /**
     * Failure dialog. Neither button changes any state.
     */
    private void showPayFailWin() {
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
                }).show(getSupportFragmentManager());
    }
    /**
     * 检测微信版本
     */
    private void showCommonDialog() {
        // Shown when WeChat is missing or reports an API level too low to pay.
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
                }).show(getSupportFragmentManager());
    }
}
