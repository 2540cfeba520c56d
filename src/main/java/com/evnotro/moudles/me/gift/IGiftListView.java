/*
 * Callbacks GiftListPresent uses to deliver a non-empty gift list or to report that none is
 * available.
 */
package com.evnotro.moudles.me.gift;

import com.evnotro.base.IBaseView;
import com.evnotro.common.bean.gift.UserReceivingAddressDTO;

import java.util.List;

public interface IGiftListView extends IBaseView {
    void getGiftListSuccess(List<UserReceivingAddressDTO> userReceivingAddressDTOList);

    void getGiftListNull();
}
