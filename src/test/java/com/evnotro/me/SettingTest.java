/*
 * Checks the settings screens against the store and the device state that Robolectric fakes. The
 * first version test grants storage and install rights and binds the real download service by
 * hand. A newer server version then leads through the dialog to a downloaded package and an
 * install intent. A server version code of 141 instead ends in the newest-version notice. The
 * other tests start settings screens directly, toggle a message switch, grant the camera through
 * grantAsked, and log out.
 */
package com.evnotro.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evnotro.R;
import com.evnotro.common.custview.versiondialog.VersionDialogFragment;
import com.evnotro.common.utils.SharedPreferencesUtil;
import com.evnotro.common.utils.httpdownload.HttpDownLoadService;
import com.evnotro.common.webview.WebViewActivity;
import com.evnotro.config.Constants;
import com.evnotro.moudles.main.MainActivity;
import com.evnotro.moudles.main.me.MeFragment;
import com.evnotro.moudles.me.login.LoginActivity;
import com.evnotro.moudles.me.setting.SettingActivity;
import com.evnotro.moudles.me.setting.message.MsgSettingActivity;
import com.evnotro.moudles.me.setting.privilege.PrivilegeManageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.io.File;
import java.nio.file.Files;

/** Settings — version check and download, message switches, permissions, log out. */
public class SettingTest extends MeTest {

    private SettingActivity openSettings(MainActivity main) {
        assertTrue(in(openTab(main, R.id.me_tab, MeFragment.class), R.id.rl_item4).performClick());
        return next(main, SettingActivity.class);
    }

    /**
     * Returns the version dialog only while its fragment holds a live dialog, and null otherwise,
     * so waitFor can poll it and the newest-version test can assert there is none.
     */
    private static VersionDialogFragment versionDialog(SettingActivity setting) {
        Fragment f = setting.getSupportFragmentManager().findFragmentByTag("VersionDialogFragment");
        return f instanceof VersionDialogFragment && ((VersionDialogFragment) f).getDialog() != null
                ? (VersionDialogFragment) f : null;
    }

    /** The user grants the permission the activity asked for last. */
    private static void grantAsked(Activity activity, String permission) {
        // Checks that the last request asked for this permission first and grants it in the shadow
        // so later checks pass. It then delivers a granted result as the system would.
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(permission, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
    }

    @Test
    public void newerVersionIsOfferedAndDownloaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granting image access up front lets the check run without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // the system binds the app's download service when the app asks for it
        HttpDownLoadService service = Robolectric.setupService(HttpDownLoadService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, HttpDownLoadService.class),
                service.onBind(null));

        SettingActivity setting = openSettings(loginAs(PHONE, PASSWORD));
        // The installed version is shown as v1.4.1, older than the 1.5.0 the store offers.
        assertEquals("v1.4.1", text(view(setting, R.id.txt_item2)));
        click(setting, R.id.rl_item2);
        assertTrue(waitFor(() -> versionDialog(setting) != null));
        TextView title = versionDialog(setting).getDialog().findViewById(R.id.tv_title);
        assertEquals("1.5.0新版本发布啦", text(title));

        assertTrue(versionDialog(setting).getDialog().findViewById(R.id.btn_upgrade).performClick());
        // The toast marks the end of the download. The file in the app's external files folder
        // must then be 65536 bytes.
        assertTrue(waitFor(() -> "下载完成".equals(toast())));
        File apk = new File(app.getExternalFilesDir(""), "cmsh/update.apk");
        assertEquals(65536, Files.size(apk.toPath()));
        // The install intent follows the download, so the test waits for it before taking it.
        assertTrue(waitFor(() -> shadowOf(setting).peekNextStartedActivity() != null));
        Intent install = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void newestVersionSaysSo() {
        // A version code of 141 makes the check report the installed version as the newest.
        server.store().setting("androidVersion").addProperty("versionCode", 141);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        SettingActivity setting = start(SettingActivity.class);
        click(setting, R.id.rl_item2);
        confirm(setting, "已经是最新版本");
        // The notice comes in a confirm dialog, and no version dialog is shown.
        assertTrue(versionDialog(setting) == null);
    }

    /** Storage asked on the first check: once it is granted, the check goes on. */
    @Test
    public void versionCheckGoesOnOnceStorageIsGranted() {
        // Without image access granted, the first check asks for it and goes on only once
        // grantAsked answers.
        server.store().setting("androidVersion").addProperty("versionCode", 141);
        SettingActivity setting = start(SettingActivity.class);
        click(setting, R.id.rl_item2);
        grantAsked(setting, Manifest.permission.READ_MEDIA_IMAGES);
        confirm(setting, "已经是最新版本");
    }

    @Test
    public void agreementOpensItsPage() {
        SettingActivity setting = start(SettingActivity.class);
        click(setting, R.id.rl_item4);
        Intent page = shadowOf(setting).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("用户服务条款", page.getStringExtra("title"));
        // Only the prefix is checked, which shows that the page lies on the test server.
        assertTrue(page.getStringExtra("htmlUrl").startsWith(server.baseUrl()));
    }

    @Test
    public void messageSwitchesAreKept() {
        SettingActivity setting = start(SettingActivity.class);
        click(setting, R.id.rl_item22);
        MsgSettingActivity msg = next(setting, MsgSettingActivity.class);
        Switch warn = view(msg, R.id.switch3);
        // The switch's state before the tap; a fresh screen must show the opposite.
        boolean was = warn.isChecked();
        warn.performClick();

        MsgSettingActivity again = start(MsgSettingActivity.class);
        assertNotEquals(was, ((Switch) view(again, R.id.switch3)).isChecked());
        // The preference holds 1 for on and 0 for off, so a switch that was on is stored as 0
        // after the tap.
        assertEquals(was ? 0 : 1, SharedPreferencesUtil.getValInt(again, Constants.msg_set, "isDevWarnKOpen"));
    }

    @Test
    public void cameraPermissionIsAskedAndShown() {
        SettingActivity setting = start(SettingActivity.class);
        click(setting, R.id.rl_item222);
        PrivilegeManageActivity privilege = next(setting, PrivilegeManageActivity.class);
        // Before the grant, the camera row offers to go to settings; afterwards it shows the
        // permission as allowed.
        assertEquals("去设置", text(view(privilege, R.id.txt_item1)));

        click(privilege, R.id.rl_item1);
        grantAsked(privilege, Manifest.permission.CAMERA);
        assertEquals("已允许", text(view(privilege, R.id.txt_item1)));
    }

    @Test
    public void logOutForgetsTokenAndGoesToLogin() {
        MainActivity main = loginAs(PHONE, PASSWORD);
        SettingActivity setting = openSettings(main);
        click(setting, R.id.btn_logout);
        confirm(setting, "确定要退出登录吗？");
        assertEquals(LoginActivity.class.getName(), nextName(setting));
        // Logging out clears the stored token, opens login and finishes the main screen.
        assertEquals("", SharedPreferencesUtil.getValString(setting, Constants.spLoginInfo, "token"));
        assertTrue(main.isFinishing());
    }
}
