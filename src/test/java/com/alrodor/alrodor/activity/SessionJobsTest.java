/*
 * Runs the account flows against the shared test server: register, log in, the stored-token start,
 * password reset, password and phone changes from the drawer, log out, the unread badge, the
 * update dialog and a lost session. SMS codes are read back from server.users once the request
 * reaches it, and server-side shop fields are asserted after each flow. waitForToast and idleUntil
 * wait for replies that arrive asynchronously, while accountEntry and updateDialogOfANewHome build
 * MainActivity as a starting point.
 */
package com.alrodor.alrodor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

import com.alrodor.alrodor.AppTestCase;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.guide.GuideShopInfoActivity;
import com.alrodor.alrodor.storage.AlrodorStorage;
import com.alrodor.alrodor.storage.PreferencesUtil;

import replacement.Shop;

public class SessionJobsTest extends AppTestCase {

    /**
     * Waits until the latest toast shows exactly this text, for refusals that come back from the
     * server.
     */
    private static void waitForToast(String text) {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registerFromLoginThenGoesToTheShopGuide() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.btn_login_register);
        Activity register = open(nextStarted(login));

        type(register, R.id.register_edit_mobile, "13700000001");
        click(register, R.id.register_btn_get_sms);
        // The code exists on the server only after the SMS request arrives, so the test waits
        // before typing it.
        idleUntil(() -> server.users.smsCode("13700000001") != null);
        type(register, R.id.register_edit_code, server.users.smsCode("13700000001"));
        type(register, R.id.register_edit_password, "secret1");
        click(register, R.id.register_btn_commit);

        // A new account goes to the shop info step of the wizard, and the server now has a shop
        // whose user name is the mobile.
        assertEquals(GuideShopInfoActivity.class.getName(), nextStarted(register).getComponent().getClassName());
        assertEquals("13700000001", server.shopByMobile("13700000001").userName);
    }

    @Test
    public void registerShowsTheServersRefusals() throws Exception {
        server.users.register("13700000002", "secret1", "13700000002");
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.register_edit_mobile, "13700000002");
        click(register, R.id.register_btn_get_sms);
        // A mobile already registered is refused when asking for a code.
        waitForToast("该手机号已注册");

        type(register, R.id.register_edit_mobile, "13700000003");
        type(register, R.id.register_edit_code, "000000");
        type(register, R.id.register_edit_password, "secret1");
        click(register, R.id.register_btn_commit);
        // A code the server never sent is refused and no shop is created.
        waitForToast("验证码错误");
        assertNull(server.shopByMobile("13700000003"));
    }

    @Test
    public void logInWithAPasswordOpensTheHome() throws Exception {
        server.users.register("13700000004", "secret1", "13700000004");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_edit_user, "13700000004");
        type(login, R.id.login_edit_password, "secret1");
        click(login, R.id.login_btn_login);

        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void logInRefusesShortNamesAndPasswordsAndShowsAWrongPassword() throws Exception {
        server.users.register("13700000005", "secret1", "13700000005");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Three digits fail the local user name check and five characters the password check, each
        // with its own toast; only the wrong password goes on to the server.
        type(login, R.id.login_edit_user, "137");
        type(login, R.id.login_edit_password, "secret1");
        click(login, R.id.login_btn_login);
        assertEquals(login.getString(R.string.please_input_user_name), ShadowToast.getTextOfLatestToast());

        type(login, R.id.login_edit_user, "13700000005");
        type(login, R.id.login_edit_password, "12345");
        click(login, R.id.login_btn_login);
        assertEquals(login.getString(R.string.please_input_password), ShadowToast.getTextOfLatestToast());

        type(login, R.id.login_edit_password, "wrong-password");
        click(login, R.id.login_btn_login);
        waitForToast("用户名或密码错误");
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void theStartLogsInWithTheStoredToken() throws Exception {
        seller("13700000006");
        AlrodorStorage.setFirstLaunch(false, RuntimeEnvironment.getApplication());
        // Only the in-memory token is cleared; the cover logs in with the stored login and takes
        // the server's token again.
        com.alrodor.alrodor.config.Config.setToken("");

        Activity cover = Robolectric.buildActivity(CoverActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted(cover).getComponent().getClassName());
        assertEquals(server.shopByMobile("13700000006").token, com.alrodor.alrodor.config.Config.getToken());
    }

    @Test
    public void resetAForgottenPasswordThenLogsIn() throws Exception {
        Shop shop = server.users.register("13700000007", "secret1", "13700000007");
        Activity forgot = Robolectric.buildActivity(ForgottenPasswordActivity.class).setup().get();
        type(forgot, R.id.register_edit_mobile, "13700000007");
        click(forgot, R.id.register_btn_get_sms);
        idleUntil(() -> server.users.smsCode("13700000007") != null);
        type(forgot, R.id.register_edit_code, server.users.smsCode("13700000007"));
        type(forgot, R.id.register_edit_password, "secret2");
        click(forgot, R.id.register_btn_commit);

        assertEquals(MainActivity.class.getName(), nextStarted(forgot).getComponent().getClassName());
        // The new password is on the server's shop record and the flow ends on home.
        assertEquals("secret2", shop.passwd);
    }

    @Test
    public void changeThePasswordFromTheDrawersAccountEntry() throws Exception {
        Shop shop = seller("13700000008");
        Activity guide = accountEntry();
        click(guide, R.id.account_manage_password);
        Activity change = open(nextStarted(guide));
        // The change screen reuses the account_password and account_phone fields for the old and
        // the new password.
        type(change, R.id.account_password, "secret1");
        type(change, R.id.account_phone, "secret2");
        click(change, R.id.account_commit);

        assertEquals(MainActivity.class.getName(), nextStarted(change).getComponent().getClassName());
        assertEquals("secret2", shop.passwd);
    }

    @Test
    public void changeThePhoneFromTheDrawersAccountEntry() throws Exception {
        Shop shop = seller("13700000009");
        Activity guide = accountEntry();
        click(guide, R.id.account_manage_phone);
        Activity check = open(nextStarted(guide));
        // Changing the phone takes two screens: the first checks the password and a code sent to
        // the current mobile, the second takes the new mobile in the account_password field and a
        // code sent to it in account_phone.
        click(check, R.id.change_mobile_btn_get_sms);
        idleUntil(() -> server.users.smsCode("13700000009") != null);
        type(check, R.id.account_password, "secret1");
        type(check, R.id.account_phone, server.users.smsCode("13700000009"));
        click(check, R.id.account_commit);

        Activity setNew = open(nextStarted(check));
        type(setNew, R.id.account_password, "13700000010");
        click(setNew, R.id.change_mobile_btn_get_sms);
        idleUntil(() -> server.users.smsCode("13700000010") != null);
        type(setNew, R.id.account_phone, server.users.smsCode("13700000010"));
        click(setNew, R.id.account_commit);

        assertEquals(MainActivity.class.getName(), nextStarted(setNew).getComponent().getClassName());
        assertEquals("13700000010", shop.mobile);
    }

    /** MainActivity's drawer, then its account entry. */
    private static Activity accountEntry() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.side_account);
        return open(nextStarted(main));
    }

    @Test
    public void logOutFromTheDrawerForgetsTheLogin() throws Exception {
        Shop shop = seller("13700000011");
        AlrodorStorage.setFirstLaunch(false, RuntimeEnvironment.getApplication());
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Logging out starts login, finishes home, clears the stored token at once and the
        // server-side token after its request; the next cover start then lands on login.
        click(main, R.id.side_change);

        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertEquals("", AlrodorStorage.getLoginToken(main));
        idleUntil(() -> shop.token.isEmpty());

        Activity cover = Robolectric.buildActivity(CoverActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), nextStarted(cover).getComponent().getClassName());
    }

    @Test
    public void theHomeBadgeFollowsTheUnreadMessages() throws Exception {
        Shop shop = seller("13700000012");
        // One unread type 3 message turns the badge on; once it is marked read on the server,
        // pausing and resuming home refreshes the badge and hides it.
        shop.message(3, "新订单", "");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        View badge = home.get().findViewById(R.id.main_img_msg_alert);
        idleUntil(() -> badge.getVisibility() == View.VISIBLE);

        shop.messages.get(0).put("is_read", 1);
        home.pause().resume();
        idleUntil(() -> badge.getVisibility() == View.GONE);
    }

    @Test
    public void theUpdateDialogShowsOnlyANewerVersionAndRemembersIgnore() throws Exception {
        seller("13700000013");
        // Release 29 gives no dialog while 30 does; ticking the box saves 30 under ignore, so the
        // next home start shows nothing for that release.
        server.users.release(29, "同一版本", new byte[]{1});
        assertNull(updateDialogOfANewHome());

        server.users.release(30, "新版本", new byte[]{1});
        AlertDialog dialog = updateDialogOfANewHome();
        ((CheckBox) dialog.getWindow().findViewById(R.id.update_id_check)).setChecked(true);
        assertEquals("30", PreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).getString("ignore"));
        dialog.dismiss();
        assertNull(updateDialogOfANewHome());
    }

    /** Opens MainActivity as a new start would (its update check runs once per process) and waits for the check. */
    private static AlertDialog updateDialogOfANewHome() throws Exception {
        // ISAHOWUPDATE is a static flag that lives for the process; setting it to 0 makes this
        // home run the check again, and the wait ends when the check sets it to 1.
        Field checked = MainActivity.class.getDeclaredField("ISAHOWUPDATE");
        checked.setAccessible(true);
        checked.setInt(null, 0);
        // Clearing the dialog record means a null result proves this start showed no dialog.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil(() -> {
            try {
                return checked.getInt(null) == 1;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aLostSessionTakesTheScreenBackToTheCover() throws Exception {
        Shop shop = seller("13700000014");
        shop.token = "";
        Activity guide = Robolectric.buildActivity(com.alrodor.alrodor.activity.guide.GuideShareActivity.class).setup().get();
        // With the server token emptied, the wizard screen's request fails and the cover is
        // started.
        assertEquals(CoverActivity.class.getName(), nextStarted(guide).getComponent().getClassName());
    }
}
