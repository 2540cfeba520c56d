package com.evnotro.services;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evnotro.AppTest;
import com.evnotro.R;
import com.evnotro.base.BaseActivity;
import com.evnotro.common.custview.commondialog.ConfirmDialog;
import com.evnotro.moudles.main.MainActivity;

import java.lang.reflect.Field;
import java.time.Duration;

/** The seed user logged in; the service screens opened from the main screen's tabs as the app opens them. */
abstract class ServiceScreensTest extends AppTest {
    private MainActivity main;

    /** Opens the entry on the tab (R.id.service_tab / R.id.me_tab) of the main screen, logging in first. */
    protected <T extends Activity> T fromTab(int tab, int entry, Class<T> cls) {
        if (main == null) {
            main = loginAs(PHONE, PASSWORD);
        }
        choose(main, tab);
        click(main, entry);
        return next(main, cls);
    }

    /** The texts the screen shows now (visible text views, the lists laid out). */
    protected static String shown(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        StringBuilder out = new StringBuilder();
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The user waits: the screens take no second tap within 2 s (BaseActivity.isFastClick). */
    protected static void pause(Activity activity) {
        try {
            Field f = BaseActivity.class.getDeclaredField("lastClickTime");
            f.setAccessible(true);
            f.setLong(activity, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps a radio button (checked by the tap; it has no click listener of its own). */
    protected static void choose(Activity activity, int id) {
        view(activity, id).performClick();
        settle();
    }

    /** Taps the right-hand text of the white title bar. */
    protected static void titleRight(Activity activity) {
        activity.findViewById(R.id.title_bar_white).findViewById(R.id.title_right).performClick();
        settle();
    }

    /** Taps "确定" in the app's confirm dialog. */
    protected static void confirm(FragmentActivity activity) {
        settle();
        ConfirmDialog dialog = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ConfirmDialog) {
                dialog = (ConfirmDialog) f;
            }
        }
        assertNotNull("no confirm dialog", dialog);
        dialog.getView().findViewById(R.id.confirm_dialog_ok).performClick();
        settle();
    }
}
