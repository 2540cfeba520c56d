/*
 * Walks the wallet screens reached from the Me tab and compares their text with rows in the test
 * server's store, changing those rows directly to steer the app's next answers. wallet() is the
 * common entry for most tests: it waits for the package count and checks the balance and the
 * account, so those tests start as user PHONE with 200.00 and one package. No payment goes through
 * a real provider; the test marks walletOrders rows paid itself and posts WxPaySuccessEvent on
 * EventBus where the app expects the payment answer. later() comes between repeated actions, so
 * the app's one-second request cache does not answer the second one.
 */
package com.evnotro.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evnotro.Loopers;
import com.evnotro.R;
import com.evnotro.common.custview.commondialog.ConfirmDialog;
import com.evnotro.common.custview.commondialog.PayResultConfirmDialog;
import com.evnotro.common.eventbus.WxPaySuccessEvent;
import com.evnotro.common.custview.dialogFragmentQuick.binddialog.BindDialog;
import com.evnotro.moudles.me.wallet.WalletActivity;
import com.evnotro.moudles.me.wallet.waterbind.WaterBindActivity;
import com.evnotro.moudles.me.wallet.xufei.XufeiActivity;
import com.evnotro.moudles.me.wallet.yue.YuEActivity;
import com.evnotro.moudles.me.wallet.yue.pay.WalletPayActivity;
import com.evnotro.moudles.me.wallet.zhangdan.ZhangdanActivity;

import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The wallet from the Me tab: balance, activity and invite code, top-up, bill, auto-renew, package binding. */
public class WalletTest extends WalletScreens {
    private WalletActivity wallet() {
        WalletActivity wallet = fromMe(R.id.rl_item55, WalletActivity.class);
        // The wallet's figures arrive asynchronously; the package count reading "1" is waited for
        // before the other fields are read.
        assertTrue(waitFor(() -> text(wallet, R.id.tv_geshu).equals("1")));
        assertEquals("200.00", text(wallet, R.id.tv_yue));
        assertEquals(PHONE, text(wallet, R.id.tv_account));
        return wallet;
    }

    @Test
    public void balanceLatestChangeAndInviteCode() {
        WalletActivity wallet = wallet();
        click(wallet, R.id.ll_yue);
        YuEActivity yue = next(wallet, YuEActivity.class);
        assertTrue(waitFor(() -> shown(yue, R.id.ll_huodong)));
        assertEquals("200.00", text(yue, R.id.tv_yue));
        // The latest balance change is shown as a signed amount, "+ 130".
        assertEquals("+ 130", text(yue, R.id.tv_mingxi_last_money));
        assertEquals("老带新充值有礼", text(yue, R.id.tv_huodong_1_title));

        click(yue, R.id.btn_huodong_1_yaoqinma);
        // The invite code appears only after the button's request returns, so the test polls for
        // it.
        assertTrue(waitFor(() -> text(yue, R.id.btn_huodong_1_txt_yaoqinma).equals("ZS8K3Q")));
        // An old user (a meter in the community) gets no new-user offer.
        click(yue, R.id.btn_huodong_1_charge);
        assertEquals("抱歉，您暂不满足新用户充值优惠条件", toast());
    }

    @Test
    public void aNewUserJoinsTheActivityWithAnInviteCode() {
        // A new user with an empty wallet and no meter: the opposite case to PHONE, with no invite
        // code but eligible for the offer.
        JsonObject user = new JsonObject();
        user.addProperty("userName", "13800000009");
        user.addProperty("password", "999999");
        user.addProperty("nickName", "王五");
        user.addProperty("wallet", 0);
        server.store().insert("users", user);
        WalletActivity wallet = fromMe("13800000009", "999999", R.id.rl_item55, WalletActivity.class);
        click(wallet, R.id.ll_yue);
        YuEActivity yue = next(wallet, YuEActivity.class);
        assertTrue(waitFor(() -> shown(yue, R.id.ll_huodong)));
        click(yue, R.id.btn_huodong_1_yaoqinma);
        assertEquals("抱歉，您暂不符合老用户邀请条件", toast());
        click(yue, R.id.btn_huodong_1_charge);
        assertTrue(shown(yue, R.id.ll_huodong_1_charge));
        // The activity's top-up amount is filled in as 100.
        assertEquals("100", text(yue, R.id.edt_huodong_1_money));

        type(yue, R.id.edt_huodong_1_yaoqingma, "QW3RTY");
        click(yue, R.id.btn_huodong_1_chargeNow);
        assertTrue(waitFor(() -> "邀请码不可用".equals(toast())));
        // An unusable code starts no screen.
        assertNull(nextName(yue));

        // A join row for this user and the activity code makes the server refuse the user as
        // already joined.
        JsonObject joined = new JsonObject();
        joined.addProperty("userName", "13800000009");
        joined.addProperty("activityCode", "LDX");
        server.store().table("walletActivityJoins").add(joined);
        type(yue, R.id.edt_huodong_1_yaoqingma, "ZS8K3Q");
        click(yue, R.id.btn_huodong_1_chargeNow);
        assertTrue(waitFor(() -> "您已参加过此次活动，不可重复参与喔~".equals(toast())));
        assertNull(nextName(yue));

        server.store().table("walletActivityJoins").remove(joined);
        later(); // the same request within 1 s is answered from the app's cache
        click(yue, R.id.btn_huodong_1_chargeNow);
        WalletPayActivity pay = next(yue, WalletPayActivity.class);
        assertEquals("100", text(pay, R.id.edt_money));
        // The amount arrives fixed from the activity and cannot be edited.
        assertFalse(view(pay, R.id.edt_money).isEnabled());

        // Paid: the order is made, the test marks it paid and the WeChat Pay answer arrives as the app's
        // wxapi handler posts it; the success dialog's OK claims the activity's water-fee package.
        click(pay, R.id.btn_queren);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.item_popupwindows_zhifubao).performClick();
        // The order is written once the server answers, so the test polls the store for it.
        assertTrue(waitFor(() -> server.store().table("walletOrders").size() == 1));
        // Trade state "4" marks the order paid before the payment answer is posted.
        server.store().table("walletOrders").get(0).getAsJsonObject().addProperty("tradeState", "4");
        EventBus.getDefault().post(new WxPaySuccessEvent(1));
        assertTrue(waitFor(() -> paySuccess(pay) != null));
        // OK in the success dialog claims the package whose row is checked next.
        paySuccess(pay).getView().findViewById(R.id.pay_result_dialog_ok).performClick();
        assertTrue(waitFor(() -> "领取水费包成功，个人中心-优惠礼包中可查看".equals(toast())));
        JsonObject fee = server.store().find("walletWaterfees", "appUsername", "13800000009");
        assertEquals("老带新水费包", fee.get("waterfeeName").getAsString());
        // The wallet, empty at creation, now holds the 100 that was paid in.
        assertEquals(100.0, server.store().find("users", "userName", "13800000009").get("wallet").getAsDouble(), 0.001);
    }

    /**
     * Scans the screen's fragments for a result dialog whose message reads 支付成功; other result
     * dialogs are skipped, and null is returned until one appears, which lets waitFor poll it.
     */
    private static PayResultConfirmDialog paySuccess(WalletPayActivity pay) {
        for (Fragment f : pay.getSupportFragmentManager().getFragments()) {
            if (f instanceof PayResultConfirmDialog && f.getView() != null && "支付成功".equals(
                    ((TextView) f.getView().findViewById(R.id.pay_result_dialog_msg)).getText().toString())) {
                return (PayResultConfirmDialog) f;
            }
        }
        return null;
    }

    @Test
    public void topUpMakesAnUnpaidOrderThatShowsInTheBillOncePaid() {
        WalletActivity wallet = wallet();
        click(wallet, R.id.ll_icon1);
        YuEActivity yue = next(wallet, YuEActivity.class);
        click(yue, R.id.btn_charge);
        WalletPayActivity pay = next(yue, WalletPayActivity.class);
        JsonObject order = alipayFifty(pay);
        // 50 yuan is stored as 5000, i.e. 50 × 100.
        assertEquals(5000, order.get("chongzhiMoney").getAsInt());
        // A new order stays at trade state "2" until something marks it paid.
        assertEquals("2", order.get("tradeState").getAsString());

        // The payment itself is billing: only the test marks the order paid; the wallet then holds it.
        order.addProperty("tradeState", "4");
        click(wallet, R.id.ll_icon2);
        ZhangdanActivity bill = next(wallet, ZhangdanActivity.class);
        assertTrue(waitFor(() -> count(bill, R.id.device_recycler) == 1));
        assertEquals("+ 50", text(row(bill, R.id.device_recycler, 0), R.id.txt_money1));
        // The balance after the top-up is 200 + 50 = 250.
        assertEquals("250元", text(row(bill, R.id.device_recycler, 0), R.id.txt_money3));
    }

    /** Closed while its WeChat payment is still being checked: the screen shows no result afterwards. */
    @Test
    public void payScreenClosedWhileCheckingShowsNoResult() {
        WalletActivity wallet = wallet();
        click(wallet, R.id.ll_icon1);
        YuEActivity yue = next(wallet, YuEActivity.class);
        click(yue, R.id.btn_charge);
        assertTrue(waitFor(() -> nextName(yue) != null));
        ActivityController<WalletPayActivity> pay = Robolectric.buildActivity(WalletPayActivity.class,
                shadowOf(yue).getNextStartedActivity()).setup();
        alipayFifty(pay.get());
        EventBus.getDefault().post(new WxPaySuccessEvent(1));
        settle();
        pay.pause().stop().destroy();
        // The condition is never true, so the full 2.5 s of queued work runs after destroy.
        Loopers.idleUntil(() -> false, 2500); // a failure dialog shown now would throw
    }

    /** Asks the top-up screen for 50 yuan by Alipay; the order the stand-in made. */
    private JsonObject alipayFifty(WalletPayActivity pay) {
        type(pay, R.id.edt_money, "50");
        click(pay, R.id.btn_queren);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.item_popupwindows_zhifubao).performClick();
        // The order is written once the server answers, so the store is polled until it holds one.
        assertTrue(waitFor(() -> server.store().table("walletOrders").size() == 1));
        return server.store().table("walletOrders").get(0).getAsJsonObject();
    }

    @Test
    public void topUpAmountRulesAndWeChatAbsent() {
        WalletActivity wallet = wallet();
        click(wallet, R.id.ll_yue);
        YuEActivity yue = next(wallet, YuEActivity.class);
        click(yue, R.id.btn_charge);
        WalletPayActivity pay = next(yue, WalletPayActivity.class);
        type(pay, R.id.edt_money, "6000");
        click(pay, R.id.btn_queren);
        // 6000 is over the 5000 limit, and the refusal names that limit.
        assertEquals("本次最多只可充值5000", toast());
        later();
        type(pay, R.id.edt_money, "12.5");
        click(pay, R.id.btn_queren);
        // 12.5 is refused with the wrong-amount toast.
        assertEquals("金额填写错误", toast());
        later();
        type(pay, R.id.edt_money, "20");
        click(pay, R.id.btn_queren);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.item_popupwindows_wixin).performClick();
        // Choosing WeChat ends in a ConfirmDialog, and no order is written.
        dialog(pay, ConfirmDialog.class);
        settle();
        assertEquals(0, server.store().table("walletOrders").size());
    }

    @Test
    public void billByMonthAndDeleteOne() {
        WalletActivity wallet = wallet();
        click(wallet, R.id.ll_icon2);
        ZhangdanActivity bill = next(wallet, ZhangdanActivity.class);
        later();
        click(bill, R.id.txt_date);
        pickMonth(2026, 11);
        // November 2026 holds two entries, listed with the balance top-up before the water
        // payment.
        assertTrue(waitFor(() -> count(bill, R.id.device_recycler) == 2));
        assertEquals("2026年11月", text(bill, R.id.txt_date));
        assertEquals("余额充值", text(row(bill, R.id.device_recycler, 0), R.id.txt_title));
        assertEquals("水表缴费", text(row(bill, R.id.device_recycler, 1), R.id.txt_title));
        later();
        row(bill, R.id.device_recycler, 1).findViewById(R.id.btn_delete).performClick();
        confirm(bill);
        assertTrue(waitFor(() -> count(bill, R.id.device_recycler) == 1));
        assertEquals("删除成功", toast());
        // The deleted entry, the second row, is the one with id 2002, and it is gone from the
        // store.
        assertNull(row("walletHistory", "id", "2002"));

        later();
        click(bill, R.id.txt_date);
        pickMonth(2026, 9);
        // September 2026 has no entries, and ll_item2 is shown for that.
        assertTrue(waitFor(() -> shown(bill, R.id.ll_item2)));
    }

    @Test
    public void autoRenewOpenAndCloseForAMeter() {
        WalletActivity wallet = wallet();
        click(wallet, R.id.ll_icon3);
        XufeiActivity xufei = next(wallet, XufeiActivity.class);
        // The first meter's state is shown at once.
        assertTrue(waitFor(() -> text(xufei, R.id.txt_status).equals("未开通")));
        assertEquals("我家水表", text(xufei, R.id.nice_spinnerDevice));
        // Choosing position 0 leaves no meter chosen, so opening the service is refused.
        choose(xufei, R.id.nice_spinnerDevice, 0);
        click(xufei, R.id.btn_kaitong);
        assertEquals("请先选择设备", toast());

        later();
        choose(xufei, R.id.nice_spinnerDevice, 1);
        // The third amount is the one stored as 50 in the renewal rule.
        choose(xufei, R.id.nice_spinnerJine, 2);
        later();
        click(xufei, R.id.btn_kaitong);
        assertTrue(waitFor(() -> text(xufei, R.id.txt_status).equals("已开通")));
        // The renewal row belongs to WM20230001, the meter at spinner position 1.
        JsonObject renew = server.store().find("walletKoufei", "serieNo", "WM20230001");
        assertEquals(50, renew.get("koufeiGuizeMoney").getAsInt());
        assertEquals("关闭服务", text(xufei, R.id.btn_kaitong));

        later();
        click(xufei, R.id.btn_kaitong);
        assertTrue(waitFor(() -> text(xufei, R.id.txt_status).equals("未开通")));
        // Closing sets the same row's status to 0.
        assertEquals(0, renew.get("status").getAsInt());
    }

    @Test
    public void bindAWaterFeePackageToAMeter() {
        WalletActivity wallet = wallet();
        click(wallet, R.id.ll_geshu);
        WaterBindActivity bind = next(wallet, WaterBindActivity.class);
        assertTrue(waitFor(() -> count(bind, R.id.device_recycler) == 1));
        row(bind, R.id.device_recycler, 0).findViewById(R.id.btn_bind).performClick();
        BindDialog dialog = dialog(bind, BindDialog.class);
        dialog.getView().findViewById(R.id.bind_dialog_submit).performClick();
        // Submitting before a meter is picked is refused.
        assertEquals("请先选择设备", toast());

        RadioGroup meters = dialog.getView().findViewById(R.id.bind_dialog_group);
        ((RadioButton) meters.getChildAt(1)).setChecked(true);
        dialog.getView().findViewById(R.id.bind_dialog_submit).performClick();
        assertTrue(waitFor(() -> shown(bind, R.id.ll_item2)));
        JsonObject fee = row("walletWaterfees", "id", "3001");
        assertEquals(1, fee.get("state").getAsInt());
        assertEquals("WM20230002", fee.get("serieNo").getAsString());
        // Binding also writes userWaterfees rows for the package's trade number.
        assertFalse(server.store().where("userWaterfees", "outTradeNo", "W202611180930001").isEmpty());
    }
}
