package com.evnotro.moudles.charge.fapiao;

import com.evnotro.base.BaseModel;

/**
 * Holds no members of its own; FaPiaoPresent's requests and the stored phone number come from
 * BaseModel.
 */
public class FaPiaoModel extends BaseModel {

}
