/*
 * Unbinds a purifier from the signed-in account. It posts the stored phone number, the device
 * serial and device type "1" to the unbind URL, then turns the reply into a toast and a navigation
 * step. deleteWatermeterDevice shows the loading view and starts the request. The callbacks hide
 * it again, then either toast the failure message or hand the JSON to
 * parse_deleteWatermeterDevice. Both callbacks return at once when getView() is null, so a reply
 * arriving after the screen has gone touches no UI.
 */
package com.evnotro.moudles.device.devices.cleaner;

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

public class CleanerPresent extends BasePresenter<CleanerActivity, CleanerModel> {

    private Context mContext;
    private static final String TAG = CleanerPresent.class.getSimpleName();

    public CleanerPresent(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected CleanerModel getModel() {
        return new CleanerModel();
    }


    /**
     * The model and getView() come from BasePresenter, and the account comes from the phone number
     * the model reads from stored preferences.
     */
    public void deleteWatermeterDevice(String deviceNo) {
        String account = model.getPhoneNoFromSp(mContext);
        getView().showLoading("请求中...");
        Map<String, Object> map = new HashMap<>();
        map.put("username", account);
        map.put("serieNo", deviceNo);
        map.put("deviceType", "1");
        String url = URLEnum.unbind.getUrl();
        model.httpPostCache(url, map, true, new HttpCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject obj) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                // A null body only hides the loading view and shows no message.
                if (obj != null) {
                    parse_deleteWatermeterDevice(obj);
                }
            }

            @Override
            public void onFailed(final String msg) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                getView().showToast(msg);
            }
        });
    }

    /**
     * Chooses the outcome by code: 1 shows the unbind-success text and goes back, and -2 shows the
     * session-expired text. Any other value shows the server's msg, including the 0 that optInt
     * returns when code is missing.
     */
    private void parse_deleteWatermeterDevice(JSONObject jsonObject) {
        Log.d(TAG, jsonObject.toString());
        int code = jsonObject.optInt("code");
        String msg = StringUtil.parseStr(jsonObject.optString("msg"));
        if (code == 1) {
            getView().showToast(mContext.getString(R.string.unbindsuccess));
            getView().onBackPressed();
        } else if (code == -2) {
            getView().showToast(mContext.getString(R.string.loingexpire));
            ((CleanerActivity) getView()).readyGoThenKill(LoginActivity.class);
        } else {
            getView().showToast(msg);
        }
    }


}
