/*
 * Drives the two network steps of a password change: requesting a verification code and submitting
 * the new password. getVerifyCode posts the phone number, and parseVerifyCode keeps the code from
 * the response in verifyCode. submit checks the fields in a fixed order, including a match against
 * that stored code, so a successful code request must come first. It then posts the new password,
 * and parseChangePassword tells the view on success. In both responses, code 1 means success and
 * -2 shows the login-expired message and goes to LoginActivity; any other code shows the server's
 * msg.
 */
package com.evnotro.moudles.me.changepsw;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evnotro.R;
import com.evnotro.base.BasePresenter;
import com.evnotro.common.enums.URLEnum;
import com.evnotro.common.utils.PhoneUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.moudles.me.login.LoginActivity;
import com.evnotro.open.net.HttpCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordPresent extends BasePresenter<ChangePasswordActivity, ChangePasswordModel> {
    private static final String TAG = ChangePasswordPresent.class.getSimpleName();
    /**
     * It stays null until a code response carries a non-empty data.code, and a later response
     * without one keeps the old value.
     */
    private String verifyCode;
    /**
     * This Context is used only to look up string resources for toasts.
     */
    private Context mContext;

    public ChangePasswordPresent(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected ChangePasswordModel getModel() {
        return new ChangePasswordModel();
    }

    /**获取验证码*/
    public void getVerifyCode(String username) {
        //非空检查
        if (TextUtils.isEmpty(username)){
            // The view may already be detached, so each use of it here is guarded against null.
            if (getView() != null){
                getView().showToast(mContext.getResources().getString(R.string.land_inputed_phone_null));
            }
            return;
        }
        if (getView() != null){
            getView().showLoading("请求中...");
        }
        Map<String, Object> params = new HashMap<>();
        // The phone number is sent under the key "username".
        params.put("username", username);
        String endUrl = URLEnum.sendVerificationCode.getUrl();
        model.httpPostCache(endUrl, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // A response that arrives after the view is gone is dropped, loading indicator
                // included.
                if (getView() == null) {
                    return;
                }
                if (getView() != null) {
                    getView().hideLoading();
                }
                if (jsonObject != null) {
                    parseVerifyCode(jsonObject);
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                if (getView() == null) {
                    return;
                }
                if (getView() != null) {
                    getView().hideLoading();
                }
                if (getView() != null) {
                    getView().showToast(errorMsg);
                }
            }
        });
    }

    private void parseVerifyCode(JSONObject jsonObject) {

        // "data" holds a JSON string whose "code" field is the verification code

        Log.d(TAG, jsonObject.toString());
        // optInt gives 0 when "code" is missing, so such a response falls through to the last
        // branch and toasts msg.
        int code = jsonObject.optInt("code");
        String msg = StringUtil.parseStr(jsonObject.optString("msg"));
        String jsonString = StringUtil.parseStr(jsonObject.optString("data"));
        // For example, with code 1 and data "{\"code\":\"123456\"}", verifyCode becomes "123456".
        if (code == 1) {
            getView().showToast(mContext.getString(R.string.getverifycodesuccess));
            if (!StringUtil.isEmpty(jsonString)) {
                try {
                    JSONObject json = new JSONObject(jsonString);
                    String temp = StringUtil.parseStr(json.optString("code"));
                    if (!StringUtil.isEmpty(temp)) {
                        verifyCode = temp;
                    }
                } catch (JSONException e) {
                    // The success toast has already been shown when the nested JSON fails to
                    // parse; verifyCode keeps its previous value.
                    Log.e(TAG, e.getMessage());
                    getView().showToast(mContext.getString(R.string.service_data_error));
                }
            }

        } else if (code == -2) {
            // The cast reaches readyGoThenKill, which the view interface does not declare.
            getView().showToast(mContext.getString(R.string.loingexpire));
            ((ChangePasswordActivity) getView()).readyGoThenKill(LoginActivity.class);
        } else {
            getView().showToast(msg);
        }
    }

    /**修改密码*/
    public void submit(String phone, String psw, String psw_again, String verify) {
        // The checks run as: password present, length, confirmation present, match, phone present,
        // phone format, code present and code equal to the stored one. The first failure toasts
        // and returns.
        if (TextUtils.isEmpty(psw)) {
            getView().showToast(mContext.getResources().getString(R.string.land_inputed_pwd_null));
            return;
        }
        // A five-character password such as "12345" is rejected, and "123456" passes.
        if (psw.length() < 6) {
            getView().showToast(mContext.getResources().getString(R.string.land_inputed_pwd));
            return;
        }
        if (TextUtils.isEmpty(psw_again)) {
            getView().showToast(mContext.getResources().getString(R.string.land_inputed_pwd_agin));
            return;
        }

        if (!psw.equals(psw_again)) {
            getView().showToast(mContext.getResources().getString(R.string.land_inputed_pwd_not_eqal));
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            getView().showToast(mContext.getResources().getString(R.string.land_inputed_phone_null));
            return;
        }

        if (!PhoneUtil.isMobileNO(phone)) {
            getView().showToast(mContext.getResources().getString(R.string.land_inputed_phone));
            return;
        }

        if (TextUtils.isEmpty(verify)) {
            getView().showToast(mContext.getResources().getString(R.string.verifycode_null));
            return;
        }

        // When no code was ever stored, verifyCode is null and equals returns false, so submit
        // cannot get past this check.
        if (!verify.equals(verifyCode)) {
            getView().showToast(mContext.getResources().getString(R.string.verifycode_err));
            return;
        }

        getView().showLoading("请求中...");
        Map<String, Object> params = new HashMap<>();
        params.put("username", phone);
        // psw_again equals psw at this point, so either value could be sent.
        params.put("newPassword", psw_again);
        String endUrl = URLEnum.updatePassword.getUrl();
        model.httpPostCache(endUrl, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // After this guard the view is used without further null checks.
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                if (jsonObject != null) {
                    parseChangePassword(jsonObject);
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                getView().showToast(errorMsg);
            }
        });
    }

    private void parseChangePassword(JSONObject jsonObject) {

        Log.d(TAG, jsonObject.toString());
        int code = jsonObject.optInt("code");
        String msg = StringUtil.parseStr(jsonObject.optString("msg"));
        if (code == 1) {
            getView().showToast(mContext.getString(R.string.changepswsuccess));
            // The view moves to LoginActivity after the success toast.
            getView().changePasswordSuccess();
        } else if (code == -2) {
            getView().showToast(mContext.getString(R.string.loingexpire));
            ((ChangePasswordActivity) getView()).readyGoThenKill(LoginActivity.class);
        } else {
            getView().showToast(msg);
        }
    }
}
