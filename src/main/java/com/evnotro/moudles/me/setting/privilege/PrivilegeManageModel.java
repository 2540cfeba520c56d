/*
 * Model for the permission screen; its behaviour comes from BaseModel.
 */
package com.evnotro.moudles.me.setting.privilege;

import com.evnotro.base.BaseModel;

public class PrivilegeManageModel extends BaseModel {

}
