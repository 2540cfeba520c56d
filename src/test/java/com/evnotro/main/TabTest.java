package com.evnotro.main;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evnotro.AppTest;
import com.evnotro.moudles.main.MainActivity;

/** Base of the main screen's tab tests: a tab's own views, and taps on list rows. */
public abstract class TabTest extends AppTest {
    /** The root view of the main screen's tab fragment of the given class. */
    protected static View tab(MainActivity main, Class<? extends Fragment> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab " + cls.getSimpleName());
    }

    protected static String text(View root, int id) {
        TextView v = root.findViewById(id);
        assertNotNull(v);
        return v.getText().toString();
    }

    /** The shown row of the list at the adapter position. */
    protected static View row(RecyclerView list, int position) {
        assertTrue("no row " + position, waitFor(() -> list.findViewHolderForAdapterPosition(position) != null));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the view; returns the intent of the activity it started from the given screen. */
    protected static Intent opened(Activity from, View v) {
        while (shadowOf(from).getNextStartedActivity() != null) {
            continue;
        }
        assertTrue(v.performClick());
        settle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing opened", intent);
        return intent;
    }
}
