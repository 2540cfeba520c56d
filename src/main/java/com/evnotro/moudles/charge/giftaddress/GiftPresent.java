/*
 * Sends the gift recipient details to the server and shows the outcome on GiftActivity. submit
 * reorders its arguments into UserReceivingAddressSave. That method adds the stored phone number
 * as username, posts six fields and passes the JSON reply to the parser. Code 1 shows a success
 * toast and closes the page; any other code shows the server message, and a transport failure
 * shows the failure text.
 */
package com.evnotro.moudles.charge.giftaddress;

import android.content.Context;
import android.util.Log;

import com.evnotro.base.BasePresenter;
import com.evnotro.common.enums.URLEnum;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.open.net.HttpCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GiftPresent extends BasePresenter<GiftActivity, GiftModel> {
    private static final String TAG=GiftPresent.class.getSimpleName();

    /**
     * This is the activity passed in at construction. It is used only to read the stored phone
     * number.
     */
    private Context mContext;

    public GiftPresent(Context ctx){
        mContext=ctx;
    }

    @Override
    protected GiftModel getModel() {
        return new GiftModel();
    }

    public void submit(String outTradeNo,String giftName,String conName,String conPhone,String address){
        // Moves the address in front of the contact name and phone to match the parameter order of
        // UserReceivingAddressSave.
        UserReceivingAddressSave(outTradeNo,giftName,address,conName,conPhone);
    }

    public void UserReceivingAddressSave(String outTradeNo,String giftName,String address,String contactName,String contactPhone){
        // The logged-in phone number is read from shared preferences and sent as username.
        String phoneNo=model.getPhoneNoFromSp(mContext);


        Map<String, Object> params = new HashMap<>();
        params.put("username", phoneNo);
        params.put("outTradeNo", outTradeNo);
        params.put("giftName", giftName);
        params.put("address", address);
        params.put("contactName", contactName);
        params.put("contactPhone", contactPhone);

        String url= URLEnum.UserReceivingAddressSave.getUrl();
        model.httpPostCache(url,params,true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // getView returns null once the view is gone, so late replies are dropped.
                if(getView() == null)
                    return;

                // A null response is ignored without any toast.
                if(response != null){
                    parse_UserReceivingAddressSave(response);
                }
            }

            @Override
            public void onFailed(String message) {
                if(getView() == null)
                    return;

                getView().showToast(message);
            }
        });
    }

    private void parse_UserReceivingAddressSave(JSONObject obj){
        Log.d(TAG,obj.toString());
        // optInt yields 0 for a missing code, so a reply such as {"msg":"x"} takes the else branch
        // and shows x.
        int code=obj.optInt("code");
        String msg=StringUtil.parseStr(obj.optString("msg"));
        if(code==1){
            getView().showToast("领取礼品包成功，个人中心-优惠礼包中可查看");
            getView().finish();
        }else {
            getView().showToast(msg);
        }
    }
}
