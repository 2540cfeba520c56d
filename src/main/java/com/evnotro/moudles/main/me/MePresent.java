/*
 * Fetches the user's profile and keeps the nickname and avatar URL in preferences, where
 * MeFragment reads them back for display. getUserInfo posts the stored phone number as userName,
 * and parse_getUserInfo reads the JSON envelope. Code 1 with data stores any non-empty nickName
 * and headUrl, then notifies the view. Code -2 shows the expired-login message and opens login,
 * closing the fragment. Any other code shows the server's msg. The remaining methods are thin
 * readers and writers over stored values.
 */
package com.evnotro.moudles.main.me;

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

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;

public class MePresent extends BasePresenter<MeFragment, MeModel> {
    private static final String TAG = "MePresent";
    private Context mContext;
    public MePresent(Context mContext) {
        this.mContext=mContext;
    }

    @Override
    protected MeModel getModel() {
        return new MeModel();
    }

    public void getUserInfo(){
       String userName=model.getPhoneNoFromSp(mContext);
        Map<String, Object> params = new HashMap<>();
        params.put("userName",userName);
        String url = URLEnum.getUserInfo.getUrl();
        model.httpPostCache(url, params,true,new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject t) {
                // The view may be gone by the time the response arrives, so nothing is parsed or
                // shown then.
                if (getView() == null) {
                    return;
                }
                // A null response is dropped without any message.
                if(t!=null){
                    parse_getUserInfo(t);
                }

            }
            @Override
            public void onFailed(final String msg) {
                if (getView() == null) {
                    return;
                }
                getView().showToast(msg);
            }
        });
    }
    private void parse_getUserInfo(JSONObject jsonObject){

        Log.d(TAG, jsonObject.toString());
        // optInt gives 0 when "code" is missing, which falls to the last branch and shows msg.
        int result = jsonObject.optInt("code");
        String msg = StringUtil.parseStr(jsonObject.optString("msg"));
        // The nested data object comes back as JSON text and is parsed again below.
        String data = StringUtil.parseStr(jsonObject.optString("data"));

        if (result == 1) {
            //成功
            if (!StringUtil.isEmpty(data)) {
                // Code 1 with empty data does nothing, and the view is not notified.
                try {
                    JSONObject jsonObjectb = new JSONObject(data);
                    // 昵称
                    String nikeName = StringUtil.parseStr(jsonObjectb.optString("nickName"));
                    //头像
                    String headUrl = StringUtil.parseStr(jsonObjectb.optString("headUrl"));
                    // Empty values leave the stored ones unchanged. For example, data
                    // {"nickName":"Lee"} updates the nickname but keeps the old avatar URL.
                    if(!StringUtil.isEmpty(nikeName)){
                        model.saveNickNameToSp(mContext,nikeName);
                    }
                    if(!StringUtil.isEmpty(headUrl)){
                        model.saveHeadUrlToSp(mContext,headUrl);
                    }
                    // Called even when neither field was present; the view then redraws from the
                    // old stored values.
                    getView().getUserInfoSuccess();
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage());
                    // Malformed data shows a generic error message instead of the server's msg.
                    getView().showToast(mContext.getString(R.string.service_data_error));
                }

            }

        } else if (result == -2) {
            //token过期
            getView().showToast(mContext.getString(R.string.loingexpire));
            ((MeFragment)getView()).readyGoThenKill(LoginActivity.class);

        } else {
            getView().showToast(msg);
        }

    }

    /**
     * Returns the stored phone number, the same value getUserInfo sends as userName.
     */
    public String getUserId(){
        String userid=model.getPhoneNoFromSp(mContext);
        return userid;
    }
    /**
     * Empty URLs are ignored, so an existing avatar URL is never cleared here.
     */
    public void saveHeadUrltoSp(String headUrl){
        if(!StringUtil.isEmpty(headUrl)){
            model.saveHeadUrlToSp(mContext,headUrl);
        }

    }

    public String getNickName(){
        String nickname=model.getNickNameFromSp(mContext);
        return nickname;
    }
    /**
     * With no stored URL, the image view keeps whatever it already shows.
     */
    public void displayHeadImage(ImageView circleImageView, ImageOptions imageOptions) {
        String headUrl=getHeadURL(mContext);
        if(!StringUtil.isEmpty(headUrl)){
            //如果url不为空 则加载已保存的头像
            Log.e("head","开始加载图片 url："+headUrl);
            ImageUtilXutils.displayImage(circleImageView,headUrl,imageOptions);
        }
    }
    public String getHeadURL(Context mContext){
        return model.getHeadUrlFromSp(mContext);
    }

    /**
     * The count is read from storage and never refreshed by getUserInfo.
     */
    public int getWaterDevicesNumberFromSp(){
        return model.getWaterDevicesNumberFromSp();

    }
}
