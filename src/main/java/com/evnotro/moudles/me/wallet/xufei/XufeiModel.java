/*
 * Model for the auto-renewal screen; adds nothing to BaseModel.
 */
package com.evnotro.moudles.me.wallet.xufei;

import com.evnotro.base.BaseModel;

public class XufeiModel extends BaseModel {

}
