/*
 * Loads the user's device accounts for ChargeFragment and turns the server's reply into view
 * calls. getDeviceAccouts posts the stored phone number to the device-account URL through the
 * model. parse_getDeviceAccouts then branches on the reply's code to deliver the list, show an
 * error or send the user to login. Each view call is guarded, so a reply that arrives after the
 * view is gone is dropped.
 */
package com.evnotro.moudles.main.charge;

import android.content.Context;
import android.util.Log;

import com.evnotro.R;
import com.evnotro.base.BasePresenter;
import com.evnotro.common.enums.URLEnum;
import com.evnotro.common.utils.GsonUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.common.utils.datacollect.DataCollectNetUtil;
import com.evnotro.moudles.main.charge.bean.UserDeviceAccountUnionDTO;
import com.evnotro.moudles.me.login.LoginActivity;
import com.evnotro.open.net.HttpCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description:充值界面Presenter
 */

public class ChargePresent extends BasePresenter<ChargeFragment, ChargeModel> {
    private final static String TAG = ChargePresent.class.getSimpleName();
    private Context mContext;

    public ChargePresent(Context context) {
        this.mContext = context;
    }

    @Override
    protected ChargeModel getModel() {
        return new ChargeModel();
    }

    public void getDeviceAccouts() {
        String username = model.getPhoneNoFromSp(mContext);
        Map<String, Object> params = new HashMap<>();
        params.put("userName", username);
        String postUrl = URLEnum.getDevicesAccount.getUrl();
        model.httpPostCache(postUrl, params, true,
                new HttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        if (getView() == null) return;
                        if (data != null)
                            parse_getDeviceAccouts(data);
                    }

                    @Override
                    public void onFailed(String msg) {
                        if (getView() == null) return;
                        if (getView() != null)
                            getView().showToast(msg);
                    }
                });
    }


    private void parse_getDeviceAccouts(JSONObject data) {
        Log.d(TAG, data.toString());
        // optInt returns 0 when "code" is missing or not numeric, so such a reply falls through to
        // the last branch and only shows msg.
        int code = data.optInt("code");
        String msg = StringUtil.parseStr(data.optString("msg"));
        // If "data" holds a JSON array, optString returns its JSON text, which jsonStr2List below
        // parses; for example, a data array of two objects becomes a two-element list.
        String msgData = StringUtil.parseStr(data.optString("data"));
        int code1 = 1;
        if (code == code1) {
            try {
                List<UserDeviceAccountUnionDTO> datas = GsonUtil.jsonStr2List(msgData, UserDeviceAccountUnionDTO.class);
                if (getView() != null)
                    getView().getDeviceAccoutsSucess(datas);
            } catch (Exception e) {
                // A Gson parse failure is reported as a generic service-data error instead of
                // reaching the view.
                Log.e(TAG, e.getMessage());
                if (getView() != null)
                    getView().showToast(mContext.getString(R.string.service_data_error));
            }

        } else if (code == -2) {// session失效 ，推出登陆
            if (getView() != null)
                getView().showToast(mContext.getString(R.string.loingexpire));
            if (getView() != null)
                getView().readyGoThenKill(LoginActivity.class);
        } else if (code == -1) {
            if (getView() != null)
                getView().showToast(msg);
            // Only the -1 case also reports an event, carrying the server message and the endpoint
            // path.
            DataCollectNetUtil.sendEvent(2,
                    "充值",
                    21,
                    msg,
                    "/usercenter/user-charge/getDevicesAccount",
                    "");
        } else {
            if (getView() != null)
                getView().showToast(msg);
        }
    }
}
