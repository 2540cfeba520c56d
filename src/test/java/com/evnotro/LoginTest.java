package com.evnotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.evnotro.common.utils.SharedPreferencesUtil;
import com.evnotro.config.Constants;
import com.evnotro.moudles.main.MainActivity;
import com.evnotro.moudles.me.bind.BindPhoneActivity;
import com.evnotro.moudles.me.login.LoginActivity;
import com.evnotro.wxapi.WXEntryActivity;
import com.evnotro.wxapi.WxUtil;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Log in with phone and password, an expired login, WeChat login with phone binding. */
public class LoginTest extends AppTest {
    @Test
    public void loginSavesTokenAndPrefillsNextTime() {
        MainActivity main = loginAs(PHONE, PASSWORD);
        String token = SharedPreferencesUtil.getValString(main, Constants.spLoginInfo, "token");
        // The token kept in preferences must map to the same phone in the server's store.
        assertEquals(PHONE, server.store().userByToken(token).get("userName").getAsString());

        LoginActivity again = start(LoginActivity.class);
        assertEquals(PHONE, ((EditText) view(again, R.id.edt_login_user)).getText().toString());
        // A successful login leaves both fields filled on the next visit.
        assertEquals(PASSWORD, ((EditText) view(again, R.id.edt_login_psw)).getText().toString());
    }

    @Test
    public void wrongPasswordAndEmptyPhoneAreRefused() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.edt_login_user, PHONE);
        type(login, R.id.edt_login_psw, "999999");
        click(login, R.id.btn_login);
        // The refusal arrives from the server after a delay, hence the wait.
        assertTrue(waitFor(() -> "手机号或密码错误".equals(toast())));
        assertNull(nextName(login));

        LoginActivity empty = start(LoginActivity.class);
        type(empty, R.id.edt_login_user, "");
        click(empty, R.id.btn_login);
        // An empty phone is refused without waiting, so the toast is read right after the click.
        assertEquals(empty.getString(R.string.land_inputed_phone_null), toast());
    }

    /** A token the server no longer knows: the main screen sends the user back to log in, which works again. */
    @Test
    public void expiredLoginLeadsBackToLogin() {
        loginAs(PHONE, PASSWORD);
        server.store().dropTokens(PHONE);
        settle(); // the app reuses a login reply for 1 s
        MainActivity main = start(MainActivity.class);
        // The main screen needs a server reply before it starts another activity.
        assertTrue(waitFor(() -> nextName(main) != null));
        LoginActivity login = next(main, LoginActivity.class);
        // The fields are prefilled from the earlier login, so no typing is needed.
        click(login, R.id.btn_login);
        MainActivity back = next(login, MainActivity.class);
        TextView devName = back.findViewById(R.id.water_txt_selectDevName);
        assertTrue(waitFor(() -> "我家水表".equals(devName.getText().toString())));
        // After logging in again the main screen loads the device and does not send the user back.
        assertNull(nextName(back));
    }

    /** WeChat is not installed here; its answer, sent as the WeChat app would, logs in through a bound phone. */
    @Test
    public void weChatLoginBindsPhoneThenLogsIn() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.img_wei_chat_logo);
        assertEquals("用户未安装微信", toast());

        start(WXEntryActivity.class, weChatAuth("wx-user-7"));
        // The bind screen is started from the login screen, not from the WeChat entry activity.
        BindPhoneActivity bind = next(login, BindPhoneActivity.class);
        String phone = "13900000007";
        type(bind, R.id.edt_login_user, phone);
        click(bind, R.id.btn_get_verify);
        assertTrue(waitFor(() -> server.store().codeOf(phone) != null));
        type(bind, R.id.edt_register_verify, server.store().codeOf(phone));
        type(bind, R.id.edt_login_psw, "abc12345");
        view(bind, R.id.checkbox_register).performClick();
        click(bind, R.id.btn_register);
        next(bind, MainActivity.class);
        // The WeChat id is now bound to the phone, and an account with the typed password exists.
        JsonObject wx = server.store().find("wxBinds", "uniqueCode", "wx-user-7");
        assertEquals(phone, wx.get("userName").getAsString());
        assertEquals("abc12345", server.store().find("users", "userName", phone).get("password").getAsString());

        // the login screen, still under the bind screen, gets the next WeChat answer: the id now logs in
        start(WXEntryActivity.class, weChatAuth("wx-user-7"));
        // With the id bound, the same answer goes straight to the main screen and skips binding.
        next(login, MainActivity.class);
        String token = SharedPreferencesUtil.getValString(login, Constants.spLoginInfo, "token");
        assertEquals(phone, server.store().userByToken(token).get("userName").getAsString());
    }

    /** The intent the WeChat app sends back to the app's wxapi entry after the user allowed the login. */
    private static Intent weChatAuth(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        // 0 is the SDK's success code, so the app treats the login as allowed.
        resp.errCode = 0;
        resp.code = code;
        resp.state = "wechat_sdk_login_cmsh";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.content = "weixin://sendresp?appid=" + WxUtil.APP_ID;
        args.bundle = bundle;
        // Under Robolectric, send only records the started activity. The recorded intent is
        // returned so the test can start WXEntryActivity with it.
        assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
