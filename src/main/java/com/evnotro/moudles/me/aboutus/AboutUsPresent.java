/*
 * Runs the About Us network requests and turns their JSON replies into calls on the activity. Each
 * request posts through the model's httpPostCache, drops the reply when the view is gone, and
 * passes the body to a parse method that branches on the code field. Code 1 delivers data and code
 * -2 sends the user to login. Other codes are ignored for the hotline, and shown as a toast of the
 * server message for the other requests. The hotline is cached in Constants.kefuPhone, so later
 * calls in the same process return it without a request.
 */
package com.evnotro.moudles.me.aboutus;

import android.content.Context;
import android.util.Log;

import com.evnotro.R;
import com.evnotro.base.BasePresenter;
import com.evnotro.common.enums.URLEnum;
import com.evnotro.common.utils.GsonUtil;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.StringUtil;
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

public class AboutUsPresent extends BasePresenter<AboutUsActivity,AboutUsModel> {
    private Context mContext;
    private static final String TAG = "AboutUsPresent";

    public AboutUsPresent(Context mContext) {
        // Used only to resolve string resources for toasts.
        this.mContext = mContext;
    }
    @Override
    protected AboutUsModel getModel() {
        return new AboutUsModel();
    }

    /**
     * 获取热门电话
     */
    public void getHotLines() {
        // A hotline cached by an earlier successful parse is returned at once, without a network
        // request.
        if (!StringUtil.isEmpty(Constants.kefuPhone)){
            getView().getHotLineSuccess(Constants.kefuPhone);
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        String url= URLEnum.getHotLines.getUrl();
        model.httpPostCache(url, map, false, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // Drops the reply if the screen has detached while the request was running.
                if (getView() == null) return;
                if (data != null) {
                    parse_getHotLines(data);
                }
            }

            @Override
            public void onFailed(String error) {
                if (getView() == null) return;
                getView().showToast(error);
            }
        });
    }

    private void parse_getHotLines(JSONObject jsonObject) {
        Log.d(TAG, jsonObject.toString());
        // optInt gives 0 when code is missing, and that value matches neither branch, so the reply
        // is silently ignored.
        int code = jsonObject.optInt("code");
        String dataStr = StringUtil.parseStr(jsonObject.optString("data"));
        if (code == 1) {
            if (StringUtil.isEmpty(dataStr)) {
                return;
            }
            JSONArray jsonArray;

            try {
                jsonArray = new JSONArray(dataStr);
                if (jsonArray.length() < 0) return;
                // Only the first element's phone field is used. An empty array or a missing phone
                // field throws JSONException, which is logged, and the screen keeps its default
                // number.
                JSONObject jsonObject2 = jsonArray.getJSONObject(0);
                String phone = jsonObject2.getString("phone");
                if (!StringUtil.isEmpty(phone)){
                    // Cached with its dashes; the activity strips them before dialing.
                    Constants.kefuPhone=StringUtil.parseStr(phone);
                    getView().getHotLineSuccess(phone);
                }
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
            }


        } else if (code == -2) {//登录过期
            // The login session has expired: show the toast, then open LoginActivity and close
            // this screen.
            getView().showToast(mContext.getString(R.string.loingexpire));
            ((AboutUsActivity) getView()).readyGoThenKill(LoginActivity.class);
        }
    }

    /**
     * 获取所有协议文件
     */
    public void getProtocols() {
        HashMap<String, Object> map = new HashMap<>();
        String url= URLEnum.getUserAgreement.getUrl();
        model.httpPostCache(url, map, false, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                if (getView() == null) return;
                if (data != null) {
                    parse_getProtocols(data);
                }
            }

            @Override
            public void onFailed(String error) {
                if (getView() == null) return;
                getView().showToast(error);
            }
        });
    }

    private void parse_getProtocols(JSONObject jsonObject) {
        Log.d(TAG, jsonObject.toString());
        int code = jsonObject.optInt("code");
        String msg = StringUtil.parseStr(jsonObject.optString("msg"));
        String dataStr = StringUtil.parseStr(jsonObject.optString("data"));
        if (code == 1) {
            if (StringUtil.isEmpty(dataStr)) {
                return;
            }
            JSONArray jsonArray;

            try {
                // Parsing into a JSONArray checks that data is an array before Gson maps it. Data
                // that is not an array ends in the service-data-error toast.
                jsonArray = new JSONArray(dataStr);
                if (jsonArray.length() < 0) return;
                List<ProtocolDTO> response = GsonUtil.jsonStr2List(dataStr, ProtocolDTO.class);
                // If the mapped list is empty, the activity is never called back, so the hotline
                // is not requested either.
                if (!ListUtil.isEmpty(response)) {
                    ((AboutUsActivity) getView()).getProcotoSuccess(response);
                }
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
                getView().showToast(mContext.getString(R.string.service_data_error));
            }


        } else if (code == -2) {//登录过期
            getView().showToast(mContext.getString(R.string.loingexpire));
            ((AboutUsActivity) getView()).readyGoThenKill(LoginActivity.class);
        } else {
            // Any code other than 1 or -2 shows the server's msg text.
            getView().showToast(msg);
        }
    }

    /**
     * 删除水表设备
     * @param serialNo
     */
    public void deleteWatermeterDevice(String serialNo) {
        // The request body carries the phone number read through the model, the serial number
        // under the key "serieNo", and device type "1".
        String username = model.getPhoneNoFromSp(mContext);//用户手机号
        getView().showLoading("请求中...");
        Map<String,Object> map=new HashMap<>();
        map.put("username",username);
        map.put("serieNo",serialNo);
        map.put("deviceType","1");
        String url= URLEnum.unbind.getUrl();
        model.httpPostCache(url, map, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                if (getView() == null) return;
                // The loading view is hidden on both success and failure before the reply is
                // handled.
                getView().hideLoading();
                if (data != null) {
                    parse_deleteWatermeterDevice(data);
                }
            }

            @Override
            public void onFailed(String error) {
                if (getView() == null) return;
                getView().hideLoading();
                getView().showToast(error);
            }
        });
    }

    private void parse_deleteWatermeterDevice(JSONObject jsonObject) {
        Log.d(TAG, jsonObject.toString());
        int code = jsonObject.optInt("code");
        String msg=StringUtil.parseStr(jsonObject.optString("msg"));
        if (code == 1) {
            getView().showToast(mContext.getString(R.string.unbindsuccess));
            // On a successful unbind, the toast is shown and the screen is closed.
            getView().onBackPressed();
        } else if (code == -2) {//登录过期
            getView().showToast(mContext.getString(R.string.loingexpire));
            ((AboutUsActivity) getView()).readyGoThenKill(LoginActivity.class);
        } else {
            getView().showToast(msg);
        }
    }
}
