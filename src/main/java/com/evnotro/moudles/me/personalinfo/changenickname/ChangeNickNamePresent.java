/*
 * Validates and submits a nickname change. rename(old, new) rejects empty or unchanged input,
 * remembers the new name in deviceName, then rename(new) posts username and nickName to the update
 * URL. On a reply, parseRename switches on code: 1 shows success, notifies the view, saves the
 * name locally and posts ChangeNickHeadSuccessEvent(1) on the default EventBus. -2 sends the user
 * to login, and any other value shows the server's msg.
 */
package com.evnotro.moudles.me.personalinfo.changenickname;

import android.content.Context;
import android.util.Log;

import com.evnotro.R;
import com.evnotro.base.BasePresenter;
import com.evnotro.common.enums.URLEnum;
import com.evnotro.common.eventbus.ChangeNickHeadSuccessEvent;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.moudles.me.login.LoginActivity;
import com.evnotro.open.net.HttpCallback;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ChangeNickNamePresent extends BasePresenter<ChangeNickNameActivity, ChangeNickNameModel> {

    private Context mContext;
    private static final String TAG = ChangeNickNamePresent.class.getSimpleName();

    public ChangeNickNamePresent(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected ChangeNickNameModel getModel() {
        return new ChangeNickNameModel();
    }

    /**
     * parseRename reads this field, so calling rename(newName) directly reports and saves whatever
     * name was last validated, not the one sent.
     */
    String deviceName;

    public void rename(String oldName, String deviceName) {
        if (StringUtil.isEmpty(deviceName)) {
            getView().showToast("昵称不能为空");
            return;
        }
        // The comparison is exact and case-sensitive, so "Tom" to "tom" counts as a change; a null
        // oldName never matches.
        if (deviceName.equals(oldName)) {
            getView().showToast("名称没有变化");
            return;
        }
        this.deviceName = deviceName;
        rename(deviceName);
    }

    public void rename(String newName) {
        String username = model.getPhoneNoFromSp(mContext);
        getView().showLoading("请求中...");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("username", username);
        params.put("nickName", newName);

        String url = URLEnum.updateNickName.getUrl();
        model.httpPostCache(url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // 页面已销毁则不再处理
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                if (jsonObject != null) {
                    parseRename(jsonObject);
                }
            }

            @Override
            public void onFailed(String message) {
                // 页面已销毁则不再处理
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                getView().showToast(message);
            }
        });
    }

    private void parseRename(JSONObject jsonObject) {
        Log.d(TAG, jsonObject.toString());
        // A missing or non-numeric code becomes 0 and ends in the last branch, which toasts msg.
        int code = jsonObject.optInt("code");
        String msg = StringUtil.parseStr(jsonObject.optString("msg"));
        if (code == 1) {
            getView().showToast(mContext.getString(R.string.chagenicksuccess));
            getView().changeDeviceNameSuccess(deviceName);
            // The local copy is written only after the server confirms, so a failed request leaves
            // the saved nickname as it was.
            model.saveNickNameToSp(mContext, deviceName);
            // 昵称修改成功,通知其他页面刷新
            EventBus.getDefault().post(new ChangeNickHeadSuccessEvent(1));
        } else if (code == -2) {// 登录失效
            getView().showToast(mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        } else {
            getView().showToast(msg);
        }
    }

}
