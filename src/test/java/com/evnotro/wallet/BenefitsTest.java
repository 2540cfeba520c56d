/*
 * Opens the Me tab's benefits summary and checks the seeded counts of points, coupons, packages
 * and gifts. It then opens the gift list and the water-fee package list with its state tabs. The
 * package test edits one stored package before the screen loads, so the counts and tabs reflect
 * the change.
 */
package com.evnotro.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evnotro.R;
import com.evnotro.moudles.me.gift.GiftListActivity;
import com.evnotro.moudles.me.jifencoupon.JifenCouponActivity;
import com.evnotro.moudles.me.waterfee.WaterfeeListActivity;

import org.junit.Test;

/** Points and benefits from the Me tab: points, coupons, gifts and water-fee packages. */
public class BenefitsTest extends WalletScreens {
    /** The summary of points, coupons, packages and gifts. */
    private JifenCouponActivity benefits() {
        JifenCouponActivity benefits = fromMe(R.id.rl_item5, JifenCouponActivity.class);
        // The gift count is awaited first; the other counts are read once it has arrived.
        assertTrue(waitFor(() -> text(benefits, R.id.txt_item4_num).equals("礼品包：1个")));
        assertEquals("积分：120", text(benefits, R.id.txt_jifen));
        assertEquals("优惠券：2张", text(benefits, R.id.txt_item2_num));
        assertEquals("水费包：1个", text(benefits, R.id.txt_item3_num));
        return benefits;
    }

    @Test
    public void giftsOfTheUser() {
        JifenCouponActivity benefits = benefits();
        click(benefits, R.id.rl_item4);
        GiftListActivity gifts = next(benefits, GiftListActivity.class);
        // The user's one gift, with its delivery address.
        assertTrue(waitFor(() -> count(gifts, R.id.device_recycler) == 1));
        assertEquals("节水龙头起泡器", text(row(gifts, R.id.device_recycler, 0), R.id.txt_title));
        assertEquals("阳光花园3栋1单元502", text(row(gifts, R.id.device_recycler, 0), R.id.txt_adress));
    }

    @Test
    public void waterFeePackagesByState() {
        // One package ran out of time: it moves from unused to expired.
        row("userWaterfees", "id", "5001").addProperty("validType", 1);
        // Both fields are set before the summary is opened, so its first load already sees the
        // change.
        row("userWaterfees", "id", "5001").addProperty("expireTime", "2026-01-31");
        JifenCouponActivity benefits = fromMe(R.id.rl_item5, JifenCouponActivity.class);
        // The unused count drops from the 1 shown in the seeded summary to 0.
        assertTrue(waitFor(() -> text(benefits, R.id.txt_item3_num).equals("水费包：0个")));
        click(benefits, R.id.rl_item3);
        WaterfeeListActivity fees = next(benefits, WaterfeeListActivity.class);
        assertTrue(waitFor(() -> shown(fees, R.id.ll_item2)));

        check(fees, R.id.btn_radio_2);
        // The second tab lists just the edited package, its validity shown as time-limited.
        assertTrue(waitFor(() -> count(fees, R.id.device_recycler) == 1));
        assertEquals("老用户回馈水费包", text(row(fees, R.id.device_recycler, 0), R.id.item_tv_3));
        assertEquals("限时使用", text(row(fees, R.id.device_recycler, 0), R.id.item_tv_6));

        check(fees, R.id.btn_radio_3);
        assertTrue(waitFor(() -> count(fees, R.id.device_recycler) == 1));
        assertEquals("充值赠送水费包", text(row(fees, R.id.device_recycler, 0), R.id.item_tv_3));
    }
}
