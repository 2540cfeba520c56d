/*
 * Declares BindPhoneModel, an empty subclass of BaseModel with no members of its own.
 */
package com.evnotro.moudles.me.bind;

import com.evnotro.base.BaseModel;

public class BindPhoneModel extends BaseModel {
}
