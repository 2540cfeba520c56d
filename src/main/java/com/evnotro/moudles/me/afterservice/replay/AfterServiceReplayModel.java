/*
 * Model for the reply screen; it adds no members to BaseModel.
 */
package com.evnotro.moudles.me.afterservice.replay;

import com.evnotro.base.BaseModel;

public class AfterServiceReplayModel extends BaseModel {

}
