/*
 * Presenter for one device's koufei service: three public methods query, open or close it. Each
 * one builds a parameter map, posts it through the model's httpPostCache with the flag true, and
 * passes a non-null JSON reply to a matching private parse method. Each parse method reads code,
 * msg and data, treats code 1 as success and calls the view's success callback; otherwise it shows
 * msg as a toast. The HTTP callbacks return early when getView() is null, so replies that arrive
 * after the view detaches are dropped.
 */
package com.evnotro.moudles.me.wallet.xufei;

import android.content.Context;
import android.util.Log;

import com.evnotro.base.BasePresenter;
import com.evnotro.common.enums.URLEnum;
import com.evnotro.common.utils.GsonUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.moudles.me.wallet.xufei.bean.ChargingPayoffWalletKoufeiDTO;
import com.evnotro.open.net.HttpCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class XufeiPresent
        extends BasePresenter<XufeiActivity, XufeiModel> {

    /**
     * Context passed in by the constructor; in this class it is only used to read the stored phone
     * number when opening the service.
     */
    private Context mContext;

    private static final String TAG = "XufeiPresent";


    private void log(String s) {
        Log.d(TAG, s);
    }


    public XufeiPresent(Context context) {
        this.mContext = context;
    }

    @Override
    protected XufeiModel getModel() {
        return new XufeiModel();
    }



    /**
     * 查询某桩的续费服务延续信息
     * @param serieNo
     */
    public void getOneDeviceKoufeiServiceInfo(String serieNo) {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("serieNo", serieNo);


        String urlStr = URLEnum.getOneDeviceKoufeiServiceInfo.getUrl();
        model.httpPostCache(urlStr, params, true, new HttpCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject t) {
                // The view is checked here because the parse method calls getView() without
                // checking it again.
                if (getView() == null) return;

                // A null reply is ignored without any toast or fail callback.
                if (t != null) {
                    parse_getOneDeviceKoufeiServiceInfo(t);
                }
            }

            @Override
            public void onFailed(String msg) {
                if (getView() == null) return;
                getView().showToast(msg);
            }

        });
    }



    /**
     * 查询某桩的续费服务延续信息 返回解析
     * @param json
     */
    private void parse_getOneDeviceKoufeiServiceInfo(JSONObject json) {

        Log.d(TAG, json.toString());
        // optInt returns 0 when code is missing or not a number, so such a reply takes the failure
        // branch.
        int result = json.optInt("code");
        String resultMsg = StringUtil.parseStr(json.optString("msg"));
        // If data holds a JSON object, optString returns its text, which Gson deserializes below.
        String respBody = StringUtil.parseStr(json.optString("data"));

        if (1 == result) {
            //接口成功
            try {
                ChargingPayoffWalletKoufeiDTO payoffKoufeiDto = (ChargingPayoffWalletKoufeiDTO) GsonUtil.jsonStr2Obj(respBody, ChargingPayoffWalletKoufeiDTO.class);

                getView().getOneDeviceKoufeiServiceInfoSuccess(payoffKoufeiDto);

            } catch (Exception e) {
                // A deserialization error is only logged, so the view gets neither the success nor
                // the fail callback.
                Log.e("WalletPresent", e.getMessage());
            }

        }
        else {
            // The fail callback runs first, then a toast with the server's msg.
            getView().getOneDeviceKoufeiServiceInfoFail();
            getView().showToast(resultMsg);
        }
    }








    /**
     * 开通续费服务
     * @param serieNo
     * @param deviceName
     * @param koufeiGuizeTiaojian
     * @param koufeiGuizeMoney
     */
    public void openDeviceKoufeiService(String serieNo, String deviceName, int koufeiGuizeTiaojian, int koufeiGuizeMoney) {

        // The phone number comes from stored preferences through the model and is sent as
        // userName.
        String phoneNo = model.getPhoneNoFromSp(mContext);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userName", phoneNo);
        params.put("serieNo", serieNo);
        params.put("deviceName", deviceName);
        // koufeiType is fixed at 1 for every open request.
        params.put("koufeiType", 1);
        params.put("koufeiGuizeTiaojian", koufeiGuizeTiaojian);
        // The DTO comments give the condition in weeks and the amount in fen, so koufeiGuizeMoney
        // 500 caps each deduction at 5 yuan.
        params.put("koufeiGuizeMoney", koufeiGuizeMoney);



        String urlStr = URLEnum.openDeviceKoufeiService.getUrl();
        model.httpPostCache(urlStr, params, true, new HttpCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject t) {
                if (getView() == null) return;

                if (t != null) {
                    parse_openDeviceKoufeiService(t);
                }
            }

            @Override
            public void onFailed(String msg) {
                if (getView() == null) return;
                getView().showToast(msg);
            }

        });
    }


    /**
     * 开通续费服务 解析返回
     * @param json
     */
    private void parse_openDeviceKoufeiService(JSONObject json) {

        Log.d(TAG, json.toString());
        int result = json.optInt("code");
        String resultMsg = StringUtil.parseStr(json.optString("msg"));
        String respBody = StringUtil.parseStr(json.optString("data"));

        // Success calls the view callback and then shows a fixed toast; this flow has no fail
        // callback, so a failure only shows msg.
        if(1 == result){
            //接口成功
            getView().openDeviceKoufeiServiceSuccess();

            getView().showToast("开通服务成功");
        }
        else {
            getView().showToast(resultMsg);
        }
    }




    /**
     * 关闭续费服务
     * @param serieNo
     */
    public void closeDeviceKoufeiService(String serieNo) {

        Map<String, Object> params = new HashMap<String, Object>();
        // Closing sends only serieNo, unlike opening, which also sends the phone number, name and
        // rule values.
        params.put("serieNo", serieNo);


        String urlStr = URLEnum.closeDeviceKoufeiService.getUrl();
        model.httpPostCache(urlStr, params, true, new HttpCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject t) {
                if (getView() == null) return;

                if (t != null) {
                    parse_closeDeviceKoufeiService(t);
                }
            }

            @Override
            public void onFailed(String msg) {
                if (getView() == null) return;
                getView().showToast(msg);
            }

        });
    }


    /**
     * 关闭续费服务 解析返回
     * @param json
     */
    private void parse_closeDeviceKoufeiService(JSONObject json) {

        Log.d(TAG, json.toString());
        int result = json.optInt("code");
        String resultMsg = StringUtil.parseStr(json.optString("msg"));
        String respBody = StringUtil.parseStr(json.optString("data"));

        // Same handling as opening: code 1 runs the close callback and a fixed toast, and any
        // other code shows msg.
        if(1 == result){
            //接口成功
            getView().closeDeviceKoufeiServiceSuccess();

            getView().showToast("关闭服务成功");
        }
        else {
            getView().showToast(resultMsg);
        }
    }




}
