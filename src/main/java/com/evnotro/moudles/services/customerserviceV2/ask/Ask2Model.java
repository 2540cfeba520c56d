/*
 * Model for the ask screen; adds nothing to BaseModel.
 */
package com.evnotro.moudles.services.customerserviceV2.ask;

import com.evnotro.base.BaseModel;

public class Ask2Model extends BaseModel {
}
