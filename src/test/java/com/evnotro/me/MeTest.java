package com.evnotro.me;

import static org.junit.Assert.assertNotNull;

import android.view.View;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.evnotro.AppTest;

import org.junit.Before;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

/** Helpers of the "me" area tests: shared storage, a fragment's views. */
abstract class MeTest extends AppTest {

    /**
     * A phone has shared storage (Robolectric starts with none): the screens ask whether it may be managed.
     * FileProvider keeps the roots it read in a static map, which would still hold an earlier test's folders.
     */
    @Before
    public void sharedStorage() throws ReflectiveOperationException {
        ShadowEnvironment.addExternalDir("emulated/0");
        // sCache is private, so reflection is the only way to reach it.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * Fails at once on an id missing from the fragment's view instead of handing back null.
     * requireView throws if the fragment has no view yet.
     */
    static <V extends View> V in(Fragment f, int id) {
        V v = f.requireView().findViewById(id);
        assertNotNull(v);
        return v;
    }
}
