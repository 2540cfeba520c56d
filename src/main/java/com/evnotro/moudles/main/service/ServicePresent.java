/*
 * Presenter for the service tab that loads two things over HTTP through the model. The hotline
 * number is stored process-wide in Constants.kefuPhone, and the join-us page data is parsed into
 * JoinUs and handed to the fragment. Each response is handled only while a view is attached and
 * only when its JSON code is 1. The remaining methods pass user phone, nickname, avatar URL and
 * device count reads and writes through to the model's preference helpers.
 */
package com.evnotro.moudles.main.service;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.evnotro.base.BasePresenter;
import com.evnotro.common.enums.URLEnum;
import com.evnotro.common.utils.GsonUtil;
import com.evnotro.common.utils.ImageUtilXutils;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.config.Constants;
import com.evnotro.moudles.main.service.bean.JoinUs;
import com.evnotro.open.net.HttpCallback;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;

public class ServicePresent extends BasePresenter<ServiceFragment, ServiceModel> {
    private static final String TAG = "ServicePresent";

    /**
     * The context comes from the constructor and is used for every preference read and write.
     */
    private Context mContext;

    @Override
    protected ServiceModel getModel() {
        return new ServiceModel();
    }

    public ServicePresent(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 获取 客服热线
     */
    public void getHotLines() {
        // Because the number lives in a static field, once one request succeeds every later call
        // skips the network for the rest of the process.
        if (!StringUtil.isEmpty(Constants.kefuPhone)){
            return;
        }
        HashMap<String, Object> param = new HashMap<>();
        String htmlUrl = URLEnum.getHotLines.getUrl();
        model.httpPostCache(htmlUrl, param, false, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject t) {
                // A result that arrives after the fragment has detached is dropped.
                if (getView() == null) return;
                if (t != null) {
                    parse_getHotLines(t);
                }
            }

            @Override
            public void onFailed(String message) {
                if (getView() == null) return;
                getView().showToast(message);
            }
        });
    }

    private void parse_getHotLines(JSONObject t) {
        Log.d(TAG,t.toString());
        int code = t.optInt("code");
        String msg = StringUtil.parseStr(t.optString("msg"));
        String data = StringUtil.parseStr(t.optString("data"));

        // Responses whose code is not 1 are ignored without a message, and an empty data string is
        // skipped.
        if (code == 1) {
            if (!StringUtil.isEmpty(data)) {
                try {
                    // data must be a JSON array string, and only the first element's phone is
                    // used. A missing phone key makes getString throw, and that is caught and
                    // logged below.
                    JSONArray jsonArray  = new JSONArray(data);
                    if (jsonArray.length() <= 0) return;

                    JSONObject json = jsonArray.getJSONObject(0);
                    String phone = json.getString("phone");
                    if (!StringUtil.isEmpty(phone)){
                        Constants.kefuPhone = StringUtil.parseStr(phone);
                    }
                } catch (JSONException e) {
                    Log.e(TAG,e.getMessage());
                }
            }
        }
    }

    /**
     * 获取 加入我们 网页地址
     */
    public void getJoinUsNetUrl() {
        //如果登录过期，则阻断请求。
        if (Constants.isLoginExpire) {
            Log.e(TAG,"httpPostCache ################################# ,登录过期、阻断请求");
            if (StringUtil.isEmpty(Constants.tempToken)){
                return;
            }
        }

        HashMap<String, Object> param = new HashMap<>();
        String htmlUrl = URLEnum.getJoinUsNetUrl.getUrl();
        model.httpPostCache(htmlUrl, param, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject t) {
                if (getView() == null) return;
                if (t != null) {
                    parse_getJoinUsNetUrl(t);
                }
            }

            @Override
            public void onFailed(String message) {
                // A failed join-us request is not reported to the user, unlike a failed hotline
                // request.
                getView();
            }
        });
    }

    private void parse_getJoinUsNetUrl(JSONObject t) {
        Log.d(TAG,t.toString());
        int code = t.optInt("code");
        String msg = StringUtil.parseStr(t.optString("msg"));
        String data = StringUtil.parseStr(t.optString("data"));

        if (code == 1) {
            try {
                if (!StringUtil.isEmpty(data)) {
                    // Any parse error from GsonUtil is caught below and only logged, so the
                    // fragment keeps its previous joinUs value.
                    JoinUs joinUs = (JoinUs) GsonUtil.jsonStr2Obj(data, JoinUs.class);
                    getView().getJoinUsSuccess(joinUs);
                }
            } catch (Exception e) {
                Log.e(TAG,e.getMessage());
            }
        }
    }


    /**
     * Returns the phone number stored in preferences.
     */
    public String getUserId() {
        return model.getPhoneNoFromSp(mContext);
    }

    public void saveHeadUrltoSp(String url) {
        // An empty URL is not saved, so any previously stored avatar URL is kept.
        if (!StringUtil.isEmpty(url)) {
            model.saveHeadUrlToSp(mContext, url);
        }
    }

    public String getNickName() {
        return model.getNickNameFromSp(mContext);
    }


    public void displayHeadImage(ImageView viewById, ImageOptions options) {
        String url = getHeadURL(mContext);
        // With no stored URL, the image view is left unchanged.
        if (!StringUtil.isEmpty(url)) {
            Log.e("head", "开始加载图片 url：" + url);
            ImageUtilXutils.displayImage(viewById, url, options);
        }
    }

    public String getHeadURL(Context mContext) {
       return model.getHeadUrlFromSp(mContext);
    }

    public int getWaterDevicesNumberFromSp() {
        return model.getWaterDevicesNumberFromSp();
    }
}
