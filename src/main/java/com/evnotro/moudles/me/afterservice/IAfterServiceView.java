/*
 * View contract adding getHotLineSuccess, which AfterServicePresent calls once Constants.kefuPhone
 * holds a phone.
 */
package com.evnotro.moudles.me.afterservice;

import com.evnotro.base.IBaseView;

public interface IAfterServiceView extends IBaseView {

    public void getHotLineSuccess();
}
