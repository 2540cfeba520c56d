/*
 * Model for the top-up screen; adds nothing to BaseModel.
 */
package com.evnotro.moudles.main.charge;

import com.evnotro.base.BaseModel;

/**
 * Description 充值界面Model
 */
public class ChargeModel extends BaseModel {

    public ChargeModel() {
    }
}
