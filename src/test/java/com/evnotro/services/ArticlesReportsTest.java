/*
 * Opens two service-tab screens and follows a row tap on each. The first row of the article list
 * starts the web page activity with the article's URL. The first row of the water-quality report
 * list opens the report detail with its picture. URLs are built from the test server's base URL,
 * so they match whatever address the server runs on.
 */
package com.evnotro.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.evnotro.R;
import com.evnotro.common.webview.WebViewActivity;
import com.evnotro.moudles.services.waterandlife.WaterAndLifeActivity;
import com.evnotro.moudles.services.waterqualityreport.WaterqualityReportActivity;
import com.evnotro.moudles.services.waterqualityreport.reportdetail.WaterQualityReportDetailActivity;
import com.github.chrisbanes.photoview.PhotoView;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** Water and life articles opened in the web page; the water quality reports of the user's meters and a report's picture. */
public class ArticlesReportsTest extends ServiceScreensTest {
    @Test
    public void articleOpensInTheWebPage() {
        WaterAndLifeActivity articles = fromTab(R.id.service_tab, R.id.ll_service_grid7, WaterAndLifeActivity.class);
        String shown = shown(articles);
        // One seeded article is listed and another is not, so the list shows only part of the
        // stored articles.
        assertTrue(shown, shown.contains("家庭节水十个小妙招") && !shown.contains("智能水表远程抄表全面上线"));
        ((PullLoadMoreRecyclerView) articles.findViewById(R.id.device_recycler)).getRecyclerView().getChildAt(0)
                .findViewById(R.id.rl_waterpuriferreportitem).performClick();
        Intent page = shadowOf(articles).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The page URL is the server base URL plus the article's path, passed under the "htmlUrl"
        // extra.
        assertEquals(server.baseUrl() + "home/article303.html", page.getStringExtra("htmlUrl"));
    }

    /**
     * Native graphics mode lets the picture decode to its real pixel size, which the last
     * assertion checks.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void reportOfTheUsersMeterOpensWithItsPicture() {
        WaterqualityReportActivity reports = fromTab(R.id.service_tab, R.id.ll_service_grid3, WaterqualityReportActivity.class);
        String shown = shown(reports);
        // The report row names the user's meter by its serial number.
        assertTrue(shown, shown.contains("2025年第三季度水质检测报告") && shown.contains("水表序列号:WM20230001"));
        ((RecyclerView) reports.findViewById(R.id.device_recycler)).getChildAt(0)
                .findViewById(R.id.rl_waterpuriferreportitem).performClick();
        WaterQualityReportDetailActivity detail = next(reports, WaterQualityReportDetailActivity.class);
        // The detail screen receives the picture URL under the extra key "imagUrl", spelled that
        // way.
        assertEquals(server.baseUrl() + "files/report1.png", detail.getIntent().getStringExtra("imagUrl"));
        assertTrue(shown(detail).contains("2025年第三季度水质检测报告"));
        PhotoView picture = detail.findViewById(R.id.photo_view);
        // A drawable appears first; the exact size check below waits until the served picture
        // replaces it.
        assertTrue(waitFor(() -> picture.getDrawable() != null));
        assertNotNull(picture.getDrawable());
        // the served picture (24x32), not the loading placeholder: decoded natively, as on a phone
        assertTrue(waitFor(() -> picture.getDrawable().getIntrinsicWidth() == 24 && picture.getDrawable().getIntrinsicHeight() == 32));
    }
}
