package com.evnotro.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.evnotro.R;
import com.evnotro.moudles.device.common.adddevice.AddDeviceActivity;
import com.evnotro.moudles.device.common.devicealarm.DeviceAlarmActivity;
import com.evnotro.moudles.device.common.deviceinfo.DeviceInfoActivity;
import com.evnotro.moudles.device.common.devicelist.DeviceListActivity;
import com.evnotro.moudles.device.common.deviceshare.DeviceShareActivity;
import com.evnotro.moudles.device.common.rename.DeviceRenameActivity;
import com.evnotro.moudles.main.MainActivity;
import com.evnotro.open.zbar.CaptureActivity;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The user's meters: list, unbind, add by serial or by scan, device info, rename, share, alarms. */
public class DevicesTest extends DeviceScreens {
    /**
     * The second seeded user, who logs in with 654321.
     */
    private static final String OTHER = "13800000002";

    /**
     * Serials bound to the user, read from the store's binds rows in store order.
     */
    private List<String> boundSerials(String user) {
        List<String> out = new ArrayList<>();
        for (JsonObject b : server.store().where("binds", "userName", user)) {
            out.add(b.get("serieNo").getAsString());
        }
        return out;
    }

    /** The home screen's "my devices" entry, after logging in. */
    private DeviceListActivity openList(String phone, String password) {
        MainActivity main = loginAs(phone, password);
        click(main, R.id.ll_devicelist);
        DeviceListActivity list = next(main, DeviceListActivity.class);
        // Waits until at least one meter is listed before handing the screen back.
        assertTrue(waitFor(() -> count(list, R.id.device_recycler) > 0));
        return list;
    }

    /** The home screen's "add device" entry, after logging in. */
    private AddDeviceActivity openAdd() {
        MainActivity main = loginAs(PHONE, PASSWORD);
        click(main, R.id.ll_adddevice);
        return next(main, AddDeviceActivity.class);
    }

    @Test
    public void listShowsPinnedMeterFirstAndUnbindRemovesARow() {
        DeviceListActivity list = openList(PHONE, PASSWORD);
        // The seed user has two meters. The pinned 我家水表 (WM20230001) is first and 父母家 second.
        assertEquals(2, count(list, R.id.device_recycler));
        assertEquals("我家水表", text(row(list, R.id.device_recycler, 0), R.id.rv3_txt_name));
        assertEquals("父母家", text(row(list, R.id.device_recycler, 1), R.id.rv3_txt_name));

        // Row 1 is 父母家, WM20230002; unbinding it leaves only WM20230001 bound.
        row(list, R.id.device_recycler, 1).findViewById(R.id.rv3_btn_delete).performClick();
        confirm(list);
        assertTrue(waitFor(() -> "解绑成功".equals(toast())));
        assertEquals(1, count(list, R.id.device_recycler));
        assertEquals(List.of("WM20230001"), boundSerials(PHONE));
    }

    @Test
    public void addBySerialRefusesEmptyUnknownAndBoundSerials() {
        AddDeviceActivity add = openAdd();
        // An empty serial is refused at once with a toast, before the loop's server-checked cases.
        click(add, R.id.btn_bind);
        assertEquals("设备序列号不能为空", toast());

        // Each case pairs a serial with the toast expected: an unknown serial, then one the user
        // already has.
        for (String[] c : new String[][]{{"WM99999999", "设备不存在，请核对设备序列号"}, {"WM20230001", "您已绑定该设备"}}) {
            later();
            type(add, R.id.edt_adddevice_imei, c[0]);
            click(add, R.id.btn_bind);
            assertTrue(c[1], waitFor(() -> c[1].equals(toast())));
            // A refused bind keeps the add screen open; only a successful bind finishes it.
            assertTrue(!add.isFinishing());
        }
        later();
        // WM20230003 exists and is bound to nobody in the seed, so it binds and the screen
        // finishes.
        type(add, R.id.edt_adddevice_imei, "WM20230003");
        click(add, R.id.btn_bind);
        assertTrue(waitFor(() -> "绑定成功".equals(toast())));
        assertTrue(add.isFinishing());
        assertTrue(boundSerials(PHONE).contains("WM20230003"));
    }

    @Test
    public void addByScanFillsTheSerialAndBinds() {
        // Both permissions are granted up front, so the scan button opens the capture screen
        // without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.READ_MEDIA_IMAGES");
        AddDeviceActivity add = openAdd();
        click(add, R.id.img_scan);
        CaptureActivity capture = next(add, CaptureActivity.class);
        // The code is typed into the capture screen's field. It comes back as "WM20230003" with
        // the colon dropped.
        type(capture, R.id.edt_capture_code, "WM:20230003");
        click(capture, R.id.btn_capture_ok);
        // The default EventBus keeps sticky events for the life of the process, so they are
        // cleared before later steps and tests.
        EventBus.getDefault().removeAllStickyEvents();
        assertTrue(capture.isFinishing());
        assertEquals("WM20230003", text(add, R.id.edt_adddevice_imei));

        later();
        click(add, R.id.btn_bind);
        assertTrue(waitFor(() -> "绑定成功".equals(toast())));
        assertTrue(boundSerials(PHONE).contains("WM20230003"));
    }

    @Test
    public void deviceInfoRenameAndShareToAnotherPhone() {
        DeviceListActivity list = openList(PHONE, PASSWORD);
        // Tapping the row's content, not its delete button, opens the info of WM20230002.
        row(list, R.id.device_recycler, 1).findViewById(R.id.rv3_content).performClick();
        DeviceInfoActivity info = next(list, DeviceInfoActivity.class);
        assertEquals("父母家", text(info, R.id.txt_item1));
        assertEquals("WM20230002", text(info, R.id.txt_item2));
        assertEquals("电池欠电", text(info, R.id.txt_item4));

        click(info, R.id.rl_devName);
        DeviceRenameActivity rename = next(info, DeviceRenameActivity.class);
        assertEquals("父母家", text(rename, R.id.edt_deviceName));
        type(rename, R.id.edt_deviceName, "爸妈家");
        // The save button sits in the white title bar as title_right.
        assertTrue(view(rename, R.id.title_bar_white).findViewById(R.id.title_right).performClick());
        assertTrue(waitFor(() -> "修改设备名称成功".equals(toast())));
        assertEquals("爸妈家", shadowOf(rename).getResultIntent().getStringExtra("newDeviceName"));
        // Index 1 of the user's binds is WM20230002, the row just renamed.
        assertEquals("爸妈家", server.store().where("binds", "userName", PHONE).get(1).get("deviceName").getAsString());

        click(info, R.id.btn_share);
        DeviceShareActivity share = next(info, DeviceShareActivity.class);
        type(share, R.id.edt_username, "13900000000");
        click(share, R.id.btn_share);
        // An unregistered phone is refused, and the share screen stays open for the second try.
        assertTrue(waitFor(() -> "该手机号还未注册".equals(toast())));
        type(share, R.id.edt_username, OTHER);
        click(share, R.id.btn_share);
        assertTrue(waitFor(() -> "分享设备成功".equals(toast())));
        assertTrue(share.isFinishing());

        // After the share the second user lists two meters, the shared WM20230002 second.
        DeviceListActivity theirs = openList(OTHER, "654321");
        assertEquals(2, count(theirs, R.id.device_recycler));
        View shared = row(theirs, R.id.device_recycler, 1);
        assertEquals("编号：WM20230002", text(shared, R.id.rv3_txt_serieNo));
    }

    @Test
    public void homeScreenCountsTheMetersAlarmsAndListsThem() {
        MainActivity main = loginAs(PHONE, PASSWORD);
        // The home counter shows 2, matching the two alarm rows listed next.
        assertTrue(waitFor(() -> "2".equals(text(main, R.id.txt_yujinnumber))));
        click(main, R.id.rl_dev_yujin);
        DeviceAlarmActivity alarms = next(main, DeviceAlarmActivity.class);
        assertEquals(2, count(alarms, R.id.device_recycler));
        View first = row(alarms, R.id.device_recycler, 0);
        assertEquals("设备序列号：WM20230002", text(first, R.id.txt_serieno));
        // Row 0 is WM20230002's low-balance alarm; row 1 is its low-battery alarm.
        assertEquals("余额不足，当前余额8.20元，请及时充值", text(first, R.id.txt_msg_content));
        assertEquals("电池欠电，请及时更换电池", text(row(alarms, R.id.device_recycler, 1), R.id.txt_msg_content));
    }

    @Test
    public void renameRefusesAnEmptyOrUnchangedName() {
        // Started directly from an intent with its three extras, without logging in. 我家水表 is the
        // old name.
        DeviceRenameActivity rename = start(DeviceRenameActivity.class, intent(DeviceRenameActivity.class,
                "deviceOldName", "我家水表", "deviceSerieNo", "WM20230001", "deviceType", "NB-IoT远传水表"));
        View save = view(rename, R.id.title_bar_white).findViewById(R.id.title_right);
        // Saving the unchanged old name is refused first. Clearing the field is the second
        // refusal.
        save.performClick();
        assertEquals("名称没有变化", toast());
        later();
        type(rename, R.id.edt_deviceName, "");
        save.performClick();
        assertEquals("设备名称不能为空", toast());
        // Neither refusal sets a result for the calling screen.
        assertNull(shadowOf(rename).getResultIntent());
    }
}
