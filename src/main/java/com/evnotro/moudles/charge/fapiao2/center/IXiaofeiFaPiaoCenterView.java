/*
 * Declares nothing beyond IBaseView; XiaofeiFaPiaoCenterActivity implements it.
 */
package com.evnotro.moudles.charge.fapiao2.center;

import com.evnotro.base.IBaseView;

public interface IXiaofeiFaPiaoCenterView extends IBaseView {

}
