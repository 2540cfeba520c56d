/*
 * Drives the password-reset screen, reached from the login screen's forgotten-password link,
 * through one success path and three refusals. Each test opens the screen with open(). The tests
 * that need a code use fill() to ask for one, read the code the server store recorded for PHONE,
 * and type it or a different one along with the new password and its repetition. Success is
 * checked end to end: the old PASSWORD is refused and the new one logs in. Refusals are checked by
 * their toast, plus either the unchanged stored password or the absence of a next screen.
 */
package com.evnotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evnotro.moudles.me.changepsw.ChangePasswordActivity;
import com.evnotro.moudles.me.login.LoginActivity;

import org.junit.Test;

/** Reset the password with a verification code; the old password no longer logs in, the new one does. */
public class ChangePasswordTest extends AppTest {
    private ChangePasswordActivity open() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.txt_login_wangjimima);
        return next(login, ChangePasswordActivity.class);
    }

    /** Phone, a code asked for it (the right one or another), the new password and its repetition. */
    private void fill(ChangePasswordActivity cp, boolean rightCode, String again) {
        type(cp, R.id.edt_login_phone, PHONE);
        click(cp, R.id.btn_get_verify);
        // The code request completes asynchronously, so wait until the store holds a code for
        // PHONE before reading it; parsing a null code would throw.
        assertTrue(waitFor(() -> server.store().codeOf(PHONE) != null));
        int code = Integer.parseInt(server.store().codeOf(PHONE));
        // The wrong code is the right one plus one, wrapped to six digits and zero-padded, so it
        // keeps the same format but differs: 999999 becomes 0 and is typed as "000000".
        type(cp, R.id.edt_register_verify, String.format("%06d", rightCode ? code : (code + 1) % 1_000_000));
        type(cp, R.id.edt_psw_new, "new12345");
        type(cp, R.id.edt_psw_new_agin, again);
    }

    @Test
    public void resetPasswordWithCode() {
        ChangePasswordActivity cp = open();
        fill(cp, true, "new12345");
        click(cp, R.id.btn_submit);
        LoginActivity login = next(cp, LoginActivity.class);
        // The success toast is checked only after the app has moved on to the login screen.
        assertEquals(cp.getString(R.string.changepswsuccess), toast());

        type(login, R.id.edt_login_user, PHONE);
        type(login, R.id.edt_login_psw, PASSWORD);
        click(login, R.id.btn_login);
        // The server's refusal arrives asynchronously, hence waitFor; only after the old password
        // fails does loginAs prove the new one works.
        assertTrue(waitFor(() -> "手机号或密码错误".equals(toast())));
        loginAs(PHONE, "new12345");
    }

    @Test
    public void passwordsThatDifferAreRefused() {
        ChangePasswordActivity cp = open();
        fill(cp, true, "new99999");
        click(cp, R.id.btn_submit);
        assertEquals(cp.getString(R.string.land_inputed_pwd_not_eqal), toast());
        // A mismatch is caught before any request changes the account: the stored password for
        // PHONE is still the original.
        assertEquals(PASSWORD, server.store().find("users", "userName", PHONE).get("password").getAsString());
    }

    @Test
    public void wrongCodeIsRefused() {
        ChangePasswordActivity cp = open();
        fill(cp, false, "new12345");
        click(cp, R.id.btn_submit);
        assertEquals(cp.getString(R.string.verifycode_err), toast());
        // A null name means the app started no further activity after the refused submit.
        assertNull(nextName(cp));
    }

    @Test
    public void emptyPhoneIsRefused() {
        ChangePasswordActivity cp = open();
        // No phone is typed and no code is requested, so the empty-phone check is the one that
        // produces the toast.
        type(cp, R.id.edt_psw_new, "new12345");
        type(cp, R.id.edt_psw_new_agin, "new12345");
        click(cp, R.id.btn_submit);
        assertEquals(cp.getString(R.string.land_inputed_phone_null), toast());
    }
}
