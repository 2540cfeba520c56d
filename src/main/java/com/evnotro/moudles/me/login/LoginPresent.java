/*
 * Runs the login screen's two sign-in paths: a phone-and-password form and a WeChat login keyed by
 * a unique code. Each path checks its input, shows a loading state, and posts a form map through
 * the model. The response goes to a parser that branches on the numeric "code" field. On success
 * the parser stores the token and profile fields through the model's save methods, then sends the
 * view to MainActivity. The userName and password fields carry the submitted credentials from
 * login() to parse(), and every view call is guarded because the view may already be detached.
 */
package com.evnotro.moudles.me.login;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.evnotro.R;
import com.evnotro.base.BasePresenter;
import com.evnotro.common.enums.URLEnum;
import com.evnotro.common.utils.PhoneUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.common.utils.datacollect.DataCollectNetUtil;
import com.evnotro.config.Constants;
import com.evnotro.moudles.main.MainActivity;
import com.evnotro.open.net.HttpCallback;
import com.evnotro.open.net.processor.Xutils3Processor;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录presenter
 */
public class LoginPresent extends BasePresenter<LoginActivity, LoginModel> {

    private static final String TAG = "LoginPresent";
    /**
     * Set by login() before the request and read by parse() once the response arrives.
     * parseWxlogin overwrites it with the server's userName, and both parsers copy it to
     * Constants.isNewUserName on code -1.
     */
    private String userName;
    private String password;
    /**
     * Used both for string resources and as the argument to every model load and save call.
     */
    private Context mContext;

    public LoginPresent(Context mContext) {
        this.mContext = mContext;
    }


    @Override
    protected LoginModel getModel() {
        // Each call builds a new LoginModel instance.
        return new LoginModel();
    }

    /**
     * 获取保存在sp的手机
     */
    public String getPhoneNoFromSp() {
        // Delegates to the model with the context given at construction.
        return model.getPhoneNoFromSp(mContext);
    }

    /**
     * 获取保存在sp的密码
     */
    public String getPasswordFromSp() {
        return model.getPasswordFromSp(mContext);
    }

    /**
     * 微信登录
     */
    public void wxlogin(int platform, String uniqueCode) {
        // A null or empty code stops here with a toast, and no request is sent.
        if (TextUtils.isEmpty(uniqueCode)) {
            if (getView() != null) {
                getView().showToast("微信授权失败，请稍后再试");
            }
            return;
        }
        if (getView() != null) {
            getView().showLoading("正在登录...");
        }

        Map<String, Object> map = new HashMap<>();
        map.put("platform", String.valueOf(platform));
        map.put("uniqueCode", uniqueCode);
        String url = URLEnum.wxlogin.getUrl();
        model.httpPostCache(url, map, false, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // If the view is gone, the response is dropped entirely: loading is not hidden and
                // nothing is parsed or saved.
                if (getView() == null) {
                    return;
                }
                if (getView() != null) {
                    getView().hideLoading();
                }
                // A null result only hides the loading state and shows no message.
                if (result != null) {
                    parseWxlogin(result);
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
     * 微信登录解析结果
     *
     * @param result json
     */
    private void parseWxlogin(JSONObject result) {
        Log.d(TAG, "code: " + result.optInt("code"));
        // optInt yields 0 when "code" is absent, and optString yields "" for missing msg or data,
        // so a bare response falls through to the final else branch.
        int code = result.optInt("code");
        String msg = StringUtil.parseStr(result.optString("msg"));
        String jsondata = StringUtil.parseStr(result.optString("data"));
        if (code == 1) {//登录成功
            // The token is cleared before any new token is stored below.
            Xutils3Processor.clearToken();
            if (getView() != null) {
                getView().showToast(mContext.getString(R.string.land_success));
            }

            // With empty data the success toast still shows, but nothing is stored and no
            // navigation happens.
            if (!StringUtil.isEmpty(jsondata)) {
                try {

                    JSONObject jsonObject = new JSONObject(jsondata);
                    // getJSONObject throws if "token" or "user" is missing, which happens before
                    // any save, so the catch branch leaves stored values untouched.
                    JSONObject tokenObj = jsonObject.getJSONObject("token");
                    JSONObject userObj = jsonObject.getJSONObject("user");
                    String token = StringUtil.parseStr(tokenObj.optString("token"));
                    String nickName = StringUtil.parseStr(userObj.optString("nickName"));
                    String headUrl = StringUtil.parseStr(userObj.optString("headUrl"));
                    userName = StringUtil.parseStr(userObj.optString("userName"));
                    // Each field is saved only when non-empty, so an empty value keeps whatever
                    // was stored earlier.
                    if (!StringUtil.isEmpty(token)) {
                        model.saveTokenToSp(mContext, token);
                    }
                    if (!StringUtil.isEmpty(nickName)) {
                        model.saveNickNameToSp(mContext, nickName);
                    }
                    if (!StringUtil.isEmpty(headUrl)) {
                        model.saveHeadUrlToSp(mContext, headUrl);
                    }
                    if (!StringUtil.isEmpty(userName)) {
                        // On the WeChat path the server-returned userName is stored as the phone
                        // number.
                        model.savePhoneNOToSp(mContext, userName);
                    }
                    // When the login-expired flag is set, the new token is also kept in
                    // Constants.tempToken.
                    if (Constants.isLoginExpire) {
                        Constants.tempToken = token;
                    }
                    if (getView() != null) {
                        getView().readyGoThenKill(MainActivity.class);
                    }


                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage());
                    if (getView() != null) {
                        getView().showToast(mContext.getString(R.string.service_data_error));
                    }

                }
            }


        } else if (code == -2) {
            // Code -2 shows the expiry message and then reopens LoginActivity.
            if (getView() != null) {
                getView().showToast(mContext.getString(R.string.loingexpire));
            }

            if (getView() != null) {
                getView().readyGoThenKill(LoginActivity.class);
            }

        } else if (code == -1) {
            if (getView() != null) {
                getView().showToast(msg);
            }

            // Here userName holds whatever value was last assigned to the field. The event records
            // msg as its description.
            Constants.isNewUserName = userName;
            DataCollectNetUtil.sendEvent(2, "登录", 21, msg, "", "");
        } else if (code == -3) {
            // Only the WeChat parser handles code -3, passing the code and message to the view
            // instead of showing a toast.
            if (getView() != null) {
                getView().wxLoginResult(code, msg);
            }
        } else {
            if (getView() != null) {
                getView().showToast(msg);
            }
        }

    }

    /**
     * 登录
     *
     * @param userName 手机
     * @param password 密码
     */
    public void login(final String userName, final String password) {
        // Checks run in a fixed order and stop at the first failure: empty phone, bad phone
        // format, empty password, then length. For example, a valid phone with password "abc"
        // (length 3) gets the land_inputed_pwd toast.
        if (TextUtils.isEmpty(userName)) {
            if (getView() != null) {
                getView().showToast(mContext.getResources().getString(R.string.land_inputed_phone_null));
            }
            return;
        }

        // Format checking is left to PhoneUtil.isMobileNO, so the accepted numbers are whatever
        // that method allows.
        if (!PhoneUtil.isMobileNO(userName)) {
            if (getView() != null) {
                getView().showToast(mContext.getResources().getString(R.string.land_inputed_phone));
            }
            return;
        }

        if (TextUtils.isEmpty(password)) {
            if (getView() != null) {
                getView().showToast(mContext.getResources().getString(R.string.land_inputed_pwd_null));
            }
            return;
        }

        if (password.length() < 6) {
            if (getView() != null) {
                getView().showToast(mContext.getResources().getString(R.string.land_inputed_pwd));
            }
            return;
        }

        if (getView() != null) {
            getView().showLoading("正在登录...");
        }
        Map<String, Object> map = new HashMap<>();
        map.put("username", userName);
        map.put("password", password);
        // Device model and OS release are joined by a space; model "ABC" with release "13" gives
        // "ABC 13".
        map.put("phoneInfo", Build.MODEL + " " + Build.VERSION.RELEASE);
        map.put("platform", "Android");
        // The version number is turned into a string by concatenating it with "".
        map.put("appVersion", "" + PhoneUtil.getVersionNumber(mContext));
        // The credentials are stored only after validation passes, so parse() saves exactly what
        // was submitted.
        this.userName = userName;
        this.password = password;
        String url = URLEnum.login.getUrl();
        // This call passes true as the third argument, where the WeChat request passes false.
        model.httpPostCache(url, map, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (getView() == null) {
                    return;
                }
                if (getView() != null) {
                    getView().hideLoading();
                }
                if (result != null) {
                    parse(result);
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
     * 解析结果
     *
     * @param result json
     */
    private void parse(JSONObject result) {
        Log.d(TAG, "code: " + result.optInt("code"));
        int code = result.optInt("code");
        String msg = StringUtil.parseStr(result.optString("msg"));
        String jsondata = StringUtil.parseStr(result.optString("data"));
        // Any non-success code first notifies the view through loginFail, then also falls into one
        // of the branches below for its message.
        if (code != 1) {
            if (getView() != null) {
                getView().loginFail();
            }

        }
        if (code == 1) {//登录成功
            Xutils3Processor.clearToken();
            // The phone and password are saved before data is checked, so they persist even if
            // data is empty or malformed and no token is stored.
            model.savePhoneNOToSp(mContext, userName);
            model.savePasswordToSp(mContext, password);
            if (getView() != null) {
                getView().showToast(mContext.getString(R.string.land_success));
            }

            if (!StringUtil.isEmpty(jsondata)) {
                try {

                    // The same token/user structure as the WeChat response is expected, but the
                    // user's userName is not read on this path.
                    JSONObject jsonObject = new JSONObject(jsondata);
                    JSONObject tokenObj = jsonObject.getJSONObject("token");
                    JSONObject userObj = jsonObject.getJSONObject("user");
                    String token = StringUtil.parseStr(tokenObj.optString("token"));
                    String nickName = StringUtil.parseStr(userObj.optString("nickName"));
                    String headUrl = StringUtil.parseStr(userObj.optString("headUrl"));
                    if (!StringUtil.isEmpty(token)) {
                        model.saveTokenToSp(mContext, token);
                    }
                    if (!StringUtil.isEmpty(nickName)) {
                        model.saveNickNameToSp(mContext, nickName);
                    }
                    if (!StringUtil.isEmpty(headUrl)) {
                        model.saveHeadUrlToSp(mContext, headUrl);
                    }
                    if (Constants.isLoginExpire) {
                        Constants.tempToken = token;
                    }
                    if (getView() != null) {
                        getView().readyGoThenKill(MainActivity.class);
                    }


                } catch (JSONException e) {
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

        } else if (code == -1) {
            if (getView() != null) {
                getView().showToast(msg);
            }

            // Records the submitted phone in Constants.isNewUserName and reports the failure
            // message as a data-collection event.
            Constants.isNewUserName = userName;
            DataCollectNetUtil.sendEvent(2, "登录", 21, msg, "", "");
        } else {
            // This branch also handles code 0, which is what a missing "code" field produces, as
            // well as -3, which this parser has no separate case for.
            if (getView() != null) {
                getView().showToast(msg);
            }

        }

    }

    public void saveWxInfo(String openId, String nickName, String headUrl) {
    }
}
