/*
 * Presenter for the permission screen. It creates its model, reads the stored phone number through
 * it, and sends an unbind request for a device serial number. deleteWatermeterDevice shows a
 * loading view and posts username, serieNo and deviceType "1" to the unbind URL. It then hides the
 * loading view and either parses the reply or shows the error text.
 */
package com.evnotro.moudles.me.setting.privilege;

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

public class PrivilegeManagePresent extends BasePresenter<PrivilegeManageActivity, PrivilegeManageModel> {
    private Context mContext;
    private final static String TAG = "PrivilegeManagePresent";
    /**
     * The activity passes itself here. The Context is used to read stored values and string
     * resources.
     */
    public PrivilegeManagePresent(Context c) {
        mContext = c;
    }

    @Override
    protected PrivilegeManageModel getModel() {
        return new PrivilegeManageModel();
    }

    public String getUserName(){
        String phoneNo= model.getPhoneNoFromSp(mContext);
        return phoneNo;
    }

    public void deleteWatermeterDevice(String serialnno){
        String phoneNo= model.getPhoneNoFromSp(mContext);
        getView().showLoading("请求中...");
        Map<String, Object> map = new HashMap<>();
        map.put("username", phoneNo);
        map.put("serieNo", serialnno);
        map.put("deviceType", "1");
        String url =URLEnum.unbind.getUrl();
        model.httpPostCache(url, map, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                // Returns early if the view has already detached when the reply arrives, so no UI
                // call runs on a screen that is gone.
                if(getView()==null) return;
                getView().hideLoading();
                if (null != object)
                   parse_deleteWatermeterDevice(object);
            }
            @Override
            public void onFailed(String error) {
                if(getView()==null) return;
                getView().hideLoading();
                getView().showToast(error);
            }
        });
    }

    private void parse_deleteWatermeterDevice(JSONObject object){
        Log.d(TAG, object.toString());
        // Code 1 toasts success and leaves the screen. Code -2 toasts an expired-login message and
        // calls readyGoThenKill with LoginActivity. Any other code shows the reply's msg text, and
        // optInt gives 0 when "code" is missing, so such a reply takes this last branch.
        int code = object.optInt("code");
        String reason = StringUtil.parseStr(object.optString("msg"));
        if(code==1){
            getView().showToast(mContext.getString(R.string.unbindsuccess));
            getView().onBackPressed();
        }else if(code==-2){
            getView().showToast(mContext.getString(R.string.loingexpire));
            ((PrivilegeManageActivity)getView()).readyGoThenKill(LoginActivity.class);
        }else{
            getView().showToast(reason);
        }
    }

}
