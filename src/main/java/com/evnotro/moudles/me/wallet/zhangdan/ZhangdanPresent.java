/*
 * Sends the month-history and delete requests through the model's httpPostCache and turns each
 * JSON reply into calls on the view. Each reply carries code, msg and data. Code 1 means success,
 * a delete reply with code -2 sends the user to LoginActivity, and other codes show msg. A
 * successful delete calls deleteZhangdanSuccess, which makes the activity query the same month
 * again.
 */
package com.evnotro.moudles.me.wallet.zhangdan;

import android.content.Context;
import android.util.Log;

import com.evnotro.R;
import com.evnotro.base.BasePresenter;
import com.evnotro.common.enums.URLEnum;
import com.evnotro.common.utils.GsonUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.moudles.me.login.LoginActivity;
import com.evnotro.moudles.me.wallet.yue.bean.UserWalletChangeHistrory;
import com.evnotro.open.net.HttpCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * MVP
 */
public class ZhangdanPresent extends BasePresenter<ZhangdanActivity, ZhangdanModel> {

    private static final String TAG = ZhangdanPresent.class.getSimpleName();
    private Context mContext;

    private void log(final String msg){
        Log.d(TAG,msg);
    }


    public ZhangdanPresent(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected ZhangdanModel getModel() {
        return new ZhangdanModel();
    }



    /**
     * 获取账单列表
     *
     */
    public void quereyWalletAccountHistory(final String dataString) {
        // The phone number the model reads from mContext is sent as userName, together with the
        // activity's date string.
        String phoneNo = model.getPhoneNoFromSp(mContext);
        Map<String, Object> params = new HashMap<>();
        params.put("userName", phoneNo);
        params.put("date" , dataString);//yyyy-MM-dd
        String url = URLEnum.quereyWalletAccountHistory.getUrl();
        model.httpPostCache(url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject t) {
                // Replies that arrive while getView() returns null are dropped. A null JSON reply
                // is ignored and the list is left unchanged.
                if (getView() == null) return;
                if (t != null) {
                    parse_quereyWalletAccountHistory(t);
                }
            }

            @Override
            public void onFailed(String msg) {
                if (getView() == null) return;
                // A network failure only shows msg as a toast, and the list keeps what it showed.
                getView().showToast(msg);
            }
        });
    }

    private void parse_quereyWalletAccountHistory(JSONObject t) {
        Log.d(TAG, t.toString());
        int code = t.optInt("code");
        String msg = StringUtil.parseStr(t.optString("msg"));
        String data = StringUtil.parseStr(t.optString("data"));
        // Code 1 with a non-empty array delivers the parsed records. Code 1 with an empty array,
        // or with data that isn't a JSON array or fails Gson parsing, shows the no-data view
        // without a toast. Any other code shows the no-data view and the server's msg.
        if (code == 1) {
            try {
                // The JSONArray is built only to check its length. Gson then parses the same
                // string into records.
                JSONArray dataArrays = new JSONArray(data);
                if(dataArrays.length()<=0){
                    getView().getZhangdanFail();//显示无数据 或者给用户提示获取数据失败
                    return ;
                }

                List<UserWalletChangeHistrory> walletChangeHistroryList = GsonUtil.jsonStr2List(data, UserWalletChangeHistrory.class);
                ((ZhangdanActivity)getView()).getZhangdanSucess(walletChangeHistroryList);
            } catch (Exception e) {
                Log.e("WalletPresent", e.getMessage());
                getView().getZhangdanFail();//显示无数据 或者给用户提示获取数据失败
            }
        } else {
            getView().getZhangdanFail();
            getView().showToast(msg);
        }
    }




    /**
     * 删除财务历史记录
     * @param id
     *
     */
    public void deleteWalletAccountHistory(final Long id) {
        // The loading view is shown before the request and hidden in both callbacks before the
        // reply is handled.
        getView().showLoading("请求中...");
        Map<String,Object> params = new HashMap<>();
        params.put("id",id);
        String url = URLEnum.deleteWalletAccountHistory.getUrl();
        model.httpPostCache(url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject t) {
                if(getView()==null) return ;
                getView().hideLoading();
                if(t!=null){
                    parse_deleteWalletAccountHistory(t);
                }
            }

            @Override
            public void onFailed(String msg) {
                if(getView()==null) return ;
                getView().hideLoading();
                getView().showToast(msg);
            }
        });
    }

    private void parse_deleteWalletAccountHistory(JSONObject t) {
        Log.d(TAG,t.toString());
        int code = t.optInt("code");
        String msg = StringUtil.parseStr(t.optString("msg"));
        // Code 1 shows a success toast and makes the activity reload. Code -2 shows
        // R.string.loingexpire and opens LoginActivity through readyGoThenKill. Any other code
        // shows the server's msg.
        if(code == 1) {
            getView().showToast("删除成功");
            //重新刷新
            getView().deleteZhangdanSuccess();
        }else if(code == -2){
            getView().showToast(mContext.getString(R.string.loingexpire));
            ((ZhangdanActivity)getView()).readyGoThenKill(LoginActivity.class);
        }else{
            getView().showToast(msg);
        }
    }

}
