/*
 * Adds nothing to IBaseView; AskActivity implements it as its view type.
 */
package com.evnotro.moudles.services.customerservice.ask;

import com.evnotro.base.IBaseView;

public interface IAskView extends IBaseView {

}
