/*
 * Model for the customer-service screen, inheriting everything from BaseModel.
 */
package com.evnotro.moudles.services.customerservice;

import com.evnotro.base.BaseModel;

public class CustermerServiceModel extends BaseModel{
}
