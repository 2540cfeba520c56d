/*
 * Adds nothing; the presenter relies on inherited helpers such as the phone lookup and the cached
 * POST.
 */
package com.evnotro.moudles.charge.fapiao.taitou;

import com.evnotro.base.BaseModel;

public class TaitouModel extends BaseModel {




}
