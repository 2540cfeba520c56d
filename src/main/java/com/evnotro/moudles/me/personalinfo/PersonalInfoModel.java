/*
 * Declares no members of its own; everything comes from BaseModel.
 */
package com.evnotro.moudles.me.personalinfo;

import com.evnotro.base.BaseModel;

public class PersonalInfoModel extends BaseModel {
}
