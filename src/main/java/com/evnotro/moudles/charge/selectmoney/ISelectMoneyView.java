/*
 * Callback contract the presenter uses to deliver the results of the charge-amount screen's
 * requests to the view. These cover balance lookups, wallet payment, WeChat and Alipay order
 * creation, coupon checks and lists, amount options, the pricing scheme, feature switches and
 * bonus lists. Most requests have a paired success and failure method.
 */
package com.evnotro.moudles.charge.selectmoney;

import com.evnotro.base.IBaseView;
import com.evnotro.common.bean.coupon.UserCouponDTO;
import com.evnotro.moudles.charge.selectmoney.bean.ChargeAllStateDTO;
import com.evnotro.moudles.charge.selectmoney.bean.ChargeSendCoupon;
import com.evnotro.moudles.charge.selectmoney.bean.ChargeSendGift;
import com.evnotro.moudles.charge.selectmoney.bean.ChargeSendWaterfee;
import com.evnotro.moudles.charge.selectmoney.bean.ChargingSchemeDTO;

import java.math.BigDecimal;
import java.util.List;

/**
 * ISelectMoneyView
 * View 接口
 *
 */
public interface ISelectMoneyView extends IBaseView {
    /**
     * 钱包支付失败回调
     */
    void walletPayFail() ;
    void walletPayFail2() ;
    /**
     * 服务器获取错误返回
     */
    void getYueFail();
    void getYueSuccess(String yue);
    /**
     * 服务器获取公钥返回
     */
    void getPubKey();
    //订单状态
    void getOrderSateSuccess(String state);
    //wallet is ok
    void walletPaySuccess(String orderId);

    /**
     * The order payload is typed as Object, so the view must cast it to whatever form the payment
     * call expects.
     */
    void wxOrderSuccess(Object orderInfo);

    void alipayOrderSuccess(Object orderInfo);


    void walletPaySuccess2(String orderId);

    /**
     * Coupon value arrives as BigDecimal, which keeps money amounts free of binary floating-point
     * rounding.
     */
    void couponCheckSuccess(BigDecimal couponPrice);
    void getCouponListSuccess(List<UserCouponDTO> couponList);
    void getCouponListNull();

    void getChargeMoneySucess(int[] datas, int[] sendDatas);
    void getChargeMoneyFail();
    void getChargingSchemeSuccess(ChargingSchemeDTO dto);
    void getChargingSchemeFail();
    void getChargeAllStateSucess(ChargeAllStateDTO dto);
    void getChargeAllStateFail();

    /**
     * 赠送
     * @param chargeWaters
     */
    void getActivityWaterListSuccess(List<ChargeSendWaterfee> chargeWaters);
    void getActivityCouponListSuccess(List<ChargeSendCoupon> chargeCoupons);
    void getActivityGiftListSuccess(List<ChargeSendGift> chargeGifts);
}
