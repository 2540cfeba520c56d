/*
 * Describes the phone-binding screen, adding a callback that receives the parsed protocol list.
 */
package com.evnotro.moudles.me.bind;

import com.evnotro.base.IBaseView;
import com.evnotro.moudles.me.register.bean.ProtocolDTO;

import java.util.List;

public interface IBindPhoneView extends IBaseView {
    void getProcotoSuccess(List<ProtocolDTO> list);
}
