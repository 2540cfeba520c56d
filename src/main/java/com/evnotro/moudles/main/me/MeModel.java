/*
 * Model for the profile screen; it adds nothing, so MePresent uses only what BaseModel provides.
 */
package com.evnotro.moudles.main.me;

import com.evnotro.base.BaseModel;

public class MeModel extends BaseModel {

}
