/*
 * View contract that also receives the parsed join-us data from the presenter.
 */
package com.evnotro.moudles.main.service;

import com.evnotro.base.IBaseView;
import com.evnotro.moudles.main.service.bean.JoinUs;

public interface IServiceView extends IBaseView {

    void getJoinUsSuccess(JoinUs joinUs);
}
