/*
 * Adds nothing to IBaseView; the feedback activity implements it for its presenter.
 */
package com.evnotro.moudles.services.advicefeedback;

import com.evnotro.base.IBaseView;

public interface IAdviceFeedbackView extends IBaseView {

}
