/*
 * Model for the notification screen; it inherits everything from BaseModel.
 */
package com.evnotro.moudles.main.notify;

import com.evnotro.base.BaseModel;

public class NotifyModel extends BaseModel {

}
