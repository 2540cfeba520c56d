package com.evnotro.moudles.services.waterandlife;

import com.evnotro.base.BaseModel;

/**
 * <p>水与生活</p>
 */

public class WaterAndLifeModel extends BaseModel {

}
