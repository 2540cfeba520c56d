package com.evnotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evnotro.common.custview.commondialog.ConfirmDialog;
import com.evnotro.config.Constants;
import com.evnotro.moudles.main.MainActivity;
import com.evnotro.moudles.me.login.LoginActivity;
import com.evnotro.open.net.processor.Xutils3Processor;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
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

    /**
     * Each non-final static field of a restored class, mapped to the value it held when the first
     * test reached it.
     */
    private static final Map<Field, Object> STATICS = new HashMap<>();

    protected StandInServer server;

    @Before
    public void startStandIn() throws Exception {
        // This runs first, so the server URLs set below override the restored ones for this test.
        restoreStatics(Constants.class);
        // the default EventBus is static: activities of earlier tests would still get this test's events
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // A null defaultInstance makes the next getDefault() build a new bus.
        bus.set(null, null);
        // The processor's token is cleared so a login from an earlier test does not carry over.
        Xutils3Processor.clearToken();
        // Port 0 lets the system pick a free port, so tests never compete for one.
        server = StandInServer.start(0);
        // All three base URLs, images included, point at this one server.
        Constants.SERVER_URL = server.baseUrl();
        Constants.COLLECT_SERVER_URL = server.baseUrl();
        Constants.ImgURL = server.baseUrl();
    }

    @After
    public void stopStandIn() {
        // @After runs whether the test passed or failed, so the server is always stopped.
        server.stop();
    }

    /** Static fields keep their values across tests in one sandbox: put them back as the first test found them. */
    private static void restoreStatics(Class<?> cls) throws IllegalAccessException {
        for (Field f : cls.getDeclaredFields()) {
            int m = f.getModifiers();
            // Final fields are skipped: reflection cannot set static finals, and constants need no
            // restoring.
            if (Modifier.isStatic(m) && !Modifier.isFinal(m)) {
                f.setAccessible(true);
                // The first sweep only records; later sweeps write the recorded values back.
                // Example: a field first found null and then set by a test is null again when the
                // next test starts.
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
        // Returns false on timeout instead of failing; callers wrap it in assertTrue.
        return Loopers.idleUntil(done, 10_000);
    }

    /** Lets pending network answers arrive. */
    protected static void settle() {
        // The condition never holds, so this always idles the full 500 ms.
        Loopers.idleUntil(() -> false, 500);
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() creates, starts, resumes and shows the activity before returning.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    /** The activity that {@code from} started next (asserted to be of the given class), created and shown. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        // The peek leaves the intent queued; getNextStartedActivity then takes it, so a second
        // next() sees the following one.
        assertTrue("no activity started", waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Full class names are compared, so a subclass fails this check.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    /** The class name of the activity {@code from} started next, or null when it started none. */
    protected static String nextName(Activity from) {
        // This only peeks, so the intent stays queued for a later next().
        Intent intent = shadowOf(from).peekNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    protected static String toast() {
        // Only the latest toast is reported; an earlier toast from the same step is not.
        return ShadowToast.getTextOfLatestToast();
    }

    protected static <V extends View> V view(Activity activity, int id) {
        V v = activity.findViewById(id);
        // A failure names the resource entry rather than a raw id.
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), v);
        return v;
    }

    protected static void type(Activity activity, int id, String text) {
        TextView v = view(activity, id);
        // The text is set directly, with no key events; only text watchers react.
        v.setText(text);
    }

    protected static void click(Activity activity, int id) {
        // performClick answers false when the view has no click listener, so a dead button fails
        // the test.
        assertTrue(view(activity, id).performClick());
        settle();
    }

    /** Checks a radio button or a main tab's button (no click listener of its own: performClick answers false). */
    protected static void check(Activity activity, int radio) {
        view(activity, radio).performClick();
        settle();
    }

    /** The app drops a second tap within 2 s on a screen (isFastClick, by the wall clock): the user waits that out. */
    protected static void later() {
        // 2100 ms is 100 ms past the 2 s window, so the next tap counts.
        later(2100);
    }

    /** The user waits this long by the wall clock, network answers arriving meanwhile. */
    protected static void later(long ms) {
        // This is a real wait by the wall clock, so every call makes the test at least ms longer.
        Loopers.idleUntil(() -> false, ms);
    }

    /** The text of a TextView ("" for none). */
    protected static String text(View v) {
        // A null view gives an empty string; a view that is not a TextView throws
        // ClassCastException.
        return v == null ? "" : String.valueOf(((TextView) v).getText());
    }

    protected static String text(View parent, int id) {
        TextView v = parent.findViewById(id);
        assertNotNull(v);
        return v.getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    protected static int count(RecyclerView list) {
        // A list with no adapter yet counts as empty.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    protected static int count(Activity activity, int recycler) {
        return count((RecyclerView) view(activity, recycler));
    }

    /** The row view at the adapter position, once the list has it (a row not shown: the list laid out phone-sized). */
    protected static View row(RecyclerView list, int position) {
        // First waits for the adapter to hold the position: row 5 needs at least 6 items.
        assertTrue("no row " + position, waitFor(() -> count(list) > position));
        if (list.findViewHolderForAdapterPosition(position) == null) {
            // A list never laid out has no view holders. Laying it out at 1080 by 4000 px creates
            // holders for the rows that fit.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
        }
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    protected static View row(Activity activity, int recycler, int position) {
        return row((RecyclerView) view(activity, recycler), position);
    }

    /** The server's first row of the table whose field has the value. */
    protected JsonObject row(String table, String field, String value) {
        // This reads the server's data store directly, not anything the app shows.
        return server.store().find(table, field, value);
    }

    /** The view of the class in the tree (the view itself or a descendant), or null. */
    protected static <V extends View> V find(View v, Class<V> cls) {
        // The search is depth-first in child order, checking the view itself before its children,
        // and returns the first match.
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                V found = find(g.getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The fragment of the class the screen holds. */
    protected static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> cls) {
        // The first fragment of the class wins; child fragments of fragments are not searched.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** Taps a tab button of the main screen (R.id.me_tab, charge_tab...); returns the tab's fragment. */
    protected static <F extends Fragment> F openTab(MainActivity main, int tab, Class<F> cls) {
        check(main, tab);
        return fragment(main, cls);
    }

    /** The floating icon of exactly this class over the main screen, or null. */
    protected static View floating(MainActivity main, Class<?> cls) {
        ViewGroup content = main.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            // Only an exact class matches; unlike find(), a subclass does not count.
            if (content.getChildAt(i).getClass() == cls) {
                return content.getChildAt(i);
            }
        }
        return null;
    }

    /** Presses OK on the app's ConfirmDialog shown last. */
    protected static void confirm(FragmentActivity activity) {
        confirm(activity, null);
    }

    /** Presses OK on the app's ConfirmDialog showing this message (waiting for it). */
    protected static void confirm(FragmentActivity activity, String msg) {
        // Settling first lets a dialog opened by the previous step get added.
        settle();
        assertTrue("no confirm dialog: " + msg, waitFor(() -> confirmDialog(activity, msg) != null));
        // The dialog is looked up again here, since the first lookup ran inside the wait.
        assertTrue(confirmDialog(activity, msg).requireView().findViewById(R.id.confirm_dialog_ok).performClick());
        settle();
    }

    private static ConfirmDialog confirmDialog(FragmentActivity activity, String msg) {
        ConfirmDialog last = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Of the matching dialogs, the last in the fragment manager's list wins.
            if (f instanceof ConfirmDialog && f.isAdded() && f.getView() != null
                    && (msg == null || msg.equals(text(f.getView().findViewById(R.id.confirm_dialog_msg))))) {
                last = (ConfirmDialog) f;
            }
        }
        return last;
    }

    /** Taps the word on the right of the white title bar (e.g. 保存). */
    protected static void titleRight(Activity activity) {
        // The lookup stays inside the white title bar, so a title_right elsewhere is not clicked.
        View bar = view(activity, R.id.title_bar_white);
        assertTrue(bar.findViewById(R.id.title_right).performClick());
        settle();
    }

    /** Confirms the city picker's level shown (at its preset: 河北省, then 石家庄市). */
    protected static void confirmPicker() {
        // Each call presses only the latest AlertDialog, so each call confirms one level.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        settle();
    }

    /** Chooses the month in the time picker the screen has just opened. */
    protected static void pickMonth(int year, int month) {
        DatePickerDialog picker = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The last showing date picker wins.
            if (d instanceof DatePickerDialog && d.isShowing()) {
                picker = (DatePickerDialog) d;
            }
        }
        assertNotNull("no time picker", picker);
        // month is 1-based here, while DatePicker counts from 0: pickMonth(y, 3) sets index 2, day
        // 1.
        picker.getDatePicker().updateDate(year, month - 1, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Logs in through the app's login screen; returns the main screen it goes on to. */
    protected MainActivity loginAs(String phone, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.edt_login_user, phone);
        type(login, R.id.edt_login_psw, password);
        // click settles, and next then waits up to 10 s for the main screen to be started.
        click(login, R.id.btn_login);
        return next(login, MainActivity.class);
    }
}
