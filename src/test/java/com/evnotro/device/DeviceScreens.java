package com.evnotro.device;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evnotro.AppTest;
import com.evnotro.R;
import com.evnotro.common.custview.commondialog.ConfirmDialog;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the device and water-meter tests do on the screens: rows of a list, the confirm dialog, the month picker. */
abstract class DeviceScreens extends AppTest {
    static Intent intent(Class<?> cls, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int k = 0; k < extras.length; k += 2) {
            i.putExtra(extras[k], extras[k + 1]);
        }
        return i;
    }

    /** The app drops a second tap within 2 s (of the wall clock) on one screen (isFastClick): wait that out. */
    static void later() {
        long end = System.currentTimeMillis() + 2100;
        while (System.currentTimeMillis() < end) {
            settle();
        }
    }

    static int count(Activity a, int recycler) {
        RecyclerView rv = view(a, recycler);
        return rv.getAdapter().getItemCount();
    }

    /** The row view at the position (the list laid out on a phone-sized screen). */
    static View row(Activity a, int recycler, int position) {
        RecyclerView rv = view(a, recycler);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    /** Presses OK on the app's ConfirmDialog. */
    static void confirm(FragmentActivity a) {
        settle();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof ConfirmDialog) {
                f.getView().findViewById(R.id.confirm_dialog_ok).performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no confirm dialog");
    }

    /** Chooses the month in the time picker the screen has just opened. */
    static void pickMonth(int year, int month) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.getDatePicker().updateDate(year, month - 1, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }
}
