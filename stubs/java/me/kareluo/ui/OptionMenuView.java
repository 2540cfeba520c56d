package me.kareluo.ui;

/**
 * Stand-in for me.kareluo.ui:popupmenu (not served by any registry here): only the members this app
 * calls.
 */
public class OptionMenuView {

    /** Told which entry was clicked; returning true closes the menu. */
    public interface OnOptionMenuClickListener {
        boolean onOptionMenuClick(int position, OptionMenu menu);
    }
}
