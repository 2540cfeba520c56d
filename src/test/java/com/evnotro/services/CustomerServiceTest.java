/*
 * Exercises the customer-service list, the ask form and the chat screen against the store's
 * userQuestions and userQuestionReplies tables. The first test asks a question, opens it from the
 * refreshed list, sends a reply and withdraws it through the long-press menu. The second seeds
 * eleven questions to check paging and deletion. The third checks the empty-question refusal and
 * that a question closed on the server takes no follow-up.
 */
package com.evnotro.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.evnotro.R;
import com.evnotro.moudles.services.customerserviceV2.CustermerService2Activity;
import com.evnotro.moudles.services.customerserviceV2.ask.Ask2Activity;
import com.evnotro.moudles.services.customerserviceV2.chat.ChatActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Customer service from the service tab: ask, open the question and chat, withdraw, list page by page, delete. */
public class CustomerServiceTest extends ServiceScreensTest {
    @Test
    public void askThenChatAndWithdrawAMessage() {
        CustermerService2Activity list = fromTab(R.id.service_tab, R.id.ll_service_grid4, CustermerService2Activity.class);
        assertTrue(shown(list).contains("阳光花园的水费单价是多少？"));
        titleRight(list);
        Ask2Activity ask = next(list, Ask2Activity.class);
        type(ask, R.id.edt_Content, "水表读数和实际不一致怎么办？");
        click(ask, R.id.btn_submit);
        assertTrue(waitFor(ask::isFinishing));
        assertEquals("您的问题已提交成功，我们会尽快回复您", toast());

        // The list is opened again from the tab so it reloads and shows the new question in the
        // first row.
        list = fromTab(R.id.service_tab, R.id.ll_service_grid4, CustermerService2Activity.class);
        RecyclerView rows = list.findViewById(R.id.device_recycler);
        // Called for its idle step, so the rows are laid out before getChildAt reads them.
        shown(list);
        rows.getChildAt(0).findViewById(R.id.btn_zhuiwen).performClick();
        ChatActivity chat = next(list, ChatActivity.class);
        assertTrue(shown(chat).contains("水表读数和实际不一致怎么办？"));

        type(chat, R.id.edt_Content, "需要上门检查吗？");
        click(chat, R.id.btn_send);
        JsonObject sent = server.store().find("userQuestionReplies", "content", "需要上门检查吗？");
        // The user's own message is stored with type "1".
        assertEquals("1", sent.get("type").getAsString());
        assertTrue(shown(chat).contains("需要上门检查吗？"));

        RecyclerView messages = chat.findViewById(R.id.chat_recycler);
        // The last laid-out child is the message just sent, so its long press opens the withdraw
        // menu.
        View last = messages.getChildAt(messages.getChildCount() - 1);
        last.findViewById(R.id.rl_me).performLongClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) menu.getContentView()).getChildAt(1).performClick(); // 撤回
        confirm(chat);
        assertEquals("已撤回", toast());
        // Withdrawing deletes the reply row from the store, not only from the screen.
        assertNull(server.store().find("userQuestionReplies", "content", "需要上门检查吗？"));
        assertFalse(shown(chat).contains("需要上门检查吗？"));
    }

    @Test
    public void listLoadsPageByPageAndAQuestionIsDeleted() {
        // Eleven questions dated 2025-11-01 to 2025-11-11 (%02d pads the day); with the user's one
        // seeded question that makes 12.
        for (int i = 1; i <= 11; i++) {
            JsonObject q = new JsonObject();
            q.addProperty("userName", PHONE);
            q.addProperty("content", "问题" + i);
            q.addProperty("createTime", String.format("2025-11-%02d 09:00:00", i));
            q.addProperty("status", "1");
            server.store().insert("userQuestions", q);
        }
        CustermerService2Activity list = fromTab(R.id.service_tab, R.id.ll_service_grid4, CustermerService2Activity.class);
        RecyclerView rows = list.findViewById(R.id.device_recycler);
        shown(list);
        // The first page holds 10 of the 12 questions; scrolling far past the end loads the
        // remaining 2.
        assertEquals(10, rows.getAdapter().getItemCount());
        rows.scrollBy(0, 100000);
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() == 12));

        rows.scrollToPosition(0);
        shown(list);
        // Scrolling back and idling puts the top row on screen before its delete button is tapped.
        rows.getChildAt(0).findViewById(R.id.btn_delete).performClick(); // 问题11, the newest
        confirm(list);
        assertEquals("删除成功", toast());
        assertNull(server.store().find("userQuestions", "content", "问题11"));
        // 11 questions remain on the server but 10 rows are expected, so after a delete the list
        // holds a single page again.
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() == 10));
        assertFalse(shown(list).contains("问题11"));
    }

    @Test
    public void emptyQuestionIsStoppedAndAnEndedOneTakesNoFollowUp() {
        CustermerService2Activity list = fromTab(R.id.service_tab, R.id.ll_service_grid4, CustermerService2Activity.class);
        titleRight(list);
        Ask2Activity ask = next(list, Ask2Activity.class);
        click(ask, R.id.btn_submit);
        assertEquals("输入内容不能为空", toast());
        // Only the seeded question remains; the empty one never reached the server.
        assertEquals(1, server.store().table("userQuestions").size());

        shown(list);
        ((RecyclerView) list.findViewById(R.id.device_recycler)).getChildAt(0).findViewById(R.id.btn_zhuiwen).performClick();
        ChatActivity chat = next(list, ChatActivity.class);
        // Question 401 is closed in the store after the chat opened, so the send meets the closed
        // state even though the chat was opened while it was open.
        server.store().find("userQuestions", "id", "401").addProperty("status", "0");
        type(chat, R.id.edt_Content, "还有一个问题");
        click(chat, R.id.btn_send);
        assertEquals("本次咨询已结束，如有其他问题请重新提问", toast());
        // The replies table keeps its single seeded row.
        assertEquals(1, server.store().table("userQuestionReplies").size());
    }
}
