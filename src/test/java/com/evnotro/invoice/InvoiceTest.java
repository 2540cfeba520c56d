/*
 * Exercises the monthly invoice centre and the single-order invoice screen, comparing what they
 * show with the rows held by server.store(). openCentre logs in, waits for the tax value loaded
 * after login, and follows the deduction history to the centre; tab() then switches between its
 * three tabs: 0 for requesting months, 1 for records and 2 for the tax header. saveHead,
 * requestFirstMonth and openRecord each wrap one tab action and return the view or screen that the
 * assertions read. The statuscode of a stored record decides the state label on the detail screen,
 * and the tests read it through the same JsonObject the store holds. later(...) calls space out
 * repeated requests, which the app otherwise answers from its one-second cache.
 */
package com.evnotro.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evnotro.AppTest;
import com.evnotro.R;
import com.evnotro.base.CmshApp;
import com.evnotro.moudles.charge.fapiao.FaPiaoActivity;
import com.evnotro.moudles.charge.fapiao.taitou.TaitouActivity;
import com.evnotro.moudles.charge.fapiao2.center.XiaofeiFaPiaoCenterActivity;
import com.evnotro.moudles.charge.fapiao2.center.fragment.list.XiaofeiFaPiaoListFragment;
import com.evnotro.moudles.charge.fapiao2.center.fragment.request.XiaofeiFaPiaoRequestFragment;
import com.evnotro.moudles.charge.fapiao2.center.fragment.taitou.FaPiaoTaitouFragment;
import com.evnotro.moudles.charge.fapiao2.detail.XiaofeiFaPiaoActivity;
import com.evnotro.moudles.charge.payhistory.PayHistoryActivity;
import com.evnotro.moudles.device.devices.watermeter.koufeihistory.KoufeiHistoryListActivity;
import com.evnotro.moudles.main.MainActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.time.Duration;

import standin.server.Store;

/**
 * Invoices. The monthly invoice centre, reached from the home screen's deduction history, and one order's
 * invoice, reached from the home screen's order history; the tax header saved on the centre's tab and on its screen.
 */
public class InvoiceTest extends AppTest {

    /**
     * Full path of a month: a personal header, the request, the detail screen, the mail and the
     * return of the invoice.
     */
    @Test
    public void monthIsInvoicedMailedAndReturned() {
        XiaofeiFaPiaoCenterActivity centre = centre();
        // A personal header is accepted with an empty taxpayer number, unlike a company header.
        saveHead(centre, false, "张三", "");
        assertEquals("提交成功", toast());
        assertEquals("张三", server.store().find("taxHeads", "userName", PHONE).get("gmfMc").getAsString());

        View month = requestFirstMonth(centre);
        assertEquals("开票申请成功", toast());
        JsonObject rec = server.store().find("monthsTaxes", "userName", PHONE);
        // Status "4" is what the detail screen shows as 开票成功.
        assertEquals("4", rec.get("statuscode").getAsString());
        // The row's first text reads "year-month", e.g. "2026-11" splits into "2026" and "11".
        String[] ym = text(month.findViewById(R.id.item_tv_1)).split("-");
        // Both parts must appear side by side, as tYear then tMonth, inside the stored monthsData
        // JSON string.
        assertTrue(rec.get("monthsData").getAsString().contains("\"tYear\":\"" + ym[0] + "\",\"tMonth\":\"" + ym[1]));
        // setScale(2) pads the stored fee, e.g. 130 becomes "130.00", so the row must read "¥
        // 130.00"; it throws ArithmeticException if the fee has more than two non-zero decimals.
        assertEquals("¥ " + rec.get("totalFee").getAsBigDecimal().setScale(2),
                ((TextView) month.findViewById(R.id.item_tv_3)).getText().toString());

        XiaofeiFaPiaoActivity detail = openRecord(centre);
        assertTrue(waitFor(() -> "开票成功".equals(text(detail.findViewById(R.id.txt_item1_state)))));
        // successData is a JSON string kept inside the record, so it is parsed a second time to
        // reach the invoice number fpHm.
        JsonObject invoice = JsonParser.parseString(rec.get("successData").getAsString()).getAsJsonObject();
        assertEquals(invoice.get("fpHm").getAsString(), text(detail.findViewById(R.id.txt_item6_content)));
        assertEquals("张三", text(detail.findViewById(R.id.txt_item2_content)));

        click(detail, R.id.btn_submit4);
        // The mail address dialog is the latest dialog shown, the one opened by the click.
        AlertDialog mail = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) mail.findViewById(R.id.email_address)).setText("caiwu@example.com");
        mail.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("邮件发送成功", toast());
        // The mail row is found by the invoice's fpqqlsh, which ties it to this record.
        assertEquals("caiwu@example.com", server.store().find("taxMails", "fpqqlsh",
                rec.get("fpqqlsh").getAsString()).get("email").getAsString());

        later(2000);
        click(detail, R.id.btn_submit5);
        confirm(detail);
        assertEquals("退票成功", toast());
        // rec is the JsonObject the store holds, so the server's change is seen without reading
        // the record again.
        assertEquals("6", rec.get("statuscode").getAsString());
        assertTrue(waitFor(() -> "已退票".equals(text(detail.findViewById(R.id.txt_item1_state)))));
        // After the return, the bottom bar for a new request is shown again.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_bottom_daishenqin).getVisibility());
    }

    @Test
    public void headerChecksAndFailedInvoiceIsDeleted() {
        XiaofeiFaPiaoCenterActivity centre = centre();
        // Without a saved header the request is refused and no month record is written.
        requestFirstMonth(centre);
        assertEquals("请先设置发票抬头", toast());
        assertEquals(0, server.store().table("monthsTaxes").size());

        // A company header is checked for its name before its credit code, so an empty name gives
        // the name toast first.
        saveHead(centre, true, "", "");
        assertEquals("请填写抬头名称", toast());
        later(2000);
        saveHead(centre, true, "深圳蓝湾科技有限公司", "");
        assertEquals("请填写公司统一信用代码", toast());
        // Neither refused attempt stored a header.
        assertNull(server.store().find("taxHeads", "userName", PHONE));
        later(2000);
        saveHead(centre, true, "深圳蓝湾科技有限公司", "9144"); // too short: the tax platform refuses it
        assertEquals("提交成功", toast());

        later(5000);
        requestFirstMonth(centre);
        JsonObject rec = server.store().find("monthsTaxes", "userName", PHONE);
        // Status "3" is the failed state, shown as 开票失败.
        assertEquals("3", rec.get("statuscode").getAsString());
        XiaofeiFaPiaoActivity detail = openRecord(centre);
        assertTrue(waitFor(() -> "开票失败".equals(text(detail.findViewById(R.id.txt_item1_state)))));
        later(1000); // the app keeps a status reply for 1 s (its request cache): a user reads the screen first
        click(detail, R.id.btn_submit6);
        assertEquals("删除成功", toast());
        // Deleting sets status "7", shown as 已删除.
        assertEquals("7", rec.get("statuscode").getAsString());
        assertTrue(waitFor(() -> "已删除".equals(text(detail.findViewById(R.id.txt_item1_state)))));
    }

    @Test
    public void orderIsInvoicedWithTheHeaderSetOnTheTaitouScreen() {
        // A paid order ("4") for this user, so the order history has exactly one row with an
        // invoice button.
        JsonObject order = new JsonObject();
        order.addProperty("outTradeNo", "C20261201093000001");
        order.addProperty("tradeState", "4");
        order.addProperty("payType", 3);
        order.addProperty("createTime", Store.now());
        order.addProperty("payTime", Store.now());
        order.addProperty("totalFee", new BigDecimal("50.00"));
        order.addProperty("originalFee", new BigDecimal("50.00"));
        order.addProperty("deviceName", "我家水表");
        order.addProperty("deviceSerino", "WM20230001");
        order.addProperty("userName", PHONE);
        server.store().insert("orders", order);

        MainActivity main = loginAs(PHONE, PASSWORD);
        // This value arrives after login, and the test waits for it before opening the history.
        assertTrue(waitFor(() -> CmshApp.getInstance().getPayTaxK() != null));
        click(main, R.id.ll_chargehistory);
        PayHistoryActivity history = next(main, PayHistoryActivity.class);
        RecyclerView orders = history.findViewById(R.id.device_recycler);
        View fapiaoButton = row(orders, 0).findViewById(R.id.btn_fapiao);
        assertEquals(View.VISIBLE, fapiaoButton.getVisibility());
        assertTrue(fapiaoButton.performClick());
        assertTrue(waitFor(() -> shadowOf(history).peekNextStartedActivity() != null));
        // The invoice screen is built as a controller so the test can pause and resume it around
        // the header screen.
        ActivityController<FaPiaoActivity> page = Robolectric.buildActivity(FaPiaoActivity.class,
                shadowOf(history).getNextStartedActivity()).setup();
        settle();
        FaPiaoActivity fapiao = page.get();
        assertEquals("待申请", text(fapiao.findViewById(R.id.txt_item1_state)));

        click(fapiao, R.id.rl_item2);
        // Pausing puts the invoice screen behind the header screen; the resume below makes it show
        // the newly saved header.
        page.pause();
        TaitouActivity taitou = next(fapiao, TaitouActivity.class);
        ((CompoundButton) taitou.findViewById(R.id.checkbox_qiye)).setChecked(true);
        fill(taitou.findViewById(android.R.id.content), R.id.edt_taitou, "深圳蓝湾科技有限公司", R.id.edt_email,
                "caiwu@example.com", R.id.edt_yh, "招商银行", R.id.edt_zh, "6225880155551234", R.id.edt_dz, "深圳市南山区",
                R.id.edt_dh, "0755-26001234");
        click(taitou, R.id.btn_submit);
        // A company header without the credit code is refused even with every other field filled.
        assertEquals("请填写公司统一信用代码", toast());
        later(2000);
        type(taitou, R.id.edt_dm, "91440300MA5FQ7LB2C");
        click(taitou, R.id.btn_submit);
        assertEquals("提交成功", toast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500)); // the toast is seen before it closes
        // After a successful save the header screen finishes itself.
        assertTrue(taitou.isFinishing());
        page.resume();
        assertTrue(waitFor(() -> "企业".equals(text(fapiao.findViewById(R.id.txt_item3_content)))));

        later(5000);
        click(fapiao, R.id.btn_submit1);
        assertEquals("开票申请成功", toast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000)); // the screen asks for the result a second later
        JsonObject rec = server.store().find("orderTaxes", "outTradeNo", "C20261201093000001");
        // The order's invoice record carries the order's amount, stored as "50.00".
        assertEquals("50.00", rec.get("totalFee").getAsString());
        assertTrue(waitFor(() -> "开票成功".equals(text(fapiao.findViewById(R.id.txt_item1_state)))));
        String fpHm = JsonParser.parseString(rec.get("successData").getAsString()).getAsJsonObject().get("fpHm")
                .getAsString();
        assertTrue(waitFor(() -> fpHm.equals(text(fapiao.findViewById(R.id.txt_item6_content)))));
        // With the invoice made, the bottom bar for a successful invoice is shown.
        assertEquals(View.VISIBLE, fapiao.findViewById(R.id.ll_bottom_success).getVisibility());
    }

    /** Turned or restored by the system, the invoice centre comes back with the chosen meter's months. */
    @Test
    public void recreatedCentreKeepsTheMeter() {
        ActivityController<XiaofeiFaPiaoCenterActivity> centre = openCentre();
        // The notice shows again after recreation, so it is confirmed a second time.
        confirm(centre.get());
        centre.recreate();
        settle();
        confirm(centre.get());
        // The request tab of the recreated screen must list months, which needs the chosen meter
        // to survive recreation.
        View v = tab(centre.get(), 0, XiaofeiFaPiaoRequestFragment.class).getView();
        assertTrue(waitFor(() -> count(v.findViewById(R.id.device_recycler)) > 0));
    }

    /** Home, the deduction history of the chosen meter, its title bar's "电子发票": the invoice centre. */
    private XiaofeiFaPiaoCenterActivity centre() {
        XiaofeiFaPiaoCenterActivity centre = openCentre().get();
        confirm(centre); // the notice that only balance deductions are invoiced
        return centre;
    }

    private ActivityController<XiaofeiFaPiaoCenterActivity> openCentre() {
        MainActivity main = loginAs(PHONE, PASSWORD);
        // The login's tax value is waited for before the deduction history is opened.
        assertTrue(waitFor(() -> CmshApp.getInstance().getPayTaxK() != null));
        click(main, R.id.ll_koufeihistory);
        KoufeiHistoryListActivity koufei = next(main, KoufeiHistoryListActivity.class);
        // The title bar's right item ("电子发票") starts the centre; its Intent is taken from the
        // queue and built as a controller.
        click(koufei, R.id.title_right);
        assertTrue(waitFor(() -> nextName(koufei) != null));
        ActivityController<XiaofeiFaPiaoCenterActivity> centre = Robolectric.buildActivity(
                XiaofeiFaPiaoCenterActivity.class, shadowOf(koufei).getNextStartedActivity()).setup();
        settle();
        return centre;
    }

    private static <F extends Fragment> F tab(XiaofeiFaPiaoCenterActivity centre, int position, Class<F> cls) {
        ((TabLayout) centre.findViewById(R.id.tabLayout)).getTabAt(position).select();
        settle();
        // The fragment is looked up only after settle, so it belongs to the tab just selected.
        return fragment(centre, cls);
    }

    /** The header tab: a personal or company header with the given name and taxpayer number. */
    private static void saveHead(XiaofeiFaPiaoCenterActivity centre, boolean company, String name, String taxNo) {
        View v = tab(centre, 2, FaPiaoTaitouFragment.class).getView();
        ((CompoundButton) v.findViewById(company ? R.id.checkbox_qiye : R.id.checkbox_geren)).setChecked(true);
        // Every field is filled on each call; only the header type, name and taxpayer number
        // differ between calls.
        fill(v, R.id.edt_taitou, name, R.id.edt_email, "zhangsan@example.com", R.id.edt_dm, taxNo, R.id.edt_yh, "招商银行",
                R.id.edt_zh, "6225880155551234", R.id.edt_dz, "深圳市南山区", R.id.edt_dh, "0755-26001234");
        v.findViewById(R.id.btn_submit).performClick();
        // settle lets the save answer arrive, so the toast read next comes from this save.
        settle();
    }

    /** The request tab: chooses the newest month and asks for its invoice; returns the month's row. */
    private static View requestFirstMonth(XiaofeiFaPiaoCenterActivity centre) {
        View v = tab(centre, 0, XiaofeiFaPiaoRequestFragment.class).getView();
        View month = row(v.findViewById(R.id.device_recycler), 0);
        // The newest month is clicked first to select it; submit then requests that month.
        month.performClick();
        v.findViewById(R.id.btn_submit).performClick();
        settle();
        return month;
    }

    /** The records tab: opens the newest record's detail. */
    private static XiaofeiFaPiaoActivity openRecord(XiaofeiFaPiaoCenterActivity centre) {
        later(1000); // the records tab reloads at most once a second
        View v = tab(centre, 1, XiaofeiFaPiaoListFragment.class).getView();
        // The records list sits inside a pull-to-load view, so its inner RecyclerView is fetched
        // for the rows.
        RecyclerView list = ((com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView)
                v.findViewById(R.id.device_recycler)).getRecyclerView();
        row(list, 0).performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.swipeRefreshLayout).getVisibility());
        return next(centre, XiaofeiFaPiaoActivity.class);
    }

    /**
     * Takes id and text pairs, e.g. (R.id.edt_dm, "9144") sets one field; an odd count throws
     * ArrayIndexOutOfBoundsException on the last id, and a non-Integer id throws
     * ClassCastException.
     */
    private static void fill(View root, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((TextView) root.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }
}
