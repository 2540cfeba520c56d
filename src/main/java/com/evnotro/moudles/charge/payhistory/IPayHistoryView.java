/*
 * Callbacks a payment history view implements on top of IBaseView, where the order results arrive
 * as untyped Object, the order status as a String, and loaded orders as a PayLog list.
 */
package com.evnotro.moudles.charge.payhistory;

import com.evnotro.base.IBaseView;
import com.evnotro.moudles.charge.payutil.bean.PayLog;

import java.util.List;

public interface IPayHistoryView extends IBaseView {
    // 微信下单成功
    void wxOrderSuccess(Object wxOrder);

    // 支付宝下单成功
    void alipayOrderSuccess(Object alipayOrder);

    // 设置初始费用
    void setTotalMoney(Double totalMoney);

    // 清除所有视图
    void clearAllViews();

    // 获取支付状态
    void getOrderSateSuccess(String payLog);

    // 取消或者删除订单成功
    void cancelOrDeleteOrderSuccess();

    // 获取公钥
    void getPubKey();

    //加载订单成功
    void getOrdersSucess(List<PayLog> orders);

}
