/*
 * Home-screen presenter that sends the home page's server requests through HomeModel and hands the
 * parsed results to the attached HomeFragment. Each public method follows the same path: an
 * optional login-expiry gate, a parameter map, a model.httpPostCache call, and a callback. On
 * success the callback passes the response to a matching parse_ method, which branches on the
 * integer "code" field. The presenter shares state through static Constants fields: the parsed
 * area list (Constants.xiaoqus) is written here and later read when building the charge-state
 * request and when filtering banners. For that reason, calls that depend on the area list see
 * whatever the latest getXiaoqus response stored.
 */
package com.evnotro.moudles.main.home;

import android.content.Context;
import android.util.Log;

import com.evnotro.R;
import com.evnotro.base.BasePresenter;
import com.evnotro.common.enums.URLEnum;
import com.evnotro.common.utils.GsonUtil;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.common.utils.datacollect.DataCollectNetUtil;
import com.evnotro.config.Constants;
import com.evnotro.moudles.charge.fapiao.dto.PayTaxK;
import com.evnotro.moudles.charge.selectmoney.bean.ChargeAllStateDTO;
import com.evnotro.moudles.device.bean.DeviceAlarmDTO;
import com.evnotro.moudles.main.charge.bean.UserDeviceAccountUnionDTO;
import com.evnotro.moudles.main.home.bean.BannerDTO;
import com.evnotro.moudles.main.home.bean.WaterUseAndBalance;
import com.evnotro.moudles.main.home.bean.WenJuanIconDTO;
import com.evnotro.moudles.me.login.LoginActivity;
import com.evnotro.moudles.services.waterandlife.bean.WaterAndLifeDTO;
import com.evnotro.open.net.HttpCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every view callback is wrapped in a getView() != null check, because responses arrive
 * asynchronously and may come back after the fragment is no longer attached.
 */
public class HomePresent extends BasePresenter<HomeFragment, HomeModel> {
    /**
     * Used to read the stored phone number through model.getPhoneNoFromSp and to load the
     * login-expired string resource for the toast.
     */
    private Context mContext;

    public HomePresent(Context context) {
        this.mContext = context;
    }

    private static final String TAG = "HomePresent";

    /**
     * Supplies a new HomeModel to BasePresenter; every request below goes through the inherited
     * model field built from it.
     */
    @Override
    protected HomeModel getModel() {
        return new HomeModel();
    }


    //获取新闻资讯
    public void getArticleList(int pageNum, int newsType) {
        // Login-expiry gate shared by most requests: when Constants.isLoginExpire is set, the
        // request goes ahead only if Constants.tempToken is non-empty, and otherwise returns
        // without calling the view at all.
        if (Constants.isLoginExpire) {
            Log.e(TAG, "httpPostCache ################################# ,登录过期、阻断请求");
            if (StringUtil.isEmpty(Constants.tempToken)) {
                return;
            }
        }
        // All values are sent as strings, so for example pageNum 2 and newsType 3 become "2" and
        // "3".
        Map<String, Object> params = new HashMap<>();
        params.put("type", String.valueOf(newsType));
        params.put("pageNum", String.valueOf(pageNum));
        // The page size is fixed at ten records per request.
        params.put("pageSize", "10");
        String url = URLEnum.getArticleListPage.getUrl();
        // The success and failure paths both hide the loading dialog before anything else, so a
        // dialog shown by the caller is dismissed on either outcome.
        model.httpPostCache(url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject strres) {
                // With no attached view the response is dropped entirely and nothing is parsed.
                if (getView() == null)
                    return;
                //隐藏dialog
                if (getView() != null)
                    getView().hideLoading();
                if (strres != null)
                    parse_getArticlesPage(strres);
            }

            @Override
            public void onFailed(String errormsg) {
                if (getView() == null)
                    return;
                //隐藏dialog
                if (getView() != null)
                    getView().hideLoading();
                if (getView() != null)
                    getView().showToast(errormsg);
            }
        });
    }

    /**
     * Expects a response shaped like {code, msg, data:{records:[...]}, maxNewsNum}, with
     * maxNewsNum at the top level rather than inside data.
     */
    private void parse_getArticlesPage(JSONObject strres) {
        Log.d(TAG, strres.toString());
        int code = strres.optInt("code");
        String msg = StringUtil.parseStr(strres.optString("msg"));
        String result = StringUtil.parseStr(strres.optString("data"));
        // optInt yields 0 when the key is absent, so the view may receive 0 as the maximum count.
        int maxNewsNum = strres.optInt("maxNewsNum");
        String array = "";
        // The data string is parsed as an object before code is checked, so malformed or empty
        // data reports getArticleListFail whatever the code is.
        try {
            JSONObject json = new JSONObject(result);
            array = StringUtil.parseStr(json.optString("records"));
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            if (getView() != null)
                getView().getArticleListFail();
            return;
        }
        // Only code 1 can produce a success; every other code goes to getArticleListFail.
        if (code == 1) {
            try {
                List<WaterAndLifeDTO> list = GsonUtil.jsonStr2List(array, WaterAndLifeDTO.class);
                // An empty records list is reported as a failure, not as an empty success, so the
                // view cannot tell "no more articles" apart from an error.
                if (ListUtil.isEmpty(list)) {//没有查询到记录
                    if (getView() != null)
                        getView().getArticleListFail();
                } else {
                    if (getView() != null)
                        getView().getArticleListSucess(list, maxNewsNum);
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                if (getView() != null)
                    getView().getArticleListFail();
            }
        } else {
            if (getView() != null)
                getView().getArticleListFail();
        }
    }


    //获取缴费情况
    public void getChargeAllState() {
        if (Constants.isLoginExpire) {
            Log.e(TAG, "httpPostCache ################################# ,登录过期、阻断请求");
            if (StringUtil.isEmpty(Constants.tempToken)) {
                return;
            }
        }
        // This request carries no parameters, and it returns the same payload shape as
        // getChargeAllState2 because both are parsed by parse_getChargeAllState.
        Map<String, Object> params = new HashMap<>();
        String url = URLEnum.getChargeAllState.getUrl();
        model.httpPostCache(url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject strres) {
                if (getView() == null)
                    return;
                if (strres != null)
                    parse_getChargeAllState(strres);
            }

            @Override
            public void onFailed(String errormsg) {
                if (getView() == null)
                    return;
                if (getView() != null)
                    getView().showToast(errormsg);
            }
        });
    }

    //首页：用户的缴费情况/用户当前的缴费信息
    public void getChargeAllState2() {
        if (Constants.isLoginExpire) {
            Log.e(TAG, "httpPostCache ################################# ,登录过期、阻断请求");
            if (StringUtil.isEmpty(Constants.tempToken)) {
                return;
            }
        }
        Map<String, Object> params = new HashMap<>();
        // Sends the cached area list when there is one; otherwise it sends a fixed two-element
        // list ["no", "no"] so the xiaoqu key is always present.
        if (!ListUtil.isEmpty(Constants.xiaoqus)) {
            params.put("xiaoqu", Constants.xiaoqus);
        } else {
            LinkedList<String> currentXiaoQus = new LinkedList<>(Arrays.asList("no", "no"));
            params.put("xiaoqu", currentXiaoQus);
        }
        String url = URLEnum.getChargeAllState2.getUrl();
        model.httpPostCache(url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject strres) {
                if (getView() == null)
                    return;
                if (strres != null)
                    parse_getChargeAllState(strres);
            }

            @Override
            public void onFailed(String errormsg) {
                if (getView() == null)
                    return;
                if (getView() != null)
                    getView().showToast(errormsg);
            }
        });
    }

    /**
     * Parses the data string into one ChargeAllStateDTO when code is 1. A parse exception or any
     * other code calls getChargeAllStateFail instead.
     */
    private void parse_getChargeAllState(JSONObject strres) {
        Log.d(TAG, strres.toString());
        int code = strres.optInt("code");
        String msg = StringUtil.parseStr(strres.optString("msg"));
        String result = StringUtil.parseStr(strres.optString("data"));
        if (code == 1) {
            try {
                ChargeAllStateDTO jsonobj = GsonUtil.jsonStr2Obj(result, ChargeAllStateDTO.class);
                if (getView() != null)
                    getView().getChargeAllStateSucess(jsonobj);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                if (getView() != null)
                    getView().getChargeAllStateFail();
            }
        } else {
            if (getView() != null)
                getView().getChargeAllStateFail();
        }
    }

    //获取所有的用户的设备和设备的抄表记录
    public void getDeviceAccouts() {
        // Unlike most requests here, this one has no login-expiry gate and sends the stored phone
        // number as userName.
        String username = model.getPhoneNoFromSp(mContext);
        Map<String, Object> params = new HashMap<>();
        params.put("userName", username);
        String url = URLEnum.getDevicesAccount.getUrl();
        model.httpPostCache(url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject strres) {
                if (getView() == null)
                    return;
                if (strres != null)
                    parse_getDeviceAccouts(strres);
            }

            @Override
            public void onFailed(String errormsg) {
                // Failure is ignored without any view callback, so the shared device list keeps
                // its previous value.
                if (getView() == null)
                    return;
            }
        });
    }

    private void parse_getDeviceAccouts(JSONObject strres) {
        int code = strres.optInt("code");
        String msg = StringUtil.parseStr(strres.optString("msg"));
        String result = StringUtil.parseStr(strres.optString("data"));
        // Non-1 codes and parse exceptions leave Constants.deviceAndCounts unchanged and do not
        // notify the view.
        if (code == 1) {
            try {
                List<UserDeviceAccountUnionDTO> list = GsonUtil.jsonStr2List(result, UserDeviceAccountUnionDTO.class);
                // The list is stored in shared static state, and the view is then told only that
                // it is ready. The fragment is expected to read Constants.deviceAndCounts itself
                // after getDeviceAndAcoutSuccess.
                Constants.deviceAndCounts = list;
                if (getView() != null)
                    getView().getDeviceAndAcoutSuccess();
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    //获取区域
    public void getXiaoqus() {
        if (Constants.isLoginExpire) {
            Log.e(TAG, "httpPostCache ################################# ,登录过期、阻断请求");
            if (StringUtil.isEmpty(Constants.tempToken)) {
                return;
            }
        }
        // The phone number read from storage is sent under the key "username", lowercase here,
        // unlike getDeviceAccouts' "userName".
        String phone = model.getPhoneNoFromSp(mContext);
        Map<String, Object> params = new HashMap<>();
        params.put("username", phone);
        String url = URLEnum.getXiaoqus.getUrl();
        model.httpPostCache(url, params, false, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject strres) {
                if (getView() == null)
                    return;
                if (strres != null)
                    parse_getXiaoqus(strres);
            }

            @Override
            public void onFailed(String errormsg) {
                if (getView() == null)
                    return;
                if (getView() != null)
                    getView().getXiaoqusFinished();
            }
        });
    }

    /**
     * Rebuilds Constants.xiaoqus from a JSON string array and then signals getXiaoqusFinished, so
     * the fragment can start calls that read the area list, such as getChargeAllState2 or
     * getBanners.
     */
    private void parse_getXiaoqus(JSONObject strres) {
        Log.d(TAG, strres.toString());
        int code = strres.optInt("code");
        String msg = StringUtil.parseStr(strres.optString("msg"));
        String result = StringUtil.parseStr(strres.optString("data"));
        if (code == 1) {
            // Empty data with code 1 clears the cached list, so later banner filtering falls back
            // to general banners only.
            if (StringUtil.isEmpty(result)) {
                Constants.xiaoqus = null;
            } else {
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    int len = jsonArray.length();
                    if (len < 0) {
                        if (getView() != null)
                            getView().getXiaoqusFinished();
                        return;
                    }
                    // A non-empty result is passed through ListUtil.delRepeat2 before being
                    // stored; an empty parsed list clears the cache to null.
                    List<String> xiaoqus = GsonUtil.jsonStr2List(result, String.class);
                    if (!ListUtil.isEmpty(xiaoqus))
                        Constants.xiaoqus = ListUtil.delRepeat2(xiaoqus);
                    else
                        Constants.xiaoqus = null;
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage());
                    Constants.xiaoqus = null;
                }
            }
        } else if (code == -2) {
            //登录过期
            if (getView() != null)
                getView().showToast(mContext.getString(R.string.loingexpire));

            if (getView() != null)
                getView().readyGoThenKill(LoginActivity.class);
        } else if (code == 0) {
            // Code 0 clears the cached areas, while code -2 leaves them untouched and sends the
            // user to LoginActivity after a toast.
            Constants.xiaoqus = null;
        }
        // Reached for every code, so the view is told loading has finished even after a
        // login-expired redirect or an unhandled code.
        if (getView() != null)
            getView().getXiaoqusFinished();
    }

    //获取问卷图标
    public void getWenJuanIcon() {
        if (Constants.isLoginExpire) {
            Log.e(TAG, "httpPostCache ################################# ,登录过期、阻断请求");
            if (StringUtil.isEmpty(Constants.tempToken)) {
                return;
            }
        }
        Map<String, Object> params = new HashMap<>();
        String url = URLEnum.getWenJuanIcon.getUrl();
        model.httpPostCache(url, params, false, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject strres) {
                if (getView() == null)
                    return;
                if (strres != null)
                    parse_getWenJuanIcon(strres);
            }

            @Override
            public void onFailed(String errormsg) {
                if (getView() == null)
                    return;
            }
        });
    }

    /**
     * Only the first icon in the data array is used. An empty array or empty data calls
     * getWenJuanIconSuccess(null), which is how the view learns there is no icon to show.
     */
    private void parse_getWenJuanIcon(JSONObject strres) {
        Log.d(TAG, strres.toString());
        int code = strres.optInt("code");
        String msg = StringUtil.parseStr(strres.optString("msg"));
        String result = StringUtil.parseStr(strres.optString("data"));
        if (code == 1) {
            if (!StringUtil.isEmpty(result)) {
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    int len = jsonArray.length();
                    if (len < 0) {
                        return;
                    }
                    // Exceptions from JSON or Gson parsing are only logged, so malformed data
                    // produces no view callback at all.
                    List<WenJuanIconDTO> list = GsonUtil.jsonStr2List(result, WenJuanIconDTO.class);
                    if (!ListUtil.isEmpty(list)) {
                        WenJuanIconDTO wenJuanIconDTO = list.get(0);
                        if (getView() != null)
                            getView().getWenJuanIconSuccess(wenJuanIconDTO);
                    } else if (getView() != null)
                        getView().getWenJuanIconSuccess(null);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            } else if (getView() != null)
                getView().getWenJuanIconSuccess(null);
        } else if (code == -2) {
            //登录过期
            if (getView() != null)
                getView().showToast(mContext.getString(R.string.loingexpire));
            if (getView() != null)
                getView().readyGoThenKill(LoginActivity.class);


        } else if (code == -1) {
            // Code -1 is reported through DataCollectNetUtil with the server message and the
            // endpoint path; the view gets no callback in that case.
            DataCollectNetUtil.sendEvent(2,"首页", 21, msg, "/survey/admin/get", "");
        }
    }

    //获取广告
    public void getBanners() {
        if (Constants.isLoginExpire) {
            Log.e(TAG, "httpPostCache ################################# ,登录过期、阻断请求");
            if (StringUtil.isEmpty(Constants.tempToken)) {
                return;
            }
        }
        Map<String, Object> params = new HashMap<>();
        String url = URLEnum.getBanners.getUrl();
        model.httpPostCache(url, params, false, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject strres) {
                if (getView() == null)
                    return;
                if (strres != null)
                    parse_getBanners(strres);
            }

            @Override
            public void onFailed(String errormsg) {
                if (getView() == null)
                    return;
                if (getView() != null) {
                    getView().getBannersFail();
                }
            }
        });
    }

    /**
     * Parses the banner array and keeps only the banners suitable for the user's cached areas,
     * then passes the filtered list to getBannersSucess.
     */
    private void parse_getBanners(JSONObject strres) {
        Log.d(TAG, strres.toString());
        int code = strres.optInt("code");
        String msg = StringUtil.parseStr(strres.optString("msg"));
        String result = StringUtil.parseStr(strres.optString("data"));
        if (code == 1) {
            if (!StringUtil.isEmpty(result)) {
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    int len = jsonArray.length();
                    if (len < 0) {
                        return;
                    }
                    List<BannerDTO> banners = GsonUtil.jsonStr2List(result, BannerDTO.class);
                    // An empty parsed list produces no callback, so the view keeps whatever
                    // banners it already shows.
                    if (!ListUtil.isEmpty(banners)) {
                        ArrayList<BannerDTO> banners1 = new ArrayList<>();
                        //根据小区标志过滤广告
                        List<String> xiaoQus = Constants.xiaoqus;
                        // With no cached areas only general banners, those with an empty xiaoqu,
                        // are kept. For example, banners tagged "", "A" and "B" reduce to the
                        // single untagged one.
                        if (ListUtil.isEmpty(xiaoQus)) {
                            for (int i = 0; i < banners.size(); i++) {
                                BannerDTO bannerDTO = banners.get(i);
                                String xiaoquid = bannerDTO.getXiaoqu();
                                if (StringUtil.isEmpty(xiaoquid)) {//xiaoquid为空的广告属于通用广告 ，允许添加
                                    //通用广告
                                    banners1.add(bannerDTO);
                                }
                            }
                        } else {
                            // With cached areas, general banners are always kept and tagged
                            // banners only when their xiaoqu is in the list. For example, areas
                            // ["A"] and banners tagged "", "A" and "B" keep the first two.
                            for (int i = 0; i < banners.size(); i++) {
                                BannerDTO bannerDTO = banners.get(i);
                                String xiaoquid = bannerDTO.getXiaoqu();
                                if (!StringUtil.isEmpty(xiaoquid)) {//xiaoquid为非空的广告属于类专用广告,需要判断
                                    if (xiaoQus.contains(xiaoquid)) {
                                        banners1.add(bannerDTO);
                                    }
                                } else {
                                    //通用广告
                                    banners1.add(bannerDTO);
                                }
                            }
                        }
                        if (getView() != null)
                            getView().getBannersSucess(banners1);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        } else if (code == -2) {
            //登录过期
            if (getView() != null)
                getView().showToast(mContext.getString(R.string.loingexpire));
            if (getView() != null)
                getView().readyGoThenKill(LoginActivity.class);


        } else if (code == -1) {
            // Code -1 both tells the view the banners failed and reports the server message to
            // data collection together with the endpoint path.
            if (getView() != null)
                getView().getBannersFail();
            DataCollectNetUtil.sendEvent(2,"首页", 21, msg, "/usercenter/index-img/getIndexImg", "");
        } else {
            if (getView() != null)
                getView().getBannersFail();
        }
    }


    //获取可以开发票金额
    public void getFapiaoK() {
        if (Constants.isLoginExpire) {
            Log.e(TAG, "httpPostCache ################################# ,登录过期、阻断请求");
            if (StringUtil.isEmpty(Constants.tempToken)) {
                return;
            }
        }
        Map<String, Object> params = new HashMap<>();
        String url = URLEnum.getPayTaxK.getUrl();
        model.httpPostCache(url, params, false, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject strres) {
                if (getView() == null)
                    return;
                if (strres != null)
                    parse_getFapiaoK(strres);
            }

            @Override
            public void onFailed(String errormsg) {
                if (getView() == null)
                    return;
            }
        });
    }

    /**
     * Parses the invoiceable-amount payload into a PayTaxK object. Only code 1 with non-empty data
     * and a non-null result reaches getPayTaxSucess, and every other code except the -2 login
     * redirect is ignored.
     */
    private void parse_getFapiaoK(JSONObject strres) {
        Log.d(TAG, strres.toString());
        int code = strres.optInt("code");
        String msg = StringUtil.parseStr(strres.optString("msg"));
        String result = StringUtil.parseStr(strres.optString("data"));
        if (code == 1) {
            if (!StringUtil.isEmpty(result)) {
                try {
                    PayTaxK payTaxK = GsonUtil.jsonStr2Obj(result, PayTaxK.class);
                    if (payTaxK != null) {
                        if (getView() != null)
                            getView().getPayTaxSucess(payTaxK);
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        } else if (code == -2) {
            //登录过期
            if (getView() != null)
                getView().showToast(mContext.getString(R.string.loingexpire));
            if (getView() != null)
                getView().readyGoThenKill(LoginActivity.class);
        }
    }

    //首页获取所有的水表和电表设备的异常数据
    public void getDeviceAlarms(final String deviceSeries) {
        if (Constants.isLoginExpire) {
            Log.e(TAG, "httpPostCache ################################# ,登录过期、阻断请求");
            if (StringUtil.isEmpty(Constants.tempToken)) {
                return;
            }
        }
        // The device-series string is required; an empty value returns before any request is
        // built.
        if (StringUtil.isEmpty(deviceSeries)) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("serieNos", deviceSeries);
        String url = URLEnum.getDeviceWarn.getUrl();
        model.httpPostCache(url, params, false, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject strres) {
                if (getView() == null)
                    return;
                if (strres != null)
                    parse_getDeviceAlarms(strres);
            }

            @Override
            public void onFailed(String errormsg) {
                if (getView() == null)
                    return;
            }
        });
    }

    /**
     * Code 1 forwards the parsed alarm list even when it is empty. Code -2 redirects to login,
     * code -1 reports to data collection, and any other code shows the server message as a toast.
     */
    private void parse_getDeviceAlarms(JSONObject strres) {
        Log.d(TAG, strres.toString());
        int code = strres.optInt("code");
        String msg = StringUtil.parseStr(strres.optString("msg"));
        String result = StringUtil.parseStr(strres.optString("data"));
        if (code == 1) {
            if (!StringUtil.isEmpty(result)) {
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    int len = jsonArray.length();
                    if (len < 0) {
                        return;
                    }
                    List<DeviceAlarmDTO> deviceAlarms = GsonUtil.jsonStr2List(result, DeviceAlarmDTO.class);
                    if (getView() != null)
                        getView().getDeviceAlarmsSucess(deviceAlarms);
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        } else if (code == -2) {
            //登录过期
            if (getView() != null)
                getView().showToast(mContext.getString(R.string.loingexpire));
            if (getView() != null)
                getView().readyGoThenKill(LoginActivity.class);


        } else if (code == -1) {
            DataCollectNetUtil.sendEvent(2,"首页", 21, msg, "/usercenter/device-warn/getDeviceWarn", "");
        } else {
            // Messages containing 没有 ("none") are swallowed without a toast, so an empty result
            // reported through a non-success code does not alarm the user.
            if (msg.contains("没有")) {
                return;
            }
            if (getView() != null)
                getView().showToast(msg);
        }
    }

    //首页获取水表和电表设备的读数
    public void getWaterUseAndBalance(final String deviceSerie) {
        if (Constants.isLoginExpire) {
            Log.e(TAG, "httpPostCache ################################# ,登录过期、阻断请求");
            if (StringUtil.isEmpty(Constants.tempToken)) {
                return;
            }
        }
        if (StringUtil.isEmpty(deviceSerie)) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("serieNo", deviceSerie);
        String url = URLEnum.getWaterUseAndBalance.getUrl();
        model.httpPostCache(url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject strres) {
                if (getView() == null)
                    return;
                if (strres != null)
                    parse_getWaterUseAndBalance(strres);
            }

            @Override
            public void onFailed(String errormsg) {
                if (getView() == null)
                    return;
            }
        });
    }

    /**
     * Only code 1 with non-empty data produces a callback. Codes 0, -1 and any unlisted code leave
     * the view unchanged, and -1 is reported to data collection.
     */
    private void parse_getWaterUseAndBalance(JSONObject strres) {
        Log.d(TAG, strres.toString());
        int code = strres.optInt("code");
        String msg = StringUtil.parseStr(strres.optString("msg"));
        String result = StringUtil.parseStr(strres.optString("data"));
        switch (code) {
            case 1:
                try {
                    if (!StringUtil.isEmpty(result)) {
                        WaterUseAndBalance waterUseAndBalances = GsonUtil.jsonStr2Obj(result, WaterUseAndBalance.class);
                        if (getView() != null)
                            getView().getWaterUseAndBalanceSuccess(waterUseAndBalances);
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
                break;
            // Code 0 is deliberately a no-op, so the view keeps its previous reading.
            case 0:
                break;
            case -2:
                //登录过期

                if (getView() != null)
                    getView().showToast(mContext.getString(R.string.loingexpire));
                if (getView() != null)
                    getView().readyGoThenKill(LoginActivity.class);

                break;
            case -1:
                DataCollectNetUtil.sendEvent(2,"首页", 21, msg, "/usercenter/device-water-use-history/getWaterUseAndBalance", "");
                break;

            default:
                break;
        }

    }

    //顶置智能水/电表
    public void topWatermeterDevice(String serieNo) {
        // This request has no login-expiry gate. The loading dialog is shown before sending and is
        // hidden in both the success and failure callbacks, so it does not stay on screen.
        String username = model.getPhoneNoFromSp(mContext);
        if (getView() != null)
            getView().showLoading("请求中...");
        Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("serieNo", serieNo);
        // deviceType is always sent as "1" whatever serieNo is passed in.
        params.put("deviceType", "1");
        String url = URLEnum.totop.getUrl();
        model.httpPostCache(url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject strres) {
                if (getView() == null)
                    return;
                //隐藏dialog
                if (getView() != null)
                    getView().hideLoading();
                if (strres != null)
                    parse_topWatermeterDevice(strres);
            }

            @Override
            public void onFailed(String errormsg) {
                if (getView() == null)
                    return;
                //隐藏dialog
                if (getView() != null)
                    getView().hideLoading();
                if (getView() != null) {
                    getView().showToast(errormsg);
                }
            }
        });
    }


    /**
     * Only the code and msg fields are read, and no data is parsed. Code 1 calls topDeviceSuccess,
     * -2 redirects to login, and any other code shows the server message, which may be empty, as a
     * toast.
     */
    private void parse_topWatermeterDevice(JSONObject strres) {
        Log.d(TAG, strres.toString());
        int code = strres.optInt("code");
        String msg = StringUtil.parseStr(strres.optString("msg"));
        if (code == 1) {

            if (getView() != null)
                getView().topDeviceSuccess();

        } else if (code == -2) {
            //登录过期
            if (getView() != null)
                getView().showToast(mContext.getString(R.string.loingexpire));
            if (getView() != null)
                getView().readyGoThenKill(LoginActivity.class);
        } else {
            if (getView() != null)
                getView().showToast(msg);
        }
    }
}
