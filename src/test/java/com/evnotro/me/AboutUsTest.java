/*
 * Reaches the About us screen from the settings screen and checks its hotline, agreement link,
 * share dialog and SDK list, and that closing it unregisters a broadcast receiver. openAboutUs
 * starts SettingActivity and follows its first row to the screen. The hotline is shown with dashes
 * ("400-800-6688") but dialled without them ("tel:4008006688"). The receiver test builds the
 * screen as a controller so it can run it all the way to destroy.
 */
package com.evnotro.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnotro.R;
import com.evnotro.common.webview.WebViewActivity;
import com.evnotro.moudles.me.aboutus.AboutUsActivity;
import com.evnotro.moudles.me.aboutus.thirdsdk.ThirdSDKActivity;
import com.evnotro.moudles.me.setting.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** About us — the hotline from the server (getHotLines), the agreements, sharing the app (WeChat absent), the SDK list. */
public class AboutUsTest extends MeTest {

    private AboutUsActivity openAboutUs() {
        SettingActivity setting = start(SettingActivity.class);
        click(setting, R.id.rl_item1);
        return next(setting, AboutUsActivity.class);
    }

    @Test
    public void hotlineAgreementAndSdkList() {
        AboutUsActivity about = openAboutUs();
        TextView hotline = view(about, R.id.txt_item5);
        // The hotline comes from the server after the screen opens, so the test polls for it.
        assertTrue(waitFor(() -> "400-800-6688".equals(text(hotline))));

        click(about, R.id.rl_item5);
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dialled number has its dashes removed, unlike the text shown on the screen.
        assertEquals("tel:4008006688", dial.getDataString());

        click(about, R.id.rl_item3);
        Intent page = shadowOf(about).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The agreement is an HTML page served from the server's base URL and opened in
        // WebViewActivity.
        assertTrue(page.getStringExtra("htmlUrl").startsWith(server.baseUrl()));

        click(about, R.id.rl_item6);
        ThirdSDKActivity sdk = next(about, ThirdSDKActivity.class);
        assertTrue(text(view(sdk, R.id.txt_sdk_list)).contains("微信开放平台SDK"));
    }

    @Test
    public void shareGoesToWechatWhichIsAbsent() {
        AboutUsActivity about = openAboutUs();
        click(about, R.id.rl_item55);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        assertEquals("分享到微信", text(share.findViewById(R.id.bottom_dialog_title)));
        // The item is found by its title rather than by its position in the list.
        assertTrue(item(share.findViewById(R.id.bottom_dialog_list), "微信好友").performClick());

        // Choosing an item closes the share dialog even though sharing cannot complete.
        assertFalse(share.isShowing());
        // With WeChat absent, the share request fails and only a log line shows it.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("sendReq failed")));
    }

    /** Closed, the screen leaves no receiver of WeChat's refresh broadcast behind. */
    @Test
    public void closedScreenLeavesNoReceiver() {
        SettingActivity setting = start(SettingActivity.class);
        click(setting, R.id.rl_item1);
        // The screen is taken through pause, stop and destroy, so the check below runs after a
        // full close.
        Robolectric.buildActivity(AboutUsActivity.class, shadowOf(setting).getNextStartedActivity()).setup()
                .pause().stop().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(
                new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP")).isEmpty());
    }

    /**
     * Searches the dialog list for the first row whose title matches; it throws an AssertionError
     * naming the title when none does, so a missing item fails with a readable message.
     */
    private static View item(ViewGroup list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.bottom_dialog_item_title);
            if (title.equals(text(t))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no item " + title);
    }
}
