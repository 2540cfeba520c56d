/*
 * Turns the top-up screen's requests into payment operations and reports results back to it.
 * makeOrder and getOrderState each build a fresh PayContext and route its callback results to the
 * view. getUserWalletWatefees posts the gift-package claim through the model. Each request
 * identifies the user by the phone number returned from getPhoneNoFromSp. Callbacks check
 * getView() for null before touching the view, so replies that arrive after the view is gone are
 * dropped.
 */
package com.evnotro.moudles.me.wallet.yue.pay;

import android.content.Context;
import android.util.Log;

import com.evnotro.R;
import com.evnotro.base.BasePresenter;
import com.evnotro.common.enums.URLEnum;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.moudles.charge.payutil.IPayCommonCallback;
import com.evnotro.moudles.charge.payutil.PayContext;
import com.evnotro.moudles.charge.payutil.config.PayTypeEnum;
import com.evnotro.moudles.me.login.LoginActivity;
import com.evnotro.open.net.HttpCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WalletPayPresent extends BasePresenter<WalletPayActivity, WalletPayModel> {

    /**
     * The activity passed in by WalletPayActivity.getPresenter. It is used for PayContext.init,
     * the phone-number lookup and string resources.
     */
    private Context mContext;
    private static final String TAG = "WalletPayPresent";
    private void log(String msg){
        Log.d(TAG, msg);
    }


    public WalletPayPresent(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected WalletPayModel getModel() {
        return new WalletPayModel();
    }

    /**
     * money is in whole units, and the order is made for money*100, e.g. 50 becomes 5000.
     */
    public void makeOrder(final int payType, int money) {

        String userName = model.getPhoneNoFromSp(mContext);

        PayContext payContext = new PayContext();
        try {
            // init declares three checked exceptions. Each is logged with its own prefix ("111",
            // "222", "333") and ends the call with a generic payment-error toast, so no order is
            // made.
            payContext.init(mContext, payType);
        } catch (InstantiationException e) {
            e.printStackTrace();
            log("111"+e.getMessage());
            if(getView()==null)return;
            getView().showToast("支付错误");
            return;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            log("222"+e.getMessage());
            if(getView()==null)return;
            getView().showToast("支付错误");
            return;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            log("333"+e.getMessage());
            if(getView()==null)return;
            getView().showToast("支付错误");
            return;
        }

        payContext.makeOrderWallet(userName, money*100, new IPayCommonCallback() {
            @Override
            public void success(Object obj) {

                log("444"+"下单成功" + obj);

                // The response is routed by the pay type given to this call. A type that is
                // neither WX nor Ali is dropped without any message.
                if(payType == PayTypeEnum.WX.getType().intValue()){

                    if(getView()==null)return;
                    getView().wxOrderSuccess(obj);

                }else if (payType == PayTypeEnum.Ali.getType().intValue()){

                    if(getView()==null)return;
                    getView().alipayOrderSuccess(obj);
                }
            }

            @Override
            public void fail(String errorMsg) {
                log("555"+"下单失败" + errorMsg);

                if(getView()==null)return;
                getView().showToast(errorMsg);
            }

            @Override
            public void list(List list) {
            }

            @Override
            public void code(int code, String msg) {
                if(getView()==null)return;

                // -2 shows the expiry message, opens LoginActivity and closes this screen. -3
                // shows the message and asks the view for a fresh public key. Other codes are
                // ignored.
                if(code == -2){
                    //登录信息过期，转到登录页面，重新登录
                    if(getView()==null)return;
                    getView().showToast( mContext.getString(R.string.loingexpire));
                    (getView()).readyGoThenKill(LoginActivity.class);
                }

                if(code == -3){//公钥异常
                    getView().showToast(msg);
                    getView().getPubKey();
                }
            };
        });
    }

    /**
     * Called once per attempt by the activity's poll thread. init gets type 0 here instead of a
     * chosen pay method.
     */
    public void getOrderState(String outTradeNo) {

        String userName = model.getPhoneNoFromSp(mContext);

        PayContext payContext = new PayContext();
        try {
            payContext.init(mContext, 0);
        } catch (InstantiationException e) {
            e.printStackTrace();
            log("111"+e.getMessage());
            if(getView()==null)return;
            getView().showToast("支付错误");
            return;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            log("222"+e.getMessage());
            if(getView()==null)return;
            getView().showToast("支付错误");
            return;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            log("333"+e.getMessage());
            if(getView()==null)return;
            getView().showToast("支付错误");
            return;
        }

        payContext.getOrderStateWallet(userName, outTradeNo, new IPayCommonCallback() {
            @Override
            public void success(Object obj) {
                log("444"+"下单成功" + obj);

                if(getView()==null)return;

                // The result is cast to String and passed on as the order state, which the
                // activity compares with "4".
                getView().getOrderSateSuccess((String) obj);

            }

            @Override
            public void fail(String errorMsg) {
                log("555"+"下单失败" + errorMsg);

                if(getView()==null)return;
                // A failed query shows a toast, which can repeat once per poll attempt.
                getView().showToast(errorMsg);
            }

            @Override
            public void list(List list) {
            }

            @Override
            public void code(int code, String msg) {
                // Unlike makeOrder, only -2 is handled here, and -3 is ignored.
                if(code == -2){
                    //登录信息过期，转到登录页面，重新登录
                    if(getView()==null)return;
                    getView().showToast( mContext.getString(R.string.loingexpire));
                    (getView()).readyGoThenKill(LoginActivity.class);
                }
            };
        });
    }


    /**
     * 领取水费包
     */
    public void getUserWalletWatefees(String activityCode, String inviteCode, String outTradeNo){

        String userName = model.getPhoneNoFromSp(mContext);

        // Request body: the user's phone number, the activity code, the invite code and the paid
        // order number.
        Map<String, Object> map = new HashMap<>();
        map.put("userName", userName);
        map.put("activityCode", activityCode);//活动code
        map.put("inviteCode", inviteCode);//邀请码
        map.put("outTradeNo", outTradeNo);//交易订单号

        String url = URLEnum.getUserWalletWatefees.getUrl();

        model.httpPostCache(url, map, true, new HttpCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject o) {
                if(getView()==null)return;
                // A null body gives the user no feedback.
                if(o!=null){
                    parse_getUserWalletWatefees(o);
                }
            }

            @Override
            public void onFailed(String error) {
                if(getView()==null)return;
                getView().showToast(error);

            }
        });
    }

    private void parse_getUserWalletWatefees(JSONObject o){
        log(o.toString());

        // code 1 means the package was granted; any other code, including the 0 that optInt
        // returns when code is missing, shows the server's msg.
        int code = o.optInt("code");
        String msg = StringUtil.parseStr(o.optString("msg"));

        if(code==1){
            getView().showToast("领取水费包成功，个人中心-优惠礼包中可查看");
        }else {
            getView().showToast(msg);
        }
    }

}
