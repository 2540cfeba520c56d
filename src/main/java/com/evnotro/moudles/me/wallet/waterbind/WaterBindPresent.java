/*
 * Fetches and binds water-fee vouchers for WaterBindActivity. getWaterfees reads the stored phone
 * number and asks YouHuiWaterUtil for the vouchers of one state. A non-empty result is sorted
 * newest first by createTime and sent to the view; an empty or failed result makes the view show
 * its empty layout. bindUserWalletChargeActivityWatefee posts a device and voucher id; a reply
 * with code 1 triggers the view's success callback, which reloads the list, and anything else is
 * shown as a toast. The callbacks skip the view when getView() returns null.
 */
package com.evnotro.moudles.me.wallet.waterbind;

import android.content.Context;
import android.util.Log;

import com.evnotro.base.BasePresenter;
import com.evnotro.common.callback.waterfee.GetWaterfeesCallBackWallet;
import com.evnotro.common.enums.URLEnum;
import com.evnotro.common.utils.DateUtil;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.common.utils.YouHuiWaterUtil;
import com.evnotro.moudles.me.wallet.bean.ChargeSendWaterfeeUserwalletDTO;
import com.evnotro.open.net.HttpCallback;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WaterBindPresent extends BasePresenter<WaterBindActivity, WaterBindModel> {
    private static final String TAG = WaterBindPresent.class.getSimpleName();
    private Context mContext;

    private void log(String msg) {
        Log.d(TAG, msg);
    }

    public WaterBindPresent(Context mContext){
        // The activity passes itself here; the context is only used to read the phone number.
        this.mContext = mContext;
    }

    @Override
    protected WaterBindModel getModel() {
        return new WaterBindModel();
    }





    public void bindUserWalletChargeActivityWatefee(String serieNo,String devName,Integer waterfeeId){
        model.getPhoneNoFromSp(mContext);

        // 需要的参数map
        Map<String, Object> map = new HashMap<>();
        map.put("serieNo", serieNo);
        map.put("devName", devName);
        map.put("waterfeeId", waterfeeId);

        String url = URLEnum.bindUserWalletChargeActivityWatefee.getUrl();
        model.httpPostCache(url, map, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Replies arriving when getView() returns null are dropped; a null JSON body is
                // ignored without any message.
                if (getView() == null) return;
                if (jsonObject != null) {
                    parse_bindUserWalletChargeActivityWatefee(jsonObject);
                }
            }

            @Override
            public void onFailed(String msg) {
                if (getView() == null) return;
                getView().showToast(msg);
            }
        });
    }


    private void parse_bindUserWalletChargeActivityWatefee(JSONObject data) {
        Log.d(TAG, data.toString());
        // optInt yields 0 when "code" is missing, so such a reply takes the toast branch.
        int code = data.optInt("code");  // 1成功
        String msg = StringUtil.parseStr(data.optString("msg"));

        StringUtil.parseStr(data.optString("data"));


        if (code == 1) {
            // Success makes the view reload its list rather than edit it locally.
            getView().bindDeviceWatermeterSuccess();
        } else {
            getView().showToast(msg);
        }
    }








    /**
     * 获取水费包列表
     * @param state  0 未使用 1 使用
     */
    public void getWaterfees(int state){
        String phoneNo = model.getPhoneNoFromSp(mContext);

        // The phone number identifies the user, and state picks unused (0) or used (1) vouchers.
        YouHuiWaterUtil.getWaterfeeListWallet(phoneNo, state, new GetWaterfeesCallBackWallet(){
            @Override
            public void getWaterfeesWallet(int state, String msg, List<ChargeSendWaterfeeUserwalletDTO> chargeSendWaterfeeBindDeviceDTOList) {
                // This state is the response status from the callback, not the filter passed in;
                // only 0 and 1 are treated as non-errors.
                if (state == 1 || state==0) {  // 0说明列表是空的，1有数据,列表排序使用时间降序
                    if(!ListUtil.isEmpty(chargeSendWaterfeeBindDeviceDTOList)) {
                        // The list is sorted in place before being handed to the view, so the view
                        // receives it already ordered.
                        Collections.sort(chargeSendWaterfeeBindDeviceDTOList, new Comparator<ChargeSendWaterfeeUserwalletDTO>() {
                            @Override
                            public int compare(ChargeSendWaterfeeUserwalletDTO o1, ChargeSendWaterfeeUserwalletDTO o2) {
                                Date date1 = DateUtil.parseDate(o1.getCreateTime(), "yyyy-MM-dd HH:mm:ss");
                                Date date2 = DateUtil.parseDate(o2.getCreateTime(), "yyyy-MM-dd HH:mm:ss");
                                //  o2与o1比较是降序；o1与o2比较升序
                                return date2.compareTo(date1);
                            }
                        });

                        if (getView() != null) {
                            getView().getWaterfeeListSuccess(chargeSendWaterfeeBindDeviceDTOList);
                        }
                    }else {
                        if (getView() != null) {
                            getView().getWaterfeeListNull();
                        }
                    }
                } else {  // 提示错误信息
                    // An error shows the message and then also switches the view to its empty
                    // layout, so old rows are cleared.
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



}
