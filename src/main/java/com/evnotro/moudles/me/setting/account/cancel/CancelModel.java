/*
 * Empty model; CancelPresent uses only what BaseModel provides.
 */
package com.evnotro.moudles.me.setting.account.cancel;

import com.evnotro.base.BaseModel;

public class CancelModel extends BaseModel {
}
