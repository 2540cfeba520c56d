/*
 * Service screen model that adds nothing to BaseModel, whose HTTP and preference helpers the
 * presenter calls.
 */
package com.evnotro.moudles.main.service;

import com.evnotro.base.BaseModel;

public class ServiceModel extends BaseModel {
}
