/*
 * Sends an unbind request for one device and turns the reply into screen actions.
 * deleteWatermeterDevice reads the stored phone number through the model, shows loading, and posts
 * username, serieNo and deviceType "1" to the unbind URL with httpPostCache. The callback hides
 * loading and either shows the failure message or passes the reply to
 * parse_deleteWatermeterDevice, which shows a toast and then leaves the screen or moves to login
 * according to the code.
 */
package com.evnotro.moudles.charge.fapiao2.center;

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

public class XiaofeiFaPiaoCenterPresent extends BasePresenter<XiaofeiFaPiaoCenterActivity, XiaofeiFaPiaoCenterModel> {

    private static final String TAG = XiaofeiFaPiaoCenterPresent.class.getSimpleName();

    /**
     * The context is the activity passed in getPresenter; it is used to read the stored phone
     * number and string resources.
     */
    private Context mContext;

    public XiaofeiFaPiaoCenterPresent(Context context) {
        mContext = context;
    }

    @Override
    protected XiaofeiFaPiaoCenterModel getModel() {
        return new XiaofeiFaPiaoCenterModel();
    }


    public void deleteWatermeterDevice(String serieNo) {
        String phoneNo = model.getPhoneNoFromSp(mContext);
        getView().showLoading("请求中...");
        Map<String, Object> map = new HashMap<>();
        map.put("username", phoneNo);
        map.put("serieNo", serieNo);
        map.put("deviceType", "1");

        String url = URLEnum.unbind.getUrl();
        model.httpPostCache(url, map, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The reply can arrive after the view has been detached; returning keeps the
                // callback from calling methods on a null view.
                if (getView() == null)
                    return;
                getView().hideLoading();
                // A null body only hides loading, with no toast.
                if (jsonObject != null)
                    parse_deleteWatermeterDevice(jsonObject);
            }

            @Override
            public void onFailed(String msg) {
                if (getView() == null)
                    return;
                getView().hideLoading();
                getView().showToast(msg);

            }
        });
    }

    /**
     * Code 1 shows the success string and goes back; code -2 shows the login-expired string and
     * calls readyGoThenKill with LoginActivity. Any other code shows the server's msg, and a
     * missing code reads as 0 because optInt defaults to 0, so it falls into that branch too.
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
            ((XiaofeiFaPiaoCenterActivity) getView()).readyGoThenKill(LoginActivity.class);
        } else {
            getView().showToast(msg);
        }
    }



}
