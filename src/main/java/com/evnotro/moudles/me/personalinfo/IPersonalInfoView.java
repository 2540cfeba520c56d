package com.evnotro.moudles.me.personalinfo;

import com.evnotro.base.IBaseView;

/**
 * 个人信息view
 */
public interface IPersonalInfoView extends IBaseView {
}
