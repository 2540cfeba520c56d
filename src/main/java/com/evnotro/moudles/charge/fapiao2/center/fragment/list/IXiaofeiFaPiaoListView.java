/*
 * Callbacks the presenter calls on the list screen: one for a non-empty page of records, one for
 * an empty or code-0 reply, and one for a successful status query.
 */
package com.evnotro.moudles.charge.fapiao2.center.fragment.list;

import com.evnotro.base.IBaseView;
import com.evnotro.moudles.charge.fapiao2.center.fragment.list.bean.MonthsTaxHistory;

import java.util.List;

public interface IXiaofeiFaPiaoListView extends IBaseView {

    void getXiaofeiFapiaoListSucess(List<MonthsTaxHistory> monthsTaxHistoryList);
    void getXiaofeiFapiaoListNull();
    void refreshStatusSuccess();

}
