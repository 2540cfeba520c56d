/*
 * Sends the invoice-list and invoice-status requests for the list fragment, and turns each JSON
 * reply into one call on that fragment. Both replies share an envelope of code, msg and data. Code
 * 1 carries the payload, and -2 shows the login-expired message and moves to LoginActivity. Any
 * other code shows msg, except that code 0 on the list reply means an empty list. Every view call
 * first checks getView(), since a reply can arrive after the fragment has detached. A successful
 * status reply makes the fragment request the list again, so a status check leads back into
 * getXiaofeiFapiaoList.
 */
package com.evnotro.moudles.charge.fapiao2.center.fragment.list;

import android.content.Context;
import android.util.Log;

import com.evnotro.R;
import com.evnotro.base.BasePresenter;
import com.evnotro.common.enums.URLEnum;
import com.evnotro.common.utils.GsonUtil;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.moudles.charge.fapiao.dto.FPSuccessVo;
import com.evnotro.moudles.charge.fapiao2.center.fragment.list.bean.MonthsTaxHistory;
import com.evnotro.moudles.me.login.LoginActivity;
import com.evnotro.open.net.HttpCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class XiaofeiFaPiaoListPresent extends BasePresenter<XiaofeiFaPiaoListFragment, XiaofeiFaPiaoListModel> {


    private static final String TAG = XiaofeiFaPiaoListPresent.class.getSimpleName();

    /**
     * Used to read the stored phone number and the string resources for error toasts.
     */
    private Context mContext;

    public XiaofeiFaPiaoListPresent(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected XiaofeiFaPiaoListModel getModel() {
        return new XiaofeiFaPiaoListModel();
    }

    /* -------------------------- 网络请求方法区域----------------------------------*/
    /**
     * 加载用户消费发票列表
     */
    public void getXiaofeiFapiaoList(int pageNum, String serieNo) {

        // The user is identified by the phone number the model returns from getPhoneNoFromSp;
        // serieNo and pageNum come from the fragment.
        String phoneNo = model.getPhoneNoFromSp(mContext);
        Map<String, Object> params = new HashMap<>();
        params.put("userName", phoneNo);
        params.put("serieNo",serieNo);
        params.put("pageNum",String.valueOf(pageNum));
        // The page size sent is always the fixed string "10", and pageNum is also sent as a
        // string.
        params.put("pageSize", "10");
        String url = URLEnum.getMonthsKaipiaoRecord.getUrl();
        model.httpPostCache(url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject _t) {
                if (getView() == null) {
                    return;
                }
                if (_t != null) {
                    parse_getXiaofeiFapiaoList(_t);
                }
            }
            @Override
            public void onFailed(String msg) {
                if (getView() == null) {
                    return;
                }
                if (getView() != null) {
                    getView().showToast(msg);
                }
            }
        });
    }
    /**
     * 消费发票列表解析，data 中的 records 为发票记录数组
     *
     * @param object 接口返回的 JSON
     */
    private void parse_getXiaofeiFapiaoList(JSONObject object) {
        // This local TAG shadows the class field. The log in the first catch therefore uses
        // "NotifyPresent", while the other logs reach the field through this.TAG or the class
        // name.
        String TAG = "NotifyPresent";
        Log.d(this.TAG, object.toString());
        int code = object.optInt("code");
        String msg = StringUtil.parseStr(object.optString("msg"));
        String data = StringUtil.parseStr(object.optString("data"));
        if (code == 1) {
            String records = "";
            try {
                // data is itself a JSON object whose records field holds the array. If data cannot
                // be parsed, the error is only logged and the view gets no callback.
                String databoxstr = data;
                JSONObject boxobj = new JSONObject(databoxstr);
                records = StringUtil.parseStr(boxobj.optString("records"));
            }catch (Exception e){
                Log.e(TAG, e.getMessage());
                return;
            }
            try {
                // A records value of "[]" gives an empty list and so the empty-list callback; a
                // conversion error shows the service-data-error toast instead.
                List<MonthsTaxHistory> list = GsonUtil.jsonStr2List(records, MonthsTaxHistory.class);
                if (!ListUtil.isEmpty(list)) {
                    if (getView() != null) {
                        getView().getXiaofeiFapiaoListSucess(list);
                    }
                } else {
                    if (getView() != null) {
                        getView().getXiaofeiFapiaoListNull();
                    }
                }
            } catch (Exception e) {
                Log.e(XiaofeiFaPiaoListPresent.TAG, e.getMessage());
                if (getView() != null) {
                    getView().showToast(mContext.getString(R.string.service_data_error));
                }
            }
        } else if (code == 0){
            // Code 0 is treated like an empty list, so on page 1 the fragment shows its empty
            // view.
            if (getView() != null) {
                getView().getXiaofeiFapiaoListNull();
            }
        }else if (code == -2) {
            // 登陆过期，需要重新登陆
            if (getView() != null) {
                // The login-expired toast is shown first, and then readyGoThenKill opens
                // LoginActivity.
                getView().showToast(mContext.getString(R.string.loingexpire));
            }
            if (getView() != null) {
                getView().readyGoThenKill(LoginActivity.class);
            }
        } else {
            // 其它
            if (getView() != null) {
                getView().showToast(msg);
            }
        }
    }

    /**
     * 查询发票状态
     */
    public void refreshStatus(String fpqqlsh) {
        Map<String, Object> params = new HashMap<>();
        // The request carries only the fpqqlsh that the fragment's pull-to-refresh picked.
        params.put("fpqqlsh", fpqqlsh);
        String url = URLEnum.queryStatusAndDataTax2.getUrl();
        model.httpPostCache(url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject _t) {
                if (getView() == null) {
                    return;
                }
                if (_t != null) {
                    parse_refreshStatus(_t);
                }
            }
            @Override
            public void onFailed(String msg) {
                if (getView() == null) {
                    return;
                }
                if (getView() != null) {
                    getView().showToast(msg);
                }
            }
        });
    }
    /**
     * 发票状态查询结果解析
     *
     * @param object 接口返回的 JSON
     */
    private void parse_refreshStatus(JSONObject object) {
        Log.d(TAG, object.toString());
        int code = object.optInt("code");
        String msg = StringUtil.parseStr(object.optString("msg"));
        String data = StringUtil.parseStr(object.optString("data"));
        // Code 1 with empty data does nothing. With data, the fragment reloads only if data
        // converts to FPSuccessVo; otherwise the service-data-error toast is shown.
        if (code == 1) {
            if (StringUtil.isEmpty(data)) {
            } else {
                try {
                    FPSuccessVo list = (FPSuccessVo) GsonUtil.jsonStr2Obj(data, FPSuccessVo.class);
                    if (getView() != null) {
                        getView().refreshStatusSuccess();
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    if (getView() != null) {
                        getView().showToast(mContext.getString(R.string.service_data_error));
                    }
                }
            }
        } else if (code == -2) {
            // 登陆过期，需要重新登陆
            if (getView() != null) {
                getView().showToast(mContext.getString(R.string.loingexpire));
            }
            if (getView() != null) {
                getView().readyGoThenKill(LoginActivity.class);
            }
        } else {
            // 其它
            if (getView() != null) {
                // Unlike the list reply there is no code 0 branch here, so a 0 ends in this msg
                // toast.
                getView().showToast(msg);
            }
        }
    }
}
