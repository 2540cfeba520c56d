/*
 * Declares the view callback that receives the protocol list fetched for registration.
 */
package com.evnotro.moudles.me.register;

import com.evnotro.base.IBaseView;
import com.evnotro.moudles.me.register.bean.ProtocolDTO;

import java.util.List;

public interface IRegisterView extends IBaseView {
    void getProcotoSuccess(List<ProtocolDTO> list);
}
