/*
 * Adds nothing to IBaseView; GiftPresent reaches the page through it.
 */
package com.evnotro.moudles.charge.giftaddress;

import com.evnotro.base.IBaseView;

public interface IGiftView extends IBaseView {

}
