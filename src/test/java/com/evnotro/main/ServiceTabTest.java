/*
 * Checks where each entry of the service tab leads, reading the Intents the main activity queues
 * rather than opening the screens they name. The hotline and the join-us link come from the
 * server: Constants.kefuPhone is polled until it is filled before the phone icon is used, and the
 * store's joinUs setting is changed before login to test an empty link and a reply the app cannot
 * read. Before each check that reads one Intent, a loop drains the Intents queued by earlier
 * steps, so the next Intent read comes from the click under test.
 */
package com.evnotro.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.evnotro.R;
import com.evnotro.common.agentweb.AgentWebActivity;
import com.evnotro.config.Constants;
import com.evnotro.moudles.main.MainActivity;
import com.evnotro.moudles.main.service.ServiceFragment;
import com.evnotro.moudles.services.advicefeedback.AdviceFeedbackActivity;
import com.evnotro.moudles.services.complaintreporting.ComplaintReportActivity;
import com.evnotro.moudles.services.customerserviceV2.CustermerService2Activity;
import com.evnotro.moudles.services.maintenance.MaintenanceActivity;
import com.evnotro.moudles.services.progress.ProgressActivity;
import com.evnotro.moudles.services.waterandlife.WaterAndLifeActivity;
import com.evnotro.moudles.services.waterqualityreport.WaterqualityReportActivity;
import com.google.gson.JsonArray;

import org.junit.Test;

import java.time.Duration;

/** The service tab. */
public class ServiceTabTest extends TabTest {
    /** The hotline to dial, the join-us page, and the entries to the service screens. */
    @Test
    public void hotlineJoinUsAndEntries() {
        MainActivity main = loginAs(PHONE, PASSWORD);
        click(main, R.id.ll_service_tab);
        View service = tab(main, ServiceFragment.class);
        // The hotline is filled in from the server after the tab opens, so it is polled before the
        // phone icon is used.
        assertTrue(waitFor(() -> !Constants.kefuPhone.isEmpty()));

        // Drains the Intents queued by login and the tab, so the next one read is the dial Intent.
        while (shadowOf(main).getNextStartedActivity() != null) {
            continue;
        }
        assertTrue(service.findViewById(R.id.img_phone).performClick());
        // The main looper is advanced by half a second before the dial Intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number keeps its dashes in the tel URI here.
        assertEquals("tel:400-800-6688", dial.getDataString());

        Intent join = opened(main, service.findViewById(R.id.ll_service_grid8));
        assertEquals(AgentWebActivity.class.getName(), join.getComponent().getClassName());
        // The page address is the server's base URL followed by the join-us path, and the page is
        // opened with sharing enabled.
        assertEquals(server.baseUrl() + "home/joinus.html", join.getStringExtra("htmlUrl"));
        assertTrue(join.getBooleanExtra("isShare", false));

        // The two arrays pair by index: entry i must open screen i, so a new entry needs both
        // arrays changed in the same order.
        int[] entries = {R.id.ll_service_grid1, R.id.ll_service_grid2, R.id.ll_service_grid3, R.id.ll_service_grid4,
                R.id.ll_service_grid5, R.id.ll_service_grid6, R.id.ll_service_grid7};
        Class<?>[] screens = {MaintenanceActivity.class, ProgressActivity.class, WaterqualityReportActivity.class,
                CustermerService2Activity.class, AdviceFeedbackActivity.class, ComplaintReportActivity.class,
                WaterAndLifeActivity.class};
        for (int i = 0; i < entries.length; i++) {
            assertEquals(screens[i].getName(), opened(main, service.findViewById(entries[i])).getComponent().getClassName());
        }
    }

    /** No join-us link: no page, a notice instead. */
    @Test
    public void noJoinUsLinkSaysNoOpenings() {
        // An empty link is set before login, so the app receives it when the tab loads.
        server.store().setting("joinUs").addProperty("netUrl", "");
        MainActivity main = loginAs(PHONE, PASSWORD);
        click(main, R.id.ll_service_tab);
        assertTrue(waitFor(() -> !Constants.kefuPhone.isEmpty()));
        tab(main, ServiceFragment.class).findViewById(R.id.ll_service_grid8).performClick();
        assertEquals("暂无招聘计划", toast());
    }

    /** A server error on join-us leaves the entry inert; the hotline is fetched and dialled all the same. */
    @Test
    public void serverErrorOnJoinUsStillDialsTheHotline() {
        // netUrl becomes a JSON array instead of a string, an answer the app handles as a server
        // error.
        server.store().setting("joinUs").add("netUrl", new JsonArray());
        MainActivity main = loginAs(PHONE, PASSWORD);
        click(main, R.id.ll_service_tab);
        settle();
        View service = tab(main, ServiceFragment.class);
        // Drains the queued Intents, so the null checked below shows that the click started
        // nothing.
        while (shadowOf(main).getNextStartedActivity() != null) {
            continue;
        }
        service.findViewById(R.id.ll_service_grid8).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        // The hotline is loaded by its own request, so it still arrives after the join-us error.
        assertTrue(waitFor(() -> !Constants.kefuPhone.isEmpty()));
        service.findViewById(R.id.img_phone).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("tel:400-800-6688", shadowOf(main).getNextStartedActivity().getDataString());
    }
}
