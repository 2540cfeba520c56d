/*
 * Callback ChargePresent uses to hand the parsed device-account list to the screen, on top of
 * IBaseView.
 */
package com.evnotro.moudles.main.charge;

import com.evnotro.base.IBaseView;
import com.evnotro.moudles.main.charge.bean.UserDeviceAccountUnionDTO;

import java.util.List;

/**
 * Description:列表展示界面的view
 */

public interface IChargeView extends IBaseView {
    void getDeviceAccoutsSucess(List<UserDeviceAccountUnionDTO> datas);
}
