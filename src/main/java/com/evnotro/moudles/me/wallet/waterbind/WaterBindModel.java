/*
 * Adds nothing; the presenter calls its inherited getPhoneNoFromSp and httpPostCache.
 */
package com.evnotro.moudles.me.wallet.waterbind;

import com.evnotro.base.BaseModel;

public class WaterBindModel extends BaseModel {
}
