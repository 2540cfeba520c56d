/*
 * Makes the two network calls for the invoice request screen and turns the JSON replies into view
 * callbacks. getMonthsStatus posts the device serial, keeps only months whose status is -1, 1, 6
 * or 7, and reports either that list or an empty result. kaipiao posts the selected months with
 * the stored username, and on code 1 it reports success so the fragment reloads. Each reply checks
 * getView() first, because the fragment may be gone when the reply arrives. In the month reply,
 * code 1 means data, 0 means none, and -2 means the login has expired, which sends the user to
 * LoginActivity.
 */
package com.evnotro.moudles.charge.fapiao2.center.fragment.request;

import android.content.Context;
import android.util.Log;

import com.evnotro.R;
import com.evnotro.base.BasePresenter;
import com.evnotro.common.enums.URLEnum;
import com.evnotro.common.utils.GsonUtil;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.moudles.charge.fapiao2.center.fragment.request.bean.MonthTaxHistory;
import com.evnotro.moudles.me.login.LoginActivity;
import com.evnotro.open.net.HttpCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XiaofeiFaPiaoRequestPresent extends BasePresenter<XiaofeiFaPiaoRequestFragment, XiaofeiFaPiaoRequestModel> {
    private Context mContext;
    private static final String TAG = XiaofeiFaPiaoRequestPresent.class.getSimpleName();


    public XiaofeiFaPiaoRequestPresent(Context context) {
        mContext = context;
    }

    @Override
    protected XiaofeiFaPiaoRequestModel getModel() {
        return new XiaofeiFaPiaoRequestModel();
    }


    public void getMonthsStatus(String serieNo) {
        Map<String, Object> map = new HashMap<>();
        map.put("serieNo", serieNo);
        String url = URLEnum.getMonthsStatus.getUrl();
        model.httpPostCache(url, map, true,
                new HttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        // A null JSON body makes no callback, so the view keeps its previous
                        // state.
                        if (getView() == null) { return; }
                        if (null != json) {
                            parse_getMonthsStatus(json);
                        }
                    }

                    @Override
                    public void onFailed(String e) {
                        // The failure text from the HTTP layer is shown to the user as is.
                        if (getView() == null) { return; }
                        if (getView() != null) {
                            getView().showToast(e);
                        }
                    }
                }
        );
    }

    private void parse_getMonthsStatus(JSONObject json) {
        Log.d(TAG, json.toString());
        // optInt returns 0 when "code" is missing, so such a reply is handled like code 0 and
        // shows the empty view.
        int code = json.optInt("code");
        String msg = StringUtil.parseStr(json.optString("msg"));
        // data is read as a string. It is then parsed twice: first by JSONArray, so malformed data
        // lands in the catch, and then by Gson into beans.
        String dataStr = StringUtil.parseStr(json.optString("data"));

        if (code == 1) {
            // With code 1 but empty data, no callback is made.
            if (!StringUtil.isEmpty(dataStr)) {
                try {
                    JSONArray ja = new JSONArray(dataStr);
                    int size = ja.length();
                    if (size < 0) {return;}
                    List<MonthTaxHistory> monthTaxHistoryList = GsonUtil.jsonStr2List(dataStr, MonthTaxHistory.class);
                    if (!ListUtil.isEmpty(monthTaxHistoryList)) {
                        List<MonthTaxHistory> filterList = new ArrayList<>();
                        for (MonthTaxHistory item: monthTaxHistoryList) {
                            String statusCode = StringUtil.parseStr(item.getStatuscode());
                            // Keeps months with status "-1", "1", "6" or "7" and drops the others;
                            // for example "0" or "2" never reach the list.
                            if (!statusCode.equals("-1") && !statusCode.equals("1") && !statusCode.equals("6") && !statusCode.equals("7")) {
                                continue;
                            }
                            filterList.add(item);
                        }
                        if (!ListUtil.isEmpty(filterList)) {
                            if (getView() != null) {
                                getView().getMonthsStatusSucess(filterList);
                            }
                        } else {
                            if (getView() != null) { getView().getMonthsStatusNull(); }
                        }
                    } else {
                        if (getView() != null) { getView().getMonthsStatusNull(); }
                    }
                } catch (JSONException e) {
                    // Malformed data shows the generic service_data_error string, not the server's
                    // msg.
                    Log.e(TAG, e.getMessage());
                    if (getView() != null) {
                        getView().showToast(mContext.getString(R.string.service_data_error));
                    }
                }

            }
        } else if (code == 0) {
            if (getView() != null) { getView().getMonthsStatusNull();}
        } else if (code == -2) {
            if (getView() != null) { getView().showToast(mContext.getString(R.string.loingexpire)); }
            // The toast is shown before navigating, so the user sees why the login screen opened.
            if (getView() != null) { getView().readyGoThenKill(LoginActivity.class); }
        } else {
            // Any other code shows the server's msg text.
            if (getView() != null) { getView().showToast(msg); }
        }

    }

    public void kaipiao(String serieNo, String deviceName, String monthsData, int totalMoney) {
        // The username sent is the phone number read from local storage by the model.
        String userName = model.getPhoneNoFromSp(mContext);
        // The amount is sent as a string. Its unit comes from the fragment, which mixes whole and
        // ×100 values by status.
        String totalMoneyStr = String.valueOf(totalMoney);
        Map<String, Object> map = new HashMap<>();
        map.put("username", userName);
        map.put("serieNo", serieNo);
        map.put("deviceName", deviceName);
        map.put("monthsData", monthsData);
        map.put("totalMoney", totalMoneyStr);

        String url = URLEnum.monthsTaxRequest.getUrl();
        model.httpPostCache(url, map, true,
                        new HttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        if (getView() == null) { return; }
                        if (null != json) {
                            parse_kaipiao(json);
                        }
                    }
                    @Override
                    public void onFailed(String e) {
                        if (getView() == null) { return; }
                        if (getView() != null) { getView().showToast(e); }
                    }
                }
        );

    }

    private void parse_kaipiao(JSONObject json) {
        Log.d(TAG, json.toString());
        int code = json.optInt("code");
        String msg = StringUtil.parseStr(json.optString("msg"));

        // Only code 1 counts as success. Any other code, including a missing one, which optInt
        // reads as 0, shows msg.
        if (code == 1) {
            if (getView() != null) { getView().showToast("开票申请成功"); }
            if (getView() != null) { getView().kaipiaoSucess(); }
        } else {
            if (getView() != null) { getView().showToast(msg); }
        }
    }

}
