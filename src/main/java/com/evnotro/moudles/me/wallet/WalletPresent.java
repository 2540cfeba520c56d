/*
 * Runs the wallet screen's network requests and turns their JSON replies into calls on
 * WalletActivity. Each request uses the phone number read from the model as the user key, and view
 * calls are skipped when getView() returns null. The balance reply makes the view request water
 * fees, and the fee reply makes it request bound meters, so the activity, not this class, drives
 * that order. Meter results are kept in shared state: the raw JSON goes through the view's
 * saveWatermeters or is cleared on CmshApp, and the count is saved through the model.
 */
package com.evnotro.moudles.me.wallet;

import android.content.Context;
import android.util.Log;

import com.evnotro.base.BasePresenter;
import com.evnotro.base.CmshApp;
import com.evnotro.common.callback.waterfee.GetWaterfeesCallBackWallet;
import com.evnotro.common.enums.URLEnum;
import com.evnotro.common.utils.DateUtil;
import com.evnotro.common.utils.GsonUtil;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.common.utils.YouHuiWaterUtil;
import com.evnotro.config.Constants;
import com.evnotro.moudles.device.bean.DeviceWatermeterDetailDTO;
import com.evnotro.moudles.me.wallet.bean.ChargeSendWaterfeeUserwalletDTO;
import com.evnotro.open.net.HttpCallback;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName WalletPresent
 */
public class WalletPresent extends BasePresenter<WalletActivity, WalletModel> {


    /**
     * Context passed in by the activity, used only to read the stored phone number.
     */
    private Context mContext;
    private static final String TAG = "WalletPresent";

    private void log(String str) {
        Log.d(TAG, str);
    }

    public WalletPresent(Context context) {
        mContext = context;
    }

    @Override
    protected WalletModel getModel() {
        return new WalletModel();
    }

    /**
     * 获取用户钱包账户
     */
    public String getUserWalletAccout() {
        // Reads the number again on each call, so the label shows the currently stored value.
        return model.getPhoneNoFromSp(mContext);
    }

    /**
     * 查询用户钱包账户
     */
    public void quereyWalletAccount() {
        // The phone number is sent as "userName" here, while the meter query sends it as
        // "username".
        final String userPhone = model.getPhoneNoFromSp(mContext);

        Map<String, Object> params = new HashMap<>();
        params.put("userName", userPhone);
        String url = URLEnum.quereyWalletAccount.getUrl();
        model.httpPostCache(url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                // If the activity has detached the reply is dropped, and a null body is ignored
                // too, so no view callback fires.
                if (getView() == null) {
                    return;
                }
                if (object != null) {
                    parse_quereyWalletAccount(object);
                }

            }

            @Override
            public void onFailed(String msg) {
                if (getView() == null) {
                    return;
                }
                // On failure only a toast is shown; getYueFail is not called here, so the fee and
                // meter requests are not started from this path.
                getView().showToast(msg);
            }
        });
    }

    private void parse_quereyWalletAccount(JSONObject object) {
        log(object.toString());
        // optInt returns 0 when "code" is absent, so such a reply takes the failure branch.
        int code = object.optInt("code");
        final String msg = StringUtil.parseStr(object.optString("msg"));
        String data = StringUtil.parseStr(object.optString("data"));

        if (code == 1) {

            try {
                // new JSONObject throws when data is not a JSON object, which routes to
                // getYueFail.
                JSONObject jsonObject = new JSONObject(data);
                // optString gives an empty string when "money" is missing, and the activity then
                // leaves its labels unchanged.
                String money = jsonObject.optString("money");
                getView().getYueSuccess(money);
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage());
                getView().getYueFail();
            }
        } else {
            // Any code other than 1 reports failure first, so the chain continues, then shows the
            // server's msg.
            getView().getYueFail();
            getView().showToast(msg);
        }
    }


    /**
     * 获取全部账单
     */
    public void getWaterfees(int status) {
        YouHuiWaterUtil.getWaterfeeListWallet(model.getPhoneNoFromSp(mContext), status, new GetWaterfeesCallBackWallet() {

            @Override
            public void getWaterfeesWallet(int errorCode, String msg, List<ChargeSendWaterfeeUserwalletDTO> chargeSendWaterfeeBindDeviceDTOList) {
                // Both 0 and 1 count as success here, unlike the balance reply, where only 1 does.
                if (errorCode == 1 || errorCode == 0) {

                    if (!ListUtil.isEmpty(chargeSendWaterfeeBindDeviceDTOList)) {
                        // 按创建时间倒序排列
                        Collections.sort(chargeSendWaterfeeBindDeviceDTOList, new Comparator<ChargeSendWaterfeeUserwalletDTO>() {
                            @Override
                            public int compare(ChargeSendWaterfeeUserwalletDTO o1, ChargeSendWaterfeeUserwalletDTO o2) {
                                Date date1 = DateUtil.parseDate(o1.getCreateTime(), "yyyy-MM-dd HH:mm:ss");
                                Date date2 = DateUtil.parseDate(o2.getCreateTime(), "yyyy-MM-dd HH:mm:ss");
                                // Reversed arguments sort the list in place newest first: a record
                                // created later compares greater and moves ahead of an earlier
                                // one.
                                return date2.compareTo(date1);
                            }
                        });

                        // The sort runs even if the view is gone; only the callback is skipped.
                        if (getView() != null) {
                            getView().getWaterfeeListSuccess(chargeSendWaterfeeBindDeviceDTOList);
                        }
                    } else {
                        if (getView() != null) {
                            getView().getWaterfeeListNull();
                        }
                    }
                } else {
                    // Other codes show msg and still report an empty list, so the activity shows 0
                    // and goes on to request meters.
                    if (getView() != null) {
                        getView().showToast(msg);
                    }

                    if (getView() != null) {
                        getView().getWaterfeeListNull();
                    }
                }
            }
        });
    }


    /**
     * 查询用户水表绑定
     */
    public synchronized void getUserWatermeterDevices() {

        // With the login expired, the request stops here unless Constants.tempToken is non-empty,
        // in which case it proceeds.
        if (Constants.isLoginExpire == true) {
            Log.e(TAG, "httpPostCache ################################# ,登录过期、阻断请求");
            if (StringUtil.isEmpty(Constants.tempToken)) {
                return;
            }
        }
        String userPhone = model.getPhoneNoFromSp(mContext);

        Map<String, Object> params = new HashMap<>();
        params.put("username", userPhone);

        params.put("deviceType", "1");
        String url = URLEnum.getBindDevices.getUrl();
        model.httpPostCache(url, params, false, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                if (getView() == null) {
                    return;
                }
                if (object != null) {
                    parse_getUserWatermeterDevices(object);
                }
            }

            @Override
            public void onFailed(String msg) {
                // Failure is silent: no toast, and the stored meter list and count stay unchanged.
                if (getView() == null) {
                    return;
                }
            }
        });
    }


    private void parse_getUserWatermeterDevices(JSONObject object) {
        log(object.toString());
        int code = object.optInt("code");
        final String msg = StringUtil.parseStr(object.optString("msg"));
        String data = StringUtil.parseStr(object.optString("data"));

        // Only codes 1 and 0 change stored data; any other code keeps the previous meter list and
        // count.
        if (code == 1) {

            // 保存水表信息

            if (!StringUtil.isEmpty(data)) {
                try {
                    // Parsing as a JSONArray first means non-array text throws JSONException,
                    // which is logged and leaves stored data unchanged.
                    JSONArray array = new JSONArray(data);
                    if (array.length() < 0) {
                        return;
                    }
                    // The DTO list is used only for its emptiness and size; the raw string is what
                    // gets saved.
                    List<DeviceWatermeterDetailDTO> watermeters = GsonUtil.jsonStr2List(data, DeviceWatermeterDetailDTO.class);
                    if (!ListUtil.isEmpty(watermeters)) {//水表
                        // 水表列表不为空则保存，否则置空
                        getView().saveWatermeters(data);
                        // List and count are saved together, e.g. an array of 2 meters stores that
                        // string and the count 2.
                        model.saveWaterDevicesNumber(watermeters.size());
                    } else {

                        // An empty array clears the application-level list and resets the count to
                        // 0, the same as code 0 below.
                        CmshApp.getInstance().setWatermeterList(null);
                        model.saveWaterDevicesNumber(0);
                    }

                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        } else if (code == 0) {

            // Code 0 is treated as no bound meters, so the stored list and count are reset.
            CmshApp.getInstance().setWatermeterList(null);
            model.saveWaterDevicesNumber(0);
        }
    }

}
