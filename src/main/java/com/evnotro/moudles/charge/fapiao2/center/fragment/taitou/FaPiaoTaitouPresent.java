/*
 * Presenter that loads and submits the stored user's tax head for FaPiaoTaitouFragment through
 * FaPiaoTaitouModel. Both public methods read the username with model.getPhoneNoFromSp, post a
 * string-keyed map via model.httpPostCache and hand a non-null JSONObject reply to a private
 * parser, while onFailed errors are toasted as given. Parsers branch on the integer code: 1 counts
 * as success and other codes toast the server's msg. Only the load parser handles -2, by showing
 * the login-expired string and calling readyGoThenKill with LoginActivity. Every view call is
 * guarded by a getView() null check.
 */
package com.evnotro.moudles.charge.fapiao2.center.fragment.taitou;

import android.content.Context;
import android.util.Log;

import com.evnotro.R;
import com.evnotro.base.BasePresenter;
import com.evnotro.common.enums.URLEnum;
import com.evnotro.common.utils.GsonUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.moudles.charge.fapiao.taitou.dto.UserTaxHead;
import com.evnotro.moudles.me.login.LoginActivity;
import com.evnotro.open.net.HttpCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FaPiaoTaitouPresent extends BasePresenter<FaPiaoTaitouFragment, FaPiaoTaitouModel> {

    private static final String TAG = "FaPiaoTaitouPresent";
    /**
     * Reads the stored phone number and resolves toast strings; held for the presenter's lifetime.
     */
    private Context mContext;

    public FaPiaoTaitouPresent(Context context) {
        mContext = context;
    }

    @Override
    protected FaPiaoTaitouModel getModel() {
        return new FaPiaoTaitouModel();
    }

    /**
     * 获取 抬头
     */
    public void getUserTaxHead() {

        String username = model.getPhoneNoFromSp(mContext);

        Map<String, Object> params = new HashMap<>();
        params.put("username", username);

        final String httpPostURL = URLEnum.getUserTaxHead.getUrl();

        model.httpPostCache(httpPostURL, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // Replies are dropped unparsed when no view is attached; a null result is ignored
                // too.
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
                if (getView() != null) {
                    getView().showToast(error);
                }
            }
        });
    }

    private void parse_getUserTaxHead(JSONObject result) {
        Log.d(TAG, result.toString());

        // optInt yields 0 for a missing or non-numeric code, so such replies take the last branch
        // and toast msg.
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
                    // A GsonUtil conversion failure is logged and shown as the generic
                    // service_data_error text, not msg.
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
     * 保存或修改 抬头
     */
    public void submitTaitou(String fplx,
                             String ttType,
                             String gmfMc,
                             String userEmail,
                             String gmfNsrsbh,
                             String gmfYhzh,
                             String gmfDzdh
    ) {
        String username = model.getPhoneNoFromSp(mContext);

        if (getView() != null) {
            getView().showLoading("请求中...");
        }

        // Arguments are forwarded unchanged under their own names with no validation here; a null
        // argument is stored as a null map value.
        Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("fplx", fplx);
        params.put("ttType", ttType);
        params.put("gmfMc", gmfMc);
        params.put("userEmail", userEmail);
        params.put("gmfNsrsbh", gmfNsrsbh);
        params.put("gmfNsrsbh", gmfNsrsbh);
        params.put("gmfYhzh", gmfYhzh);
        params.put("gmfDzdh", gmfDzdh);

        final String httpPostURL = URLEnum.saveOrUpdateUserTaxHead.getUrl();

        model.httpPostCache(httpPostURL, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // Returning early also skips hideLoading; otherwise loading is hidden before
                // parsing, so it is gone before any result toast.
                if (getView() == null) {
                    return;
                }
                if (getView() != null) {
                    getView().hideLoading();
                }
                // A null result still hides loading but shows no toast and calls nothing else.
                if (result != null) {
                    parse_submitTaitou(result);
                }

            }

            @Override
            public void onFailed(String error) {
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
     * Only code 1 is success, giving a fixed toast then submitTaitouSuccess; every other code, a
     * missing one (0) and -2 included, toasts msg with no navigation.
     */
    private void parse_submitTaitou(JSONObject result) {
        Log.d(TAG, result.toString());

        int code = result.optInt("code");
        String msg = StringUtil.parseStr(result.optString("msg"));

        if (code == 1) {
            if (getView() != null) {
                getView().showToast("提交成功");
            }
            if (getView() != null) {
                getView().submitTaitouSuccess();
            }
        } else {
            if (getView() != null) {
                getView().showToast(msg);
            }
        }
    }
}
