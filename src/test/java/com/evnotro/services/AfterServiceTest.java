/*
 * Drives the after-sales screens from the me tab against the test server's store: the FAQ, a
 * request form, and the records screen with its state filter. The first test submits a request and
 * then finds it in the records. The second checks the form's empty-field refusals, and that a
 * dropped login token sends the user to the login screen without storing anything.
 */
package com.evnotro.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;
import android.widget.TextView;

import com.evnotro.R;
import com.evnotro.moudles.me.afterservice.AfterServiceActivity;
import com.evnotro.moudles.me.afterservice.replay.AfterServiceReplayActivity;
import com.evnotro.moudles.me.login.LoginActivity;
import com.evnotro.moudles.me.questions.QuestionsActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The FAQ, an after-sales request from the me tab, and the requests with their answers. */
public class AfterServiceTest extends ServiceScreensTest {
    @Test
    public void requestIsListedWithTheAnswersOfEarlierOnes() {
        QuestionsActivity faq = fromTab(R.id.me_tab, R.id.rl_item33, QuestionsActivity.class);
        assertTrue(shown(faq).contains("如何绑定水表"));

        AfterServiceActivity form = fromTab(R.id.me_tab, R.id.rl_item3, AfterServiceActivity.class);
        // The hotline text is awaited before the form is filled, so the screen's load has finished
        // first.
        assertTrue(waitFor(() -> "400-800-6688".equals(((TextView) form.findViewById(R.id.txt_hotline)).getText().toString())));
        check(form, R.id.rb_type1);
        type(form, R.id.edt_content, "水表阀门关不严，一直滴水");
        type(form, R.id.edt_phone_qq, "13800000001");
        click(form, R.id.btn_submit);
        assertTrue(waitFor(form::isFinishing));
        assertEquals("提交成功", toast());
        JsonObject row = server.store().find("afterServices", "content", "水表阀门关不严，一直滴水");
        // Checking rb_type1 stores the request with type "1".
        assertEquals("1", row.get("type").getAsString());

        AfterServiceActivity again = fromTab(R.id.me_tab, R.id.rl_item3, AfterServiceActivity.class);
        titleRight(again);
        AfterServiceReplayActivity records = next(again, AfterServiceReplayActivity.class);
        String open = shown(records);
        // The new request has no answer yet, so it shows with its type label and the no-reply
        // text.
        assertTrue(open, open.contains("水表阀门关不严，一直滴水") && open.contains("故障保修") && open.contains("暂无回复"));

        click(records, R.id.rl_state_select);
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        filter.getContentView().findViewById(R.id.item_txt_2).performClick();
        settle();
        String done = shown(records);
        // The second filter entry lists answered requests only: a seeded answer is shown and the
        // new, unanswered request is gone.
        assertTrue(done, done.contains("师傅已上门更换水表电池") && !done.contains("一直滴水"));
    }

    @Test
    public void emptyFieldsStopTheFormAndAnExpiredLoginLeadsToLogin() {
        AfterServiceActivity form = fromTab(R.id.me_tab, R.id.rl_item3, AfterServiceActivity.class);
        click(form, R.id.btn_submit);
        assertEquals("内容不能为空", toast());
        type(form, R.id.edt_content, "发票抬头开错了");
        later();
        click(form, R.id.btn_submit);
        assertEquals("联系方式不能为空", toast());
        // Both refusals happen on the screen; this count is the same one asserted after the
        // expired-login attempt at the end.
        assertEquals(1, server.store().table("afterServices").size());

        // Dropping the user's tokens in the store makes the next submit fail as an expired login
        // instead of being stored.
        server.store().dropTokens(PHONE);
        type(form, R.id.edt_phone_qq, "12345");
        later();
        click(form, R.id.btn_submit);
        assertTrue(waitFor(() -> LoginActivity.class.getName().equals(nextName(form))));
        assertEquals("登录已过期，请重新登录", toast());
        assertEquals(1, server.store().table("afterServices").size());
    }
}
