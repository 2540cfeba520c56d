/*
 * View contract through which the presenter hands the parsed list of customer-service questions to
 * the screen.
 */
package com.evnotro.moudles.services.customerservice;

import com.evnotro.base.IBaseView;
import com.evnotro.moudles.services.customerservice.bean.CustermerServiceDTO;

import java.util.List;

/**
 * 客服服务的view层接口
 */

public interface ICustermerServiceView extends IBaseView {
    void getMessagesSucess(List<CustermerServiceDTO> custermerServiceDTOList);
}
