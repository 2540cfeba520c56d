/*
 * Sends the monthly charge-record query and the device unbind request and turns each JSON reply
 * into calls on the view. Both requests follow the same path: show loading, post through the
 * model, hide loading on reply, then a parse method branches on the integer code field. The view
 * is looked up again before every call because a reply can arrive after the screen is gone. The
 * stored Context supplies string resources for messages and is used to read the stored phone
 * number.
 */
package com.evnotro.moudles.device.devices.watermeter.koufeihistory;

import android.content.Context;
import android.util.Log;

import com.evnotro.R;
import com.evnotro.base.BasePresenter;
import com.evnotro.common.enums.URLEnum;
import com.evnotro.common.utils.GsonUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.common.utils.datacollect.DataCollectNetUtil;
import com.evnotro.moudles.device.devices.watermeter.koufeihistory.bean.KoufeiHistrory;
import com.evnotro.moudles.me.login.LoginActivity;
import com.evnotro.open.net.HttpCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class KoufeiHistoryListPresent extends BasePresenter<KoufeiHistoryListActivity, KoufeiHistoryListModel> {

    private static final String TAG = KoufeiHistoryListPresent.class.getSimpleName();
    private Context mContext;
    public KoufeiHistoryListPresent(Context context) {
        this.mContext = context;
    }
    @Override
    protected KoufeiHistoryListModel getModel() {
        return new KoufeiHistoryListModel();
    }


    /**
     * 水表:查询某月的扣费记录
     */
    public void getDataNet(String devSerie, String year, String month) {
        // Any empty argument ends the call silently, with no loading indicator, no request and no
        // callback, so the view keeps whatever it last showed.
        if (StringUtil.isEmpty(devSerie)
                || StringUtil.isEmpty(year)
                || StringUtil.isEmpty(month)) {
            return;
        }
        if (getView() != null) {
            getView().showLoading("请求中...");
        }
        Map<String, Object> mapParam = new HashMap<>();
        mapParam.put("serieNo", devSerie);
        mapParam.put("year", year);
        mapParam.put("month", month);
        String url = URLEnum.getOneMonthPayoffV1.getUrl();
        model.httpPostCache(url, mapParam, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject t) {
                // When the view is gone the reply is dropped entirely; otherwise loading is hidden
                // first, even for a null body.
                if (getView() == null) return;
                if (getView() != null) {
                    getView().hideLoading();
                }
                if (t == null) return;
                parse_getDataNet(t);
            }

            @Override
            public void onFailed(String errorStr) {
                if (getView() == null) return;
                if (getView() != null) {
                    getView().hideLoading();
                }
                if (getView() != null) {
                    getView().showToast(errorStr);
                }
            }
        });
    }

    private void parse_getDataNet(JSONObject result){
        Log.d(TAG, result.toString());
        // optInt yields 0 when code is missing or not numeric, so such a reply is handled like
        // code 0.
        int code = result.optInt("code");
        String msg = StringUtil.parseStr(result.optString("msg"));
        // data is read with optString, so a JSON array there arrives as its text and is parsed
        // into records below; a missing field gives an empty string.
        String data = StringUtil.parseStr(result.optString("data"));

        // Code 1: the parsed records replace the list on screen, and a parsing exception shows the
        // service data error toast instead.
        if (code == 1) {
            List<KoufeiHistrory> listBean = new ArrayList<>();
            try {
                listBean = GsonUtil.jsonStr2List(data, KoufeiHistrory.class);
                if (getView() != null) {
                    ((KoufeiHistoryListActivity) getView()).getDataSuccess(listBean);
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                //json解析有问题
                if (getView() != null) {
                    getView().showToast(mContext.getString(R.string.service_data_error));
                }
            }
        } else if (code == 0) {
            // Code 0: the server message is shown and the list area is hidden.
            if (getView() != null) {
                getView().showToast(msg);
            }
            if (getView() != null) {
                getView().getDataNull();
            }
        } else if (code == -1) {// 业务请求异常
            // The message is shown and the failure is reported to the event collector with the
            // message and the request path; the list on screen is left as it is.
            if (getView() != null) {
                getView().showToast(msg);
            }
            // 异常监控
            DataCollectNetUtil.sendEvent(2,
                    "扣费记录",
                    21,
                    msg,
                    "/usercenter/device-water-use-history/getOneMonthPayoff","" );
        } else if (code == -2) {
            // Code -2: after the login-expired toast, the login screen opens and this one is
            // closed.
            if (getView() != null) {
                getView().showToast(mContext.getString(R.string.loingexpire));
            }
            if (getView() != null) {
               ((KoufeiHistoryListActivity) getView()).readyGoThenKill(LoginActivity.class);
            }
        } else {
            // Any other code only shows the server message.
            if (getView() != null) {
                getView().showToast(msg);
            }
        }
    }

    //删除水表主机
    public void deleteWatermeterDevice(String serieNo) {
        // The unbind request identifies the user by the phone number the model reads from stored
        // preferences, and always sends deviceType "1".
        String userName = model.getPhoneNoFromSp(mContext);
        if (getView() != null) {
            getView().showLoading("请求中...");
        }
        Map<String, Object> mapParam = new HashMap<>();
        mapParam.put("username", userName);//用户名
        mapParam.put("serieNo", serieNo);
        mapParam.put("deviceType", "1");
        String url = URLEnum.unbind.getUrl(); // 设备解绑
        model.httpPostCache(url, mapParam, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject t) {
                if (getView() == null) return;
                if (getView() != null) {
                    getView().hideLoading();
                }
                if (t == null) return;
                parse_deleteWatermeterDevice(t);
            }

            @Override
            public void onFailed(String errorStr) {
                if (getView() == null) return;
                if (getView() != null) {
                    getView().hideLoading();
                }
                if (getView() != null) {
                    getView().showToast(errorStr);
                }
            }
        });
    }
    private void parse_deleteWatermeterDevice(JSONObject result){
        Log.d(TAG, result.toString());
        int code = result.optInt("code");
        String msg = StringUtil.parseStr(result.optString("msg"));
        // Code 1 shows a success toast and then goes back as if Back were pressed; -2 sends the
        // user to login; any other code shows the message.
        if (code == 1) {
            if (getView() != null) {
                getView().showToast(mContext.getString(R.string.unbindsuccess));
            }
            if (getView() != null) {
                getView().onBackPressed();
            }
        } else if (code == -2) {
            if (getView() != null) {
                getView().showToast(mContext.getString(R.string.loingexpire));
            }
            if (getView() != null) {
                ((KoufeiHistoryListActivity) getView()).readyGoThenKill(LoginActivity.class);
            }
        } else {
            if (getView() != null) {
                getView().showToast(msg);
            }
        }
    }
}
