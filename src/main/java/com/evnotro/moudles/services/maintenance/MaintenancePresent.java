/*
 * Sends the maintenance application, and also a device unbind request, to the server, then turns
 * each reply into view actions. Both requests follow the same path: read the user's phone number
 * through the model, show loading, build a parameter map and post it through the model. Each
 * callback returns early once the view is gone, otherwise hides loading and then either parses the
 * JSON or shows the error text. Each parser switches on the numeric "code" field. The applyType
 * field carries the submitted type from submit into parse_submit for the failure analytics event.
 */
package com.evnotro.moudles.services.maintenance;

import android.content.Context;
import android.util.Log;

import com.evnotro.R;
import com.evnotro.base.BasePresenter;
import com.evnotro.common.enums.URLEnum;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.common.utils.datacollect.DataCollectNetUtil;
import com.evnotro.moudles.me.login.LoginActivity;
import com.evnotro.moudles.services.maintenance.bean.MaintenanceReqDTO;
import com.evnotro.open.net.HttpCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ties this presenter to MaintenanceActivity as its view and to the MaintenanceModel that getModel
 * supplies.
 */
public class MaintenancePresent extends BasePresenter<MaintenanceActivity, MaintenanceModel> {

    private static final String TAG = "MaintenancePresent";
    /**
     * Used to read the stored phone number and to resolve string resources in the parsers.
     */
    private Context mContext;

    public MaintenancePresent(Context context) {
        mContext = context;
    }

    @Override
    protected MaintenanceModel getModel() {
        return new MaintenanceModel();
    }

    /**
     * 提交报装维修申请
     */
    public void submit(MaintenanceReqDTO maintenanceReqDTO) {
        // The logged-in phone number from stored preferences is sent as "userName" next to the
        // form's own contact phone.
        String userName = model.getPhoneNoFromSp(mContext);
        if (getView() != null) {
            getView().showLoading("请求中...");
        }
        // The map keys are the request field names; the DTO values are passed unchanged.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userName", userName);
        map.put("applyType", maintenanceReqDTO.getApplyType());//0报装1维修
        map.put("applyName", maintenanceReqDTO.getApplyName());
        map.put("contactPhone", maintenanceReqDTO.getContactPhone());
        map.put("address", maintenanceReqDTO.getAddress());
        map.put("content", maintenanceReqDTO.getContent());
        String url = URLEnum.apply.getUrl();
        model.httpPostCache(url, map, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject objectJSONObject) {
                // If the activity has gone, the reply is dropped without touching any view.
                if (getView() == null) {
                    return;
                }

                if (getView() != null) {
                    getView().hideLoading();
                }
                // With a null body only the loading indicator is cleared and no message is shown.
                if (objectJSONObject != null) {
                    parse_submit(objectJSONObject);
                }
            }

            @Override
            public void onFailed(String errMsg) {
                if (getView() == null) {
                    return;
                }
                if (getView() != null) {
                    getView().hideLoading();
                }
                if (getView() != null) {
                    getView().showToast(errMsg);
                }
            }
        });
        // Saved so that parse_submit can label its analytics event with the submitted type.
        applyType = maintenanceReqDTO.getApplyType();
    }

    String applyType;

    /**
     * 申请结果解析
     *
     * @param jsonObject
     */
    private void parse_submit(JSONObject jsonObject) {
        Log.d(TAG, jsonObject.toString());
        // optInt gives 0 when "code" is missing, so such a reply reaches the default branch;
        // optString gives "" when "msg" is missing.
        int code = jsonObject.optInt("code");
        String msg = jsonObject.optString("msg");
        msg = StringUtil.parseStr(msg);
        switch (code) {
            case 1:
                if (getView() != null) {
                    getView().showToast("提交成功");
                }
                if (getView() != null) {
                    // After a successful submit the form is closed by going back.
                    getView().onBackPressed();
                }

                break;
            case -2:
                if (getView() != null) {
                    getView().showToast(mContext.getString(R.string.loingexpire));
                }
                // Code -2 means the login has expired: a toast is shown, then readyGoThenKill
                // opens LoginActivity.
                if (getView() != null) {
                    ((MaintenanceActivity) getView()).readyGoThenKill(LoginActivity.class);
                }
                break;
            case -1:
                if (getView() != null) {
                    getView().showToast(msg);
                }

                //数据统计：提交失败
                String extraData = "";
                // extraData becomes {"提交":"报装"} for type "0" and {"提交":"维修"} for "1"; any other
                // value gives "{}". If put throws, extraData stays "".
                JSONObject jsonObject1 = new JSONObject();
                try {
                    if (applyType.equals("0")) {
                        jsonObject1.put("提交", "报装");
                    } else if (applyType.equals("1")) {
                        jsonObject1.put("提交", "维修");
                    }
                    extraData = jsonObject1.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only a -1 reply sends this failure event; it carries the server message and the
                // apply path.
                DataCollectNetUtil.sendEvent(2, "报装维修", 21, msg, "/usercenter/install-repair/apply", extraData);
                break;
            default:
                if (getView() != null) {
                    getView().showToast(msg);
                }
                break;
        }
    }


    /**
     * 解绑设备
     */
    public void deleteWatermeterDevice(String serieNo) {
        // Works like submit, but this request sends the key "username" and always sends deviceType
        // "1".
        String userName = model.getPhoneNoFromSp(mContext);
        if (getView() != null) {
            getView().showLoading("请求中...");
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("username", userName);
        map.put("serieNo", serieNo);
        map.put("deviceType", "1");
        String url = URLEnum.unbind.getUrl();
        // Same callback pattern as submit: stop if the view is gone, clear loading, then parse the
        // body or show the error.
        model.httpPostCache(url, map, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject objectJSONObject) {
                if (getView() == null) {
                    return;
                }

                if (getView() != null) {
                    getView().hideLoading();
                }
                if (objectJSONObject != null) {
                    parse_deleteWatermeterDevice(objectJSONObject);
                }
            }

            @Override
            public void onFailed(String errMsg) {
                if (getView() == null) {
                    return;
                }
                if (getView() != null) {
                    getView().hideLoading();
                }
                if (getView() != null) {
                    getView().showToast(errMsg);
                }
            }
        });
    }

    /**
     * 解绑设备解析
     *
     * @param jsonObject
     */
    private void parse_deleteWatermeterDevice(JSONObject jsonObject) {
        // Unlike parse_submit there is no -1 branch, so -1 shows the server message through the
        // default branch and sends no analytics event.
        Log.d(TAG, jsonObject.toString());
        int code = jsonObject.optInt("code");
        String msg = jsonObject.optString("msg");
        msg = StringUtil.parseStr(msg);
        switch (code) {
            case 1:
                if (getView() != null) {
                    // On success the unbind message from resources is shown and the screen goes
                    // back.
                    getView().showToast(mContext.getString(R.string.unbindsuccess));
                }
                if (getView() != null) {
                    getView().onBackPressed();
                }

                break;
            case -2:
                if (getView() != null) {
                    // Handles expired login the same way as parse_submit.
                    getView().showToast(mContext.getString(R.string.loingexpire));
                }
                if (getView() != null) {
                    ((MaintenanceActivity) getView()).readyGoThenKill(LoginActivity.class);
                }
                break;
            default:
                if (getView() != null) {
                    getView().showToast(msg);
                }
                break;
        }
    }
}
