/*
 * Logs in, then plays the push service's part by broadcasting custom messages to the app. It
 * checks where each message ends up: the registration id bound to the user in the store, the
 * messages tab badge, the receipt in pushLogs, and the notification with id 124. Two tests change
 * the device's notification state. With notifications switched off, a dialog points to the app's
 * notification settings. With the permission refused, a toast appears. In both cases no
 * notification is posted.
 */
package com.evnotro.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;

import com.evnotro.AppTest;
import com.evnotro.R;
import com.evnotro.common.custview.MainRadioButton.MainRadioButton;
import com.evnotro.common.custview.commondialog.ColorConfirmDialog;
import com.evnotro.moudles.main.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

import cn.jpush.android.api.JPushInterface;

/** The push registration id, and a pushed message on its way to the screen. */
public class PushTest extends AppTest {
    /**
     * The test application, which sends the broadcasts and owns the system services used here.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The device's push id is bound to the user; a message counts on the messages tab, is receipted, and notifies. */
    @Test
    public void pushedMessageCountsAndNotifies() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity main = loginAs(PHONE, PASSWORD);
        String regId = JPushInterface.getRegistrationID(app);
        // The registration id exists right after login. The test then waits until the store binds
        // that id to this user.
        assertEquals(19, regId.length());
        assertTrue(waitFor(() -> server.store().find("userPushes", "registrationId", regId) != null));
        assertEquals(PHONE, server.store().find("userPushes", "registrationId", regId).get("userName").getAsString());

        // Read before the push so the check is for one more than the tab already counted.
        int before = badge(main);
        push("P9001", "用水提醒", "您的水表WM20230001余额不足10元，请及时充值。");
        // The receiver logs the message text, so the log shows that the broadcast arrived.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("message : 您的水表WM20230001余额不足10元")));
        assertEquals(before + 1, badge(main));
        assertTrue(waitFor(() -> server.store().find("pushLogs", "id", "P9001") != null));
        // The id from the message's extras is receipted to the store with status 1.
        assertEquals("1", server.store().find("pushLogs", "id", "P9001").get("status").getAsString());
        Notification n = shadowOf(notifications()).getNotification(124);
        assertNotNull(n);
        assertEquals("用水提醒", shadowOf(n).getContentTitle().toString());
        assertEquals("您的水表WM20230001余额不足10元，请及时充值。", shadowOf(n).getContentText().toString());
    }

    /** Notifications switched off: the app asks to switch them on and opens the app's notification settings. */
    @Test
    public void notificationsOffAskToOpenSettings() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity main = loginAs(PHONE, PASSWORD);
        // Switched off after login, so only this push meets disabled notifications.
        shadowOf(notifications()).setNotificationsEnabled(false);
        push("P9002", "停水通知", "滨江小区明日9:00-12:00停水检修。");
        View v = fragment(main, ColorConfirmDialog.class).getView();
        assertEquals("您收到了新的系统消息通知，是否打开通知权限，以正常接收通知提醒？", text(v, R.id.color_confirm_dialog_msg));
        assertTrue(v.findViewById(R.id.color_confirm_dialog_ok).performClick());
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        assertEquals(null, shadowOf(notifications()).getNotification(124));
    }

    /** The notification permission asked for and refused: the user is told where to switch it on. */
    @Test
    public void notificationPermissionRefused() {
        // No notification permission is granted here, so the push makes the app ask for it.
        MainActivity main = loginAs(PHONE, PASSWORD);
        push("P9003", "用水提醒", "本月用水量已超过上月。");
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, asked.requestedPermissions[0]);
        // The refusal is delivered by hand, as the system would deliver it after the dialog.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        settle();
        assertEquals("您拒绝了通知权限，可在『设置』中打开", toast());
        assertEquals(null, shadowOf(notifications()).getNotification(124));
    }

    /** What the push service does with a custom message for this device: a broadcast of it to the app. */
    private void push(String id, String title, String message) {
        JsonObject extras = new JsonObject();
        extras.addProperty("id", id);
        // setPackage keeps the broadcast within this app's receivers. The JSON extras carry the id
        // that the receipt uses.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_TITLE, title)
                .putExtra(JPushInterface.EXTRA_MESSAGE, message)
                .putExtra(JPushInterface.EXTRA_EXTRA, extras.toString()));
        // settle lets the receiver and the work it starts run before the test reads results.
        settle();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The number on the messages tab. */
    private static int badge(MainActivity main) throws ReflectiveOperationException {
        MainRadioButton tab = main.findViewById(R.id.notify_tab);
        // The tab's count lives in the private field mNum, which is read by reflection.
        Field num = MainRadioButton.class.getDeclaredField("mNum");
        num.setAccessible(true);
        return num.getInt(tab);
    }
}
