/*
 * Empty model for the header screen that adds nothing to BaseModel.
 */
package com.evnotro.moudles.charge.fapiao2.center.fragment.taitou;

import com.evnotro.base.BaseModel;

public class FaPiaoTaitouModel extends BaseModel {

}
