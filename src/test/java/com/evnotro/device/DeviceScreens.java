package com.evnotro.device;

import android.content.Intent;

import com.evnotro.AppTest;

import org.robolectric.RuntimeEnvironment;

/** What the device and water-meter tests do on the screens: a screen's intent with its extras. */
abstract class DeviceScreens extends AppTest {
    /**
     * Extras come as key, value pairs. An odd count throws on the last key.
     */
    static Intent intent(Class<?> cls, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int k = 0; k < extras.length; k += 2) {
            i.putExtra(extras[k], extras[k + 1]);
        }
        return i;
    }
}
