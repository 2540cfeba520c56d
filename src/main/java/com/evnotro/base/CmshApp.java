/*
 * Application subclass that publishes itself as a static singleton on creation. It then
 * initialises, in this order, xUtils, the HttpHelper backend, the context helper, a default
 * uncaught-exception handler, load-balanced server IPs and data collection. It keeps a list of
 * open activities so that all of them can be finished on exit or restart. It also holds app-wide
 * state: a cached water-meter list in JSON with a preference fallback, and the current invoice
 * data.
 */
package com.evnotro.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.evnotro.common.crash.CatchExcep;
import com.evnotro.common.utils.ClientLoadBalanceUtil;
import com.evnotro.common.utils.ContextUtil;
import com.evnotro.common.utils.GsonUtil;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.SpUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.common.utils.datacollect.DataCollectNetUtil;
import com.evnotro.common.utils.wexinlogin.WxLogin;
import com.evnotro.moudles.charge.fapiao.dto.PayTaxK;
import com.evnotro.moudles.device.bean.DeviceWatermeterDetailDTO;
import com.evnotro.moudles.main.MainActivity;
import com.evnotro.open.net.HttpHelper;
import com.evnotro.open.net.processor.OkHttpProcessor;
import com.evnotro.open.net.processor.Xutils3Processor;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

/**
 * 应用主入口
 * 主要职责:初始化各种全局框架
 */
public class CmshApp extends Application {

    private static final String TAG = "CmshApp";
    /**
     * Set only in initAPP, so getInstance returns null before Application.onCreate has run.
     */
    private static CmshApp mInstance;
    //管理所有activity 在程序退出时一一结束
    private ArrayList<Activity> listActivity = new ArrayList<>();
    private String lastActivityName = "";
    private String watermeter = null;
    PayTaxK payTaxK;

    @Override
    public void onCreate() {
        Log.e(TAG, "onCreate()==============>");
        super.onCreate();
        initAPP();
    }

    private void initAPP() {
        Log.e(TAG, "initAPP()==============>");
        // Assigned before anything else runs, so getInstance already works for code triggered by
        // the initialisation steps below.
        mInstance = this;
        //初始化Xutil3
        initXutils();
        /**
         * 设置网络请求的底层实现
         */
        String httpProcessor = "Xutils3";//使用xutil3网络请求

        initHttpProcessor(httpProcessor);
        /**
         * 初始化上下文管理工具类
         */
        ContextUtil.init(this);
        //全局初始化CrashException捕获工具类
        startCachException();
        //初始化负载均衡IP
        ClientLoadBalanceUtil.initGlobalAvalableServerIps(this);
        //初始化采集数据框架
        DataCollectNetUtil.initCollect();
    }

    private void initWeixinLogin() {
        WxLogin.initWx(this);
    }

    /**
     * 获取实例
     */
    public static CmshApp getInstance() {
        return mInstance;
    }

    /**
     * 添加
     */
    public void addActivity(Activity ac) {
        listActivity.add(ac);
        // Records the package name and the activity's class name relative to that package,
        // separated by a space.
        lastActivityName = ac.getPackageName() + " " + ac.getLocalClassName();
    }

    public void removeActivity(Activity ac) {
        listActivity.remove(ac);
    }

    public String getLastActivityName() {
        return lastActivityName;
    }

    /**
     * 结束activity,程序关闭
     */
    public void finishActivity() {
        for (Activity ac : listActivity) {
            // Each finish is wrapped so that one failing activity does not stop the rest; finished
            // activities stay in the list until they call removeActivity.
            try {
                ac.finish();
            } catch (Exception e) {
            }
        }
    }

    private void startCachException() {
        unCeinit();
    }

    public void unCeinit() {
        //处理未捕获异常
        Thread.setDefaultUncaughtExceptionHandler(new CatchExcep(CmshApp.this));
    }

    public void restartApp() {
        // Restart sequence: an RTC alarm 2000 ms ahead schedules MainActivity in a new, cleared
        // task. Then every tracked activity is finished, background processes of this package are
        // killed and this process ends, so only the alarm brings the app back.
        Intent intent = new Intent(mInstance.getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent restartIntent = PendingIntent.getActivity(mInstance.getApplicationContext(), 0,
                intent, PendingIntent.FLAG_IMMUTABLE);
        // 退出程序
        AlarmManager mgr = (AlarmManager) mInstance.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 2000, restartIntent); // 2秒钟后启动应用

        finishActivity();
        Context mContext = mInstance.getApplicationContext();
        String pkgName = mInstance.getPackageName();
        ActivityManager activityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.killBackgroundProcesses(pkgName);

        finishProgram();

    }

    /**
     * 关闭应用程序
     */
    public void finishProgram() {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
        System.gc();
    }

    /**
     * 初始化Xutils
     */
    private void initXutils() {
        x.Ext.init(this);
        x.Ext.setDebug(false); // 不输出debug日志
    }

    private void initHttpProcessor(String httpType) {
        // The string selects the HttpHelper backend: initAPP passes "Xutils3", which installs the
        // xUtils processor, and "OkHttp" installs the OkHttp processor.
        if (httpType.equals("OkHttp")) {
            HttpHelper httpHelper = HttpHelper.getInstance();
            httpHelper.init(new OkHttpProcessor());
        } else if (httpType.equals("Xutils3")) {
            HttpHelper httpHelper = HttpHelper.getInstance();
            httpHelper.init(new Xutils3Processor());
        } else if (httpType.equals("Volley")) {

        }
    }

    /**
     * 获取水表列表
     */
    public List<DeviceWatermeterDetailDTO> getWatermeterList() {
        // The in-memory JSON takes priority. Otherwise the list is parsed from the "watermeters"
        // key of the "dev-water" store, and null is returned when both are empty.
        if (!StringUtil.isEmpty(watermeter)) {
            List<DeviceWatermeterDetailDTO> list = GsonUtil.jsonStr2List(watermeter, DeviceWatermeterDetailDTO.class);
            return list;
        }
        String value = SpUtil.get("dev-water", "watermeters");
        if (!StringUtil.isEmpty(value)) {
            List<DeviceWatermeterDetailDTO> list = GsonUtil.jsonStr2List(value, DeviceWatermeterDetailDTO.class);
            return list;
        }
        return null;
    }

    /**
     * 设置设备列表
     */
    public void setWatermeterList(String meterLists) {
        // An empty input clears both the stored value and the in-memory copy; a non-empty one
        // updates only the in-memory copy.
        if (StringUtil.isEmpty(meterLists)) {
            SpUtil.save("dev-water", "watermeters", "");
            watermeter = null;
        } else {
            watermeter = StringUtil.parseStr(meterLists);
        }
    }

    public String getWatermeterListSerieNos() {
        List<DeviceWatermeterDetailDTO> list = getWatermeterList();
        if (ListUtil.isEmpty(list)) {
            return "";
        }
        // Joins serial numbers with commas and drops the trailing comma, e.g. "A" and "B" build
        // "A,B," and then "A,B"; an empty or null list gives "".
        String serieNos = "";
        for (DeviceWatermeterDetailDTO dto : list) {
            serieNos += dto.getSerieNo() + ",";
        }
        if (!StringUtil.isEmpty(serieNos)) {
            if (serieNos.contains(",")) {
                serieNos = serieNos.substring(0, serieNos.length() - 1);
            }
            serieNos = serieNos.trim();
        }
        return serieNos;
    }

    /**
     * 判断是否存在NavigationBar
     */
    public boolean isNavigationBarShow(WindowManager wm) {
        // Compares the full physical display size with the size available to apps. A gap above 110
        // px in either direction counts as a navigation bar, e.g. a real height of 2340 against
        // 2210 gives 130 and returns true.
        Display display = wm.getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        display.getRealMetrics(realDisplayMetrics);
        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;

        return (realHeight - displayHeight) > 110
                || (realWidth - displayWidth) > 110;
    }

    /**
     * 保存开票相关的基础开票要素信息
     * 本次开票相关数据记录
     * @param payTaxKParam
     */
    public void setPayTaxK(PayTaxK payTaxKParam) {
        // Keeps the invoice data in memory only, so it is lost when the process ends.
        this.payTaxK = payTaxKParam;
    }

    public PayTaxK getPayTaxK() {
        return payTaxK;
    }
}
