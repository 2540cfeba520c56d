/*
 * Callbacks for the summary screen, grouped in success/fail or success/empty pairs for points,
 * coupons, water-fee packages and gifts. JifenCouponActivity uses each callback to update one
 * label and start the next query. The chain therefore continues only if the presenter calls one
 * member of each pair for every request.
 */
package com.evnotro.moudles.me.jifencoupon;

import com.evnotro.base.IBaseView;
import com.evnotro.common.bean.coupon.UserCouponDTO;
import com.evnotro.common.bean.gift.UserReceivingAddressDTO;
import com.evnotro.common.bean.waterfee.ChargeSendWaterfeeBindDeviceDTO;

import java.util.List;

public interface IJifenCouponView extends IBaseView {
    void getJifenSuccess(String integral);

    void getJifenFail();

    void getCouponListSuccess(List<UserCouponDTO> userCouponDTOList);

    void getCouponListNull();

    void getWaterfeeListSuccess(List<ChargeSendWaterfeeBindDeviceDTO> chargeSendWaterfeeBindDeviceDTOList);

    void getWaterfeeListNull();

    void getGiftListSuccess(List<UserReceivingAddressDTO> userReceivingAddressDTOList);

    void getGiftListNull();
}
