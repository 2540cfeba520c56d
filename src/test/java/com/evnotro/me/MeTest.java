package com.evnotro.me;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evnotro.AppTest;
import com.evnotro.R;
import com.evnotro.common.custview.commondialog.ConfirmDialog;
import com.evnotro.moudles.main.MainActivity;
import com.evnotro.moudles.main.me.MeFragment;

import org.junit.Before;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

/** Helpers of the "me" area tests: the Me tab, the app's confirm dialogs, the white title bar's right word. */
abstract class MeTest extends AppTest {

    /**
     * A phone has shared storage (Robolectric starts with none): the screens ask whether it may be managed.
     * FileProvider keeps the roots it read in a static map, which would still hold an earlier test's folders.
     */
    @Before
    public void sharedStorage() throws ReflectiveOperationException {
        ShadowEnvironment.addExternalDir("emulated/0");
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Taps the Me tab of the main screen; returns the tab's fragment. */
    static MeFragment openMeTab(MainActivity main) {
        view(main, R.id.me_tab).performClick();
        settle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) {
                return (MeFragment) f;
            }
        }
        throw new AssertionError("no Me tab");
    }

    static <V extends View> V in(Fragment f, int id) {
        V v = f.requireView().findViewById(id);
        assertNotNull(v);
        return v;
    }

    static String text(TextView v) {
        return v.getText().toString();
    }

    /** The confirm dialog the screen shows with this message: taps its OK button. */
    static void confirm(FragmentActivity activity, String msg) {
        assertTrue("no dialog: " + msg, waitFor(() -> dialog(activity, msg) != null));
        assertTrue(dialog(activity, msg).requireView().findViewById(R.id.confirm_dialog_ok).performClick());
        settle();
    }

    private static ConfirmDialog dialog(FragmentActivity activity, String msg) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ConfirmDialog && f.isAdded() && f.getView() != null
                    && msg.equals(text(f.getView().findViewById(R.id.confirm_dialog_msg)))) {
                return (ConfirmDialog) f;
            }
        }
        return null;
    }

    /** Taps the word on the right of the white title bar (e.g. 保存). */
    static void titleRight(Activity activity) {
        View bar = view(activity, R.id.title_bar_white);
        assertTrue(bar.findViewById(R.id.title_right).performClick());
        settle();
    }
}
