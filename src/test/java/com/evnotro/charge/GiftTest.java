/*
 * Drives two charge-side flows against the test server's store: paying a top-up that carries a
 * gift and then sending that gift to a typed address, and opening the community poster from the
 * home screen's floating icon. Each test starts with loginAs and steps through the screens with
 * inherited helpers, reading the store's rows through row to confirm what the app sent. The gift
 * flow relies on its order: the address form is first submitted without an address, and only then
 * are the city picker and the street filled. The last test destroys a poster page before its
 * answer arrives and only then opens a second page from the same Intent.
 */
package com.evnotro.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.evnotro.R;
import com.evnotro.common.custview.dragView.DragView2;
import com.evnotro.moudles.charge.giftaddress.GiftActivity;
import com.evnotro.moudles.charge.huodong.SongFuLiActivity;
import com.evnotro.moudles.charge.selectmoney.SelectMoneyActivity;
import com.evnotro.moudles.main.MainActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The gift of a top-up sent to an address, and the community's activity poster. */
public class GiftTest extends ChargeFlow {
    /**
     * The gift row written on submit carries the paid order's outTradeNo, which is how the test
     * finds that order and checks its trade state.
     */
    @Test
    public void giftOfTopUpSentToAddress() {
        MainActivity main = loginAs(PHONE, PASSWORD);
        SelectMoneyActivity pay = topUp(main, chargeList(main), 0);
        // The third amount in the list; the gift text checked below is the one the sheet offers
        // with it.
        chooseAmount(pay, 2);
        click(pay, R.id.rl_gift);
        pickInSheet(0);
        assertEquals("充100元送节水礼包", text(pay.findViewById(R.id.txt_gift)));
        click(pay, R.id.btn_ljzf);
        // The gift address screen opens only after OK is pressed in the payment result dialog.
        assertTrue(dialogShows(pay, R.id.pay_result_dialog_msg, "支付成功"));
        clickInDialog(pay, R.id.pay_result_dialog_ok);
        GiftActivity gift = next(pay, GiftActivity.class);

        type(gift, R.id.edt_name, "张三");
        type(gift, R.id.edt_phone, "13800000001");
        // Name and phone alone are refused, because the address is still empty.
        click(gift, R.id.btn_submit);
        assertEquals("详细地址不能为空", toast());

        later();
        click(gift, R.id.txt_city);
        // The picker is confirmed twice, for the province and then the city, which together give
        // the text checked next.
        confirmPicker();
        confirmPicker();
        assertEquals("河北省石家庄市", text(gift.findViewById(R.id.txt_city)));
        type(gift, R.id.edt_address, "长安区建设北大街8号");
        later();
        click(gift, R.id.btn_submit);
        waitForToast("领取礼品包成功，个人中心-优惠礼包中可查看");
        // The stored address is the city text and the typed street joined with no separator
        // between them.
        JsonObject sent = row("userGifts", "address", "河北省石家庄市长安区建设北大街8号");
        assertEquals("节水龙头起泡器", sent.get("giftName").getAsString());
        // Trade state "4" is the value the wallet tests set to mark an order paid.
        assertEquals("4", row("orders", "outTradeNo", sent.get("outTradeNo").getAsString())
                .get("tradeState").getAsString());
        assertTrue(gift.isFinishing());
    }

    /** The home screen's 福利 icon opens the community's poster; 立即参与 goes on to the charge tab. */
    @Test
    public void activityPoster() {
        MainActivity main = loginAs(PHONE, PASSWORD);
        // The floating icon is not there right after login, so the test polls until it is
        // attached.
        assertTrue(waitFor(() -> floating(main, DragView2.class) != null));
        floating(main, DragView2.class).performClick();
        settle();
        SongFuLiActivity poster = next(main, SongFuLiActivity.class);
        View top = poster.findViewById(R.id.ll_haibao11);
        // The band's colour comes from the server's answer, so the test polls until the background
        // is a ColorDrawable of that colour.
        assertTrue(waitFor(() -> top.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) top.getBackground()).getColor() == Color.parseColor("#FFF3E0")));
        click(poster, R.id.txt_lijicanyu);
        assertEquals(MainActivity.class.getName(), nextName(poster));
    }

    /** A poster page closed before its answer arrives is left alone; a poster without a top colour still shows. */
    @Test
    public void posterClosedEarlyAndPosterWithoutTopColour() {
        // The top colour of this community's poster row is blanked before login, so the app
        // receives it empty.
        row("xiaoquHaibaos", "xiaoqu", "阳光花园").addProperty("topBackgroudColor", "");
        MainActivity main = loginAs(PHONE, PASSWORD);
        assertTrue(waitFor(() -> floating(main, DragView2.class) != null));
        floating(main, DragView2.class).performClick();
        settle();
        Intent open = shadowOf(main).getNextStartedActivity();
        // The page is created and destroyed at once; settle then delivers its answer to a
        // destroyed page, which must pass without error.
        Robolectric.buildActivity(SongFuLiActivity.class, open).create().destroy();
        settle();

        later();
        // A second page built from the same Intent still colours its bottom band, even though the
        // top colour is empty.
        View bottom = start(SongFuLiActivity.class, open).findViewById(R.id.ll_haibao22);
        assertTrue(waitFor(() -> bottom.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) bottom.getBackground()).getColor() == Color.parseColor("#FFE0B2")));
    }
}
