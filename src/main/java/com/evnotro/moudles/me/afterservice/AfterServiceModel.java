package com.evnotro.moudles.me.afterservice;

import com.evnotro.base.BaseModel;

/**
 * Holds no members of its own; AfterServicePresent's requests and the stored phone number come
 * from BaseModel.
 */
public class AfterServiceModel extends BaseModel {

}
