/*
 * Fills the advice-feedback and complaint forms from the service tab and checks what reaches the
 * store's feedbacks table. Advice is stored with type "1" and a complaint with type "2", and the
 * address field is prefixed with the picked city.
 */
package com.evnotro.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.evnotro.R;
import com.evnotro.moudles.services.advicefeedback.AdviceFeedbackActivity;
import com.evnotro.moudles.services.complaintreporting.ComplaintReportActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

/** Advice feedback and a complaint report from the service tab, with the city picker and the form's checks. */
public class FeedbackTest extends ServiceScreensTest {
    @Test
    public void feedbackIsSavedWithThePickedCity() {
        AdviceFeedbackActivity form = fromTab(R.id.service_tab, R.id.ll_service_grid5, AdviceFeedbackActivity.class);
        click(form, R.id.txt_city);
        // Two confirmations, one per picker level, produce the city text asserted next.
        confirmPicker();
        confirmPicker();
        assertEquals("河北省石家庄市", ((TextView) form.findViewById(R.id.txt_city)).getText().toString());
        type(form, R.id.edt_address, "中山路12号");
        type(form, R.id.edt_name, "张三");
        type(form, R.id.edt_phone, "13912345678");
        type(form, R.id.edt_cotent, "希望增加按月查看用水的功能");
        later();
        click(form, R.id.btn_submit);
        assertTrue(waitFor(form::isFinishing));
        assertEquals("提交成功", toast());
        JsonObject row = server.store().find("feedbacks", "content", "希望增加按月查看用水的功能");
        assertEquals("1", row.get("type").getAsString());
        // The stored address joins the picked city text and the typed street with no separator.
        assertEquals("河北省石家庄市中山路12号", row.get("address").getAsString());
    }

    @Test
    public void complaintWithABadPhoneOrNoTextIsStopped() {
        ComplaintReportActivity form = fromTab(R.id.service_tab, R.id.ll_service_grid6, ComplaintReportActivity.class);
        type(form, R.id.edt_address, "阳光花园3栋");
        type(form, R.id.edt_name, "张三");
        // Eleven digits starting with 12 are refused, as are the ten digits tried next.
        type(form, R.id.edt_phone, "12345678901");
        click(form, R.id.btn_submit);
        assertEquals("手机号码格式错误", toast());
        type(form, R.id.edt_phone, "1391234567");
        later();
        click(form, R.id.btn_submit);
        assertEquals("手机号码格式错误", toast());
        type(form, R.id.edt_phone, "13912345678");
        later();
        click(form, R.id.btn_submit);
        assertEquals("内容不能为空", toast());
        // No refused submit reached the server.
        assertEquals(0, server.store().table("feedbacks").size());

        type(form, R.id.edt_cotent, "抄表员态度恶劣");
        later();
        click(form, R.id.btn_submit);
        assertTrue(waitFor(form::isFinishing));
        assertEquals("2", server.store().find("feedbacks", "content", "抄表员态度恶劣").get("type").getAsString());
    }
}
