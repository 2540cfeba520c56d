/*
 * Adds no members, so the login model's behaviour all comes from BaseModel.
 */
package com.evnotro.moudles.me.login;

import com.evnotro.base.BaseModel;

public class LoginModel extends BaseModel {

}
