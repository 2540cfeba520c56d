/*
 * Empty model; the nickname presenter relies only on what BaseModel supplies.
 */
package com.evnotro.moudles.me.personalinfo.changenickname;

import com.evnotro.base.BaseModel;

public class ChangeNickNameModel extends BaseModel {
}
