package com.evnotro.moudles.main.home;

import com.evnotro.base.BaseModel;

/**
 * Holds no members of its own; HomePresent's requests and the stored phone number come from
 * BaseModel.
 */
public class HomeModel extends BaseModel {

}
