/*
 * Sends the text from Ask2Activity to the server as either a new question or a follow-up reply,
 * chosen by submit from the type value. Both requests show loading and hide it in their callbacks,
 * and they share parse_ask to handle the response. Success sets the static
 * Constants.isSubmitQuestionSucess flag, toasts and closes the screen. Code -2 redirects to
 * LoginActivity, and any other code toasts the server message. A device-unbind request mirrors the
 * one in the customer service presenter but checks the view before each UI call.
 */
package com.evnotro.moudles.services.customerserviceV2.ask;

import android.content.Context;
import android.util.Log;

import com.evnotro.R;
import com.evnotro.base.BasePresenter;
import com.evnotro.common.enums.URLEnum;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.config.Constants;
import com.evnotro.moudles.me.login.LoginActivity;
import com.evnotro.open.net.HttpCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Ask2Present extends BasePresenter<Ask2Activity, Ask2Model> {
    private static final String TAG = Ask2Present.class.getSimpleName();
    /**
     * Used to read the stored phone number through the model and to resolve string resources in
     * parse methods.
     */
    private Context mContext;

    public Ask2Present(Context context) {
        this.mContext = context;
    }

    @Override
    protected Ask2Model getModel() {
        return new Ask2Model();
    }

    /**
     * Only types 1 and 2 send anything; any other value, such as the 0 a missing intent extra
     * produces, returns without a request or a toast.
     */
    public void submit(int type, String question, Integer userQuestionId) {
        //type=1,表示提问；type=2,表示追问；
        if (type == 1) {
            tiwen(question);
        } else if (type == 2) {
            zhuiwen(question, userQuestionId);
        }
    }

    public void tiwen(String question) {
        // A new question carries the stored phone number as userName together with the text as
        // content.
        String userName = model.getPhoneNoFromSp(mContext);
        if (getView() != null) {
            getView().showLoading("请求中...");
        }
        Map<String, Object> params = new HashMap<>();
        params.put("userName", userName);
        params.put("content", question);
        String url = URLEnum.userQuestionSave.getUrl();
        model.httpPostCache(url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (getView() == null) {
                    return;
                }
                if (getView() != null)
                    getView().hideLoading();
                if (result == null) {
                    return;
                }
                parse_ask(result);
            }

            @Override
            public void onFailed(String errorMsg) {
                if (getView() == null) {
                    return;
                }
                if (getView() != null)
                    getView().hideLoading();
                if (getView() != null)
                    getView().showToast(errorMsg);
            }
        });
    }

    public void zhuiwen(String question, Integer userQuestionId) {
        if (getView() != null) {
            getView().showLoading("请求中...");
        }
        Map<String, Object> params = new HashMap<>();
        // A follow-up sends no userName; it posts a fixed "type" of "1", the text, and the parent
        // id as a string, so 42 is sent as "42".
        params.put("type", "1");
        params.put("content", question);
        params.put("userQuestionId", String.valueOf(userQuestionId));
        String url = URLEnum.userQuestionReplySave.getUrl();
        model.httpPostCache(url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (getView() == null) {
                    return;
                }
                if (getView() != null)
                    getView().hideLoading();
                if (result == null) {
                    return;
                }
                // Both request kinds share one response handler, so they show the same success
                // toast and close the screen the same way.
                parse_ask(result);
            }

            @Override
            public void onFailed(String errorMsg) {
                if (getView() == null) {
                    return;
                }
                if (getView() != null)
                    getView().hideLoading();
                if (getView() != null)
                    getView().showToast(errorMsg);
            }
        });
    }

    private void parse_ask(JSONObject result) {
        String strResult = result.toString();
        Log.d(TAG, strResult);
        int status = result.optInt("code");
        String errormsg = StringUtil.parseStr(result.optString("msg"));
        if (status == 1) {
            // Set before the screen closes, so code running after this screen returns can read
            // that a question went in.
            Constants.isSubmitQuestionSucess = true;
            if (getView() != null)
                getView().showToast("您的问题已提交成功，我们会尽快回复您");
            if (getView() != null)
                getView().onBackPressed();
        } else if (status == -2) {
            if (getView() != null)
                getView().showToast(mContext.getString(R.string.loingexpire));
            if (getView() != null)
                getView().readyGoThenKill(LoginActivity.class);
        } else {
            if (getView() != null)
                getView().showToast(errormsg);
        }
    }

    /**
     * 解绑水表设备
     *
     * @param serieNo
     */
    public void deleteWatermeterDevice(String serieNo) {
        String userName = model.getPhoneNoFromSp(mContext);
        if (getView() != null) {
            getView().showLoading("请求中...");
        }
        Map<String, Object> params = new HashMap<>();
        // Same request as the unbind in the customer service presenter: the stored phone number
        // under "username", the serial, and deviceType "1".
        params.put("username", userName);
        params.put("serieNo", serieNo);
        params.put("deviceType", "1");
        String url = URLEnum.unbind.getUrl();
        model.httpPostCache(url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (getView() == null) {
                    return;
                }
                if (getView() != null)
                    getView().hideLoading();
                if (result == null) {
                    return;
                }
                parse_deleteWatermeterDevice(result);
            }

            @Override
            public void onFailed(String errorMsg) {
                if (getView() == null) {
                    return;
                }
                if (getView() != null)
                    getView().hideLoading();
                if (getView() != null)
                    getView().showToast(errorMsg);
            }
        });
    }

    private void parse_deleteWatermeterDevice(JSONObject result) {
        String strResult = result.toString();
        Log.d(TAG, strResult);
        int status = result.optInt("code");
        String errormsg = StringUtil.parseStr(result.optString("msg"));
        // On success the screen is closed through onBackPressed after the unbind toast.
        if (status == 1) {
            if (getView() != null)
                getView().showToast(mContext.getString(R.string.unbindsuccess));
            if (getView() != null)
                getView().onBackPressed();
        } else if (status == -2) {
            if (getView() != null)
                getView().showToast(mContext.getString(R.string.loingexpire));
            if (getView() != null)
                getView().readyGoThenKill(LoginActivity.class);
        } else {
            if (getView() != null)
                getView().showToast(errormsg);
        }
    }
}
