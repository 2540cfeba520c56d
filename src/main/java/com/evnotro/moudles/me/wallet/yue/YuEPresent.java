/*
 * Loads wallet data for YuEActivity. Each public method reads the stored phone number through the
 * model where it needs one, posts a parameter map to a URL from URLEnum, and passes the JSON reply
 * to a matching parse_ method. That method branches on the reply's "code" and calls back into the
 * view. Callbacks stop early once getView() returns null, so a closed screen gets no updates. The
 * xiaoqu field is shared: getUserWalletChargeXiaoquActivitys sets it, and both the activity parser
 * and isAllreadyJoined read it, so that call should come first. parse_getXiaoqus writes the static
 * Constants.xiaoqus list rather than passing the list to the view.
 */
package com.evnotro.moudles.me.wallet.yue;

import android.content.Context;
import android.util.Log;

import com.evnotro.R;
import com.evnotro.base.BasePresenter;
import com.evnotro.common.enums.URLEnum;
import com.evnotro.common.utils.GsonUtil;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.config.Constants;
import com.evnotro.moudles.me.login.LoginActivity;
import com.evnotro.moudles.me.wallet.yue.bean.UserWalletChangeHistrory;
import com.evnotro.moudles.me.wallet.yue.bean.UserWalletChargeXiaoquActivity;
import com.evnotro.open.net.HttpCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 余额
 */

public class YuEPresent extends BasePresenter<YuEActivity, YuEModel>{
    private static final String TAG="YuEPresent";
    /**
     * Debug logging under TAG; each parse_ method logs the full raw reply through it.
     */
    private void log(String msg){
        Log.d(TAG,msg);
    }

    /**
     * Returns a new YuEModel; its getPhoneNoFromSp and httpPostCache are what every request here
     * calls on model.
     */
    @Override
    protected YuEModel getModel() {
        return new YuEModel();
    }
    /**
     * Kept for reading the saved phone number and, in parse_getXiaoqus, the login-expired string
     * resource.
     */
    private Context mContext;
    public YuEPresent(Context mContext){this.mContext=mContext;}

    /**
     * 获取钱包余额
     */
    public void quereyWalletAccount(){
        // The phone number read from preferences is sent as the userName parameter.
        String userName=model.getPhoneNoFromSp(mContext);
        Map<String,Object> params=new HashMap<>();
        params.put("userName",userName);
        String url= URLEnum.quereyWalletAccount.getUrl();
        // onSuccess drops a null reply without notice; onFailed only shows the failure message as
        // a toast. The same pattern repeats for the other requests below.
        model.httpPostCache(url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (getView() == null) {
                    return ;
                }
                if(jsonObject!=null){
                    parse_quereyWalletAccount(jsonObject);
                }
            }

            @Override
            public void onFailed(String msg) {
                if (getView() == null) {
                    return ;
                }
                if(getView()!=null){
                    getView().showToast(msg);
                }
            }
        });
    }

    /**
     * Code 1 means success; "data" is then JSON object text that is parsed a second time to read
     * "money". optInt gives 0 when "code" is missing, which falls into the failure branch.
     */
    private void parse_quereyWalletAccount(JSONObject json) {
        log(json.toString());
        int code=json.optInt("code");
        String msg=StringUtil.parseStr(json.optString("msg"));
        String data=StringUtil.parseStr(json.optString("data"));
        if(code==1){
            try {   JSONObject jsonObject1=new JSONObject(data);
                // optString yields an empty string when "money" is absent, so the view can receive
                // "" as a successful balance.
                String balance = jsonObject1.optString("money");
                if (getView()!=null) {
                    getView().getYueSuccess(balance);
                }
            }catch (Exception e){
                // A data string that is not a JSON object lands here and is reported as a failed
                // balance load.
                Log.e("WalletPresent",e.getMessage());
                if (getView()!=null) {
                    getView().getYueFail();
                }
            }
        }else{
            // Any code other than 1 both marks the load failed and shows the server's msg.
            if (getView()!=null) {
                getView().getYueFail();
            }
            if(getView()!=null){
                getView().showToast(msg);
            }
        }
    }



    /**
     * 获取钱包最新交易明细
     */
    public void quereyWalletAccountHistoryLatest(){
        String userName=model.getPhoneNoFromSp(mContext);
        Map<String,Object> params=new HashMap<>();
        params.put("userName",userName);
        String url= URLEnum.quereyWalletAccountHistoryLatest.getUrl();
        model.httpPostCache(url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (getView() == null) {
                    return ;
                }
                if(jsonObject!=null){
                    parse_quereyWalletAccountHistoryLatest(jsonObject);
                }
            }

            @Override
            public void onFailed(String msg) {
                if (getView() == null) {
                    return ;
                }
                if(getView()!=null){
                    getView().showToast(msg);
                }
            }
        });
    }

    /**
     * Unlike the balance parser, a code other than 1 fails here without a toast; the msg value is
     * read but not used.
     */
    private void parse_quereyWalletAccountHistoryLatest(JSONObject json) {
        log(json.toString());
        int code=json.optInt("code");
        StringUtil.parseStr(json.optString("msg"));
        String data=StringUtil.parseStr(json.optString("data"));
        if(code==1){
            try {
                // Gson maps the whole data string onto UserWalletChangeHistrory; a parse error is
                // caught below and reported as a failure.
                UserWalletChangeHistrory user= (UserWalletChangeHistrory) GsonUtil.jsonStr2Obj(data,UserWalletChangeHistrory.class);
                if (getView()!=null) {
                    getView().quereyWalletAccountHistoryLatestSuccess(user);
                }
            }catch (Exception e){
                Log.e("WalletPresent",e.getMessage());
                if (getView()!=null) {
                    getView().quereyWalletAccountHistoryLatestFail();
                }
            }
        }else{
            if (getView()!=null) {
                getView().quereyWalletAccountHistoryLatestFail();
            }
        }
    }


    /**
     * 获取小区列表
     */
    public void getXiaoqus(){
        String userName=model.getPhoneNoFromSp(mContext);
        Map<String,Object> params=new HashMap<>();
        // This request sends the phone number under the lowercase key "username", and it passes
        // false as the third httpPostCache argument where the other requests pass true.
        params.put("username",userName);
        String url= URLEnum.getXiaoqus.getUrl();
        model.httpPostCache(url, params, false, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (getView() == null) {
                    return ;
                }
                if(jsonObject!=null){
                    parse_getXiaoqus(jsonObject);
                }
            }

            @Override
            public void onFailed(String msg) {
                if (getView() == null) {
                    return ;
                }
                // A network failure shows no toast here; the view is only told that loading
                // finished, and Constants.xiaoqus keeps its previous value.
                if(getView()!=null){
                    getView().getXiaoqusFinished();
                }
            }
        });
    }

    /**
     * The result goes to the static Constants.xiaoqus, not to the view, and getXiaoqusFinished
     * runs at the end so the view can read it from there. For example, a reply with no "code"
     * gives optInt 0, which clears the list to null before the finish call. Codes other than 1, -2
     * and 0 leave the list unchanged.
     */
    private void parse_getXiaoqus(JSONObject json){
        log(json.toString());
        int code=json.optInt("code");
        StringUtil.parseStr(json.optString("msg"));
        String data=StringUtil.parseStr(json.optString("data"));
        if (code==1){
            if(!StringUtil.isEmpty(data)){
                try {
                    // Building a JSONArray first checks that data is array text; a JSONException
                    // clears the list instead of reaching Gson.
                    JSONArray array=new JSONArray(data);
                    if(array.length()<0){
                        if(getView()!=null){getView().getXiaoqusFinished();}
                        return ;
                    }
                    List<String> list=GsonUtil.jsonStr2List(data,String.class);
                    if(!ListUtil.isEmpty(list)){
                        // Duplicate names are removed by ListUtil.delRepeat2 before the list is
                        // stored.
                        Constants.xiaoqus= ListUtil.delRepeat2(list);
                    }else{
                        Constants.xiaoqus=null;
                    }
                }catch (JSONException e){
                    Log.e(TAG,e.getMessage());
                    Constants.xiaoqus=null;
                }
            }else{
                Constants.xiaoqus=null;
            }
        }else if(code==-2){
            // Code -2 means the login has expired. The user is told and sent to LoginActivity
            // through readyGoThenKill, and getXiaoqusFinished still runs afterwards.
            if(getView()!=null){getView().showToast(mContext.getString(R.string.loingexpire));}
            if(getView()!=null){getView().readyGoThenKill(LoginActivity.class);}
        }else if(code==0){
            Constants.xiaoqus=null;
        }
        if(getView()!=null){getView().getXiaoqusFinished();}
    }

    /**
     * The last community passed to getUserWalletChargeXiaoquActivitys, kept so that the reply
     * parser and isAllreadyJoined use the same value. It is null until that method runs.
     */
    String xiaoqu;
    /**
     * 获取小区活动
     * @param xiaoqu
     */
    public void getUserWalletChargeXiaoquActivitys(String xiaoqu){
        this.xiaoqu=xiaoqu;
        Map<String,Object> params=new HashMap<>();
        // An empty community sends no xiaoqu key at all, and the parser then reads the reply in a
        // different way.
        if(!StringUtil.isEmpty(xiaoqu)){params.put("xiaoqu",xiaoqu);}
        String url= URLEnum.getUserWalletChargeXiaoquActivitys.getUrl();
        model.httpPostCache(url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (getView() == null) {
                    return ;
                }
                if(jsonObject!=null){
                    parse_getUserWalletChargeXiaoquActivitys(jsonObject);
                }
            }

            @Override
            public void onFailed(String msg) {
                if (getView() == null) {
                    return ;
                }
                if(getView()!=null){
                    getView().showToast(msg);
                }
            }
        });
    }
    /**
     * With a community set, the first activity in the list is taken as its activity. Without one,
     * the list is scanned for activityCode "LDX": for example, [code "A", code "LDX"] delivers the
     * second entry. An empty list, a list with no "LDX" entry, or a code other than 1 all report
     * failure.
     */
    private void parse_getUserWalletChargeXiaoquActivitys(JSONObject json){
        log(json.toString());
        int code=json.optInt("code");
        StringUtil.parseStr(json.optString("msg"));
        String data=StringUtil.parseStr(json.optString("data"));
        if(code==1){
            try {
                JSONArray array=new JSONArray(data);
                if(array.length()<0){
                    if(getView()!=null){getView().getUserWalletChargeXiaoquActivityFail();}
                    return ;
                }
                List<UserWalletChargeXiaoquActivity> list=GsonUtil.jsonStr2List(data,UserWalletChargeXiaoquActivity.class);
                if(!ListUtil.isEmpty(list)){
                    if(!StringUtil.isEmpty(xiaoqu)){
                        if (getView()!=null) {
                            getView().getUserWalletChargeXiaoquActivitySuccess(list.get(0));
                        }
                        return ;
                    }else{
                        for(UserWalletChargeXiaoquActivity activity:list){
                            // The comparison is exact and case-sensitive, so "ldx" does not match.
                            if(StringUtil.parseStr(activity.getActivityCode()).equals("LDX")){
                                if (getView()!=null) {
                                    getView().getUserWalletChargeXiaoquActivitySuccess(activity);
                                }
                                return ;
                            }
                        }
                    }
                }
                // Reached when the list is empty, or when no community was set and no "LDX" entry
                // was found.
                if (getView()!=null) {
                    getView().getUserWalletChargeXiaoquActivityFail();
                }
            }catch (Exception e){
                Log.e("WalletPresent",e.getMessage());
                if (getView()!=null) {
                    getView().getUserWalletChargeXiaoquActivityFail();
                }
            }
        }else{
            if (getView()!=null) {
                getView().getUserWalletChargeXiaoquActivityFail();
            }
        }
    }

    /**
     * 获取我的邀请码
     */
    public void getUserWalletChargeXiaoquActivityInviteCode(String xiaoqu,String activityCode){
        // Sends userName, xiaoqu and activityCode; xiaoqu here comes from the argument, not from
        // the stored field.
        String userName=model.getPhoneNoFromSp(mContext);
        Map<String,Object> params=new HashMap<>();
        params.put("userName",userName);
        params.put("xiaoqu",xiaoqu);
        params.put("activityCode",activityCode);
        String url= URLEnum.getUserWalletChargeXiaoquActivityInviteCode.getUrl();
        model.httpPostCache(url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (getView() == null) {
                    return ;
                }
                if(jsonObject!=null){
                    parse_getUserWalletChargeXiaoquActivityInviteCode(jsonObject);
                }
            }

            @Override
            public void onFailed(String msg) {
                if (getView() == null) {
                    return ;
                }
                if(getView()!=null){
                    getView().showToast(msg);
                }
            }
        });
    }

    /**
     * On code 1 the data string itself is the invite code handed to the view. Other codes only
     * show msg and make no failure callback.
     */
    private void parse_getUserWalletChargeXiaoquActivityInviteCode(JSONObject json){
        log(json.toString());
        int code=json.optInt("code");
        String msg=StringUtil.parseStr(json.optString("msg"));
        String data=StringUtil.parseStr(json.optString("data"));
        if(code==1){
            if (getView()!=null) {
                getView().getUserWalletChargeXiaoquActivityInviteCodeSuccess(data);
            }
        }else{
            if(getView()!=null){
                getView().showToast(msg);
            }
        }
    }


    /**
     *  判断是否已经参于此活动
     * @param activityCode 活动代码
     * @param inviteCode 邀请码
     */
    public void isAllreadyJoined(String activityCode,String inviteCode){
        String userName=model.getPhoneNoFromSp(mContext);
        Map<String,Object> params=new HashMap<>();
        params.put("userName",userName);
        params.put("activityCode",activityCode);
        // The community comes from the field set by getUserWalletChargeXiaoquActivitys, so it is
        // left out if that call has not run or was given an empty value.
        if(!StringUtil.isEmpty(xiaoqu)){params.put("xiaoqu",xiaoqu);}
        // Input checks run before any request. An empty code shows a prompt to fill it in, and a
        // code shorter than six characters, such as "12345", is rejected as unusable; neither case
        // reaches the network.
        if(StringUtil.isEmpty(inviteCode)){
            if(getView()!=null){getView().showToast("请填写邀请码");}
            return ;
        }
        inviteCode=StringUtil.parseStr(inviteCode);
        if(inviteCode.length()<6){
            if(getView()!=null){getView().showToast("邀请码不可用");}
            return ;
        }
        params.put("inviteCode",inviteCode);
        String url= URLEnum.isAllreadyJoinedWalletChargeActivity.getUrl();
        model.httpPostCache(url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (getView() == null) {
                    return ;
                }
                if(jsonObject!=null){
                    parse_isAllreadyJoinedWalletChargeActivity(jsonObject);
                }
            }

            @Override
            public void onFailed(String msg) {
                if (getView() == null) {
                    return ;
                }
                if(getView()!=null){
                    getView().showToast(msg);
                }
            }
        });
    }

    /**
     * Codes other than 1 show msg and do not call the success method, so the view gets no answer
     * besides the toast.
     */
    private void parse_isAllreadyJoinedWalletChargeActivity(JSONObject json){
        log(json.toString());
        int code=json.optInt("code");
        String msg=StringUtil.parseStr(json.optString("msg"));
        String data=StringUtil.parseStr(json.optString("data"));
        if(code==1){
            // Only the exact text "true" sets the flag; "TRUE", "1" or an empty data string all
            // give false.
            boolean flag=data.equals("true")?true:false;
            if (getView()!=null) {
                getView().isAllreadyJoinedWalletChargeActivitySuccess(flag);
            }
        }else{
            if(getView()!=null){
                getView().showToast(msg);
            }
        }
    }
}
