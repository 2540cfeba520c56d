/*
 * Adds nothing to BaseModel, whose phone lookup and HTTP posting AskPresent calls.
 */
package com.evnotro.moudles.services.customerservice.ask;

import com.evnotro.base.BaseModel;

public class AskModel extends BaseModel {
}
