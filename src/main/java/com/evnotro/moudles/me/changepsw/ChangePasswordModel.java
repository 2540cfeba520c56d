/*
 * Adds nothing to BaseModel; the presenter calls its inherited httpPostCache.
 */
package com.evnotro.moudles.me.changepsw;

import com.evnotro.base.BaseModel;

public class ChangePasswordModel extends BaseModel {
}
