/*
 * Drives the registration screen, reached from the login screen's register link. fill() enters a
 * phone, asks for a code and waits for the server store to record it. It then checks the success
 * toast, types the right code or a shifted one plus a password, and ticks the agreement checkbox.
 * The success test first checks that the privacy link opens the web page with its title and a URL
 * built from the server's base URL. It then confirms the stored password and logs in. The refusal
 * tests cover an empty phone, a wrong code that leaves no user, and the known PHONE, whose
 * password stays unchanged.
 */
package com.evnotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evnotro.common.webview.WebViewActivity;
import com.evnotro.moudles.me.login.LoginActivity;
import com.evnotro.moudles.me.register.RegisterActivity;

import org.junit.Test;

/** Register with a verification code after reading the user agreement. */
public class RegisterTest extends AppTest {
    /**
     * A phone other than PHONE, so no user exists for it yet; wrongCodeIsRefused relies on finding
     * no user under it afterwards.
     */
    private static final String NEW_PHONE = "13900000005";

    private RegisterActivity openRegister() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.txt_login_register);
        return next(login, RegisterActivity.class);
    }

    /** Fills in the phone, asks for a code and types the one that reached the phone (or another one). */
    private void fill(RegisterActivity reg, String phone, boolean rightCode) {
        type(reg, R.id.edt_login_user, phone);
        click(reg, R.id.btn_get_verify);
        assertTrue(waitFor(() -> server.store().codeOf(phone) != null));
        assertEquals(reg.getString(R.string.getverifycodesuccess), toast());
        int code = Integer.parseInt(server.store().codeOf(phone));
        // Same shift as in the password reset: the right code plus one, modulo 1000000,
        // zero-padded to six digits, e.g. 123456 becomes "123457".
        type(reg, R.id.edt_register_verify, String.format("%06d", rightCode ? code : (code + 1) % 1_000_000));
        type(reg, R.id.edt_login_psw, "abc12345");
        // The checkbox is ticked with a real click so its listener runs, as a tap would.
        view(reg, R.id.checkbox_register).performClick();
    }

    @Test
    public void registerCreatesUser() {
        RegisterActivity reg = openRegister();
        click(reg, R.id.txt_yinsi);
        // The link only starts the activity; reading the started intent from the shadow checks its
        // extras without running the web page.
        Intent page = shadowOf(reg).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("用户隐私协议", page.getStringExtra("title"));
        assertEquals(server.baseUrl() + "pages/agreement0.html", page.getStringExtra("htmlUrl"));

        fill(reg, NEW_PHONE, true);
        click(reg, R.id.btn_register);
        // On success the screen finishes itself once the reply arrives, so the test waits on
        // isFinishing rather than on a next activity.
        assertTrue(waitFor(() -> reg.isFinishing()));
        assertEquals(reg.getString(R.string.registersuccess), toast());
        assertEquals("abc12345", server.store().find("users", "userName", NEW_PHONE).get("password").getAsString());
        loginAs(NEW_PHONE, "abc12345");
    }

    @Test
    public void emptyPhoneGetsNoCode() {
        RegisterActivity reg = openRegister();
        click(reg, R.id.btn_get_verify);
        assertEquals("输入手机号不能为空", toast());
    }

    @Test
    public void wrongCodeIsRefused() {
        RegisterActivity reg = openRegister();
        fill(reg, NEW_PHONE, false);
        click(reg, R.id.btn_register);
        assertEquals(reg.getString(R.string.verifycode_err), toast());
        assertNull(server.store().find("users", "userName", NEW_PHONE));
    }

    @Test
    public void knownPhoneIsRefused() {
        RegisterActivity reg = openRegister();
        fill(reg, PHONE, true);
        click(reg, R.id.btn_register);
        // The duplicate-phone refusal comes back in the server reply, hence waitFor; the existing
        // account's password is left intact.
        assertTrue(waitFor(() -> "该手机号已注册".equals(toast())));
        assertEquals(PASSWORD, server.store().find("users", "userName", PHONE).get("password").getAsString());
    }
}
