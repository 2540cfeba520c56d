/*
 * Wallet top-up screen: it reads a whole-number amount, lets the user pick WeChat or Alipay in a
 * bottom popup, and asks WalletPayPresent to create the order. The presenter calls back
 * wxOrderSuccess or alipayOrderSuccess, which hand the signed order to the matching payment SDK.
 * WeChat's outcome arrives as a sticky WxPaySuccessEvent on EventBus, and Alipay's arrives through
 * mHandler. A successful SDK result starts getOderState, which polls the presenter on a pool
 * thread until getOrderSateSuccess reports state "4" or ten tries pass. outTradeNo, isPaySuccess,
 * isDestrory and isShow are shared between that thread, the UI thread and the dialogs.
 */
package com.evnotro.moudles.me.wallet.yue.pay;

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
import android.widget.Button;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.evnotro.R;
import com.evnotro.base.BaseActivity;
import com.evnotro.common.custview.SelectPicPopupWindow.SelectPicPopupWindowSelectPayType;
import com.evnotro.common.custview.commondialog.ConfirmDialog;
import com.evnotro.common.custview.commondialog.PayResultConfirmDialog;
import com.evnotro.common.eventbus.NeedGetPubKeyEvent;
import com.evnotro.common.eventbus.WxPaySuccessEvent;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.common.utils.ThreadUtils;
import com.evnotro.config.Constants;
import com.evnotro.moudles.charge.alipayresource.PayResult;
import com.evnotro.moudles.charge.payutil.bean.OrderAlipayRespDTO;
import com.evnotro.moudles.charge.payutil.bean.OrderWxRespDTO;
import com.evnotro.moudles.charge.payutil.config.PayTypeEnum;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * getPresenter passes this activity to WalletPayPresent as its Context, and the presenter reports
 * back through the IWalletPayView methods below.
 */
public class WalletPayActivity extends BaseActivity<WalletPayPresent>  implements IWalletPayView {
    //不使用优惠劵支付

    private static final String TAG = "WalletPayActivity";

    /**
     * A new popup is built on each confirm tap, and itemsOnClick dismisses it before acting on the
     * chosen item.
     */
    private SelectPicPopupWindowSelectPayType menuWindow;

    String deviceSerino;
    /**
     * Order number from the latest order response. The poll loop needs it to query status, and the
     * gift-package request after a success sends it.
     */
    String outTradeNo;
    /**
     * Top-up amount in whole units as typed or preset. The presenter orders money*100, so 50
     * becomes 5000, and the popup shows it as text.
     */
    private int money=0;

    /**
     * Message.what tag that mHandler uses to recognise a payV2 result; SDK_AUTH_FLAG is matched
     * but does nothing.
     */
    private static final int SDK_PAY_FLAG = 1;

    private static final int SDK_AUTH_FLAG = 2;

    private IWXAPI api;
    /**
     * Registers the app with the WeChat API again whenever the refresh broadcast arrives; it is
     * unregistered in onDestroy.
     */
    private BroadcastReceiver wxRefreshReceiver;


    /**
     * Set by getIntentData when the launch extras preset a positive amount. After a paid order it
     * makes the success dialog's OK button claim the gift package instead of closing the screen.
     */
    private boolean isNewPersonActivity = false;
    private String newChargeMoney;
    private String activityCode;
    private String inviteCode;
    Button btn_queren;
    EditText edt_money;

    @Override
    protected String getStatusBarClolor() {
        return "white";
    }

    @Override
    protected WalletPayPresent getPresenter() {
        return new WalletPayPresent(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.me_wallet_yue_pay;
    }

    @Override
    protected void setTitleBar() {
        setMyTitleBar3("white", true, "", null, "余额充值",
                false, "", null,false, null);
    }


    private void log(String msg){
        Log.d(TAG, msg);
    }

    @Override
    protected void initView() {


        edt_money = (EditText) findViewById(R.id.edt_money);
        btn_queren = (Button) findViewById(R.id.btn_queren);

        addListener();

        // The API object is needed both by the version check in itemsOnClick and by sendReq in
        // wxOrderSuccess, so it is built here before any order can be made.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
        registerReceiver(wxRefreshReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                api.registerApp("YOUR_WX_APP_ID");
            }

        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));

        // Requests the payment public key at start, before the first order is placed.
        getPubKey();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        hideInputKeyboardStrong();
    }

    @Override
    protected void getData() {
        getIntentData();
    }


    /**
     * 选择支付方式
     * */
    private void selectPayType(){
        // The popup's first item shows the amount as plain text, e.g. money 50 gives "50".
        menuWindow = new SelectPicPopupWindowSelectPayType(WalletPayActivity.this, itemsOnClick);

        menuWindow.setFirstItemStrSimle(money+"");
        menuWindow.showAtLocation(mRootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    // 为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            // The popup closes first, so it also disappears on the path where the WeChat check
            // fails.
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.item_popupwindows_wixin:
                    log("微信");
                    // 微信支付所需的最低SDK版本
                    boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
                    if(!isPaySupported){
                        showCommonDialog();
                        return ;
                    }

                    ((WalletPayPresent)mPresenter).makeOrder(PayTypeEnum.WX.getType(), money);
                    break;
                case R.id.item_popupwindows_zhifubao:
                    // Alipay gets no client check here, and its order goes straight to the
                    // presenter with the Ali type.
                    log("支付宝");
                    ((WalletPayPresent)mPresenter).makeOrder(PayTypeEnum.Ali.getType(), money);
                    break;
                default:
                    break;
            }
        }
    };

    private void addListener(){
        btn_queren.setOnClickListener(// 选择支付方式按钮
                new View.OnClickListener() {
                    public void onClick(View v) {

                        // Taps that come too soon after the last one are dropped before parsing,
                        // so they cannot open a second popup.
                        if(isFastClick()){
                            showToast("操作太频繁啦~");
                           return;
                        }

                        // Only whole numbers parse: "50.5", empty text or a value beyond int range
                        // throws and is reported as a wrong amount, and money is left unchanged.
                        try {
                            String moneyStr = edt_money.getText().toString();
                            money = Integer.parseInt(moneyStr);
                        }catch (Exception ex){
                            showToast("金额填写错误");
                            return;
                        }

                        // The accepted range is 1 to 5000 inclusive: 0 or a negative value asks
                        // for an amount, and 5001 is refused.
                        if(money<=0){
                            showToast("请填写充值金额");
                            return;
                        }
                        if(money>5000){
                            showToast("本次最多只可充值5000");
                            return;
                        }


                        payCheck();
                        hideInputKeyboardStrong2(edt_money);
                    }
                });
    }

    //==================================下单==========================================================
    private void payCheck(){
        log("=============不使用优惠券下单====================");


        //调用支付方式选择窗口
        selectPayType();
    }

    /**
     * A launch with no intent or no extras leaves the field editable and money at 0.
     */
    private void getIntentData(){
        if(getIntent()==null){

            return;
        }

        Bundle extras = getIntent().getExtras();

        if(extras==null){

            return;
        }

        inviteCode = extras.getString("inviteCode");
        activityCode = extras.getString("activityCode");
        newChargeMoney = extras.getString("newChargeMoney");

        // A preset above zero locks the field to that amount and marks the new-user top-up. Zero
        // or less leaves the field editable.
        money = Integer.parseInt(newChargeMoney);
        if(money>0){
            edt_money.setText(newChargeMoney);
            edt_money.setEnabled(false);
            isNewPersonActivity = true;
        }else {
            edt_money.setEnabled(true);
            isNewPersonActivity = false;
        }
    }

    @Override
    public void wxOrderSuccess(final Object obj) {
        // The SDK call and toasts are posted to the UI thread, whichever thread the presenter's
        // callback arrives on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null response sends nothing and leaves outTradeNo at its previous value.
                    if(obj==null){
                        showToast( " 获取订单信息失败!");

                        return;
                    }

                    // Any object other than an OrderWxRespDTO throws here and is caught below as a
                    // payment error toast.
                    OrderWxRespDTO o = (OrderWxRespDTO)obj;

                    // Saved before sending, so that the later status poll queries this order.
                    outTradeNo = o.getOut_trade_no();

                    PayReq req = new PayReq();
                    req.appId			= o.getAppid();
                    req.partnerId		= o.getPartnerid();
                    req.packageValue	= o.getPkage();
                    req.prepayId		= o.getPrepayid();
                    req.nonceStr		= o.getNoncestr();
                    req.timeStamp		= o.getTimestamp();
                    req.sign			= o.getSign();

                    // Only opens WeChat; the outcome comes back later to onMessageEvent as a
                    // WxPaySuccessEvent.
                    api.sendReq(req);

                }catch (Exception ex){

                    Log.e("net", "支付异常：" + ex.getMessage());
                    showToast( "支付异常：" + ex.getMessage());
                }
            }
        });

    }

    @Override
    public void alipayOrderSuccess(final Object obj) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(obj==null){
                        showToast(" 获取订单信息失败!");

                        return;
                    }

                    // A wrong response type throws here and ends in the catch below, the same as
                    // on the WeChat path.
                    OrderAlipayRespDTO o = (OrderAlipayRespDTO)obj;
                    outTradeNo = o.getOut_trade_no();


                    String orderInfo = o.getOrderInfo();
                    // payV2 runs the Alipay task on its own thread, and its result returns through
                    // mHandler.
                    payV2(orderInfo);

                }catch (Exception ex){

                    Log.e("net", "支付异常：" + ex.getMessage());
                    showToast( "支付异常：" + ex.getMessage());
                }
            }
        });
    }

    //=========================订单状态轮询==============================================
    int num = 10;
    /**
     * num counts the remaining polls. getOrderSateSuccess sets isPaySuccess to stop the loop, and
     * onDestroy sets isDestrory.
     */
    boolean isPaySuccess = false;
    boolean isDestrory = false;
    /**
     * Each call resets the counters and flags, so a second payment result starts a fresh ten-try
     * poll.
     */
    private void getOderState(){
        //通知支付状态查询接口，轮询查询订单支付状态
        isDestrory = false;
        isPaySuccess = false;
        num = 10;
        // Attempt index kept in Constants: it is reset to 0 and set to 10 - num before each query,
        // so 0 on the first try and 9 on the tenth.
        Constants.getOrderStateTime = 0;
        ThreadUtils.runInThreadPool(new Runnable() {
            @Override
            public void run() {

                // Each try sleeps 1.5 s before querying, so ten tries take at least about 15 s.
                while (num>0){
                    try {
                        if(isDestrory)break;

                        // The destroyed flag is checked again after the sleep because the screen
                        // can close during it.
                        Thread.sleep(1500);
                        if(isDestrory){
                            //如果界面已销毁，不再轮询
                            break;
                        }
                        if(isPaySuccess)break;

                        // With no order number the thread returns at once, which also skips the
                        // failure dialog below.
                        if(StringUtil.isEmpty(outTradeNo))return;

                        Constants.getOrderStateTime = 10-num;
                        ((WalletPayPresent)mPresenter).getOrderState(outTradeNo);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // num also drops after an interrupted sleep, so interruptions use up tries.
                    num--;
                }
                // Reached when retries are exhausted or the screen is destroyed; a destroyed screen
                // shows no dialog.
                if(!isPaySuccess && !isDestrory){
                    //如果支付没有成功，弹出支付失败窗口。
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
    public void getOrderSateSuccess(String orderState) {

        // Only state "4" counts as paid. Any other state leaves the poll running, and once tries
        // run out the failure dialog appears. isShow skips the dialog while one is already open.
        if(orderState.equals("4")){
            //4代表订单完成
            isPaySuccess = true;
            if(!isShow){
                ThreadUtils.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        showPaySuccessWin();
                    }
                });
            }
        }
    }

    /**
     * Because the event is sticky, an event posted before registration in onStart is still
     * delivered. ASYNC delivery runs this off the UI thread, and the method only starts the
     * pool-thread poll.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.ASYNC)
    public void onMessageEvent(WxPaySuccessEvent event) {

        int code = event.getCode();
        log("微信支付sdk结果回调，code===" + code);
        // Only code 1 starts polling; any other code is only logged and shows no dialog.
        if(code == 1){
            //支付成功
            Constants.payTypeNameCollect = "微信付款";
            getOderState();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The guard is needed because onStart runs on every return to the screen, and EventBus
        // throws when the same subscriber registers twice.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }


    @Override
    public void onDestroy() {
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        // A running poll sees this flag at its next check, stops, and skips its failure dialog.
        isDestrory = true;
        super.onDestroy();
        unregisterReceiver(wxRefreshReceiver);
    }


    /**
     * Receives the result map that payV2's worker thread posts under SDK_PAY_FLAG, and handles it
     * on the thread where the activity was built.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            log("支付宝sdk结果回调，msg ===" + msg);
            switch (msg.what) {
                case SDK_PAY_FLAG:
                {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // As on the WeChat path, a success reported by the SDK only starts server
                        // polling; getOrderSateSuccess makes the final decision.
                        Constants.payTypeNameCollect = "支付宝付款";
                        getOderState();

                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showPayFailWin();
                            }
                        });
                    }
                    break;
                }
                case SDK_AUTH_FLAG://授权

                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread and forwards the
     * result map to mHandler.
     */
    public void payV2(final String orderInfo) {

        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(WalletPayActivity.this);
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
     * True while the success dialog is open; either of its buttons sets it back to false.
     */
    private boolean isShow = false;

    private void showPaySuccessWin(){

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
                        // For the new-user top-up the screen stays open and the presenter claims
                        // the gift package with activityCode, inviteCode and the paid outTradeNo.
                        // Otherwise the screen closes.
                        if(isNewPersonActivity){
                            //领取新人水费包
                            ((WalletPayPresent)mPresenter).getUserWalletWatefees(activityCode, inviteCode, outTradeNo);



                        }else {
                            finish();
                        }
                    }
                })
                .setCanceButtonVisible(false)
                .setCanceButtonName("")
                .setCancelButtonLisenner(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isShow = false;
                    }
                })
                .show(getSupportFragmentManager());
    }

    private void showPayFailWin(){

        // Both listeners are empty, so the screen stays open after the dialog and the user can
        // pick an amount again.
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

    private void showCommonDialog(){


        // Shown when the WeChat version check fails. Its listeners do nothing, and the user stays
        // on this screen.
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

    @Override
    public void showLoading(String msg) {
        if(msg==null){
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
    public void showToast(String str) {
        showToastViewLong(str);
    }

    @Override
    public void getPubKey() {
        //到云端获取支付公钥，缓存到当前应用sp
        EventBus.getDefault().postSticky(new NeedGetPubKeyEvent());
    }

}
