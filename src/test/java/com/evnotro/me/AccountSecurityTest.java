/*
 * Reaches the account screen through the Me tab and Settings, then checks the WeChat bind and
 * account cancellation against the store. openAccount logs in first, so every test starts with a
 * session. The cancel tests pass the confirmation dialog before the password screen, then check
 * the users table to see whether the account remains.
 */
package com.evnotro.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.evnotro.R;
import com.evnotro.moudles.main.MainActivity;
import com.evnotro.moudles.main.me.MeFragment;
import com.evnotro.moudles.me.login.LoginActivity;
import com.evnotro.moudles.me.setting.SettingActivity;
import com.evnotro.moudles.me.setting.account.AccountActivity;
import com.evnotro.moudles.me.setting.account.cancel.CancelActivity;

import com.google.gson.JsonObject;

import org.junit.Test;

/** Account and security — the bound WeChat account shown and unbound (getWxInfo, unbindWx), the account cancelled. */
public class AccountSecurityTest extends MeTest {

    /**
     * Row rl_item4 of the Me tab opens Settings, and its row rl_item33 opens the account screen.
     * next takes the activity started from the given one.
     */
    private AccountActivity openAccount() {
        MainActivity main = loginAs(PHONE, PASSWORD);
        assertTrue(in(openTab(main, R.id.me_tab, MeFragment.class), R.id.rl_item4).performClick());
        SettingActivity setting = next(main, SettingActivity.class);
        click(setting, R.id.rl_item33);
        return next(setting, AccountActivity.class);
    }

    @Test
    public void boundWechatIsShownAndUnbound() {
        // The bind is stored before the screen opens, so the screen's first getWxInfo request
        // finds it.
        JsonObject wx = new JsonObject();
        wx.addProperty("userName", PHONE);
        wx.addProperty("platform", "1");
        wx.addProperty("uniqueCode", "oWx3f8a1b2c3");
        wx.addProperty("nickName", "小张的微信");
        wx.addProperty("headUrl", "");
        server.store().insert("wxBinds", wx);

        AccountActivity account = openAccount();
        TextView wxName = view(account, R.id.txt_Wx_NickName);
        assertTrue(waitFor(() -> "小张的微信".equals(text(wxName))));
        click(account, R.id.rl_Head);
        // Two dialogs come in turn: first the unbind question, then the success notice.
        confirm(account, "确定要解绑微信吗？");
        confirm(account, "解绑成功");
        assertTrue(server.store().where("wxBinds", "userName", PHONE).isEmpty());
        assertEquals("", text(wxName));
    }

    @Test
    public void cancelledAccountCannotLogInAgain() {
        AccountActivity account = openAccount();
        click(account, R.id.rl_item3);
        confirm(account, "注销账号后，您在创美生活平台产生的所有使用数据将被清除，且不可恢复，确定要删除吗？");
        CancelActivity cancel = next(account, CancelActivity.class);
        type(cancel, R.id.edt_name, PASSWORD);
        click(cancel, R.id.btn_submit);
        // Success ends on the login screen, and only after that is the user row checked as gone.
        assertTrue(waitFor(() -> LoginActivity.class.getName().equals(nextName(cancel))));
        assertNull(server.store().find("users", "userName", PHONE));

        LoginActivity login = next(cancel, LoginActivity.class);
        type(login, R.id.edt_login_user, PHONE);
        type(login, R.id.edt_login_psw, PASSWORD);
        click(login, R.id.btn_login);
        settle();
        // Logging in as the removed user starts no activity.
        assertNull(nextName(login));
    }

    @Test
    public void wrongPasswordDoesNotCancel() {
        AccountActivity account = openAccount();
        click(account, R.id.rl_item3);
        confirm(account, "注销账号后，您在创美生活平台产生的所有使用数据将被清除，且不可恢复，确定要删除吗？");
        CancelActivity cancel = next(account, CancelActivity.class);
        type(cancel, R.id.edt_name, "000000");
        click(cancel, R.id.btn_submit);
        // A wrong password brings the server's refusal and leaves the user row in place.
        assertTrue(waitFor(() -> "登录密码错误".equals(toast())));
        assertTrue(server.store().find("users", "userName", PHONE) != null);
    }
}
