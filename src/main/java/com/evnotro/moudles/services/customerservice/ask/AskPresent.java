/*
 * Sends the typed question or follow-up to the server and reacts to the reply. submit dispatches
 * on type: a new question posts the stored phone number and the content to userQuestionSave, while
 * a follow-up posts a fixed type "1", the content and the question id to userQuestionReplySave.
 * Both requests show a loading view first, hide it in either callback, skip all UI work once the
 * view is gone, and pass a non-null JSON reply to parse_ask. Its code field decides whether to
 * close the screen, send the user to login, or show the server message. A device-unbind request
 * follows the same pattern with its own parser.
 */
package com.evnotro.moudles.services.customerservice.ask;

import android.content.Context;
import android.util.Log;

import com.evnotro.R;
import com.evnotro.base.BasePresenter;
import com.evnotro.common.enums.URLEnum;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.moudles.me.login.LoginActivity;
import com.evnotro.open.net.HttpCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AskPresent extends BasePresenter<AskActivity, AskModel> {

    private static final String TAG = AskPresent.class.getSimpleName();
    private Context mContext;

    public AskPresent(Context mContext) {
        this.mContext = mContext;
    }




    @Override
    protected AskModel getModel() {
        return new AskModel();
    }


    //--------------------------------------------------逻辑处理-->begin---------------------------------------------

    //提交
    public void  submit(final int type,String content,Integer userQuestionId) {
        // Types other than 1 or 2 send nothing and show no loading view.
        if(type == 1){
            tiwen(content);
        }else if(type == 2){
            zhuiwen(content,userQuestionId);
        }
    }

    //提交   提问
    public void  tiwen(String content) {
        // The phone number stored in preferences is sent as "userName".
        String employeeNo = model.getPhoneNoFromSp(mContext);
        getView().showLoading("请求中...");
        Map<String,Object> paramsMap = new HashMap<>();
        paramsMap.put("userName", employeeNo);
        paramsMap.put("content", content);
        final String url = URLEnum.userQuestionSave.getUrl();
        model.httpPostCache(url, paramsMap, true, new HttpCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject json) {
                // The reply may arrive after the activity has detached; with no view, nothing is
                // hidden or shown.
                if (getView() == null) return;
                getView().hideLoading();
                // A null body hides the loading view but shows no message and leaves the screen
                // open.
                if (json != null) {
                    parse_ask(json);
                }
            }
            @Override
            public void onFailed(String s) {
                if (getView() == null) return;
                getView().hideLoading();
                getView().showToast(s);
            }
        });
    }

    //提交   追问
    public void  zhuiwen(String content,Integer userQuestionId) {
        getView().showLoading("请求中...");
        Map<String,Object> paramsMap = new HashMap<>();
        // The reply type is always the string "1", and the question id is sent as a string, for
        // example 42 becomes "42".
        paramsMap.put("type","1");
        paramsMap.put("content", content);
        paramsMap.put("userQuestionId", String.valueOf(userQuestionId));
        final String url = URLEnum.userQuestionReplySave.getUrl();
        model.httpPostCache(url, paramsMap, true, new HttpCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject json) {
                if (getView() == null) return;
                getView().hideLoading();
                if (json != null) {
                    parse_ask(json);
                }
            }
            @Override
            public void onFailed(String s) {
                if (getView() == null) return;
                getView().hideLoading();
                getView().showToast(s);
            }
        });
    }


    private void parse_ask(JSONObject json) {
        Log.d(TAG, json.toString());
        // optInt gives 0 when "code" is missing, which falls through to the final branch and shows
        // msg; optString gives "" when "msg" is missing.
        int code = json.optInt("code");              //状态等于1为正常返回
        String msg = StringUtil.parseStr(json.optString("msg"));
        if(code == 1){  //提交成功,关闭界面
            getView().showToast(mContext.getString(R.string.submitsuccess));
            // On success the toast is shown first, then onBackPressed closes the ask screen.
            getView().onBackPressed();
        }else if(code == -2){//判断token是否失效
            getView().showToast(mContext.getString(R.string.loingexpire));
            // -2 shows the login-expired text and then opens LoginActivity through
            // readyGoThenKill.
            getView().readyGoThenKill(LoginActivity.class);
        }else{
            getView().showToast(msg);
        }
    }



    //删除水表设备
    public void  deleteWatermeterDevice(String serieNo) {
        // Same stored phone number as tiwen, but sent under the lowercase key "username".
        String employeeNo = model.getPhoneNoFromSp(mContext);

        getView().showLoading("请求中...");
        Map<String,Object> paramsMap = new HashMap<>();
        paramsMap.put("username", employeeNo);
        paramsMap.put("serieNo",serieNo);
        // The device type is always sent as "1".
        paramsMap.put("deviceType","1");
        final String url = URLEnum.unbind.getUrl();
        model.httpPostCache(url, paramsMap, true, new HttpCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject json) {
                if (getView() == null) return;
                getView().hideLoading();
                if (json != null) {
                    parse_deleteWatermeterDevice(json);
                }
            }
            @Override
            public void onFailed(String s) {
                if (getView() == null) return;
                getView().hideLoading();
                getView().showToast(s);
            }
        });
    }



    /**
     * Uses the same code mapping as parse_ask (1 closes the screen, -2 goes to login, anything
     * else shows msg) but with the unbind success text.
     */
    private void parse_deleteWatermeterDevice(JSONObject json) {
        Log.d(TAG, json.toString());
        int code = json.optInt("code");              //状态等于1为正常返回
        String msg = StringUtil.parseStr(json.optString("msg"));
        if(code == 1){  //解除成功,关闭界面
            getView().showToast(mContext.getString(R.string.unbindsuccess));
            getView().onBackPressed();
        }else if(code == -2){//判断token是否失效
            getView().showToast(mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        }else{
            getView().showToast(msg);
        }
    }


    //--------------------------------------------------逻辑处理-->end-----------------------------------------------
}
