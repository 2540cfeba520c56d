/*
 * Empty model; the presenter uses only what BaseModel provides, such as getPhoneNoFromSp.
 */
package com.evnotro.moudles.me.waterfee;

import com.evnotro.base.BaseModel;

public class WaterfeeListModel extends BaseModel {

}
