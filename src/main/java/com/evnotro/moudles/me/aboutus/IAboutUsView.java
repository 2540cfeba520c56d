/*
 * Callbacks through which AboutUsPresent returns the agreement list and the hotline text to the
 * screen.
 */
package com.evnotro.moudles.me.aboutus;

import com.evnotro.base.IBaseView;
import com.evnotro.moudles.me.register.bean.ProtocolDTO;

import java.util.List;

public interface IAboutUsView extends IBaseView{

    void getProcotoSuccess(List<ProtocolDTO> service_protocol);

    void getHotLineSuccess(String data);
}
