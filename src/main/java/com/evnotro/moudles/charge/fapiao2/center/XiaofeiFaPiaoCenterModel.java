package com.evnotro.moudles.charge.fapiao2.center;

import com.evnotro.base.BaseModel;

/**
 * No model logic of its own; the presenter relies on what BaseModel provides.
 */
public class XiaofeiFaPiaoCenterModel extends BaseModel {


}
