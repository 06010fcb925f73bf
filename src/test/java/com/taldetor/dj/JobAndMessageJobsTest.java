/*
 * Drives the job, sharing, photo, favourites and message screens under Robolectric against a local
 * HTTP server started by StubServer, checking views, toasts, dialogs and the intents each screen
 * starts. Each test first sets up a session, either a newly registered account through freshUser
 * or a fixed account through TestSupport.login, then builds an activity with open and acts on it
 * by clicking views. The job page and the job detail screen share the favouriteTwice and apply
 * helpers, so both are checked the same way. Server answers arrive asynchronously, so any
 * assertion that depends on one sits behind TestSupport.waitFor.
 */
package com.taldetor.dj;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taldetor.dj.activity.ApplyForHelpDetailsActivity;
import com.taldetor.dj.activity.ApplyForVolunteersActivity;
import com.taldetor.dj.activity.JobActivity;
import com.taldetor.dj.activity.JobWebActivity;
import com.taldetor.dj.activity.LoginActivity;
import com.taldetor.dj.activity.LoveListDetailsActivity;
import com.taldetor.dj.activity.MyCollectionActivity;
import com.taldetor.dj.activity.NotificationActivity;
import com.taldetor.dj.activity.PhotoBrowserActivity;
import com.taldetor.dj.activity.WebActivity;
import com.taldetor.dj.appconfig.SpConfig;
import com.taldetor.dj.entity.LoginInfo;
import com.taldetor.dj.util.ShareHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Random;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7, jobs 5-10: job page and detail, sharing, pictures in a page, 我的收藏, 消息. */
@RunWith(RobolectricTestRunner.class)
public class JobAndMessageJobsTest {

    /**
     * Base address returned by StubServer.startOnce. Paths are appended directly, as in host +
     * "api/login/register", so every request URL starts from it.
     */
    private String host;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        host = StubServer.startOnce();
    }

    /** Job 5: 收藏 toggles through collectionWork; 我要申请 refuses an empty field, then sends applyWork. */
    @Test
    public void jobPageFavouritesAndApplies() throws Exception {
        // A new account has no favourites, so the first favouriteTwice assertion can expect the
        // off state.
        freshUser();
        JobWebActivity a = open(JobWebActivity.class, "url", host + "page/work/1", "id", "1");
        TextView label = a.findViewById(R.id.tv_collection);
        // The latest dialog right after setup is the loading dialog. Waiting for it to close means
        // the page's first request has been answered, so the label already reflects the server
        // before it is toggled.
        Dialog loading = ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> !loading.isShowing());
        favouriteTwice(a, R.id.al_collection, () -> label.getText().toString(), "收藏", "已收藏");
        apply(a);
    }

    /** Job 6: the detail shows the job's fields; 收藏 and 申请 as on the job page. */
    @Test
    public void jobDetailShowsTheJobFavouritesAndApplies() throws Exception {
        freshUser();
        JobActivity a = open(JobActivity.class, "id", "2");
        // tv_title2 stays empty until the detail response arrives, so waiting on it means every
        // field below has been filled.
        TestSupport.waitFor(() -> text(a, R.id.tv_title2).length() > 0);
        StringBuilder shown = new StringBuilder();
        // The thirteen fields are joined with '|' in screen order so that one assertion compares
        // them all. An empty field would appear as two adjacent bars.
        for (int id : new int[]{R.id.tv_title, R.id.tv_title2, R.id.tv_time, R.id.tv_money, R.id.tv_num, R.id.tv_age,
                R.id.tv_sex, R.id.tv_nation, R.id.tv_tiaojian, R.id.tv_company, R.id.tv_who, R.id.tv_mobile, R.id.tv_address}) {
            shown.append(text(a, id)).append('|');
        }
        assertEquals("工作岗位|【社区网格员】|2019-05-19|3800元/月|招工人数： 5|年龄要求: 22-40|性别要求： 不限|文化程度： 大专|"
                + "条件： 中共党员优先|马巷街道办事处|黄主任|0592-7100002|翔安区马巷街道|", shown.toString());
        ImageView icon = a.findViewById(R.id.iv_right);
        // On this screen the favourite state is the resource id the icon's drawable was created
        // from: shoucang when off, shoucang_h when on.
        favouriteTwice(a, R.id.iv_right, () -> shadowOf(icon.getDrawable()).getCreatedFromResId(),
                R.mipmap.shoucang, R.mipmap.shoucang_h);
        apply(a);
    }

    /** Job 7: the share button (logged in) opens the panel; each platform hands the share on and toasts the result. */
    @Test
    public void sharingAPageToEachPlatformToastsTheResult() throws Exception {
        // A fixed logged-in account is needed because sharing while logged out opens LoginActivity
        // instead, as loggedOutActionsOpenLogin checks.
        TestSupport.login("13800000001", "123456");
        WebActivity a = open(WebActivity.class, "url", host + "page/notice/1");
        for (int platform : new int[]{R.id.share_weixin_iv, R.id.share_pyq_iv, R.id.share_qq_iv, R.id.share_more}) {
            // Clearing toasts stops the waitFor below from matching the toast left by the previous
            // platform.
            ShadowToast.reset();
            a.findViewById(R.id.iv_right).performClick();
            // The share click requests permissions. Answering with a zero-filled array grants each
            // one, because PERMISSION_GRANTED is 0, and that lets the panel open.
            ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
            a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[asked.requestedPermissions.length]);
            Dialog panel = ShadowDialog.getLatestDialog();
            assertTrue(panel.isShowing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)); // the buttons slide in
            panel.findViewById(platform).performClick();
            // Choosing a platform must close the panel before the result toast is awaited.
            assertFalse(panel.isShowing());
            TestSupport.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    /** Fault: once the page that shared is destroyed, the share helper no longer holds it. */
    @Test
    public void theShareHelperLetsTheDestroyedPageGo() throws Exception {
        // The controller is built directly, not through open, so the test can run the lifecycle
        // down to destroy.
        ActivityController<WebActivity> page = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra("url", host + "page/notice/1")).setup();
        // A result with request code 123 and empty arrays goes straight to the activity, and the
        // dialog it leaves is dismissed before the lifecycle is ended.
        page.get().onRequestPermissionsResult(123, new String[0], new int[0]);
        ShadowDialog.getLatestDialog().dismiss();
        page.pause().stop().destroy();
        // The private field context of the ShareHelper singleton is read by reflection. After
        // destroy it must not be the same object as the destroyed activity.
        Field context = ShareHelper.class.getDeclaredField("context");
        context.setAccessible(true);
        assertNotSame(page.get(), context.get(ShareHelper.getInstance()));
    }

    /** Job 8: the page's script lists the pictures and calls openImage on the tapped one. */
    @Test
    public void aPictureTappedInAPageOpensThePhotoBrowser() throws Exception {
        WebActivity a = open(WebActivity.class, "url", host + "page/article/1");
        // This fetches the object the page registered under "imagelistener", so its methods can be
        // called the way the page script calls them.
        Object images = shadowOf((WebView) a.findViewById(R.id.webview)).getJavascriptInterface("imagelistener");
        String other = host + "img/lunbo-1.png", tapped = host + "img/article-1.png";
        js(images, "clearImg");
        // Two URLs are listed and the second is tapped, so the browser should report position 2 of
        // 2, shown as "2/2".
        js(images, "loadImg", (Object) new String[]{other, tapped});
        js(images, "openImage", tapped);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoBrowserActivity.class.getName(), next.getComponent().getClassName());
        PhotoBrowserActivity photo = Robolectric.buildActivity(PhotoBrowserActivity.class, next).setup().get();
        assertEquals("2/2", text(photo, R.id.tv_position));
    }

    /** Job 9: 我的收藏 lists the favourite jobs, a row opens its job page, and a favourite change reloads it. */
    @Test
    public void myFavouritesListOpenAndReloadOnChange() throws Exception {
        // A new account makes the list start at zero rows.
        freshUser();
        ActivityController<MyCollectionActivity> controller =
                Robolectric.buildActivity(MyCollectionActivity.class).setup();
        MyCollectionActivity list = controller.get();
        ListView lv = list.findViewById(R.id.lv);
        Dialog loading = ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> !loading.isShowing());
        assertEquals(0, lv.getCount());

        JobActivity job = open(JobActivity.class, "id", "3");
        TestSupport.waitFor(() -> text(job, R.id.tv_title2).length() > 0);
        // The favourite is set from a separate screen while the list activity is still alive. The
        // list must reload on its own and reach one row without being reopened.
        job.findViewById(R.id.iv_right).performClick();
        TestSupport.waitFor(() -> lv.getCount() == 1);
        assertEquals("食堂厨师", rowTitle(lv, 0));

        // getView with a null convertView builds the row for position 0, and that view is passed
        // to performItemClick as the clicked view.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(JobWebActivity.class.getName(), next.getComponent().getClassName());
        JobWebActivity page = Robolectric.buildActivity(JobWebActivity.class, next).setup().get();
        assertEquals(host + "page/work/3", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        // Job 3 was favourited above, so the page must show it as already favourited. The next
        // click removes it, and the list drops back to zero.
        TestSupport.waitFor(() -> "已收藏".equals(text(page, R.id.tv_collection)));
        page.findViewById(R.id.al_collection).performClick();
        TestSupport.waitFor(() -> lv.getCount() == 0);
        controller.pause().stop().destroy(); // leaves the EventBus
    }

    /** Job 10: the caller's messages only; a tap opens the record of the message's type. */
    @Test
    public void messagesOpenTheRecordOfTheirType() throws Exception {
        TestSupport.login("13800000001", "123456");
        NotificationActivity mine = open(NotificationActivity.class);
        ListView lv = mine.findViewById(R.id.lv);
        TestSupport.waitFor(() -> lv.getCount() > 0);
        // row returns -1 when no title matches, so this proves another user's message is left out
        // of the list.
        assertEquals(-1, row(lv, "志愿者申请审核通过")); // another user's message
        tap(mine, lv, "帮扶申请已受理", ApplyForHelpDetailsActivity.class);
        tap(mine, lv, "爱心苑帮扶已完成", LoveListDetailsActivity.class);

        // Logging in as a different account and opening a new activity loads that user's messages,
        // where the volunteer approval does appear.
        TestSupport.login("13800000003", "123456");
        NotificationActivity volunteer = open(NotificationActivity.class);
        ListView lv3 = volunteer.findViewById(R.id.lv);
        TestSupport.waitFor(() -> lv3.getCount() > 0);
        tap(volunteer, lv3, "志愿者申请审核通过", ApplyForVolunteersActivity.class);
    }

    /** Logged out (as after 退出登录): sharing, 收藏 and 我要申请 open LoginActivity instead. */
    @Test
    public void loggedOutActionsOpenLogin() throws Exception {
        // Saving a LoginData built with no arguments puts the app in the logged-out state this
        // test checks.
        SpConfig.getInstance(RuntimeEnvironment.getApplication()).saveUserInfo(new LoginInfo.LoginData());
        WebActivity web = open(WebActivity.class, "url", host + "page/notice/1");
        web.findViewById(R.id.iv_right).performClick();
        // No permission request means the share flow stopped before asking, and the only effect is
        // the LoginActivity intent.
        assertNull(shadowOf(web).getLastRequestedPermission());
        assertEquals(LoginActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());

        JobWebActivity job = open(JobWebActivity.class, "url", host + "page/work/1", "id", "1");
        Dialog loading = ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> !loading.isShowing()); // the server also asks for a login
        // Each call pops one queued intent, including the login screen opened after the page's own
        // request. Draining the queue means the button checks below see only their own intents.
        while (shadowOf(job).getNextStartedActivity() != null) {
            // drop it
        }
        for (int button : new int[]{R.id.al_collection, R.id.tv_apply}) {
            job.findViewById(button).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(job).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals("收藏", text(job, R.id.tv_collection));
        // The loading dialog is still the latest dialog, so neither button opened the favourite
        // request or the apply form.
        assertTrue(ShadowDialog.getLatestDialog() == loading);
    }

    /** The apply dialog checks name, phone, introduction in turn (blank counts as empty) and stays open when the server refuses. */
    @Test
    public void applyDialogChecksEachFieldAndStaysOpenWhenRefused() throws Exception {
        TestSupport.login("13800000001", "123456");
        // Id 99 is one the server refuses, answering "信息不存在". Both screens with an apply button go
        // through the same checks.
        Activity[] screens = {open(JobActivity.class, "id", "99"), open(JobWebActivity.class, "url", host + "page/work/99", "id", "99")};
        for (Activity a : screens) {
            a.findViewById(R.id.tv_apply).performClick();
            Dialog form = ShadowDialog.getLatestDialog();
            // In case i the fields before field i are valid and field i is blank or whitespace, so
            // the toast must be messages[i]. For example, case 0 has a single-space name and gets
            // "请输入姓名".
            String[][] cases = {{" ", "", ""}, {"张三", " ", "x"}, {"张三", "13911112222", "  "}};
            String[] messages = {"请输入姓名", "请输入电话", "请介绍一下你自己"};
            for (int i = 0; i < cases.length; i++) {
                fill(form, cases[i]);
                form.findViewById(R.id.tv_apply).performClick();
                assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            }
            ShadowToast.reset();
            fill(form, "张三", "13911112222", "会开叉车");
            form.findViewById(R.id.tv_apply).performClick();
            // After a refusal the form stays open and keeps what was typed. Only iv_guanbi closes
            // it.
            TestSupport.waitFor(() -> "信息不存在".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(form.isShowing());
            assertEquals("张三", ((EditText) form.findViewById(R.id.et_name)).getText().toString());
            form.findViewById(R.id.iv_guanbi).performClick();
            assertFalse(form.isShowing());
        }
    }

    /** A picture tap before the page listed its pictures is refused with a toast. */
    @Test
    public void pictureTapBeforeThePicturesAreListedIsRefused() throws Exception {
        WebActivity a = open(WebActivity.class, "url", host + "page/article/1");
        Object images = shadowOf((WebView) a.findViewById(R.id.webview)).getJavascriptInterface("imagelistener");
        // clearImg without a following loadImg leaves the picture list empty, so the tap below has
        // nothing to match.
        js(images, "clearImg");
        js(images, "openImage", host + "img/article-1.png");
        assertEquals("图片获取失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ helpers

    /** Registers a new account on the stand-in and logs in with it, so its favourites start empty. */
    private void freshUser() throws Exception {
        // nextInt(90000000) gives 0 to 89999999, and adding 10000000 makes it 10000000 to
        // 99999999. The suffix therefore always has eight digits, giving an 11-character number,
        // and each call registers a different random account.
        String phone = "136" + (10000000 + new Random().nextInt(90000000));
        post("api/login/registerSendSms", "mobile", phone, "type", "1");
        // The verification code is read back from StubServer for this phone, so registration needs
        // the SMS request above it to have run first.
        post("api/login/register", "mobile", phone, "password", "123456", "code", StubServer.lastSmsCode(phone));
        TestSupport.login(phone, "123456");
    }

    /**
     * kv alternates key and value. An odd count throws ArrayIndexOutOfBoundsException at kv[i +
     * 1]. The response is closed without its status being checked.
     */
    private void post(String path, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        new OkHttpClient().newCall(new Request.Builder().url(host + path).post(form.build()).build()).execute().close();
    }

    /**
     * extras alternate name and value, just as in post. setup() runs create through resume, so the
     * returned activity is visible and has made its first requests.
     */
    private static <T extends Activity> T open(Class<T> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the favourite button twice: on, then off again, each answered by the server's toast. */
    private static void favouriteTwice(Activity a, int button, Callable<Object> state, Object off, Object on) throws Exception {
        // The state is read through a Callable so each screen can expose its own form, either
        // label text or a drawable's resource id. Each toggle waits for the server's toast before
        // the new state is read.
        assertEquals(off, state.call());
        a.findViewById(button).performClick();
        TestSupport.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(on, state.call());
        a.findViewById(button).performClick();
        TestSupport.waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(off, state.call());
    }

    /** 申请: an empty form is refused, a full one is sent and answered with the success dialog. */
    private static void apply(Activity a) throws Exception {
        a.findViewById(R.id.tv_apply).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        // Clicking submit on the untouched form must fail on the name, because the name is checked
        // first.
        form.findViewById(R.id.tv_apply).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        fill(form, "张三", "13911112222", "三年仓库管理经验");
        form.findViewById(R.id.tv_apply).performClick();
        // A successful submit closes the form, after which the latest dialog is the success
        // dialog.
        TestSupport.waitFor(() -> !form.isShowing());
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done.isShowing());
        assertEquals("申请成功，请等待企业联系", ((TextView) done.findViewById(R.id.tv_message)).getText().toString());
    }

    private static void fill(Dialog form, String... values) {
        // The values are matched by position to name, mobile and introduction. Passing fewer than
        // three values throws.
        int[] ids = {R.id.et_name, R.id.et_mobile, R.id.et_jieshao};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) form.findViewById(ids[i])).setText(values[i]);
        }
    }

    /** Calls a method of a page's JavaScript interface object as the page's script would. */
    private static void js(Object target, String name, Object... args) throws Exception {
        // getMethods returns public methods only. Every overload with this name is invoked with
        // the same arguments.
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                m.invoke(target, args);
            }
        }
    }

    private static String rowTitle(ListView lv, int i) {
        // A fresh row view is built for position i, and its tv_title is read. The cast assumes the
        // row layout has a TextView with that id.
        return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_title)).getText().toString();
    }

    private static int row(ListView lv, String title) {
        for (int i = 0; i < lv.getCount(); i++) {
            if (rowTitle(lv, i).equals(title)) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the message with this title and checks the screen it opens and the record id it hands over. */
    private static void tap(Activity a, ListView lv, String title, Class<?> target) {
        int i = row(lv, title);
        // The message's row view is built and clicked at index i. Every message in these tests
        // must hand over record id "1".
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(target.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getExtras().getString("id"));
    }
}
