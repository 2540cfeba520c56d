/*
 * Presenter for the account settings screen that talks to the server and updates the screen. Each
 * request reads the stored phone number through the model, posts it with its own parameters to a
 * URLEnum endpoint via httpPostCache, and hands the JSON reply to a matching parse method. Each
 * callback first returns early if getView() is null, so replies that arrive after the screen is
 * gone are dropped. The parse methods branch on the "code" field: 1 is success, and -2 shows the
 * session-expired string and sends the user to LoginActivity. The class also wipes the stored
 * account values and token, and shows the head image.
 */
package com.evnotro.moudles.me.setting.account;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.evnotro.R;
import com.evnotro.base.BasePresenter;
import com.evnotro.common.enums.URLEnum;
import com.evnotro.common.utils.ImageUtilXutils;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.moudles.me.login.LoginActivity;
import com.evnotro.open.net.HttpCallback;
import com.evnotro.open.net.processor.Xutils3Processor;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;

public class AccountPresent extends BasePresenter<AccountActivity, AccountModel> {
    private static final String TAG = AccountPresent.class.getSimpleName();
    /**
     * Used both to reach the stored account values through the model and to resolve string
     * resources in the parse methods.
     */
    private Context mContext;

    public AccountPresent(Context context) {
        mContext = context;
    }

    @Override
    protected AccountModel getModel() {
        return new AccountModel();
    }

    /**
     * Loads the WeChat account bound to the current user.
     */
    public void getBindWxInfo() {
        // The stored phone number is sent as the userName parameter, so this request depends on a
        // phone number already being stored.
        String username = model.getPhoneNoFromSp(mContext);
        Map<String, Object> Wxinfoparams = new HashMap<>();
        Wxinfoparams.put("userName", username);

        String url = URLEnum.getWxInfo.getUrl();
        // The callback may run after the screen has closed, so it checks getView() before touching
        // the screen.
        model. httpPostCache(url, Wxinfoparams, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                if (getView() == null) {
                    return;
                }
                // A null reply body is ignored: no toast and no screen update.
                if (data != null) {
                    parsegetBindWxInfo(data);
                }
            }

            @Override
            public void onFailed(String msg) {
                if (getView() == null) {
                    return;
                }
                getView().showToast(msg);
            }
        });
    }

    /**
     * Only the first element of the "data" array is used. Example: code 1 with data
     * "[{...},{...}]" calls getWxInfoSuccess with the first object's fields. Code 1 with "" or
     * "[]" changes nothing. A code other than 1, -2 or -1 also changes nothing, including 0, which
     * optInt returns when "code" is missing.
     */
    private void parsegetBindWxInfo(JSONObject data) {
        Log.d(TAG, data.toString());
        int code = data.optInt("code");
        String msg = StringUtil.parseStr(data.optString("msg"));
        // "data" is read as text so it can be parsed again as a JSONArray below.
        String jsonstr = StringUtil.parseStr(data.optString("data"));

        if (code == 1) {
            try {
                if (!StringUtil.isEmpty(jsonstr)) {
                    // Text that is not a JSON array throws here, and the catch only logs it, so
                    // the screen keeps its current state.
                    JSONArray jsonArray = new JSONArray(jsonstr);
                    if (jsonArray.length() > 0) {
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String headUrl = jsonObject.optString("headUrl");
                        String nickName = jsonObject.optString("nickName");
                        String platform = jsonObject.optString("platform");
                        String uniqueCode = jsonObject.optString("uniqueCode");

                        // The argument order (platform, uniqueCode, headUrl, nickName) must match
                        // the getWxInfoSuccess signature in IAccountView.
                        getView().getWxInfoSuccess(platform, uniqueCode, headUrl, nickName);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "parsegetBindWxInfo: ", e.getCause());
            }
        } else if (code == -2) {
            // session expired, back to login
            getView().showToast(mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        } else if (code == -1) {
            // Only -1 shows the server message. parse_unBindWx, in contrast, reports every code
            // other than 1 and -2.
            getView().showToast(msg);
        }
    }


    /**
     * Unbinds the third-party account of the given platform.
     */
    public void unBindWx(String platforms) {
        String username = model.getPhoneNoFromSp(mContext);
        // The loading indicator is shown before the request, and both callbacks hide it if the
        // screen is still attached.
        getView().showLoading("\u8bf7\u6c42\u4e2d...");
        Map<String, Object> powerparams = new HashMap<>();
        powerparams.put("userName", username);
        powerparams.put("platform", platforms);
        String url = URLEnum.unbindWx.getUrl();
        model.httpPostCache(url, powerparams, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                if (getView() == null) {
                    return;
                }
                // The indicator is hidden before parsing, so it is gone whatever the code turns
                // out to be.
                getView().hideLoading();
                if (data != null) {
                    parse_unBindWx(data);
                }
            }

            @Override
            public void onFailed(String msg) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                getView().showToast(msg);
            }
        });
    }


    /**
     * Code 1 calls unbindWxSuccess and -2 goes to login. Any other code goes to unbindWxFail with
     * the server message, including 0 when "code" is missing.
     */
    private void parse_unBindWx(JSONObject data) {
        Log.d(TAG, data.toString());
        int code = data.optInt("code");
        String msg = StringUtil.parseStr(data.optString("msg"));
        if (code == 1) {
            getView().unbindWxSuccess();
        } else if (code == -2) {
            getView().showToast(mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        } else {
            getView().unbindWxFail(msg);
        }
    }


    /**
     * Clears the locally stored account data.
     */
    public void clearLacalData() {
        // Nothing is sent to the server. After this runs, getUsername and later requests read an
        // empty phone number.
        model.savePhoneNOToSp(mContext, "");
        model.savePasswordToSp(mContext, "");

        model.saveNickNameToSp(mContext, "");
        model.saveHeadUrlToSp(mContext, "");
        Xutils3Processor.clearToken();
    }

    /**
     * Unbinds a water meter device.
     */
    public void deleteWatermeterDevice(String serieNo) {
        String username = model.getPhoneNoFromSp(mContext);
        getView().showLoading("\u8bf7\u6c42\u4e2d...");
        Map<String, Object> powerparams = new HashMap<>();
        // This endpoint takes a lowercase "username" key, while the bound-account requests use
        // "userName".
        powerparams.put("username", username);
        powerparams.put("serieNo", serieNo);
        // deviceType is always sent as the string "1".
        powerparams.put("deviceType", "1");
        String url = URLEnum.unbind.getUrl();
        model.httpPostCache(url, powerparams, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                if (data != null) {
                    parse_deleteWatermeterDevice(data);
                }
            }

            @Override
            public void onFailed(String msg) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                getView().showToast(msg);
            }
        });
    }


    /**
     * Code 1 shows the success string and then calls onBackPressed to leave the screen. -2 goes to
     * login, and any other code shows the server message.
     */
    private void parse_deleteWatermeterDevice(JSONObject data) {
        Log.d(TAG, data.toString());
        int code = data.optInt("code");
        String msg = StringUtil.parseStr(data.optString("msg"));
        if (code == 1) {
            getView().showToast(mContext.getString(R.string.unbindsuccess));
            getView().onBackPressed();
        } else if (code == -2) {
            getView().showToast(mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        } else {
            getView().showToast(msg);
        }
    }


    public String getUsername() {
        String username = model.getPhoneNoFromSp(mContext);
        // The stored value passes through StringUtil.parseStr, the same helper used on the reply
        // fields.
        return StringUtil.parseStr(username);
    }

    public void displayHeadImage(ImageView imageView, ImageOptions options, String url) {
        // An empty url skips loading, so the ImageView keeps whatever it already shows.
        if (!StringUtil.isEmpty(url)) {
            Log.e("head","\u5f00\u59cb\u52a0\u8f7d\u56fe\u7247 url\uff1a"+url);
            ImageUtilXutils.displayImage(imageView, url, options);
        }
    }

}
