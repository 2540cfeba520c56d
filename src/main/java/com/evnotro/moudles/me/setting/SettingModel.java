/*
 * Settings model that adds nothing to BaseModel, whose phone-number lookup and HTTP helpers the
 * presenter uses.
 */
package com.evnotro.moudles.me.setting;

import com.evnotro.base.BaseModel;

public class SettingModel extends BaseModel {
}
