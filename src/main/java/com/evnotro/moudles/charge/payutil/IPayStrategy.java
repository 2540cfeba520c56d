/*
 * Declares the payment operations a strategy provides: placing orders in two forms, querying,
 * cancelling, deleting and listing orders, and placing and querying wallet top-ups. No method
 * returns a value, so outcomes reach the caller only through the IPayCommonCallback argument.
 * PayContext forwards each call to whichever implementation StrategyFactory created. AliPay
 * overrides the three order-placing methods: makeOrder, makeOrder2 and makeOrderWallet.
 */
package com.evnotro.moudles.charge.payutil;

public interface IPayStrategy {

    /**
     * 下单
     */
    void makeOrder(String userName, String serioNo, String productName, int price, IPayCommonCallback callback);

    void makeOrder2(String userName, String serioNo, String deviceName, int chongzhiMoney, int signDiscountFee, String userCouponId,
                    IPayCommonCallback callback);

    /**
     * 查询订单状态
     */
    void getOrderState(String userName, String serioNo, String orderNo, IPayCommonCallback callback);

    void cancelOrder(String userName, String serioNo, String orderNo, IPayCommonCallback callback);

    void deleteOrder(String userName, String serioNo, String orderNo, IPayCommonCallback callback);

    /**
     * 获取订单列表
     */
    void getOrders(String userName, String serioNo, IPayCommonCallback callback);

    void getOrders2(String userName, String serioNo, String startTime, String endTime, IPayCommonCallback callback);

    void getOrdersLikely(String userName, String serioNo, IPayCommonCallback callback);

    /**
     * 钱包
     */
    void makeOrderWallet(String userName, int money, IPayCommonCallback callback);

    void getOrderStateWallet(String userName, String serioNo, IPayCommonCallback callback);
}
