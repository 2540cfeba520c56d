/*
 * Adds nothing to BaseModel; GiftPresent uses its inherited helpers.
 */
package com.evnotro.moudles.charge.giftaddress;

import com.evnotro.base.BaseModel;

public class GiftModel extends BaseModel {

}
