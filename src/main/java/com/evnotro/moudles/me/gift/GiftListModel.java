/*
 * Model for the gift list, adding nothing to BaseModel. GiftListPresent uses its inherited
 * phone-number lookup.
 */
package com.evnotro.moudles.me.gift;

import com.evnotro.base.BaseModel;

public class GiftListModel extends BaseModel {

}
