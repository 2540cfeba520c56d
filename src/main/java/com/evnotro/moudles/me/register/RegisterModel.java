/*
 * Registration model that adds nothing to BaseModel; the presenter sends requests through it.
 */
package com.evnotro.moudles.me.register;

import com.evnotro.base.BaseModel;

public class RegisterModel extends BaseModel {
}
