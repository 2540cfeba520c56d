/*
 * Fetches one page of articles of a given type from the server, parses the reply and reports the
 * outcome to WaterAndLifeActivity; it also holds a request that unbinds a water meter device. Each
 * request shows the view's loading indicator and posts through the model. When the reply arrives,
 * it checks that the view still exists, hides the indicator and hands the JSON to a parse method.
 * Each parse method branches on the reply's code: 1 delivers data, -2 shows the login-expired
 * message and moves to LoginActivity, and the remaining codes are handled per request, mostly by
 * showing the server's msg. mContext supplies toast strings and the stored phone number.
 */
package com.evnotro.moudles.services.waterandlife;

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
import com.evnotro.moudles.services.waterandlife.bean.WaterAndLifeDTO;
import com.evnotro.open.net.HttpCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>水与生活</p>
 */

public class WaterAndLifePresent extends BasePresenter<WaterAndLifeActivity, WaterAndLifeModel> {

    /**
     * Set in the constructor. It is used to read string resources and, through the model, the
     * stored phone number.
     */
    private Context mContext;
    private static final String TAG = WaterAndLifePresent.class.getSimpleName();

    private void log(String s) {
        Log.d(TAG, s);
    }

    public WaterAndLifePresent(Context context) {
        mContext = context;
    }

    @Override
    protected WaterAndLifeModel getModel() {
        return new WaterAndLifeModel();
    }

    /**
     * page becomes pageNum and msgType becomes type, while pageSize is always 10. For example,
     * page 2 of type 1 sends type=1, pageNum=2, pageSize=10.
     */
    public void getArticleList(final int page,int msgType) {
        getView().showLoading("请求中...");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type",String.valueOf(msgType));
        params.put("pageNum", String.valueOf(page));
        params.put("pageSize", "10");
        String url = URLEnum.getArticleListPage.getUrl();
        model.httpPostCache(url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // If the view has been detached by the time the reply arrives, nothing is updated.
                if (getView() == null) {
                    return;
                }
                // 隐藏加载
                getView().hideLoading();
                // A null reply only hides the loading indicator.
                if (jsonObject != null) {
                    parse_getArticlesPage(jsonObject);
                }
            }

            @Override
            public void onFailed(String err) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                getView().showToast(err);
            }
        });
    }

    private void parse_getArticlesPage(JSONObject object) {
        Log.d(TAG, object.toString());
        // optInt returns 0 when code is missing, so such a reply falls through to the final else
        // branch.
        int code = object.optInt("code");
        String msg = StringUtil.parseStr(object.optString("msg"));    //信息
        String datas = StringUtil.parseStr(object.optString("data")); //数据
        int maxNewsNum = object.optInt("maxNewsNum"); //最大的数量
        if (code == 1) {
            JSONObject jsonObject = null;
            String newsSystemInfosStr="";
            try {
                // data must be a JSON object whose records field holds the article array, such as
                // {"records":[...]}. If data is not an object, the method logs and returns, and
                // nothing is shown beyond the already hidden indicator.
                jsonObject = new JSONObject(datas);
                String mStr = StringUtil.parseStr(jsonObject.optString("records"));
                newsSystemInfosStr = mStr;
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                return;
            }
            try {
                // If the conversion to WaterAndLifeDTO objects throws, the user sees the generic
                // data-error toast instead of a crash.
                List<WaterAndLifeDTO> newsSystemInfos = GsonUtil.jsonStr2List(newsSystemInfosStr, WaterAndLifeDTO.class);
                if (!ListUtil.isEmpty(newsSystemInfos)) {
                    getView().getArticleListSucess(newsSystemInfos);
                }else {
                    // An empty page goes to getArticleListNull, which tells the user there is no
                    // more data when page is above 1.
                    getView().getArticleListNull();
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                getView().showToast(mContext.getString(R.string.service_data_error));
            }
        } else if (code == -2) {
            //账号在别处登录了, 就自动登出
            getView().showToast(mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        } else if(code == -1){
            getView().showToast(msg);
            // Code -1 also reports the server message to the data-collection service, together
            // with the article endpoint path.
            DataCollectNetUtil.sendEvent(2, "水与生活", 21, msg, "/usercenter/article/getArticle", "");
        } else {
            // Any other code stays silent unless msg contains the character 空, in which case it is
            // treated as an empty page.
            if (msg.contains("空")) {
                getView().getArticleListNull();
            }
        }
    }

    /**
     * 解析文章列表
     */
    private void parse_getArticleList(JSONObject object) {
        // Parses a reply where data itself is the JSON array of articles. An empty data string
        // returns without any view callback.
        Log.d(TAG, object.toString());
        int code = object.optInt("code");
        String msg = StringUtil.parseStr(object.optString("msg"));    //信息
        String data = StringUtil.parseStr(object.optString("data")); //数据
        if (code == 1) { //联网成功
            if (StringUtil.isEmpty(data))
                return;
            try {
                // Building a JSONArray first turns object-shaped data such as {} into a
                // JSONException, which the catch below turns into a data-error toast.
                JSONArray jsonArray = new JSONArray(data); //防止data是{}导致崩溃
                if (jsonArray.length() < 0)
                    return;
                List<WaterAndLifeDTO> newsSystemInfos = GsonUtil.jsonStr2List(data, WaterAndLifeDTO.class);
                if (!ListUtil.isEmpty(newsSystemInfos)) {
                    getView().getArticleListSucess(newsSystemInfos);
                }
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
                getView().showToast(mContext.getString(R.string.service_data_error));
            }

        } else if (code == -2) {
            //账号在别处登录了, 就自动登出
            getView().showToast(mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        } else if(code == -1){
            getView().showToast(msg);
            DataCollectNetUtil.sendEvent(2, "水与生活", 21, msg, "/usercenter/article/getArticle", "");
        } else {
            getView().showToast(msg);
        }

    }


    /**
     * 删除水表设备接口
     *
     * @param serieNo  serieNo 设备id
     */
    public void deleteWatermeterDevice(String serieNo) {
        // The stored phone number is sent as the username identifying the account that owns the
        // device.
        String phoneNoFromSp = model.getPhoneNoFromSp(mContext);
        getView().showLoading("请求中...");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("username", phoneNoFromSp);
        params.put("serieNo", serieNo);
        params.put("deviceType","1");//1：水表
        String url = URLEnum.unbind.getUrl();
        // Follows the same pattern as getArticleList: the view is checked, loading is hidden, and
        // only a non-null reply is parsed.
        model.httpPostCache(url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (getView() == null) {
                    return;
                }
                // 隐藏加载
                getView().hideLoading();
                if (jsonObject != null) {
                    parse_deleteWatermeterDevice(jsonObject);
                }
            }

            @Override
            public void onFailed(String err) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                getView().showToast(err);
            }
        });
    }

    private void parse_deleteWatermeterDevice(JSONObject object) {
        Log.d(TAG, object.toString());
        int code = object.optInt("code");
        String msg = StringUtil.parseStr(object.optString("msg"));    //信息
        if (code == 1) { //联网成功
            getView().showToast(mContext.getString(R.string.unbindsuccess));
            // On success the toast is shown first, then onBackPressed leaves the screen.
            getView().onBackPressed();
        } else if (code == -2) {
            //账号在别处登录了, 就自动登出
            getView().showToast(mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        } else {
            // Every code other than 1 and -2 shows the server's msg.
            getView().showToast(msg);
        }

    }
}
