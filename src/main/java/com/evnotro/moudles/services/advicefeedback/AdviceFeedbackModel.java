/*
 * Empty BaseModel subclass; the presenter uses only its inherited helpers.
 */
package com.evnotro.moudles.services.advicefeedback;

import com.evnotro.base.BaseModel;

public class AdviceFeedbackModel extends BaseModel {

    public AdviceFeedbackModel() {
        super();
    }

}
