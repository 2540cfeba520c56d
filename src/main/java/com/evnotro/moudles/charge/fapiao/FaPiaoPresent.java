/*
 * Runs the network side of one order's invoice screen. Each public method reads the username from
 * the stored phone number where the endpoint needs it, posts a parameter map through the model
 * with caching off, and passes the JSON reply to its own parse_ method, which turns it into a view
 * callback or a toast. getFpqqlsh maps the order number to a request number (fpqqlsh).
 * refreshStatus, resendEmail, tuipiao, deleteRequest and getFpqqlshTaxHead are all keyed by that
 * number, so the view has to hold on to it. Apart from the context, no fields are kept here, so
 * calls can repeat in any order.
 */
package com.evnotro.moudles.charge.fapiao;

import android.content.Context;
import android.util.Log;

import com.evnotro.R;
import com.evnotro.base.BasePresenter;
import com.evnotro.common.enums.URLEnum;
import com.evnotro.common.utils.GsonUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.moudles.charge.fapiao.dto.FPSuccessVo;
import com.evnotro.moudles.charge.fapiao.dto.FpqqlshTaxHead;
import com.evnotro.moudles.charge.fapiao.taitou.dto.UserTaxHead;
import com.evnotro.moudles.me.login.LoginActivity;
import com.evnotro.open.net.HttpCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Presenter for one order's electronic invoice. Every request posts to a per-order (pay-tax-blue /
 * pay-tax-red) URLEnum endpoint; replies branch on "code": 1 success, -2 login expired (go to
 * login and close), anything else shows "msg".
 */
public class FaPiaoPresent extends BasePresenter<FaPiaoActivity, FaPiaoModel> {

    private static final String TAG = "FaPiaoPresent";
    /**
     * Used to read the stored phone number and resource strings; held for the presenter's whole
     * life.
     */
    private Context mContext;

    public FaPiaoPresent(Context context) {
        mContext = context;
    }

    @Override
    protected FaPiaoModel getModel() {
        // Returns a new model each time it is called; requests go through the inherited model
        // field.
        return new FaPiaoModel();
    }

    /**
     * -2 handling shared by every reply: the login has expired.
     */
    private void loginExpired() {
        // Shows the expiry toast, then opens LoginActivity and finishes this screen. Each step is
        // guarded, so a detached presenter does nothing.
        if (getView() != null) {
            getView().showToast(mContext.getString(R.string.loingexpire));
        }
        if (getView() != null) {
            getView().readyGoThenKill(LoginActivity.class);
        }
    }

    /**
     * 根据订单号 获取最近一次发票请求流水号及其状态
     */
    public void getFpqqlsh(String outTradeNo) {

        // The phone number read back from local storage serves as the username; it is sent without
        // any check here.
        String username = model.getPhoneNoFromSp(mContext);

        Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("outTradeNo", outTradeNo);

        final String httpPostURL = URLEnum.queryOrderFplx.getUrl();

        // No local cache: the state must be the server's latest on every resume.
        model.httpPostCache(httpPostURL, params, false, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // A reply that lands after the screen detached is dropped without touching the UI.
                if (getView() == null) {
                    return;
                }
                // A null reply yields neither a toast nor a callback, so the screen keeps its
                // previous state.
                if (result != null) {
                    parse_getFpqqlsh(result);
                }
            }

            @Override
            public void onFailed(String error) {
                if (getView() == null) {
                    return;
                }
                // Transport failures show the error text as given and leave the screen unchanged.
                getView().showToast(error);
            }
        });
    }

    /**
     * "data" holds the latest request (fpqqlsh, statuscode, status, errmsg); empty data means the
     * order has no request yet, which is state "0" 待申请.
     */
    private void parse_getFpqqlsh(JSONObject result) {
        Log.d(TAG, result.toString());

        // optInt gives 0 when code is missing or not a number, so such a reply falls through to
        // the last branch and toasts msg.
        int code = result.optInt("code");
        String msg = StringUtil.parseStr(result.optString("msg"));
        // optString renders an object under data as its JSON text, which Gson parses below; a
        // missing key gives empty text.
        String data = StringUtil.parseStr(result.optString("data"));
        if (code == 1) {
            if (StringUtil.isEmpty(data)) {
                if (getView() != null) {
                    getView().getFpqqlshSuccess("", "0", "待申请", "");
                }
                return;
            }
            try {
                // If parsing fails or yields null, the exception from jsonStr2Obj or from
                // vo.getFpqqlsh lands in the catch and a data-error toast is shown.
                FPSuccessVo vo = (FPSuccessVo) GsonUtil.jsonStr2Obj(data, FPSuccessVo.class);
                if (getView() != null) {
                    // The view compares the code with equals, so it never gets a null one.
                    getView().getFpqqlshSuccess(StringUtil.parseStr(vo.getFpqqlsh()),
                            StringUtil.parseStrDefaut(vo.getStatuscode(), "0"),
                            StringUtil.parseStrDefaut(vo.getStatus(), "待申请"),
                            StringUtil.parseStr(vo.getErrmsg()));
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                if (getView() != null) {
                    getView().showToast(mContext.getString(R.string.service_data_error));
                }
            }
        } else if (code == -2) {
            loginExpired();
        } else {
            if (getView() != null) {
                // msg is shown as sent by the server for any code other than 1 and -2, including
                // 0.
                getView().showToast(msg);
            }
        }
    }

    /**
     * 获取 用户当前的发票抬头
     */
    public void getUserTaxHead() {

        // Same username source as the other calls; an empty stored number is still posted.
        String username = model.getPhoneNoFromSp(mContext);

        Map<String, Object> params = new HashMap<>();
        params.put("username", username);

        final String httpPostURL = URLEnum.getUserTaxHead.getUrl();

        // No local cache: coming back from the header screen must show the header just saved.
        model.httpPostCache(httpPostURL, params, false, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (getView() == null) {
                    return;
                }
                if (result != null) {
                    parse_getUserTaxHead(result);
                }
            }

            @Override
            public void onFailed(String error) {
                if (getView() == null) {
                    return;
                }
                getView().showToast(error);
            }
        });
    }

    /**
     * A user with no saved header gets code 1 and empty data: no callback, so the header row keeps
     * asking to be set.
     */
    private void parse_getUserTaxHead(JSONObject result) {
        Log.d(TAG, result.toString());

        int code = result.optInt("code");
        String msg = StringUtil.parseStr(result.optString("msg"));
        String data = StringUtil.parseStr(result.optString("data"));
        if (code == 1) {
            if (!StringUtil.isEmpty(data)) {
                try {
                    // A parse error here ends in a data-error toast and no header callback, as in
                    // parse_getFpqqlsh.
                    UserTaxHead userTaxHead = (UserTaxHead) GsonUtil.jsonStr2Obj(data, UserTaxHead.class);
                    if (getView() != null) {
                        getView().getUsrTaxHeadSuccess(userTaxHead);
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    if (getView() != null) {
                        getView().showToast(mContext.getString(R.string.service_data_error));
                    }
                }
            }
        } else if (code == -2) {
            loginExpired();
        } else {
            if (getView() != null) {
                getView().showToast(msg);
            }
        }
    }

    /**
     * 申请开票：按订单开票，抬头为用户当前保存的抬头
     *
     * @param orderMoney 订单金额（元）
     */
    public void kaipiao(String outTradeNo, Double orderMoney) {

        String username = model.getPhoneNoFromSp(mContext);

        // kaipiao is the only request that shows a loading indicator; both callbacks hide it while
        // the view is still attached.
        if (getView() != null) {
            getView().showLoading("请求中...");
        }

        Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("outTradeNo", outTradeNo);
        // The amount goes as text via String.valueOf, so 12.5 is sent as "12.5".
        params.put("orderMoney", String.valueOf(orderMoney));

        final String httpPostURL = URLEnum.requestTax.getUrl();

        model.httpPostCache(httpPostURL, params, false, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (getView() == null) {
                    return;
                }
                // Hidden before parsing, so the indicator clears for success, expiry and error
                // replies alike.
                getView().hideLoading();
                if (result != null) {
                    parse_kaipiao(result);
                }
            }

            @Override
            public void onFailed(String error) {
                if (getView() == null) {
                    return;
                }
                // Failure also hides the indicator before the toast, so it never outlives a failed
                // request while the view is attached.
                getView().hideLoading();
                getView().showToast(error);
            }
        });
    }

    /**
     * Handles the reply to kaipiao; unlike the query parsers it never reads data.
     */
    private void parse_kaipiao(JSONObject result) {
        Log.d(TAG, result.toString());

        int code = result.optInt("code");
        String msg = StringUtil.parseStr(result.optString("msg"));
        // Success is judged by the code alone; the reply needs no data.
        if (code == 1) {
            if (getView() != null) {
                getView().showToast("开票申请成功");
            }
            if (getView() != null) {
                // No data is passed on; the view only learns that the request was accepted.
                getView().requestTaxSuccess();
            }
        } else if (code == -2) {
            loginExpired();
        } else {
            if (getView() != null) {
                getView().showToast(msg);
            }
        }
    }

    /**
     * 根据请求流水号 查询开票状态和发票数据
     */
    public void refreshStatus(String fpqqlsh) {

        // Only the request number is sent, with no username, as also in getFpqqlshTaxHead.
        Map<String, Object> params = new HashMap<>();
        params.put("fpqqlsh", fpqqlsh);

        final String httpPostURL = URLEnum.queryStatusAndDataTax.getUrl();

        model.httpPostCache(httpPostURL, params, false, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (getView() == null) {
                    return;
                }
                if (result != null) {
                    parse_refreshStatus(result);
                }
            }

            @Override
            public void onFailed(String error) {
                if (getView() == null) {
                    return;
                }
                getView().showToast(error);
            }
        });
    }

    /**
     * Parses refreshStatus replies into FPSuccessVo, the same type getFpqqlsh reads its request
     * summary from.
     */
    private void parse_refreshStatus(JSONObject result) {
        Log.d(TAG, result.toString());

        int code = result.optInt("code");
        String msg = StringUtil.parseStr(result.optString("msg"));
        String data = StringUtil.parseStr(result.optString("data"));
        if (code == 1) {
            // Success with empty data produces no callback, so the displayed state stays as it
            // was.
            if (!StringUtil.isEmpty(data)) {
                try {
                    FPSuccessVo fpSuccessVo = (FPSuccessVo) GsonUtil.jsonStr2Obj(data, FPSuccessVo.class);
                    if (getView() != null) {
                        getView().refreshStatusSuccess(fpSuccessVo);
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    if (getView() != null) {
                        getView().showToast(mContext.getString(R.string.service_data_error));
                    }
                }
            }
        } else if (code == -2) {
            loginExpired();
        } else {
            if (getView() != null) {
                getView().showToast(msg);
            }
        }
    }

    /**
     * 重发发票邮件
     */
    public void resendEmail(String fpqqlsh, String email) {

        // Needs the username, the request number and the target email; the reply carries nothing
        // the view uses.
        String username = model.getPhoneNoFromSp(mContext);

        Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("fpqqlsh", fpqqlsh);
        // The address is sent as the caller gives it; no format check happens here.
        params.put("email", email);

        final String httpPostURL = URLEnum.reSendEmailTax.getUrl();

        model.httpPostCache(httpPostURL, params, false, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (getView() == null) {
                    return;
                }
                if (result != null) {
                    parse_resendEmail(result);
                }
            }

            @Override
            public void onFailed(String error) {
                if (getView() == null) {
                    return;
                }
                getView().showToast(error);
            }
        });
    }

    private void parse_resendEmail(JSONObject result) {
        Log.d(TAG, result.toString());

        int code = result.optInt("code");
        String msg = StringUtil.parseStr(result.optString("msg"));
        // Success only shows a toast; there is no view callback for resending.
        if (code == 1) {
            if (getView() != null) {
                getView().showToast("邮件发送成功");
            }
        } else if (code == -2) {
            loginExpired();
        } else {
            if (getView() != null) {
                getView().showToast(msg);
            }
        }
    }

    /**
     * 发送退票申请（红冲）
     */
    public void tuipiao(String fpqqlsh) {

        String username = model.getPhoneNoFromSp(mContext);

        Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        // The reversal is keyed by the request number; the order number is not sent.
        params.put("fpqqlsh", fpqqlsh);

        final String httpPostURL = URLEnum.tuipiaoRequestTax.getUrl();

        model.httpPostCache(httpPostURL, params, false, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (getView() == null) {
                    return;
                }
                if (result != null) {
                    parse_tuipiao(result);
                }
            }

            @Override
            public void onFailed(String error) {
                if (getView() == null) {
                    return;
                }
                getView().showToast(error);
            }
        });
    }

    /**
     * Handles the reversal reply the same way parse_kaipiao handles an issue request.
     */
    private void parse_tuipiao(JSONObject result) {
        Log.d(TAG, result.toString());

        int code = result.optInt("code");
        String msg = StringUtil.parseStr(result.optString("msg"));
        if (code == 1) {
            if (getView() != null) {
                // As in parse_kaipiao, success shows a toast and then calls the view with no data
                // from the reply.
                getView().showToast("退票申请已提交");
            }
            if (getView() != null) {
                getView().tuipiaoSuccess();
            }
        } else if (code == -2) {
            loginExpired();
        } else {
            if (getView() != null) {
                getView().showToast(msg);
            }
        }
    }

    /**
     * 删除开票失败的申请
     */
    public void deleteRequest(String fpqqlsh) {

        String username = model.getPhoneNoFromSp(mContext);

        Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("fpqqlsh", fpqqlsh);

        final String httpPostURL = URLEnum.delFailedRequestTax.getUrl();

        model.httpPostCache(httpPostURL, params, false, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (getView() == null) {
                    return;
                }
                if (result != null) {
                    parse_deleteRequest(result);
                }
            }

            @Override
            public void onFailed(String error) {
                if (getView() == null) {
                    return;
                }
                getView().showToast(error);
            }
        });
    }

    private void parse_deleteRequest(JSONObject result) {
        Log.d(TAG, result.toString());

        int code = result.optInt("code");
        String msg = StringUtil.parseStr(result.optString("msg"));
        if (code == 1) {
            if (getView() != null) {
                getView().showToast("删除成功");
            }
            if (getView() != null) {
                // No reply data reaches the view, only the fact that the delete succeeded.
                getView().deletedFailRequestSuccess();
            }
        } else if (code == -2) {
            loginExpired();
        } else {
            if (getView() != null) {
                getView().showToast(msg);
            }
        }
    }

    /**
     * 根据请求流水号 获取该次申请所用的发票抬头
     */
    public void getFpqqlshTaxHead(String fpqqlsh) {

        Map<String, Object> params = new HashMap<>();
        // Keyed by the request number alone, so it fetches the header recorded on that request
        // rather than the user's current one from getUserTaxHead.
        params.put("fpqqlsh", fpqqlsh);

        final String httpPostURL = URLEnum.getFpqqlshTaxHead.getUrl();

        model.httpPostCache(httpPostURL, params, false, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (getView() == null) {
                    return;
                }
                if (result != null) {
                    parse_getFpqqlshTaxHead(result);
                }
            }

            @Override
            public void onFailed(String error) {
                if (getView() == null) {
                    return;
                }
                getView().showToast(error);
            }
        });
    }

    /**
     * Parses the header snapshot stored with a request into FpqqlshTaxHead.
     */
    private void parse_getFpqqlshTaxHead(JSONObject result) {
        Log.d(TAG, result.toString());

        int code = result.optInt("code");
        String msg = StringUtil.parseStr(result.optString("msg"));
        String data = StringUtil.parseStr(result.optString("data"));
        if (code == 1) {
            // As in the other query parsers, code 1 with empty data sends nothing to the view.
            if (!StringUtil.isEmpty(data)) {
                try {
                    FpqqlshTaxHead fpqqlshTaxHead = (FpqqlshTaxHead) GsonUtil.jsonStr2Obj(data, FpqqlshTaxHead.class);
                    if (getView() != null) {
                        getView().getFpqqlshTaxHeadSuccess(fpqqlshTaxHead);
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    if (getView() != null) {
                        getView().showToast(mContext.getString(R.string.service_data_error));
                    }
                }
            }
        } else if (code == -2) {
            loginExpired();
        } else {
            if (getView() != null) {
                getView().showToast(msg);
            }
        }
    }
}
