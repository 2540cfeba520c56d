package org.angmarch.views;

import android.view.View;

/**
 * Stand-in for com.github.arcadefire:nice-spinner (not served by any registry here): only the members
 * this app calls. Told which entry the user picked.
 */
public interface OnSpinnerItemSelectedListener {

    void onItemSelected(NiceSpinner parent, View view, int position, long id);
}
