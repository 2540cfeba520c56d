package com.evnotro.wallet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evnotro.AppTest;
import com.evnotro.R;
import com.evnotro.moudles.main.MainActivity;
import com.evnotro.moudles.main.me.MeFragment;

import org.robolectric.RuntimeEnvironment;


/** What the wallet and benefits tests do on the screens: the Me tab's entries, dialogs, the spinner. */
abstract class WalletScreens extends AppTest {
    /** Logs in as the seed user, opens the Me tab and taps one of its entries. */
    <T extends Activity> T fromMe(int entry, Class<T> cls) {
        return fromMe(PHONE, PASSWORD, entry, cls);
    }

    <T extends Activity> T fromMe(String phone, String password, int entry, Class<T> cls) {
        MainActivity main = loginAs(phone, password);
        // The entry lives in MeFragment's view, so it is looked up there rather than in the
        // activity.
        openTab(main, R.id.me_tab, MeFragment.class).getView().findViewById(entry).performClick();
        return next(main, cls);
    }

    static boolean shown(Activity a, int id) {
        return view(a, id).getVisibility() == View.VISIBLE;
    }

    /** The shown dialog fragment of the class. */
    static <F extends Fragment> F dialog(FragmentActivity a, Class<F> cls) {
        // settle() first so the dialog's pending show has been committed before the lookup.
        settle();
        return fragment(a, cls);
    }

    /** Picks the entry of the NiceSpinner's drop-down list. */
    static void choose(Activity a, int spinner, int position) {
        view(a, spinner).performClick();
        // The click just opened the spinner's drop-down, so it is the latest popup window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = find(popup.getContentView(), ListView.class);
        // The position doubles as the item id.
        list.performItemClick(list, position, position);
        settle();
    }
}
