/*
 * Callbacks for receiving a parsed UserTaxHead and for hearing that a submit succeeded.
 */
package com.evnotro.moudles.charge.fapiao2.center.fragment.taitou;

import com.evnotro.base.IBaseView;
import com.evnotro.moudles.charge.fapiao.taitou.dto.UserTaxHead;

public interface IFaPiaoTaitouView extends IBaseView {
    void getUsrTaxHeadSuccess(UserTaxHead userTaxHead);
    void submitTaitouSuccess();
}
