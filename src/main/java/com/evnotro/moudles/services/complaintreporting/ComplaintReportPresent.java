/*
 * Turns a FeedbackSaveDTO into a form map, posts it to the feedback URL through the model, and
 * maps the "code" field of the JSON reply to actions on the activity. Each callback returns at
 * once if getView() is null; otherwise it hides the loading view before parsing or showing a
 * toast. Code 1 shows success and closes the screen, and -2 opens LoginActivity and closes this
 * screen. Code -1 also logs a data-collection event, and any other code shows the server's msg.
 * deleteWatermeterDevice follows the same pattern against the unbind URL.
 */
package com.evnotro.moudles.services.complaintreporting;

import android.content.Context;
import android.util.Log;

import com.evnotro.R;
import com.evnotro.base.BasePresenter;
import com.evnotro.common.enums.URLEnum;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.common.utils.datacollect.DataCollectNetUtil;
import com.evnotro.moudles.me.login.LoginActivity;
import com.evnotro.moudles.services.advicefeedback.bean.FeedbackSaveDTO;
import com.evnotro.open.net.HttpCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ComplaintReportPresent extends BasePresenter<ComplaintReportActivity, ComplaintReportModel> {

    private static final String TAG = "ComplaintReportPresent";

    /**
     * Context from the constructor, used to read the stored phone number and to resolve string
     * resources.
     */
    private Context mContext;

    public ComplaintReportPresent(Context context) {
        mContext = context;
    }

    @Override
    protected ComplaintReportModel getModel() {
        return new ComplaintReportModel();
    }

    public void submit(FeedbackSaveDTO feedbackSaveDTO) {
        // The number read from storage is sent as userName, apart from the phone typed into the
        // form.
        String username = model.getPhoneNoFromSp(mContext);
        getView().showLoading("请求中...");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userName", username);
        map.put("type", feedbackSaveDTO.getType());
        map.put("address", feedbackSaveDTO.getAddress());
        map.put("name", feedbackSaveDTO.getName());
        map.put("phone", feedbackSaveDTO.getPhone());
        map.put("content", feedbackSaveDTO.getContent());

        String url = URLEnum.feedback.getUrl();
        model.httpPostCache(url, map, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                // A null body on success hides the loading view but shows no message.
                if (json != null) {
                    parse_submit(json);
                }
            }

            @Override
            public void onFailed(String strMsg) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                // On a transport failure, strMsg from the model is shown unchanged.
                getView().showToast(strMsg);
            }
        });
    }

    /**
     * 解析提交结果
     */
    private void parse_submit(JSONObject response) {
        Log.d(TAG, response.toString());

        // optInt gives 0 when "code" is missing or not numeric, which falls through to the final
        // branch; optString gives "" for a missing "msg".
        int status = response.optInt("code");
        String msg = StringUtil.parseStr(response.optString("msg"));
        if (status == 1) {
            getView().showToast("提交成功");
            // onBackPressed closes the complaint screen after the success toast.
            getView().onBackPressed();
        } else if (status == -2) {
            // Shows the login-expired string, then readyGoThenKill opens LoginActivity; the cast
            // needs the view to be a ComplaintReportActivity.
            getView().showToast(mContext.getString(R.string.loingexpire));
            ((ComplaintReportActivity) getView()).readyGoThenKill(LoginActivity.class);
        } else if (status == -1) {
            getView().showToast(msg);
            // Only code -1 is logged, as event 21 with the server message and the save endpoint
            // path.
            DataCollectNetUtil.sendEvent(2, "投诉举报", 21, msg, "/usercenter/feedback/save", "");
        } else {
            getView().showToast(msg);
        }
    }

    /**
     * Posts username, serieNo and deviceType "1" to the unbind URL, with the same null-view guards
     * and loading handling as submit.
     */
    public void deleteWatermeterDevice(String serino) {
        String username = model.getPhoneNoFromSp(mContext);
        getView().showLoading("请求中...");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("username", username);
        map.put("serieNo", serino);
        map.put("deviceType", "1");

        String url = URLEnum.unbind.getUrl();
        model.httpPostCache(url, map, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                if (json != null) {
                    parse_deleteWatermeterDevice(json);
                }
            }

            @Override
            public void onFailed(String strMsg) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                getView().showToast(strMsg);
            }
        });
    }

    /**
     * 解析解绑结果
     */
    private void parse_deleteWatermeterDevice(JSONObject response) {
        Log.d(TAG, response.toString());

        // Same code mapping as parse_submit but without the -1 event: 1 shows the unbind-success
        // string and closes the screen, -2 goes to login, and any other code shows msg.
        int status = response.optInt("code");
        String msg = StringUtil.parseStr(response.optString("msg"));
        if (status == 1) {
            getView().showToast(mContext.getString(R.string.unbindsuccess));
            getView().onBackPressed();
        } else if (status == -2) {
            getView().showToast(mContext.getString(R.string.loingexpire));
            ((ComplaintReportActivity) getView()).readyGoThenKill(LoginActivity.class);
        } else {
            getView().showToast(msg);
        }
    }


}
