package com.evnotro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.evnotro.moudles.me.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/**
 * Hosts one app launch in Robolectric as a phone would: the manifest's MAIN/LAUNCHER activity is started, then
 * each activity the app starts in turn, until it settles; prints the visible texts of the screen it lands on and
 * writes a PNG. With -Dstart.login=phone/password it logs in on the login screen it comes to, as a user would.
 * Not named *Test: surefire skips it; StartApp runs it against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class LaunchHost {
    @Test
    public void launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        if (found.isEmpty()) {
            throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
        }
        System.out.println("[start] application=" + RuntimeEnvironment.getApplication().getClass().getName());
        Activity activity = null;
        String login = System.getProperty("start.login", "");
        // Each hop follows the activity the previous one started. A null intent means the app
        // settled. The cap of 10 stops a chain of activities that keep starting each other.
        for (int hop = 0; intent != null && hop < 10; hop++) {
            // On the first hop the launcher intent names no component, so the activity resolved
            // from the manifest is used.
            String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                    : found.get(0).activityInfo.name;
            System.out.println("[start] -> " + name);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
            activity = Robolectric.buildActivity(cls, intent).setup().get();
            // The condition is never true, so this always waits the full 1500 ms. That lets timers
            // and server replies land before looking for the next activity.
            Loopers.idleUntil(() -> false, 1500);
            if (activity instanceof LoginActivity && login.contains("/")) {
                System.out.println("[start] log in as " + login.substring(0, login.indexOf('/')));
                ((TextView) activity.findViewById(R.id.edt_login_user)).setText(login.substring(0, login.indexOf('/')));
                ((TextView) activity.findViewById(R.id.edt_login_psw)).setText(login.substring(login.indexOf('/') + 1));
                activity.findViewById(R.id.btn_login).performClick();
                // Cleared so that landing on the login screen again does not log in a second time.
                login = "";
                Loopers.idleUntil(() -> false, 1500);
            }
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent == null) {
                // Activities started through the application context are recorded there, not on
                // the activity.
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
        // The loop always runs at least once, because the intent is non-null on entry, so activity
        // is set here.
        System.out.println("[start] landed on " + activity.getClass().getName());
        for (String t : Screenshots.visibleTexts(activity.getWindow().getDecorView())) {
            System.out.println("[start] " + t);
        }
        Bitmap bitmap = Screenshots.render(activity);
        File png = new File(System.getProperty("start.png", "target/screenshots/start.png"));
        Screenshots.writePng(bitmap, png);
        System.out.println("[start] screenshot " + png.getAbsolutePath() + " " + bitmap.getWidth() + "x"
                + bitmap.getHeight());
    }
}
