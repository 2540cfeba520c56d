/*
 * Drives the personal info screen, reached by tapping the head in the Me tab. The head test plays
 * the system's part by hand: it answers the album pick with a registered picture, writes a file
 * where the crop request asked, returns both results, and checks that the upload stored a URL that
 * serves the image. The nickname tests start the nickname screen directly from an intent, then
 * check the store and the screens that show the name.
 */
package com.evnotro.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.evnotro.R;
import com.evnotro.moudles.main.MainActivity;
import com.evnotro.moudles.main.me.MeFragment;
import com.evnotro.moudles.me.personalinfo.PersonalInfoActivity;
import com.evnotro.moudles.me.personalinfo.changenickname.ChangeNickNameActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** A picture from the album becomes the head (updateImg) shown in the Me tab; the nickname is changed (updateNickName). */
public class PersonalInfoTest extends MeTest {

    private PersonalInfoActivity openPersonalInfo(MainActivity main) {
        MeFragment me = openTab(main, R.id.me_tab, MeFragment.class);
        assertTrue(in(me, R.id.img_head).performClick());
        return next(main, PersonalInfoActivity.class);
    }

    @Test
    public void albumPictureBecomesHeadInMeTab() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so that choosing the album leads straight to the pick, with no
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        MainActivity main = loginAs(PHONE, PASSWORD);
        PersonalInfoActivity info = openPersonalInfo(main);

        click(info, R.id.rl_Head);
        // The chooser is the latest popup window the app showed.
        PopupWindow chooser = shadowOf(app).getLatestPopupWindow();
        assertTrue(chooser.isShowing());
        assertTrue(chooser.getContentView().findViewById(R.id.item_popupwindows_Photo).performClick());

        // the album hands back the picture the user picked
        IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/27");
        // Reads of the picked content URI now return a blue JPEG, and the result is delivered to
        // the activity as the album would deliver it.
        shadowOf(info.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg(Color.BLUE)));
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        // the crop screen writes the square it cut where the app asked
        IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop target is a URI under the app's own FileProvider authority.
        assertEquals("com.evnotro.provider", crop.intent.getData().getAuthority());
        File cut = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The output file's folder may not exist yet, so it is created before the cropped picture,
        // a red JPEG, is written.
        cut.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cut)) {
            out.write(jpeg(Color.RED));
        }
        // The crop result carries no data, so the app reads the file at the path it chose.
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        // A non-empty headUrl in the store means the upload finished. The URL is then fetched to
        // check that it serves bytes.
        assertTrue(waitFor(() -> !server.store().find("users", "userName", PHONE).get("headUrl").getAsString().isEmpty()));
        String headUrl = server.store().find("users", "userName", PHONE).get("headUrl").getAsString();
        try (InputStream in = new URL(headUrl).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
        ImageView head = in(openTab(main, R.id.me_tab, MeFragment.class), R.id.img_head);
        assertTrue(waitFor(() -> head.getDrawable() != null));
    }

    @Test
    public void nicknameChangeIsSavedAndShown() {
        MainActivity main = loginAs(PHONE, PASSWORD);
        PersonalInfoActivity info = openPersonalInfo(main);
        click(info, R.id.rl_nickName);
        IntentForResult edit = shadowOf(info).getNextStartedActivityForResult();
        // The captured intent is launched by hand, because Robolectric does not start activities
        // for results.
        ChangeNickNameActivity change = start(ChangeNickNameActivity.class, edit.intent);
        assertEquals("张三", text(view(change, R.id.edt_deviceName)));

        type(change, R.id.edt_deviceName, "水滴");
        titleRight(change);
        assertTrue(waitFor(() -> "水滴".equals(server.store().find("users", "userName", PHONE).get("nickName").getAsString())));
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        // The nickname screen's result is passed back to the info screen as the system would pass
        // it, and the info screen then shows the new name.
        shadowOf(info).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(change).getResultIntent());
        assertEquals("水滴", text(view(info, R.id.txt_nickName)));
        assertEquals("水滴", text(in(openTab(main, R.id.me_tab, MeFragment.class), R.id.txt_nickname)));
    }

    @Test
    public void emptyNicknameIsRefused() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeNickNameActivity.class);
        // Started without login and given the old name. After the refusal the store still holds
        // that name.
        ChangeNickNameActivity change = start(ChangeNickNameActivity.class, intent.putExtra("nickOldName", "张三"));
        type(change, R.id.edt_deviceName, "");
        titleRight(change);
        // Checked at once, without waiting, because the empty name is refused before any request.
        assertEquals("昵称不能为空", toast());
        assertEquals("张三", server.store().find("users", "userName", PHONE).get("nickName").getAsString());
    }

    private static byte[] jpeg(int color) {
        // A 400 by 400 picture of one color, saved as JPEG at quality 90. The two colors keep the
        // picked and cropped pictures apart.
        Bitmap b = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
