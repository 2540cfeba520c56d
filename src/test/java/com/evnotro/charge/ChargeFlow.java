package com.evnotro.charge;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.GridView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evnotro.AppTest;
import com.evnotro.R;
import com.evnotro.config.Constants;
import com.evnotro.moudles.charge.selectmoney.SelectMoneyActivity;
import com.evnotro.moudles.main.MainActivity;
import com.evnotro.moudles.main.charge.ChargeFragment;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The charge screens as a user reaches them: the charge tab, a meter's top-up screen, its sheets and dialogs. */
abstract class ChargeFlow extends AppTest {
    /** Opens the charge tab; its list of meters once loaded. */
    static RecyclerView chargeList(MainActivity main) {
        // openTab returns the charge fragment, whose view holds the meter list.
        RecyclerView list = openTab(main, R.id.charge_tab, ChargeFragment.class).requireView()
                .findViewById(R.id.device_recycler);
        // Meters load asynchronously, and an empty list would make every later row lookup fail.
        assertTrue("no meters listed", waitFor(() -> count(list) > 0));
        return list;
    }

    /** Taps "充值" on a meter's row; the top-up screen once its scheme, amounts, coupons and the key are in. */
    static SelectMoneyActivity topUp(MainActivity main, RecyclerView list, int row) {
        // performClick returns true only if a listener handled the tap, so this also checks that
        // the button is wired.
        assertTrue(row(list, row).findViewById(R.id.btn_charge).performClick());
        SelectMoneyActivity pay = next(main, SelectMoneyActivity.class);
        // Paying needs all three: the scheme text, the amount grid and the RSA key. A key still
        // empty at this point would leave later payment steps without it.
        assertTrue("top-up screen not loaded", waitFor(() -> text(pay.findViewById(R.id.charge_scedue)).contains("元")
                && ((GridView) pay.findViewById(R.id.money_chose_money)).getChildCount() > 0
                && !Constants.rsaPubKey_.isEmpty()));
        // Lets work queued by the loading run before the caller taps anything.
        settle();
        return pay;
    }

    /** Ticks the amount at the position of the amount grid. */
    static void chooseAmount(Activity pay, int position) {
        GridView grid = pay.findViewById(R.id.money_chose_money);
        // The tap goes to the checkbox inside the grid cell, not to the cell.
        grid.getChildAt(position).findViewById(R.id.money_pay_cb).performClick();
    }

    /** Taps the row of the bottom sheet (or bottom sheet dialog) shown last. */
    static void pickInSheet(int row) {
        // The sheet is whichever dialog was shown last, so it must be opened just before this
        // call.
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView rv = sheet.findViewById(R.id.dialog_bottomsheet_rv_lists);
        // Rows appear after layout. Waiting for more than `row` children keeps getChildAt(row)
        // from returning null.
        assertTrue("sheet empty", waitFor(() -> rv.getChildCount() > row));
        assertTrue(rv.getChildAt(row).performClick());
        settle();
    }

    /** The view of the id in the dialog fragment shown last, or null. */
    static <V extends View> V inDialog(FragmentActivity activity, int id) {
        V found = null;
        // The loop keeps the last dialog fragment in the manager's list that holds the id. The
        // result is null when no dialog holds it.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.getView() != null && f.getView().findViewById(id) != null) {
                found = f.getView().findViewById(id);
            }
        }
        return found;
    }

    /** Waits for a dialog fragment showing the text in the view of the id. */
    static boolean dialogShows(FragmentActivity activity, int id, String text) {
        // Each check looks the dialog up again, so a dialog replaced while waiting is still found.
        return waitFor(() -> inDialog(activity, id) != null && text.equals(text(inDialog(activity, id))));
    }

    static void clickInDialog(FragmentActivity activity, int id) {
        // Throws a NullPointerException rather than failing an assertion when no dialog holds the
        // id.
        assertTrue(inDialog(activity, id).performClick());
        settle();
    }

    /** The text shown in a row of a list. */
    static String rowText(RecyclerView list, int row, int id) {
        return text(row(list, row).findViewById(id));
    }

    static void waitForToast(String text) {
        assertTrue("no toast " + text + " (last: " + toast() + ")", waitFor(() -> ShadowToast.showedToast(text)));
    }

    static boolean started(Activity from, Class<?> cls) {
        // False if nothing starts within the wait, or if the started activity is a different
        // class.
        return waitFor(() -> shadowOf(from).peekNextStartedActivity() != null)
                && cls.getName().equals(nextName(from));
    }
}
