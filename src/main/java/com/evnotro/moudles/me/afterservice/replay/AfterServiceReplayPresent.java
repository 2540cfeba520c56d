/*
 * Presenter for the after-service reply screen: it fetches a paged list of service records for the
 * user whose phone number is stored locally, and it sends a request to unbind a device. Each
 * request builds a map of string fields and posts it through the model. Each callback first drops
 * the response if the view is gone. The matching parse_ method then branches on the reply's
 * "code": 1 is success, -2 means the login has expired (a toast, then a jump to the login screen
 * that finishes this one), and any other code takes a fallback path.
 */
package com.evnotro.moudles.me.afterservice.replay;

import android.content.Context;
import android.util.Log;

import com.evnotro.R;
import com.evnotro.base.BasePresenter;
import com.evnotro.common.enums.URLEnum;
import com.evnotro.common.utils.GsonUtil;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.moudles.me.afterservice.replay.bean.AfterServiceReplayDTO;
import com.evnotro.moudles.me.login.LoginActivity;
import com.evnotro.open.net.HttpCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AfterServiceReplayPresent extends BasePresenter<AfterServiceReplayActivity, AfterServiceReplayModel> {
    private static final String TAG = "AfterServiceReplayPresent";

    private void log(String message) {
        Log.d(TAG, message);
    }

    /**
     * Used to read the stored phone number and to resolve string resources for toasts; it is kept
     * for the presenter's whole lifetime.
     */
    private Context mContext;

    public AfterServiceReplayPresent(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected AfterServiceReplayModel getModel() {
        return new AfterServiceReplayModel();
    }

    /**
     * Paging values go out as strings, so pageNum 2 and pageSize 10 are sent as "2" and "10";
     * state is sent under the "status" key, and the stored phone number is sent as "userName".
     */
    public void getAfterService(int pageNum, int pageSize, String phoneNo_qqNo, String state) {
        String userName = model.getPhoneNoFromSp(mContext);
        Map<String, Object> map = new HashMap<>();
        map.put("pageNum", (pageNum + ""));
        map.put("pageSize", pageSize + "");
        String tmpQQNum = phoneNo_qqNo;
        map.put("phoneOrQq", tmpQQNum);
        map.put("userName", userName);
        map.put("status", state);
        String url = URLEnum.getAnswerList.getUrl();
        model.httpPostCache(url, map, false, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // The response can arrive after the activity has detached, so a null view ends the
                // callback before any parsing or toast.
                if (getView() == null) {
                    return;
                }
                if (data != null) {
                    parse_getAfterService(data);
                }
            }

            @Override
            public void onFailed(String message) {
                if (getView() == null) {
                    return;
                }
                getView().showToast(message);
            }
        });
    }

    /**
     * Only code 1 with a non-empty "data" reaches the list path; code 1 with empty data does
     * nothing, so the view stays as it was.
     */
    private void parse_getAfterService(JSONObject data) {
        Log.d(TAG, data.toString());
        int code = data.optInt("code");
        String msg = StringUtil.parseStr(data.optString("msg"));
        // "data" is read as text and parsed again below, so a nested object comes through as its
        // JSON string.
        String obj = StringUtil.parseStr(data.optString("data"));
        if (code == 1) {
            if (!StringUtil.isEmpty(obj)) {
                try {
                    JSONObject json = new JSONObject(obj);
                    // getString throws when "records" is absent, which lands in the catch below
                    // and shows the data-error toast.
                    String records = json.getString("records");
                    if (StringUtil.isEmpty(records)) {
                        return;
                    }
                    // This parse also throws JSONException if "records" is not a JSON array,
                    // taking the same error path.
                    JSONArray jsonArr = new JSONArray(records);
                    if (jsonArr.length() < 0) {
                        return;
                    }
                    // The list is built from the raw records string rather than from jsonArr.
                    List<AfterServiceReplayDTO> offerDtoList = GsonUtil.jsonStr2List(records, AfterServiceReplayDTO.class);
                    if (!ListUtil.isEmpty(offerDtoList)) {
                        ((AfterServiceReplayActivity) getView()).getAfterServiceSucess(offerDtoList);
                    } else {
                        // An empty list and any code other than 1 or -2 both end in
                        // getAfterServiceNull, so the view shows one empty state for both.
                        getView().getAfterServiceNull();
                    }
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage());
                    getView().showToast(mContext.getString(R.string.service_data_error));
                }
            }
        } else if (code == -2) {
            //登录已失效
            getView().showToast(mContext.getString(R.string.loingexpire));
            ((AfterServiceReplayActivity) getView()).readyGoThenKill(LoginActivity.class);
        } else {
            getView().getAfterServiceNull();
        }
    }

    /**
     * 解绑水表设备
     */
    public void deleteWatermeterDevice(String serialId) {
        final String userName = model.getPhoneNoFromSp(mContext);
        // The loading indicator is shown before the request; both callbacks hide it, but only
        // while the view is still attached.
        getView().showLoading("请求中...");
        Map<String, Object> map = new HashMap<>();
        map.put("username", userName);
        map.put("serieNo", serialId);
        map.put("deviceType", "1");
        String url = null;

        model.httpPostCache(url, map, true, new HttpCallback<JSONObject>() {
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
            public void onFailed(String message) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                getView().showToast(message);
            }
        });
    }

    /**
     * On code 1 this toasts success and leaves the screen through onBackPressed; for codes other
     * than 1 and -2 it shows the server's msg text.
     */
    private void parse_deleteWatermeterDevice(JSONObject data) {
        Log.d(TAG, data.toString());
        int code = data.optInt("code");
        String msg = StringUtil.parseStr(data.optString("msg"));
        if (code == 1) {
            getView().showToast(mContext.getString(R.string.unbindsuccess));
            getView().onBackPressed();
        } else if (code == -2) {
            //登录已失效
            getView().showToast(mContext.getString(R.string.loingexpire));
            ((AfterServiceReplayActivity) getView()).readyGoThenKill(LoginActivity.class);
        } else {
            getView().showToast(msg);
        }
    }

}
