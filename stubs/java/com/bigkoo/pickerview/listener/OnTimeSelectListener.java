package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/**
 * Stand-in for com.contrarywind:Android-PickerView (not served by any registry here): only the members
 * this app calls. Gets the confirmed date and the view that confirmed it.
 */
public interface OnTimeSelectListener {

    void onTimeSelect(Date date, View v);
}
