/*
 * Presenter for WebViewActivity that unbinds a device. deleteWatermeterDevice posts the stored
 * phone number, the device serial and type "1" to the unbind URL. parse_deleteWatermeterDevice
 * then turns the JSON reply's code into a toast and a navigation step.
 */
package com.evnotro.common.webview;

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

public class WebViewPresent extends BasePresenter<WebViewActivity, WebViewModel> {
    private static final String TAG = WebViewPresent.class.getSimpleName();
    /**
     * Used both to read the stored phone number and to load the result strings.
     */
    private Context mContext;

    public WebViewPresent(Context context) {
        this.mContext = context;
    }

    @Override
    protected WebViewModel getModel() {
        return new WebViewModel();
    }

    /**
     * 删除 设备
     *
     * @param deviceId
     */
    public void deleteWatermeterDevice(String deviceId) {
        String username = model.getPhoneNoFromSp(mContext);
        // The loading view opens here and each callback closes it, unless the view is gone by
        // then.
        getView().showLoading("请求中...");
        Map<String, Object> map = new HashMap<>();
        map.put("username", username);
        map.put("serieNo", deviceId);
        map.put("deviceType", "1");

        String url = URLEnum.unbind.getUrl();
        ((WebViewModel) model).httpPostCache(url, map, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject msg) {
                // A null view means there is no screen to update, so the callback does nothing.
                if (getView() == null) return;
                getView().hideLoading();
                // A null reply only closes the loading view, with no toast.
                if (msg != null)
                    parse_deleteWatermeterDevice(msg);
            }

            @Override
            public void onFailed(String msg) {
                if (getView() == null) return;
                getView().hideLoading();
                getView().showToast(msg);
            }
        });
    }

    /**
     * code 1: 解绑成功, -2: 登录过期, 其他: 提示msg
     */
    private void parse_deleteWatermeterDevice(JSONObject msg) {
        Log.d(TAG, msg.toString());
        // optInt gives 0 when "code" is missing or not a number, so that reply falls to the else
        // branch and toasts msg.
        int code = msg.optInt("code");
        String result_msg = StringUtil.parseStr(msg.optString("msg"));

        if (code == 1) {
            getView().showToast(mContext.getString(R.string.unbindsuccess));
            // On success the screen goes back, closing the page that asked for the unbind.
            getView().onBackPressed();
        } else if (code == -2) {
            getView().showToast(mContext.getString(R.string.loingexpire));
            ((WebViewActivity) getView()).readyGoThenKill(LoginActivity.class);
        } else {
            getView().showToast(result_msg);
        }
    }
}
