package com.evnotro.wallet;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evnotro.AppTest;
import com.evnotro.R;
import com.evnotro.moudles.main.MainActivity;
import com.evnotro.moudles.main.me.MeFragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/** What the wallet and benefits tests do on the screens: the Me tab's entries, list rows, dialogs, pickers. */
abstract class WalletScreens extends AppTest {
    /** Logs in as the seed user, opens the Me tab and taps one of its entries. */
    <T extends Activity> T fromMe(int entry, Class<T> cls) {
        return fromMe(PHONE, PASSWORD, entry, cls);
    }

    <T extends Activity> T fromMe(String phone, String password, int entry, Class<T> cls) {
        MainActivity main = loginAs(phone, password);
        view(main, R.id.me_tab).performClick(); // a tab button: checked, with no click listener of its own
        settle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) {
                f.getView().findViewById(entry).performClick();
                return next(main, cls);
            }
        }
        throw new AssertionError("no Me tab");
    }

    /** The app drops a second tap within 2 s (of the wall clock) on one screen (isFastClick): let them pass. */
    static void later() {
        try {
            Thread.sleep(2100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        settle();
    }

    /** Checks a radio button (it has no click listener of its own: performClick answers false). */
    static void check(Activity a, int radio) {
        view(a, radio).performClick();
        settle();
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

    static boolean shown(Activity a, int id) {
        return view(a, id).getVisibility() == View.VISIBLE;
    }

    /** The shown dialog fragment of the class. */
    static <F extends Fragment> F dialog(FragmentActivity a, Class<F> cls) {
        settle();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** Picks the entry of the NiceSpinner's drop-down list. */
    static void choose(Activity a, int spinner, int position) {
        view(a, spinner).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = find(popup.getContentView(), ListView.class);
        list.performItemClick(list, position, position);
        settle();
    }

    static <V extends View> V find(View v, Class<V> cls) {
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                V found = find(g.getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Chooses the month in the time picker the screen has just opened. */
    static void pickMonth(int year, int month) {
        DatePickerDialog picker = null;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof DatePickerDialog && d.isShowing()) {
                picker = (DatePickerDialog) d;
            }
        }
        assertNotNull("no time picker", picker);
        picker.getDatePicker().updateDate(year, month - 1, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** The server's row of the table with the id. */
    JsonObject row(String table, String id) {
        for (JsonElement e : server.store().table(table)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
