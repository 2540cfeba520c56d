/*
 * Logs in as the seeded user and checks what the test server's store puts on the home tab: the
 * chosen meter's card, the alarm count, the news list, the banners and the two floating icons. The
 * tab fills in asynchronously, so each test first polls with waitFor on the meter card's total and
 * only then reads the other views. Taps go through opened, which returns the intent of the
 * activity the tap started. The last three tests change the store first, through the meter sheet
 * or by emptying or breaking the articles table.
 */
package com.evnotro.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.evnotro.R;
import com.evnotro.common.custview.dragView.DragView;
import com.evnotro.common.custview.dragView.DragView2;
import com.evnotro.common.custview.imageviewer.ImageViewerMultiActivity;
import com.evnotro.common.webview.WebViewActivity;
import com.evnotro.moudles.charge.huodong.SongFuLiActivity;
import com.evnotro.moudles.device.common.devicealarm.DeviceAlarmActivity;
import com.evnotro.moudles.main.MainActivity;
import com.evnotro.moudles.main.home.HomeFragment;
import com.evnotro.moudles.survey.SurveyActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The home tab. */
public class HomeTest extends TabTest {
    /** The chosen (first) meter's card, warnings, articles, banners and the floating survey and promotion icons. */
    @Test
    public void homeShowsChosenMeterAndWhatIsAround() {
        MainActivity main = loginAs(PHONE, PASSWORD);
        View home = tab(main, HomeFragment.class);
        // Polls until the card shows the seeded total, because reading it at once would race the
        // load from the server.
        assertTrue(waitFor(() -> "86.50".equals(text(home, R.id.txt_total_use))));
        assertEquals("5.00", text(home, R.id.txt_yue));
        assertEquals("我家水表", text(home, R.id.water_txt_selectDevName));
        // Only checked to be a non-negative number, since no exact monthly figure is asserted.
        assertTrue(Double.parseDouble(text(home, R.id.txt_month_use)) >= 0);

        // WM20230002's low balance and low battery
        assertTrue(waitFor(() -> "2".equals(text(home, R.id.txt_yujinnumber))));
        // The alarm row opens the alarm list. opened drains earlier started activities first, so
        // the intent here comes from this tap.
        assertEquals(DeviceAlarmActivity.class.getName(), opened(main, home.findViewById(R.id.rl_dev_yujin)).getComponent().getClassName());

        // the newest three of the four news articles, then "more"
        RecyclerView news = home.findViewById(R.id.device_recycler);
        assertTrue(waitFor(() -> news.getAdapter().getItemCount() == 3));
        assertEquals(View.VISIBLE, home.findViewById(R.id.txt_more).getVisibility());
        Intent web = opened(main, row(news, 0).findViewById(R.id.rl_waterpuriferreportitem));
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.baseUrl() + "home/article307.html", web.getStringExtra("htmlUrl"));

        // the general banner and the one of the user's community; a banner without a link opens the viewer
        Banner banner = home.findViewById(R.id.banner);
        // getRealCount counts the banner items themselves, so 2 means both banners have loaded.
        assertTrue(waitFor(() -> banner.getRealCount() == 2));
        ViewPager2 pager = banner.getViewPager2();
        // ViewPager2 keeps its pages in an internal RecyclerView as child 0, so the current item's
        // row is the banner on screen.
        Intent viewer = opened(main, row((RecyclerView) pager.getChildAt(0), pager.getCurrentItem()));
        assertEquals(ImageViewerMultiActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives every banner image in order, not just the tapped one.
        assertEquals(Arrays.asList(server.baseUrl() + "home/banner1.png", server.baseUrl() + "home/banner2.png"),
                viewer.getSerializableExtra("imagUrl"));

        // Waits until the promotion icon exists before either floating icon is tapped.
        assertTrue(waitFor(() -> floating(main, DragView2.class) != null));
        assertEquals(SurveyActivity.class.getName(), opened(main, floating(main, DragView.class)).getComponent().getClassName());
        assertEquals(SongFuLiActivity.class.getName(), opened(main, floating(main, DragView2.class)).getComponent().getClassName());
    }

    /** Choosing the other meter in the sheet pins it on the server; the card then shows that meter. */
    @Test
    public void switchingMeterPinsItToTop() {
        MainActivity main = loginAs(PHONE, PASSWORD);
        View home = tab(main, HomeFragment.class);
        assertTrue(waitFor(() -> "86.50".equals(text(home, R.id.txt_total_use))));
        home.findViewById(R.id.water_ll_selectDevName).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Row 1 is the second meter, the one not on the card.
        row(sheet.findViewById(R.id.dialog_bottomsheet_rv_lists), 1).performClick();

        // The new total shows that the card reloaded for the other meter.
        assertTrue(waitFor(() -> "8.20".equals(text(home, R.id.txt_total_use))));
        assertEquals("父母家", text(home, R.id.water_txt_selectDevName));
        assertEquals("0.00", text(home, R.id.txt_yue));
        assertFalse(sheet.isShowing());
        // Every bind of this user is checked: only WM20230002 carries totop 1, and every other
        // bind carries 0.
        for (JsonObject bind : server.store().where("binds", "userName", PHONE)) {
            assertEquals(bind.get("serieNo").getAsString().equals("WM20230002") ? 1 : 0, bind.get("totop").getAsInt());
        }
        home.findViewById(R.id.water_ll_selectDevName).performClick();
        RecyclerView meters = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottomsheet_rv_lists);
        // Reopened, the sheet lists the pinned meter in row 0.
        assertEquals("父母家", text(row(meters, 0), R.id.sheet_dialog_item_txt));
    }

    /** No news article: the news block stays hidden. */
    @Test
    public void emptyArticlePageHidesNews() {
        // Removes every row of the store's articles table before login, so the first article
        // request finds none.
        JsonArray articles = server.store().table("articles");
        while (articles.size() > 0) {
            articles.remove(0);
        }
        View home = tab(loginAs(PHONE, PASSWORD), HomeFragment.class);
        // Waits for the card and the hidden news block together, so the check sees the state after
        // the article reply.
        assertTrue(waitFor(() -> "86.50".equals(text(home, R.id.txt_total_use))
                && home.findViewById(R.id.zxLinearLayout).getVisibility() == View.GONE));
        // After settle the block must still be hidden, so a late reply cannot show it again.
        settle();
        assertEquals(View.GONE, home.findViewById(R.id.zxLinearLayout).getVisibility());
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.device_recycler)).getAdapter().getItemCount());
    }

    /** A server error on the articles hides the news, and the home page goes on loading (the survey icon). */
    @Test
    public void serverErrorOnArticlesStillLoadsTheRest() {
        // A plain string in the articles table, in place of an object, makes the server fail the
        // article request.
        server.store().table("articles").add(new JsonPrimitive("坏数据"));
        MainActivity main = loginAs(PHONE, PASSWORD);
        View home = tab(main, HomeFragment.class);
        // Both floating icons appearing shows that loading went on past the failed article
        // request.
        assertTrue(waitFor(() -> floating(main, DragView.class) != null && floating(main, DragView2.class) != null));
        assertEquals(View.GONE, home.findViewById(R.id.zxLinearLayout).getVisibility());
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.device_recycler)).getAdapter().getItemCount());
    }
}
