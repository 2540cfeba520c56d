package com.evnotro.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.evnotro.R;
import com.evnotro.moudles.charge.selectmoney.SelectMoneyActivity;
import com.evnotro.moudles.main.MainActivity;
import com.evnotro.moudles.main.charge.ChargeFragment;

import com.google.gson.JsonObject;

import org.junit.Test;

/** The charge tab and a meter's top-up. */
public class ChargeTest extends ChargeFlow {
    /** 50 yuan from the wallet with the 满50减5 coupon and the water-fee package of the community's promotion. */
    @Test
    public void walletTopUpWithCouponAndPackage() {
        MainActivity main = loginAs(PHONE, PASSWORD);
        RecyclerView list = chargeList(main);
        assertEquals("我家水表", rowText(list, 0, R.id.txt_devName));
        assertEquals("86.5", rowText(list, 0, R.id.txt_money));
        SelectMoneyActivity pay = topUp(main, list, 0);
        assertEquals("计费方案：3.45元/吨", text(pay.findViewById(R.id.charge_scedue)));
        assertEquals("水费充值满减券(满50元可用)", text(pay.findViewById(R.id.nice_spinner)));

        // Position 1 of the amount grid is 50 yuan, which meets the 满50减5 coupon shown on the
        // spinner.
        chooseAmount(pay, 1);
        click(pay, R.id.rl_water);
        pickInSheet(0);
        assertEquals("充50元送5元水费包", text(pay.findViewById(R.id.txt_water)));
        // No "放弃优惠" reminder is answered here, because the package was picked, unlike the tests
        // that go through giveUpPromotions.
        click(pay, R.id.btn_ljzf);

        assertTrue(dialogShows(pay, R.id.pay_result_dialog_msg, "支付成功"));
        waitForToast("领取水费包成功，个人中心-优惠礼包中可查看");
        JsonObject user = row("users", "userName", PHONE);
        // The wallet starts at 200, as the Alipay test shows, and pays 50 − 5 = 45, leaving 155.
        assertEquals(155.0, user.get("wallet").getAsDouble(), 0.001);
        // The meter is credited the full chosen 50, not the discounted 45: 86.5 + 50 = 136.5.
        assertEquals(136.5, row("meters", "serieNo", "WM20230001").get("balance").getAsDouble(), 0.001);
        // A used coupon has state 2; the unpaid Alipay test shows an unused one keeps state 1.
        assertEquals(2, row("userCoupons", "id", "UC1001").get("state").getAsInt());
        JsonObject order = row("orders", "userCouponId", "UC1001");
        assertEquals("4", order.get("tradeState").getAsString());
        assertEquals(45.0, order.get("totalFee").getAsDouble(), 0.001);
        // The order's outTradeNo is the key that ties it to its wallet-history row and to the
        // granted water-fee package.
        String no = order.get("outTradeNo").getAsString();
        assertEquals(45.0, row("walletHistory", "serialno", no).get("opMoney").getAsDouble(), 0.001);
        assertEquals("WM20230001", row("userWaterfees", "outTradeNo", no).get("serieNo").getAsString());

        pay.finish();
        // The list was filled before paying, so it is pulled to refresh; only then does the row
        // show the server's new balance.
        fragment(main, ChargeFragment.class).requireView()
                .<com.baoyz.widget.PullRefreshLayout>findViewById(R.id.swipeRefreshLayout).performRefresh();
        assertTrue(waitFor(() -> "136.5".equals(rowText(list, 0, R.id.txt_money))));
    }

    /** Alipay: the order is made unpaid; the payment answers without paying and the screen says it failed. */
    @Test
    public void alipayOrderStaysUnpaid() {
        SelectMoneyActivity pay = topUp(loginAs(PHONE, PASSWORD));
        click(pay, R.id.ll_payway);
        // Row 2 of the pay-way sheet is Alipay, as the next line's check shows.
        pickInSheet(2);
        assertEquals("支付宝", text(pay.findViewById(R.id.txt_payway)));
        giveUpPromotions(pay);

        assertTrue(dialogShows(pay, R.id.pay_result_dialog_msg, "支付失败"));
        JsonObject order = row("orders", "userCouponId", "UC1001");
        // tradeState "2" is an unpaid order, against "4" for the paid wallet order in the first
        // test. Its totalFee is still the discounted 45.
        assertEquals("2", order.get("tradeState").getAsString());
        assertEquals(45.0, order.get("totalFee").getAsDouble(), 0.001);
        assertTrue(order.get("orderInfo").getAsString().contains("alipay.trade.app.pay"));
        assertEquals(1, row("userCoupons", "id", "UC1001").get("state").getAsInt());
        assertEquals(200.0, row("users", "userName", PHONE).get("wallet").getAsDouble(), 0.001);
    }

    /** The promotions given up on an unpaid Alipay try; the package picked then is granted with the wallet's pay. */
    @Test
    public void packagePickedAfterGivingUpIsGranted() {
        SelectMoneyActivity pay = topUp(loginAs(PHONE, PASSWORD));
        click(pay, R.id.ll_payway);
        pickInSheet(2);
        // Giving up the promotions on the Alipay try declines only the package; the order still
        // carries coupon UC1001.
        giveUpPromotions(pay);
        assertTrue(dialogShows(pay, R.id.pay_result_dialog_msg, "支付失败"));
        // The failure dialog must be closed before the screen takes new taps.
        clickInDialog(pay, R.id.pay_result_dialog_ok);

        later();
        click(pay, R.id.ll_payway);
        // Row 0 switches the pay way back from Alipay to the wallet.
        pickInSheet(0);
        click(pay, R.id.rl_water);
        pickInSheet(0);
        click(pay, R.id.btn_ljzf);
        assertTrue(dialogShows(pay, R.id.pay_result_dialog_msg, "支付成功"));
        waitForToast("领取水费包成功，个人中心-优惠礼包中可查看");
    }

    /** WeChat Pay with no WeChat on the phone: the screen says so and no order is made. */
    @Test
    public void weChatPayNeedsWeChat() {
        SelectMoneyActivity pay = topUp(loginAs(PHONE, PASSWORD));
        click(pay, R.id.ll_payway);
        // Row 1 of the pay-way sheet is WeChat Pay.
        pickInSheet(1);
        giveUpPromotions(pay);
        assertTrue(dialogShows(pay, R.id.confirm_dialog_title, "微信版本验证"));
        // Two orders are what the seed holds, so an unchanged count shows no order was made.
        assertEquals(2, server.store().table("orders").size());
    }

    /**
     * Tapping position 0 leaves no amount ticked, so the pay tap is stopped locally with a toast.
     */
    @Test
    public void noAmountChosen() {
        MainActivity main = loginAs(PHONE, PASSWORD);
        SelectMoneyActivity pay = topUp(main, chargeList(main), 0);
        chooseAmount(pay, 0);
        click(pay, R.id.btn_ljzf);
        assertEquals("请选择充值金额", toast());
    }

    @Test
    public void walletTooShort() {
        // The seed user's wallet is lowered to 20 before logging in, under the 45 due for 50 yuan
        // with the coupon.
        row("users", "userName", PHONE).addProperty("wallet", 20.0);
        SelectMoneyActivity pay = topUp(loginAs(PHONE, PASSWORD));
        giveUpPromotions(pay);
        waitForToast("钱包余额不足，请选择其他支付方式");
        // A refused wallet pay leaves the meter at its seed balance of 86.5.
        assertEquals(86.5, row("meters", "serieNo", "WM20230001").get("balance").getAsDouble(), 0.001);
    }

    /** A coupon whose rule the amount does not meet is refused by the server's check. */
    @Test
    public void couponRuleRefused() {
        MainActivity main = loginAs(PHONE, PASSWORD);
        // No amount is ticked here, unlike the private topUp, so the coupon's 50-yuan rule is not
        // met. The server's check refuses the order, and the order count stays at the seed's 2.
        giveUpPromotions(topUp(main, chargeList(main), 0));
        waitForToast("充值满50元可用");
        assertEquals(2, server.store().table("orders").size());
    }

    /** The first meter's top-up screen with 50 yuan chosen. */
    private static SelectMoneyActivity topUp(MainActivity main) {
        // Meter row 0 is the pinned 我家水表; position 1 is 50 yuan.
        SelectMoneyActivity pay = topUp(main, chargeList(main), 0);
        chooseAmount(pay, 1);
        return pay;
    }

    /** Pays, answering the reminder of the unclaimed promotions with "放弃优惠". */
    private static void giveUpPromotions(SelectMoneyActivity pay) {
        click(pay, R.id.btn_ljzf);
        // The reminder appears only while a promotion is unclaimed. Its cancel button carries the
        // text "放弃优惠".
        assertTrue(dialogShows(pay, R.id.color_confirm_dialog_cancel, "放弃优惠"));
        clickInDialog(pay, R.id.color_confirm_dialog_cancel);
    }
}
