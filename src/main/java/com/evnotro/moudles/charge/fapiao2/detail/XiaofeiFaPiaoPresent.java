/*
 * Presenter for XiaofeiFaPiaoActivity that loads the user's tax head, posts a kaipiao request
 * built from monthsData and totalMoney, and acts on a given fpqqlsh: fetching its tax head,
 * refreshing status, resending email, tuipiao and deleting. Each public request method posts a
 * string-keyed map through model.httpPostCache and hands a non-null JSONObject reply to a matching
 * private parser; onFailed errors are toasted as given. Parsers branch on code: 1 counts as
 * success, -2 shows the login-expired string and calls readyGoThenKill with LoginActivity,
 * anything else toasts msg, and parse_kaipiao has no -2 branch. Every view call re-checks
 * getView() and is skipped when null.
 */
package com.evnotro.moudles.charge.fapiao2.detail;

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

public class XiaofeiFaPiaoPresent extends BasePresenter<XiaofeiFaPiaoActivity, XiaofeiFaPiaoModel> {

    private static final String TAG = "XiaofeiFaPiaoPresent";
    /**
     * Resolves string resources for toasts and is passed to getPhoneNoFromSp; kept for the
     * presenter's whole lifetime.
     */
    private Context mContext;

    public XiaofeiFaPiaoPresent(Context context) {
        mContext = context;
    }

    /**
     * Returns a fresh, empty XiaofeiFaPiaoModel; all model behaviour used here is inherited from
     * BaseModel.
     */
    @Override
    protected XiaofeiFaPiaoModel getModel() {
        return new XiaofeiFaPiaoModel();
    }

    /**
     * 获取 抬头
     */
    public void getUserTaxHead() {

        // The tax-head lookup is keyed only by the stored phone number, sent as username.
        String username = model.getPhoneNoFromSp(mContext);

        Map<String, Object> params = new HashMap<>();
        params.put("username", username);

        final String httpPostURL = URLEnum.getUserTaxHead.getUrl();

        model.httpPostCache(httpPostURL, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // Replies are dropped, not parsed, when no view is attached; a null result is
                // ignored as well.
                if (getView() == null) {
                    return;
                }

                if (result != null) {
                    parse_getUserTaxHead(result);
                }

            }

            @Override
            public void onFailed(String error) {
                // A transport failure never triggers the login redirect, whatever its error text.
                if (getView() == null) {
                    return;
                }
                if (getView() != null) {
                    getView().showToast(error);
                }
            }
        });
    }

    private void parse_getUserTaxHead(JSONObject result) {
        Log.d(TAG, result.toString());

        // optInt returns 0 when code is missing, so such a reply falls to the last branch and
        // toasts msg.
        int code = result.optInt("code");
        String msg = StringUtil.parseStr(result.optString("msg"));
        String data = StringUtil.parseStr(result.optString("data"));
        if (code == 1) {
            // Code 1 with empty data makes no view call and shows no toast.
            if (!StringUtil.isEmpty(data)) {
                try {
                    UserTaxHead userTaxHead = (UserTaxHead) GsonUtil.jsonStr2Obj(data, UserTaxHead.class);
                    if (getView() != null) {
                        getView().getUsrTaxHeadSuccess(userTaxHead);
                    }
                } catch (Exception e) {
                    // A conversion failure from GsonUtil is logged and turned into the generic
                    // service_data_error toast instead of msg.
                    Log.e(TAG, e.getMessage());
                    if (getView() != null) {
                        getView().showToast(mContext.getString(R.string.service_data_error));
                    }
                }
            }
        } else if (code == -2) {
            // Login expiry is the only reply here that navigates away; the toast is issued first
            // and readyGoThenKill second, each behind its own view check so either can be skipped
            // alone.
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
     * 按月份开票
     */
    public void kaipiao(String serieNo,
                        String deviceName,
                        String monthsData,
                        int totalMoney) {

        // The username is read once before the request; totalMoney goes out as its decimal string,
        // e.g. 1250 becomes "1250", and monthsData is passed through unparsed.
        final String username = model.getPhoneNoFromSp(mContext);

        // Loading starts before posting and is hidden in both callbacks before any result toast.
        if (getView() != null) {
            getView().showLoading("请求中...");
        }

        Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("serieNo", serieNo);
        params.put("deviceName", deviceName);
        params.put("monthsData", monthsData);
        params.put("totalMoney", String.valueOf(totalMoney));

        final String httpPostURL = URLEnum.monthsTaxRequest.getUrl();

        model.httpPostCache(httpPostURL, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // Returning early also skips hideLoading.
                if (getView() == null) {
                    return;
                }
                if (getView() != null) {
                    getView().hideLoading();
                }
                // A null result still hides loading but shows no toast and calls nothing else.
                if (result != null) {
                    parse_kaipiao(result);
                }

            }

            @Override
            public void onFailed(String error) {
                // On failure loading is hidden first, then the error string is toasted as given.
                if (getView() == null) {
                    return;
                }
                if (getView() != null) {
                    getView().hideLoading();
                }
                if (getView() != null) {
                    getView().showToast(error);
                }
            }
        });
    }

    /**
     * Only code 1 counts as success: a fixed confirmation toast, then requestTaxSuccess. Any other
     * code, -2 and a missing code (0) included, toasts msg with no navigation.
     */
    private void parse_kaipiao(JSONObject result) {
        Log.d(TAG, result.toString());

        int code = result.optInt("code");
        String msg = StringUtil.parseStr(result.optString("msg"));

        if (code == 1) {
            if (getView() != null) {
                getView().showToast("开票申请成功");
            }
            if (getView() != null) {
                getView().requestTaxSuccess();
            }
        } else {
            if (getView() != null) {
                getView().showToast(msg);
            }
        }
    }

    private void parse_kaipiao_order(JSONObject result) {
        Log.d(TAG, result.toString());

        int code = result.optInt("code");
        String msg = StringUtil.parseStr(result.optString("msg"));
        String data = StringUtil.parseStr(result.optString("data"));
        if (code == 1) {
            if (getView() != null) {
                getView().showToast("申请成功");
            }
            if (getView() != null) {
                getView().requestTaxSuccess();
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
     * Queries status and data for the given fpqqlsh; unlike getUserTaxHead and kaipiao, no
     * username is sent, and no loading is shown.
     */
    public void refreshStatus(String fpqqlsh) {

        Map<String, Object> params = new HashMap<>();
        params.put("fpqqlsh", fpqqlsh);

        final String httpPostURL = URLEnum.queryStatusAndDataTax2.getUrl();

        model.httpPostCache(httpPostURL, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // With no view the reply is discarded unparsed, so nothing from it is logged
                // either.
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
                if (getView() != null) {
                    getView().showToast(error);
                }
            }
        });
    }

    /**
     * Converts data to FPSuccessVo for refreshStatusSuccess; empty data on code 1 leaves the view
     * untouched, and a conversion exception becomes the service_data_error toast.
     */
    private void parse_refreshStatus(JSONObject result) {
        Log.d(TAG, result.toString());

        int code = result.optInt("code");
        String msg = StringUtil.parseStr(result.optString("msg"));
        String data = StringUtil.parseStr(result.optString("data"));
        if (code == 1) {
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
     * Posts username, fpqqlsh and email to the reSendEmailTax2 endpoint with no loading indicator.
     */
    public void resendEmail(String fpqqlsh, String email) {

        final String username = model.getPhoneNoFromSp(mContext);

        Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("fpqqlsh", fpqqlsh);
        // email is the address given by the caller, not one read from storage; only username comes
        // from storage.
        params.put("email", email);

        final String httpPostURL = URLEnum.reSendEmailTax2.getUrl();

        model.httpPostCache(httpPostURL, params, true, new HttpCallback<JSONObject>() {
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
                if (getView() != null) {
                    getView().showToast(error);
                }
            }
        });
    }

    /**
     * Code 1 only toasts a fixed message; no view method is called.
     */
    private void parse_resendEmail(JSONObject result) {
        Log.d(TAG, result.toString());

        int code = result.optInt("code");
        String msg = StringUtil.parseStr(result.optString("msg"));
        String data = StringUtil.parseStr(result.optString("data"));
        if (code == 1) {
            if (getView() != null) {
                getView().showToast("邮件发送成功");
            }
        } else if (code == -2) {
            // Even a resend reply can end the session: -2 leads to LoginActivity exactly as for
            // the loaders.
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
     * 发送退票申请
     */
    public void tuipiao(String fpqqlsh) {

        // Only fpqqlsh is sent; no username and no loading indicator.
        Map<String, Object> params = new HashMap<>();
        params.put("fpqqlsh", fpqqlsh);

        final String httpPostURL = URLEnum.tuipiaoRequestTax2.getUrl();

        model.httpPostCache(httpPostURL, params, true, new HttpCallback<JSONObject>() {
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
                if (getView() != null) {
                    getView().showToast(error);
                }
            }
        });
    }

    private void parse_tuipiao(JSONObject result) {
        Log.d(TAG, result.toString());

        int code = result.optInt("code");
        String msg = StringUtil.parseStr(result.optString("msg"));
        String data = StringUtil.parseStr(result.optString("data"));
        // data is only tested for emptiness here, never converted, so any non-empty text counts.
        if (code == 1) {
            // Success needs both code 1 and non-empty data; with empty data neither the toast nor
            // tuipiaoSuccess happens.
            if (!StringUtil.isEmpty(data)) {
                if (getView() != null) {
                    getView().showToast("退票成功");
                }
                if (getView() != null) {
                    getView().tuipiaoSuccess();
                }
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
     * 删除失败的发票
     */
    public void deleteRequest(String fpqqlsh) {

        // Deletion sends username with fpqqlsh, unlike tuipiao, refreshStatus and
        // getFpqqlshTaxHead, which send fpqqlsh alone.
        String username = model.getPhoneNoFromSp(mContext);

        Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("fpqqlsh", fpqqlsh);

        final String httpPostURL = URLEnum.delFailedRequestTax2.getUrl();

        model.httpPostCache(httpPostURL, params, true, new HttpCallback<JSONObject>() {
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
                if (getView() != null) {
                    getView().showToast(error);
                }
            }
        });
    }

    private void parse_deleteRequest(JSONObject result) {
        Log.d(TAG, result.toString());

        int code = result.optInt("code");
        String msg = StringUtil.parseStr(result.optString("msg"));
        String data = StringUtil.parseStr(result.optString("data"));
        if (code == 1) {
            // As in parse_tuipiao, data is only tested for emptiness: code 1 with empty data gives
            // no toast and no deletedFailRequestSuccess.
            if (!StringUtil.isEmpty(data)) {
                if (getView() != null) {
                    getView().showToast("删除成功");
                }
                if (getView() != null) {
                    getView().deletedFailRequestSuccess();
                }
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
     * Fetches a FpqqlshTaxHead for the given fpqqlsh, whereas getUserTaxHead asks by username; no
     * loading is shown.
     */
    public void getFpqqlshTaxHead(String fpqqlsh) {

        Map<String, Object> params = new HashMap<>();
        params.put("fpqqlsh", fpqqlsh);

        final String httpPostURL = URLEnum.getFpqqlshTaxHead2.getUrl();

        model.httpPostCache(httpPostURL, params, true, new HttpCallback<JSONObject>() {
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
                if (getView() != null) {
                    getView().showToast(error);
                }
            }
        });
    }

    /**
     * Reply handling mirrors parse_getUserTaxHead except for the target type and the view
     * callback.
     */
    private void parse_getFpqqlshTaxHead(JSONObject result) {
        Log.d(TAG, result.toString());

        int code = result.optInt("code");
        String msg = StringUtil.parseStr(result.optString("msg"));
        String data = StringUtil.parseStr(result.optString("data"));
        if (code == 1) {
            if (!StringUtil.isEmpty(data)) {
                try {
                    // A Gson failure here is logged and reported with service_data_error, and
                    // empty data on code 1 produces no view call.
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
}
