/*
 * Drives three server requests for the settings screen: fetching the user agreement entries,
 * checking for a newer app version, and unbinding a device. Each public method builds a parameter
 * map, posts it through the model's httpPostCache, and passes a non-null JSON reply to a matching
 * parse_ method. Every parser reads the reply's code field the same way. Code 1 means success.
 * Code -2 means the login has expired, so it toasts and calls readyGoThenKill with LoginActivity.
 * Any other value toasts the server's msg. Each callback returns early when getView() is null, so
 * nothing touches a screen that is no longer attached.
 */
package com.evnotro.moudles.me.setting;

import android.content.Context;
import android.util.Log;

import com.evnotro.R;
import com.evnotro.base.BasePresenter;
import com.evnotro.common.enums.URLEnum;
import com.evnotro.common.utils.GsonUtil;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.PhoneUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.moudles.main.AndroidVersion;
import com.evnotro.moudles.me.register.bean.ProtocolDTO;
import com.evnotro.moudles.me.login.LoginActivity;
import com.evnotro.open.net.HttpCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingPresent extends BasePresenter<SettingActivity, SettingModel> {

    private static final String TAG = "SettingPresent";

    /**
     * Context used to read the stored phone number, the app version number and string resources.
     */
    private Context mContext;
    public SettingPresent(Context mContext){
        this.mContext=mContext;
    }

    @Override
    protected SettingModel getModel() {
        return new SettingModel();
    }

    /**
     * Returns the phone number the model reads through getPhoneNoFromSp; the same value is sent as
     * username when unbinding a device.
     */
    public String getUserName() {
        return model.getPhoneNoFromSp(mContext);
    }

    /**
     * Requests the user agreement entries with an empty parameter map; a reply goes to
     * parse_getProtocols, and a failure shows its error text as a toast.
     */
    public void getProtocols() {
        Map<String, Object> map = new HashMap<>();
        String getProtocol_url = URLEnum.getUserAgreement.getUrl();
        model.httpPostCache(getProtocol_url, map, false, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                if (getView() == null)return;
                if (obj != null) {
                    parse_getProtocols(obj);
                }
            }

            @Override
            public void onFailed(String msg) {
                if (getView() == null)return;
                if (getView() != null) {
                    getView().showToast(msg);
                }
            }
        });
    }

    /**
     * The data field must be a JSON array: it is parsed once with JSONArray, so malformed text
     * raises JSONException and shows the service-data-error toast, and then Gson maps the same
     * string to ProtocolDTO objects.
     */
    private void parse_getProtocols(JSONObject jsonBody) {
        Log.d(TAG, jsonBody.toString());
        // optInt returns 0 when code is absent or not numeric, which falls through to the final
        // branch and toasts msg.
        int jsonCode = jsonBody.optInt("code");
        String msg = StringUtil.parseStr(jsonBody.optString("msg"));
        String dataStr = StringUtil.parseStr(jsonBody.optString("data"));
        if (jsonCode == 1) {
            // An empty data string, or a mapped list with no items, leads to no view call at all.
            if (!StringUtil.isEmpty(dataStr)) {
                try {
                    JSONArray array = new JSONArray(dataStr);
                    if (array.length() < 0) return;
                    List<ProtocolDTO> list = GsonUtil.jsonStr2List(dataStr, ProtocolDTO.class);
                    if (!ListUtil.isEmpty(list) && getView() != null) {
                        ((SettingActivity)getView()).getProcotoSuccess(list);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage());
                    if (getView() != null) {
                        getView().showToast(mContext.getString(R.string.service_data_error));
                    }
                }
            }

        } else if (jsonCode == -2) {
            // Code -2: the expired-login toast is shown first, then readyGoThenKill is called with
            // LoginActivity.
            if (getView() != null) {
                getView().showToast(mContext.getString(R.string.loingexpire));
            }
            if (getView() != null) {
                ((SettingActivity)getView()).readyGoThenKill(LoginActivity.class);
            }
        } else {
            if (getView() != null) {
                getView().showToast(msg);
            }
        }
    }


    /**
     * 获取服务器最新版本
     */
    int versionCode = 0;//当前版本号
    /**
     * Sends the installed version number as a string under the key version; for example, version
     * number 12 is posted as "12". A failed request shows nothing on screen.
     */
    public void getNewVersion() {
        model.getPhoneNoFromSp(mContext);
        versionCode = PhoneUtil.getVersionNumber(mContext);
        Map<String, Object> map = new HashMap<>();
        map.put("version", String.valueOf(versionCode));
        String url = URLEnum.getNewestVersion.getUrl();
        model.httpPostCache(url, map, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                if (getView() == null)return;
                if (obj != null) {
                    parse_getNewVersion(obj);
                }
            }

            @Override
            public void onFailed(String msg) {
                if (getView() == null)return;
            }
        });
    }
    String download_path;
    /**
     * On code 1, the data string is mapped to AndroidVersion. A non-null result passes the
     * download path, the short version name, the description reformatted by transdiscribe, and
     * upWay to the view.
     */
    private void parse_getNewVersion(JSONObject jsonBody) {
        Log.d(TAG, jsonBody.toString());
        int jsonCode = jsonBody.optInt("code");
        String msg = StringUtil.parseStr(jsonBody.optString("msg"));
        String dataStr = StringUtil.parseStr(jsonBody.optString("data"));
        if (jsonCode == 1) {//最新版本信息
                try {
                    AndroidVersion version = (AndroidVersion) GsonUtil.jsonStr2Obj(dataStr, AndroidVersion.class);
                    if(version!=null){
                        String downloadPath = StringUtil.parseStr(version.getDownloadPath());
                        String version_short_name = version.getVersionShortName();
                        String describe = transdiscribe(version.getUpdateDesc());
                        Integer upWay = version.getUpWay();
                        if (getView() != null) {
                            getView().getNewVesionSuccess(downloadPath, version_short_name, describe,upWay);
                        }
                    }else{
                        // When the data yields no AndroidVersion, the view is told there is
                        // nothing newer only if msg contains 最新版本; any other msg leads to no view
                        // call.
                        if(msg.contains("最新版本")){
                            if (getView() != null) {
                                getView().getNewVesionSuccessButNotHasNewVersion();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception while mapping or reading the version ends here, not only JSON
                    // errors, and shows the service-data-error toast.
                    Log.e(TAG, e.getMessage());
                    if (getView() != null) {
                        getView().showToast(mContext.getString(R.string.service_data_error));
                    }
                }

        } else if (jsonCode == -2) {
            if (getView() != null) {
                getView().showToast(mContext.getString(R.string.loingexpire));
            }
            if (getView() != null) {
                ((SettingActivity) getView()).readyGoThenKill(LoginActivity.class);
            }
        } else {
            if (getView() != null) {
                getView().showToast(msg);
            }
        }
    }

    /**
     * discribe：新增功能;提升系统稳定性；
     * 按";"拆分后逐条换行显示
     */
    private String transdiscribe(String discribe){
        // Null or empty input gives an empty string; any other input yields text that begins with
        // a newline.
        if(StringUtil.isEmpty(discribe))return "";
        String n_discribe= NEXT_STR;
        try{
            if(discribe.contains(";")){
                // Only the ASCII semicolon splits the text. Each piece but the last is trimmed and
                // gets ";" plus a newline back, so "a; b;c" becomes "\na;\nb;\nc".
                String[] discibres = discribe.split(";");
                for(int i=0;i<discibres.length-1;i++){
                    n_discribe+=discibres[i].trim()+";"+NEXT_STR;
                }
                // The last piece gets no ";", and String.split drops trailing empty pieces, so
                // "a;b;" gives "\na;\nb".
                n_discribe+=discibres[discibres.length-1].trim();
            }else{
                n_discribe=NEXT_STR+discribe;
            }
        }catch (Exception e){
            // Reached, for example, when the text is only semicolons: split returns an empty array
            // and the index length-1 is -1. The raw text is then shown after a single newline.
            n_discribe=NEXT_STR+discribe;
        }
        return n_discribe;
    }
    static final String NEXT_STR="\n";

    /**
     * Unbinds the device with the given serial number for the stored phone number, posting
     * deviceType "1". The loading indicator is shown first and is hidden in both callbacks before
     * any other handling.
     */
    public void deleteWatermeterDevice(String serieNo) {
        final String username = model.getPhoneNoFromSp(mContext);
        if (getView() != null) {
            getView().showLoading("请求中...");
        }
        Map<String, Object> map = new HashMap<>();
        map.put("username", username);
        map.put("serieNo", serieNo);
        map.put("deviceType", "1");
        String url = URLEnum.unbind.getUrl();
        model.httpPostCache(url, map, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                if (getView() == null)return;
                if (getView() != null) {
                    getView().hideLoading();
                }
                if (obj != null) {
                    parse_deleteWatermeterDevice(obj);
                }
            }

            @Override
            public void onFailed(String msg) {
                if (getView() == null)return;
                if (getView() != null) {
                    getView().hideLoading();
                }
                if (getView() != null) {
                    getView().showToast(msg);
                }
            }
        });
    }

    /**
     * Code 1 shows the unbind-success toast and then calls onBackPressed on the view.
     */
    private void parse_deleteWatermeterDevice(JSONObject jsonBody) {
        Log.d(TAG, jsonBody.toString());
        int jsonCode = jsonBody.optInt("code");
        String msg = StringUtil.parseStr(jsonBody.optString("msg"));
        if (jsonCode == 1) {
            if (getView() != null) {
                getView().showToast(mContext.getString(R.string.unbindsuccess));
            }
            if (getView() != null) {
                getView().onBackPressed();
            }
        } else if (jsonCode == -2) {
            if (getView() != null) {
                getView().showToast(mContext.getString(R.string.loingexpire));
            }
            if (getView() != null) {
                ((SettingActivity)getView()).readyGoThenKill(LoginActivity.class);
            }
        } else {
            if (getView() != null) {
                getView().showToast(msg);
            }
        }
    }
}
