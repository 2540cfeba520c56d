/*
 * Presenter for the pay-history search screen: each public method reads the username with
 * model.getPhoneNoFromSp, sends one request, and routes the result back to SearchViewActivity.
 * Order queries, cancel, delete, order creation and order-state lookup each build a fresh
 * PayContext, call init, and pass an IPayCommonCallback; unbinding a device instead posts through
 * model.httpPostCache. The callbacks share one convention: code -2 shows the loingexpire string
 * and calls readyGoThenKill(LoginActivity.class), while success or list results go to a view
 * method. Several callbacks first return if getView() is null, since the view may be gone when a
 * reply arrives.
 */
package com.evnotro.moudles.charge.payhistory.searchview;

import android.content.Context;
import android.util.Log;

import com.evnotro.R;
import com.evnotro.base.BasePresenter;
import com.evnotro.common.enums.URLEnum;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.moudles.charge.payutil.IPayCommonCallback;
import com.evnotro.moudles.charge.payutil.PayContext;
import com.evnotro.moudles.charge.payutil.bean.PayLog;
import com.evnotro.moudles.charge.payutil.config.PayTypeEnum;
import com.evnotro.moudles.me.login.LoginActivity;
import com.evnotro.open.net.HttpCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SearchViewPresent extends BasePresenter<SearchViewActivity,SearchViewModel> {
    private static final String TAG = SearchViewPresent.class.getSimpleName();
    /**
     * Used for PayContext.init, for the username lookup and for reading string resources.
     */
    private Context mContext;


    /**
     * Debug logging under this class's simple name.
     */
    private void log(String str) {
        Log.d(TAG, str);
    }

    public SearchViewPresent(Context context) {
        this.mContext = context;

    }

    @Override
    protected SearchViewModel getModel() {
        // Returns a new SearchViewModel on every call.
        return new SearchViewModel();
    }

    /**
     * Fetches orders for outTradeNo; the rows arrive through list() and go to getOrdersSucess.
     */
    public void getOrders(String outTradeNo) {
        final String username = model.getPhoneNoFromSp(mContext);
        final PayContext payContext = new PayContext();
        try {
            // The query methods pass 0 to init, whereas makeOrder passes the chosen payType; each
            // catch logs and returns before showLoading, so no spinner is left open.
            payContext.init(mContext, 0);
        } catch (InstantiationException e) {
            e.printStackTrace();
            log("111" + e.getMessage());
            return;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            log("222" + e.getMessage());
            return;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            log("333" + e.getMessage());
            return;
        }
        getView().showLoading("请求中...");
        payContext.getOrders(username, outTradeNo, new IPayCommonCallback() {
            @Override
            public void code(int code, String msg) {
                // Returns early when the view has gone, so hideLoading and the toasts are not
                // called on a null view.
                if(getView() == null){
                    return;
                }
                getView().hideLoading();
                // There is no return after the redirect, so the code == 0 check below still runs,
                // though -2 never matches it.
                if(code == -2){
                    getView().showToast(mContext.getString(R.string.loingexpire));
                    getView().readyGoThenKill(LoginActivity.class);
                }

                // Code 0 clears every view rather than showing rows.
                if(code ==0){
                    getView().clearAllViews();
                }
            }

            @Override
            public void success(Object obj) {
                // Only logged; order data comes through list(), not success().
                log("444 getOrders成功" + obj);
            }

            @Override
            public void fail(String failMsg) {
                log("555 getOrders失败" + failMsg);
                if(getView() == null){
                    return;
                }
                getView().showToast(failMsg);
            }

            @Override
            public void list(List list) {
                if(getView() == null){
                    return;
                }
                getView().getOrdersSucess(list);

            }
        });
    }

    /**
     * 获取相关订单
     *
     * @param outTradeNo
     */
    public void getOrdersLikely(String outTradeNo) {
        final String username = model.getPhoneNoFromSp(mContext);
        final PayContext payContext = new PayContext();
        try {
            payContext.init(mContext, 0);
        } catch (InstantiationException e) {
            e.printStackTrace();
            log("111" + e.getMessage());
            return;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            log("222" + e.getMessage());
            return;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            log("333" + e.getMessage());
            return;
        }
        getView().showLoading("请求中...");
        payContext.getOrdersLikely(username, outTradeNo, new IPayCommonCallback() {
            @Override
            public void code(int code, String msg) {
                if(getView() == null){
                    return;
                }
                getView().hideLoading();
                if(code == -2){
                    getView().showToast(mContext.getString(R.string.loingexpire));
                    getView().readyGoThenKill(LoginActivity.class);
                }

                if(code ==0){
                    getView().clearAllViews();
                }
            }

            @Override
            public void success(Object obj) {
                log("444 getOrders成功" + obj);
            }

            @Override
            public void fail(String failMsg) {
                log("555 getOrders失败" + failMsg);
                if(getView() == null){
                    return;
                }
                getView().showToast(failMsg);
            }

            @Override
            public void list(List list) {
                if(getView() == null){
                    return;
                }
                getView().getOrdersSucess(list);

            }
        });
    }
    /**
     * 取消订单
     *
     * @param payLog
     */
    public void cancelOrder(PayLog payLog) {
        final String username = model.getPhoneNoFromSp(mContext);
        final PayContext payContext = new PayContext();
        try {
            payContext.init(mContext, 0);
        } catch (InstantiationException e) {
            e.printStackTrace();
            log("111" + e.getMessage());
            return;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            log("222" + e.getMessage());
            return;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            log("333" + e.getMessage());
            return;
        }
        getView().showLoading("请求中...");
        payContext.cancelOrder(username, payLog.getDeviceSerino(), payLog.getOutTradeNo(), new IPayCommonCallback() {
            @Override
            public void code(int code, String msg) {
                getView().hideLoading();
                if(code == -2){
                    getView().showToast(mContext.getString(R.string.loingexpire));
                    getView().readyGoThenKill(LoginActivity.class);
                }

                // Code 1 counts as a successful cancel: a toast is shown and the view is told
                // through cancelOrDeleteOrderSuccess.
                if(code ==1){
                    getView().showToast("取消订单成功");
                    getView().cancelOrDeleteOrderSuccess();
                }
            }

            @Override
            public void success(Object obj) {
                // The outcome is decided in code(); success() only logs.
                log("444 cancelOrder 成功" + obj);
            }

            @Override
            public void fail(String failMsg) {
                log("555 cancelOrder 失败" + failMsg);
                getView().showToast(failMsg);
            }

            // Cancel reports through code() and fail() only, so list results are ignored.
            @Override
            public void list(List list) {

            }
        });
    }

    /**
     * Deletes the order described by payLog, using the same fields and result handling as
     * cancelOrder; both report success through cancelOrDeleteOrderSuccess.
     */
    public void deleteOrder(PayLog payLog) {
        final String username = model.getPhoneNoFromSp(mContext);
        final PayContext payContext = new PayContext();
        try {
            payContext.init(mContext, 0);
        } catch (InstantiationException e) {
            e.printStackTrace();
            log("111" + e.getMessage());
            return;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            log("222" + e.getMessage());
            return;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            log("333" + e.getMessage());
            return;
        }
        getView().showLoading("请求中...");
        payContext.deleteOrder(username, payLog.getDeviceSerino(), payLog.getOutTradeNo(), new IPayCommonCallback() {
            @Override
            public void code(int code, String msg) {
                getView().hideLoading();
                if(code == -2){
                    getView().showToast(mContext.getString(R.string.loingexpire));
                    getView().readyGoThenKill(LoginActivity.class);
                }
                // Code 1 counts as a successful delete.
                if(code ==1){
                    getView().showToast("删除订单成功");
                    getView().cancelOrDeleteOrderSuccess();
                }
            }

            @Override
            public void success(Object obj) {
                log("444 deleteOrder 成功" + obj);
            }

            @Override
            public void fail(String failMsg) {
                log("555 deleteOrder 失败" + failMsg);
                getView().showToast(failMsg);
            }

            @Override
            public void list(List list) {

            }
        });

    }


    /**
     * 支付
     */
    public void makeOrder(final int payType, int money, String subject, String body) {
        final String username = model.getPhoneNoFromSp(mContext);
        final PayContext payContext = new PayContext();
        try {
            payContext.init(mContext, payType);
        } catch (InstantiationException e) {
            e.printStackTrace();
            log("111" + e.getMessage());
            // Here each init failure also shows a "支付错误" toast, which the query methods do not.
            getView().showToast("支付错误");
            return;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            log("222" + e.getMessage());
            getView().showToast("支付错误");
            return;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            log("333" + e.getMessage());
            getView().showToast("支付错误");
            return;
        }
        getView().showLoading("请求中...");
        // The argument order here is subject, body, money, while this method takes money before
        // subject.
        payContext.makeOrder(username, subject, body, money, new IPayCommonCallback() {
            @Override
            public void code(int code, String msg) {
                getView().hideLoading();
                if (code == -2) {
                    getView().showToast(mContext.getString(R.string.loingexpire));
                    getView().readyGoThenKill(LoginActivity.class);
                }
            }

            @Override
            public void success(Object obj) {
                log("444下单成功" + obj);
                // The success object is forwarded unchanged to wxOrderSuccess or
                // alipayOrderSuccess, chosen by comparing payType with the PayTypeEnum values; any
                // other payType leaves success() with only the log.
                if(payType == PayTypeEnum.WX.getType()){
                    //微信
                    getView().wxOrderSuccess(obj);
                }else if(payType == PayTypeEnum.Ali.getType()){
                    getView().alipayOrderSuccess(obj);
                }

            }

            @Override
            public void fail(String failMsg) {
                log("555下单失败" + failMsg);
                getView().showToast(failMsg);
            }

            @Override
            public void list(List list) {

            }
        });
    }

    /**
     * 下单后，从server获取订单状态
     * @param deviceSerialNo
     * @param outTradeNo
     */
    public void getOrderState(String deviceSerialNo, String outTradeNo) {
        final String username = model.getPhoneNoFromSp(mContext);
        final PayContext payContext = new PayContext();
        try {
            payContext.init(mContext, 0);
        } catch (InstantiationException e) {
            e.printStackTrace();
            log("111" + e.getMessage());
            getView().showToast("支付错误");
            return;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            log("222" + e.getMessage());
            getView().showToast("支付错误");
            return;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            log("333" + e.getMessage());
            getView().showToast("支付错误");
            return;
        }
        payContext.getOrderState(username, deviceSerialNo, outTradeNo, new IPayCommonCallback() {
            @Override
            public void code(int code, String msg) {
                if (code == -2) {
                    getView().showToast(mContext.getString(R.string.loingexpire));
                    getView().readyGoThenKill(LoginActivity.class);
                }


            }

            @Override
            public void success(Object obj) {
                log("444下单成功" + obj);
                // The cast requires the success object to be a String, or Java throws
                // ClassCastException.
                getView().getOrderSateSuccess((String)obj);

            }

            @Override
            public void fail(String failMsg) {
                log("555下单失败" + failMsg);
                getView().showToast(failMsg);
            }

            @Override
            public void list(List list) {

            }
        });
    }

    /**
     * Unbinds the device with serial number serieNo by posting straight to URLEnum.unbind;
     * PayContext is not used.
     */
    public void deleteWatermeterDevice(String serieNo) {
        final String username = model.getPhoneNoFromSp(mContext);
        getView().showLoading("请求中...");
        Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("serieNo", serieNo);
        // deviceType is always sent as the string "1".
        params.put("deviceType", "1");
        String url = URLEnum.unbind.getUrl();

        model.httpPostCache(url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if(getView() == null){
                    return;
                }
                // The loading indicator is hidden before parsing, so it also closes when the
                // response is null.
                getView().hideLoading();
                if (response != null) {
                    parse_deleteWatermeterDevice(response);
                }
            }

            @Override
            public void onFailed(String err) {
                if(getView() == null){
                    return;
                }
                getView().hideLoading();
                getView().showToast(err);
            }
        });

    }

    /**
     * Reads the server's code and msg fields and acts on the code.
     */
    private void parse_deleteWatermeterDevice(JSONObject json) {
        Log.d(TAG, json.toString());
        // optInt gives 0 when code is missing, which falls to the last branch and shows msg.
        int ret = json.optInt("code");
        // optString gives an empty string when msg is missing; the value then goes through
        // StringUtil.parseStr.
        String msg = StringUtil.parseStr(json.optString("msg"));
        if (ret == 1) {
            getView().showToast(mContext.getString(R.string.unbindsuccess));
            // After a successful unbind the screen is closed with onBackPressed.
            getView().onBackPressed();
        }else if(ret == -2){
            getView().showToast(mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        } else {
            // Any other code, such as 0, shows the server's message as a toast.
            getView().showToast(msg);
        }
    }

}
