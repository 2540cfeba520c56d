package me.kareluo.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for me.kareluo.ui:popupmenu (not served by any registry here): only the members this app
 * calls. A PopupWindow with one row of dark menu entries, shown beside its anchor on the first of the
 * set sites that fits (SITE_LEFT 0, SITE_TOP 1, SITE_RIGHT 2, SITE_BOTTOM 3; default top, then bottom).
 */
public class PopupMenuView extends PopupWindow {
    private static final int SITE_LEFT = 0;
    private static final int SITE_TOP = 1;
    private static final int SITE_RIGHT = 2;
    private static final int SITE_BOTTOM = 3;

    private final Context context;
    private final LinearLayout menuLayout;
    private List<OptionMenu> menuItems = new ArrayList<>();
    private OptionMenuView.OnOptionMenuClickListener listener;
    private int[] sites = {SITE_TOP, SITE_BOTTOM};

    public PopupMenuView(Context context) {
        super(context);
        this.context = context;
        menuLayout = new LinearLayout(context);
        menuLayout.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#CC000000"));
        bg.setCornerRadius(dp(4));
        menuLayout.setBackground(bg);
        setContentView(menuLayout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
    }

    private int dp(float v) {
        return (int) (v * context.getResources().getDisplayMetrics().density);
    }

    public void setMenuItems(List<OptionMenu> menuItems) {
        this.menuItems = new ArrayList<>(menuItems);
        menuLayout.removeAllViews();
        for (int i = 0; i < this.menuItems.size(); i++) {
            final int position = i;
            final OptionMenu menu = this.menuItems.get(i);
            TextView item = new TextView(context);
            item.setText(menu.getTitle());
            item.setTextColor(Color.WHITE);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            item.setGravity(Gravity.CENTER);
            item.setPadding(dp(14), dp(8), dp(14), dp(8));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null || listener.onOptionMenuClick(position, menu)) {
                        dismiss();
                    }
                }
            });
            menuLayout.addView(item);
        }
    }

    public void setOnMenuClickListener(OptionMenuView.OnOptionMenuClickListener listener) {
        this.listener = listener;
    }

    public void setSites(int... sites) {
        if (sites != null && sites.length > 0) {
            this.sites = sites;
        }
    }

    /**
     * This stub draws a plain rounded dark box with no arrow pointing at the anchor, unlike the
     * library's bubble. It moves the box only so it does not start left of or above the screen's
     * origin.
     */
    public void show(View anchor) {
        menuLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = menuLayout.getMeasuredWidth();
        int h = menuLayout.getMeasuredHeight();
        int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);
        int screenW = anchor.getRootView().getWidth();
        int screenH = anchor.getRootView().getHeight();
        int cx = loc[0] + anchor.getWidth() / 2 - w / 2;
        int cy = loc[1] + anchor.getHeight() / 2 - h / 2;
        int site = sites[0];
        for (int s : sites) {
            if (fits(s, loc, anchor, w, h, screenW, screenH)) {
                site = s;
                break;
            }
        }
        int x;
        int y;
        switch (site) {
            case SITE_LEFT:
                x = loc[0] - w;
                y = cy;
                break;
            case SITE_RIGHT:
                x = loc[0] + anchor.getWidth();
                y = cy;
                break;
            case SITE_BOTTOM:
                x = cx;
                y = loc[1] + anchor.getHeight();
                break;
            case SITE_TOP:
            default:
                x = cx;
                y = loc[1] - h;
                break;
        }
        showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(0, x), Math.max(0, y));
    }

    private static boolean fits(int site, int[] loc, View anchor, int w, int h, int screenW, int screenH) {
        switch (site) {
            case SITE_LEFT:
                return loc[0] - w >= 0;
            case SITE_RIGHT:
                return loc[0] + anchor.getWidth() + w <= screenW;
            case SITE_BOTTOM:
                return loc[1] + anchor.getHeight() + h <= screenH;
            case SITE_TOP:
                return loc[1] - h >= 0;
            default:
                return false;
        }
    }
}
