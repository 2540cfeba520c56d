/*
 * Sends the after-service screen's network requests and turns the JSON replies into view calls.
 * getHotLines answers at once when Constants.kefuPhone is already filled; otherwise it posts to
 * the hot-line URL, and parse_getHotLines stores the first returned phone in that static field,
 * which every later call then reuses. submit posts the feedback form, using the phone number read
 * by the model as userName, and parse_submit handles the reply. Every network callback first
 * returns if getView() is null. The parse methods branch on the numeric "code" field: 1 is
 * success, -2 sends the user to LoginActivity, -1 shows the message and records a data-collection
 * event, and any other code shows the message.
 */
package com.evnotro.moudles.me.afterservice;

import android.content.Context;
import android.util.Log;

import com.evnotro.R;
import com.evnotro.base.BasePresenter;
import com.evnotro.common.enums.URLEnum;
import com.evnotro.common.utils.FloatUtil;
import com.evnotro.common.utils.GsonUtil;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.common.utils.datacollect.DataCollectNetUtil;
import com.evnotro.config.Constants;
import com.evnotro.moudles.me.login.LoginActivity;
import com.evnotro.open.net.HttpCallback;
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AfterServicePresent extends BasePresenter<AfterServiceActivity, AfterServiceModel> {

    private static final String TAG = AfterServicePresent.class.getSimpleName();
    private Context mContext;
    /**
     * The context is kept so the model can read the stored phone number and the parse methods can
     * resolve string resources.
     */
    public AfterServicePresent(Context mContext){
        this.mContext = mContext;
    }

    @Override
    protected AfterServiceModel getModel() {
        return new AfterServiceModel();
    }

    /**
     * 获取所有客服电话
     */
    public void getHotLines() {

        // Because Constants.kefuPhone is static, a phone fetched once is shared by later screens,
        // and no request is made while it stays non-empty.
        if(!StringUtil.isEmpty(Constants.kefuPhone)){
            getView().getHotLineSuccess();
        }else {
            HashMap<String, Object> map = new HashMap<>();
            String url = URLEnum.getHotLines.getUrl();
            model.httpPostCache(url, map, false, new HttpCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject object) {
                    // The reply can arrive after the screen has detached, so this returns rather
                    // than calling into a null view; on failure the message is only toasted.
                    if (getView() == null) {
                        return;
                    }
                    if (object != null) {
                        parse_getHotLines(object);
                    }
                }

                @Override
                public void onFailed(String msg) {
                    if (getView() == null) {
                        return;
                    }
                    getView().showToast(msg);
                }

            });
        }
    }

    private void parse_getHotLines(JSONObject jsonObject) {
        Log.d(TAG, jsonObject.toString());
        // optInt yields 0 when "code" is missing or not numeric, and 0 matches no success branch,
        // so such a reply is silently ignored.
        int resultCode = jsonObject.optInt("code");
        String msg = StringUtil.parseStr(jsonObject.optString("msg"));
        String data = StringUtil.parseStr(jsonObject.optString("data"));

        if (resultCode == 1) {
            if (!StringUtil.isEmpty(data)) {
                try {
                    JSONArray jsonArray = new JSONArray(data);
                    // An empty array leaves Constants.kefuPhone unset, so the next getHotLines
                    // call requests again.
                    if (jsonArray.length() <= 0) {
                        return;
                    }
                    // Only the first entry is read; for an array of three hot lines, only the
                    // first one's "phone" is cached.
                    JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                    // getString throws JSONException when "phone" is absent; the catch below only
                    // logs it, so the view is not notified.
                    String phone = jsonObject1.getString("phone");
                    if(!StringUtil.isEmpty(phone)){
                        Constants.kefuPhone = StringUtil.parseStr(phone);
                        getView().getHotLineSuccess();
                    }
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
    }



    /**
     * 售后反馈
     */
    public void submit(String type, String content, String phoneOrQq) {
        String phoneNo = model.getPhoneNoFromSp(mContext);
        // The loader is shown before the request, and both callbacks hide it, but only while the
        // view is still attached.
        getView().showLoading("请求中...");
        Map<String, Object> map = new HashMap<>();
        map.put("userName", phoneNo);
        map.put("type", type);
        map.put("content", content);
        map.put("phoneOrQq", phoneOrQq);
        String url = URLEnum.afterServiceSave.getUrl();
        model.httpPostCache(url, map, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                if (getView() == null) {
                    return;
                }
                // Hiding first means the toast or back navigation in parse_submit happens with the
                // loader already gone.
                getView().hideLoading();
                if (object != null) {
                    parse_submit(object);
                }
            }

            @Override
            public void onFailed(String msg) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                getView().showToast(msg);
            }
        });
    }

    /**
     * Builds chart points with x = 0 holding the parsed "average" and x = 1..n holding the "data"
     * items in order; for data ["3","5"] and average "4", the points are (0, 4), (1, 3), (2, 5),
     * as parsed by FloatUtil.
     */
    private void parse_getMonthData(JSONObject jsonObject) {
        Log.d(TAG, jsonObject.toString());
        int resultCode = jsonObject.optInt("code");
        String msg = StringUtil.parseStr(jsonObject.optString("msg"));
        String data = StringUtil.parseStr(jsonObject.optString("data"));
        if (resultCode == 1) {
            List<Entry> mChartData = new ArrayList<>();
            try {
                String total = StringUtil.parseStr(jsonObject.optString("total"));
                String average = StringUtil.parseStr(jsonObject.optString("average"));

                List<String> dataList = GsonUtil.jsonStr2List(data, String.class);
                // An empty or unparsable data list produces no points at all, not even the average
                // point at x = 0.
                if(!ListUtil.isEmpty(dataList)){
                    mChartData.add(new Entry(0, FloatUtil.parseStringAsFloat(average, 1)));
                    for (int i = 0; i < dataList.size(); i++) {
                        mChartData.add(new Entry(i + 1, FloatUtil.parseStringAsFloat(dataList.get(i), 1)));
                    }
                }
            } catch (Exception e){
                Log.e(TAG, e.getMessage());
                getView().showToast(mContext.getString(R.string.service_data_error));
            }
        }else if (resultCode == -2) {
            getView().showToast(mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        } else if (resultCode == -1) {
            getView().showToast(msg);
            // The server message is reported together with the save endpoint path, in the same way
            // as in parse_submit.
            DataCollectNetUtil.sendEvent(2, "售后服务", 21, msg, "/user/user-after-service/save", "");
        }else{
            getView().showToast(msg);
        }
    }

    private void parse_submit(JSONObject jsonObject) {
        Log.d(TAG, jsonObject.toString());
        int resultCode = jsonObject.optInt("code");
        String msg = StringUtil.parseStr(jsonObject.optString("msg"));

        // On success the form screen closes itself through onBackPressed after the toast.
        if (resultCode == 1) {
            getView().showToast(mContext.getString(R.string.submitsuccess));
            getView().onBackPressed();
        } else if (resultCode == -2) {
            getView().showToast(mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        } else if (resultCode == -1) {
            getView().showToast(msg);
            DataCollectNetUtil.sendEvent(2,  "售后服务", 21,  msg, "/user/user-after-service/save", "");
        }else{
            getView().showToast(msg);
        }
    }


}
