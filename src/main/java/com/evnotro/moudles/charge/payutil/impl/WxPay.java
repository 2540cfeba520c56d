/*
 * Places WeChat payment orders on top of BasePay's shared key check, request and query helpers.
 * Each of the three order methods first calls checkPubKey. Only a code of 1 lets it build the
 * order fields, RSA-encrypt them into one param value and post them to an encrypted endpoint, or
 * post the plain fields to the unencrypted endpoint when encryption returns an empty string.
 * Replies are decoded into an OrderWxRespDTO and handed to success after code(1, msg). A rejected
 * key check ends in code -3.
 */
package com.evnotro.moudles.charge.payutil.impl;

import android.util.Log;

import com.evnotro.common.enums.URLEnum;
import com.evnotro.common.utils.GsonUtil;
import com.evnotro.common.utils.RSAUtils;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.common.utils.datacollect.DataCollectNetUtil;
import com.evnotro.config.Constants;
import com.evnotro.moudles.charge.payutil.IPayCommonCallback;
import com.evnotro.moudles.charge.payutil.IPayCommonCallbackSimple;
import com.evnotro.moudles.charge.payutil.PayType;
import com.evnotro.moudles.charge.payutil.bean.OrderWxRespDTO;
import com.evnotro.open.net.HttpCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//微信支付
@PayType(1)
public class WxPay extends BasePay {

    /**
     * BasePay's TAG and log are private and not visible here, so this class declares its own pair.
     */
    private static final String TAG = "WxPay";

    private void log(String objStr) {
        Log.d(TAG, objStr);
    }

    // --------------------------------------------------下单接口--------------------------------------------------
    @Override
    public void makeOrder(String userName, String serioNo, String deviceName, int chongzhiMoney, IPayCommonCallback iPayCommonCallback) {
        log("微信支付-下单");
        //首先检验秘钥是不是有效
        String publicKey = Constants.rsaPubKey_;
        // rsaPubKey_ is what the server is asked to validate. rsaPubKey, captured as final by the
        // callback, is what encrypts the order fields.
        final String publicKey2 = Constants.rsaPubKey;
        // The order fields are assembled only inside the callback, so nothing is built or sent
        // when the key check does not return 1.
        checkPubKey(userName, publicKey, new IPayCommonCallbackSimple() {
            @Override
            public void code(int code, String msg) {
                if (code == 1) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("userName", userName);
                    params.put("serioNo", serioNo);
                    params.put("deviceName", deviceName);
                    // The amount is sent as a string, so 500 becomes "500".
                    params.put("chongzhiMoney", String.valueOf(chongzhiMoney));

                    try {
                        // Encryption covers the whole map. If it returns an empty string, the
                        // request goes to wxOrder unencrypted instead of to wxOrderJiami.
                        String paramrss = RSAUtils.geneEncryptJSonStringFenduan(params, publicKey2);
                        if (!StringUtil.isEmpty(paramrss)) {//加密情况
                            final Map<String, Object> params2 = new HashMap<>();
                            params2.put("param", paramrss);

                            // The encrypted endpoint receives only the param field. Both branches
                            // hand the reply to parse_makeOrder.
                            httpPostCache(URLEnum.wxOrderJiami.getUrl(), params2, true, new HttpCallback<JSONObject>() {

                                @Override
                                public void onFailed(String msg) {
                                    iPayCommonCallback.fail(msg);
                                }

                                @Override
                                public void onSuccess(JSONObject obj) {
                                    if (obj != null) {
                                        parse_makeOrder(obj, iPayCommonCallback);
                                    }
                                }
                            });
                        } else {//非加密情况
                            httpPostCache(URLEnum.wxOrder.getUrl(), params, true, new HttpCallback<JSONObject>() {

                                @Override
                                public void onFailed(String msg) {
                                    iPayCommonCallback.fail(msg);
                                }

                                @Override
                                public void onSuccess(JSONObject obj) {
                                    if (obj != null) {
                                        parse_makeOrder(obj, iPayCommonCallback);
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Exceptions thrown while encrypting or starting the request are reported
                        // through fail alone, with no code call.
                        Log.e(TAG, e.getMessage());
                        iPayCommonCallback.fail("数据解析错误，请稍后再试~");
                    }
                } else {
                    // Any result from checkPubKey other than 1, including 0 for an empty key or a
                    // network failure, becomes code -3 with a busy message.
                    iPayCommonCallback.code(-3, "系统繁忙，请稍后再试~");
                }
            }
        });
    }

    /**
     * Places an order with a coupon. The amount actually charged travels in chongzhiMoney, and the
     * amount before the discount goes in originalFee. With chongzhiMoney 100 and actualMoney 80,
     * the server receives chongzhiMoney "80" and originalFee "100".
     */
    @Override
    public void makeOrder2(String userName, String serioNo, String deviceName, int chongzhiMoney, int actualMoney, String userCouponId, IPayCommonCallback iPayCommonCallback) {
        log("微信支付-下单2");
        //首先检验秘钥是不是有效
        String publicKey = Constants.rsaPubKey_;
        final String publicKey2 = Constants.rsaPubKey;
        checkPubKey(userName, publicKey, new IPayCommonCallbackSimple() {
            @Override
            public void code(int code, String msg) {
                if (code == 1) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("userName", userName);
                    params.put("serioNo", serioNo);
                    params.put("deviceName", deviceName);
                    params.put("chongzhiMoney", String.valueOf(actualMoney));
                    params.put("originalFee", String.valueOf(chongzhiMoney));//原来的支付的价格
                    // userCouponId is put into the map unchanged, and HashMap also accepts a null
                    // value here.
                    params.put("userCouponId", userCouponId);//优惠券的编号

                    try {
                        // Makes the same encrypt-or-plain choice as makeOrder, aimed at the
                        // wxOrder2 endpoints.
                        String paramrss = RSAUtils.geneEncryptJSonStringFenduan(params, publicKey2);
                        if (!StringUtil.isEmpty(paramrss)) {//加密情况
                            final Map<String, Object> params2 = new HashMap<>();
                            params2.put("param", paramrss);

                            httpPostCache(URLEnum.wxOrder2Jiami.getUrl(), params2, true, new HttpCallback<JSONObject>() {

                                @Override
                                public void onFailed(String msg) {
                                    iPayCommonCallback.fail(msg);
                                }

                                @Override
                                public void onSuccess(JSONObject obj) {
                                    if (obj != null) {
                                        parse_makeOrder2(obj, iPayCommonCallback);
                                    }
                                }
                            });
                        } else {//非加密情况
                            httpPostCache(URLEnum.wxOrder2.getUrl(), params, true, new HttpCallback<JSONObject>() {

                                @Override
                                public void onFailed(String msg) {
                                    iPayCommonCallback.fail(msg);
                                }

                                @Override
                                public void onSuccess(JSONObject obj) {
                                    if (obj != null) {
                                        parse_makeOrder2(obj, iPayCommonCallback);
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                        iPayCommonCallback.fail("数据解析错误，请稍后再试~");
                    }
                } else {
                    // As in makeOrder, any result other than 1 from the key check stops the order
                    // here.
                    iPayCommonCallback.code(-3, "系统繁忙，请稍后再试~");
                }
            }
        });
    }

    /**
     * On code 1 the data string goes straight to Gson, with no empty check first. Any exception
     * reports code -1 with the server's msg rather than the exception text, then fail. -2 reports
     * a code only. Other codes report -1, call fail, and send a telemetry event that names the
     * wxOrder path.
     */
    private void parse_makeOrder(JSONObject resultJson, IPayCommonCallback iPayCommonCallback) {
        Log.d(TAG, resultJson.toString());
        int code = resultJson.optInt("code");
        String msg = StringUtil.parseStr(resultJson.optString("msg"));
        String dataStr = StringUtil.parseStr(resultJson.optString("data"));
        if (code == 1) {
            try {
                OrderWxRespDTO order = GsonUtil.jsonStr2Obj(dataStr, OrderWxRespDTO.class);
                iPayCommonCallback.code(1, msg);
                iPayCommonCallback.success(order);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                iPayCommonCallback.code(-1, msg);
                iPayCommonCallback.fail("数据解析错误");
            }
        } else if (code == -2) {
            iPayCommonCallback.code(-2, msg);
        } else {
            iPayCommonCallback.code(-1, msg);
            iPayCommonCallback.fail(msg);
            DataCollectNetUtil.sendEvent(2, "微信下单", 21, msg, "/usercenter/user-charge/pay/wxOrder", "");
        }
    }

    /**
     * Identical to parse_makeOrder, except that the telemetry event names the v1/wxOrder path.
     */
    private void parse_makeOrder2(JSONObject resultJson, IPayCommonCallback iPayCommonCallback) {
        Log.d(TAG, resultJson.toString());
        int code = resultJson.optInt("code");
        String msg = StringUtil.parseStr(resultJson.optString("msg"));
        String dataStr = StringUtil.parseStr(resultJson.optString("data"));
        if (code == 1) {
            try {
                OrderWxRespDTO order = GsonUtil.jsonStr2Obj(dataStr, OrderWxRespDTO.class);
                iPayCommonCallback.code(1, msg);
                iPayCommonCallback.success(order);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                iPayCommonCallback.code(-1, msg);
                iPayCommonCallback.fail("数据解析错误");
            }
        } else if (code == -2) {
            iPayCommonCallback.code(-2, msg);
        } else {
            iPayCommonCallback.code(-1, msg);
            iPayCommonCallback.fail(msg);
            DataCollectNetUtil.sendEvent(2, "微信下单", 21, msg, "/usercenter/user-charge/pay/v1/wxOrder", "");
        }
    }

    // --------------------------------------------------余额充值下单--------------------------------------------------
    @Override
    public void makeOrderWallet(String userName, int chongzhiMoney, IPayCommonCallback iPayCommonCallback) {
        // Places a wallet top-up order using the same key check and encrypt-or-plain flow as
        // makeOrder. Only userName and the amount are sent, to the wallet endpoints, and the log
        // text is the same as makeOrder's.
        log("微信支付-下单");
        //首先检验秘钥是不是有效
        String publicKey = Constants.rsaPubKey_;
        final String publicKey2 = Constants.rsaPubKey;
        checkPubKey(userName, publicKey, new IPayCommonCallbackSimple() {
            @Override
            public void code(int code, String msg) {
                if (code == 1) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("userName", userName);
                    params.put("chongzhiMoney", String.valueOf(chongzhiMoney));

                    try {
                        // An empty encryption result selects wxOrderWallet with the plain map.
                        // Otherwise the request goes to wxOrderJiamiWallet.
                        String paramrss = RSAUtils.geneEncryptJSonStringFenduan(params, publicKey2);
                        if (!StringUtil.isEmpty(paramrss)) {//加密情况
                            final Map<String, Object> params2 = new HashMap<>();
                            params2.put("param", paramrss);

                            httpPostCache(URLEnum.wxOrderJiamiWallet.getUrl(), params2, true, new HttpCallback<JSONObject>() {

                                @Override
                                public void onFailed(String msg) {
                                    iPayCommonCallback.fail(msg);
                                }

                                @Override
                                public void onSuccess(JSONObject obj) {
                                    if (obj != null) {
                                        parse_makeOrderWallet(obj, iPayCommonCallback);
                                    }
                                }
                            });
                        } else {//非加密情况
                            httpPostCache(URLEnum.wxOrderWallet.getUrl(), params, true, new HttpCallback<JSONObject>() {

                                @Override
                                public void onFailed(String msg) {
                                    iPayCommonCallback.fail(msg);
                                }

                                @Override
                                public void onSuccess(JSONObject obj) {
                                    if (obj != null) {
                                        parse_makeOrderWallet(obj, iPayCommonCallback);
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        // As in the other order methods, this exception path calls fail without a
                        // code call.
                        Log.e(TAG, e.getMessage());
                        iPayCommonCallback.fail("数据解析错误，请稍后再试~");
                    }
                } else {
                    iPayCommonCallback.code(-3, "系统繁忙，请稍后再试~");
                }
            }
        });
    }

    /**
     * Decodes the reply into an OrderWxRespDTO the same way as parse_makeOrder, but the final
     * failure branch sends no telemetry.
     */
    private void parse_makeOrderWallet(JSONObject resultJson, IPayCommonCallback iPayCommonCallback) {
        Log.d(TAG, resultJson.toString());
        int code = resultJson.optInt("code");
        String msg = StringUtil.parseStr(resultJson.optString("msg"));
        String dataStr = StringUtil.parseStr(resultJson.optString("data"));
        if (code == 1) {
            try {
                OrderWxRespDTO order = GsonUtil.jsonStr2Obj(dataStr, OrderWxRespDTO.class);
                iPayCommonCallback.code(1, msg);
                iPayCommonCallback.success(order);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                iPayCommonCallback.code(-1, msg);
                iPayCommonCallback.fail("数据解析错误");
            }
        } else if (code == -2) {
            iPayCommonCallback.code(-2, msg);
        } else {
            iPayCommonCallback.code(-1, msg);
            iPayCommonCallback.fail(msg);
        }
    }
}
