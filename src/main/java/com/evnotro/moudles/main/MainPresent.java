package com.evnotro.moudles.main;

import android.content.Context;
import android.util.Log;

import com.evnotro.R;
import com.evnotro.base.BasePresenter;
import com.evnotro.common.enums.URLEnum;
import com.evnotro.common.utils.GsonUtil;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.PhoneUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.common.utils.datacollect.DataCollectNetUtil;
import com.evnotro.config.Constants;
import com.evnotro.moudles.device.bean.DeviceWatermeterDetailDTO;
import com.evnotro.moudles.me.login.LoginActivity;
import com.evnotro.open.db.bean.ClientLoadBalance;
import com.evnotro.open.net.HttpCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Presenter of the main screen: the user's water meters for every tab, the unread message count,
 * push registration, the version check, the server list, the grey-release check and the RSA
 * public key. Replies branch on "code": 1 success, -2 login expired (go to login and close the
 * main screen).
 */
public class MainPresent extends BasePresenter<MainActivity, MainModel> {

    private static final String TAG = "MainPresent";
    private static final String NEXT_STR = "\n";

    private Context mContext;

    public MainPresent(Context context) {
        this.mContext = context;
    }

    /**
     * Public so the activity can use the stored permission results; the model made on attach is
     * kept.
     */
    @Override
    public MainModel getModel() {
        if (model == null) {
            return new MainModel();
        }
        return model;
    }

    public String getUserName() {
        return model.getPhoneNoFromSp(mContext);
    }

    /**
     * 未读消息数量（通知页角标）
     */
    public int getMsgNum() {
        return model.getMsgNumFromSp(mContext);
    }

    public void saveMsgNum(int num) {
        model.saveMsgNumToSp(mContext, num);
    }

    /**
     * -2 handling shared by every reply: the login has expired. The start-up requests go out
     * together, so only the first -2 opens the login screen; later ones find the main screen
     * already finishing.
     */
    private void loginExpired() {
        if (getView() == null || getView().isFinishing()) {
            return;
        }
        getView().showToast(mContext.getString(R.string.loingexpire));
        getView().readyGoThenKill(LoginActivity.class);
    }

    /**
     * 获取当前用户绑定的水表设备
     * The local reply cache is used unless Constants.isGetDevListUseNetCache was cleared (after a
     * bind, rename or pull-to-refresh); the flag goes back on for the next fetch.
     */
    public void getUserWatermeterDevices() {
        String phoneNo = model.getPhoneNoFromSp(mContext);
        Map<String, Object> params = new HashMap<>();
        params.put("username", phoneNo);
        params.put("deviceType", "1");//设备类型1-智能水表
        boolean useCache = Constants.isGetDevListUseNetCache;
        Constants.isGetDevListUseNetCache = true;
        String url = URLEnum.getBindDevices.getUrl();
        model.httpPostCache(url, params, useCache, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (getView() == null) return;
                if (jsonObject != null) {
                    parse_getUserWatermeterDevices(jsonObject);
                }
            }

            @Override
            public void onFailed(String msg) {
                if (getView() == null) return;
                getView().showToast(msg);
                // The fetch has ended: the view may ask again.
                getView().refreshVisibleFragment();
            }
        });
    }

    /**
     * Code 1 stores the list (empty data or an empty array means no meter); every code but -2 ends
     * with refreshVisibleFragment, which also lets the next fetch start.
     */
    private void parse_getUserWatermeterDevices(JSONObject jsonObject) {
        Log.d(TAG, jsonObject.toString());
        int code = jsonObject.optInt("code");
        String msg = StringUtil.parseStr(jsonObject.optString("msg"));
        String data = StringUtil.parseStr(jsonObject.optString("data"));
        if (code == 1) {
            try {
                List<DeviceWatermeterDetailDTO> watermeters = StringUtil.isEmpty(data)
                        ? null : GsonUtil.jsonStr2List(data, DeviceWatermeterDetailDTO.class);
                if (ListUtil.isEmpty(watermeters)) {
                    getView().saveWatermeters(null);
                    model.saveWaterDevicesNumber(0);
                } else {
                    getView().saveWatermeters(data);
                    model.saveWaterDevicesNumber(watermeters.size());
                }
                Constants.getDeviceListSuccss = true;
            } catch (Exception e) {
                Log.e(TAG, "" + e.getMessage());
                getView().showToast(mContext.getString(R.string.service_data_error));
            }
        } else if (code == -2) {
            loginExpired();
            return;
        } else if (code == -1) {
            getView().showToast(msg);
            DataCollectNetUtil.sendEvent(2, "首页", 21, msg, "/usercenter/device-and-users/getBindDevices", "");
        } else if (code == 0) {
            // 没有绑定设备
            getView().saveWatermeters(null);
            model.saveWaterDevicesNumber(0);
            Constants.getDeviceListSuccss = true;
        } else {
            getView().showToast(msg);
        }
        if (getView() != null) {
            getView().refreshVisibleFragment();
        }
    }

    /**
     * 获取未读消息数量
     * The count is stored for the tab badge. Whatever the outcome (apart from -2), the view is
     * called so the start-up chain goes on; a failure passes 0, which keeps the stored badge.
     */
    public void getNotReadMessages() {
        String userName = model.getPhoneNoFromSp(mContext);
        Map<String, Object> params = new HashMap<>();
        params.put("userName", userName);
        String url = URLEnum.getNotReadMsgNum.getUrl();
        model.httpPostCache(url, params, false, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (getView() == null) return;
                if (jsonObject != null) {
                    parse_getNotReadMessages(jsonObject);
                }
            }

            @Override
            public void onFailed(String msg) {
                if (getView() == null) return;
                getView().getNotReadMessageSuccess(0);
            }
        });
    }

    /**
     * "data" is the number of unread messages.
     */
    private void parse_getNotReadMessages(JSONObject jsonObject) {
        Log.d(TAG, jsonObject.toString());
        int code = jsonObject.optInt("code");
        if (code == 1) {
            int num = jsonObject.optInt("data");
            if (num > 0) {
                saveMsgNum(num);
            }
            getView().getNotReadMessageSuccess(num);
        } else if (code == -2) {
            loginExpired();
        } else {
            getView().getNotReadMessageSuccess(0);
        }
    }

    /**
     * 极光推送：把设备的推送注册ID绑定到当前手机号
     * The unread count is fetched afterwards whatever the outcome.
     */
    public void registerGiguang(String registrationID) {
        String userName = model.getPhoneNoFromSp(mContext);
        Map<String, Object> params = new HashMap<>();
        params.put("userName", userName);
        params.put("registrationId", registrationID);
        String url = URLEnum.registerPushId.getUrl();
        model.httpPostCache(url, params, false, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (getView() == null) return;
                if (jsonObject != null) {
                    Log.d(TAG, jsonObject.toString());
                    if (jsonObject.optInt("code") == -2) {
                        loginExpired();
                        return;
                    }
                }
                getNotReadMessages();
            }

            @Override
            public void onFailed(String msg) {
                if (getView() == null) return;
                getNotReadMessages();
            }
        });
    }

    /**
     * 推送消息回执：告诉服务器该条推送已收到
     * Only logged; nothing on screen depends on it.
     */
    public void resposeServer(String id) {
        if (StringUtil.isEmpty(id)) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("status", "1");//1-已接收
        String url = URLEnum.changeStatus.getUrl();
        model.httpPostCache(url, params, false, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject != null) {
                    Log.d(TAG, "resposeServer: " + jsonObject.toString());
                }
            }

            @Override
            public void onFailed(String msg) {
                Log.e(TAG, "resposeServer: " + msg);
            }
        });
    }

    /**
     * 获取服务器最新版本（灰度更新：按用户）
     * Sends the installed version number; a reply with data means a newer version exists.
     */
    public void getNewestVersionGrey() {
        String userName = model.getPhoneNoFromSp(mContext);
        Map<String, Object> params = new HashMap<>();
        params.put("userName", userName);
        params.put("version", String.valueOf(PhoneUtil.getVersionNumber(mContext)));
        String url = URLEnum.getNewestVersionGrey.getUrl();
        model.httpPostCache(url, params, false, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (getView() == null) return;
                if (jsonObject != null) {
                    parse_getNewestVersionGrey(jsonObject);
                }
            }

            // The check runs at every start, so a failure stays silent.
            @Override
            public void onFailed(String msg) {
            }
        });
    }

    /**
     * Code 1 with data is a newer version; code 1 without data means the app is current and, like
     * other codes, gives no callback.
     */
    private void parse_getNewestVersionGrey(JSONObject jsonObject) {
        Log.d(TAG, jsonObject.toString());
        int code = jsonObject.optInt("code");
        String data = StringUtil.parseStr(jsonObject.optString("data"));
        if (code == 1) {
            if (StringUtil.isEmpty(data)) {
                return;
            }
            try {
                AndroidVersion version = (AndroidVersion) GsonUtil.jsonStr2Obj(data, AndroidVersion.class);
                if (version != null && !StringUtil.isEmpty(version.getDownloadPath())) {
                    String downloadPath = StringUtil.parseStr(version.getDownloadPath());
                    String versionShortName = StringUtil.parseStr(version.getVersionShortName());
                    String describe = transdiscribe(version.getUpdateDesc());
                    // A missing upWay is an optional update.
                    Integer upWay = version.getUpWay() == null ? 0 : version.getUpWay();
                    getView().getNewVesionSuccess(downloadPath, versionShortName, describe, upWay);
                }
            } catch (Exception e) {
                Log.e(TAG, "" + e.getMessage());
            }
        } else if (code == -2) {
            loginExpired();
        }
    }

    /**
     * discribe：新增功能;提升系统稳定性；
     * 按";"拆分后逐条换行显示
     */
    private String transdiscribe(String discribe) {
        if (StringUtil.isEmpty(discribe)) return "";
        StringBuilder sb = new StringBuilder();
        for (String item : discribe.split(";")) {
            if (!StringUtil.isEmpty(item)) {
                sb.append(NEXT_STR).append(item.trim()).append(";");
            }
        }
        return sb.length() == 0 ? NEXT_STR + discribe : sb.toString();
    }

    /**
     * 从网络获取可用的负载均衡服务器
     * Sends the version of the list held locally; "data" is the newer list. Any other outcome
     * hands an empty list on, so the chain (public key, grey check) still goes on.
     */
    public void getAvalableServerIPsNet(Integer versionCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("versionCode", String.valueOf(versionCode));
        String url = URLEnum.getAvalableServerIps.getUrl();
        model.httpPostCache(url, params, false, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (getView() == null) return;
                if (jsonObject != null) {
                    parse_getAvalableServerIPsNet(jsonObject);
                }
            }

            @Override
            public void onFailed(String msg) {
                if (getView() == null) return;
                getView().getAvalableServerIPsNetSuccess(new ArrayList<ClientLoadBalance>());
            }
        });
    }

    private void parse_getAvalableServerIPsNet(JSONObject jsonObject) {
        Log.d(TAG, jsonObject.toString());
        int code = jsonObject.optInt("code");
        String data = StringUtil.parseStr(jsonObject.optString("data"));
        List<ClientLoadBalance> list = new ArrayList<>();
        if (code == 1 && !StringUtil.isEmpty(data)) {
            try {
                List<ClientLoadBalance> netList = GsonUtil.jsonStr2List(data, ClientLoadBalance.class);
                if (!ListUtil.isEmpty(netList)) {
                    list.addAll(netList);
                }
            } catch (Exception e) {
                Log.e(TAG, "" + e.getMessage());
            }
        } else if (code == -2) {
            loginExpired();
            return;
        }
        getView().getAvalableServerIPsNetSuccess(list);
    }

    /**
     * 是否灰度发布用户
     * Only a clear answer is passed on; a failed check does not lock the user out.
     */
    public void getIsGrey() {
        String userName = model.getPhoneNoFromSp(mContext);
        Map<String, Object> params = new HashMap<>();
        params.put("userName", userName);
        String url = URLEnum.getIsGrey.getUrl();
        model.httpPostCache(url, params, false, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (getView() == null) return;
                if (jsonObject != null) {
                    parse_getIsGrey(jsonObject);
                }
            }

            @Override
            public void onFailed(String msg) {
            }
        });
    }

    /**
     * "data" is true/false (or 1/0).
     */
    private void parse_getIsGrey(JSONObject jsonObject) {
        Log.d(TAG, jsonObject.toString());
        int code = jsonObject.optInt("code");
        if (code == 1) {
            String data = StringUtil.parseStr(jsonObject.optString("data"));
            boolean isGrey = "true".equalsIgnoreCase(data) || "1".equals(data);
            getView().getIsGreySuccess(isGrey);
        } else if (code == -2) {
            loginExpired();
        }
    }

    /**
     * 获取RSA公钥
     * "data" is the Base64 public key. rsaPubKey_ keeps it as received, to be sent back for the
     * key check; rsaPubKey is the one the payment requests are encrypted with, with '@' turned
     * back into '+' as RSAUtils does for text sent over the wire.
     */
    public void getPubKey() {
        String userName = model.getPhoneNoFromSp(mContext);
        Map<String, Object> params = new HashMap<>();
        params.put("userName", userName);
        String url = URLEnum.getPublicKey.getUrl();
        model.httpPostCache(url, params, false, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject != null) {
                    parse_getPubKey(jsonObject);
                }
            }

            // The old key (or none) stays; the payment screens ask again through
            // NeedGetPubKeyEvent when the key check fails.
            @Override
            public void onFailed(String msg) {
                Log.e(TAG, "getPubKey: " + msg);
            }
        });
    }

    private void parse_getPubKey(JSONObject jsonObject) {
        Log.d(TAG, jsonObject.toString());
        int code = jsonObject.optInt("code");
        String data = StringUtil.parseStr(jsonObject.optString("data"));
        if (code == 1) {
            if (!StringUtil.isEmpty(data)) {
                Constants.rsaPubKey_ = data;
                Constants.rsaPubKey = data.replaceAll("@", "+");
            }
        } else if (code == -2) {
            loginExpired();
        }
    }
}
