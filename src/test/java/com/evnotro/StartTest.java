package com.evnotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.evnotro.common.custview.versiondialog.VersionDialogFragment;
import com.evnotro.common.utils.datacollect.DataCollectNetUtil;
import com.evnotro.moudles.main.MainActivity;
import com.evnotro.moudles.me.login.LoginActivity;
import com.evnotro.moudles.welcome.WelcomeActivity;

import org.junit.Test;

/** The launcher goes on to the main screen, which sends a user without a valid login to log in. */
public class StartTest extends AppTest {
    @Test
    public void newUserIsSentToLogin() {
        // The welcome screen is the launcher, and it hands over to the main screen on its own.
        MainActivity main = next(start(WelcomeActivity.class), MainActivity.class);
        // The redirect to login comes after an asynchronous login check, so it is awaited before
        // the activity name is compared.
        assertTrue(waitFor(() -> nextName(main) != null));
        assertEquals(LoginActivity.class.getName(), nextName(main));
        // The main screen closes itself once it sends the user to log in, and the expired-login
        // toast explains why.
        assertTrue(main.isFinishing());
        assertEquals(main.getString(R.string.loingexpire), toast());
    }

    /** With the login saved, the next start stays on the main screen and shows the seed user's meter. */
    @Test
    public void savedLoginShowsMainWithMeter() {
        loginAs(PHONE, PASSWORD);
        MainActivity main = next(start(WelcomeActivity.class), MainActivity.class);
        TextView balance = main.findViewById(R.id.txt_total_use);
        // The balance arrives from the server after start, so it is awaited. The meter row shows
        // the same balance as "86.5".
        assertTrue(waitFor(() -> "86.50".equals(balance.getText().toString())));
        assertEquals("我家水表", ((TextView) main.findViewById(R.id.water_txt_selectDevName)).getText().toString());
        // A valid login starts no further activity and raises no version dialog.
        assertNull(nextName(main));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("VersionDialogFragment"));
    }

    /** A user of the grey release is offered the newer version when the main screen starts. */
    @Test
    public void greyUserIsOfferedNewVersion() {
        // This second seed user is the one in the grey release.
        MainActivity main = loginAs("13800000002", "654321");
        assertTrue(waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("VersionDialogFragment") != null));
        assertEquals("1.5.0新版本发布啦", ((VersionDialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("VersionDialogFragment")).getArguments().getString("title"));
    }

    /** The collect server's switch is on: the app's start event reaches it. */
    @Test
    public void collectSwitchOnSendsStartEvent() {
        // Called directly, so the collect switch is read and the start event "启动" is stored with
        // kind "all".
        DataCollectNetUtil.initCollect();
        assertTrue(waitFor(() -> server.store().find("collectEvents", "name", "启动") != null));
        assertEquals("all", server.store().find("collectEvents", "name", "启动").get("kind").getAsString());
    }
}
