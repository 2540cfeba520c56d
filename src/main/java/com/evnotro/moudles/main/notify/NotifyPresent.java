/*
 * Loads and deletes the system notification messages for the stored user's phone number, and
 * passes the results to NotifyFragment. Each request builds a parameter map, posts it through
 * model.httpPostCache and gives a non-null JSON reply to its parse method. Failures show the
 * message as a toast. Every callback returns early if the view is already detached. The list
 * reply's code chooses the path: 1 parses data.records, 0 means empty, -2 sends the user to
 * LoginActivity, and -1 is only reported.
 */
package com.evnotro.moudles.main.notify;

import android.content.Context;
import android.util.Log;

import com.evnotro.R;
import com.evnotro.base.BasePresenter;
import com.evnotro.common.enums.URLEnum;
import com.evnotro.common.utils.GsonUtil;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.common.utils.datacollect.DataCollectNetUtil;
import com.evnotro.moudles.main.notify.bean.SysMsgDetailDTO;
import com.evnotro.moudles.me.login.LoginActivity;
import com.evnotro.open.net.HttpCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NotifyPresent extends BasePresenter<NotifyFragment, NotifyModel> {

    private static final String TAG = "NotifyPresent";
    /**
     * This is the fragment's activity; it is used to read the stored phone number and resource
     * strings.
     */
    private Context mContext;
    public NotifyPresent(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected NotifyModel getModel() {
        return new NotifyModel();
    }

    //获取系统通知
    public void getNotifySystem(int page) {
        String phoneNoFromSp = model.getPhoneNoFromSp(mContext);
        Map<String, Object> params = new HashMap<>();
        params.put("username", phoneNoFromSp);
        params.put("pageNum", String.valueOf(page));
        // pageNum is the fragment's one-based page and the page size is fixed at "10", both sent
        // as strings.
        params.put("pageSize", "10");

        String url = URLEnum.getSysMsgPage.getUrl();

        model.httpPostCache(url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // The fragment may be gone by the time the reply arrives, so nothing is touched
                // then.
                if (getView() == null) return;
                if (result != null) parse_getNotifySystem(result);
            }

            @Override
            public void onFailed(String msg) {
                if (getView() == null) {
                    return;
                }
                getView().showToast(msg);
            }
        });

    }

    private void parse_getNotifySystem(JSONObject result) {
        Log.d(TAG, result.toString());
        // optInt gives 0 when "code" is missing, so such a reply is handled like an empty result.
        int code = result.optInt("code");
        String msg = StringUtil.parseStr(result.optString("msg"));
        // data is itself a JSON object held as a string, and its records field holds the message
        // array.
        String data = StringUtil.parseStr(result.optString("data"));

        if (code == 1) {

            String records = "";
            try {
                JSONObject jsonObject = new JSONObject(data);
                records = StringUtil.parseStr(jsonObject.optString("records"));
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                // Malformed data is only logged and the list is left as it was.
                return;
            }

            try {
                List<SysMsgDetailDTO> goodsList = GsonUtil.jsonStr2List(records, SysMsgDetailDTO.class);

                // Only a non-empty list reaches getNotifySystemSucess; an empty one goes to
                // getNotifySystemNull.
                if (!ListUtil.isEmpty(goodsList)) {
                    ((NotifyFragment)getView()).getNotifySystemSucess(goodsList);
                } else {
                    getView().getNotifySystemNull();
                }

            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                // A records value that cannot be turned into SysMsgDetailDTO objects shows the
                // generic service data error.
                getView().showToast(mContext.getString(R.string.service_data_error));
            }

        } else if (code == 0) {
            getView().getNotifySystemNull();
        } else if (code == -2) {
            getView().showToast(mContext.getString(R.string.loingexpire));
            ((NotifyFragment) getView()).readyGoThenKill(LoginActivity.class);
        } else if (code == -1) {
            // Code -1 is only reported; the screen is not updated.
            DataCollectNetUtil.sendEvent(2, "通知", 21, msg, "/usercenter/sys-msg/getSysMsgPage", "");
        } else if (msg.contains("没有系统")){
            // Any other code counts as empty only when msg contains this text; otherwise the reply
            // is ignored.
            getView().getNotifySystemNull();
        }

    }

    //删除消息
    public void deleteNotifySystem(SysMsgDetailDTO bean) {
        String phoneNoFromSp = model.getPhoneNoFromSp(mContext);
        Map<String, Object> params = new HashMap<>();
        params.put("username", phoneNoFromSp);
        // The message id is sent as a string.
        params.put("id", String.valueOf(bean.getId()));

        String url = URLEnum.delSysMsg.getUrl();

        model.httpPostCache(url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (getView() == null) return;
                if (result != null) parse_deleteNotifySystem(result);
            }

            @Override
            public void onFailed(String msg) {
                if (getView() == null) {
                    return;
                }
                getView().showToast(msg);
            }
        });

    }

    private void parse_deleteNotifySystem(JSONObject result) {
        Log.d(TAG, result.toString());
        int code = result.optInt("code");
        String msg = StringUtil.parseStr(result.optString("msg"));

        // On success nothing is done, because the fragment has already removed the row. Every
        // other code shows msg or the expired-login text, and -1 is also reported.
        if (code == 1) {

        } else if (code == -2) {
            getView().showToast(mContext.getString(R.string.loingexpire));
        } else if (code == -1) {
            getView().showToast(msg);
            DataCollectNetUtil.sendEvent(2, "通知", 21, msg, "/usercenter/sys-msg/delSysMsg", "");
        } else {
            getView().showToast(msg);
        }

    }


}
