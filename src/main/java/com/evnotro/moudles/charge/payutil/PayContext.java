/*
 * Holds one payment strategy chosen by pay type and forwards every order call to it unchanged.
 * init must run first, because it asks StrategyFactory for the strategy; until then the field is
 * null, and any forwarding method would throw NullPointerException. Calling init again replaces
 * the strategy for later calls. These methods return nothing, and results arrive only through the
 * callback each caller supplies.
 */
package com.evnotro.moudles.charge.payutil;

import android.content.Context;

/**
 * 按支付类型委托给对应的支付策略
 */
public class PayContext {
    private IPayStrategy iPayStrategy;

    Context context;

    /**
     * Reflection exceptions from StrategyFactory.create reach the caller. In that case context has
     * already been updated, while iPayStrategy keeps its previous value.
     */
    public void init(Context context, int payType) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        this.context = context;
        iPayStrategy = StrategyFactory.getInstance().create(payType);
    }

    public void makeOrder(String userName, String serioNo, String productName, int price, IPayCommonCallback callback) {
        iPayStrategy.makeOrder(userName, serioNo, productName, price, callback);
    }

    /**
     * The two ints are passed by position, so chongzhiMoneyVir fills the interface's chongzhiMoney
     * slot and chongzhiMoney fills signDiscountFee; AliPay then sends them as originalFee and
     * chongzhiMoney.
     */
    public void makeOrder2(String userName, String serioNo, String deviceName, int chongzhiMoneyVir, int chongzhiMoney,
                           String userCouponId, IPayCommonCallback callback) {
        iPayStrategy.makeOrder2(userName, serioNo, deviceName, chongzhiMoneyVir,chongzhiMoney,userCouponId, callback);
    }

    public void getOrderState(String userName, String serioNo, String saleOrderNo, IPayCommonCallback callback) {
        iPayStrategy.getOrderState(userName, serioNo, saleOrderNo, callback);
    }

    public void cancelOrder(String userName, String serioNo, String orderNo, IPayCommonCallback callback) {
        iPayStrategy.cancelOrder(userName, serioNo, orderNo, callback);
    }

    public void deleteOrder(String userName, String serioNo, String orderNo, IPayCommonCallback callback) {
        iPayStrategy.deleteOrder(userName, serioNo, orderNo, callback);
    }

    public void getOrders(String userName, String serioNo, IPayCommonCallback callback) {
        iPayStrategy.getOrders(userName, serioNo, callback);
    }

    public void getOrders2(String userName, String serioNo, String startTime, String endTime, IPayCommonCallback callback) {
        iPayStrategy.getOrders2(userName, serioNo, startTime, endTime, callback);
    }

    public void getOrdersLikely(String userName, String serioNo, IPayCommonCallback callback) {
        iPayStrategy.getOrdersLikely(userName, serioNo, callback);
    }

    public void makeOrderWallet(String userName, int chongzhiMoney, IPayCommonCallback callback) {
        iPayStrategy.makeOrderWallet(userName, chongzhiMoney, callback);
    }

    public void getOrderStateWallet(String userName, String serioNo, IPayCommonCallback callback) {
        iPayStrategy.getOrderStateWallet(userName, serioNo, callback);
    }

}
