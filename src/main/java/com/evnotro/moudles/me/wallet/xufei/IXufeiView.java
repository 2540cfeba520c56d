/*
 * Callbacks the presenter uses to give the screen a meter's deduction settings, report a failed
 * load, and confirm opening or closing.
 */
package com.evnotro.moudles.me.wallet.xufei;

import com.evnotro.base.IBaseView;
import com.evnotro.moudles.me.wallet.xufei.bean.ChargingPayoffWalletKoufeiDTO;

public interface IXufeiView extends IBaseView {

    void getOneDeviceKoufeiServiceInfoSuccess(ChargingPayoffWalletKoufeiDTO data);
    void getOneDeviceKoufeiServiceInfoFail();
    void openDeviceKoufeiServiceSuccess();
    void closeDeviceKoufeiServiceSuccess();

}
