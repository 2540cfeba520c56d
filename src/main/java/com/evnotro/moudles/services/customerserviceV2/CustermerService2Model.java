package com.evnotro.moudles.services.customerserviceV2;

import com.evnotro.base.BaseModel;

/**
 * Adds nothing to BaseModel; the presenter uses its stored phone number and httpPostCache.
 */
public class CustermerService2Model extends BaseModel {
}
