/*
 * Places Alipay orders, both charge orders in two variants and wallet top-ups. Each one first runs
 * the inherited key check, then builds a parameter map and tries to encrypt it. If encryption
 * gives a non-empty string, only that string is posted, under "param", to the encrypted endpoint;
 * otherwise the plain map goes to the plain endpoint. Each server reply goes to a matching parse
 * method, which turns the response code into calls on the caller's IPayCommonCallback. The other
 * strategy operations are not overridden here and are inherited from BasePay.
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
import com.evnotro.moudles.charge.payutil.bean.OrderAlipayRespDTO;
import com.evnotro.open.net.HttpCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * StrategyFactory reads the value 2 to map pay type 2 to this class. The value must stay unique
 * among registered strategies, and construction with no arguments must keep working, because
 * create builds this class by reflection.
 */
@PayType(2)
public class AliPay extends BasePay {
    private static final String TAG = "AliPay";

    private void log(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * The interface's productName and price arrive here as deviceName and chongzhiMoney and are
     * sent under those keys. Every later step runs inside the checkPubKey callback, so the caller
     * gets results only after that check reports a code.
     */
    @Override
    public void makeOrder(String userName, String serioNo, String deviceName, int chongzhiMoney,
                          IPayCommonCallback iPayCommonCallback) {
        log("支付宝支付-下单");
        checkPubKey(userName, Constants.rsaPubKey_, new IPayCommonCallbackSimple() {
            @Override
            public void code(int cd, String msg) {
                // Only code 1 from the key check goes on. Any other value is reported to the
                // caller as code -3, and no request is sent.
                if (cd == 1) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("userName", userName);
                    params.put("serioNo", serioNo);
                    params.put("deviceName", deviceName);
                    // The amount goes out as a decimal string; for example, 500 becomes "500".
                    params.put("chongzhiMoney", String.valueOf(chongzhiMoney));
                    try {
                        // Encryption uses Constants.rsaPubKey, which is a different constant from
                        // the rsaPubKey_ given to the key check above.
                        String paramJiami = RSAUtils.geneEncryptJSonStringFenduan(params, Constants.rsaPubKey);
                        // A non-empty result, as judged by StringUtil.isEmpty, selects the
                        // encrypted endpoint, and the whole map is replaced by the single "param"
                        // field. An empty result falls back to sending the plain map.
                        if (!StringUtil.isEmpty(paramJiami)) {
                            Map<String, Object> paramsJiami = new HashMap<>();
                            paramsJiami.put("param", paramJiami);

                            // This encrypted request passes false as the third httpPostCache
                            // argument, while the plain request below passes true.
                            httpPostCache(URLEnum.alipayOrderJiami.getUrl(), paramsJiami,
                                    false, new HttpCallback<JSONObject>() {
                                        @Override
                                        public void onSuccess(JSONObject response) {
                                            // A null response calls no callback method at all, so
                                            // the caller hears nothing back for that request.
                                            if (null != response) {
                                                parse_makeOrder(response,iPayCommonCallback);
                                            }
                                        }

                                        @Override
                                        public void onFailed(String errMsg) {
                                            // A transport failure calls only fail, with the HTTP
                                            // layer's message. Unlike server-side failures in
                                            // parse_makeOrder, no code call comes first.
                                            iPayCommonCallback.fail(errMsg);
                                        }
                                    });
                        } else {
                            // The plain fallback posts the unencrypted map, including userName and
                            // the amount, to alipayOrder.
                            httpPostCache(URLEnum.alipayOrder.getUrl(), params, true, new HttpCallback<JSONObject>() {
                                @Override
                                public void onSuccess(JSONObject object) {
                                    if (null != object) {
                                        parse_makeOrder(object, iPayCommonCallback);
                                    }
                                }

                                @Override
                                public void onFailed(String error) {
                                    iPayCommonCallback.fail(error);
                                }
                            });
                        }

                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                        // Any exception from encryption or from setting up the request ends here.
                        // The caller gets fail with a generic parse-error text and no code call.
                        iPayCommonCallback.fail("数据解析错误，请稍后再试~");
                    }
                } else {
                    // -3 matches the key-string failure code documented in IPayCommonCallback. The
                    // caller gets only this code call and never fail.
                    iPayCommonCallback.code(-3, "系统繁忙，请稍后再试~");
                }
            }
        });
    }

    /**
     * Unlike makeOrder, this variant also sends a coupon id and two amounts. The fourth argument
     * goes out as originalFee and the fifth as chongzhiMoney.
     */
    @Override
    public void makeOrder2(String userName, String serioNo, String deviceName, int chongzhiMoneyVir,int chongzhiMoney,
                           String userCouponId, IPayCommonCallback iPayCommonCallback) {
        log("支付宝支付-下单2");
        checkPubKey(userName, Constants.rsaPubKey_, new IPayCommonCallbackSimple() {
            @Override
            public void code(int cd, String msg) {
                if (cd == 1) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("userName", userName);
                    params.put("serioNo", serioNo);
                    params.put("deviceName", deviceName);
                    params.put("chongzhiMoney", String.valueOf(chongzhiMoney));
                    params.put("originalFee", String.valueOf(chongzhiMoneyVir));
                    // userCouponId is put in unchanged, with no check for null or empty.
                    params.put("userCouponId", userCouponId);
                    try {
                        String paramJiami = RSAUtils.geneEncryptJSonStringFenduan(params, Constants.rsaPubKey);
                        if (!StringUtil.isEmpty(paramJiami)) {
                            Map<String, Object> paramsJiami = new HashMap<>();
                            paramsJiami.put("param", paramJiami);

                            // Here both the encrypted and the plain request pass true as the third
                            // httpPostCache argument. In makeOrder and makeOrderWallet, the
                            // encrypted request passes false.
                            httpPostCache(URLEnum.alipayOrder2Jiami.getUrl(), paramsJiami,
                                    true, new HttpCallback<JSONObject>() {
                                        @Override
                                        public void onSuccess(JSONObject response) {
                                            if (null != response) {
                                                parse_makeOrder2(response,iPayCommonCallback);
                                            }
                                        }

                                        @Override
                                        public void onFailed(String errMsg) {
                                            iPayCommonCallback.fail(errMsg);
                                        }
                                    });
                        } else {
                            // The plain fallback for this variant goes to alipayOrder2.
                            httpPostCache(URLEnum.alipayOrder2.getUrl(), params, true, new HttpCallback<JSONObject>() {
                                @Override
                                public void onSuccess(JSONObject object) {
                                    if (null != object) {
                                        parse_makeOrder2(object, iPayCommonCallback);
                                    }
                                }

                                @Override
                                public void onFailed(String error) {
                                    iPayCommonCallback.fail(error);
                                }
                            });
                        }

                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                        iPayCommonCallback.fail("数据解析错误，请稍后再试~");
                    }
                } else {
                    // Same -3 report as in makeOrder when the key check does not return 1.
                    iPayCommonCallback.code(-3, "系统繁忙，请稍后再试~");
                }
            }
        });
    }

    /**
     * Maps the server's code field onto the callback. Code 1 parses data into OrderAlipayRespDTO,
     * then calls code(1) and success. Code -2 calls only code(-2). Any other code calls code(-1),
     * then fail, and sends a data-collection event. In every branch, the code call comes before
     * success or fail.
     */
    private void parse_makeOrder(JSONObject response, IPayCommonCallback iPayCommonCallback) {
        Log.d(TAG,response.toString());
        // optInt gives 0 when code is missing or not a number, so a reply such as {"msg":"x"} ends
        // up in the failure branch with code -1.
        int code = response.optInt("code");
        // optString already returns an empty string for a missing key; the value is then also
        // passed through StringUtil.parseStr.
        String msg = StringUtil.parseStr(response.optString("msg"));
        String data = StringUtil.parseStr(response.optString("data"));
        if (code == 1) {
            // 成功
            try {
                // If jsonStr2Obj throws, the catch below reports code -1 and fail instead, and
                // success is not called.
                OrderAlipayRespDTO d = (OrderAlipayRespDTO) GsonUtil.jsonStr2Obj(data, OrderAlipayRespDTO.class);
                // Listeners receive code(1) before success delivers the DTO.
                iPayCommonCallback.code(1, msg);
                iPayCommonCallback.success(d);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                iPayCommonCallback.code(-1, msg);
                iPayCommonCallback.fail("数据解析错误");
            }
        } else if (code == -2) {
            // 系统繁忙
            iPayCommonCallback.code(-2, msg);
        } else {
            // 失败
            iPayCommonCallback.code(-1, msg);
            iPayCommonCallback.fail(msg);
            // Only this failure branch sends a DataCollectNetUtil event, which carries the server
            // msg and this order path. Replies with code -2 and successful replies send none.
            DataCollectNetUtil.sendEvent(2, "支付宝下单", 21,
                    msg, "/usercenter/user-charge/pay/alipayOrder", "");
        }
    }

    /**
     * Handles replies the same way as parse_makeOrder. The only difference is the path recorded in
     * the failure event, which names the v1 order endpoint.
     */
    private void parse_makeOrder2(JSONObject response, IPayCommonCallback iPayCommonCallback) {
        Log.d(TAG,response.toString());
        int code = response.optInt("code");
        String msg = StringUtil.parseStr(response.optString("msg"));
        String data = StringUtil.parseStr(response.optString("data"));
        if (code == 1) {
            // 成功
            try {
                OrderAlipayRespDTO d = (OrderAlipayRespDTO) GsonUtil.jsonStr2Obj(data, OrderAlipayRespDTO.class);
                iPayCommonCallback.code(1, msg);
                iPayCommonCallback.success(d);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                iPayCommonCallback.code(-1, msg);
                iPayCommonCallback.fail("数据解析错误");
            }
        } else if (code == -2) {
            // 系统繁忙
            iPayCommonCallback.code(-2, msg);
        } else {
            // 失败
            iPayCommonCallback.code(-1, msg);
            iPayCommonCallback.fail(msg);
            DataCollectNetUtil.sendEvent(2, "支付宝下单", 21,
                    msg, "/usercenter/user-charge/pay/v1/alipayOrder", "");
        }
    }

    /**
     * A wallet top-up follows the makeOrder flow but sends only userName and chongzhiMoney, with
     * no serial number or device, and its replies go to parse_makeOrderWallet.
     */
    @Override
    public void makeOrderWallet(String userName, int chongzhiMoney, IPayCommonCallback iPayCommonCallback) {
        log("支付宝支付-下单");
        checkPubKey(userName, Constants.rsaPubKey_, new IPayCommonCallbackSimple() {
            @Override
            public void code(int cd, String msg) {
                if (cd == 1) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("userName", userName);
                    params.put("chongzhiMoney", String.valueOf(chongzhiMoney));
                    try {
                        String paramJiami = RSAUtils.geneEncryptJSonStringFenduan(params, Constants.rsaPubKey);
                        if (!StringUtil.isEmpty(paramJiami)) {
                            Map<String, Object> paramsJiami = new HashMap<>();
                            paramsJiami.put("param", paramJiami);

                            // The encrypted wallet order goes to alipayOrderJiamiWallet with false
                            // as the third argument; the plain fallback below uses true.
                            httpPostCache(URLEnum.alipayOrderJiamiWallet.getUrl(), paramsJiami,
                                    false, new HttpCallback<JSONObject>() {
                                        @Override
                                        public void onSuccess(JSONObject response) {
                                            if (null != response) {
                                                parse_makeOrderWallet(response, iPayCommonCallback);
                                            }
                                        }

                                        @Override
                                        public void onFailed(String errMsg) {
                                            iPayCommonCallback.fail(errMsg);
                                        }
                                    });
                        } else {
                            httpPostCache(URLEnum.alipayOrderWallet.getUrl(), params, true, new HttpCallback<JSONObject>() {
                                @Override
                                public void onSuccess(JSONObject object) {
                                    if (null != object) {
                                        parse_makeOrderWallet(object, iPayCommonCallback);
                                    }
                                }

                                @Override
                                public void onFailed(String error) {
                                    iPayCommonCallback.fail(error);
                                }
                            });
                        }

                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                        iPayCommonCallback.fail("数据解析错误，请稍后再试~");
                    }
                } else {
                    // A failed key check is reported as -3, the same as in the order methods.
                    iPayCommonCallback.code(-3, "系统繁忙，请稍后再试~");
                }
            }
        });
    }

    /**
     * Handles codes exactly as parse_makeOrder does, but sends no data-collection event on
     * failure, so wallet failures reach only the callback.
     */
    private void parse_makeOrderWallet(JSONObject response, IPayCommonCallback iPayCommonCallback) {
        Log.d(TAG,response.toString());
        int code = response.optInt("code");
        String msg = StringUtil.parseStr(response.optString("msg"));
        String data = StringUtil.parseStr(response.optString("data"));
        if (code == 1) {
            // 成功
            try {
                OrderAlipayRespDTO d = (OrderAlipayRespDTO) GsonUtil.jsonStr2Obj(data, OrderAlipayRespDTO.class);
                iPayCommonCallback.code(1, msg);
                iPayCommonCallback.success(d);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                iPayCommonCallback.code(-1, msg);
                iPayCommonCallback.fail("数据解析错误");
            }
        } else if (code == -2) {
            // 系统繁忙
            iPayCommonCallback.code(-2, msg);
        } else {
            // 失败
            iPayCommonCallback.code(-1, msg);
            iPayCommonCallback.fail(msg);
        }
    }
}
