/*
 * View contract its presenter calls back into: search results or a cleared result, cancel/delete
 * completion, WeChat and Alipay order creation, and polled order state.
 */
package com.evnotro.moudles.charge.payhistory.searchview;

import com.evnotro.base.IBaseView;
import com.evnotro.moudles.charge.payutil.bean.PayLog;

import java.util.List;

public interface ISearchView extends IBaseView {
    void getOrdersSucess(List<PayLog> payLogs);
    void clearAllViews();
    void cancelOrDeleteOrderSuccess();
    void wxOrderSuccess(Object object);
    void alipayOrderSuccess(Object object);
    void getOrderSateSuccess(String tradeState);
}
