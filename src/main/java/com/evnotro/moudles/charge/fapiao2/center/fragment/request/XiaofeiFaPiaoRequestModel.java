/*
 * Empty model; the presenter uses only methods inherited from BaseModel.
 */
package com.evnotro.moudles.charge.fapiao2.center.fragment.request;

import com.evnotro.base.BaseModel;

public class XiaofeiFaPiaoRequestModel extends BaseModel {

}
