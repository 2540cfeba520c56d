package com.evnotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evnotro.config.Constants;
import com.evnotro.moudles.main.MainActivity;
import com.evnotro.moudles.me.login.LoginActivity;
import com.evnotro.open.net.processor.Xutils3Processor;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * Base of the job tests: a fresh stand-in server on a free port for each test, the app's server setting pointed
 * at it, and the app's static state as it was at the first start. Helpers drive the app's own screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** The seed user (stubs/standin-seed.json). */
    protected static final String PHONE = "13800000001";
    protected static final String PASSWORD = "123456";

    private static final Map<Field, Object> STATICS = new HashMap<>();

    protected StandInServer server;

    @Before
    public void startStandIn() throws Exception {
        restoreStatics(Constants.class);
        // the default EventBus is static: activities of earlier tests would still get this test's events
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        Xutils3Processor.clearToken();
        server = StandInServer.start(0);
        Constants.SERVER_URL = server.baseUrl();
        Constants.COLLECT_SERVER_URL = server.baseUrl();
        Constants.ImgURL = server.baseUrl();
    }

    @After
    public void stopStandIn() {
        server.stop();
    }

    /** Static fields keep their values across tests in one sandbox: put them back as the first test found them. */
    private static void restoreStatics(Class<?> cls) throws IllegalAccessException {
        for (Field f : cls.getDeclaredFields()) {
            int m = f.getModifiers();
            if (Modifier.isStatic(m) && !Modifier.isFinal(m)) {
                f.setAccessible(true);
                if (STATICS.containsKey(f)) {
                    f.set(null, STATICS.get(f));
                } else {
                    STATICS.put(f, f.get(null));
                }
            }
        }
    }

    /** Idles the main looper until the condition holds (network answers arrive there), at most 10 s. */
    protected static boolean waitFor(BooleanSupplier done) {
        return Loopers.idleUntil(done, 10_000);
    }

    /** Lets pending network answers arrive. */
    protected static void settle() {
        Loopers.idleUntil(() -> false, 500);
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    /** The activity that {@code from} started next (asserted to be of the given class), created and shown. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        assertTrue("no activity started", waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    /** The class name of the activity {@code from} started next, or null when it started none. */
    protected static String nextName(Activity from) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static <V extends View> V view(Activity activity, int id) {
        V v = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), v);
        return v;
    }

    protected static void type(Activity activity, int id, String text) {
        TextView v = view(activity, id);
        v.setText(text);
    }

    protected static void click(Activity activity, int id) {
        assertTrue(view(activity, id).performClick());
        settle();
    }

    /** Logs in through the app's login screen; returns the main screen it goes on to. */
    protected MainActivity loginAs(String phone, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.edt_login_user, phone);
        type(login, R.id.edt_login_psw, password);
        click(login, R.id.btn_login);
        return next(login, MainActivity.class);
    }
}
