/*
 * Sends the header form to the saveOrUpdateUserTaxHead endpoint and routes the reply back to the
 * activity. submitTaitou shows a loader, builds the parameter map with the stored phone number as
 * username, and posts it. Both callbacks first hide the loader. A success reply is parsed by its
 * code: 1 toasts and asks the view to close, and any other code toasts the server's msg. Each view
 * call is guarded, because the activity may be gone when the reply arrives.
 */
package com.evnotro.moudles.charge.fapiao.taitou;

import android.content.Context;
import android.util.Log;

import com.evnotro.base.BasePresenter;
import com.evnotro.common.enums.URLEnum;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.open.net.HttpCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TaitouPresent extends BasePresenter<TaitouActivity, TaitouModel> {
    private Context mContext;
    private static final String TAG = "TaitouPresent";

    /**
     * The context serves only to read the stored phone number at submit time.
     */
    public TaitouPresent(Context context) {
        this.mContext = context;
    }

    @Override
    protected TaitouModel getModel() {
        return new TaitouModel();
    }


    public void submitTaitou(String fplx, String ttType, String gmfMc, String userEmail, String gmfNsrsbh, String gmfYhzh, String gmfDzdh) {
        String phone = model.getPhoneNoFromSp(mContext);
        if (getView() != null) {
            getView().showLoading("请求中...");
        }


        Map<String, Object> params = new HashMap<>();
        // The server identifies the user by the phone number read when the request is built.
        params.put("username", phone);
        params.put("fplx", fplx);
        params.put("ttType", ttType);
        params.put("gmfMc", gmfMc);
        params.put("userEmail", userEmail);
        params.put("gmfNsrsbh", gmfNsrsbh);
        params.put("gmfNsrsbh", gmfNsrsbh);
        //购买方开户银行账号、注册地址电话
        params.put("gmfYhzh", gmfYhzh);
        params.put("gmfDzdh", gmfDzdh);


        String url = URLEnum.saveOrUpdateUserTaxHead.getUrl();

        model.httpPostCache(url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                if (getView() == null) {
                    return;
                }
                if (getView() != null) {
                    getView().hideLoading();
                }

                // A null body leaves the loader hidden without any toast.
                if (json != null) {
                    parse_submitTaitou(json);
                }

            }

            @Override
            public void onFailed(String error) {
                if (getView() == null) {
                    return;
                }
                if (getView() != null) {
                    getView().hideLoading();
                }

                if (getView() != null) {
                    getView().showToast(error);
                }
            }
        });

    }


    private void parse_submitTaitou(JSONObject json) {
        Log.d(TAG, json.toString());
        // optInt gives 0 for a missing or non-numeric code, and optString gives "" for a missing
        // msg. Such replies take the failure branch and toast the parsed msg.
        int code = json.optInt("code");
        String msg = StringUtil.parseStr(json.optString("msg"));

        if (code == 1) {
            //成功
            if (getView() != null) {
                // The toast comes first; the view's 1.5 s delayed close keeps it visible.
                getView().showToast("提交成功");

            }

            if (getView() != null) {
                getView().submitTaitouSuccess();

            }
        } else {
            //失败
            if (getView() != null) {
                getView().showToast(msg);
            }
        }

    }
}
