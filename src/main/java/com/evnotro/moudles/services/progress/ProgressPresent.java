/*
 * Sends progress-list and unbind requests over HTTP and turns each JSON reply into calls on the
 * ProgressActivity view. Each request method shows a loading view and posts a map keyed by
 * username through the model. When the reply comes, it checks that the view is still attached,
 * hides the loading view, and passes the JSON to the matching parse_ method. Those methods branch
 * on the reply's code. A code of 1 means success. A code of -2 shows the login-expired message and
 * moves to LoginActivity. Any other code shows the server's msg as a toast.
 */
package com.evnotro.moudles.services.progress;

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
import com.evnotro.moudles.services.progress.bean.ProgressDTO;
import com.evnotro.open.net.HttpCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务-进度
 */
public class ProgressPresent extends BasePresenter<ProgressActivity, ProgressModel> {

    private static final String TAG = "ProgressPresent";

    private void log(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * This is the Context given by the activity. It is used to read the stored phone number and to
     * load string resources for toasts.
     */
    private Context mContext;

    public ProgressPresent(Context context) {
        this.mContext = context;
    }

    @Override
    protected ProgressModel getModel() {
        return new ProgressModel();
    }


    /***
     * 获取报装、维修列表
     *
     */
    public void getProgress() {
        // The stored phone number is sent as the username field.
        String userName = model.getPhoneNoFromSp(mContext);
        getView().showLoading("请求中...");
        Map<String, Object> map = new HashMap<>();
        map.put("username", userName);
        String url = URLEnum.getInstallRepair.getUrl();
        model.httpPostCache(url, map, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The view may be gone by the time the reply arrives. Returning early keeps the
                // parse_ methods, which call getView() without checking it, from running.
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                // A null reply only hides the loading view and shows nothing else.
                if (jsonObject != null) {
                    parse_getProgress(jsonObject);
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                getView().showToast(errorMsg);
            }
        });
    }

    private void parse_getProgress(JSONObject jsonObject) {

        Log.d(TAG, jsonObject.toString());
        // optInt yields 0 when code is missing or not a number, so such a reply falls to the last
        // branch and only shows msg.
        int code = jsonObject.optInt("code");
        String msg = StringUtil.parseStr(jsonObject.optString("msg"));
        String data = StringUtil.parseStr(jsonObject.optString("data"));
        // For a reply such as {"code":1,"data":"[{...}]"}, the data string is parsed as an array
        // and Gson maps it to ProgressDTO objects. Only a non-empty list reaches the view, so an
        // empty array or empty data leaves the screen unchanged.
        if (code == 1) {
            if (!StringUtil.isEmpty(data)) {
                try {
                    // Parsing into a JSONArray first sends data that is not an array to the
                    // JSONException branch, which shows the data-error toast.
                    JSONArray array = new JSONArray(data);
                    if (array.length() >= 0) {
                        List<ProgressDTO> list = GsonUtil.jsonStr2List(data, ProgressDTO.class);
                        if (!ListUtil.isEmpty(list)) {
                            getView().getProgressSucess(list);
                        }
                    }

                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage());
                    getView().showToast(mContext.getString(R.string.service_data_error));
                }
            }


        } else if (code == -2) {
            getView().showToast(mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        } else if (code == -1) {
            getView().showToast(msg);
            // A code of -1 is also reported through DataCollectNetUtil, together with the server
            // message and the request path.
            DataCollectNetUtil.sendEvent(2, "进度查询", 21, msg, "/usercenter/install-repair/getInstallRepair", "");
        } else {
            getView().showToast(msg);
        }
    }

    /**
     * 解绑
     *
     * @param serieNo
     */
    public void deleteWatermeterDevice(String serieNo) {
        // Builds the unbind request from the stored username, the given serieNo and a fixed
        // deviceType of "1".
        String userId = model.getPhoneNoFromSp(mContext);
        getView().showLoading("请求中...");
        Map<String, Object> map = new HashMap<>();
        map.put("username", userId);
        map.put("serieNo", serieNo);
        map.put("deviceType", "1");
        String url = URLEnum.unbind.getUrl();
        model.httpPostCache(url, map, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                if (jsonObject != null) {
                    parse_deleteWatermeterDevice(jsonObject);
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                getView().showToast(errorMsg);
            }
        });
    }

    private void parse_deleteWatermeterDevice(JSONObject jsonObject) {

        Log.d(TAG, jsonObject.toString());
        int code = jsonObject.optInt("code");
        String msg = StringUtil.parseStr(jsonObject.optString("msg"));
        // On success the toast is shown and then onBackPressed leaves the screen. Code -2 goes to
        // LoginActivity, and any other code shows the server message.
        if (code == 1) {
            getView().showToast(mContext.getString(R.string.unbindsuccess));
            getView().onBackPressed();
        } else if (code == -2) {
            getView().showToast(mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        } else {
            getView().showToast(msg);
        }
    }
}
