package com.evnotro;

import static org.junit.Assert.assertEquals;

import com.evnotro.common.NameProtectUtil;
import com.evnotro.common.utils.DoubleUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules the screens rest on: the owner's name masked on device info, money shown with fixed decimals. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Test
    public void ownerNameKeepsFirstAndLastCharacter() {
        // Surrounding spaces are trimmed first. The first and last characters stay and each one
        // between becomes a star. A single character is shown as it is.
        assertEquals("张*", NameProtectUtil.protectedName2(" 张三 "));
        assertEquals("欧**锋", NameProtectUtil.protectedName2("欧阳小锋"));
        assertEquals("李", NameProtectUtil.protectedName2("李"));
    }

    @Test
    public void moneyIsRoundedAndPaddedToTheDecimals() {
        assertEquals("86.50", DoubleUtil.parseDouble2(86.5, 2));
        // With 0 decimals the result has no decimal point, so 3.2 gives "3".
        assertEquals("3", DoubleUtil.parseDouble2(3.2, 0));
    }
}
