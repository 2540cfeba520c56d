/*
 * Maps each backend operation of the app to a description and a relative path, and builds the full
 * request address on demand. Each constant stores only its path. getUrl asks ClientLoadBalanceUtil
 * for a server base each time it runs and joins that base to the stored path, so the server is
 * chosen when the URL is requested rather than fixed in the constant. Callers refer to an endpoint
 * by constant and take the address from getUrl.
 */
package com.evnotro.common.enums;

import com.evnotro.common.utils.ClientLoadBalanceUtil;

/**
 * 接口URL枚举
 *
 */
public enum  URLEnum  {

	//---------- 用户信息处理 ---------

	register("用户注册", "user/appuser/register"),
	login("用户登录", "user/appuser/login"),
	sendVerificationCode("发送验证码", "user/appuser/sendVerificationCode"),
	updateImg("用户上传头像","user/appuser/updateImg"),
	updateNickName("用户修改昵称","user/appuser/updateNickName"),
	updatePassword("用户修改密码", "user/appuser/updatePassword"),
	getUserInfo("获取用户信息", "user/appuser/getUserInfo"),
	/**
	 * The path ends in "delete", not "cancelAccount", so a path cannot be derived from a
	 * constant's name; read the string here instead.
	 */
	cancelAccount("注销账号", "user/appuser/delete"),

	/**
	 * Third-party login routes sit under usercenter/third-login, not the user/appuser prefix used
	 * above; getUrl joins both to the same server base.
	 */
	wxlogin("微信用户登录", "usercenter/third-login/login"),
	wxregister("微信用户绑定手机号", "usercenter/third-login/bindUsername"),

	afterServiceSave("售后服务信息保存", "user/user-after-service/save"),
	getAnswerList("获取客服回复记录", "/user/user-after-service/getAnswerList"),




	//---------- 水费充值 ---------

	getDevicesAccount("获取设备列表和余额", "usercenter/user-charge/getDevicesAccount"),
	/**
	 * Order endpoints come in pairs: a plain path and one under pay/v1/. Each version is a
	 * separate constant, so switching version means switching constant, e.g. alipayOrder versus
	 * alipayOrder2.
	 */
	alipayOrder("用户水费充值支付宝支付下单", "usercenter/user-charge/pay/alipayOrder"),
	alipayOrder2("用户水费充值支付宝支付下单V1", "usercenter/user-charge/pay/v1/alipayOrder"),
	wxOrder("用户水费充值微信支付下单", "usercenter/user-charge/pay/wxOrder"),
	wxOrder2("用户水费充值微信支付下单V1", "usercenter/user-charge/pay/v1/wxOrder"),
	getOrderState("用户获取订单支付状态", "usercenter/user-charge/pay/getOrderState"),
	deleteOrder("用户删除订单", "usercenter/user-charge/pay/deleteOrder"),
	cancelOrder("用户取消订单支付", "usercenter/user-charge/pay/cancelOrder"),
	getOrders("用户获取水费充值订单信息列表", "usercenter/user-charge/pay/getOrders"),
	/**
	 * The digit on the constant name is one higher than the version in the path: getOrders2 maps
	 * to getOrdersV1 and getOrders3 maps to getOrdersV2.
	 */
	getOrders2("用户获取水费充值订单信息列表v1", "usercenter/user-charge/pay/getOrdersV1"),
	getOrders3("用户获取水费充值订单信息列表v2", "usercenter/user-charge/pay/getOrdersV2"),
	getOrdersLikely("用户模糊查询水费充值订单信息列表", "usercenter/user-charge/pay/queryOrders"),
	getWaterChargingScheme("查询水表计费方案", "usercenter/charging-scheme/getWaterChargingScheme"),





	/**
	 * Each constant here copies one above, with "Jiami" added to its name and to the last path
	 * segment. For example, alipayOrder2Jiami maps to
	 * usercenter/user-charge/pay/v1/alipayOrderJiami. The description matches its partner's, so
	 * only the constant and path tell the pair apart.
	 */
	alipayOrderJiami("用户水费充值支付宝支付下单", "usercenter/user-charge/pay/alipayOrderJiami"),
	alipayOrder2Jiami("用户水费充值支付宝支付下单V1", "usercenter/user-charge/pay/v1/alipayOrderJiami"),
	wxOrderJiami("用户水费充值微信支付下单", "usercenter/user-charge/pay/wxOrderJiami"),
	wxOrder2Jiami("用户水费充值微信支付下单V1", "usercenter/user-charge/pay/v1/wxOrderJiami"),
	getOrders3Jiami("用户获取水费充值订单信息列表v2", "usercenter/user-charge/pay/getOrdersV2Jiami"),

    //---------- 系统消息 ---------
	getSysMsg("获取系统消息", "usercenter/sys-msg/getSysMsg"),
	/**
	 * The description is the same as getSysMsg's, but the path differs; descriptions are not
	 * unique and cannot identify an endpoint.
	 */
	getSysMsgPage("获取系统消息", "usercenter/sys-msg/getSysMsgPage"),
	delSysMsg("删除系统消息", "usercenter/sys-msg/delSysMsg"),
	getNotReadMsgNum("获取未读消息数量", "usercenter/sys-msg/notViewNum"),

    //---------- 用水费记录 ---------
	getOneYearWaterUseHistoryData("获取一年的月统计数据", "usercenter/device-water-use-history/getOneYearWaterUseHistoryData"),
	getOneMonthWaterUseHistoryData("获取一个月日统计数据", "usercenter/device-water-use-history/getOneMonthWaterUseHistoryData"),
	getOneMonthWaterUseHistoryDataDetail("获取一个月日统计数据详细信息", "usercenter/device-water-use-history/getOneMonthWaterUseHistoryDataDetail"),
	getWaterUseAndBalance("获取用水量和余额", "usercenter/device-water-use-history/getWaterUseAndBalance"),
    getMonthPayoff("获取一个月的日扣费记录", "usercenter/device-water-use-history/getMonthPayoff"),
	/**
	 * Each of the three monthly deduction constants here points to a separate path
	 * (getMonthPayoff, getOneMonthPayoff, getOneMonthPayoffV1), so the choice of constant decides
	 * which server route is called.
	 */
	getMonthPayoffNew("获取一个月的日扣费记录-新", "usercenter/device-water-use-history/getOneMonthPayoff"),
    getOneMonthPayoffV1("获取一个月的日扣费记录-新V1", "/usercenter/device-water-use-history/getOneMonthPayoffV1"),
	//---------- 设备与用户绑定 ---------
	bind("绑定设备", "usercenter/device-and-users/bind"),
	unbind("解绑设备", "usercenter/device-and-users/unbind"),


	changeDeviceName("修改设备名称", "usercenter/device-and-users/changeDeviceName"),
	getBindDevices("获取绑定设备列表详细数据", "usercenter/device-and-users/getBindDevices"),

	totop("置顶设备", "usercenter/device-and-users/totop"),




	//---------- 版本更新 ---------
	getNewestVersion("获取安卓最新版本", "usercenter/android-version/getNewestVersion"),
	/**
	 * The grey-release variant is its own path next to getNewestVersion; a caller picks one of the
	 * two constants.
	 */
	getNewestVersionGrey("获取安卓最新版本,灰度更新", "/usercenter/android-version/getNewestVersionGrey"),





	//---------- 安装维修进度 ---------
	getInstallRepair("报装维修进度查询", "usercenter/install-repair/getInstallRepair"),


	//---------- 获取水质 ---------
	getDeviceWaterpurifierReport("获取水质报告记录", "usercenter/device-waterpurifier-report/getDeviceWaterpurifierReport"),
	
	getArticleList("获取文章列表", "usercenter/article/getArticle"),
	getArticleListPage("获取文章列表(分页)", "/usercenter/article/getArticlePage"),
	
	
	apply("报装维修申请", "usercenter/install-repair/apply"),
	
	//---------- 意见反馈、投诉举报 ---------
	feedback("意见反馈-投诉举报信息保存", "usercenter/feedback/save"),
	
	/**
	 * The customer-service routes all sit under usercenter/user-question and differ only in the
	 * last segment.
	 */
	userQuestionSave("客服服务-用户提问","usercenter/user-question/userQuestionSave"),
	userQuestionReplySave("客服服务-用户追问","usercenter/user-question/userQuestionReplySave"),
	getUserQuestion("客服服务-获取消息列表","usercenter/user-question/getUserQuestion"),
	
	getUserQuestionPage("客服服务-分页获取问题列表","usercenter/user-question/getUserQuestionPage"),
	getUserQuestionDetail("客服服务-获取问题详情","usercenter/user-question/getUserQuestionDetail"),
	
	deleteUserQuestion("客服服务-删除消息列表中的问题","usercenter/user-question/deleteUserQuestion"),
	withdrawMessage("客服服务-撤回一条消息","usercenter/user-question/withdrawMessage"),

	getJoinUsNetUrl("获取'加入我们'的链接及标题图片","/usercenter/join-us/getJoinUs"),
	getBanners("获取首页轮播图","usercenter/index-img/getIndexImg"),

	getDeviceWarn("查询设备预警消息", "usercenter/device-warn/getDeviceWarn"),

	getUserAgreement("获取用户协议", "usercenter/user-agreement/getUserAgreement"),

	getHotLines("获取客服热线", "usercenter/customer-service-hotline/getCustomerServiceHotline"),

	/**
	 * This constant and shareDevice both use the usercenter/user-push prefix; the constant name
	 * registerPushId does not appear in its path.
	 */
	registerPushId("设备绑定手机号", "usercenter/user-push/bindUserName"),

	shareDevice("设备分享", "usercenter/user-push/deviceShare"),

	changeStatus("推送记录状态更新", "usercenter/user-push-log/changeStatus"),

	pushResend("推送重新发送", "usercenter/user-push-log/pushResend"),
	

    //调查问卷系列

	getWenJuanIcon("调查问卷管理查询", "survey/admin/get"),
	/**
	 * Survey routes use the survey/ prefix instead of usercenter, while the coupon-state check a
	 * few constants below goes through usercenter/user-coupon.
	 */
	getSurveyList("获取调查问卷列表", "survey/getSurveyList"),

	getSurvey("获取调查问卷", "survey/getSurvey"),

    submitSurvey("提交调查问卷", "survey/reply/save2"),

    getSurveyState("查询是否抢到现金红包", "survey/cupon-history/state"),

    getSurveyCouponState("查询是否抢到优惠券", "usercenter/user-coupon/state"),

    getCouponList("充值界面获取用户优惠券", "usercenter/user-coupon/list"),

    couponPayCheck("校验用户优惠券", "usercenter/user-coupon/check"),

    getCouponListUserCenter("个人中心获取用户优惠券", "/usercenter/user-coupon/userCenterlist"),

    useCoupon("优惠券使用", "/usercenter/user-coupon/use"),

    getUserWaterfeePackgeList("获取名下水费包", "/usercenter/charge-send-waterfee/getUserWaterfeePackgeList"),

    getUserGiftList("获取名下礼品包", "/usercenter/user-receiving-address/list"),

    getJifen("获取用户积分", "user/appuser/getIntegral"),


    getWxInfo("获取用户积分", "usercenter/third-login/bindInfo"),

    unbindWx("解绑微信", "usercenter/third-login/unbindUsername"),

    getAvalableServerIps("获取可用服务器列表", "usercenter/client-load-balance/getNewestVersion"),

    //------------------------水费首充优惠------------------------

    getChargeMoney("获取充值金额", "/usercenter/charge-money/getChargeMoney"),

    getChargeAllState("获取充值优惠开关", "/usercenter/constant-item/getChargeAllState"),

    getXiaoqus("用户获取小区", "/usercenter/device-and-users/getXiaoqus"),

    getChargeAllState2("获取充值优惠开关2", "/usercenter/constant-item/getChargeAllState2"),

    getChargeCouponList("获取充值赠送优惠券列表", "/usercenter/charge-send-coupon/getChargeCouponList"),

    getWaterfeePackgeList("获取赠送水费包列表", "/usercenter/charge-send-waterfee/getWaterfeePackgeList"),

    getChargeGiftList("获取充值赠送礼品列表", "/usercenter/charge-send-gift/getChargeGiftList"),

    /**
     * This name and UserReceivingAddressSave start with an uppercase letter, and URLEnum.valueOf
     * is case-sensitive, so a lookup by name must match that exact case.
     */
    ChargeUserCouponSave("用户领取优惠券", "/usercenter/charge-send-coupon/ChargeUserCouponSave"),

    getWaterfeePackge("用户领取一个水费包", "/usercenter/charge-send-waterfee/getWaterfeePackge"),

    UserReceivingAddressSave("用户领取礼品", "/usercenter/user-receiving-address/UserReceivingAddressSave"),


    //------------------------灰度发布及发票开关------------------------

    getIsGrey("是否灰度发布用户", "/usercenter/grey-publish-user/isGreyPublishUser"),

    getPayTaxK("获取发票开关", "/usercenter/pay-tax-k/getPayTaxK"),

    //------------------------电子发票系列接口------------------------

    queryOrderFplx("获取订单最近一条开票流水号", "/usercenter/pay-tax-blue/queryOrderFplx"),

    /**
     * The first invoice flow uses pay-tax-blue for issuing and querying and pay-tax-red for refund
     * requests. The monthly invoice block below repeats the same operations, and those constants
     * carry a trailing 2.
     */
    getUserTaxHead("用户获取发票抬头", "/usercenter/user-tax-head/getUserTaxHead"),

    saveOrUpdateUserTaxHead("用户保存或修改发票抬头", "/usercenter/user-tax-head/saveOrUpdateUserTaxHead"),

    requestTax("开票申请", "/usercenter/pay-tax-blue/request"),

    queryStatusAndDataTax("开票状态和数据查询", "/usercenter/pay-tax-blue/queryStatusAndData"),

    reSendEmailTax("重发邮件", "/usercenter/pay-tax-blue/reSendEmail"),

    tuipiaoRequestTax("退票申请", "/usercenter/pay-tax-red/tuipiaoRequest"),

    delFailedRequestTax("删除开票失败的申请", "/usercenter/pay-tax-blue/delFailedRequest"),

    getFpqqlshTaxHead("根据开票流水号获取发票抬头信息", "/usercenter/pay-tax-blue/getFpqqlshTaxHead"),

    //------------------------新月结发票------------------------

    getMonthsKaipiaoRecord("获取用户开票记录", "/usercenter/months-tax/getMonthsKaipiaoRecord"),

    getMonthsStatus("获取设备可开票月份的开票状态（用于待开票时的选择控制和显示）", "/usercenter/month-tax-history/getMonthsStatus"),

    monthsTaxRequest("开票申请", "/usercenter/months-tax/request"),

    /**
     * The suffix 2 pairs this constant with queryStatusAndDataTax above. That one points to
     * pay-tax-blue; this one points to months-tax.
     */
    queryStatusAndDataTax2("开票状态和数据查询", "/usercenter/months-tax/queryStatusAndData"),

    reSendEmailTax2("重发邮件", "/usercenter/months-tax/reSendEmail"),

    tuipiaoRequestTax2("退票申请", "/usercenter/months-tax-red/tuipiaoRequest"),

    delFailedRequestTax2("删除开票失败的申请", "/usercenter/months-tax/delFailedRequest"),

    getFpqqlshTaxHead2("根据开票流水号获取发票抬头信息", "/usercenter/months-tax/getFpqqlshTaxHead"),

    /**
     * Both key routes sit under usercenter/rsaKeyPairGenerator and return whatever that service
     * provides; this enum only supplies the path.
     */
    getPublicKey("用户获取Rsa公钥", "/usercenter/rsaKeyPairGenerator/getPublicKey"),

    checkPublicKey("Rsa公钥校验", "/usercenter/rsaKeyPairGenerator/checkPublicKey"),

    //------------------------名下钱包------------------------


    quereyWalletAccount("用户查询钱包余额账户","usercenter/user-wallet/quereyWalletAccount"),

    /**
     * Wallet recharge mirrors the water-fee order pattern: a plain and a "Jiami" path for each
     * payment channel, all under usercenter/user-wallet/pay.
     */
    alipayOrderWallet("用户钱包-余额充值支付宝支付下单","usercenter/user-wallet/pay/alipayOrder"),
    wxOrderWallet("用户钱包-余额充值维系支付下单","usercenter/user-wallet/pay/wxOrder"),

    alipayOrderJiamiWallet("用户钱包-余额充值支付宝支付下单（加密）","usercenter/user-wallet/pay/alipayOrderJiami"),
    wxOrderJiamiWallet("用户钱包-余额充值维系支付下单（加密）","usercenter/user-wallet/pay/wxOrderJiami"),

    getOrderStateWallet("用户获取订单支付状态","usercenter/user-wallet/pay/getOrderState"),
    quereyWalletAccountHistory("用户查询账单（余额账户变更记录）","usercenter/user-wallet/quereyWalletAccountHistory"),

    quereyWalletAccountHistoryLatest("用户查询账单（余额账户变更记录）-最近1条","usercenter/user-wallet/quereyWalletAccountHistoryLatest"),
    deleteWalletAccountHistory("用户删除账单（余额账户变更记录）","usercenter/user-wallet/deleteWalletAccountHistory"),

    getOneDeviceKoufeiServiceInfo("获取一台水表自动续费开通信息","usercenter/user-wallet/koufei/getOneDeviceKoufeiServiceInfo"),
    openDeviceKoufeiService("开通一台水表自费扣费服务","usercenter/user-wallet/koufei/openDeviceKoufeiService"),
    closeDeviceKoufeiService("关闭一台水表自费扣费服务","usercenter/user-wallet/koufei/closeDeviceKoufeiService"),

    //------------------------余额首充优惠------------------------

    getUserWalletChargeXiaoquActivitys("用户获取小区余额充值优惠活动","usercenter/user-wallet-charge-xiaoqu-activity/getUserWalletChargeXiaoquActivitys"),
    isAllreadyJoinedActivity("校验用户有没有参加过活动","usercenter/user-wallet-charge-xiaoqu-activity/isAllreadyJoined"),
    getUserWalletChargeXiaoquActivityInviteCode("用户获取小区余额充值优惠活动邀请码","usercenter/user-wallet-charge-invite/getUserWalletChargeXiaoquActivityInviteCode"),
    queryUserWalletWatefees("用户查询水费包","usercenter/user-wallet/waterfee/queryUserWalletWatefees"),
    getUserWalletWatefees("用户领取水费包","usercenter/user-wallet/waterfee/getUserWalletWatefees"),
    bindUserWalletChargeActivityWatefee("用户使用水费包（绑定水表）","usercenter/user-wallet/waterfee/bindUserWalletChargeActivityWatefee"),

    /**
     * This constant has the same path as isAllreadyJoinedActivity, so both give an identical URL
     * from getUrl.
     */
    isAllreadyJoinedWalletChargeActivity("校验用户有没有参加过活动","usercenter/user-wallet-charge-xiaoqu-activity/isAllreadyJoined"),

    /**
     * The four wallet-pay constants cover every mix of plain or v1 path and plain or "Jiami"
     * segment, e.g. walletPayJiami2 maps to usercenter/user-charge-wallet/pay/v1/walletPayJiami.
     */
    walletPay("用户水费充值钱包支付","usercenter/user-charge-wallet/pay/walletPay"),
    walletPayJiami("用户水费充值钱包支付（加密）","usercenter/user-charge-wallet/pay/walletPayJiami"),
    walletPay2("用户水费充值钱包支付2(优惠券)","usercenter/user-charge-wallet/pay/v1/walletPay"),
    walletPayJiami2("用户水费充值钱包支付2（优惠券，加密）","usercenter/user-charge-wallet/pay/v1/walletPayJiami"),

    getXiaoquHaibao("获取小区活动海报","usercenter/constant-xiaoqu-activity-haibao/getHaibao"),
    /**
     * This semicolon closes the constant list. Java accepts the comma before it, so a new constant
     * can be added above without editing the previous line.
     */
    ;
    
    // 成员变量  
    private String name;  
    /**
     * Both fields are private and set only in the constructor, so each constant's description and
     * path stay fixed once the enum is loaded. The path may or may not begin with "/"; getUrl
     * handles both.
     */
    private String url;
    // 构造方法  
    private URLEnum(String name, String url) {  
        // Enum constructors run once per constant when the enum class initialises; the name
        // argument here is the description text, not the constant's identifier.
        this.name = name;
        this.url = url;
    }  
    
    /**
     * Builds an absolute address each time it is called; nothing is cached in the constant. The
     * result depends on whatever base the load-balance utility returns at that moment.
     */
    public String getUrl() {
    	String sIP = ClientLoadBalanceUtil.getOneAvalableServerIP();
        // Some paths start with "/" and most do not: base and path are joined with exactly one "/",
        // so "/usercenter/join-us/getJoinUs" does not give a double slash after a base ending in "/".
        return sIP.replaceAll("/+$", "") + "/" + url.replaceAll("^/+", "");
    }
}
