/*
 * Sends order queries, cancellations and deletions to the backend and turns each JSON reply into
 * calls on an IPayCommonCallback. Every request goes through httpPostCache, and each reply is read
 * by a private parse_ method that branches on the integer code field: 1 is success, -2 is reported
 * as a bare code, and other values mostly end in a failure. The three makeOrder methods are empty
 * here, so placing orders is left to subclasses such as WxPay, which reuse checkPubKey and
 * httpPostCache. getOrders2 shows the two-step flow that WxPay's order methods also follow: a
 * server-side key check first, then either an encrypted or a plain request, chosen by whether
 * encryption produced output.
 */
package com.evnotro.moudles.charge.payutil.impl;

import android.util.Log;

import com.evnotro.common.enums.URLEnum;
import com.evnotro.common.utils.GsonUtil;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.RSAUtils;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.common.utils.datacollect.DataCollectNetUtil;
import com.evnotro.config.Constants;
import com.evnotro.moudles.charge.payutil.IPayCommonCallback;
import com.evnotro.moudles.charge.payutil.IPayCommonCallbackSimple;
import com.evnotro.moudles.charge.payutil.IPayStrategy;
import com.evnotro.moudles.charge.payutil.bean.PayLog;
import com.evnotro.open.net.HttpCallback;
import com.evnotro.open.net.HttpHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BasePay implements IPayStrategy {


    /**
     * The tag is taken from WxPay's simple class name, so entries logged here appear under the
     * same tag as WxPay's own.
     */
    private static final String TAG = WxPay.class.getSimpleName();

    private void log(String objStr) {
        Log.d(TAG, objStr);
    }

    /**
     * Every request in this class and in WxPay goes through the shared HttpHelper instance's
     * postCache. The reply arrives later through httpCallback, so any follow-up work has to happen
     * inside that callback.
     */
    public void httpPostCache(String url, Map<String, Object> params, boolean loading,
                              HttpCallback<JSONObject> httpCallback) {
        HttpHelper.getInstance().postCache(url, params, false, httpCallback);
    }

    // --------------------------------------------------下单接口(取决于各个实现类实现支付逻辑)--------------------------------------------------
    @Override
    public void makeOrder(String userName, String serioNo, String deviceName, int chongzhiMoney, IPayCommonCallback iPayCommonCallback) {

    }

    /**
     * Order placement is empty here, so a subclass that does not override these methods never
     * invokes the callback it is given.
     */
    @Override
    public void makeOrder2(String userName, String serioNo, String deviceName, int chongzhiMoney, int actualMoney, String userCouponId, IPayCommonCallback iPayCommonCallback) {

    }

    @Override
    public void makeOrderWallet(String userName, int chongzhiMoney, IPayCommonCallback iPayCommonCallback) {

    }

    /**
     * Asks for one order's trade state. A reply goes to parse_getOrderState, which passes the
     * tradeState string to success. A transport failure goes straight to fail with the helper's
     * message, and a null reply body invokes no callback.
     */
    @Override
    public void getOrderState(String userName, String deviceSerino, String outTradeNo, IPayCommonCallback iPayCommonCallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("userName", userName);
        params.put("deviceSerino", deviceSerino);
        params.put("outTradeNo", outTradeNo);   //外部订单号

        httpPostCache(URLEnum.getOrderState.getUrl(), params, false, new HttpCallback<JSONObject>() {

            @Override
            public void onFailed(String msg) {
                iPayCommonCallback.fail(msg);
            }

            @Override
            public void onSuccess(JSONObject obj) {
                if (obj != null) {
                    parse_getOrderState(obj, iPayCommonCallback);
                }
            }
        });
    }

    /**
     * Cancel and delete send the same three fields to different endpoints. Both share
     * parse_Common, which reports only a code and a message, never a payload.
     */
    @Override
    public void cancelOrder(String userName, String deviceSerino, String outTradeNo, IPayCommonCallback iPayCommonCallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("userName", userName);
        params.put("deviceSerino", deviceSerino);
        params.put("outTradeNo", outTradeNo);   //外部订单号

        httpPostCache(URLEnum.cancelOrder.getUrl(), params, true, new HttpCallback<JSONObject>() {

            @Override
            public void onFailed(String msg) {
                iPayCommonCallback.fail(msg);
            }

            @Override
            public void onSuccess(JSONObject obj) {
                if (obj != null) {
                    parse_Common(obj, iPayCommonCallback);
                }
            }
        });
    }

    /**
     * Same request shape as cancelOrder, sent to the delete endpoint.
     */
    @Override
    public void deleteOrder(String userName, String deviceSerino, String outTradeNo, IPayCommonCallback iPayCommonCallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("userName", userName);
        params.put("deviceSerino", deviceSerino);
        params.put("outTradeNo", outTradeNo);   //外部订单号

        httpPostCache(URLEnum.deleteOrder.getUrl(), params, true, new HttpCallback<JSONObject>() {

            @Override
            public void onFailed(String msg) {
                iPayCommonCallback.fail(msg);
            }

            @Override
            public void onSuccess(JSONObject obj) {
                if (obj != null) {
                    parse_Common(obj, iPayCommonCallback);
                }
            }
        });
    }

    /**
     * Lists the user's orders filtered by trade state. Rows reach the callback as a List<PayLog>
     * through parse_getOrders.
     */
    @Override
    public void getOrders(String userName, String tradeState, IPayCommonCallback iPayCommonCallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("userName", userName);
        params.put("tradeState", tradeState);   //支付状态
        httpPostCache(URLEnum.getOrders.getUrl(), params, true, new HttpCallback<JSONObject>() {

            @Override
            public void onFailed(String msg) {
                iPayCommonCallback.fail(msg);
            }

            @Override
            public void onSuccess(JSONObject obj) {
                if (obj != null) {
                    parse_getOrders(obj, iPayCommonCallback);
                }
            }
        });
    }

    /**
     * Verifies the public key with the server before sending the filtered list query. A failed or
     * rejected key check ends with code -3, and no query is sent.
     */
    @Override
    public void getOrders2(String userName, String tradeState, String serieNos, String date, IPayCommonCallback iPayCommonCallback) {
        // Declared final because the key-check callback captures it. It is built before the check,
        // so both request branches below use the same map.
        final Map<String, Object> params = new HashMap<>();
        // When Constants.getAllUsersOrder is set, userName is left out of the query, but it is
        // still sent to checkPubKey.
        if (!Constants.getAllUsersOrder) {
            params.put("userName", userName);
        }
        params.put("tradeState", tradeState);   //支付状态
        params.put("date", date);
        params.put("serieNos", serieNos);

        //首先检验秘钥是不是有效
        String publicKey = Constants.rsaPubKey_;
        // The key the server is asked to validate (rsaPubKey_) and the key used for encryption
        // (rsaPubKey) come from two different constants.
        final String publicKey2 = Constants.rsaPubKey;
        checkPubKey(userName, publicKey, new IPayCommonCallbackSimple() {
            @Override
            public void code(int code, String msg) {
                // Only code 1 counts as a valid key. A 0 (from an empty key or a transport
                // failure) and any server error code go to the -3 branch.
                if (code == 1) {
                    try {
                        // The whole map is encrypted into one string. A non-empty result selects
                        // the encrypted endpoint, and an empty result falls back to sending params
                        // unencrypted.
                        String paramrss = RSAUtils.geneEncryptJSonStringFenduan(params, publicKey2);
                        if (!StringUtil.isEmpty(paramrss)) {//加密情况
                            final Map<String, Object> params2 = new HashMap<>();
                            // The encrypted endpoint receives a single field named param that
                            // carries the ciphertext.
                            params2.put("param", paramrss);

                            httpPostCache(URLEnum.getOrders3Jiami.getUrl(), params2, true, new HttpCallback<JSONObject>() {

                                @Override
                                public void onFailed(String msg) {
                                    iPayCommonCallback.fail(msg);
                                }

                                @Override
                                public void onSuccess(JSONObject obj) {
                                    if (obj != null) {
                                        parse_getOrders(obj, iPayCommonCallback);
                                    }
                                }
                            });
                        } else {//非加密情况
                            // The fallback posts the original map to the plain endpoint. Both
                            // branches feed the same parser.
                            httpPostCache(URLEnum.getOrders3.getUrl(), params, true, new HttpCallback<JSONObject>() {

                                @Override
                                public void onFailed(String msg) {
                                    iPayCommonCallback.fail(msg);
                                }

                                @Override
                                public void onSuccess(JSONObject obj) {
                                    if (obj != null) {
                                        parse_getOrders(obj, iPayCommonCallback);
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        // An exception from encryption or from starting the request is logged and
                        // reported through fail only, with no preceding code call.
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
     * Keyword search over the user's orders. Replies are parsed exactly as for getOrders.
     */
    @Override
    public void getOrdersLikely(String userName, String queryWord, IPayCommonCallback iPayCommonCallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("userName", userName);
        params.put("queryWord", queryWord);

        httpPostCache(URLEnum.getOrdersLikely.getUrl(), params, true, new HttpCallback<JSONObject>() {

            @Override
            public void onFailed(String msg) {
                iPayCommonCallback.fail(msg);
            }

            @Override
            public void onSuccess(JSONObject obj) {
                if (obj != null) {
                    parse_getOrders(obj, iPayCommonCallback);
                }
            }
        });
    }

    /**
     * Reads code, msg and data from the reply. org.json's optInt yields 0 when code is missing,
     * and that value falls to the final failure branch.
     */
    private void parse_getOrderState(JSONObject resultJson, IPayCommonCallback iPayCommonCallback) {
        Log.d(TAG, resultJson.toString());
        int code = resultJson.optInt("code");
        String msg = StringUtil.parseStr(resultJson.optString("msg"));
        String dataStr = StringUtil.parseStr(resultJson.optString("data"));
        if (code == 1) {
            // With code 1 but an empty data string, no callback is invoked.
            if (!StringUtil.isEmpty(dataStr)) {
                try {
                    JSONObject dataObj = new JSONObject(dataStr);
                    // data is itself a JSON string. getString throws when tradeState is absent,
                    // which lands in the catch and reports code -1 with the exception's message.
                    String tradeState = dataObj.getString("tradeState");
                    // code(1, msg) is called before success, so the code is delivered first and
                    // then the trade state.
                    iPayCommonCallback.code(1, msg);
                    iPayCommonCallback.success(tradeState);
                } catch (Exception e1) {
                    Log.e(TAG, e1.getMessage());
                    iPayCommonCallback.code(-1, e1.getMessage());
                    iPayCommonCallback.fail("数据解析错误");
                }
            }
        } else if (code == -2) {
            // -2 is reported through code alone, without fail.
            iPayCommonCallback.code(-2, msg);
        } else {
            iPayCommonCallback.code(-1, msg);
            iPayCommonCallback.fail(msg);
            // Other codes are also sent to DataCollectNetUtil together with the server message and
            // the order-state endpoint path.
            DataCollectNetUtil.sendEvent(2, Constants.payTypeNameCollect, 21, msg, "/usercenter/user-charge/pay/getOrderState", "");
        }
    }

    /**
     * Unlike the other parsers, the failure branch passes the server's own code through instead of
     * mapping it to -1. For example, a reply of code 5 and msg "x" yields code(5, "x") and then
     * fail("x"). A missing code gives code(0, "") and fail("").
     */
    private void parse_Common(JSONObject resultJson, IPayCommonCallback iPayCommonCallback) {
        Log.d(TAG, resultJson.toString());
        int code = resultJson.optInt("code");
        String msg = StringUtil.parseStr(resultJson.optString("msg"));
        if (code == 1) {
            iPayCommonCallback.code(1, msg);
        } else if (code == -2) {
            iPayCommonCallback.code(-2, msg);
        } else {
            iPayCommonCallback.code(code, msg);
            iPayCommonCallback.fail(msg);
        }
    }

    /**
     * Turns a data array into PayLog objects. A reply without code is read as 0 by optInt and
     * takes the code-0 branch, which calls code(0, msg) and then fail(msg) and sends no telemetry.
     * Only codes other than 1, -2 and 0 send a telemetry event.
     */
    private void parse_getOrders(JSONObject resultJson, IPayCommonCallback iPayCommonCallback) {
        Log.d(TAG, resultJson.toString());

        int code = resultJson.optInt("code");
        String msg = StringUtil.parseStr(resultJson.optString("msg"));
        String dataStr = StringUtil.parseStr(resultJson.optString("data"));
        if (code == 1) {
            if (!StringUtil.isEmpty(dataStr)) {
                try {
                    // The text is first parsed with org.json, where a malformed array throws
                    // JSONException. Gson then parses the same string again into PayLog objects.
                    JSONArray dataArray = new JSONArray(dataStr);
                    if (dataArray.length() < 0) {
                        return;
                    } else {
                        List<PayLog> tempList = GsonUtil.jsonStr2List(dataStr, PayLog.class);
                        // An empty list, such as "[]", invokes no callback.
                        if (!ListUtil.isEmpty(tempList)) {
                            iPayCommonCallback.code(1, msg);
                            iPayCommonCallback.list(tempList);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed array reports code -1 with the parser's message, then fail with
                    // a generic text.
                    Log.e(TAG, e.getMessage());
                    iPayCommonCallback.code(-1, e.getMessage());
                    iPayCommonCallback.fail("数据解析错误");
                }
            }
        } else if (code == -2) {
            iPayCommonCallback.code(-2, msg);
        } else if (code == 0) {
            iPayCommonCallback.code(0, msg);
            iPayCommonCallback.fail(msg);
        } else {
            iPayCommonCallback.code(-1, msg);
            iPayCommonCallback.fail(msg);
            // The telemetry event names the getOrdersV2 path, whichever of the three list requests
            // produced the reply.
            DataCollectNetUtil.sendEvent(2, "订单列表", 21, msg, "/usercenter/user-charge/pay/getOrdersV2", "");
        }
    }

    //给定userName和公钥，判定这个公钥是否可用
    public void checkPubKey(String userName, String pubKey, IPayCommonCallbackSimple iPayCommonCallbackSimple) {
        // An empty key is rejected locally with code 0 and no network call. Callers treat any code
        // other than 1 as a failed check.
        if (StringUtil.isEmpty(pubKey)) {
            iPayCommonCallbackSimple.code(0, "");
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("userName", userName);
        params.put("pubKey", pubKey);
        httpPostCache(URLEnum.checkPublicKey.getUrl(), params, false, new HttpCallback<JSONObject>() {

            @Override
            public void onFailed(String msg) {
                // A transport failure also yields code 0, this time with the helper's message, so
                // the caller sees the same outcome as for an empty key.
                iPayCommonCallbackSimple.code(0, msg);
            }

            @Override
            public void onSuccess(JSONObject obj) {
                // A null reply leads to no callback.
                if (obj != null) {
                    parse_checkPubKey(obj, iPayCommonCallbackSimple);
                }
            }
        });
    }

    /**
     * Maps the reply to a single code call. A server code of 1 becomes code(1, "校验通过") whatever
     * the server's msg says, and any other value is passed through with the server's msg.
     */
    private void parse_checkPubKey(JSONObject resultJson, IPayCommonCallbackSimple iPayCommonCallback) {
        Log.d(TAG, resultJson.toString());

        int code = resultJson.optInt("code");
        String msg = StringUtil.parseStr(resultJson.optString("msg"));
        String dataStr = StringUtil.parseStr(resultJson.optString("data"));
        if (code == 1) {
            iPayCommonCallback.code(1, "校验通过");
        } else {
            iPayCommonCallback.code(code, msg);
        }
    }

    // --------------------------------------------------查询余额流水--------------------------------------------------
    @Override
    public void getOrderStateWallet(String userName, String outTradeNo, IPayCommonCallback iPayCommonCallback) {
        // Wallet counterpart of getOrderState. No device serial is sent, and the reply is read by
        // parse_getOrderStateWallet.
        Map<String, Object> params = new HashMap<>();
        params.put("userName", userName);
        params.put("outTradeNo", outTradeNo);

        httpPostCache(URLEnum.getOrderStateWallet.getUrl(), params, false, new HttpCallback<JSONObject>() {

            @Override
            public void onFailed(String msg) {
                iPayCommonCallback.fail(msg);
            }

            @Override
            public void onSuccess(JSONObject obj) {
                if (obj != null) {
                    parse_getOrderStateWallet(obj, iPayCommonCallback);
                }
            }
        });
    }

    /**
     * Uses the same branches as parse_getOrderState, except that the final failure branch sends no
     * telemetry event.
     */
    private void parse_getOrderStateWallet(JSONObject resultJson, IPayCommonCallback iPayCommonCallback) {
        Log.d(TAG, resultJson.toString());
        int code = resultJson.optInt("code");
        String msg = StringUtil.parseStr(resultJson.optString("msg"));
        String dataStr = StringUtil.parseStr(resultJson.optString("data"));
        if (code == 1) {
            if (!StringUtil.isEmpty(dataStr)) {
                try {
                    JSONObject dataObj = new JSONObject(dataStr);
                    String tradeState = dataObj.getString("tradeState");
                    iPayCommonCallback.code(1, msg);
                    iPayCommonCallback.success(tradeState);
                } catch (Exception e1) {
                    Log.e(TAG, e1.getMessage());
                    iPayCommonCallback.code(-1, e1.getMessage());
                    iPayCommonCallback.fail("数据解析错误");
                }
            }
        } else if (code == -2) {
            iPayCommonCallback.code(-2, msg);
        } else {
            iPayCommonCallback.code(-1, msg);
            iPayCommonCallback.fail(msg);
        }
    }
}
