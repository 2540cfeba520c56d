/*
 * Sends the bind request for a serial number and turns the server reply into view actions. bind
 * reads the logged-in phone number from preferences, shows a loading view, and posts username,
 * serieNo and deviceType "1" to the bind URL. parseBind then acts on the reply's code field. Both
 * HTTP callbacks first check that the view is still attached before touching it.
 */
package com.evnotro.moudles.device.common.adddevice;

import android.content.Context;
import android.util.Log;

import com.evnotro.R;
import com.evnotro.base.BasePresenter;
import com.evnotro.common.enums.URLEnum;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.common.utils.datacollect.DataCollectNetUtil;
import com.evnotro.moudles.me.login.LoginActivity;
import com.evnotro.open.net.HttpCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddDevicePresent extends BasePresenter<AddDeviceActivity, AddDeviceModel> {

    private static final String TAG = AddDevicePresent.class.getSimpleName();

    private Context mContext;


    @Override
    protected AddDeviceModel getModel() {
        return new AddDeviceModel();
    }

    public AddDevicePresent(Context context) {
        mContext = context;

    }




    /**
     * Loading is shown before the request and hidden in both callbacks. A null reply body in
     * onSuccess only hides it and does nothing else.
     */
    public void bind(String serieno) {
        String username = model.getPhoneNoFromSp(mContext);

        getView().showLoading("请求中...");

        Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("serieNo", serieno);
        params.put("deviceType", "1");

        String url = URLEnum.bind.getUrl();

        model.httpPostCache(url,params, true,new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                if (obj != null) {
                    parseBind(obj);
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

    private void parseBind(JSONObject obj) {
        Log.d(TAG, obj.toString());
        // Reply codes: 1 means bound; -2 means the login expired, which sends the user to
        // LoginActivity and closes this screen. -1 is a bind failure whose server message is shown
        // and reported to analytics, and any other code just shows msg. optInt gives 0 when code
        // is absent, so such a reply falls to the last branch.
        int code = obj.optInt("code");
        String msg = StringUtil.parseStr(obj.optString("msg"));
        if (code == 1) {//绑定成功
            getView().showToast(mContext.getString(R.string.bindsuccess));
            getView().bindDeviceSucess();
        } else if (code == -2) {//登入失效
            getView().showToast(mContext.getString(R.string.loingexpire));
            ((AddDeviceActivity) getView()).readyGoThenKill(LoginActivity.class);
        } else if (code == -1) { //绑定失败
            getView().showToast(msg);

            //数据采集，绑定失败
            DataCollectNetUtil.sendEvent(2,"添加设备", 21,msg,"/usercenter/device-and-users/bind","");

        } else {
            getView().showToast(msg);

        }
    }




}
