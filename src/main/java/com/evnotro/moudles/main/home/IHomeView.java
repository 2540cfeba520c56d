package com.evnotro.moudles.main.home;

import com.evnotro.base.IBaseView;
import com.evnotro.moudles.charge.fapiao.dto.PayTaxK;
import com.evnotro.moudles.charge.selectmoney.bean.ChargeAllStateDTO;
import com.evnotro.moudles.device.bean.DeviceAlarmDTO;
import com.evnotro.moudles.main.home.bean.BannerDTO;
import com.evnotro.moudles.main.home.bean.WaterUseAndBalance;
import com.evnotro.moudles.main.home.bean.WenJuanIconDTO;
import com.evnotro.moudles.services.waterandlife.bean.WaterAndLifeDTO;

import java.util.List;

/**
 * Callbacks of the home page. The home requests run as a chain: articles, then the survey icon,
 * then the invoice switch, then the charge state, then devices and balances, so each success (and
 * some failures) starts the next request.
 */
public interface IHomeView extends IBaseView {

    /**
     * One page of news; maxNum is how many rows the home page shows before "more".
     */
    void getArticleListSucess(List<WaterAndLifeDTO> waterAndLifeDTOList, int maxNum);

    void getArticleListFail();

    /**
     * Second step of the home chain, after the articles.
     */
    void getWenJuanIconSuccess(WenJuanIconDTO wenJuanIconDTO);

    /**
     * Third step: the invoice switch. The charge state is requested after it.
     */
    void getPayTaxSucess(PayTaxK value);

    /**
     * Fourth step; devices and balances are requested after it.
     */
    void getChargeAllStateSucess(ChargeAllStateDTO chargeAllStateDTO);

    void getChargeAllStateFail();

    /**
     * The list itself is in Constants.deviceAndCounts.
     */
    void getDeviceAndAcoutSuccess();

    /**
     * Called whatever the outcome, once Constants.xiaoqus is settled.
     */
    void getXiaoqusFinished();

    void getDeviceAlarmsSucess(List<DeviceAlarmDTO> deviceAlarmDTOList);

    void getBannersSucess(List<BannerDTO> bannerDTOList);

    void getBannersFail();

    /**
     * Values are number strings, so parse or format them rather than using them as numbers.
     */
    void getWaterUseAndBalanceSuccess(WaterUseAndBalance waterUseAndBalance);

    void topDeviceSuccess();
}
