/*
 * Drives the SelectMoneyActivity screen: each public method builds a parameter map, posts it
 * through SelectMoneyModel.httpPostCache or PayContext, and turns the reply into view callbacks or
 * toasts. Replies are JSON objects read by the parse_ methods, where code 1 is success and, in
 * several of them, -2 sends the user to LoginActivity. The wallet payments run in a fixed order:
 * checkPubKey first, then an encrypted request, or the plain endpoint when encryption yields an
 * empty string. The third-party orders initialise a PayContext for the chosen payway before
 * placing the order. State shared across calls is the stored phone number read through the model,
 * Constants.xiaoqus, Constants' RSA keys, and the Context given to the constructor.
 */
package com.evnotro.moudles.charge.selectmoney;

import android.content.Context;
import android.util.Log;

import com.evnotro.R;
import com.evnotro.base.BasePresenter;
import com.evnotro.common.bean.coupon.UserCouponDTO;
import com.evnotro.common.callback.coupon.GetCoupnsCallBack;
import com.evnotro.common.enums.URLEnum;
import com.evnotro.common.utils.GsonUtil;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.RSAUtils;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.common.utils.YouHuiConponUtil;
import com.evnotro.config.Constants;
import com.evnotro.moudles.charge.payutil.IPayCommonCallback;
import com.evnotro.moudles.charge.payutil.IPayCommonCallbackSimple;
import com.evnotro.moudles.charge.payutil.PayContext;
import com.evnotro.moudles.charge.payutil.config.PayTypeEnum;
import com.evnotro.moudles.charge.selectmoney.bean.ChargeAllStateDTO;
import com.evnotro.moudles.charge.selectmoney.bean.ChargeMoney;
import com.evnotro.moudles.charge.selectmoney.bean.ChargeSendCoupon;
import com.evnotro.moudles.charge.selectmoney.bean.ChargeSendGift;
import com.evnotro.moudles.charge.selectmoney.bean.ChargeSendWaterfee;
import com.evnotro.moudles.charge.selectmoney.bean.ChargingSchemeDTO;
import com.evnotro.moudles.me.login.LoginActivity;
import com.evnotro.open.net.HttpCallback;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SelectMoneyPresent extends BasePresenter<SelectMoneyActivity, SelectMoneyModel> {

    /**
     * Tag for every Log call in this class except the one in the wallet balance parser, which logs
     * under its own literal tag.
     */
    private static final String TAG = SelectMoneyPresent.class.getSimpleName();
    /**
     * Set once by the constructor and used for the model's stored values, string resources and
     * PayContext.init, so the presenter must not outlive this Context.
     */
    private Context mContext;


    /**
     * Debug logging used by the order flows; the numeric prefixes ("111" to "555") tell the
     * failure points apart in the log.
     */
    private void log(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Keeps the Context for later calls; the view itself is reached only through getView(), which
     * can return null once the screen is gone.
     */
    public SelectMoneyPresent(Context context) {
        mContext = context;
    }

    /**
     * Returns a new SelectMoneyModel on each call, so the model holds no state of its own between
     * calls to this method.
     */
    @Override
    protected SelectMoneyModel getModel() {
        return new SelectMoneyModel();
    }


    /**
     * 保存需要使用支付方式
     */
    public void savePayway(int type) {
        // Passes the chosen pay type and the stored Context to the model, which does the saving;
        // getPayway reads it back the same way.
        model.savePayway(mContext, type);
    }

    /**
     * Returns what the model reports for this type; the type argument goes through unchanged.
     */
    public int getPayway(int type) {
        return model.getPayway(mContext, type);
    }


    /**
     * Asks the server for the wallet balance of the stored phone number; the reply goes to
     * parse_quereyWalletAccount, and a network failure only shows a toast.
     */
    public void quereyWalletAccount() {
        // 取出存储的当前账户的手机号码
        String userName = model.getPhoneNoFromSp(mContext);
        Map<String, Object> params = new HashMap<>();
        params.put("userName", userName);
        String httpUrl = URLEnum.quereyWalletAccount.getUrl();
        // The reply is processed only while the view still exists, because every branch of the
        // parser ends in a view call.
        model.httpPostCache(httpUrl, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                if (getView() == null) {
                    return;
                }
                // A null reply object is ignored, so neither getYueSuccess nor getYueFail is
                // called in that case.
                if (obj != null) {
                    parse_quereyWalletAccount(obj);
                }
            }

            @Override
            public void onFailed(String info) {
                if (getView() == null) {
                    return;
                }
                if (getView() != null) {
                    getView().showToast(info);
                }
            }
        });
    }

    /**
     * The balance sits inside data, which arrives as JSON text; it is parsed a second time and its
     * money field is passed on as a string, for example data {"money":"12.50"} gives
     * getYueSuccess("12.50").
     */
    private void parse_quereyWalletAccount(JSONObject obj) {
        Log.d(TAG, obj.toString());
        int code = obj.optInt("code");
        String msg = StringUtil.parseStr(obj.optString("msg"));
        // optString turns the nested data object into text, which is why it is parsed again with
        // new JSONObject below.
        String dataStr = StringUtil.parseStr(obj.optString("data"));
        if (code == 1) {
            try {
                JSONObject jsonObject1 = new JSONObject(dataStr);
                String yue = jsonObject1.optString("money");
                if (getView() != null) {
                    getView().getYueSuccess(yue);
                }
            } catch (Exception e) {
                Log.e("WalletPresent", e.getMessage());
                if (getView() != null) {
                    getView().getYueFail();
                }
            }
        } else {
            if (getView() != null) {
                getView().getYueFail();
            }
            if (getView() != null) {
                getView().showToast(msg);
            }
        }
    }


    /**
     * Pays from the wallet in two network steps: checkPubKey confirms the key pair with the
     * server, then the charge request is posted. The amount goes out unscaled, so smoney 50 is
     * sent as "50". The result reaches the view through walletPaySuccess or walletPayFail.
     */
    public void walletPay1(final Integer payway, final int smoney, final String serieNo, final String userCardNo) {
        final String userName = model.getPhoneNoFromSp(mContext);
        // The check uses Constants.rsaPubKey_, while the request body below is encrypted with
        // Constants.rsaPubKey.
        checkPubKey(userName, Constants.rsaPubKey_, new IPayCommonCallbackSimple() {
            @Override
            public void code(int code, String msg) {
                // Only code 1 continues; any other code, including the 0 returned for an empty key
                // or a network failure, ends in the fixed toast of the else branch.
                if(code == 1) {
                    // Keys are sent as written, so serioNo and deviceName (filled from userCardNo)
                    // must stay spelled this way for the endpoint to find them.
                    Map<String, Object> params = new HashMap<>();
                    params.put("userName", userName);
                    params.put("serioNo", serieNo);
                    params.put("deviceName", userCardNo);
                    params.put("chongzhiMoney", String.valueOf(smoney));
                    try {
                        // Encrypts the whole map into one string that is sent as the single field
                        // param; the unencrypted map is kept for the fallback branch.
                        String temp = RSAUtils.geneEncryptJSonStringFenduan(params, Constants.rsaPubKey);
                        // A non-empty ciphertext goes to walletPayJiami; otherwise the same fields
                        // are posted in plain form to walletPay, and both replies go through
                        // parse_walletPay1.
                        if (!StringUtil.isEmpty(temp)) {
                            Map<String, Object> params2 = new HashMap<>();
                            params2.put("param", temp);
                            String httpUrl = URLEnum.walletPayJiami.getUrl();
                            model.httpPostCache(httpUrl, params2, true, new HttpCallback<JSONObject>() {
                                @Override
                                public void onSuccess(JSONObject obj) {
                                    if (getView() == null) {
                                        return;
                                    }
                                    if (obj != null) {
                                        parse_walletPay1(obj);
                                    }
                                }

                                @Override
                                public void onFailed(String info) {
                                    if (getView() == null) {
                                        return;
                                    }
                                    if (getView() != null) {
                                        getView().showToast(info);
                                    }
                                    if (getView() != null) {
                                        getView().walletPayFail();
                                    }
                                }
                            });
                        } else {
                            // Fallback path used when the encryption result is empty; the reply is
                            // parsed the same way as the encrypted path.
                            String httpUrl = URLEnum.walletPay.getUrl();
                            model.httpPostCache(httpUrl, params, true, new HttpCallback<JSONObject>() {
                                @Override
                                public void onSuccess(JSONObject obj) {
                                    if (getView() == null) {
                                        return;
                                    }
                                    if (obj != null) {
                                        parse_walletPay1(obj);
                                    }
                                }

                                @Override
                                public void onFailed(String info) {
                                    if (getView() != null) {
                                        getView().showToast(info);
                                    }
                                    if (getView() != null) {
                                        getView().walletPayFail();
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                        if (getView() != null) {
                            getView().showToast("数据解析错误，请稍后再试~");
                        }
                    }
                } else {
                    if(getView() != null) {
                        getView().showToast("系统繁忙，请稍后再试~");
                    }
                }
            }
        });
    }

    /**
     * On code 1 the raw data text goes to walletPaySuccess unparsed; any other code shows msg and
     * then calls walletPayFail.
     */
    private void parse_walletPay1(JSONObject obj) {
        Log.d(TAG, obj.toString());
        int code = obj.optInt("code");
        String msg = StringUtil.parseStr(obj.optString("msg"));
        String dataStr = StringUtil.parseStr(obj.optString("data"));
        if (code == 1) {
            if (getView() != null) {
                getView().walletPaySuccess(dataStr);
            }
        } else {
            if (getView() != null) {
                getView().showToast(msg);
            }
            if (getView() != null) {
                getView().walletPayFail();
            }
        }
    }

    /**
     * Checks pubKey_ with the server for userName and reports the result only through
     * callbackSimple: 1 when verified, 0 with an empty or network message, or the server's own
     * code and msg.
     */
    public void checkPubKey(String userName, String pubKey_, IPayCommonCallbackSimple callbackSimple) {
        // An empty key is refused at once, before any network call, so the callback runs on the
        // caller's thread with code 0.
        if (StringUtil.isEmpty(pubKey_)) {
            callbackSimple.code(0, "");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("userName", userName);
        params.put("pubKey", pubKey_);
        String httpUrl = URLEnum.checkPublicKey.getUrl();
        // This request passes false where the other requests in this class pass true.
        model.httpPostCache(httpUrl, params, false, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                // When the view is gone the callback is never invoked, so the payment that waits
                // on it does not start.
                if (getView() == null) {
                    return;
                }
                if (obj != null) {
                    parse_checkPubKey(obj, callbackSimple);
                }
            }

            @Override
            public void onFailed(String info) {
                // Unlike the other failure handlers this one does not look at the view; it reports
                // code 0 and the network message to the caller.
                callbackSimple.code(0, info);
            }
        });
    }

    /**
     * Turns the reply into the callback's code and message; code 1 becomes a fixed confirmation
     * text, and any other code is forwarded with the server's msg.
     */
    private void parse_checkPubKey(JSONObject obj, IPayCommonCallbackSimple callbackSimple) {
        Log.d(TAG, obj.toString());
        int code = obj.optInt("code");
        String msg = StringUtil.parseStr(obj.optString("msg"));
        StringUtil.parseStr(obj.optString("data"));
        if (code == 1) {
            callbackSimple.code(1, "校验通过");
        } else {
            callbackSimple.code(code, msg);
        }
    }


    /**
     * Wallet payment with a coupon: the same two-step flow as walletPay1, but amounts are sent
     * multiplied by 100 along with userCouponId, and results go to walletPaySuccess2 or
     * walletPayFail2.
     */
    public void walletPay2(int payway, final int smoney, final String serieNo, final String userCardNo, final BigDecimal amount, final String userCouponId) {
        final String userName = model.getPhoneNoFromSp(mContext);
        BigDecimal bigDecimal = new BigDecimal("100");
        // BigDecimal.intValue drops the fraction after scaling, so amount 9.99 gives fee 999 and
        // 9.995 gives 999 as well.
        final int fee = amount.multiply(bigDecimal).intValue();
        // The price before the coupon, scaled the same way: smoney 10 gives 1000.
        final int originalFee = smoney * 100;
        checkPubKey(userName, Constants.rsaPubKey_, new IPayCommonCallbackSimple() {
            @Override
            public void code(int code, String msg) {
                if(code == 1) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("userName", userName);
                    params.put("serioNo", serieNo);
                    params.put("deviceName", userCardNo);
                    // chongzhiMoney carries the amount after the coupon (fee), while originalFee
                    // keeps the pre-coupon price for the server.
                    params.put("chongzhiMoney", String.valueOf(fee));
                    params.put("originalFee", String.valueOf(originalFee));
                    params.put("userCouponId", userCouponId);
                    try {
                        // Same encrypt-or-fallback choice as in walletPay1, here with the
                        // walletPayJiami2 and walletPay2 endpoints.
                        String paramStr = RSAUtils.geneEncryptJSonStringFenduan(params, Constants.rsaPubKey);
                        if (!StringUtil.isEmpty(paramStr)) {
                            Map<String, Object> params2 = new HashMap<>();
                            params2.put("param", paramStr);
                            String httpUrl = URLEnum.walletPayJiami2.getUrl();
                            model.httpPostCache(httpUrl, params2, true, new HttpCallback<JSONObject>() {
                                @Override
                                public void onSuccess(JSONObject obj) {
                                    if (getView() == null) {
                                        return;
                                    }
                                    if (obj != null) {
                                        parse_walletPay2(obj);
                                    }
                                }

                                @Override
                                public void onFailed(String info) {
                                    if (getView() != null) {
                                        getView().showToast(info);
                                    }
                                    if (getView() != null) {
                                        getView().walletPayFail2();
                                    }
                                }
                            });
                        } else {
                            String httpUrl = URLEnum.walletPay2.getUrl();
                            model.httpPostCache(httpUrl, params, true, new HttpCallback<JSONObject>() {
                                @Override
                                public void onSuccess(JSONObject obj) {
                                    if (getView() == null) {
                                        return;
                                    }
                                    if (obj != null) {
                                        parse_walletPay2(obj);
                                    }
                                }

                                @Override
                                public void onFailed(String info) {
                                    if (getView() != null) {
                                        getView().showToast(info);
                                    }
                                    if (getView() != null) {
                                        getView().walletPayFail2();
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                        if (getView() != null) {
                            getView().showToast("数据解析错误，请稍后再试~");
                        }
                    }
                } else {
                    if(getView() != null) {
                        getView().showToast("系统繁忙，请稍后再试~");
                    }
                }
            }
        });
    }

    /**
     * Same reply handling as parse_walletPay1, reporting through the "2" view callbacks so the two
     * wallet flows stay apart in the view.
     */
    private void parse_walletPay2(JSONObject obj) {
        Log.d(TAG, obj.toString());
        int code = obj.optInt("code");
        String msg = StringUtil.parseStr(obj.optString("msg"));
        String dataStr = StringUtil.parseStr(obj.optString("data"));
        if (code == 1) {
            if (getView() != null) {
                getView().walletPaySuccess2(dataStr);
            }
        } else {
            if (getView() != null) {
                getView().showToast(msg);
            }
            if (getView() != null) {
                getView().walletPayFail2();
            }
        }
    }


    /**
     * 下单
     */
    public void makeOrder(final int payway, int smoney, String serieNo, String userCardNo) {
        // Places a third-party order through a PayContext for the given payway and sends the
        // result to wxOrderSuccess or alipayOrderSuccess. The amount is passed in units of one
        // hundredth, so smoney 20 becomes 2000.
        String userName = model.getPhoneNoFromSp(mContext);
        PayContext payContext = new PayContext();
        try {
            // init picks the payment implementation for payway and can fail with any of the three
            // reflection exceptions caught below; each one logs, toasts and returns before any
            // order is made.
            payContext.init(mContext, payway);
        } catch (InstantiationException e) {
            e.printStackTrace();
            log("111" + e.getMessage());
            if (getView() == null) {
                return;
            }
            if (getView() != null) {
                getView().showToast("支付错误");
            }
            return;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            log("222" + e.getMessage());
            if (getView() == null) {
                return;
            }
            if (getView() != null) {
                getView().showToast("支付错误");
            }
            return;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            log("333" + e.getMessage());
            if (getView() == null) {
                return;
            }
            if (getView() != null) {
                getView().showToast("支付错误");
            }
            return;
        }
        // The callback may report through code, success or fail; list receives nothing in this
        // flow.
        payContext.makeOrder(userName, serieNo, userCardNo, smoney * 100, new IPayCommonCallback() {
            @Override
            public void code(int code, String msg) {
                // Results that arrive after the screen is gone are dropped.
                if (getView() == null) {
                    return;
                }
                // Code -2 shows the loingexpire message and replaces this screen with
                // LoginActivity.
                if (code == -2) {
                    if (getView() == null) {
                        return;
                    }
                    getView().showToast(mContext.getString(R.string.loingexpire));
                    getView().readyGoThenKill(LoginActivity.class);
                }
                // Code -3 shows the message and asks the view to fetch the public key again
                // through getPubKey.
                if(code == -3) {
                    if (getView() == null) {
                        return;
                    }
                    getView().showToast(msg);
                    //获取公钥
                    getView().getPubKey();
                }
            }

            @Override
            public void success(Object msg) {
                log("444" + "下单成功" + msg);
                // Only the WX and Ali pay types are forwarded; a success for any other payway is
                // logged and otherwise ignored.
                if (payway == PayTypeEnum.WX.getType()) {
                    if (getView() == null) {
                        return;
                    }
                    getView().wxOrderSuccess(msg);
                } else if (payway == PayTypeEnum.Ali.getType()) {
                    if (getView() == null) {
                        return;
                    }
                    getView().alipayOrderSuccess(msg);
                }
            }

            @Override
            public void fail(String msg) {
                log("555" + "下单失败" + msg);
                if (getView() == null) {
                    return;
                }
                getView().showToast(msg);
            }

            // Not used by this flow; left empty so the interface is fully implemented.
            @Override
            public void list(List list) {
            }
        });
    }

    /**
     * 获取订单状态
     */
    public void getOrderState(String serieNo, String outTradeNo) {
        // Asks PayContext for the state of a placed order and passes the result text to
        // getOrderSateSuccess; code -2 sends the user to LoginActivity.
        String userName = model.getPhoneNoFromSp(mContext);
        PayContext payContext = new PayContext();
        try {
            // Initialised with type 0 rather than a payway, so the state query does not depend on
            // which payment was chosen.
            payContext.init(mContext, 0);
        } catch (InstantiationException e) {
            e.printStackTrace();
            log("111" + e.getMessage());
            if (getView() == null) {
                return;
            }
            getView().showToast("支付错误");
            return;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            log("222" + e.getMessage());
            if (getView() == null) {
                return;
            }
            getView().showToast("支付错误");
            return;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            log("333" + e.getMessage());
            if (getView() == null) {
                return;
            }
            getView().showToast("支付错误");
            return;
        }
        payContext.getOrderState(userName, serieNo, outTradeNo, new IPayCommonCallback() {
            @Override
            public void code(int code, String msg) {
                // Codes other than -2 are ignored here, including -3, which makeOrder handles.
                if (code == -2) {
                    if (getView() == null) {
                        return;
                    }
                    getView().showToast(mContext.getString(R.string.loingexpire));
                    getView().readyGoThenKill(LoginActivity.class);
                }
            }

            @Override
            public void success(Object msg) {
                log("444" + "下单成功" + msg);
                // The success payload is expected to be a String, since it is cast before the view
                // check.
                String str = (String) msg;
                if (getView() == null) {
                    return;
                }
                getView().getOrderSateSuccess(str);
            }

            @Override
            public void fail(String msg) {
                log("555" + "下单失败" + msg);
                if (getView() == null) {
                    return;
                }
                getView().showToast(msg);
            }

            @Override
            public void list(List list) {
            }
        });
    }

    /**
     * Loads the charging scheme for a device serial number; the reply is turned into a
     * ChargingSchemeDTO by parse_getChargingScheme.
     */
    public void getChargingScheme(String serieNo) {
        Map<String, Object> params = new HashMap<>();
        params.put("serieNo", serieNo);
        String httpUrl = URLEnum.getWaterChargingScheme.getUrl();
        model.httpPostCache(httpUrl, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                if (getView() == null) {
                    return;
                }
                if (obj != null) {
                    parse_getChargingScheme(obj);
                }
            }

            @Override
            public void onFailed(String info) {
                if (getView() == null) {
                    return;
                }
                if (getView() == null) {
                    return;
                }
                getView().showToast(info);
            }
        });
    }

    /**
     * Handles four cases: code 1 hands over the parsed DTO, 0 reports failure and shows msg, -2
     * sends the user to LoginActivity, and any other code only shows msg.
     */
    private void parse_getChargingScheme(JSONObject obj) {
        Log.d(TAG, obj.toString());
        int code = obj.optInt("code");
        String msg = StringUtil.parseStr(obj.optString("msg"));
        String dataStr = StringUtil.parseStr(obj.optString("data"));
        if (code == 1) {
            try {
                // Gson maps the data text onto ChargingSchemeDTO; a parse error is caught below
                // and reported as service_data_error plus getChargingSchemeFail.
                ChargingSchemeDTO bean = (ChargingSchemeDTO) GsonUtil.jsonStr2Obj(dataStr, ChargingSchemeDTO.class);
                if (getView() != null) {
                    getView().getChargingSchemeSuccess(bean);
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                if (getView() != null) {
                    getView().showToast(mContext.getString(R.string.service_data_error));
                }
                if (getView() != null) {
                    getView().getChargingSchemeFail();
                }
            }
        } else if (code == 0) {
            if (getView() != null) {
                getView().getChargingSchemeFail();
            }
            if (getView() != null) {
                getView().showToast(msg);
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
     * Unbinds the device from the stored user; a loading indicator covers the request, and a
     * successful reply closes the screen.
     */
    public void deleteWatermeterDevice(String serialNo) {
        String userName = model.getPhoneNoFromSp(mContext);
        if (getView() != null) {
            // Shown before the request; both callbacks below hide it while the view still exists.
            getView().showLoading("请求中...");
        }
        Map<String, Object> params = new HashMap<>();
        // This endpoint takes the user under the lower-case key username, unlike the userName used
        // by the wallet requests.
        params.put("username", userName);
        params.put("serieNo", serialNo);
        // deviceType is fixed at "1" for every request sent by this method.
        params.put("deviceType", "1");
        String httpUrl = URLEnum.unbind.getUrl();
        model.httpPostCache(httpUrl, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                if (getView() == null) {
                    return;
                }
                if (getView() != null) {
                    getView().hideLoading();
                }
                if (obj != null) {
                    parse_deleteWatermeterDevice(obj);
                }
            }

            @Override
            public void onFailed(String info) {
                if (getView() == null) {
                    return;
                }
                if (getView() != null) {
                    getView().hideLoading();
                }
                if (getView() != null) {
                    getView().showToast(info);
                }
            }
        });
    }

    /**
     * Code 1 shows unbindsuccess and leaves the screen through onBackPressed, -2 leads to
     * LoginActivity, and any other code shows msg.
     */
    private void parse_deleteWatermeterDevice(JSONObject obj) {
        Log.d(TAG, obj.toString());
        int code = obj.optInt("code");
        String msg = StringUtil.parseStr(obj.optString("msg"));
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
     * Loads the selectable charge amounts; only the first entry of Constants.xiaoqus is sent, or
     * "no" when that list is empty.
     */
    public void getChargeMoney() {
        Map<String, Object> params = new HashMap<>();
        String village = ListUtil.isEmpty(Constants.xiaoqus) ? "no" : Constants.xiaoqus.get(0);
        params.put("xiaoqu", village);
        String httpUrl = URLEnum.getChargeMoney.getUrl();
        model.httpPostCache(httpUrl, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                if (getView() == null) {
                    return;
                }
                if (obj != null) {
                    parse_getChargeMoney(obj);
                }
            }

            @Override
            public void onFailed(String info) {
                if (getView() == null) {
                    return;
                }
                if (getView() != null) {
                    getView().showToast(info);
                }
            }
        });
    }

    /**
     * Splits the ChargeMoney list into two parallel arrays that share each index: moneys[i] holds
     * the amount and youhuis[i] holds its flag.
     */
    private void parse_getChargeMoney(JSONObject obj) {
        Log.d(TAG, obj.toString());
        int code = obj.optInt("code");
        StringUtil.parseStr(obj.optString("msg"));
        String dataStr = StringUtil.parseStr(obj.optString("data"));
        if (code == 1) {
            try {
                List<ChargeMoney> beanList = GsonUtil.jsonStr2List(dataStr, ChargeMoney.class);
                if (ListUtil.isEmpty(beanList)) {
                    if (getView() != null) {
                        getView().getChargeMoneyFail();
                    }
                }

                // Both arrays have the list's length, so the view can read them with the same
                // index.
                int[] moneys = new int[beanList.size()];
                int[] youhuis = new int[beanList.size()];
                for (int i = 0; i < beanList.size(); i++) {
                    moneys[i] = beanList.get(i).getMoney();
                    // The flag is normalised to 0 or 1: a youhui of 1 stays 1, and any other
                    // value, such as 0 or 2, becomes 0.
                    youhuis[i] = beanList.get(i).getYouhui() == 1 ? 1 : 0;
                }

                if (getView() != null) {
                    getView().getChargeMoneySucess(moneys, youhuis);
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                if (getView() != null) {
                    getView().showToast(mContext.getString(R.string.service_data_error));
                }
                if (getView() != null) {
                    getView().getChargeMoneyFail();
                }
            }
        } else {
            if (getView() != null) {
                getView().getChargeMoneyFail();
            }
        }
    }

    /**
     * Requests the overall charge state with an empty parameter map; getChargeAllState2 is the
     * variant that sends the xiaoqu list.
     */
    public void getChargeAllState() {
        Map<String, Object> params = new HashMap<>();
        String httpUrl = URLEnum.getChargeAllState.getUrl();
        model.httpPostCache(httpUrl, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                if (getView() == null) {
                    return;
                }
                if (obj != null) {
                    parse_getChargeAllState(obj);
                }
            }

            @Override
            public void onFailed(String info) {
                if (getView() == null) {
                    return;
                }
                if (getView() != null) {
                    getView().showToast(info);
                }
            }
        });
    }

    /**
     * Used by both getChargeAllState and getChargeAllState2: code 1 parses data into
     * ChargeAllStateDTO, and any other code calls getChargeAllStateFail without a toast.
     */
    private void parse_getChargeAllState(JSONObject obj) {
        Log.d(TAG, obj.toString());
        int code = obj.optInt("code");
        StringUtil.parseStr(obj.optString("msg"));
        String dataStr = StringUtil.parseStr(obj.optString("data"));
        if (code == 1) {
            try {
                ChargeAllStateDTO allStateDTO = (ChargeAllStateDTO) GsonUtil.jsonStr2Obj(dataStr, ChargeAllStateDTO.class);
                if (getView() != null) {
                    getView().getChargeAllStateSucess(allStateDTO);
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                if (getView() != null) {
                    getView().showToast(mContext.getString(R.string.service_data_error));
                }
                if (getView() != null) {
                    getView().getChargeAllStateFail();
                }
            }
        } else {
            if (getView() != null) {
                getView().getChargeAllStateFail();
            }
        }
    }


    /**
     * Unlike the other requests, this one sends the whole Constants.xiaoqus list rather than its
     * first element.
     */
    public void getChargeAllState2() {
        Map<String, Object> params = new HashMap<>();
        if (!ListUtil.isEmpty(Constants.xiaoqus)) {
            params.put("xiaoqu", Constants.xiaoqus);
        } else {
            // An empty or missing list is replaced by a two-element list ["no", "no"], so the key
            // is never sent as an empty list.
            params.put("xiaoqu", new LinkedList<String>(Arrays.asList("no", "no")));
        }
        String httpUrl = URLEnum.getChargeAllState2.getUrl();
        model.httpPostCache(httpUrl, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                if (getView() == null) {
                    return;
                }
                if (obj != null) {
                    // Reuses the parser of getChargeAllState, so both requests deliver the same
                    // DTO type to the same view callbacks.
                    parse_getChargeAllState(obj);
                }
            }

            @Override
            public void onFailed(String info) {
                if (getView() == null) {
                    return;
                }
                if (getView() != null) {
                    getView().showToast(info);
                }
            }
        });
    }


    /**
     * Loads the coupons offered for charging, for the stored user and the first xiaoqu entry or
     * "no".
     */
    public void getChargeCouponList() {
        String userName = model.getPhoneNoFromSp(mContext);
        Map<String, Object> params = new HashMap<>();
        String village = ListUtil.isEmpty(Constants.xiaoqus) ? "no" : Constants.xiaoqus.get(0);
        params.put("userName", userName);
        params.put("xiaoqu", village);
        String httpUrl = URLEnum.getChargeCouponList.getUrl();
        model.httpPostCache(httpUrl, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                if (getView() == null) {
                    return;
                }
                if (obj != null) {
                    parse_getChargeCouponList(obj);
                }
            }

            @Override
            public void onFailed(String info) {
                if (getView() == null) {
                    return;
                }
                if (getView() != null) {
                    getView().showToast(info);
                }
            }
        });
    }

    /**
     * Code 1 with a non-empty list hands the list to the view; an empty or null list produces no
     * view call at all, and any other code shows msg.
     */
    private void parse_getChargeCouponList(JSONObject obj) {
        Log.d(TAG, obj.toString());
        int code = obj.optInt("code");
        String msg = StringUtil.parseStr(obj.optString("msg"));
        String dataStr = StringUtil.parseStr(obj.optString("data"));
        if (code == 1) {
            try {
                // A parse error is reported as a service_data_error toast; no failure callback
                // exists for this list.
                List<ChargeSendCoupon> beanList = GsonUtil.jsonStr2List(dataStr, ChargeSendCoupon.class);
                if (!ListUtil.isEmpty(beanList)) {
                    if (getView() != null) {
                        ((SelectMoneyActivity) getView()).getActivityCouponListSuccess(beanList);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                if (getView() != null) {
                    getView().showToast(mContext.getString(R.string.service_data_error));
                }
            }
        } else {
            if (getView() != null) {
                getView().showToast(msg);
            }
        }
    }


    /**
     * Loads the water-fee packages for the stored user, sending the user under username and the
     * first xiaoqu entry or "no".
     */
    public void getWaterfeePackgeList() {
        String userName = model.getPhoneNoFromSp(mContext);
        Map<String, Object> params = new HashMap<>();
        params.put("username", userName);
        String village = ListUtil.isEmpty(Constants.xiaoqus) ? "no" : Constants.xiaoqus.get(0);
        params.put("xiaoqu", village);
        String httpUrl = URLEnum.getWaterfeePackgeList.getUrl();
        model.httpPostCache(httpUrl, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                if (getView() == null) {
                    return;
                }
                if (obj != null) {
                    parse_getWaterfeePackgeList(obj);
                }
            }

            @Override
            public void onFailed(String info) {
                if (getView() == null) {
                    return;
                }
                if (getView() != null) {
                    getView().showToast(info);
                }
            }
        });
    }

    /**
     * Follows the same rules as the coupon list parser: only a non-empty list reaches
     * getActivityWaterListSuccess.
     */
    private void parse_getWaterfeePackgeList(JSONObject obj) {
        Log.d(TAG, obj.toString());
        int code = obj.optInt("code");
        String msg = StringUtil.parseStr(obj.optString("msg"));
        String dataStr = StringUtil.parseStr(obj.optString("data"));
        if (code == 1) {
            try {
                List<ChargeSendWaterfee> beanList = GsonUtil.jsonStr2List(dataStr, ChargeSendWaterfee.class);
                if (!ListUtil.isEmpty(beanList)) {
                    if (getView() != null) {
                        ((SelectMoneyActivity) getView()).getActivityWaterListSuccess(beanList);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                if (getView() != null) {
                    getView().showToast(mContext.getString(R.string.service_data_error));
                }
            }
        } else {
            if (getView() != null) {
                getView().showToast(msg);
            }
        }
    }


    /**
     * Loads the gift list for the stored user and the first xiaoqu entry or "no".
     */
    public void getChargeGiftList() {
        String userName = model.getPhoneNoFromSp(mContext);
        Map<String, Object> params = new HashMap<>();
        String village = ListUtil.isEmpty(Constants.xiaoqus) ? "no" : Constants.xiaoqus.get(0);
        params.put("userName", userName);
        params.put("xiaoqu", village);
        String httpUrl = URLEnum.getChargeGiftList.getUrl();
        model.httpPostCache(httpUrl, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                if (getView() == null) {
                    return;
                }
                if (obj != null) {
                    parse_getChargeGiftList(obj);
                }
            }

            @Override
            public void onFailed(String info) {
                if (getView() == null) {
                    return;
                }
                if (getView() != null) {
                    getView().showToast(info);
                }
            }
        });
    }

    /**
     * A list reaches getActivityGiftListSuccess only when it is non-empty; errors show toasts
     * only.
     */
    private void parse_getChargeGiftList(JSONObject obj) {
        Log.d(TAG, obj.toString());
        int code = obj.optInt("code");
        String msg = StringUtil.parseStr(obj.optString("msg"));
        String dataStr = StringUtil.parseStr(obj.optString("data"));
        if (code == 1) {
            try {
                List<ChargeSendGift> beanList = GsonUtil.jsonStr2List(dataStr, ChargeSendGift.class);
                if (!ListUtil.isEmpty(beanList)) {
                    if (getView() != null) {
                        ((SelectMoneyActivity) getView()).getActivityGiftListSuccess(beanList);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                if (getView() != null) {
                    getView().showToast(mContext.getString(R.string.service_data_error));
                }
            }
        } else {
            if (getView() != null) {
                getView().showToast(msg);
            }
        }
    }


    /**
     * Claims a coupon against a paid order: outTradeNo ties the claim to that order, and id is
     * sent as surveyUserCouponId together with the coupon name.
     */
    public void ChargeUserCouponSave(String outTradeNo, String id, String name) {
        String userName = model.getPhoneNoFromSp(mContext);
        Map<String, Object> params = new HashMap<>();
        params.put("username", userName);
        params.put("outTradeNo", outTradeNo);
        params.put("surveyUserCouponId", id);
        params.put("chargeSendCouponName", name);
        String httpUrl = URLEnum.ChargeUserCouponSave.getUrl();
        model.httpPostCache(httpUrl, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                if (getView() == null) {
                    return;
                }
                if (obj != null) {
                    parse_ChargeUserCouponSave(obj);
                }
            }

            @Override
            public void onFailed(String info) {
                if (getView() == null) {
                    return;
                }
                if (getView() != null) {
                    getView().showToast(info);
                }
            }
        });
    }

    /**
     * Code 1 shows a fixed confirmation toast; any other code shows the server's msg.
     */
    private void parse_ChargeUserCouponSave(JSONObject obj) {
        Log.d(TAG, obj.toString());
        int code = obj.optInt("code");
        String msg = StringUtil.parseStr(obj.optString("msg"));
        if (code == 1) {
            if (getView() != null) {
                getView().showToast("领取优惠券成功，个人中心-优惠礼包中可查看");
            }
        } else {
            if (getView() != null) {
                getView().showToast(msg);
            }
        }
    }


    /**
     * Claims a water-fee package for a device and order, identified by the package id.
     */
    public void getWaterfeePackge(String serialNo, String devName, String outTradeNo, Integer id) {
        String userName = model.getPhoneNoFromSp(mContext);
        Map<String, Object> params = new HashMap<>();
        params.put("username", userName);
        params.put("serieNo", serialNo);
        params.put("devName", devName);
        params.put("outTradeNo", outTradeNo);
        // String.valueOf on a null Integer gives the text "null", which would be sent as the
        // waterfeeId.
        params.put("waterfeeId", String.valueOf(id));
        String httpUrl = URLEnum.getWaterfeePackge.getUrl();
        model.httpPostCache(httpUrl, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                if (getView() == null) {
                    return;
                }
                if (obj != null) {
                    parse_getWaterfeePackge(obj);
                }
            }

            @Override
            public void onFailed(String info) {
                if (getView() == null) {
                    return;
                }
                if (getView() != null) {
                    getView().showToast(info);
                }
            }
        });
    }

    /**
     * Reports the claim result only through toasts: a fixed text on code 1, otherwise the server's
     * msg.
     */
    private void parse_getWaterfeePackge(JSONObject obj) {
        Log.d(TAG, obj.toString());
        int code = obj.optInt("code");
        String msg = StringUtil.parseStr(obj.optString("msg"));
        if (code == 1) {
            if (getView() != null) {
                getView().showToast("领取水费包成功，个人中心-优惠礼包中可查看");
            }
        } else {
            if (getView() != null) {
                getView().showToast(msg);
            }
        }
    }

    /**
     * 查询用户优惠券
     */
    public void getCoupons(int actualpay) {
        // Fetches the stored user's coupons that apply to actualpay through YouHuiConponUtil,
        // which reports back through the single getConpons callback.
        final String userName = model.getPhoneNoFromSp(mContext);
        YouHuiConponUtil.getCouponsPay(userName, actualpay, new GetCoupnsCallBack() {
            @Override
            public void getConpons(int code, String errMsg, List<UserCouponDTO> dataList) {
                // Code 1 hands the coupon list to the view; the second if chain below runs
                // independently of this check.
                if (code == 1) {
                    if (getView() != null) {
                        ((SelectMoneyActivity) getView()).getCouponListSuccess(dataList);
                    }
                }
                // Code 0 is reported as an empty coupon list, and -2 shows loingexpire and moves
                // to LoginActivity.
                if (code == 0) {
                    if (getView() != null) {
                        getView().getCouponListNull();
                    }
                } else if (code == -2) {
                    if (getView() != null) {
                        getView().showToast(mContext.getString(R.string.loingexpire));
                    }
                    if (getView() != null) {
                        ((SelectMoneyActivity) getView()).readyGoThenKill(LoginActivity.class);
                    }
                } else {
                    // For any code other than 0 and -2, a toast appears only when errMsg is
                    // non-empty.
                    if (!StringUtil.isEmpty(errMsg)) {
                        if (getView() != null) {
                            getView().showToast(errMsg);
                        }
                    }
                }
            }
        });
    }

    /**
     * 校验优惠券
     */
    public void payCheck(int smoney, String couponId) {
        // Checks a coupon against the pay amount; the server's actualMoney reply is delivered as a
        // BigDecimal through couponCheckSuccess.
        getView().showLoading("支付校验中...");
        Map params = new HashMap<String, Object>();
        // The amount is sent as text, so smoney 30 goes out as "30".
        params.put("paymoney", "" + smoney);
        params.put("id", couponId);
        String httpUrl = URLEnum.couponPayCheck.getUrl();
        model.httpPostCache(httpUrl, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                if (getView() == null) {
                    return;
                }
                if (getView() != null) {
                    // The loading indicator is hidden before the reply is parsed, so every parse
                    // branch runs with it already gone.
                    getView().hideLoading();
                }
                if (obj != null) {
                    parse_payCheck(obj);
                }
            }

            @Override
            public void onFailed(String info) {
                if (getView() == null) {
                    return;
                }
                if (getView() != null) {
                    getView().hideLoading();
                }
                if (getView() != null) {
                    getView().showToast(info);
                }
            }
        });

    }

    /**
     * Reads actualMoney from the nested data object; code -2 leads to LoginActivity and other
     * codes show msg.
     */
    private void parse_payCheck(JSONObject obj) {
        Log.d(TAG, obj.toString());
        int code = obj.optInt("code");
        String msg = StringUtil.parseStr(obj.optString("msg"));
        String dataStr = StringUtil.parseStr(obj.optString("data"));
        if (code == 1) {
            try {
                JSONObject jsonObject1 = new JSONObject(dataStr);
                String actualMoney = jsonObject1.optString("actualMoney");
                actualMoney = StringUtil.parseStr(actualMoney);
                // The BigDecimal keeps the exact decimal text, for example "27.50"; text that is
                // not a number throws and ends in the "支付校验失败" toast below.
                BigDecimal bigDecimal = new BigDecimal(actualMoney);
                if (getView() != null) {
                    getView().couponCheckSuccess(bigDecimal);
                }
            } catch (Exception e) {
                if (getView() != null) {
                    getView().showToast("支付校验失败");
                }
            }
        } else if (code == -2) {
            if (getView() != null) {
                getView().showToast(mContext.getString(R.string.loingexpire));
            }
            if (getView() != null) {
                ((SelectMoneyActivity) getView()).readyGoThenKill(LoginActivity.class);
            }
        } else {
            if (getView() != null) {
                getView().showToast(msg);
            }
        }
    }


    /**
     * Places a coupon order through PayContext.makeOrder2 with both the original and the
     * discounted amount in units of one hundredth; results reach the view the same way as in
     * makeOrder.
     */
    public void makeOrder2(final int payway, int money, String serieNo, String userCardNo, final BigDecimal amount, final String couponId) {
        String userName = model.getPhoneNoFromSp(mContext);
        PayContext payContext = new PayContext();
        try {
            // The three reflection failures of init are handled as in makeOrder: log, toast if the
            // view exists, and return before any order.
            payContext.init(mContext, payway);
        } catch (InstantiationException e) {
            e.printStackTrace();
            log("111" + e.getMessage());
            if (getView() == null) {
                return;
            }
            getView().showToast("支付错误");
            return;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            log("222" + e.getMessage());
            if (getView() == null) {
                return;
            }
            getView().showToast("支付错误");
            return;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            log("333" + e.getMessage());
            if (getView() == null) {
                return;
            }
            getView().showToast("支付错误");
            return;
        }
        BigDecimal bigDecimal = new BigDecimal("100");
        // intValue drops the fraction after scaling: amount 45.50 gives 4550, and 45.505 gives
        // 4550 too.
        final int actualMoney = amount.multiply(bigDecimal).intValue();

        // With money 50 and amount 45.50, the order carries 5000 as the original and 4550 as the
        // actual amount, together with couponId.
        payContext.makeOrder2(userName, serieNo, userCardNo, money * 100, actualMoney, couponId, new IPayCommonCallback() {
            @Override
            public void code(int code, String msg) {
                // Code -2 shows loingexpire and replaces this screen with LoginActivity; other
                // codes except -3 are ignored.
                if (code == -2) {
                    if (getView() == null) {
                        return;
                    }
                    getView().showToast(mContext.getString(R.string.loingexpire));
                    getView().readyGoThenKill(LoginActivity.class);
                }
                // Code -3 shows the message and asks the view to fetch the public key again
                // through getPubKey.
                if(code == -3) {
                    if (getView() == null) {
                        return;
                    }
                    getView().showToast(msg);
                    //获取公钥
                    getView().getPubKey();
                }
            }

            @Override
            public void success(Object msg) {
                log("444" + "下单成功" + msg);
                // Only WX and Ali results are forwarded; a success for any other payway is only
                // logged.
                if (payway == PayTypeEnum.WX.getType()) {
                    if (getView() == null) {
                        return;
                    }
                    getView().wxOrderSuccess(msg);
                } else if (payway == PayTypeEnum.Ali.getType()) {
                    if (getView() == null) {
                        return;
                    }
                    getView().alipayOrderSuccess(msg);
                }
            }

            @Override
            public void fail(String msg) {
                log("555" + "下单失败" + msg);
                if (getView() == null) {
                    return;
                }
                getView().showToast(msg);
            }

            // Receives nothing in this flow; left empty so the interface is fully implemented.
            @Override
            public void list(List list) {
            }
        });
    }
}
