/*
 * Empty model for the message settings screen; it inherits BaseModel unchanged.
 */
package com.evnotro.moudles.me.setting.message;

import com.evnotro.base.BaseModel;

public class MsgSettingModel extends BaseModel {

}
