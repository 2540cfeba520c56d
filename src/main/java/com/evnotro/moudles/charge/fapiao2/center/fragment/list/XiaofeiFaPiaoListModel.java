/*
 * Adds nothing to BaseModel, whose network and phone-number methods the presenter uses.
 */
package com.evnotro.moudles.charge.fapiao2.center.fragment.list;

import com.evnotro.base.BaseModel;

public class XiaofeiFaPiaoListModel extends BaseModel {
    public XiaofeiFaPiaoListModel() {
        super();
    }
}
