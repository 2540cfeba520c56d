package com.evnotro.services;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnotro.AppTest;
import com.evnotro.moudles.main.MainActivity;

import java.time.Duration;

/** The seed user logged in; the service screens opened from the main screen's tabs as the app opens them. */
abstract class ServiceScreensTest extends AppTest {
    private MainActivity main;

    /** Opens the entry on the tab (R.id.service_tab / R.id.me_tab) of the main screen, logging in first. */
    protected <T extends Activity> T fromTab(int tab, int entry, Class<T> cls) {
        // Logs in only once per test; later calls reuse the same main screen.
        if (main == null) {
            main = loginAs(PHONE, PASSWORD);
        }
        check(main, tab);
        click(main, entry);
        return next(main, cls);
    }

    /** The texts the screen shows now (visible text views, the lists laid out). */
    protected static String shown(Activity activity) {
        // Idles the main looper for 100 ms so pending posts and layout run before the texts are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        StringBuilder out = new StringBuilder();
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View v, StringBuilder out) {
        // A view that is not visible is skipped together with all its children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            // Each text ends with a newline; callers check with contains.
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
