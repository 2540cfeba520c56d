/*
 * Callbacks for delivering parsed tax heads and status results, and for signalling that a tax
 * request, a failed-request deletion or a tuipiao succeeded.
 */
package com.evnotro.moudles.charge.fapiao2.detail;

import com.evnotro.base.IBaseView;
import com.evnotro.moudles.charge.fapiao.dto.FPSuccessVo;
import com.evnotro.moudles.charge.fapiao.dto.FpqqlshTaxHead;
import com.evnotro.moudles.charge.fapiao.taitou.dto.UserTaxHead;

public interface IXiaofeiFaPiaoView extends IBaseView {
    void getUsrTaxHeadSuccess(UserTaxHead userTaxHead);

    void getFpqqlshTaxHeadSuccess(FpqqlshTaxHead fpqqlshTaxHead);

    void requestTaxSuccess();

    void refreshStatusSuccess(FPSuccessVo fpSuccessVo);

    void deletedFailRequestSuccess();

    void tuipiaoSuccess();
}
