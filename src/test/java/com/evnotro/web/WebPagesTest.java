/*
 * Drives the app's in-app web pages under Robolectric. Each test logs in with the TabTest helpers
 * and taps through to a WebViewActivity or an AgentWebActivity. It then calls browse, which acts
 * as the browser engine: it fetches the last loaded URL over HTTP from the local server and
 * replays the WebViewClient and WebChromeClient callbacks in engine order (started, then title and
 * progress or the HTTP error, then finished). Each test then asserts the activity's visible state,
 * such as the title, progress bar, error view and scroll view.
 */
package com.evnotro.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.evnotro.R;
import com.evnotro.common.agentweb.AgentWebActivity;
import com.evnotro.common.webview.WebViewActivity;
import com.evnotro.main.TabTest;
import com.evnotro.moudles.main.MainActivity;
import com.evnotro.moudles.main.home.HomeFragment;
import com.evnotro.moudles.main.service.ServiceFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Pages inside the app, plain (WebViewActivity) and AgentWeb, and sharing one to WeChat. */
public class WebPagesTest extends TabTest {
    /** A home article opens in the plain web view: the stand-in's page loads, its title shows. */
    @Test
    public void articleLoadsInWebView() throws IOException {
        WebViewActivity page = openArticle();
        assertEquals("水费线上缴纳指南", text(page, R.id.title_view));
        WebView web = view(page, R.id.webview);
        // Passing the expected title makes browse also check the served HTML's title element, not
        // only the status code.
        assertEquals(200, browse(web, "水费线上缴纳指南"));
        assertEquals(View.GONE, view(page, R.id.pb).getVisibility());
        assertEquals(View.GONE, view(page, R.id.errview).getVisibility());
    }

    /** A page the stand-in does not have (404) gives the error view; "retry" loads it again. */
    @Test
    public void missingPageShowsErrorView() throws IOException {
        // The article's htmlUrl is changed before login, so the article list the app fetches
        // afterwards already carries a path the server answers with 404.
        server.store().find("articles", "id", "305").addProperty("htmlUrl", "home/article305-gone.html");
        WebViewActivity page = openArticle();
        WebView web = view(page, R.id.webview);
        // A null title is fine here because browse reads no title on a non-200 status.
        assertEquals(404, browse(web, null));
        assertEquals(View.VISIBLE, view(page, R.id.errview).getVisibility());
        assertEquals(View.GONE, view(page, R.id.scrollview).getVisibility());

        // Retry must hide the error state again and leave the failing page as the last URL the
        // view was told to load.
        click(page, R.id.online_error_btn_retry);
        assertEquals(View.VISIBLE, view(page, R.id.scrollview).getVisibility());
        assertEquals(server.baseUrl() + "home/article305-gone.html", shadowOf(web).getLastLoadedUrl());
    }

    /** The join-us page in AgentWeb; sharing it to a WeChat friend reaches the WeChat SDK, which finds no WeChat. */
    @Test
    public void joinUsInAgentWebSharesToAbsentWechat() throws IOException {
        MainActivity main = loginAs(PHONE, PASSWORD);
        click(main, R.id.ll_service_tab);
        View service = tab(main, ServiceFragment.class);
        // The grid cell may not be ready to start anything yet, so the click is repeated inside
        // waitFor until nextName reports an activity started from main.
        assertTrue(waitFor(() -> {
            service.findViewById(R.id.ll_service_grid8).performClick();
            return nextName(main) != null;
        }));
        AgentWebActivity page = next(main, AgentWebActivity.class);
        assertEquals("加入我们", text(page, R.id.title_view));
        // AgentWeb builds its WebView inside the container at runtime, so the view is found by
        // type rather than by id.
        WebView web = find(view(page, R.id.container), WebView.class);
        assertEquals(200, browse(web, "加入我们"));

        click(page, R.id.title_right);
        // The share menu is a PopupWindow, so it is read back as the latest popup the application
        // shadow recorded.
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        assertTrue(share.getContentView().findViewById(R.id.ll_share_wx).performClick());
        // With no WeChat on the device, the only sign that the share reached the SDK is its
        // "sendReq failed" log line.
        assertTrue(waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("sendReq failed"))));
    }

    /** Closed, the AgentWeb page leaves no receiver of WeChat's refresh broadcast behind. */
    @Test
    public void closedAgentWebPageLeavesNoReceiver() {
        Intent page = new Intent(RuntimeEnvironment.getApplication(), AgentWebActivity.class)
                .putExtra("title", "加入我们").putExtra("htmlUrl", server.baseUrl() + "home/joinus.html");
        // The activity runs its whole lifecycle through destroy without ever browsing, so any
        // receiver registered during setup must be gone by the end.
        Robolectric.buildActivity(AgentWebActivity.class, page).setup().pause().stop().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(
                new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP")).isEmpty());
    }

    /** Logs in and taps the second of the home screen's articles. */
    private WebViewActivity openArticle() {
        MainActivity main = loginAs(PHONE, PASSWORD);
        RecyclerView news = tab(main, HomeFragment.class).findViewById(R.id.device_recycler);
        // The home list fills asynchronously, so the test waits for three items before clicking a
        // row.
        assertTrue(waitFor(() -> news.getAdapter().getItemCount() == 3));
        // performClick returns true only when the row has a click listener, so this assert also
        // checks that the row is wired.
        assertTrue(row(news, 2).findViewById(R.id.rl_waterpuriferreportitem).performClick());
        return next(main, WebViewActivity.class);
    }

    /**
     * What the browser engine does with the page the view was told to load: fetches it from the stand-in and
     * tells the view's clients (title and progress, or the HTTP error). Returns the HTTP status.
     */
    private static int browse(WebView web, String title) throws IOException {
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL is the assert message, so a load that went anywhere but the loopback server
        // names that address on failure.
        assertTrue(url, url.startsWith("http://127.0.0.1:"));
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // getResponseCode does not throw for 404, while getInputStream does, so the body is read
        // only in the 200 branch.
        int status = c.getResponseCode();
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        if (status == 200) {
            String html;
            try (InputStream in = c.getInputStream()) {
                html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            // The non-greedy group takes the first title's text; for example,
            // `<title>A</title><title>B</title>` gives A.
            Matcher m = Pattern.compile("<title>(.*?)</title>").matcher(html);
            assertTrue(m.find());
            assertEquals(title, m.group(1));
            shadowOf(web).getWebChromeClient().onReceivedTitle(web, m.group(1));
            shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        } else {
            // Any non-200 status is reported with the reason phrase "Not Found", whatever the
            // actual code is.
            shadowOf(web).getWebViewClient().onReceivedHttpError(web, request(url),
                    new WebResourceResponse("text/html", "utf-8", status, "Not Found", Collections.emptyMap(), null));
        }
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        settle();
        return status;
    }

    /**
     * Builds a main-frame GET request with no redirect, no gesture and no headers, the shape a
     * real top-level page load has when its HTTP error is reported.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
