package com.bigkoo.pickerview.view;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

/**
 * Stand-in for com.contrarywind:Android-PickerView (not served by any registry here): only the members
 * this app calls. show() opens the platform DatePickerDialog at the set date (default: now); the
 * confirmed date goes to the listener. Fields the type leaves out are not picked: without the day the
 * date is the first of the chosen month; the time is always midnight.
 */
public class TimePickerView {
    private final TimePickerBuilder options;

    public TimePickerView(TimePickerBuilder options) {
        this.options = options;
    }

    public void show() {
        Calendar start = options.date != null ? options.date : Calendar.getInstance();
        final DatePickerDialog dialog = new DatePickerDialog(options.context, null,
                start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                DatePicker picker = dialog.getDatePicker();
                Calendar chosen = Calendar.getInstance();
                chosen.clear();
                // Unlike the library, hours, minutes and seconds are never picked; clear() leaves
                // midnight, whatever the type asks.
                chosen.set(options.type[0] ? picker.getYear() : start.get(Calendar.YEAR),
                        options.type[1] ? picker.getMonth() : 0,
                        options.type[2] ? picker.getDayOfMonth() : 1);
                options.listener.onTimeSelect(chosen.getTime(), dialog.getButton(DialogInterface.BUTTON_POSITIVE));
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
        dialog.show();
    }
}
