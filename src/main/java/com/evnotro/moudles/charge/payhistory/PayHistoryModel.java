/*
 * Adds nothing to BaseModel, so all model behavior comes from the base class.
 */
package com.evnotro.moudles.charge.payhistory;

import com.evnotro.base.BaseModel;

public class PayHistoryModel extends BaseModel {
}
