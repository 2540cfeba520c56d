/*
 * Drives the phone-binding screen by requesting a verification code, checking the user's input
 * against the code the server returned, registering the phone with the profile fields held in
 * Constants, and then logging in with the same credentials. Each request goes through the model
 * and comes back in a callback that hands the JSON to a matching parse method. In those parse
 * methods, code 1 means success, -2 sends the user to LoginActivity, and other codes show the
 * server's msg. The verifyCode field is set from the code reply and read by register and
 * checkInputInfo. The userName and password fields are set by register and read by parseRegister
 * and parse, so register must run before those replies arrive.
 */
package com.evnotro.moudles.me.bind;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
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
import com.evnotro.moudles.main.MainActivity;
import com.evnotro.moudles.me.register.bean.ProtocolDTO;
import com.evnotro.moudles.me.login.LoginActivity;
import com.evnotro.open.net.HttpCallback;
import com.evnotro.open.net.processor.Xutils3Processor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BindPhonePresent extends BasePresenter<BindPhoneActivity, BindPhoneModel> {
    private static final String TAG = "LoginPresent";
    /**
     * Set in parseVerifyCode from the server reply and compared with the typed code; it keeps its
     * previous value when a reply carries no code.
     */
    private String verifyCode = "";
    private Context mContext;
    /**
     * Kept by register so that the later asynchronous replies can save them; parse reads these
     * fields, not the arguments passed to login.
     */
    private String userName;
    private String password;

    /**
     * Used for string resources and as the context for the model's preference reads and writes.
     */
    public BindPhonePresent(Context context) {
        mContext=context;
    }



    /**
     * Returns a new BindPhoneModel; every request and preference access below goes through the
     * inherited model field.
     */
    @Override
    protected BindPhoneModel getModel() {
        return new BindPhoneModel();
    }



    /**
     * 获取验证码
     *
     * @param userName
     */
    public void getVerifyCode(String userName) {
        // Only emptiness is checked here; the phone format is checked later, in register and
        // checkInputInfo.
        if (TextUtils.isEmpty(userName)) {
            if(getView()!=null){
                getView().showToast(mContext.getResources().getString(R.string.land_inputed_phone_null));
            }
            return;
        }
        // With Constants.isSuijiVerifyCode set, no code is requested, and register and
        // checkInputInfo skip all verification-code checks.
        if (Constants.isSuijiVerifyCode) {
            return;
        }
        if (getView() != null) {
            getView().showLoading("请求中...");
        }

        // The key is lowercase "username" here and in login, while the registration body uses
        // "userName".
        Map<String, Object> params = new HashMap<>();
        params.put("username", userName);
        String path = URLEnum.sendVerificationCode.getUrl();
        //开始请求
        model.httpPostCache(path, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // If the view is gone, the reply is dropped without touching the loading state or
                // parsing.
                if (getView() == null) {
                    return;
                }
                if (getView() != null) {
                    getView().hideLoading();
                }
                //解析
                if (response != null) {
                    parseVerifyCode(response);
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

    /**
     * 解析获取验证码返回的JSON结果
     *
     * @param response
     */
    private void parseVerifyCode(JSONObject response) {
        // optInt gives 0 when "code" is missing, so such a reply falls to the last branch and
        // shows msg.
        int code=response.optInt("code");
        Log.d(TAG,"verify code response, code=" + code);
        String msg=StringUtil.parseStr(response.optString("msg"));
        // "data" arrives as a string holding JSON, so it is parsed a second time below; for
        // example, data {"code":"4821"} sets verifyCode to "4821".
        String data=StringUtil.parseStr(response.optString("data"));
        if(code==1){
            if (getView()!=null){
                getView().showToast(mContext.getString(R.string.getverifycodesuccess));
            }
            if(!StringUtil.isEmpty(data)){
                try {
                    JSONObject object=new JSONObject(data);
                    String code_value=StringUtil.parseStr(object.optString("code"));
                    if(!StringUtil.isEmpty(code_value)){
                        verifyCode=code_value;
                    }
                } catch (JSONException e) {
                    Log.e(TAG,e.getMessage());
                    if (getView()!=null){
                        getView().showToast(mContext.getString(R.string.service_data_error));
                    }
                }
            }
        }else if(code==-2){
            if (getView()!=null){
                getView().showToast(mContext.getString(R.string.loingexpire));
            }
            if (getView()!=null){
                ((BindPhoneActivity) getView()).readyGoThenKill(LoginActivity.class);
            }
        }else{
            if (getView()!=null){
                getView().showToast(msg);
            }
        }
    }

    /**
     * 注册，并绑定
     *
     * @param userName
     * @param password
     * @param verifyCode
     */
    public void register(String userName, String password, String verifyCode) {
        // The checks run in order and the first one that fails shows its toast and returns, so no
        // request is sent.
        if (TextUtils.isEmpty(userName)) {
            if(getView()!=null){
                getView().showToast(mContext.getResources().getString(R.string.land_inputed_phone_null));
            }
            return;
        }
        if (!PhoneUtil.isMobileNO(userName)) {
            if(getView()!=null){
                getView().showToast(mContext.getResources().getString(R.string.land_inputed_phone));
            }
            return;
        }
        if (TextUtils.isEmpty(password)) {
            if(getView()!=null){
                getView().showToast(mContext.getResources().getString(R.string.land_inputed_pwd_null));
            }
            return;
        }
        // Passwords shorter than six characters are rejected; "12345" fails and "123456" passes.
        if (password.length() < 6) {
            if(getView()!=null){
                getView().showToast(mContext.getResources().getString(R.string.land_inputed_pwd));
            }
            return;
        }

        if (!Constants.isSuijiVerifyCode){
            if (TextUtils.isEmpty(verifyCode)) {
                if(getView()!=null){
                    getView().showToast(mContext.getResources().getString(R.string.verifycode_null));
                }
                return;
            }

            // Example: the server sent "4821" and the user typed "0000"; they differ, so the input
            // is accepted only when Constants.isCanUseZeroForVerifyCode is true, and otherwise an
            // error toast ends the call.
            if (!this.verifyCode.equals(verifyCode)) {
                if(!Constants.isCanUseZeroForVerifyCode){
                    getView().showToast(mContext.getResources().getString(R.string.verifycode_err));
                    return;
                }else{
                    if(!"0000".equals(verifyCode)){//允许时，0000 也可作为验证码
                        getView().showToast(mContext.getResources().getString(R.string.verifycode_err));
                        return;
                    }
                }
            }
        }


        getView().showLoading("请求中...");


        // The body carries the phone and password, a device description, the app version, and the
        // nickname, head image and openID values from Constants; "platform" is the string "1".
        Map<String, Object> params = new HashMap<>();
        params.put("userName", userName);
        params.put("password", password);
        // This joins the device model and the Android release with a space, for example "Pixel 7
        // 14".
        params.put("phoneInfo", Build.MODEL + " " + Build.VERSION.RELEASE);
        params.put("appPlatform", "Android");
        params.put("appVersion", "" + PhoneUtil.getVersionNumber(mContext));
        params.put("headUrl", StringUtil.parseStr(Constants.Wx_headUrl));
        params.put("nickName", StringUtil.parseStr(Constants.Wx_nickName));
        params.put("platform", String.valueOf(1));
        params.put("uniqueCode", StringUtil.parseStr(Constants.Wx_openID));
        // Stored before the request because parseRegister and parse read these fields after the
        // reply arrives.
        this.userName = userName;
        this.password = password;

        String path = URLEnum.wxregister.getUrl();

        //开始请求
        model.httpPostCache(path, params, false,new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                //解析
                if (response != null) {
                    parseRegister(response);
                }
            }

            @Override
            public void onFailed(String error) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                getView().showToast(error);
            }
        });
    }

    /**
     * 解析注册返回的JSON
     *
     * @param response
     */
    private void parseRegister(JSONObject response) {
        // On code 1 the credentials are saved and login starts at once with the stored fields, so
        // the user does not have to sign in separately.
        Log.d(TAG,response.toString());
        int code=response.optInt("code");
        String msg=StringUtil.parseStr(response.optString("msg"));
        if(code==1){
            getView().showToast("绑定成功");
            model.savePhoneNOToSp(mContext,userName);
            model.savePasswordToSp(mContext,password);
            //在此处直接登录
            login(userName,password);
        }else if(code==-2){
            getView().showToast(mContext.getString(R.string.loingexpire));
            ((BindPhoneActivity) getView()).readyGoThenKill(LoginActivity.class);
        }else{
            getView().showToast(msg);
        }
    }

    /**
     * 做登录操作
     *
     * @param userName
     * @param password
     */
    public void login(String userName, String password) {
        // Empty or malformed phones and empty passwords return silently; only a short password
        // shows a toast. Values that reach this call from parseRegister have already passed the
        // same checks in register.
        if (TextUtils.isEmpty(userName)) {
            return;
        }
        if (!PhoneUtil.isMobileNO(userName)) {
            return;
        }
        if (TextUtils.isEmpty(password)) {
            return;
        }
        if (password.length() < 6) {
            getView().showToast(mContext.getResources().getString(R.string.land_inputed_pwd));
            return;
        }


        Map<String, Object> params = new HashMap<>();
        params.put("username", userName);
        params.put("password", password);
        params.put("phoneInfo", Build.MODEL + " " + Build.VERSION.RELEASE);
        // "platform" is "Android" here, while the registration body sends "Android" under
        // "appPlatform" and "1" under "platform".
        params.put("platform", "Android");
        params.put("appVersion", "" + PhoneUtil.getVersionNumber(mContext));

        String path = URLEnum.login.getUrl();

        //开始请求
        model.httpPostCache(path, params, true,new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (getView() == null) {
                    return;
                }
                //解析
                if (response != null) {
                    parse(response);
                }
            }

            @Override
            public void onFailed(String error) {
                if (getView() == null) {
                    return;
                }
                getView().showToast(error);
            }
        });
    }
    /**
     * Expects data shaped like {"token":{"token":...},"user":{"nickName":...,"headUrl":...}}.
     * MainActivity opens only when data is non-empty and parses; getJSONObject throws when "token"
     * or "user" is missing, which ends in the error toast without navigation.
     */
    private void parse(JSONObject response) {
        int code=response.optInt("code");
        Log.d(TAG,"login response, code=" + code);
        String msg=StringUtil.parseStr(response.optString("msg"));
        String data=StringUtil.parseStr(response.optString("data"));
        if(code==1){
            //清除Token
            Xutils3Processor.clearToken();
            // These save this.userName and this.password as set by register, not the arguments
            // given to login.
            model.savePhoneNOToSp(mContext,userName);
            model.savePasswordToSp(mContext,password);
            if(!StringUtil.isEmpty(data)){
                try {
                    JSONObject obj=new JSONObject(data);
                    JSONObject tokenObj=obj.getJSONObject("token");
                    JSONObject userObj=obj.getJSONObject("user");
                    String token=StringUtil.parseStr(tokenObj.optString("token"));
                    String nickName=StringUtil.parseStr(userObj.optString("nickName"));
                    String headUrl=StringUtil.parseStr(userObj.optString("headUrl"));
                    // The token, nickname and head image are each saved only when non-empty, so an
                    // empty value leaves the stored value unchanged.
                    if(!StringUtil.isEmpty(token)){
                        model.saveTokenToSp(mContext,token);
                    }
                    if(!StringUtil.isEmpty(nickName)){
                        model.saveNickNameToSp(mContext,nickName);
                    }
                    if(!StringUtil.isEmpty(headUrl)){
                        model.saveHeadUrlToSp(mContext,headUrl);
                    }
                    ((BindPhoneActivity) getView()).readyGoThenKill(MainActivity.class);
                } catch (JSONException e) {
                    Log.e(TAG,e.getMessage());
                    getView().showToast(mContext.getString(R.string.service_data_error));
                }
            }
        }else if(code==-2){
            ((BindPhoneActivity) getView()).readyGoThenKill(LoginActivity.class);
        }else if(code==-1){
            getView().showToast(msg);
            // A code of -1 records the phone in Constants.isNewUserName and reports the server
            // message through DataCollectNetUtil.
            Constants.isNewUserName=userName;
            DataCollectNetUtil.sendEvent(2,"登录", 21,msg,"","");
        }else{
            getView().showToast(msg);
        }
    }

    /**
     * 查阅用户协议、会员服务协议等
     */
    public void getProtocols(){
        // The protocol request sends an empty parameter map.
        Map<String, Object> params = new HashMap<>();
        String path = URLEnum.getUserAgreement.getUrl();

        //开始请求
        model.httpPostCache(path, params, false,new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (getView() == null) {
                    return;
                }
                //解析
                if (response != null) {
                    parse_getProtocols(response);
                }
            }

            @Override
            public void onFailed(String error) {
                if (getView() == null) {
                    return;
                }
                getView().showToast(error);
            }
        });
    }

    /**
     * 解析getProtocols返回的JSON
     * @param response
     */
    private void parse_getProtocols(JSONObject response) {
        Log.d(TAG,response.toString());
        int code=response.optInt("code");
        String msg=StringUtil.parseStr(response.optString("msg"));
        String data=StringUtil.parseStr(response.optString("data"));
        if(code==1){
            if(!StringUtil.isEmpty(data)){
                try {
                    // The array is built first so that malformed data reaches the JSONException
                    // branch; GsonUtil then turns the same string into ProtocolDTO objects.
                    JSONArray array=new JSONArray(data);
                    if(array.length()<0){
                        return;
                    }
                    List<ProtocolDTO> lv=(List<ProtocolDTO>) GsonUtil.jsonStr2List(data,ProtocolDTO.class);
                    // The view is told only when the list has entries, so an empty array produces
                    // no callback and no toast.
                    if(!ListUtil.isEmpty(lv)){
                        ((BindPhoneActivity) getView()).getProcotoSuccess(lv);
                    }
                } catch (JSONException e) {
                    Log.e(TAG,e.getMessage());
                    getView().showToast(mContext.getString(R.string.service_data_error));
                }
            }
        }else if(code==-2){
            getView().showToast(mContext.getString(R.string.loingexpire));
            ((BindPhoneActivity) getView()).readyGoThenKill(LoginActivity.class);
        }else{
            getView().showToast(msg);
        }
    }



    /**
     * Returns true only when the phone matches the saved phone and the password differs from the
     * saved one. Example: with saved phone A and password p1, input A/p2 gives true, A/p1 gives
     * false, and any other phone gives false. Both arguments must be non-null because equals is
     * called on them.
     */
    public boolean checkPhoneAndPassword(String phoneNo, String password) {
        String lastPhoneNo=StringUtil.parseStr(model.getPhoneNoFromSp(mContext));
        String lastPassword=StringUtil.parseStr(model.getPasswordFromSp(mContext));
        if(phoneNo.equals(lastPhoneNo)&&!password.equals(lastPassword)){
            return true;
        }
        return false;
    }

    /**
     * Reads the saved password through the model and passes it through StringUtil.parseStr before
     * returning it.
     */
    public String getPasswordFromLocal() {
        return StringUtil.parseStr(model.getPasswordFromSp(mContext));
    }

    /**
     * 检查输入的信息是否满足
     *
     * @param phoneNo
     * @param password
     * @param inputedVerifyCode
     */
    public boolean checkInputInfo(String phoneNo, String password,String inputedVerifyCode) {
        // Applies the same rules, in the same order, as register, but only reports the result: the
        // first failed rule shows its toast and returns false.
        if (TextUtils.isEmpty(phoneNo)) {
            getView().showToast(mContext.getResources().getString(R.string.land_inputed_phone_null));
            return false;
        }
        if (!PhoneUtil.isMobileNO(phoneNo)) {
            getView().showToast(mContext.getResources().getString(R.string.land_inputed_phone));
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            getView().showToast(mContext.getResources().getString(R.string.land_inputed_pwd_null));
            return false;
        }
        if (password.length() < 6) {
            getView().showToast(mContext.getResources().getString(R.string.land_inputed_pwd));
            return false;
        }
        // With Constants.isSuijiVerifyCode set, any verification-code input is accepted once the
        // phone and password pass.
        if (Constants.isSuijiVerifyCode){
            return true;
        }
        if (TextUtils.isEmpty(inputedVerifyCode)) {
            getView().showToast(mContext.getResources().getString(R.string.verifycode_null));
            return false;
        }

        if (!verifyCode.equals(inputedVerifyCode)) {
            if(!Constants.isCanUseZeroForVerifyCode){
                getView().showToast(mContext.getResources().getString(R.string.verifycode_err));
                return false;
            }else{
                if(!"0000".equals(inputedVerifyCode)){//允许时，0000 也可作为验证码
                    getView().showToast(mContext.getResources().getString(R.string.verifycode_err));
                    return false;
                }
            }
        }
        return true;
    }
}
