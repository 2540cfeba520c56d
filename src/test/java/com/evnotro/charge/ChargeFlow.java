package com.evnotro.charge;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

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

import com.google.gson.JsonObject;

/** The charge screens as a user reaches them: the charge tab, a meter's top-up screen, its sheets and dialogs. */
abstract class ChargeFlow extends AppTest {
    /** Opens the charge tab; its list of meters once loaded. */
    static RecyclerView chargeList(MainActivity main) {
        view(main, R.id.charge_tab).performClick();
        settle();
        RecyclerView list = chargeFragment(main).requireView().findViewById(R.id.device_recycler);
        assertTrue("no meters listed", waitFor(() -> rows(list) > 0));
        return list;
    }

    static ChargeFragment chargeFragment(MainActivity main) {
        return fragment(main, ChargeFragment.class);
    }

    static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** Lets the app's guard against fast repeated taps (2 s a screen) pass. */
    static void pause() {
        try {
            Thread.sleep(2100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Taps "充值" on a meter's row; the top-up screen once its scheme, amounts, coupons and the key are in. */
    static SelectMoneyActivity topUp(MainActivity main, RecyclerView list, int row) {
        assertTrue(rowView(list, row).findViewById(R.id.btn_charge).performClick());
        SelectMoneyActivity pay = next(main, SelectMoneyActivity.class);
        assertTrue("top-up screen not loaded", waitFor(() -> text(pay.findViewById(R.id.charge_scedue)).contains("元")
                && ((GridView) pay.findViewById(R.id.money_chose_money)).getChildCount() > 0
                && !Constants.rsaPubKey_.isEmpty()));
        settle();
        return pay;
    }

    /** Ticks the amount at the position of the amount grid. */
    static void chooseAmount(Activity pay, int position) {
        GridView grid = pay.findViewById(R.id.money_chose_money);
        grid.getChildAt(position).findViewById(R.id.money_pay_cb).performClick();
    }

    /** Taps the row of the bottom sheet (or bottom sheet dialog) shown last. */
    static void pickInSheet(int row) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView rv = sheet.findViewById(R.id.dialog_bottomsheet_rv_lists);
        assertTrue("sheet empty", waitFor(() -> rv.getChildCount() > row));
        assertTrue(rv.getChildAt(row).performClick());
        settle();
    }

    /** The view of the id in the dialog fragment shown last, or null. */
    static <V extends View> V inDialog(FragmentActivity activity, int id) {
        V found = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.getView() != null && f.getView().findViewById(id) != null) {
                found = f.getView().findViewById(id);
            }
        }
        return found;
    }

    /** Waits for a dialog fragment showing the text in the view of the id. */
    static boolean dialogShows(FragmentActivity activity, int id, String text) {
        return waitFor(() -> inDialog(activity, id) != null && text.equals(text(inDialog(activity, id))));
    }

    static void clickInDialog(FragmentActivity activity, int id) {
        assertTrue(inDialog(activity, id).performClick());
        settle();
    }

    static String text(View v) {
        return v == null ? "" : String.valueOf(((TextView) v).getText());
    }

    /** The view of a list's row (scrolled into sight). */
    static View rowView(RecyclerView list, int row) {
        list.scrollToPosition(row);
        assertTrue("no row " + row, waitFor(() -> list.findViewHolderForAdapterPosition(row) != null));
        return list.findViewHolderForAdapterPosition(row).itemView;
    }

    /** The text shown in a row of a list. */
    static String rowText(RecyclerView list, int row, int id) {
        return text(rowView(list, row).findViewById(id));
    }

    static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    JsonObject row(String table, String field, String value) {
        return server.store().find(table, field, value);
    }

    static void waitForToast(String text) {
        assertTrue("no toast " + text + " (last: " + toast() + ")", waitFor(() -> ShadowToast.showedToast(text)));
    }

    static boolean started(Activity from, Class<?> cls) {
        return waitFor(() -> shadowOf(from).peekNextStartedActivity() != null)
                && cls.getName().equals(nextName(from));
    }
}
