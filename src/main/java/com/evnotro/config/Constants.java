/*
 * Holds process-wide settings and mutable state reached through static fields: server base URLs,
 * SharedPreferences file names, feature switches, login and WeChat fields, payment choices and
 * lists cached between screens. Only isLoginExpire and isNetConnectOK are volatile, and loginlock
 * is a shared monitor for code that guards the expiry flag; the other fields carry no cross-thread
 * visibility guarantee. Values live until the process ends, and the charge-activity selection is
 * the one group with its own reset method.
 */
package com.evnotro.config;

import com.evnotro.moudles.charge.selectmoney.bean.ChargeSendCoupon;
import com.evnotro.moudles.charge.selectmoney.bean.ChargeSendGift;
import com.evnotro.moudles.charge.selectmoney.bean.ChargeSendWaterfee;
import com.evnotro.moudles.device.bean.DeviceAlarmDTO;
import com.evnotro.moudles.main.charge.bean.UserDeviceAccountUnionDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局常量与全局状态
 * 服务器地址、SharedPreferences文件名、开关、以及各页面共用的缓存数据
 */
public class Constants {

    /*=============================== 服务器地址(设置项) ===============================*/
    /**
     * 后台服务器地址；URLEnum直接拼接路径（有的路径以"/"开头，有的没有），所以以"/"结尾。
     */
    public static String SERVER_URL = "http://127.0.0.1:8080/";
    /**
     * 数据采集服务器地址；URLEnumCollect直接拼接路径。
     */
    public static String COLLECT_SERVER_URL = "http://127.0.0.1:8080/";
    /**
     * 客服聊天图片地址前缀，图片名拼接在后面
     */
    public static String ImgURL = "http://127.0.0.1:8080/";
    /**
     * 是否开启服务器自动发现（负载均衡）；关闭时一直使用SERVER_URL
     */
    public static boolean isOpenAutoFindServer = false;
    /**
     * 是否灰度版本（灰度版本需要校验用户权限）
     */
    public static boolean isGreyVersion = false;

    /*=============================== SharedPreferences文件名 ===============================*/
    //登录信息
    public static final String spLoginInfo = "loginInfo";
    //设备信息
    public static final String spDeviceInfo = "deviceInfo";
    //权限申请结果
    public static final String privilegeResult = "privilegeResult";
    //消息设置
    public static final String msg_set = "msg_set";
    //支付方式
    public static final String payWaySPName = "payWay";
    //崩溃重启时间
    public static final String reboot_time = "reboot_time";

    /*=============================== 消息设置 -1：无设置 1：打开 0：关闭 ===============================*/
    public static int isGuangboKOpen = -1;
    /**
     * Like isGuangboKOpen, each of these starts at -1 and stays there until something assigns 1 or
     * 0, so -1 must be read as a third state, not as off.
     */
    public static int isZixunKOpen = -1;
    public static int isDevWarnKOpen = -1;
    public static int isSysMsgKOpen = -1;
    public static int isOweTipOpen = -1;

    /*=============================== 登录 ===============================*/
    //登录过期标志
    public static volatile boolean isLoginExpire = false;
    //登录过期标志的锁
    public static final Object loginlock = new Object();
    //登录后的临时全局token
    public static String tempToken = "";
    //数据采集时覆盖一次的用户名
    public static String isNewUserName = null;
    //是否使用随机验证码
    public static boolean isSuijiVerifyCode = false;
    //是否允许验证码为0
    public static boolean isCanUseZeroForVerifyCode = false;

    /*=============================== 微信 ===============================*/
    public static String Wx_openID = "";
    /**
     * WxLogin.getWxUserInfo sets this and Wx_headUrl to empty text on each successful
     * authorization, alongside storing the code in Wx_openID.
     */
    public static String Wx_nickName = "";
    public static String Wx_headUrl = "";
    //是否可以显示微信分享结果提示
    public static boolean isCanShowWxShareMsg = false;
    //微信分享结果提示的显示次数
    public static int ShowWxShareMsgCount = 0;

    /*=============================== 网络 ===============================*/
    //网络是否连接正常
    public static volatile boolean isNetConnectOK = true;
    //postCache是否提交列表（请求体为listJsonStr）
    public static boolean isSubmitList = false;
    //获取设备列表时是否使用网络缓存
    public static boolean isGetDevListUseNetCache = true;
    //设备列表是否获取成功
    public static boolean getDeviceListSuccss = false;

    /*=============================== 异常、日志 ===============================*/
    //捕获异常后是否重启app
    public static boolean isCaughtExceptionRestartApp = false;
    //是否打印异常
    public static boolean isPrintExcep = true;
    //是否提示异常
    public static boolean isPrintExcepTip = true;
    //是否把异常写入SD卡
    public static boolean isPrintExcepToSDCARD = false;
    //崩溃日志保留天数
    public static int crashLogRestoreDays = 7;
    //是否打印数据采集日志
    public static boolean printCollectLog = false;

    /*=============================== 其他开关 ===============================*/
    //是否第一次启动
    public static boolean isFirstLaunch = false;
    //充值测试金额
    public static boolean isPayTest2 = false;
    //拍照是否使用FileProvider测试
    public static boolean isFileProviderTest = false;
    //客服问题是否提交成功
    public static boolean isSubmitQuestionSucess = false;
    //下拉刷新的样式 (PullRefreshLayout.STYLE_MATERIAL)
    public static int pullrefreshViewType = 0;

    /*=============================== 全局缓存数据 ===============================*/
    //客服电话
    public static String kefuPhone = "";
    //小区列表
    public static List<String> xiaoqus = null;
    //设备和余额列表
    public static List<UserDeviceAccountUnionDTO> deviceAndCounts = null;
    //设备预警列表
    public static ArrayList<DeviceAlarmDTO> deviceAlarms = null;
    //当前选中的水表名称
    public static String waterlistDevName = "";
    //是否获取所有用户的订单
    public static boolean getAllUsersOrder = false;
    //获取订单状态的次数
    public static int getOrderStateTime = 0;
    //数据采集时的付款方式名称
    public static String payTypeNameCollect = "";

    /*=============================== 支付 ===============================*/
    //RSA公钥（加密用）
    public static String rsaPubKey = "";
    //RSA公钥（校验用）
    public static String rsaPubKey_ = "";
    //选中的支付方式 1：钱包 2：支付宝 3：微信
    public static int selectedPayWay = 1;

    /*=============================== 充值活动选择 ===============================*/
    //是否选中了充值活动
    public static boolean isSelectedCharge = false;
    //选中的充值活动类型 1：优惠券 2：水费包 3：礼品
    public static int selectedChareType = 0;
    /**
     * One object per activity kind; nothing here keeps the others null when one is set, so code
     * picking one should follow selectedChareType.
     */
    public static ChargeSendCoupon selectedChargeSendCoupon = null;
    public static ChargeSendWaterfee selectedChargeSendWater = null;
    public static ChargeSendGift selectedChargeSendGift = null;

    /**
     * 清除选中的充值活动
     */
    public static void clearSelectedCharge() {
        // Resets the flag, the type and all three selections together, so a later screen cannot
        // pair a new type with an object chosen earlier.
        isSelectedCharge = false;
        // 0 lies outside the 1 to 3 type codes and equals the initial value, meaning nothing is
        // selected.
        selectedChareType = 0;
        selectedChargeSendCoupon = null;
        selectedChargeSendWater = null;
        // After this call isSelectedCharge is false and every selection is null, the same state as
        // at process start.
        selectedChargeSendGift = null;
    }
}
