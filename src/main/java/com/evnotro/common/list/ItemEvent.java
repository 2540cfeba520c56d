/*
 * Callback reporting an event code, an accompanying object, a view and a row position.
 */
package com.evnotro.common.list;

import android.view.View;

public interface ItemEvent {
    void event(int event, Object po, View v, int position);
}
