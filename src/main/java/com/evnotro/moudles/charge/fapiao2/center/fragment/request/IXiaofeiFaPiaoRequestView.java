/*
 * Callbacks through which the presenter reports the filtered month list, an empty result, or a
 * successful invoice request to the view.
 */
package com.evnotro.moudles.charge.fapiao2.center.fragment.request;

import com.evnotro.base.IBaseView;
import com.evnotro.moudles.charge.fapiao2.center.fragment.request.bean.MonthTaxHistory;

import java.util.List;

public interface IXiaofeiFaPiaoRequestView extends IBaseView {

    void getMonthsStatusSucess(List<MonthTaxHistory> alarmInforecordList);

    void getMonthsStatusNull();

    void kaipiaoSucess();
}
