/*
 * Callback interface with two long-click hooks: one gets an object and position, one only the
 * object.
 */
package com.evnotro.moudles.services.customerserviceV2.lisener;

public interface OnLongclickDelQuestionLisener {

    void longClickMsg(Object o, int position);

    void longClickMsgSimple(Object o);
}
