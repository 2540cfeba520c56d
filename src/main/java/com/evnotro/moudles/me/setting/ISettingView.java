/*
 * Callbacks through which the settings presenter hands results back to the screen: the protocol
 * list, and the outcome of the version check.
 */
package com.evnotro.moudles.me.setting;

import com.evnotro.base.IBaseView;
import com.evnotro.moudles.me.register.bean.ProtocolDTO;

import java.util.List;

public interface ISettingView extends IBaseView {

    void getProcotoSuccess(List<ProtocolDTO> protocols);

    void getNewVesionSuccess(String downloadPath, String version_short_name, String describe,Integer upWay);

    void getNewVesionSuccessButNotHasNewVersion();

}
