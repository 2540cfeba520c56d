/*
 * Adds nothing to BaseModel; the presenter's httpPostCache and getPhoneNoFromSp calls resolve
 * there.
 */
package com.evnotro.moudles.charge.fapiao2.detail;

import com.evnotro.base.BaseModel;

public class XiaofeiFaPiaoModel extends BaseModel {
}
