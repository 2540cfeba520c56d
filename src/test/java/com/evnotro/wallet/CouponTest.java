/*
 * Walks the coupon list reached from the Me tab's benefits screen: its state tabs, the plain and
 * VIP detail screens, and using a VIP coupon on a meter. Using a coupon changes the store's
 * userCoupons and meters rows. A coupon marked used in the store in the meantime is refused by the
 * server.
 */
package com.evnotro.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evnotro.R;
import com.evnotro.moudles.coupon.detail.CouponDetailActivity;
import com.evnotro.moudles.coupon.detailVip.CouponDetailVipActivity;
import com.evnotro.moudles.coupon.list.CouponListActivity;
import com.evnotro.moudles.me.jifencoupon.JifenCouponActivity;

import org.junit.Test;

/** The user's coupons from the Me tab's benefits: list, detail, VIP detail and use. */
public class CouponTest extends WalletScreens {
    /**
     * Every test starts from the unused tab showing the user's two coupons.
     */
    private CouponListActivity coupons() {
        JifenCouponActivity benefits = fromMe(R.id.rl_item5, JifenCouponActivity.class);
        click(benefits, R.id.rl_item2);
        CouponListActivity list = next(benefits, CouponListActivity.class);
        assertTrue(waitFor(() -> count(list, R.id.device_recycler) == 2));
        return list;
    }

    @Test
    public void listDetailAndUseAVipCoupon() {
        CouponListActivity list = coupons();
        assertEquals("水费充值满减券(满50元可用)", text(row(list, R.id.device_recycler, 0), R.id.txt_1));
        row(list, R.id.device_recycler, 0).findViewById(R.id.ll_coupon).performClick();
        CouponDetailActivity detail = next(list, CouponDetailActivity.class);
        assertEquals("5元(满50减5)", text(detail, R.id.txt_1));
        assertEquals("去使用", text(detail, R.id.btn_use));

        later();
        // The second coupon has no end date and opens the VIP detail screen instead of the plain
        // one.
        assertEquals("永久可用", text(row(list, R.id.device_recycler, 1), R.id.txt_3));
        row(list, R.id.device_recycler, 1).findViewById(R.id.ll_coupon).performClick();
        CouponDetailVipActivity vip = next(list, CouponDetailVipActivity.class);
        click(vip, R.id.btn_use);
        // A VIP coupon cannot be used until a device is picked in the spinner.
        assertEquals("请先选择使用设备", toast());
        choose(vip, R.id.nice_spinner, 1);
        click(vip, R.id.btn_use);
        assertTrue(waitFor(() -> "优惠券使用成功，优惠福利已发放到相应账户".equals(toast())));
        // State 2 marks the coupon used, and the meter's balance shows the benefit credited to it.
        assertEquals(2, row("userCoupons", "id", "UC1002").get("state").getAsInt());
        assertEquals(96.5, server.store().find("meters", "serieNo", "WM20230001").get("balance").getAsDouble(), 0.001);

        later();
        check(list, R.id.btn_radio_2);
        // The used tab also lists two coupons, the just-used one first, and its detail shows a
        // disabled button.
        assertTrue(waitFor(() -> count(list, R.id.device_recycler) == 2));
        row(list, R.id.device_recycler, 0).findViewById(R.id.ll_coupon).performClick();
        CouponDetailVipActivity used = next(list, CouponDetailVipActivity.class);
        assertEquals("已使用", text(used, R.id.btn_use));
        assertFalse(view(used, R.id.btn_use).isEnabled());
    }

    @Test
    public void expiredAndAlreadyUsedCoupons() {
        CouponListActivity list = coupons();
        later();
        check(list, R.id.btn_radio_3);
        assertTrue(waitFor(() -> count(list, R.id.device_recycler) == 1));
        // The expired coupon shows its date range instead of the permanent text.
        assertEquals("2026-06-01 ~ 2026-08-31", text(row(list, R.id.device_recycler, 0), R.id.txt_3));

        later();
        check(list, R.id.btn_radio_1);
        assertTrue(waitFor(() -> count(list, R.id.device_recycler) == 2));
        row(list, R.id.device_recycler, 1).findViewById(R.id.ll_coupon).performClick();
        CouponDetailVipActivity vip = next(list, CouponDetailVipActivity.class);
        // Used meanwhile (e.g. on another phone): the server refuses it.
        row("userCoupons", "id", "UC1002").addProperty("state", 2);
        // The screen was opened while the coupon was unused, so the refusal reflects the store's
        // state at the time of use.
        choose(vip, R.id.nice_spinner, 1);
        click(vip, R.id.btn_use);
        assertTrue(waitFor(() -> "该优惠券已使用".equals(toast())));
    }
}
