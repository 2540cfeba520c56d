/*
 * Callbacks through which the wallet top-up presenter returns order, status and key-refresh
 * results to its screen.
 */
package com.evnotro.moudles.me.wallet.yue.pay;

import com.evnotro.base.IBaseView;

public interface IWalletPayView extends IBaseView {

    void wxOrderSuccess(Object obj);

    void alipayOrderSuccess(Object obj);

    void getOrderSateSuccess(String orderState);

    void getPubKey();
}
