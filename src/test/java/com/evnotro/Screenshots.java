/*
 * Helpers for inspecting what a Robolectric screen shows. render draws the activity's decor view
 * into an ARGB bitmap sized to its current layout, and writePng saves that bitmap. distinctColours
 * and inkPixels measure whether anything was drawn at all, or inside one view. visibleTexts walks
 * the view tree depth first and skips hidden or off-screen subtrees.
 */
package com.evnotro;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Renders a window's decor view into a Bitmap (needs @GraphicsMode(NATIVE) for real pixels) and writes a PNG. */
public final class Screenshots {
    private Screenshots() {
    }

    public static Bitmap render(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out: a zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static void writePng(Bitmap bitmap, File file) throws IOException {
        // Missing parent directories are created; if that fails, the error surfaces as the
        // FileOutputStream exception.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("Bitmap.compress returned false");
            }
        }
    }

    public static int distinctColours(Bitmap b) {
        // Every pixel is read into one array and counted by value, so a blank all-white bitmap
        // gives 1.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        Set<Integer> set = new HashSet<>();
        for (int p : px) {
            set.add(p);
        }
        return set.size();
    }

    /** Pixels inside the view's on-screen rectangle that differ from the rectangle's top-left pixel. */
    public static int inkPixels(Bitmap b, View v) {
        int[] loc = new int[2];
        v.getLocationInWindow(loc);
        // The view's rectangle is clipped to the bitmap: a view at x = -10 with width 50 on a
        // 360-wide bitmap gives x0 = 0 and x1 = 40.
        int x0 = Math.max(0, loc[0]), y0 = Math.max(0, loc[1]);
        int x1 = Math.min(b.getWidth(), loc[0] + v.getWidth()), y1 = Math.min(b.getHeight(), loc[1] + v.getHeight());
        if (x1 <= x0 || y1 <= y0) {
            return 0;
        }
        // The top-left pixel of the clipped rectangle is taken as the background; a view with no
        // drawn content gives 0.
        int bg = b.getPixel(x0, y0), n = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                if (b.getPixel(x, y) != bg) {
                    n++;
                }
            }
        }
        return n;
    }

    /** Texts of all shown TextViews (incl. Buttons, tab labels) in view-tree order. */
    public static List<String> visibleTexts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // Returning before the recursion skips the whole subtree, so children of a hidden or
        // off-screen view are never listed.
        if (!v.isShown() || !v.getGlobalVisibleRect(new android.graphics.Rect())) {
            return; // hidden, or laid out off screen (e.g. ViewPager's neighbour pages)
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                // Each entry is prefixed with the view's simple class name, e.g. "Button: ", so
                // buttons and labels with the same text stay distinguishable.
                out.add(v.getClass().getSimpleName() + ": " + t);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
