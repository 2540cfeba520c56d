package com.evnotro.main;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.evnotro.AppTest;
import com.evnotro.moudles.main.MainActivity;

/** Base of the main screen's tab tests: a tab's own views, and taps on list rows. */
public abstract class TabTest extends AppTest {
    /** The root view of the main screen's tab fragment of the given class. */
    protected static View tab(MainActivity main, Class<? extends Fragment> cls) {
        return fragment(main, cls).getView();
    }

    /** Taps the view; returns the intent of the activity it started from the given screen. */
    protected static Intent opened(Activity from, View v) {
        // Drains the intents already started, so the one returned comes from this tap. A tap that
        // starts nothing fails with "nothing opened".
        while (shadowOf(from).getNextStartedActivity() != null) {
            continue;
        }
        // performClick returns false when the view has no click listener.
        assertTrue(v.performClick());
        settle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing opened", intent);
        return intent;
    }
}
