/*
 * Submits an installation/repair request from the service tab and checks it in the installRepairs
 * table and on the progress screen, which starts empty. A second test checks the form's name and
 * phone refusals.
 */
package com.evnotro.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evnotro.R;
import com.evnotro.moudles.services.maintenance.MaintenanceActivity;
import com.evnotro.moudles.services.progress.ProgressActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

/** An installation / repair request from the service tab and its progress. */
public class RepairTest extends ServiceScreensTest {
    @Test
    public void repairRequestShowsInTheProgress() {
        ProgressActivity none = fromTab(R.id.service_tab, R.id.ll_service_grid2, ProgressActivity.class);
        assertTrue(shown(none).contains("暂无报装维修申请记录"));

        MaintenanceActivity form = fromTab(R.id.service_tab, R.id.ll_service_grid1, MaintenanceActivity.class);
        // The gzbx choice is the one stored as applyType "1".
        check(form, R.id.gzbx);
        type(form, R.id.edt_name, "张三");
        type(form, R.id.edt_phone, "13800000001");
        type(form, R.id.edt_address, "阳光花园3栋1单元502");
        type(form, R.id.edt_cotent, "水表不走字");
        click(form, R.id.btn_submit);
        assertTrue(waitFor(form::isFinishing));
        assertEquals("提交成功", toast());
        JsonObject row = server.store().find("installRepairs", "content", "水表不走字");
        assertEquals("1", row.get("applyType").getAsString());

        ProgressActivity progress = fromTab(R.id.service_tab, R.id.ll_service_grid2, ProgressActivity.class);
        String shown = shown(progress);
        // The progress row shows the order number stored with the request, read back from the
        // stored row.
        assertTrue(shown, shown.contains("维修工单") && shown.contains(row.get("applyNo").getAsString())
                && shown.contains("阳光花园3栋1单元502") && shown.contains("已提交"));
    }

    @Test
    public void missingNameOrBadPhoneIsStopped() {
        MaintenanceActivity form = fromTab(R.id.service_tab, R.id.ll_service_grid1, MaintenanceActivity.class);
        type(form, R.id.edt_phone, "13800000001");
        click(form, R.id.btn_submit);
        assertEquals("姓名不能为空", toast());
        type(form, R.id.edt_name, "张三");
        // Eleven characters with a letter among them are refused as a bad phone number.
        type(form, R.id.edt_phone, "1380000000a");
        later();
        click(form, R.id.btn_submit);
        assertEquals("手机号码格式错误", toast());
        // Neither refused submit stored a request.
        assertEquals(0, server.store().table("installRepairs").size());
    }
}
