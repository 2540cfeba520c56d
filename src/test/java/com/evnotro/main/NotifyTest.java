/*
 * Opens the logged-in user's messages tab and drives its paged list against the store: load-more
 * by scrolling, deletion through a long-press menu, refresh and a refused delete. The store starts
 * with four messages for the user, and addMessages adds more, so every count follows from pages of
 * ten. The delete helper taps the first item of the popup menu that a long press opens.
 */
package com.evnotro.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.baoyz.widget.PullRefreshLayout;
import com.evnotro.R;
import com.evnotro.moudles.main.MainActivity;
import com.evnotro.moudles.main.notify.NotifyFragment;
import com.google.gson.JsonObject;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The messages tab. */
public class NotifyTest extends TabTest {
    /** The user's messages and the broadcasts, newest first, page by page; a deleted one is gone on refresh. */
    @Test
    public void messagesPageByPageAndDelete() {
        // Eight added plus the four stored make twelve: the first page holds ten and the next page
        // holds the remaining two.
        addMessages(8);
        MainActivity main = loginAs(PHONE, PASSWORD);
        RecyclerView list = openMessages(main);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 10));
        assertTrue(text(row(list, 0), R.id.txt_msg_content).startsWith("平台将于10月20日"));
        // Scrolling far past the end triggers the next page.
        list.scrollBy(0, 100_000);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 12));

        list.scrollToPosition(0);
        assertTrue(text(row(list, 1), R.id.txt_msg_content).contains("余额不足"));
        delete(row(list, 1));
        // The row leaves the list at once, and the store is then polled until message 403 is gone.
        assertEquals(11, list.getAdapter().getItemCount());
        assertTrue(waitFor(() -> server.store().find("sysMsgs", "id", "403") == null));

        ((PullRefreshLayout) tab(main, NotifyFragment.class).findViewById(R.id.swipeRefreshLayout)).performRefresh();
        // Refresh reloads only the first page of ten rows, with the deleted message missing from
        // row 1.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 10
                && text(row(list, 1), R.id.txt_msg_content).equals("您已成功充值50.00元。")));
    }

    /** A next page with nothing on it keeps the list and says there is no more. */
    @Test
    public void emptyNextPageSaysNoMore() {
        // Six added plus four stored fill the first page exactly, so the next page comes back
        // empty.
        addMessages(6);
        RecyclerView list = openMessages(loginAs(PHONE, PASSWORD));
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 10));
        list.scrollBy(0, 100_000);
        assertTrue(waitFor(() -> "没有更多数据了".equals(toast())));
        assertEquals(10, list.getAdapter().getItemCount());
    }

    /** Deleting a message the server no longer has shows the server's refusal. */
    @Test
    public void deleteRefusedShowsServerMessage() {
        RecyclerView list = openMessages(loginAs(PHONE, PASSWORD));
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 4));
        // Removed from the store after the list loaded, so the row is still shown but the server
        // has nothing to delete.
        server.store().delete("sysMsgs", "id", "403");
        delete(row(list, 1));
        assertTrue(waitFor(() -> "消息不存在".equals(toast())));
    }

    private void addMessages(int n) {
        for (int i = 1; i <= n; i++) {
            JsonObject m = new JsonObject();
            m.addProperty("userName", PHONE);
            m.addProperty("type", "1");
            m.addProperty("content", "8月第" + i + "次抄表已完成。");
            // The day is i placed after a fixed zero, so it is a valid day only for i from 1 to 9.
            m.addProperty("createTime", "2025-08-0" + i + " 08:00:00");
            server.store().insert("sysMsgs", m);
        }
    }

    private static RecyclerView openMessages(MainActivity main) {
        View notify = openTab(main, R.id.notify_tab, NotifyFragment.class).getView();
        // The layout id holds the pull-to-load-more wrapper, and the list itself is the wrapper's
        // inner RecyclerView.
        return ((PullLoadMoreRecyclerView) notify.findViewById(R.id.device_recycler)).getRecyclerView();
    }

    /** Long-press on the row, then "删除" in its menu. */
    private static void delete(View row) {
        row.performLongClick();
        settle();
        // The menu is the ListView inside the latest popup window, found only after settle lets
        // the window show.
        ListView menu = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                ListView.class);
        assertEquals("删除", String.valueOf(menu.getAdapter().getItem(0)));
        menu.performItemClick(null, 0, 0);
        settle();
    }
}
