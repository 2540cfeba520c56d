/*
 * Sends the feedback form and a device unbind request over HTTP, and turns the JSON replies into
 * view actions. Each request reads the stored login phone number through the model, shows loading,
 * builds a parameter map and posts it. Each callback first returns if the view is gone, then hides
 * loading and passes a non-null reply to its parse method. The parse methods branch on the reply
 * code: 1 shows success and closes the page, -2 sends the user to login, and other codes show the
 * server message.
 */
package com.evnotro.moudles.services.advicefeedback;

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

public class AdviceFeedbackPresent extends BasePresenter<AdviceFeedbackActivity, AdviceFeedbackModel> {
    private static final String TAG = "AdviceFeedbackPresent";
    /**
     * Context from the constructor, used to read the stored phone number and string resources.
     */
    private Context mContext;

    public AdviceFeedbackPresent(Context context) {
        mContext = context;
    }

    @Override
    protected AdviceFeedbackModel getModel() {
        return new AdviceFeedbackModel();
    }


    public void submit(FeedbackSaveDTO feedbackSaveDTO) {
        // The stored login phone number is sent as userName, apart from the contact phone typed
        // into the form.
        String username = model.getPhoneNoFromSp(mContext);
        if (getView() != null) getView().showLoading("请求中...");
        Map<String, Object> params = new HashMap<>();
        params.put("userName", username);//个人中心登录用户名
        params.put("type", feedbackSaveDTO.getType());
        params.put("address", feedbackSaveDTO.getAddress());
        params.put("name", feedbackSaveDTO.getName());
        params.put("phone", feedbackSaveDTO.getPhone());
        params.put("content", feedbackSaveDTO.getContent());

        String url = URLEnum.feedback.getUrl();
        model.httpPostCache(url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Returning early when the view has detached keeps the callback off a finished
                // activity. A null reply only hides the loading view.
                if (getView() == null) return;
                if (getView() != null) getView().hideLoading();
                if (jsonObject != null) parse_submit(jsonObject);
            }

            @Override
            public void onFailed(String tips) {
                if (getView() == null) return;
                if (getView() != null) getView().hideLoading();
                if (getView() != null) getView().showToast(tips);
            }
        });
    }

    private void parse_submit(JSONObject jsonObject) {
        Log.d(TAG, jsonObject.toString());
        // optInt gives 0 when code is missing, and 0 falls to the last branch, which shows msg.
        int code = jsonObject.optInt("code");
        String msg = StringUtil.parseStr(jsonObject.optString("msg"));
        if (code == 1) {
            if (getView() != null) getView().showToast("提交成功");
            if (getView() != null) getView().onBackPressed();
        } else if (code == -2) {
            if (getView() != null) getView().showToast(mContext.getString(R.string.loingexpire));
            if (getView() != null) {
                ((AdviceFeedbackActivity) getView()).readyGoThenKill(LoginActivity.class);
            }
        } else if (code == -1) {
            // Besides the toast, -1 also sends a data-collection event with the server message and
            // the feedback save path.
            if (getView() != null) getView().showToast(msg);

            DataCollectNetUtil.sendEvent(2,"意见反馈",21,msg,"/usercenter/feedback/save","");
        } else {
            if (getView() != null) getView().showToast(msg);
        }
    }


    /**
     * Unbinds the device with serial serieNo as device type "1". It follows the same loading,
     * callback and reply-code pattern as submit, and success shows the unbind message and closes
     * the page.
     */
    public void deleteWatermeterDevice(String serieNo) {
        String username = model.getPhoneNoFromSp(mContext);
        if (getView() != null) getView().showLoading("请求中...");
        Map<String, Object> params = new HashMap<>();
        params.put("username", username);//个人中心登录用户名
        params.put("serieNo", serieNo);//控制器编号
        params.put("deviceType", "1");//设备类型（1：水表）
        String url = URLEnum.unbind.getUrl();
        model.httpPostCache(url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (getView() == null) return;
                if (getView() != null) getView().hideLoading();
                if (jsonObject != null) parse_deleteWatermeterDevice(jsonObject);
            }

            @Override
            public void onFailed(String tips) {
                if (getView() == null) return;
                if (getView() != null) getView().hideLoading();
                if (getView() != null) getView().showToast(tips);
            }
        });
    }

    private void parse_deleteWatermeterDevice(JSONObject jsonObject) {
        Log.d(TAG, jsonObject.toString());
        int code = jsonObject.optInt("code");
        String msg = StringUtil.parseStr(jsonObject.optString("msg"));
        if (code == 1) {
            if (getView() != null) getView().showToast(mContext.getString(R.string.unbindsuccess));
            if (getView() != null) getView().onBackPressed();
        } else if (code == -2) {
            if (getView() != null) getView().showToast(mContext.getString(R.string.loingexpire));
            if (getView() != null) {
                ((AdviceFeedbackActivity) getView()).readyGoThenKill(LoginActivity.class);
            }
        } else {
            if (getView() != null) getView().showToast(msg);
        }
    }
}
