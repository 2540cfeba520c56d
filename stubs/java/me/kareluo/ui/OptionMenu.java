package me.kareluo.ui;

/**
 * Stand-in for me.kareluo.ui:popupmenu (not served by any registry here): only the members this app
 * calls. One entry of a popup menu.
 */
public class OptionMenu {
    private final String title;

    public OptionMenu(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
