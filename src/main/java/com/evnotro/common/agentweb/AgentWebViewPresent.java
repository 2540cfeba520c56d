/*
 * Unbinds a device from the logged-in account. deleteWatermeterDevice reads the stored phone
 * number as the username and shows a loading dialog. It then posts the username, the serial number
 * and device type "1" to the unbind URL. A non-null JSON reply goes to the parser, which toasts
 * and leaves the screen on code 1, sends the user to login on code -2, and otherwise toasts the
 * server message. Both callbacks stop early once the view is gone.
 */
package com.evnotro.common.agentweb;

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

public class AgentWebViewPresent extends BasePresenter<AgentWebActivity, AgentWebViewModel> {

    private static final String TAG = AgentWebViewPresent.class.getSimpleName();

    private Context mContext;

    public AgentWebViewPresent(Context context) {
        this.mContext = context;
    }

    @Override
    protected AgentWebViewModel getModel() {
        return new AgentWebViewModel();
    }

    /**
     * 水表解绑
     *
     * @param deviceId 设备唯一号
     */
    public void deleteWatermeterDevice(final String deviceId) {

        // Read before the request so the username is fixed at call time.
        final String account = model.getPhoneNoFromSp(mContext);
        getView().showLoading("请求中...");
        //封装参数
        Map<String, Object> params = new HashMap<>();
        params.put("username", account);
        params.put("serieNo", deviceId);
        params.put("deviceType", "1");//设备类型

        String url = URLEnum.unbind.getUrl();
        model.httpPostCache(url, params, true,new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The reply can arrive after the view has detached; then getView() is null and
                // nothing is touched.
                if (getView() == null) {
                    return;
                }
                //隐藏加载对话框
                getView().hideLoading();

                if (jsonObject != null)
                    parse_deleteWatermeterDevice(jsonObject);
            }

            @Override
            public void onFailed(String result) {
                if (getView() == null) {
                    return;
                }
                //隐藏加载对话框
                getView().hideLoading();
                // A failure hides the dialog and shows the failure text as given.
                getView().showToast(result);
            }
        });
    }

    /**
     * Runs only from onSuccess after its null check, so getView() is used here without one.
     */
    private void parse_deleteWatermeterDevice(JSONObject response) {
        Log.d(TAG, response.toString());
        /**
         * 1 成功
         * -2 token过期
         */
        int code = response.optInt("code");
        String msg = StringUtil.parseStr(response.optString("msg"));
        if (code == 1) {
            getView().showToast(mContext.getString(R.string.unbindsuccess));//解绑成功
            getView().onBackPressed();
        } else if (code == -2){
            //token过期
            getView().showToast(mContext.getString(R.string.loingexpire));
            ((AgentWebActivity) getView()).readyGoThenKill(LoginActivity.class);
        } else
            getView().showToast(msg);
    }

}
