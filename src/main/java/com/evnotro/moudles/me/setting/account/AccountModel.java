/*
 * Account model that adds no members to BaseModel.
 */
package com.evnotro.moudles.me.setting.account;

import com.evnotro.base.BaseModel;

public class AccountModel extends BaseModel {
}
