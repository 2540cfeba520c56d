package com.evnotro.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evnotro.R;
import com.evnotro.config.Constants;
import com.evnotro.moudles.charge.payhistory.PayHistoryActivity;
import com.evnotro.moudles.charge.payhistory.searchview.SearchViewActivity;
import com.evnotro.moudles.main.MainActivity;
import com.evnotro.moudles.main.me.MeFragment;
import com.evnotro.moudles.me.afterservice.AfterServiceActivity;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.math.BigDecimal;

import standin.server.Store;

/** The user's orders: listed, cancelled, deleted, searched, paid again, after-service. */
public class PayHistoryTest extends ChargeFlow {
    /**
     * The outTradeNo of the order myOrders inserts. Its tradeState goes 2 (unpaid) → 3 (cancelled)
     * → row gone after delete.
     */
    private static final String UNPAID = "C20990101000000901";

    @Test
    public void ordersListedCancelledAndDeleted() {
        PayHistoryActivity orders = myOrders();
        RecyclerView list = orders.findViewById(R.id.device_recycler);
        // Only the inserted order is listed, while searching by the serial finds 2. The list
        // therefore does not show every order the user has.
        assertTrue(waitFor(() -> count(list) == 1));
        assertEquals(UNPAID, rowText(list, 0, R.id.txt_orderNo));
        assertEquals("待付款", rowText(list, 0, R.id.txt_OrderStatus));
        // The stored totalFee of 50.00 is shown as "50 元".
        assertEquals("50 元", rowText(list, 0, R.id.txt_money));

        tap(list, 0, R.id.btn_cancel);
        waitForToast("取消订单成功");
        assertEquals("3", row("orders", "outTradeNo", UNPAID).get("tradeState").getAsString());
        assertTrue(waitFor(() -> "已取消".equals(rowText(list, 0, R.id.txt_OrderStatus))));

        later();
        tap(list, 0, R.id.btn_delete);
        confirm(orders);
        waitForToast("删除订单成功");
        // Deleting removes the order's row from the store, so row() finds nothing.
        assertNull(row("orders", "outTradeNo", UNPAID));
        // ll_item2 turns visible once the only listed order is gone.
        assertTrue(waitFor(() -> orders.findViewById(R.id.ll_item2).getVisibility() == View.VISIBLE));
    }

    @Test
    public void searchPayAgainAndAfterService() {
        PayHistoryActivity orders = myOrders();
        click(orders, R.id.ll_searchbar);
        SearchViewActivity search = next(orders, SearchViewActivity.class);
        type(search, R.id.search_et_input, "WM20230001");
        click(search, R.id.txt_search);
        RecyclerView list = search.findViewById(R.id.device_recycler);
        // Searching by the meter's serial finds the inserted order and one completed order. The
        // completed one is row 1.
        assertTrue(waitFor(() -> count(list) == 2));
        assertEquals("已完成", rowText(list, 1, R.id.txt_OrderStatus));

        later();
        tap(list, 0, R.id.btn_pay_now);
        // Paying again goes through Alipay, which answers without paying. The order therefore
        // stays at tradeState "2".
        assertTrue(dialogShows(search, R.id.pay_result_dialog_msg, "支付失败"));
        assertEquals("2", row("orders", "outTradeNo", UNPAID).get("tradeState").getAsString());

        later();
        tap(list, 1, R.id.btn_after);
        assertTrue(started(search, AfterServiceActivity.class));
    }

    /** Logs in with an unpaid Alipay order of this month and opens 我的 - 我的订单. */
    private PayHistoryActivity myOrders() {
        JsonObject o = new JsonObject();
        o.addProperty("outTradeNo", UNPAID);
        o.addProperty("tradeState", "2");
        o.addProperty("payType", 2);
        // createTime is now, which puts the order in this month as the method's comment requires.
        o.addProperty("createTime", Store.now());
        // An unpaid order has no pay time, stored as an empty string.
        o.addProperty("payTime", "");
        o.addProperty("totalFee", new BigDecimal("50.00"));
        o.addProperty("originalFee", new BigDecimal("50.00"));
        o.addProperty("deviceName", "我家水表");
        o.addProperty("deviceSerino", "WM20230001");
        o.addProperty("userName", PHONE);
        // orderInfo names the Alipay app-pay method, as the app's own Alipay orders do in
        // ChargeTest.
        o.addProperty("orderInfo", "app_id=standin&method=alipay.trade.app.pay&version=1.0");
        server.store().insert("orders", o);

        MainActivity main = loginAs(PHONE, PASSWORD);
        // The screens wait for the RSA public key before paying, as ChargeFlow.topUp does. This
        // wait keeps "pay again" from running without it.
        assertTrue(waitFor(() -> !Constants.rsaPubKey_.isEmpty()));
        MeFragment me = openTab(main, R.id.me_tab, MeFragment.class);
        // rl_item2 on the 我的 tab is the 我的订单 entry.
        assertTrue(me.requireView().findViewById(R.id.rl_item2).performClick());
        return next(main, PayHistoryActivity.class);
    }

    /**
     * Taps a view inside a list row and settles, so the toast and the row update can follow.
     */
    private static void tap(RecyclerView list, int row, int id) {
        assertTrue(row(list, row).findViewById(id).performClick());
        settle();
    }
}
