/*
 * Presenter for the personal info screen. It reads the stored phone number, nickname and head
 * image URL through the model, using the context passed to the constructor. It shows the head
 * image with xUtils and unbinds a device by posting to the unbind URL. The request callback hides
 * loading and, if the view still exists, passes a non-null JSON reply to
 * parse_deleteWatermeterDevice, which maps the code field to a toast plus either going back or
 * going to login. deleteWatermeterDevice calls getView() before the request without a null check,
 * so a view must be attached when it starts.
 */
package com.evnotro.moudles.me.personalinfo;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.evnotro.R;
import com.evnotro.base.BasePresenter;
import com.evnotro.common.enums.URLEnum;
import com.evnotro.common.utils.ImageUtilXutils;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.moudles.me.login.LoginActivity;
import com.evnotro.open.net.HttpCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.image.ImageOptions;

public class PersonalInfoPresent extends BasePresenter<PersonalInfoActivity, PersonalInfoModel> {

    private Context mContext;
    private static final String TAG = PersonalInfoPresent.class
            .getSimpleName();
    public PersonalInfoPresent(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected PersonalInfoModel getModel() {
        return new PersonalInfoModel();
    }

    /**
     * Null or empty URLs are dropped here, so a blank value never reaches the model's save.
     */
    public void saveHeadUrltoSp(String headUrl){
        if(StringUtil.isEmpty(headUrl)){
            return;
        }
        model.saveHeadUrlToSp(mContext,headUrl);
    }

    public String getUserName(){
        return model.getPhoneNoFromSp(mContext);
    }

    public String getNickName(){
        return  model.getNickNameFromSp(mContext);
    }

    /**
     * When no URL is stored this returns early and the ImageView keeps whatever it already shows;
     * otherwise the caller's options control the load.
     */
    public void displayHeadImage(ImageView imageView, ImageOptions options){
        String headUrl = getHeadURL(mContext);
        if(StringUtil.isEmpty(headUrl)){
            return;
        }
        Log.e("head","开始加载图片 url："+headUrl);
        ImageUtilXutils.displayImage(imageView,headUrl,options);
    }

    /**
     * The parameter shadows the field, so a caller can read with a context other than the one
     * given at construction.
     */
    public String getHeadURL(Context mContext){
        return model.getHeadUrlFromSp(mContext);
    }

    /**
     * 解除绑定设备
     *
     * @param serieNo
     */
    public void deleteWatermeterDevice(final String serieNo) {
        String username = model.getPhoneNoFromSp(mContext);
        getView().showLoading("请求中...");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("username", username);
        params.put("serieNo", serieNo);
        // The phone number stored at login identifies the user, and deviceType is always sent as
        // the fixed string "1".
        params.put("deviceType", "1");

        String url = URLEnum.unbind.getUrl();
        model.httpPostCache(url, params, true, new HttpCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // 页面已销毁则不再处理
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                // A success with a null body only hides the loading indicator; no message is
                // shown.
                if (jsonObject != null) {
                    parse_deleteWatermeterDevice(jsonObject);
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

    private void parse_deleteWatermeterDevice(JSONObject jsonObject) {
        Log.d(TAG, jsonObject.toString());
        // optInt returns 0 when "code" is missing or not numeric, which falls into the last branch
        // and toasts msg. Example: {"code":1} shows the unbind-success text and then calls
        // onBackPressed; {"code":-2} shows the login-expired text and hands off to LoginActivity
        // via readyGoThenKill.
        int code = jsonObject.optInt("code");
        String msg = StringUtil.parseStr(jsonObject.optString("msg"));
        if (code == 1) {
            getView().showToast(mContext.getString(R.string.unbindsuccess));
            getView().onBackPressed();
        } else if (code == -2) {// 登录失效
            getView().showToast(mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        } else {
            getView().showToast(msg);
        }
    }
}
