/*
 * Contract for the notification screen, which receives either a non-empty message list or an
 * empty-result signal.
 */
package com.evnotro.moudles.main.notify;

import com.evnotro.base.IBaseView;
import com.evnotro.moudles.main.notify.bean.SysMsgDetailDTO;

import java.util.List;

public interface INotifyView extends IBaseView {

    void getNotifySystemSucess(List<SysMsgDetailDTO> goodsList);

    void getNotifySystemNull();

}
