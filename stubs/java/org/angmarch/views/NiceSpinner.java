package org.angmarch.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for com.github.arcadefire:nice-spinner (not served by any registry here): only the members
 * this app calls. A TextView showing the selected entry (the first one after attachDataSource); a click
 * opens a list popup below it, and the entry picked there becomes the text and goes to the listeners.
 */
public class NiceSpinner extends TextView {
    private final List<String> items = new ArrayList<>();
    private final List<AdapterView.OnItemClickListener> itemClickListeners = new ArrayList<>();
    private OnSpinnerItemSelectedListener onSpinnerItemSelectedListener;
    private int selectedIndex;

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setSingleLine(true);
        float d = context.getResources().getDisplayMetrics().density;
        Path p = new Path();
        p.moveTo(0, 0);
        p.lineTo(10, 0);
        p.lineTo(5, 6);
        p.close();
        ShapeDrawable arrow = new ShapeDrawable(new PathShape(p, 10, 6));
        arrow.getPaint().setColor(Color.GRAY);
        arrow.setIntrinsicWidth((int) (10 * d));
        arrow.setIntrinsicHeight((int) (6 * d));
        setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
        setCompoundDrawablePadding((int) (6 * d));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDropDown();
            }
        });
    }

    public <T> void attachDataSource(List<T> dataset) {
        items.clear();
        for (T item : dataset) {
            items.add(String.valueOf(item));
        }
        selectedIndex = 0;
        setText(items.isEmpty() ? "" : items.get(0));
    }

    public void setOnSpinnerItemSelectedListener(OnSpinnerItemSelectedListener listener) {
        this.onSpinnerItemSelectedListener = listener;
    }

    public void addOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListeners.add(listener);
    }

    /** Shows entry index as selected; listeners are not told. */
    public void setSelectedIndex(int index) {
        if (index >= 0 && index < items.size()) {
            selectedIndex = index;
            setText(items.get(index));
        }
    }

    public void hideArrow() {
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    private void showDropDown() {
        if (items.isEmpty()) {
            return;
        }
        final ListPopupWindow popup = new ListPopupWindow(getContext());
        // Every entry is listed here, the selected one included, so a picked position is the
        // entry's own index; the library's adapter leaves the selected entry out of the dropdown
        // and shifts positions past it.
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
        popup.setAnchorView(this);
        popup.setModal(true);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popup.dismiss();
                selectedIndex = position;
                setText(items.get(position));
                for (AdapterView.OnItemClickListener l : itemClickListeners) {
                    l.onItemClick(parent, view, position, id);
                }
                if (onSpinnerItemSelectedListener != null) {
                    onSpinnerItemSelectedListener.onItemSelected(NiceSpinner.this, view, position, id);
                }
            }
        });
        popup.show();
        popup.setSelection(selectedIndex);
    }
}
