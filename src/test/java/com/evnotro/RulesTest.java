package com.evnotro;

import static org.junit.Assert.assertEquals;

import com.evnotro.common.NameProtectUtil;
import com.evnotro.common.utils.DoubleUtil;
import com.evnotro.common.utils.NumberFormatUtil;
import com.evnotro.open.net.HttpCallback;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/**
 * Rules the screens rest on: the owner's name masked on device info, money shown with fixed decimals, a reply
 * that is no JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Test
    public void ownerNameKeepsFirstAndLastCharacter() {
        assertEquals("张*", NameProtectUtil.protectedName2(" 张三 "));
        assertEquals("欧**锋", NameProtectUtil.protectedName2("欧阳小锋"));
        assertEquals("李", NameProtectUtil.protectedName2("李"));
    }

    @Test
    public void moneyIsRoundedAndPaddedToTheDecimals() {
        assertEquals("86.50", DoubleUtil.parseDouble2(86.5, 2));
        assertEquals("3", DoubleUtil.parseDouble2(3.2, 0));
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY); // a comma for the decimal mark
        try {
            assertEquals(2.5f, NumberFormatUtil.numberFormatFloat(2.5f, 1), 0f);
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** A reply that is no JSON ends the request as failed, so the screen can stop waiting. */
    @Test
    public void replyThatIsNoJsonFails() {
        String[] failed = new String[1];
        new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
            }

            @Override
            public void onFailed(String message) {
                failed[0] = message;
            }
        }.onSuccess("<html>502 Bad Gateway</html>");
        assertEquals("服务器数据异常", failed[0]);
    }
}
