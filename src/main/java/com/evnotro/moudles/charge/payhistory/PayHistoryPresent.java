/*
 * Presenter behind the order-history screen: it lists charge orders, cancels or deletes one,
 * places WeChat or Alipay payment orders, checks an order's state, unbinds a water meter, and
 * lists orders with a summed total. Each order request reads the phone number from the model,
 * builds a fresh PayContext, calls init on it, then issues the call and routes the
 * IPayCommonCallback methods (code, success, fail, list) to the view. Callback code -2 always
 * shows the R.string.loingexpire text and moves to LoginActivity through readyGoThenKill. Every
 * view call first checks that getView() is non-null, because the view can be gone by the time an
 * asynchronous reply arrives.
 */
package com.evnotro.moudles.charge.payhistory;

import android.content.Context;
import android.util.Log;

import com.evnotro.R;
import com.evnotro.base.BasePresenter;
import com.evnotro.common.enums.URLEnum;
import com.evnotro.common.utils.DoubleUtil;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.common.utils.datacollect.DataCollectNetUtil;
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

/**
 * Ties PayHistoryActivity as the view to PayHistoryModel as the model; the inherited getView() and
 * model are what every request below reads from.
 */
public class PayHistoryPresent extends BasePresenter<PayHistoryActivity, PayHistoryModel> {

    private static final String TAG = "PayHistoryPresent";
    /**
     * Kept for the presenter's lifetime and used for three things: reading the phone number,
     * loading string resources, and initialising each PayContext.
     */
    private Context mContext;

    private void log(String log) {
        Log.d(TAG, log);
    }

    public PayHistoryPresent(Context context) {
        this.mContext = context;
    }

    @Override
    protected PayHistoryModel getModel() {
        // A new model is built on every call, so no state is carried from one model instance to
        // another.
        return new PayHistoryModel();
    }

    /**
     * 获取历史订单详情
     *
     * @param deviceName
     */
    public void getOrders(String deviceName) {
        // The phone number is read again on every request and passed as the first argument to the
        // PayContext call.
        String phone = model.getPhoneNoFromSp(mContext);
        PayContext payContext = new PayContext();

        try {
            // Pay type 0 is passed here, as in every request except makeOrder. init declares three
            // reflection exceptions; each one is logged under its own prefix and ends the request
            // with nothing shown to the user.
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

        payContext.getOrders(phone, deviceName, new IPayCommonCallback() {
            @Override
            public void code(int code, String str) {
                // Both view calls check getView() separately, because showing the toast does not
                // guarantee the view is still attached for the navigation that follows.
                if (code == -2) {
                    if (getView() != null) {
                        getView().showToast(mContext.getString(R.string.loingexpire));
                    }
                    if (getView() != null) {
                        getView().readyGoThenKill(LoginActivity.class);
                    }
                }
                // Code 0 clears the list views without a message, so the screen does not keep
                // showing rows from an earlier query.
                if (code == 0) {
                    if (getView() != null) {
                        getView().clearAllViews();
                    }
                }
            }

            @Override
            public void success(Object bean) {
                // success only logs. The order rows reach the view through list() instead.
                log("444 getOrders成功" + bean);
            }

            @Override
            public void fail(String str) {
                log("555 getOrders失败" + str);
                if (getView() != null) {
                    getView().showToast(str);
                }
            }

            @Override
            public void list(List beanlist) {
                // The raw list goes to the view unchanged, with no filtering or totalling, unlike
                // getOrders2.
                if (getView() != null) {
                    getView().getOrdersSucess(beanlist);
                }
            }
        });
    }

    /**
     * 取消订单
     *
     * @param payLog
     */
    public void cancelOrder(PayLog payLog) {
        String phone = model.getPhoneNoFromSp(mContext);
        PayContext payContext = new PayContext();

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
        // The loading indicator is shown only after init succeeds, so the early returns above
        // never leave a spinner open.
        if (getView() != null) {
            getView().showLoading("请求中...");
        }
        payContext.cancelOrder(phone, payLog.getDeviceSerino(), payLog.getOutTradeNo(), new IPayCommonCallback() {
            @Override
            public void code(int code, String str) {
                // hideLoading runs before any code is examined, so the indicator is cleared
                // whichever code comes back.
                if (getView() != null) {
                    getView().hideLoading();
                }
                if (code == -2) {
                    if (getView() != null) {
                        getView().showToast(mContext.getString(R.string.loingexpire));
                    }
                    if (getView() != null) {
                        getView().readyGoThenKill(LoginActivity.class);
                    }
                } else if (code == 1) {
                    if (getView() != null) {
                        getView().showToast("取消订单成功");
                    }
                    if (getView() != null) {
                        getView().cancelOrDeleteOrderSuccess();
                    }
                } else if (code == -1) {
                    DataCollectNetUtil.sendEvent(2, "取消订单", 21, str, "/usercenter/user-charge/pay/cancelOrder", "");
                }
            }

            @Override
            public void success(Object bean) {
                log("444 cancelOrder 成功" + bean);

            }

            @Override
            public void fail(String str) {
                log("555 cancelOrder 失败" + str);
                if (getView() != null) {
                    getView().showToast(str);
                }
            }

            @Override
            public void list(List beanlist) {

            }
        });
    }

    /**
     * 删除订单
     *
     * @param payLog
     */
    public void deleteOrder(PayLog payLog) {
        String phone = model.getPhoneNoFromSp(mContext);
        PayContext payContext = new PayContext();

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
        if (getView() != null) {
            getView().showLoading("请求中...");
        }
        payContext.deleteOrder(phone, payLog.getDeviceSerino(), payLog.getOutTradeNo(), new IPayCommonCallback() {
            @Override
            public void code(int code, String str) {
                if (getView() != null) {
                    getView().hideLoading();
                }
                // Only codes -2 and 1 are handled here. Unlike cancelOrder, a -1 result from
                // delete is neither shown nor reported.
                if (code == -2) {
                    if (getView() != null) {
                        getView().showToast(mContext.getString(R.string.loingexpire));
                    }
                    if (getView() != null) {
                        getView().readyGoThenKill(LoginActivity.class);
                    }
                }
                if (code == 1) {
                    if (getView() != null) {
                        getView().showToast("删除订单成功");
                    }
                    if (getView() != null) {
                        getView().cancelOrDeleteOrderSuccess();
                    }
                }
            }

            @Override
            public void success(Object bean) {
                log("444 deleteOrder 成功" + bean);
            }

            @Override
            public void fail(String str) {
                log("555 deleteOrder 失败" + str);
                if (getView() != null) {
                    getView().showToast(str);
                }
            }

            @Override
            public void list(List beanlist) {

            }
        });
    }


    /**
     * 支付到第三方的下单
     */
    public void makeOrder(int payType, int operationType, String serino, String outTradeNo) {
        // Unlike the listing requests, this one reports an init failure to the user with a "支付错误"
        // toast before returning.
        String phone = model.getPhoneNoFromSp(mContext);
        PayContext payContext = new PayContext();

        try {
            // This is the only request that passes the caller's payType to init instead of 0, so
            // the chosen payment channel decides how init is set up.
            payContext.init(mContext, payType);
        } catch (InstantiationException e) {
            e.printStackTrace();
            log("111" + e.getMessage());
            if (getView() != null) {
                getView().showToast("支付错误");
            }
            return;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            log("222" + e.getMessage());
            if (getView() != null) {
                getView().showToast("支付错误");
            }
            return;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            log("333" + e.getMessage());
            if (getView() != null) {
                getView().showToast("支付错误");
            }
            return;
        }
        if (getView() != null) {
            getView().showLoading("请求中...");
        }
        // The arguments go in the order phone, serino, outTradeNo, operationType, which differs
        // from the order of this method's own parameters.
        payContext.makeOrder(phone, serino, outTradeNo, operationType, new IPayCommonCallback() {
            @Override
            public void code(int code, String str) {
                if (getView() != null) {
                    getView().hideLoading();
                }
                if (code == -2) {
                    if (getView() != null) {
                        getView().showToast(mContext.getString(R.string.loingexpire));
                    }
                    if (getView() != null) {
                        getView().readyGoThenKill(LoginActivity.class);
                    }
                }
            }

            @Override
            public void success(Object bean) {
                log("444下单成功" + bean);
                // The bean is given, uncast, to the view method that matches the pay type. A
                // payType equal to neither PayTypeEnum.WX nor PayTypeEnum.Ali is only logged, and
                // the view gets no result.
                if (payType == PayTypeEnum.WX.getType()) {
                    if (getView() != null) {
                        getView().wxOrderSuccess(bean);
                    }
                } else if (payType == PayTypeEnum.Ali.getType()) {
                    if (getView() != null) {
                        getView().alipayOrderSuccess(bean);
                    }
                }
            }

            @Override
            public void fail(String str) {
                log("555下单失败" + str);
                if (getView() != null) {
                    getView().showToast(str);
                }
            }

            @Override
            public void list(List beanlist) {

            }
        });
    }


    /**
     * 获取订单状态
     */
    public void getOrderState(String serino, String outtrade_no) {
        String phone = model.getPhoneNoFromSp(mContext);
        PayContext payContext = new PayContext();

        try {
            // The pay type is 0 here, but unlike getOrders, an init failure still shows the "支付错误"
            // toast.
            payContext.init(mContext, 0);
        } catch (InstantiationException e) {
            e.printStackTrace();
            log("111" + e.getMessage());
            if (getView() != null) {
                getView().showToast("支付错误");
            }
            return;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            log("222" + e.getMessage());
            if (getView() != null) {
                getView().showToast("支付错误");
            }
            return;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            log("333" + e.getMessage());
            if (getView() != null) {
                getView().showToast("支付错误");
            }
            return;
        }
        payContext.getOrderState(phone, serino, outtrade_no, new IPayCommonCallback() {
            @Override
            public void code(int code, String str) {
                if (code == -2) {
                    if (getView() != null) {
                        getView().showToast(mContext.getString(R.string.loingexpire));
                    }
                    if (getView() != null) {
                        getView().readyGoThenKill(LoginActivity.class);
                    }
                }
            }

            @Override
            public void success(Object bean) {
                log("444下单成功" + bean);
                if (getView() != null) {
                    // The result is cast to String, so a bean of any other type throws
                    // ClassCastException inside this callback.
                    getView().getOrderSateSuccess((String) bean);
                }
            }

            @Override
            public void fail(String str) {
                log("555下单失败" + str);
                if (getView() != null) {
                    getView().showToast(str);
                }
            }

            @Override
            public void list(List beanlist) {

            }
        });
    }

    /**
     * 删除智能水表
     */
    public void deleteWatermeterDevice(String deviceName) {
        // Unbinding skips PayContext. It posts straight to URLEnum.unbind through
        // model.httpPostCache, sending the phone as username, the device name as serieNo, and the
        // fixed deviceType "1".
        String phone = model.getPhoneNoFromSp(mContext);
        if (getView() != null) {
            getView().showLoading("请求中...");
        }
        Map<String, Object> params = new HashMap<>();
        params.put("username", phone);
        params.put("serieNo", deviceName);
        params.put("deviceType", "1");
        String url = URLEnum.unbind.getUrl();
        model.httpPostCache(url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // If the view has gone, the reply is dropped, including parsing. A null response
                // only hides the loading indicator.
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                if (response != null) {
                    parse_deleteWatermeterDevice(response);
                }
            }

            @Override
            public void onFailed(String msg) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                getView().showToast(msg);
            }
        });

    }

    /**
     * Parses the unbind reply. Code 1 shows R.string.unbindsuccess and calls onBackPressed to
     * leave the screen, and -2 is handled as an expired login. Because optInt gives 0 when "code"
     * is missing, such a reply falls to the last branch and shows msg; optString gives an empty
     * string when "msg" is missing, and that value then passes through StringUtil.parseStr.
     */
    private void parse_deleteWatermeterDevice(JSONObject response) {
        Log.d(TAG, response.toString());
        int code = response.optInt("code");
        String msg = StringUtil.parseStr(response.optString("msg"));
        if (code == 1) {
            if (getView() != null) {
                getView().showToast(mContext.getString(R.string.unbindsuccess));
            }
            if (getView() != null) {
                getView().onBackPressed();
            }
        } else if (code == -2) {
            if (getView() != null) {
                getView().showToast(mContext.getString(R.string.loingexpire));
            }
            if (getView() != null) {
                getView().readyGoThenKill(LoginActivity.class);
            }
        } else {
            if (getView() != null) {
                getView().showToast(msg);
            }
        }
    }

    /**
     * 获取历史订单详情，并统计总金额
     *
     * @param moneyType
     * @param deviceType
     * @param deviceName
     */
    public void getOrders2(String moneyType, String deviceType, String deviceName) {
        String phone = model.getPhoneNoFromSp(mContext);
        PayContext payContext = new PayContext();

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
        // deviceType goes through transDeviceName before the call, so a value such as "全部" is sent
        // as an empty string while deviceName is passed unchanged.
        payContext.getOrders2(phone, moneyType, transDeviceName(deviceType), deviceName, new IPayCommonCallback() {
            @Override
            public void code(int code, String str) {
                // A single null check covers every branch below, because nothing in this callback
                // switches to another object between view calls.
                if (getView() == null) {
                    return;
                }
                if (code == -2) {
                    getView().showToast(mContext.getString(R.string.loingexpire));
                    getView().readyGoThenKill(LoginActivity.class);
                }
                // Code 0 also resets the total to 0, so an empty result never leaves the sum from
                // an earlier query on screen.
                if (code == 0) {
                    getView().clearAllViews();
                    getView().setTotalMoney(0d);
                }
                // Code -3 shows the server's message and asks the view to fetch the public key
                // again through getPubKey.
                if (code == -3) {
                    getView().showToast(str);
                    getView().getPubKey();//重新获取公钥
                }
            }

            @Override
            public void success(Object bean) {
                log("444 getOrders成功" + bean);
            }

            @Override
            public void fail(String str) {
                log("555 getOrders失败" + str);
                if (getView() != null) {
                    getView().showToast(str);
                }
            }

            @Override
            public void list(List beanlist) {
                // The view receives the rows before any total is worked out, so the list can
                // appear while the sum is still pending.
                if (getView() != null) {
                    getView().getOrdersSucess(beanlist);
                }
                // For an empty list the total is set to 0 straight away, without starting a
                // thread.
                if(ListUtil.isEmpty(beanlist)){
                    if (getView() != null) {
                        getView().setTotalMoney(0d);
                    }
                }else{
                    //异步计算总金额
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Only moneyType "1" or "4" produces a total. For any other type
                            // setTotalMoney is never called, so the earlier figure stays. A null
                            // moneyType throws NullPointerException on this worker thread.
                            if (moneyType.equals("1")||moneyType.equals("4")) {
                                Double sum = 0d;
                                // The raw list is cast without a check, so an element that is not
                                // a PayLog throws ClassCastException while the loop runs.
                                for (PayLog payLog : (List<PayLog>) beanlist) {
                                    // Only orders whose trade state is "4" are added. For example,
                                    // fees 10.5 (state "4"), 3.2 (state "2") and 4.25 (state "4")
                                    // give a sum of 14.75. A null trade state throws
                                    // NullPointerException.
                                    if(payLog.getTradeState().equals("4")){//只统计交易状态为4的订单
                                        sum += payLog.getTotalFee().doubleValue();
                                    }
                                }
                                if (getView() != null) {
                                    // The running sum is passed to DoubleUtil.parseDouble with 2
                                    // before it reaches the view. In the example, 14.75 is passed
                                    // with 2.
                                    getView().setTotalMoney(DoubleUtil.parseDouble(sum, 2));
                                }
                            }
                        }
                    }).start();
                }
            }
        });
    }

    /**
     * 名称中含"全部"时返回空串，表示不按设备过滤
     *
     * @param str
     * @return
     */
    private String transDeviceName(String str) {
        // The match is contains, not equals, so a name like "全部设备" also gives "", while "A01" is
        // returned as is. A null argument throws NullPointerException.
        if (str.contains("全部")) {
            return "";
        } else {
            return str;
        }
    }
}
