package com.evnotro.moudles.charge.fapiao;

import com.evnotro.base.IBaseView;
import com.evnotro.moudles.charge.fapiao.dto.FPSuccessVo;
import com.evnotro.moudles.charge.fapiao.dto.FpqqlshTaxHead;
import com.evnotro.moudles.charge.fapiao.taitou.dto.UserTaxHead;

/**
 * Callbacks of one order's electronic invoice screen. They may arrive off the UI thread.
 */
public interface IFaPiaoView extends IBaseView {

    /**
     * The order's latest invoice request: its request number and state. An order with no request
     * yet arrives as an empty number with state "0" 待申请.
     */
    void getFpqqlshSuccess(String fpqqlsh, String statusCode, String status, String errMsg);

    /**
     * The header recorded on that request.
     */
    void getFpqqlshTaxHeadSuccess(FpqqlshTaxHead fpqqlshTaxHead);

    /**
     * The user's current saved header.
     */
    void getUsrTaxHeadSuccess(UserTaxHead usrTaxHead);

    /**
     * Called only for code 1, after the 开票申请成功 toast.
     */
    void requestTaxSuccess();

    /**
     * Issuing state and, once issued, the invoice data.
     */
    void refreshStatusSuccess(FPSuccessVo fpSuccessVo);

    /**
     * Called only when the red-letter (退票) request is accepted with code 1, after its toast.
     */
    void tuipiaoSuccess();

    /**
     * Called only after the server confirms the failed request was deleted (code 1).
     */
    void deletedFailRequestSuccess();
}
