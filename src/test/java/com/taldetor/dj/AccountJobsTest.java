/*
 * Robolectric tests that drive the app's start, tabs, account screens, update check and push
 * opening through their real views against StubServer. Each test builds activities with open,
 * fills fields with type, presses views with click, which also runs the main looper, and checks
 * navigation by taking the next started Intent with next. Server answers come back off the main
 * thread, so outcomes are awaited with TestSupport.waitFor on a toast, a dialog message or a view
 * state. Login state lives in SpConfig and in the "user" preferences file, which token and
 * savedAccounts read back, and TestSupport.setUp runs before every test.
 */
package com.taldetor.dj;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taldetor.dj.activity.ApplyForHelpActivity;
import com.taldetor.dj.activity.LoginActivity;
import com.taldetor.dj.activity.MineApplyForHelpActivity;
import com.taldetor.dj.activity.MobileActivity;
import com.taldetor.dj.activity.MyCollectionActivity;
import com.taldetor.dj.activity.MyDonationActivity;
import com.taldetor.dj.activity.MyHelpListActivity;
import com.taldetor.dj.activity.NotificationActivity;
import com.taldetor.dj.activity.PasswordSettingActivity;
import com.taldetor.dj.activity.RegisterActivity;
import com.taldetor.dj.activity.SettingActivity;
import com.taldetor.dj.activity.SettingPhoneActivity;
import com.taldetor.dj.activity.SwitchAccountActivity;
import com.taldetor.dj.activity.WebActivity;
import com.taldetor.dj.activity.WelcomeActivity;
import com.taldetor.dj.appconfig.SpConfig;
import com.taldetor.dj.broadcastReceiver.JpushReceiver;
import com.taldetor.dj.entity.LoginInfo;
import com.taldetor.dj.fragment.MainFragment;
import com.taldetor.dj.fragment.MineFragment;
import com.taldetor.dj.fragment.ObtainEmploymentFragment;
import com.taldetor.dj.fragment.PublicityFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 4: start, tabs, account screens, update check and push opening (job 1 is AppStartTest). */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Password for both the seeded accounts and the accounts these tests register. savedAccounts
     * expects it after the phone and a bar.
     */
    private static final String PW = "123456";

    @Before
    public void setUp() throws Exception {
        // Every test starts from whatever state TestSupport.setUp prepares, not from an earlier
        // test's login.
        TestSupport.setUp();
    }

    @Test
    public void tabsSwapTheirFragmentAndUserTabAsksForLoginWhenLoggedOut() throws Exception {
        // Opened logged out, so the user tab must be refused.
        MainActivity main = open(MainActivity.class);
        int[] tabs = {R.id.al_gsgg, R.id.al_jycy, R.id.al_main};
        Class<?>[] shown = {PublicityFragment.class, ObtainEmploymentFragment.class, MainFragment.class};
        // Each public tab must put its own fragment type into af_content, checked in this order.
        for (int i = 0; i < tabs.length; i++) {
            click(main, tabs[i]);
            assertTrue(shown[i].isInstance(content(main)));
        }
        click(main, R.id.al_yhzx);
        // Logged out, the user tab only starts LoginActivity, and MainFragment stays in place.
        next(main, LoginActivity.class);
        assertTrue(content(main) instanceof MainFragment);
    }

    @Test
    public void backTwiceClosesTheMainScreen() throws Exception {
        MainActivity main = open(MainActivity.class);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press only warns with a toast that includes the app name. The second press
        // follows with no clock advance in between and must finish the activity.
        main.dispatchKeyEvent(back);
        assertEquals("再次点击退出" + main.getString(R.string.app_name), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void loginByPasswordStoresTheUserAndCloses() throws Exception {
        MainActivity main = open(MainActivity.class);
        click(main, R.id.al_yhzx);
        // The login screen is opened from the Intent that main really started.
        LoginActivity login = (LoginActivity) open(next(main, LoginActivity.class));
        type(login, R.id.et_phone, "13800000001");
        type(login, R.id.et_password, PW);
        click(login, R.id.tv_login);
        // Finishing is the sign that the server answered and login completed.
        TestSupport.waitFor(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertFalse(token().isEmpty());
        assertEquals("13800000001", SpConfig.getInstance(login).getPhone());
        // A password login saves the account as phone|password for the switch-account screen.
        assertEquals("13800000001|123456", savedAccounts());
        List<ShadowLog.LogItem> alias = ShadowLog.getLogsForTag("JPushInterface");
        // The last log line under that tag must record the alias as the phone, so an earlier alias
        // call cannot satisfy the check.
        assertEquals("setAlias 1: 13800000001", alias.get(alias.size() - 1).msg);
        // Now logged in, the same tab shows MineFragment instead of opening login.
        click(main, R.id.al_yhzx);
        assertTrue(content(main) instanceof MineFragment);
    }

    @Test
    public void loginBySmsCodeUsesTheCodeTheServerSent() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_phone, "13800000003");
        // Typed first, so the test can show that switching to code mode empties the password
        // field.
        type(login, R.id.et_password, "x");
        // iv_check switches to code mode: the prompt changes, the code row appears and the
        // password field is hidden.
        click(login, R.id.iv_check);
        assertEquals("请输入验证码：", text(login, R.id.tv_password_message));
        assertEquals(View.VISIBLE, login.findViewById(R.id.al_code).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.et_password).getVisibility());
        assertEquals("", text(login, R.id.et_password));
        click(login, R.id.tv_get_code);
        // The countdown text reaching 59 shows that the code request was answered and the
        // countdown started. The button stays disabled while it runs.
        TestSupport.waitFor(() -> "59".equals(text(login, R.id.tv_get_code)));
        assertFalse(login.findViewById(R.id.tv_get_code).isEnabled());
        // Stops the countdown thread before going on, so it does not keep touching the views.
        endCountdown(login);
        // Uses the code the stub recorded for this phone, so the test needs no fixed code.
        type(login, R.id.et_code, StubServer.lastSmsCode("13800000003"));
        click(login, R.id.tv_login);
        TestSupport.waitFor(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertFalse(token().isEmpty());
        // A code login saves no account, so the saved string stays empty.
        assertEquals("", savedAccounts());
    }

    @Test
    public void registerNeedsTheAgreementThenLogsIn() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.tv_register);
        RegisterActivity reg = (RegisterActivity) open(next(login, RegisterActivity.class));
        click(reg, R.id.tvXy);
        // The agreement link must open WebActivity with this exact url extra.
        assertEquals("http://www.agreement-site.example/index/index/xy",
                next(reg, WebActivity.class).getStringExtra("url"));
        // A new number on every run, so registration never meets an existing account.
        String phone = freshPhone();
        type(reg, R.id.et_phone, phone);
        click(reg, R.id.tv_get_code);
        TestSupport.waitFor(() -> !reg.findViewById(R.id.tv_get_code).isEnabled());
        endCountdown(reg);
        type(reg, R.id.et_password, PW);
        type(reg, R.id.et_password2, PW);
        type(reg, R.id.et_code, StubServer.lastSmsCode(phone));
        // The first press comes before the agreement box is ticked and must be stopped. The press
        // after iv_check goes through.
        click(reg, R.id.tv_register);
        waitMessage("请阅读并同意《服务协议》");
        click(reg, R.id.iv_check);
        click(reg, R.id.tv_register);
        closeSuccess("注册成功");
        // Registering also logs in. The register screen and the login screen beneath it both
        // finish, and the account is saved with its password.
        TestSupport.waitFor(reg::isFinishing);
        assertTrue(login.isFinishing());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertFalse(token().isEmpty());
        assertEquals(phone + "|" + PW, savedAccounts());
    }

    @Test
    public void userCentreShowsTheRoleAndOpensEachRow() throws Exception {
        TestSupport.login("13800000001", PW);
        // The phone ending in 1 is the ordinary user. al_my_help stays hidden for it.
        MainActivity main = mine("普通用户： 王小明");
        assertEquals(View.GONE, main.findViewById(R.id.al_my_help).getVisibility());
        int[] rows = {R.id.al_setting, R.id.al_notification, R.id.al_collection, R.id.al_donation,
                R.id.al_sqbf, R.id.al_wdbf, R.id.al_mobile};
        Class<?>[] screens = {SettingActivity.class, NotificationActivity.class, MyCollectionActivity.class,
                MyDonationActivity.class, MineApplyForHelpActivity.class, MyHelpListActivity.class, MobileActivity.class};
        Intent last = null;
        // Each row must start its own screen in this order. last keeps the final Intent, which is
        // for MobileActivity.
        for (int i = 0; i < rows.length; i++) {
            click(main, rows[i]);
            last = next(main, screens[i]);
        }
        // The mobile screen, opened from that Intent, must show the logged-in phone.
        assertEquals("13800000001", text(open(last), R.id.tv_mobile));
    }

    @Test
    public void userCentreRolesTwoToFourSeeMyHelp() throws Exception {
        String[] phones = {"13800000002", "13800000003", "13800000004"};
        String[] labels = {"一级管理员： 李建国", "志愿者： 陈志远", "二级管理员： 张丽华"};
        // The three other seeded phones each show their role label and the visible al_my_help row.
        for (int i = 0; i < phones.length; i++) {
            TestSupport.login(phones[i], PW);
            assertEquals(View.VISIBLE, mine(labels[i]).findViewById(R.id.al_my_help).getVisibility());
        }
    }

    @Test
    public void logoutClearsTheUserAndShowsAFreshMainScreen() throws Exception {
        TestSupport.login("13800000002", PW);
        MainActivity main = mine("一级管理员： 李建国");
        click(main, R.id.al_setting);
        SettingActivity setting = (SettingActivity) open(next(main, SettingActivity.class));
        // Exiting finishes both screens, clears the token and the stored phone, and starts a new
        // MainActivity.
        click(setting, R.id.al_exit);
        assertTrue(main.isFinishing());
        assertTrue(setting.isFinishing());
        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
        assertNull(SpConfig.getInstance(main).getUserInfo().getToken());
        assertEquals("", SpConfig.getInstance(main).getPhone());
        MainActivity fresh = (MainActivity) open(next(setting, MainActivity.class));
        assertTrue(content(fresh) instanceof MainFragment);
        // The fresh main screen is logged out again, so the user tab asks for login.
        click(fresh, R.id.al_yhzx);
        next(fresh, LoginActivity.class);
    }

    @Test
    public void changePasswordLogsOutAndTheNewPasswordLogsIn() throws Exception {
        // A registered account of its own, so changing the password leaves the seeded accounts
        // untouched.
        String phone = freshAccount(PW);
        TestSupport.login(phone, PW);
        SettingActivity setting = open(SettingActivity.class);
        click(setting, R.id.al_password_setting);
        Activity pw = open(next(setting, PasswordSettingActivity.class));
        // tv_mobile is filled in asynchronously. The code is only requested once the phone has
        // appeared.
        TestSupport.waitFor(() -> phone.equals(text(pw, R.id.tv_mobile)));
        click(pw, R.id.tv_get_code);
        waitToast("验证码已发送");
        endCountdown(pw);
        type(pw, R.id.et_code, StubServer.lastSmsCode(phone));
        type(pw, R.id.et_password, "654321");
        type(pw, R.id.et_password2, "654321");
        click(pw, R.id.tv_modify);
        // Success closes the dialog and logs the user out: a re-login toast, no token, and a
        // return to MainActivity.
        closeSuccess("密码修改成功");
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(SpConfig.getInstance(pw).getUserInfo().getToken());
        assertTrue(pw.isFinishing());
        next(pw, MainActivity.class);
        // Logging in with the new password through the UI proves the server took the change.
        loginUi(phone, "654321");
    }

    @Test
    public void changePhoneStoresTheNewNumberWhichLogsIn() throws Exception {
        String phone = freshAccount(PW);
        String newPhone = freshPhone();
        TestSupport.login(phone, PW);
        SettingActivity setting = open(SettingActivity.class);
        click(setting, R.id.al_phone_setting);
        Activity sp = open(next(setting, SettingPhoneActivity.class));
        TestSupport.waitFor(() -> phone.equals(text(sp, R.id.tv_mobile)));
        // al_change_mobile reveals the second step, al_change_mobile2, which holds the new-number
        // field.
        click(sp, R.id.al_change_mobile);
        assertEquals(View.VISIBLE, sp.findViewById(R.id.al_change_mobile2).getVisibility());
        type(sp, R.id.et_mobile, newPhone);
        click(sp, R.id.tv_get_code);
        waitToast("验证码已发送");
        endCountdown(sp);
        // The code sent to the new number, not the old one, confirms the change.
        type(sp, R.id.et_code, StubServer.lastSmsCode(newPhone));
        click(sp, R.id.tv_modify);
        closeSuccess("手机号修改成功");
        // The new number is stored but the token is cleared, so the user must log in again.
        assertEquals(newPhone, SpConfig.getInstance(sp).getPhone());
        assertNull(SpConfig.getInstance(sp).getUserInfo().getToken());
        next(sp, MainActivity.class);
        // The old password must work with the new number.
        loginUi(newPhone, PW);
    }

    @Test
    public void switchAccountLogsTheSecondAccountIn() throws Exception {
        // Two UI logins leave both accounts saved. The second is the current user.
        loginUi("13800000001", PW);
        loginUi("13800000002", PW);
        String before = token();
        SettingActivity setting = open(SettingActivity.class);
        click(setting, R.id.al_switch_account);
        Activity sw = open(next(setting, SwitchAccountActivity.class));
        // The switch screen lists the current account first and the other account in the second
        // row.
        assertEquals("13800000002", text(sw, R.id.tv_user1));
        assertEquals("13800000001", text(sw, R.id.tv_user2));
        assertEquals(View.VISIBLE, sw.findViewById(R.id.al_user2).getVisibility());
        click(sw, R.id.al_user2);
        // Peeking leaves the Intent in place for next to take and check.
        TestSupport.waitFor(() -> shadowOf(sw).peekNextStartedActivity() != null);
        next(sw, MainActivity.class);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13800000001", SpConfig.getInstance(sw).getPhone());
        // Switching performs a real login, so the token differs from the one before.
        assertNotEquals(before, token());
        // Entries are joined with & and each is phone|password. The switch leaves exactly this
        // order.
        assertEquals("13800000001|123456&13800000002|123456", savedAccounts());
    }

    /** Fault: a saved password holding the separator crashed the next login, and 切换账号 sent it cut short. */
    @Test
    public void savedPasswordWithTheSeparatorLogsInAgainAndSwitches() throws Exception {
        // The password holds the & that separates saved entries.
        String phone = freshAccount("12&34");
        loginUi(phone, "12&34");
        // The second login reads back a saved list that contains that character.
        loginUi(phone, "12&34");
        // Logging in another account moves the first one to the second row of the switch screen.
        loginUi("13800000001", PW);
        Activity sw = open(SwitchAccountActivity.class);
        assertEquals(phone, text(sw, R.id.tv_user2));
        click(sw, R.id.al_user2);
        TestSupport.waitFor(() -> shadowOf(sw).peekNextStartedActivity() != null);
        // The switch can only log in as this phone if its full password was sent.
        assertEquals(phone, SpConfig.getInstance(sw).getPhone());
    }

    @Test
    public void updateCheckOffersANewerVersionOnly() throws Exception {
        // 1.0.1 is newer than the installed 1.0.0, so the dialog must appear.
        StubServer.setVersion("1.0.1");
        try {
            MainActivity main = open(MainActivity.class);
            // Runs a second of main-looper time so that any delayed start of the check fires.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("发现新版本", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
            assertEquals("首个版本\n", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            // Accepting must open the server's page/app address with ACTION_VIEW.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent view = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(StubServer.startOnce() + "page/app", view.getDataString());

            // With equal versions, a second main screen must not add a new AlertDialog. The latest
            // dialog is either the old one or not an AlertDialog at all.
            StubServer.setVersion("1.0.0");
            open(MainActivity.class);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            for (int i = 0; i < 50; i++) { // the answer arrives on OkHttp's thread: give it a second
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue(ShadowDialog.getLatestDialog() == dialog || !(ShadowDialog.getLatestDialog() instanceof AlertDialog));
        } finally {
            // Put back so later tests see the version that matches the install.
            StubServer.setVersion("1.0.0");
        }
    }

    /** Fault: against the installed 1.0.0, versions compare segment by segment; a suffix is no crash. */
    @Test
    public void updateCheckComparesVersionsSegmentBySegment() throws Exception {
        try {
            for (String version : new String[]{"1.1", "1.0.1-beta", "0.9.9.9"}) {
                StubServer.setVersion(version);
                Dialog before = ShadowDialog.getLatestDialog();
                // Only a new AlertDialog counts, so a dialog left from an earlier round cannot
                // pass for this one.
                java.util.concurrent.Callable<Boolean> offered = () -> ShadowDialog.getLatestDialog() != before
                        && ShadowDialog.getLatestDialog() instanceof AlertDialog;
                open(MainActivity.class);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                // Polls about a second, 50 times 20 ms, and stops early once the offer appears.
                for (int i = 0; i < 50 && !offered.call(); i++) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(20);
                }
                assertEquals(version, !version.startsWith("0."), offered.call());
            }
        } finally {
            StubServer.setVersion("1.0.0");
        }
    }

    @Test
    public void openingAPushNotificationOpensTheMessageList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The faked task list puts WelcomeActivity on top. Opening the notification then starts
        // MainActivity with from=jpush, and that MainActivity goes on to NotificationActivity.
        shadowOf(am).setTasks(top(WelcomeActivity.class));
        new JpushReceiver().onReceive(app, new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED"));
        Intent toMain = next(app, MainActivity.class);
        assertEquals("jpush", toMain.getStringExtra("from"));
        // The receiver starts activities from the application context, which Android only allows
        // with FLAG_ACTIVITY_NEW_TASK.
        assertTrue((toMain.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        next(open(toMain), NotificationActivity.class);

        // With MainActivity already on top, the message list is started directly.
        shadowOf(am).setTasks(top(MainActivity.class));
        new JpushReceiver().onReceive(app, new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED"));
        assertTrue((next(app, NotificationActivity.class).getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // These actions carry a message and a notification id, yet they must start no activity.
        for (String action : new String[]{"REGISTRATION", "MESSAGE_RECEIVED", "NOTIFICATION_RECEIVED"}) {
            new JpushReceiver().onReceive(app, new Intent("cn.jpush.android.intent." + action)
                    .putExtra("cn.jpush.android.MESSAGE", "m").putExtra("cn.jpush.android.NOTIFICATION_ID", 7));
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }

    /** Fault: the location answer reaches the fragment, which opens the help form with from=main. */
    @Test
    public void locationAnswerOpensTheHelpFormFromMain() throws Exception {
        TestSupport.login("13800000001", PW);
        MainActivity main = open(MainActivity.class);
        // A granted answer and a denied answer must both open the help form.
        for (int answer : new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}) {
            click(main, R.id.al_sqbf);
            ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
            assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
            // Feeds the answer back with the recorded request code, as the system would after the
            // dialog.
            main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{answer});
            assertEquals("main", next(main, ApplyForHelpActivity.class).getStringExtra("from"));
        }
    }

    @Test
    public void loginRefusesBadInputAndWrongSecrets() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        // The checks stop the login in order: empty phone, a malformed number starting 12, missing
        // password, wrong password, then in code mode a missing code and a wrong code.
        click(login, R.id.tv_login);
        waitMessage("请输入手机号");
        type(login, R.id.et_phone, "12800000004");
        click(login, R.id.tv_login);
        waitMessage("请输入正确的手机号");
        type(login, R.id.et_phone, "13800000004");
        click(login, R.id.tv_login);
        waitMessage("请输入密码");
        type(login, R.id.et_password, "654321");
        click(login, R.id.tv_login);
        waitToast("密码错误");
        click(login, R.id.iv_check);
        click(login, R.id.tv_login);
        waitMessage("请输入验证码");
        type(login, R.id.et_code, "000000");
        click(login, R.id.tv_login);
        waitToast("验证码错误");
        assertFalse(login.isFinishing());
        // No attempt may store a user or close the screen.
        assertNull(SpConfig.getInstance(login).getUserInfo());
    }

    @Test
    public void accountFormsCheckTheirFields() throws Exception {
        // Passwords that differ are refused before anything is sent.
        RegisterActivity reg = open(RegisterActivity.class);
        type(reg, R.id.et_phone, freshPhone());
        type(reg, R.id.et_password, "111111");
        type(reg, R.id.et_password2, "222222");
        click(reg, R.id.tv_register);
        waitMessage("两次密码不相同，请重新输入");

        // The password and phone forms need a logged-in user.
        TestSupport.login("13800000003", PW);
        PasswordSettingActivity pw = open(PasswordSettingActivity.class);
        click(pw, R.id.tv_modify);
        waitMessage("请输入验证码");
        type(pw, R.id.et_code, "123456");
        type(pw, R.id.et_password, "111111");
        type(pw, R.id.et_password2, "222222");
        click(pw, R.id.tv_modify);
        waitMessage("两次新密码输入不一致，请重新输入");

        SettingPhoneActivity sp = open(SettingPhoneActivity.class);
        click(sp, R.id.al_change_mobile);
        // Too short a number is refused locally. An already registered number is refused by the
        // server, and the button stays enabled, so no countdown started.
        type(sp, R.id.et_mobile, "12345");
        click(sp, R.id.tv_get_code);
        waitMessage("请输入正确的手机号");
        type(sp, R.id.et_mobile, "13800000002");
        click(sp, R.id.tv_get_code);
        waitToast("该手机号已注册");
        assertTrue(sp.findViewById(R.id.tv_get_code).isEnabled());
    }

    // ---------------------------------------------------------------- helpers

    private static <T extends Activity> T open(Class<T> c) {
        // setup runs the full create, start and resume sequence, so the views are ready once this
        // returns.
        return Robolectric.buildActivity(c).setup().get();
    }

    /**
     * Opens the class named in the Intent's component with that same Intent, so extras such as url
     * or from reach it.
     */
    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws Exception {
        Class<Activity> c = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** The next activity that the context started, checked to be c. */
    private static Intent next(Context from, Class<?> c) {
        // Activities and the Application keep separate queues of started Intents. Taking one
        // removes it, so each call checks the next start.
        Intent i = from instanceof Activity ? shadowOf((Activity) from).getNextStartedActivity()
                : shadowOf((Application) from).getNextStartedActivity();
        // When nothing was started, i is null and this line throws, which fails the test.
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Runs the main looper after the press, so posted work such as dialogs and starts happens
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Object content(MainActivity main) {
        // The fragment in af_content, the container the tabs swap.
        return main.getSupportFragmentManager().findFragmentById(R.id.af_content);
    }

    /** A main screen switched to 用户中心, once its role label shows. */
    private static MainActivity mine(String label) throws Exception {
        MainActivity main = open(MainActivity.class);
        click(main, R.id.al_yhzx);
        // The label is set asynchronously, so waiting for it ensures the user centre has loaded
        // before its rows are pressed.
        TestSupport.waitFor(() -> label.equals(text(main, R.id.tv_username)));
        return main;
    }

    private static void loginUi(String phone, String password) throws Exception {
        // Password mode through the real screen, so saved accounts and the token follow the app's
        // own path.
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, password);
        click(login, R.id.tv_login);
        TestSupport.waitFor(login::isFinishing);
    }

    private static String token() {
        LoginInfo.LoginData user = SpConfig.getInstance(RuntimeEnvironment.getApplication()).getUserInfo();
        // An empty string stands for no user or no token, so tokens compare without null checks.
        return user == null || user.getToken() == null ? "" : user.getToken();
    }

    private static String savedAccounts() {
        // The raw saved-accounts string under key user in the preferences file user, which is
        // empty when none is saved.
        return RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).getString("user", "");
    }

    private static void waitToast(String s) throws Exception {
        TestSupport.waitFor(() -> s.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Matches the app's own message dialog by its tv_message view. The latest dialog is looked up
     * again on every check, so a dialog shown later is still found.
     */
    private static void waitMessage(String s) throws Exception {
        TestSupport.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            View v = d == null ? null : d.findViewById(R.id.tv_message);
            return v != null && s.equals(((TextView) v).getText().toString());
        });
    }

    /** Waits for the success dialog with its message and closes it. */
    private static void closeSuccess(String s) throws Exception {
        waitMessage(s);
        // Presses iv_guanbi on that dialog, then idles so the work it posts, such as finishing,
        // runs.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_guanbi).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A one-task list whose top activity is c, for the faked ActivityManager to report.
     */
    private static List<ActivityManager.RunningTaskInfo> top(Class<?> c) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), c);
        return Collections.singletonList(task);
    }

    /**
     * Runs a started SMS countdown on to its end, so that its thread does not go on touching the
     * screen's views while later tests run.
     */
    private static void endCountdown(Activity a) throws Exception {
        // The screen is read by reflection, so every activity passed here must declare an int
        // field named count.
        Field count = a.getClass().getDeclaredField("count");
        count.setAccessible(true);
        count.setInt(a, 1); // once: the thread's next tick ends the loop and enables the button again
        // The button is enabled again only after the thread has seen the change and stopped.
        TestSupport.waitFor(() -> a.findViewById(R.id.tv_get_code).isEnabled());
    }

    private static String freshPhone() {
        // Example: nanoTime 123456789012345 gives microseconds 123456789012, whose last eight
        // digits make 13956789012. Two calls in the same microsecond would return the same number.
        return String.format("139%08d", System.nanoTime() / 1000 % 100000000);
    }

    /** A new account registered on the server stand-in, for tests that change it. */
    private static String freshAccount(String password) throws Exception {
        String phone = freshPhone();
        // Asks for a registration code over HTTP, skipping the UI, then registers with the code
        // StubServer recorded for that phone.
        post("api/login/registerSendSms", "mobile", phone, "type", "1");
        post("api/login/register", "mobile", phone, "password", password, "code", StubServer.lastSmsCode(phone));
        return phone;
    }

    private static void post(String path, String... pairs) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // Arguments come as name, value pairs. An odd count makes pairs[i + 1] throw.
        for (int i = 0; i < pairs.length; i += 2) {
            form.add(pairs[i], pairs[i + 1]);
        }
        // StubServer.startOnce() gives the base URL the path is added to. The response is closed
        // unread, so later steps are what show the call succeeded.
        new OkHttpClient().newCall(new Request.Builder().url(StubServer.startOnce() + path)
                .post(form.build()).build()).execute().close();
    }
}
