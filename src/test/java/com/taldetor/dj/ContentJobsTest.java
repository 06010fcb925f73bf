/*
 * Robolectric tests of the home, 公示公告, 工作总则 and 就业创业 screens against StubServer, checking list
 * contents, titles and which screen and URL each tap starts. tab() finds the fragment shown in
 * af_content, and row()/tapRow() reach a list row even when it is not laid out. next() pops and
 * checks the started intent, and opensPage() builds that screen to see its WebView load the URL.
 * Some tests log in through TestSupport, while others save an expired token in SpConfig to see how
 * the screens take a server refusal.
 */
package com.taldetor.dj;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lzy.okgo.request.BaseRequest;
import com.taldetor.dj.activity.Core2Activity;
import com.taldetor.dj.activity.CoreActivity;
import com.taldetor.dj.activity.JobWebActivity;
import com.taldetor.dj.activity.LoginActivity;
import com.taldetor.dj.activity.ObtainEmploymentActivity;
import com.taldetor.dj.activity.WebActivity;
import com.taldetor.dj.appconfig.SpConfig;
import com.taldetor.dj.entity.LoginInfo;
import com.taldetor.dj.widget.ImbeddedListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7, jobs 1-4: home content, 公示公告, 使用须知 and 就业创业. */
@RunWith(RobolectricTestRunner.class)
public class ContentJobsTest {

    /**
     * Base URL of the stub server. Paths such as "page/article/2" are appended directly, so it
     * carries the trailing separator.
     */
    private String host;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        // Runs before every test, since every expected URL below is built on host.
        host = StubServer.startOnce();
    }

    /** Job 1: carousel, article list and text banner; an article and a banner entry open their URL in WebActivity. */
    @Test
    public void homeShowsCarouselArticlesAndBannerAndOpensThem() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // tab() idles the main looper first, so the fragment transaction has committed and its
        // view exists.
        View home = tab(main);
        ListView lv = home.findViewById(R.id.lv);
        // Rows arrive asynchronously from the server, so nothing is read until all three are
        // there.
        TestSupport.waitFor(() -> lv.getCount() == 3);
        assertEquals(3, ((ViewPager) home.findViewById(R.id.gallery_ad)).getAdapter().getCount());
        assertEquals(3, ((ViewGroup) home.findViewById(R.id.linear_ad)).getChildCount());
        assertEquals("马巷街道志愿服务队进社区", text(row(lv, 1), R.id.tv_title));

        // Positions are zero-based while the stub's ids start at 1: row 1 opens article 2, just as
        // notice row 2 opens notice/3 further down.
        tapRow(lv, 1);
        opensPage(main, WebActivity.class, host + "page/article/2");

        TextView banner = home.findViewById(R.id.tv_banner);
        assertEquals("关爱帮扶中心服务热线开通", banner.getText().toString());
        // Three seconds of looper time advance the text banner from its first entry to its second,
        // so the click after it opens horse/2 rather than horse/1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("2019年度志愿者招募开始", banner.getText().toString());
        banner.performClick();
        opensPage(main, WebActivity.class, host + "page/horse/2");
    }

    /** Job 2: the 公示公告 tab lists the notices; a row opens WebActivity. */
    @Test
    public void noticeTabListsNoticesAndOpensOne() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.al_gsgg).performClick();
        View tab = tab(main);
        assertEquals("公示公告", text(tab, R.id.tv_title));
        ListView lv = tab.findViewById(R.id.lv);
        TestSupport.waitFor(() -> lv.getCount() == 3);
        assertEquals("关于开展困难党员摸底调查的通知", text(row(lv, 1), R.id.tv_title));
        tapRow(lv, 2);
        opensPage(main, WebActivity.class, host + "page/notice/3");
    }

    /** Job 3: 工作总则 opens 使用须知; is_next 1 opens the titled second level, is_next 0 a web page. */
    @Test
    public void coreListOpensSecondLevelOrWebPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // al_core sits on the home tab's view, not on the activity's own layout.
        tab(main).findViewById(R.id.al_core).performClick();
        // next() only checks the intent; Robolectric does not start CoreActivity by itself, so the
        // test builds it from that intent.
        CoreActivity core = Robolectric.buildActivity(CoreActivity.class, next(main, CoreActivity.class)).setup().get();
        assertEquals("使用须知", text(core.getWindow().getDecorView(), R.id.tv_title));
        ListView lv = core.findViewById(R.id.lv);
        TestSupport.waitFor(() -> lv.getCount() == 3);
        assertEquals(3, ((ViewPager) core.findViewById(R.id.gallery_ad)).getAdapter().getCount());

        // Row 2 has is_next 0 and opens a web page directly, while row 0 has is_next 1 and starts
        // Core2Activity titled after the entry.
        tapRow(lv, 2);
        opensPage(core, WebActivity.class, host + "page/core/3");
        tapRow(lv, 0);
        Core2Activity core2 = Robolectric.buildActivity(Core2Activity.class, next(core, Core2Activity.class)).setup().get();
        assertEquals("帮扶申请须知", text(core2.getWindow().getDecorView(), R.id.tv_title));
        ListView lv2 = core2.findViewById(R.id.lv);
        TestSupport.waitFor(() -> lv2.getCount() == 2);
        assertEquals("所需材料", text(row(lv2, 1), R.id.tv_title));
        tapRow(lv2, 1);
        opensPage(core2, WebActivity.class, host + "page/core/12");
    }

    /** Job 4: 人力资源市场 shows its title, header picture and rows, asks the next page at the end, opens a job page. */
    @Test
    public void employmentSectionListsJobsPagesAndOpensJobPage() throws Exception {
        TestSupport.login("13800000001", "123456");
        // section() opens a fresh MainActivity and taps the named entry on the 就业创业 tab.
        ObtainEmploymentActivity list = section("al_renli");
        assertEquals("人力资源市场", text(list.getWindow().getDecorView(), R.id.tv_title));
        ImbeddedListView lv = list.findViewById(R.id.lv);
        TestSupport.waitFor(() -> lv.getCount() == 3);
        assertEquals("仓库管理员", text(row(lv, 0), R.id.tv_title));
        assertEquals("4500元/月", text(row(lv, 0), R.id.tv_money));
        ImageView top = list.findViewById(R.id.iv_top_bg);
        // The header picture is fetched separately from the rows, so it gets its own wait.
        TestSupport.waitFor(() -> top.getDrawable() != null);

        ScrollView scroll = list.findViewById(R.id.scrollView);
        // Scrolling far past the bottom reaches the end of the list and triggers the page-2
        // request; isLoading is already true when scrollTo returns.
        scroll.scrollTo(0, 100000);
        assertTrue(lv.isLoading());
        TestSupport.waitFor(() -> !lv.isLoading());
        assertEquals(3, lv.getCount()); // page 2 is empty; page 1 was not asked again

        tapRow(lv, 1);
        // Job rows go to JobWebActivity, which receives both a url and an id extra.
        Intent job = next(list, JobWebActivity.class);
        assertEquals(host + "page/work/2", job.getStringExtra("url"));
        assertEquals("2", job.getStringExtra("id"));
    }

    /** Job 4 branches: each section's title and row target; without a login a section opens the login screen. */
    @Test
    public void employmentSectionsTitlesTargetsAndLoginGate() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.al_jycy).performClick();
        tab(main).findViewById(R.id.al_other).performClick();
        // Without a login, the section entry starts LoginActivity instead of the list.
        next(main, LoginActivity.class);

        TestSupport.login("13800000001", "123456");
        ObtainEmploymentActivity chuangye = section("al_chuangye");
        assertEquals("青年/妇女创业", text(chuangye.getWindow().getDecorView(), R.id.tv_title));
        ListView lv = chuangye.findViewById(R.id.lv);
        TestSupport.waitFor(() -> lv.getCount() == 2);
        tapRow(lv, 0);
        // Rows of 青年/妇女创业 open WebActivity, while rows of 其他信息 below open JobWebActivity.
        opensPage(chuangye, WebActivity.class, host + "page/work/4");

        ObtainEmploymentActivity other = section("al_other");
        assertEquals("其他信息", text(other.getWindow().getDecorView(), R.id.tv_title));
        ListView lv3 = other.findViewById(R.id.lv);
        TestSupport.waitFor(() -> lv3.getCount() == 2);
        tapRow(lv3, 0);
        assertEquals(host + "page/work/6", next(other, JobWebActivity.class).getStringExtra("url"));
    }

    /** Refusals: an expired token on a section sends the user to login and forgets the token; an unknown 须知 entry shows the server's message. */
    @Test
    public void serverRefusalsOnContentScreens() throws Exception {
        LoginInfo.LoginData stale = TestSupport.login("13800000001", "123456");
        // The saved token is replaced with "expired", so the section's first request is sent with
        // a token the server refuses.
        stale.setToken("expired");
        SpConfig.getInstance(RuntimeEnvironment.getApplication()).saveUserInfo(stale);
        ObtainEmploymentActivity list = section("al_renli");
        // peek does not consume the intent, so next() on the following line can still pop and
        // check it.
        TestSupport.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        next(list, LoginActivity.class);
        assertEquals(0, ((ListView) list.findViewById(R.id.lv)).getCount());
        assertNull(SpConfig.getInstance(list).getUserInfo().getToken());
        // Whichever dialog was shown last must have been dismissed after the refusal.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Built straight from an intent with id "2", for which the server answers 栏目不存在.
        Core2Activity core2 = Robolectric.buildActivity(Core2Activity.class,
                new Intent().putExtra("id", "2").putExtra("title", "志愿者须知")).setup().get();
        TestSupport.waitFor(() -> "栏目不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ListView) core2.findViewById(R.id.lv)).getCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // ---------------------------------------------------------------- helpers

    private ObtainEmploymentActivity section(String entry) throws Exception {
        // Each call builds a new MainActivity, so sections opened one after another do not share
        // state.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.al_jycy).performClick();
        View tab = tab(main);
        assertEquals("就业创业", text(tab, R.id.tv_title));
        // The entry is looked up by resource name at run time. A name with no matching id yields
        // 0, findViewById returns null and the click throws.
        tab.findViewById(main.getResources().getIdentifier(entry, "id", main.getPackageName())).performClick();
        return Robolectric.buildActivity(ObtainEmploymentActivity.class, next(main, ObtainEmploymentActivity.class))
                .setup().get();
    }

    private static View tab(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.af_content);
        // Returns the root view of whatever fragment af_content holds; with no fragment there,
        // this throws.
        return shown.getView();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static View row(ListView lv, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // A laid-out row is a child at its offset from the first visible position; for example,
        // position 1 with first visible 0 gives child 1.
        View row = lv.getChildAt(position - lv.getFirstVisiblePosition());
        // An off-screen row is null among the children, so the adapter builds a detached view that
        // is enough for reading texts and passing to a click.
        return row != null ? row : lv.getAdapter().getView(position, null, lv);
    }

    private static void tapRow(ListView lv, int position) {
        // Goes through the list's OnItemClickListener with the row view, position and adapter id,
        // as a real tap would.
        lv.performItemClick(row(lv, position), position, lv.getItemIdAtPosition(position));
    }

    private static Intent next(Activity from, Class<?> to) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // checked only once.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", i);
        assertEquals(to.getName(), i.getComponent().getClassName());
        return i;
    }

    /** The started screen is `to`, and built from that intent it loads the url in its WebView. */
    private static void opensPage(Activity from, Class<? extends Activity> to, String url) {
        Intent i = next(from, to);
        assertEquals(url, i.getStringExtra("url"));
        // Building the target from the intent runs its creation with the url extra, and the
        // WebView shadow records the URL it was asked to load.
        Activity page = Robolectric.buildActivity(to, i).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** 人力资源市场: a refused page 2 ends the loading state; after a new login the next scroll asks page 2 again. */
    @Test
    public void employmentRefusedPageIsAskedAgain() throws Exception {
        LoginInfo.LoginData user = TestSupport.login("13800000001", "123456");
        // Opened directly with from=renli, the extra the 人力资源市场 entry leads to.
        ObtainEmploymentActivity list = Robolectric.buildActivity(ObtainEmploymentActivity.class,
                new Intent().putExtra("from", "renli")).setup().get();
        ImbeddedListView lv = list.findViewById(R.id.lv);
        ImageView top = list.findViewById(R.id.iv_top_bg);
        // Waits for both the rows and the header picture before the token is spoiled, so no page-1
        // request is still in flight.
        TestSupport.waitFor(() -> lv.getCount() == 3 && top.getDrawable() != null);
        user.setToken("expired");
        SpConfig.getInstance(list).saveUserInfo(user);
        ScrollView scroll = list.findViewById(R.id.scrollView);
        scroll.scrollTo(0, 100000);
        TestSupport.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null); // refused: the login screen
        // The refused page-2 request still clears the loading flag, otherwise no later scroll
        // could ask again.
        assertFalse(lv.isLoading());

        // The fresh token is kept, because only a request carrying it proves page 2 was asked
        // after the new login.
        String token = TestSupport.login("13800000001", "123456").getToken();
        // Scrolling to the top first makes the second scrollTo a real change; scrolling to the
        // position the view already has does nothing.
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, 100000);
        TestSupport.waitFor(() -> !lv.isLoading());
        // Page 2 and the new token must appear in the same cached request key.
        assertTrue(asked("page=2", "token=" + token));
    }

    /** Whether api/index/work was answered for this page and token (OkGo keeps url+params of each answer). */
    @SuppressWarnings("unchecked")
    private static boolean asked(String page, String token) throws Exception {
        // Reads OkGo's private static CACHE map by reflection and matches each key by plain
        // substring containment.
        Field cache = BaseRequest.class.getDeclaredField("CACHE");
        cache.setAccessible(true);
        for (String key : ((Map<String, String>) cache.get(null)).keySet()) {
            if (key.contains("api/index/work") && key.contains(page) && key.contains(token)) {
                return true;
            }
        }
        // No key contained the endpoint, the page and the token together.
        return false;
    }
}
