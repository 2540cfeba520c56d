package com.evnotro.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.evnotro.R;
import com.evnotro.moudles.main.MainActivity;
import com.evnotro.moudles.main.me.MeFragment;
import com.evnotro.moudles.me.personalinfo.PersonalInfoActivity;
import com.evnotro.moudles.me.setting.SettingActivity;

import org.junit.Test;

/** The Me tab shows the profile the server holds (getUserInfo) and its entries open their screens. */
public class MeTabTest extends MeTest {
    @Test
    public void meTabShowsServerProfileAndOpensEntries() {
        MainActivity main = loginAs(PHONE, PASSWORD);
        // the nickname was changed on another phone since this one logged in
        server.store().find("users", "userName", PHONE).addProperty("nickName", "张小三");

        // The tab opens after the name changed on the server, so the name shown must come from a
        // fresh getUserInfo, not from what login kept.
        MeFragment me = openTab(main, R.id.me_tab, MeFragment.class);
        TextView nick = in(me, R.id.txt_nickname);
        assertTrue(waitFor(() -> "张小三".equals(text(nick))));

        assertTrue(in(me, R.id.ll_nickname).performClick());
        assertEquals(PersonalInfoActivity.class.getName(), nextName(main));
        // Takes the started intent off the queue, so the nextName below sees the second click's
        // activity and not the first one's.
        shadowOf(main).getNextStartedActivity();
        assertTrue(in(me, R.id.rl_item4).performClick());
        assertEquals(SettingActivity.class.getName(), nextName(main));
    }
}
