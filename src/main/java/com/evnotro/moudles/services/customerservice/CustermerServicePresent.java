/*
 * Fetches the signed-in user's customer-service questions for CustermerServiceActivity and routes
 * the server reply by its code field. getMessages posts the stored phone number as userName and
 * shows a loading view. On success, parse_getMessages turns the data array into
 * CustermerServiceDTO objects and hands them to the view, while code -2 sends the user to
 * LoginActivity and closes the screen. deleteWatermeterDevice follows the same request,
 * hide-loading and parse pattern against the unbind endpoint. Each network callback returns early
 * when getView() is null, since the screen may be gone when the reply arrives.
 */
package com.evnotro.moudles.services.customerservice;

import android.content.Context;
import android.util.Log;

import com.evnotro.R;
import com.evnotro.base.BasePresenter;
import com.evnotro.common.enums.URLEnum;
import com.evnotro.common.utils.GsonUtil;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.common.utils.datacollect.DataCollectNetUtil;
import com.evnotro.moudles.me.login.LoginActivity;
import com.evnotro.moudles.services.customerservice.bean.CustermerServiceDTO;
import com.evnotro.open.net.HttpCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustermerServicePresent extends BasePresenter<CustermerServiceActivity, CustermerServiceModel> {
    private static final String TAG = CustermerServicePresent.class.getSimpleName();
    /**
     * The context passed in by the activity; it is used to read the stored phone number and to
     * load string resources.
     */
    private Context mContext;

    private void log(String str) {
        Log.d(TAG, str);
    }

    public CustermerServicePresent(Context context) {
        mContext = context;
    }

    @Override
    protected CustermerServiceModel getModel() {
        return new CustermerServiceModel();
    }

    public void getMessages() {
        // The phone number kept in the model's stored preferences serves as the username for both
        // requests.
        String username = model.getPhoneNoFromSp(mContext);
        if (getView() != null) {
            getView().showLoading("请求中...");
        }
        Map<String, Object> map = new HashMap<>();
        map.put("userName", username);
        String url = URLEnum.getUserQuestion.getUrl();
        model.httpPostCache(url, map, false, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (getView() == null) {
                    return;
                }
                if (getView() != null) {
                    getView().hideLoading();
                }
                // A null result hides the loading view but leaves the list as it was.
                if (result != null) {
                    parse_getMessages(result);
                }
            }

            @Override
            public void onFailed(String message) {
                if (getView() == null) {
                    return;
                }
                if (getView() != null) {
                    getView().hideLoading();
                }
                if (getView() != null) {
                    getView().showToast(message);
                }
            }
        });
    }

    private void parse_getMessages(JSONObject result) {
        Log.d(TAG, result.toString());
        // optInt yields 0 when code is missing, so such a reply falls through to the final branch
        // and shows msg.
        int code = result.optInt("code");
        String message = StringUtil.parseStr(result.optString("msg"));
        // optString returns the data array as JSON text; it is parsed as a JSONArray first, so
        // malformed text raises a JSONException and shows the service_data_error toast.
        String data = StringUtil.parseStr(result.optString("data"));
        if (code == 1) {
            // With code 1 but empty data, nothing is passed to the view, so the screen keeps its
            // previous rows.
            if (!StringUtil.isEmpty(data)) {
                try {
                    JSONArray jsonArray = new JSONArray(data);
                    if (jsonArray.length() < 0) {
                        return;
                    }
                    List<CustermerServiceDTO> custermerServiceDTOList = GsonUtil.jsonStr2List(data, CustermerServiceDTO.class);
                    // For example, data "[]" parses to an empty list and returns here without
                    // updating the view.
                    if (ListUtil.isEmpty(custermerServiceDTOList)) {
                        return;
                    }
                    if (getView() != null) {
                        ((CustermerServiceActivity) getView()).getMessagesSucess(custermerServiceDTOList);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage());
                    if (getView() != null) {
                        getView().showToast(mContext.getString(R.string.service_data_error));
                    }
                }
            }
        } else if (code == -2) {//登录过期
            // Code -2 means the login has expired: a toast is shown, then the screen moves to
            // LoginActivity and finishes.
            if (getView() != null) {
                getView().showToast(mContext.getString(R.string.loingexpire));
            }
            if (getView() != null) {
                ((CustermerServiceActivity) getView()).readyGoThenKill(LoginActivity.class);
            }
        } else if (code == -1) {
            if (getView() != null) {
                getView().showToast(message);
            }
            // Besides the toast, code -1 reports a failure analytics event carrying the server
            // message and the endpoint path.
            DataCollectNetUtil.sendEvent(2, "客服服务", 21, message, "/usercenter/user-question/getUserQuestion", "");
        } else {
            // All other codes, including a missing code read as 0, show the server message.
            getView().showToast(message);
        }
    }

    /**
     * Sends the unbind request with the username under a lowercase "username" key, the serial
     * number, and deviceType "1".
     */
    public void deleteWatermeterDevice(final String serieNo) {
        String username = model.getPhoneNoFromSp(mContext);
        getView().showLoading("请求中...");
        Map<String, Object> map = new HashMap<>();
        map.put("username", username);
        map.put("serieNo", serieNo);
        map.put("deviceType", "1");
        String url = URLEnum.unbind.getUrl();
        model.httpPostCache(url, map, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                if (result != null) {
                    parse_deleteWatermeterDevice(result);
                }
            }

            @Override
            public void onFailed(String message) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                getView().showToast(message);
            }
        });
    }

    private void parse_deleteWatermeterDevice(JSONObject result) {
        Log.d(TAG, result.toString());
        int code = result.optInt("code");
        String message = StringUtil.parseStr(result.optString("msg"));
        // On success it shows the unbindsuccess toast, then leaves the screen through
        // onBackPressed.
        if (code == 1) {
            getView().showToast(mContext.getString(R.string.unbindsuccess));
            getView().onBackPressed();
        } else if (code == -2) {
            getView().showToast(mContext.getString(R.string.loingexpire));
            ((CustermerServiceActivity) getView()).readyGoThenKill(LoginActivity.class);
        } else {
            getView().showToast(message);
        }
    }

}
