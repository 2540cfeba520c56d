/*
 * Validates registration input and sends the verification-code, register and protocol-list
 * requests through RegisterModel, turning each JSON reply into toasts, navigation or data for
 * RegisterActivity. Every reply is read the same way: an integer code, a msg string and a data
 * string. Code 1 takes the success branch, and -2 shows an expiry toast and calls readyGoThenKill
 * with LoginActivity; most other codes show msg. The code returned by the verification reply is
 * kept in verifyCode, and register sends nothing unless the typed code equals it, so getVerifyCode
 * must succeed first.
 */
package com.evnotro.moudles.me.register;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.evnotro.R;
import com.evnotro.base.BasePresenter;
import com.evnotro.common.enums.URLEnum;
import com.evnotro.common.utils.GsonUtil;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.PhoneUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.common.utils.datacollect.DataCollectNetUtil;
import com.evnotro.config.Constants;
import com.evnotro.moudles.me.register.bean.ProtocolDTO;
import com.evnotro.moudles.me.login.LoginActivity;
import com.evnotro.open.net.HttpCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPresent extends BasePresenter<RegisterActivity, RegisterModel> {

    private static final String TAG = "LoginPresent";
    /**
     * Starts empty and is overwritten only by a non-empty code in a successful verification reply;
     * a later reply without a code keeps the earlier one.
     */
    private String verifyCode = "";

    /**
     * The activity passed in by RegisterActivity.getPresenter, used to look up strings and the app
     * version.
     */
    private Context mContext;

    public RegisterPresent(Context context) {
        this.mContext = context;
    }

    @Override
    protected RegisterModel getModel() {
        return new RegisterModel();
    }

    /**
     * 获取手机验证码
     *
     * @param phone
     */
    public void getVerifyCode(String phone) {
        // An empty number is rejected before any request; its format is checked by the activity,
        // not here.
        if (TextUtils.isEmpty(phone)) {
            if (getView() != null)
                getView().showToast(mContext.getResources().getString(R.string.land_inputed_phone_null));
            return;
        }
        if (getView() != null)
            getView().showLoading("请求中...");
        Map<String, Object> map = new HashMap<>();
        map.put("username", phone);
        String url = URLEnum.sendVerificationCode.getUrl();
        model.httpPostCache(url, map, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject o) {
                // Returning when the view is gone skips both hiding the loader and parsing, so a
                // reply arriving after the screen closes does not even update verifyCode.
                if (getView() == null) {
                    return;
                }
                if (getView() != null)
                    getView().hideLoading();
                if (o != null) {
                    parseVerifyCode(o);
                }
            }

            @Override
            public void onFailed(String errorMessage) {
                if (getView() == null) {
                    return;
                }
                if (getView() != null)
                    getView().hideLoading();
                if (getView() != null)
                    getView().showToast(errorMessage);
            }
        });
    }


    /**
     * org.json's optInt gives 0 and optString gives "" for a missing key, so a reply without code
     * falls to the last branch and shows msg.
     */
    private void parseVerifyCode(JSONObject o) {
        Log.d(TAG, o.toString());
        int code = o.optInt("code");
        String msg = StringUtil.parseStr(o.optString("msg"));
        String data = StringUtil.parseStr(o.optString("data"));
        if (code == 1) {
            if (getView() != null)
                getView().showToast(mContext.getString(R.string.getverifycodesuccess));
            // data is itself a JSON object string whose code field holds the verification code, so
            // data {"code":"1234"} stores "1234".
            if (!StringUtil.isEmpty(data)) {
                try {
                    JSONObject object = new JSONObject(data);
                    String verifyCode__ = StringUtil.parseStr(object.optString("code"));
                    if (!StringUtil.isEmpty(verifyCode__)) {
                        verifyCode = verifyCode__;
                    }
                } catch (JSONException e) {
                    // A data string that is not a JSON object ends up here, leaving verifyCode
                    // unchanged and showing an error toast after the success toast.
                    Log.e(TAG, e.getMessage());
                    if (getView() != null)
                        getView().showToast(mContext.getString(R.string.service_data_error));
                }
            }
        } else if (code == -2) {
            // 登录过期
            if (getView() != null)
                getView().showToast(mContext.getString(R.string.loingexpire));
            if (getView() != null)
                ((RegisterActivity) getView()).readyGoThenKill(LoginActivity.class);
        } else {
            if (getView() != null)
                getView().showToast(msg);
        }
    }

    /**
     * 注册
     *
     * @param userName
     * @param password
     */
    public void register(String userName, String password, String inputVerifyCode) {
        // Checks run in this order and stop at the first failure, each with its own toast: empty
        // number, bad format, empty password, password shorter than 6, empty code, code mismatch.
        if (TextUtils.isEmpty(userName)) {
            if (getView() != null)
                getView().showToast(mContext.getResources().getString(R.string.land_inputed_phone_null));
            return;
        }
        if (!PhoneUtil.isMobileNO(userName)) {
            if (getView() != null)
                getView().showToast(mContext.getResources().getString(R.string.land_inputed_phone));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            if (getView() != null)
                getView().showToast(mContext.getResources().getString(R.string.land_inputed_pwd_null));
            return;
        }
        // Only the length is checked, so "12345" is rejected and "123456" passes.
        if (password.length() < 6) {
            if (getView() != null)
                getView().showToast(mContext.getResources().getString(R.string.land_inputed_pwd));
            return;
        }

        if (TextUtils.isEmpty(inputVerifyCode)) {
            if (getView() != null)
                getView().showToast(mContext.getResources().getString(R.string.verifycode_null));
            return;
        }
        // verifyCode is "" until a code reply arrives, and empty input was already rejected above,
        // so any code typed before then fails here.
        if(!verifyCode.equals(inputVerifyCode)) {
            if (getView() != null)
                getView().showToast(mContext.getResources().getString(R.string.verifycode_err));
            return;
        }

        if (getView() != null)
            getView().showLoading("请求中...");
        Map<String, Object> map = new HashMap<>();
        map.put("username", userName);
        map.put("password", password);
        // Brand and model are joined without a space, then a space and the release, so brand
        // "abc", model "X1" and release "10" give "abcX1 10".
        map.put("phoneInfo", Build.BRAND + Build.MODEL + " " + Build.VERSION.RELEASE);
        map.put("platform", "Android");
        map.put("appVersion", "" + PhoneUtil.getVersionNumber(mContext));
        // Set only when the request is actually sent, so parseRegister's -1 branch records the
        // number that was submitted.
        this.userName = userName;
        String url = URLEnum.register.getUrl();
        model.httpPostCache(url, map, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject o) {
                if (getView() == null) {
                    return;
                }
                if (getView() != null)
                    getView().hideLoading();
                if (o != null) {
                    // 注册
                    parseRegister(o);
                }
            }

            @Override
            public void onFailed(String errorMessage) {
                if (getView() == null) {
                    return;
                }
                if (getView() != null)
                    getView().hideLoading();
                if (getView() != null)
                    getView().showToast(errorMessage);
            }
        });
    }

    private String userName = "";

    /**
     * 注册
     *
     * @param o
     */
    private void parseRegister(JSONObject o) {
        Log.d(TAG, o.toString());
        int code = o.optInt("code");
        String msg = StringUtil.parseStr(o.optString("msg"));
        // On success a toast is shown and onBackPressed leaves this screen.
        if (code == 1) {
            // 注册成功
            if (getView() != null)
                getView().showToast(mContext.getString(R.string.registersuccess));
            if (getView() != null)
                getView().onBackPressed();
        } else if (code == -2) {
            // 登录过期
            if (getView() != null)
                getView().showToast(mContext.getString(R.string.loingexpire));
            if (getView() != null)
                ((RegisterActivity) getView()).readyGoThenKill(LoginActivity.class);
        } else if (code == -1) {
            //  -1 注册失败
            if (getView() != null)
                getView().showToast(msg);
            // Only code -1 records the submitted number and sends event 21; any other failure code
            // just shows msg.
            Constants.isNewUserName = userName;
            DataCollectNetUtil.sendEvent(2, "注册", 21, msg, "", "");
        } else {
            if (getView() != null)
                getView().showToast(msg);
        }
    }

    /**
     * 获取用户取协议
     */
    public void getProtocols() {
        // Sends no parameters and shows no loading view; the reply either fills the activity's
        // protocol list or shows a toast.
        HashMap<String, Object> map = new HashMap();
        String url = URLEnum.getUserAgreement.getUrl();
        // The third argument is false here, while the code and register requests pass true.
        model.httpPostCache(url, map, false, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject o) {
                if (getView() == null) {
                    return;
                }
                if (o != null) {
                    parse_getProtocols(o);
                }
            }

            @Override
            public void onFailed(String errorMessage) {
                if (getView() == null) {
                    return;
                }
                if (getView() != null)
                    getView().showToast(errorMessage);
            }
        });
    }

    /**
     * parse
     *
     * @param o
     */
    private void parse_getProtocols(JSONObject o) {
        // Replies are read the same way as in the other parsers, but here data must be a JSON
        // array string of protocol entries.
        Log.d(TAG, o.toString());
        int code = o.optInt("code");
        String msg = StringUtil.parseStr(o.optString("msg"));
        String data = StringUtil.parseStr(o.optString("data"));
        if (code == 1) {
            if (!StringUtil.isEmpty(data)) {
                try {
                    // Parsing with JSONArray first makes a data string that is not an array throw
                    // into the catch below, before GsonUtil converts the same string into
                    // ProtocolDTO objects.
                    JSONArray array = new JSONArray(data);
                    if (array.length() < 0) {
                        return;
                    }
                    List<ProtocolDTO> list = GsonUtil.jsonStr2List(data, ProtocolDTO.class);
                    if (!ListUtil.isEmpty(list)) {
                        // An empty converted list is not delivered, so the activity keeps whatever
                        // list it already had.
                        if (getView() != null) {
                            ((RegisterActivity) getView()).getProcotoSuccess(list);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed data string leaves the activity's protocol list as it was, so
                    // the links stay inactive if it was never loaded.
                    Log.e(TAG, e.getMessage());
                    if (getView() != null)
                        getView().showToast(mContext.getString(R.string.service_data_error));
                }
            }
        } else if (code == -2) {
            // 登录过期
            if (getView() != null)
                getView().showToast(mContext.getString(R.string.loingexpire));
            if (getView() != null)
                ((RegisterActivity) getView()).readyGoThenKill(LoginActivity.class);
        } else {
            if (getView() != null)
                getView().showToast(msg);
        }
    }

}
