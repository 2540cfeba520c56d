/*
 * Sends the account-cancellation request and handles its reply. submit posts the stored phone
 * number with the typed password, then parse_submit branches on "code". Code 1 shows a toast,
 * wipes the stored account values, then calls cancelAccountSuccess. Code -2 shows the
 * expired-session string and goes to LoginActivity. Any other code shows the server message. Every
 * screen call is guarded by a getView() null check. The device-unbind request works the same way
 * as in AccountPresent.
 */
package com.evnotro.moudles.me.setting.account.cancel;

import android.content.Context;
import android.util.Log;

import com.evnotro.R;
import com.evnotro.base.BasePresenter;
import com.evnotro.common.enums.URLEnum;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.moudles.me.login.LoginActivity;
import com.evnotro.open.net.HttpCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CancelPresent extends BasePresenter<CancelActivity, CancelModel> {

    private final static String TAG = CancelPresent.class.getSimpleName();
    /**
     * Used to read and write stored values through the model and to resolve the expired-session
     * string.
     */
    private Context mContext;

    public CancelPresent(Context context) {
        mContext = context;
    }

    @Override
    protected CancelModel getModel() {
        return new CancelModel();
    }

    /***
     * Requests cancellation of the current account.
     */
    public void submit(String password) {
        String username = model.getPhoneNoFromSp(mContext);
        // The loading indicator is shown only if a screen is attached; the request is sent either
        // way.
        if (getView() != null)
            getView().showLoading("\u8bf7\u6c42\u4e2d...");
        Map<String, Object> powerparams = new HashMap<>();
        // Credentials are keyed "username" and "password"; the username comes from storage, not
        // from the screen.
        powerparams.put("username", username);
        powerparams.put("password", password);
        String url = URLEnum.cancelAccount.getUrl();
        model.httpPostCache(url, powerparams, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                if (getView() == null) {
                    return;
                }
                if (getView() != null)
                    getView().hideLoading();
                if (data != null) {
                    parse_submit(data);
                }
            }

            @Override
            public void onFailed(String msg) {
                if (getView() == null) {
                    return;
                }
                if (getView() != null)
                    getView().hideLoading();
                if (getView() != null)
                    getView().showToast(msg);
            }
        });
    }


    /**
     * The order matters: stored values are wiped before cancelAccountSuccess, so they are already
     * empty when the screen moves to LoginActivity. Example: code 1 gives toast, then clear, then
     * navigation. Code 0, which is also what a missing "code" gives, shows the message.
     */
    private void parse_submit(JSONObject data) {
        Log.d(TAG, data.toString());
        int code = data.optInt("code");
        String msg = StringUtil.parseStr(data.optString("msg"));
        if (code == 1) {
            if (getView() != null)
                getView().showToast("\u6ce8\u9500\u6210\u529f");
            clearLacalData();
            if (getView() != null)
                getView().cancelAccountSuccess();
        } else if (code == -2) {
            // session expired, back to login
            if (getView() != null)
                getView().showToast(mContext.getString(R.string.loingexpire));
            if (getView() != null)
                getView().readyGoThenKill(LoginActivity.class);
        } else {
            if (getView() != null)
                getView().showToast(msg);
        }
    }

    /**
     * Clears the locally stored account data.
     */
    private void clearLacalData() {
        // Unlike AccountPresent.clearLacalData, this does not call Xutils3Processor.clearToken. It
        // writes the token slot through saveTokenToSp instead.
        model.savePhoneNOToSp(mContext, "");
        model.savePasswordToSp(mContext, "");
        model.saveTokenToSp(mContext,"token");
        model.saveNickNameToSp(mContext, "");
        model.saveHeadUrlToSp(mContext, "");
    }


    /**
     * Unbinds a water meter device.
     */
    public void deleteWatermeterDevice(String serieNo) {
        // Sends the same parameters as the AccountPresent version, including the fixed deviceType
        // "1".
        String username = model.getPhoneNoFromSp(mContext);
        if (getView() != null)
            getView().showLoading("\u8bf7\u6c42\u4e2d...");
        Map<String, Object> powerparams = new HashMap<>();
        powerparams.put("username", username);
        powerparams.put("serieNo", serieNo);
        powerparams.put("deviceType", "1");
        String url = URLEnum.unbind.getUrl();
        model.httpPostCache(url, powerparams, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                if (getView() == null) {
                    return;
                }
                if (getView() != null)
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
                if (getView() != null)
                    getView().hideLoading();
                if (getView() != null)
                    getView().showToast(msg);
            }
        });
    }


    /**
     * Code 1 shows the unbind-success string and leaves through onBackPressed. -2 goes to login,
     * and any other code shows the server message.
     */
    private void parse_deleteWatermeterDevice(JSONObject data) {
        Log.d(TAG, data.toString());
        int code = data.optInt("code");
        String msg = StringUtil.parseStr(data.optString("msg"));
        if (code == 1) {
            if (getView() != null)
                getView().showToast(mContext.getString(R.string.unbindsuccess));
            if (getView() != null)
                getView().onBackPressed();
        } else if (code == -2) {
            if (getView() != null)
                getView().showToast(mContext.getString(R.string.loingexpire));
            if (getView() != null)
                getView().readyGoThenKill(LoginActivity.class);
        } else {
            if (getView() != null)
                getView().showToast(msg);
        }
    }

}
