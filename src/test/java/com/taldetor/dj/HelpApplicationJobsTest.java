/*
 * Robolectric tests of the help-application flow: filling and submitting ApplyForHelpActivity,
 * capturing ID card sides through the OCR CameraActivity, adding material to the grid, and the
 * MineApplyForHelpActivity and MyHelpListActivity lists with their tabs, paging, edit and review.
 * Test data are set up by posting straight to StubServer with OkHttp (post, file, freshUser,
 * fileElevenOneReturned), and what the app sent is read back the same way. Every screen goes
 * through open(), which records its controller so tearDown destroys it. pick, units, scanIdCard
 * and addMaterialFromGallery play out the dialog and activity-result round trips that Robolectric
 * does not perform by itself.
 */
package com.taldetor.dj;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.taldetor.dj.activity.ApplyForHelpActivity;
import com.taldetor.dj.activity.ApplyForHelpDetailsActivity;
import com.taldetor.dj.activity.MineApplyForHelpActivity;
import com.taldetor.dj.activity.MyHelpListActivity;
import com.taldetor.dj.appconfig.SpConfig;
import com.taldetor.dj.entity.LoginInfo;
import com.taldetor.dj.entity.MineApplyForHelpInfo;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Help-application jobs: the form, ID card, material, 我的申请帮抚, details and 我的帮扶. */
@RunWith(RobolectricTestRunner.class)
public class HelpApplicationJobsTest {

    /**
     * Controllers of the activities opened in the current test. JUnit makes a new test instance
     * per method, so the list starts empty each time.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    @After
    public void tearDown() {
        // @After runs even when the test failed, so a failing test still destroys its screens.
        for (ActivityController<?> c : opened) {
            c.destroy(); // leaves no screen registered with EventBus
        }
    }

    /** Job 1: 申请帮抚 on the home tab, pickers, 紧急 needing material, 提交 sends applyHelp and closes. */
    @Test
    public void newApplicationFromTheHomeTab() throws Exception {
        // A freshly registered user starts with no applications, which the count of exactly one at
        // the end relies on.
        String token = freshUser();
        shadowOf((Application) RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = open(MainActivity.class, null);
        click(main, R.id.al_sqbf);
        final ApplyForHelpActivity a = open(ApplyForHelpActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("申请帮扶", text(a, R.id.tv_title));
        // Submitting an empty form names the first missing field, the type.
        click(a, R.id.tv_go);
        assertEquals("请选择类型", ShadowToast.getTextOfLatestToast());
        pick(a, R.id.al_choose_type, 1);
        type(a, R.id.et_name, "赵新");
        type(a, R.id.et_nation, "汉族");
        type(a, R.id.et_phone, "13911112222");
        type(a, R.id.et_address, "马巷路1号");
        // Pickers take list indexes, not values: month index 4 and day index 9 come back as 5 and
        // 10 in born_date 1989-5-10.
        pick(a, R.id.al_year, 30);
        pick(a, R.id.al_month, 4);
        pick(a, R.id.al_day, 9);
        // units() opens and cancels the unit picker on each poll until the asynchronously loaded
        // list is non-empty.
        waitFor(() -> units(a) > 0); // the street and unit lists have come
        pick(a, R.id.al_company, 1);
        // Choosing a unit resets the branch, and the branch row appears only once that unit's
        // branch list has loaded.
        assertEquals("请选择", text(a, R.id.tv_branch));
        waitFor(() -> a.findViewById(R.id.al_zhibu).getVisibility() == View.VISIBLE);
        pick(a, R.id.al_branch, 1);
        pick(a, R.id.al_street, 0);
        pick(a, R.id.al_community, 2);
        assertEquals("欧厝社区", text(a, R.id.tv_community));
        // Changing the street resets the community to 请选择; the final choice of street 1 and
        // community 0 is saved as 翔安区-马巷街道-马巷社区.
        pick(a, R.id.al_street, 1);
        assertEquals("请选择", text(a, R.id.tv_community));
        pick(a, R.id.al_community, 0);
        pick(a, R.id.al_year2, 49);
        pick(a, R.id.al_month2, 6);
        pick(a, R.id.al_day2, 0);
        pick(a, R.id.al_basic, 4);
        click(a, R.id.al_woman);
        // Marking the case urgent shows the required star, relabels the material caption and opens
        // a reminder dialog, which is dismissed with cancel.
        click(a, R.id.al_jinji);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_xing).getVisibility());
        assertEquals("最新材料:", text(a, R.id.tv_cl2));
        Dialog remind = ShadowDialog.getLatestDialog();
        remind.findViewById(R.id.tv_cancel).performClick();
        assertFalse(remind.isShowing());
        scanIdCard(a, R.id.al_pic_front);
        scanIdCard(a, R.id.al_pic_back);
        waitFor(() -> shown(a, R.id.iv_pic_front) && shown(a, R.id.iv_pic_back));
        click(a, R.id.tv_go);
        // An urgent application needs material, so this submission is refused even with both card
        // sides present.
        assertEquals("请上传紧急情况最新材料", ShadowToast.getTextOfLatestToast());
        addMaterialFromGallery(a, 0);
        // One uploaded picture plus the add tile makes two cells.
        waitFor(() -> grid(a).getCount() == 2);
        click(a, R.id.tv_go);
        waitFor(a::isFinishing);
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());

        // the refused tries sent nothing: the user has exactly this one application
        assertEquals(1, post("api/member/myHelp", "token", token, "status", "0").split("\"id\"").length - 1);
        // Reads back the stored record to compare it with what the form sent.
        String record = post("api/member/checks", "token", token, "id", newest(token));
        for (String s : new String[]{"\"level\":\"紧急\"", "\"type\":\"流动党员\"", "\"sex\":\"女\"",
                "\"born_date\":\"1989-5-10\"", "\"danwei\":\"马巷镇党委\"", "\"zhibu\":\"五星社区党支部\"",
                "\"work_address\":\"翔安区-马巷街道-马巷社区\"", "\"rudang_date\":\"1970-7-1\"",
                "\"msg\":\"各类型生活困难党员\"", "\"buchong\":[\"uploads/images/ziliao-"}) {
            assertTrue(s + " in " + record, record.contains(s));
        }
    }

    /** The street and unit lists did not come (the login had expired): their pickers still open. */
    @Test
    public void pickersOpenWhenTheListsDidNotCome() throws Exception {
        LoginInfo.LoginData stale = TestSupport.login("13800000001", "123456");
        stale.setToken("expired");
        // The expired token is saved before the form opens, so its street and unit requests are
        // refused.
        SpConfig.getInstance(RuntimeEnvironment.getApplication()).saveUserInfo(stale);
        final ApplyForHelpActivity a = open(ApplyForHelpActivity.class, new Intent().putExtra("from", "main"));
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null); // the refusal opened 登录
        // With no street list, the community picker still opens, and confirming leaves 请选择.
        pick(a, R.id.al_community, 0);
        assertEquals("请选择", text(a, R.id.tv_community));
        click(a, R.id.al_company);
        // Confirming an empty unit picker leaves the form usable, and submission is still refused
        // at the first field.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();
        refused(a, "请选择类型");
    }

    /** Job 2: both card sides come from the OCR camera, are recognised, uploaded and shown. */
    @Test
    public void idCardSidesViaTheOcrCamera() throws Exception {
        TestSupport.login("13800000001", "123456");
        final ApplyForHelpActivity a = open(ApplyForHelpActivity.class, new Intent().putExtra("from", "main"));
        click(a, R.id.al_pic_front);
        Intent request = shadowOf(a).getNextStartedActivity();
        assertEquals(CameraActivity.CONTENT_TYPE_ID_CARD_FRONT, request.getStringExtra(CameraActivity.KEY_CONTENT_TYPE));
        // RESULT_OK without a picture must end in the re-take message rather than an upload.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent() // no picture was taken
                .putExtra(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_ID_CARD_FRONT));
        waitFor(() -> "身份证识别错误，请重新拍摄".equals(ShadowToast.getTextOfLatestToast()));
        scanIdCard(a, R.id.al_pic_front);
        scanIdCard(a, R.id.al_pic_back);
        // Each side's picture must appear after recognition and upload.
        for (int id : new int[]{R.id.iv_pic_front, R.id.iv_pic_back}) {
            final ImageView iv = (ImageView) a.findViewById(id);
            waitFor(() -> iv.getDrawable() != null);
            assertEquals(428, ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth()); // the camera's picture
        }
    }

    /** Job 3: a grid cell takes material from 相册 or 拍照; uploads show as 第n张 before the add tile. */
    @Test
    public void materialFromGalleryAndCamera() throws Exception {
        TestSupport.login("13800000001", "123456");
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        final ApplyForHelpActivity a = open(ApplyForHelpActivity.class, new Intent().putExtra("from", "main"));
        // An empty grid holds only the add tile.
        assertEquals(1, grid(a).getCount());
        addMaterialFromGallery(a, 0);
        waitFor(() -> grid(a).getCount() == 2);
        // Robolectric puts the shared storage (the FileProvider root) and its Pictures in different folders
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        Field roots = FileProvider.class.getDeclaredField("sCache"); // roots computed before that
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // After one picture the add tile sits at cell 1, so tapping it offers 相册 and 拍照 again.
        grid(a).performItemClick(null, 1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_paizhao).performClick();
        Intent request = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
        Bitmap photo = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("data", photo)); // a thumbnail
        waitFor(() -> grid(a).getCount() == 3);
        // Uploads are numbered from 1, and the trailing add tile has an empty label.
        assertEquals("第1张", label(grid(a), 0));
        assertEquals("第2张", label(grid(a), 1));
        assertEquals("", label(grid(a), 2));
    }

    /** Job 4: 个人中心 → 我的申请帮抚: tabs, paging, 查看更多, edit and examine, then the list reloads. */
    @Test
    public void mineApplicationsTabsPagingEditAndExamine() throws Exception {
        String user = freshUser();
        // Eleven applications fill the first page of ten and leave one for page 2; the lists show
        // 审核11, the last filed, first.
        file(user, "审核", 11);
        String admin = TestSupport.login("13800000002", "123456").getToken();
        post("api/member/examine", "token", admin, "id", newest(user), "type", "1", "role_bei", "同意"); // 帮扶中
        final MainActivity main = open(MainActivity.class, null);
        click(main, R.id.al_yhzx);
        // The user-centre tab builds its rows after the user data load, so the test waits for
        // al_wdbf to exist.
        waitFor(() -> main.findViewById(R.id.al_wdbf) != null);
        click(main, R.id.al_sqbf);
        final Activity m = open(MineApplyForHelpActivity.class, shadowOf(main).getNextStartedActivity());
        final ListView lv = (ListView) m.findViewById(R.id.lv);
        waitFor(() -> rows(lv) == 10);
        assertEquals("审核11", row(lv, 0, R.id.tv_name));
        // Selecting the tenth row brings the list end into view, which asks for page 2.
        lv.setSelection(9);
        waitFor(() -> rows(lv) > 10);
        // Tab 2 holds the 帮扶中 applications, where the examined 审核11 now shows.
        tab(m, 2);
        waitFor(() -> "审核11".equals(row(lv, 0, R.id.tv_name)));
        assertEquals("帮扶中", row(lv, 0, R.id.tv_type));
        // child() scrolls the row into view and lays it out before its buttons are used.
        child(lv, 0).findViewById(R.id.tv_more).performClick();
        Intent details = shadowOf(m).getNextStartedActivity();
        assertEquals(ApplyForHelpDetailsActivity.class.getName(), details.getComponent().getClassName());
        child(lv, 0).findViewById(R.id.al_edit).performClick();
        Intent edit = shadowOf(m).getNextStartedActivity();
        assertEquals("edit", edit.getStringExtra("from"));
        // 查看更多 and edit both carry the id of the same application.
        assertEquals(details.getStringExtra("id"), edit.getStringExtra("id"));

        final ApplyForHelpActivity a = open(ApplyForHelpActivity.class, edit);
        waitFor(() -> "审核11".equals(text(a, R.id.et_name)));
        // Opened with from=edit, the form shows the review block.
        assertEquals(View.VISIBLE, a.findViewById(R.id.al_shenhe).getVisibility());
        assertEquals("洪前社区", text(a, R.id.tv_community));
        click(a, R.id.tv_go);
        assertEquals("请输入审核备注", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_beizhu, "帮扶完成");
        // Only the last choice counts; yes is what leads to 已帮扶 below.
        click(a, R.id.al_no);
        click(a, R.id.al_yes);
        click(a, R.id.tv_go);
        waitFor(a::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        waitFor(() -> !"审核11".equals(row(lv, 0, R.id.tv_name))); // reloaded: no longer 帮扶中
        // Tab 3 lists the finished applications, where the saved review shows.
        tab(m, 3);
        waitFor(() -> "审核11".equals(row(lv, 0, R.id.tv_name)));
        assertEquals("已帮扶", row(lv, 0, R.id.tv_type));
        assertEquals("帮扶完成", row(lv, 0, R.id.tv_message));
        assertEquals("帮扶时间：", row(lv, 0, R.id.tv_bfsj));
        assertEquals(View.VISIBLE, child(lv, 0).findViewById(R.id.al_sqsj_and_bfcg).getVisibility());
    }

    /** Job 5: 个人中心 → 我的帮扶 → a row that cannot be edited opens the details of the application. */
    @Test
    public void detailsOfAnApplication() throws Exception {
        // This account already has 我的帮扶 rows on the stub server.
        TestSupport.login("13800000003", "123456");
        final MainActivity main = open(MainActivity.class, null);
        click(main, R.id.al_yhzx);
        // The row exists before it is made visible, so both conditions are waited for.
        waitFor(() -> main.findViewById(R.id.al_my_help) != null
                && main.findViewById(R.id.al_my_help).getVisibility() == View.VISIBLE);
        click(main, R.id.al_wdbf);
        final MyHelpListActivity h = open(MyHelpListActivity.class, shadowOf(main).getNextStartedActivity());
        final ListView lv = (ListView) h.findViewById(R.id.lv);
        waitFor(() -> "黄水生".equals(row(lv, 0, R.id.tv_name)));
        // A row that cannot be edited opens the details screen instead of the form.
        lv.performItemClick(child(lv, 0), 0, 0);
        final ApplyForHelpDetailsActivity d = open(ApplyForHelpDetailsActivity.class, shadowOf(h).getNextStartedActivity());
        waitFor(() -> "黄水生".equals(text(d, R.id.tv_name)));
        // ids and values are paired by index.
        int[] ids = {R.id.tv_level, R.id.tv_type1, R.id.tv_sex, R.id.tv_year_time, R.id.tv_address, R.id.tv_address2, R.id.tv_word};
        String[] values = {"紧急", "复原退伍军人", "男", "1948-11-2", "翔安区-马巷街道-五星社区", "五星村45号", "马巷镇党委"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(values[i], text(d, ids[i]));
        }
        // On the details screen, the grid holds the two material pictures and no add tile.
        assertEquals(2, grid(d).getCount());
        assertEquals("第2张", label(grid(d), 1));
        waitFor(() -> shown(d, R.id.iv_pic_front) && shown(d, R.id.iv_pic_back));
    }

    /** Job 6: 我的帮扶: tabs, paging, an editable row opens the form filled in; after a save the list reloads. */
    @Test
    public void myHelpEditAndReloadAfterSave() throws Exception {
        String token = freshUser();
        file(token, "本人", 11);
        // The admin is logged in by a direct post, leaving the app logged in as the fresh user.
        String admin = find(post("api/login/login", "username", "13800000002", "password", "123456", "is_code", "2"), "\"token\":\"(\\w+)\"");
        post("api/member/examine", "token", admin, "id", newest(token), "type", "2", "role_bei", "请补充"); // 退回
        final MyHelpListActivity h = open(MyHelpListActivity.class, null);
        final ListView lv = (ListView) h.findViewById(R.id.lv);
        waitFor(() -> rows(lv) == 10);
        lv.setSelection(9);
        waitFor(() -> rows(lv) == 11);
        // Tab 4 lists returned applications, which here is only the newest one.
        tab(h, 4);
        waitFor(() -> rows(lv) == 1);
        assertEquals("退回", row(lv, 0, R.id.tv_type));
        lv.performItemClick(child(lv, 0), 0, 0);
        Intent edit = shadowOf(h).getNextStartedActivity();
        assertEquals("mine", edit.getStringExtra("from"));
        final ApplyForHelpActivity a = open(ApplyForHelpActivity.class, edit);
        waitFor(() -> "本人11".equals(text(a, R.id.et_name)));
        // Opened with from=mine, the form hides the review block.
        assertEquals(View.GONE, a.findViewById(R.id.al_shenhe).getVisibility());
        assertEquals("完成并保存", text(a, R.id.tv_go));
        type(a, R.id.et_address, "洪前里2号");
        click(a, R.id.tv_go);
        waitFor(a::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        waitFor(() -> rows(lv) == 0); // reloaded: back under review, no longer returned

        // the record as the app saved it opens again in the form
        tab(h, 1);
        waitFor(() -> "本人11".equals(row(lv, 0, R.id.tv_name)));
        lv.performItemClick(child(lv, 0), 0, 0);
        final ApplyForHelpActivity again = open(ApplyForHelpActivity.class, shadowOf(h).getNextStartedActivity());
        waitFor(() -> "洪前里2号".equals(text(again, R.id.et_address)));
        // Street and community are parsed back from the saved work_address.
        assertEquals("新店街道", text(again, R.id.tv_street));
        assertEquals("洪前社区", text(again, R.id.tv_community));
    }

    /** 提交 names the first missing field in form order and sends nothing until all are there. */
    @Test
    public void eachMissingFieldIsNamedInFormOrder() throws Exception {
        TestSupport.login("13800000001", "123456");
        final ApplyForHelpActivity a = open(ApplyForHelpActivity.class, new Intent().putExtra("from", "main"));
        waitFor(() -> units(a) > 0);
        refused(a, "请选择类型");
        pick(a, R.id.al_choose_type, 0);
        // A name of only spaces counts as missing.
        type(a, R.id.et_name, "  ");
        refused(a, "请输入姓名");
        type(a, R.id.et_name, "钱一");
        refused(a, "请输入民族");
        type(a, R.id.et_nation, "汉族");
        refused(a, "请选择出生年");
        pick(a, R.id.al_year, 0);
        refused(a, "请选择出生月");
        pick(a, R.id.al_month, 0);
        refused(a, "请选择出生日");
        pick(a, R.id.al_day, 0);
        refused(a, "请输入联系电话");
        type(a, R.id.et_phone, "13900000001");
        refused(a, "请选择所属单位");
        pick(a, R.id.al_company, 3);
        refused(a, "请选择所属支部");
        // The branch list loads after the unit choice, so the test waits for its row.
        waitFor(() -> a.findViewById(R.id.al_zhibu).getVisibility() == View.VISIBLE);
        pick(a, R.id.al_branch, 0);
        refused(a, "请选择工作单位街道");
        pick(a, R.id.al_street, 3);
        refused(a, "请选择工作单位社区");
        pick(a, R.id.al_community, 1);
        refused(a, "请输入详细地址");
        type(a, R.id.et_address, "1号");
        refused(a, "请拍摄身份证正面照");
        scanIdCard(a, R.id.al_pic_front);
        waitFor(() -> shown(a, R.id.iv_pic_front));
        // The form is still open and nothing has been sent.
        refused(a, "请拍摄身份证背面照");
    }

    /** When the server refuses the review after the save, its message shows and the form stays open. */
    @Test
    public void refusedExamineKeepsTheFormOpen() throws Exception {
        String user = freshUser();
        file(user, "复核", 1);
        String id = newest(user);
        // Comes from a second admin account, so a review can happen outside the app.
        String admin = TestSupport.login("13800000004", "123456").getToken(); // 二级管理员
        final ApplyForHelpActivity a = open(ApplyForHelpActivity.class,
                new Intent().putExtra("from", "edit").putExtra("id", id));
        waitFor(() -> "复核1".equals(text(a, R.id.et_name)));
        // Returning the application after the form loaded makes the app's later review invalid.
        post("api/member/examine", "token", admin, "id", id, "type", "2", "role_bei", "退回"); // reviewed meanwhile
        type(a, R.id.et_beizhu, "同意");
        click(a, R.id.tv_go);
        waitFor(() -> "该申请当前不可审核".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume; a null intent is accepted.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    private static void tab(Activity a, int position) {
        ((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(position).select();
    }

    private static int rows(ListView lv) {
        // The load-more footer counts in getCount, so 11 items with a footer are 10 rows.
        return lv.getCount() - lv.getFooterViewsCount();
    }

    /** The laid-out row at position, scrolled into view. */
    private static View child(ListView lv, int position) {
        lv.setSelection(position);
        // Idling lets the list lay out at the new selection before the child is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return lv.getChildAt(position - lv.getFirstVisiblePosition());
    }

    private static String row(ListView lv, int position, int id) {
        if (rows(lv) <= position) {
            // Null for a missing row keeps "x".equals(row(...)) inside waitFor false instead of
            // throwing.
            return null;
        }
        return ((TextView) child(lv, position).findViewById(id)).getText().toString();
    }

    private static String label(AdapterView<?> grid, int position) {
        // Reads only laid-out cells, so the position must be on screen.
        return ((TextView) grid.getChildAt(position).findViewById(R.id.tv_position)).getText().toString();
    }

    /** Files n applications named name1..n for the token's user, as the form sends them. */
    private static void file(String token, String name, int n) throws Exception {
        // Names run name1..nameN in filing order, so nameN is the newest.
        for (int i = 1; i <= n; i++) {
            post("api/ApplyHelp/applyHelp", "token", token, "level", "1", "type", "流动党员", "name", name + i,
                    "nation", "汉族", "sex", "女", "born_date", "1960/1/2", "mobile", "13900000000",
                    "danwei", "新店镇党委", "zhibu", "新店社区党支部", "work_address", "翔安区-新店街道-洪前社区",
                    "work_address_info", "洪前里1号", "rudang_date", "//", "id_img_up", "img/idcard-front.png",
                    "id_img_down", "img/idcard-back.png", "buchong", "{}");
        }
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static boolean shown(Activity a, int id) {
        return ((ImageView) a.findViewById(id)).getDrawable() != null;
    }

    /** 提交 shows the message and the form stays. */
    private static void refused(Activity a, String message) {
        click(a, R.id.tv_go);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static AdapterView<?> grid(Activity a) {
        return (AdapterView<?>) a.findViewById(R.id.gv);
    }

    /** Opens the picker of a row, chooses the item at index and confirms. */
    private static void pick(Activity a, int row, int index) {
        // The picker is the ListView inside the newest dialog; a click with a null view selects
        // the index before confirming.
        click(a, row);
        Dialog d = ShadowDialog.getLatestDialog();
        ListView picker = (ListView) d.findViewById(R.id.scrollerNumberPicker1);
        picker.performItemClick(null, index, 0);
        d.findViewById(R.id.confirm_tv).performClick();
    }

    /** How many units the unit picker offers. */
    private static int units(Activity a) {
        click(a, R.id.al_company);
        Dialog d = ShadowDialog.getLatestDialog();
        int n = ((ListView) d.findViewById(R.id.scrollerNumberPicker1)).getCount();
        // Cancelling closes the dialog, so polling leaves none open.
        d.findViewById(R.id.cancel_tv).performClick();
        return n;
    }

    /** Taps an ID card row, lets the OCR camera take its picture and hands the result back. */
    private static void scanIdCard(Activity a, int row) {
        click(a, row);
        Intent request = shadowOf(a).getNextStartedActivity();
        // setup() runs the OCR camera with the request, and its result code and intent go back
        // through onActivityResult.
        ActivityController<CameraActivity> camera = Robolectric.buildActivity(CameraActivity.class, request).setup();
        shadowOf(a).receiveResult(request, shadowOf(camera.get()).getResultCode(), shadowOf(camera.get()).getResultIntent());
    }

    /** Taps a grid cell, chooses 相册 and hands back a picture as the gallery would. */
    private static void addMaterialFromGallery(Activity a, int cell) throws Exception {
        grid(a).performItemClick(null, cell, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_choose).performClick();
        Intent request = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, request.getAction());
        // A file per cell, so pictures for different cells do not overwrite each other.
        File file = new File(a.getCacheDir(), "gallery-" + cell + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            picture(out);
        }
        // The picture goes back as a file Uri in the result's data, as a gallery pick would return
        // it.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static void picture(OutputStream out) {
        // A 300×200 bitmap saved as JPEG at quality 90.
        Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFFD8B89C);
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> c) throws Exception {
        TestSupport.waitFor(c);
    }

    /** Calls the server stand-in directly (setting up data, or reading what the app sent). */
    private static String post(String path, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // Arguments alternate key, value; an odd count throws on the last key.
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        Request request = new Request.Builder().url(StubServer.startOnce() + path).post(form.build()).build();
        // A synchronous call that returns the body whatever the status code.
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    /** The id of the user's newest application. */
    private static String newest(String token) throws Exception {
        // Takes the first id in the reply, so it relies on the server listing the newest
        // application first.
        return find(post("api/member/myHelp", "token", token, "status", "0"), "\"id\":\"(\\d+)\"");
    }

    private static String find(String json, String regex) {
        Matcher m = Pattern.compile(regex).matcher(json);
        // The reply is the failure message, so a mismatch shows what came back.
        assertTrue(json, m.find());
        return m.group(1);
    }

    /** Registers a new phone number, logs the app in with it and answers its token. */
    private static String freshUser() throws Exception {
        // Eight digits from the microsecond clock: nanoTime/1000 = 123456789012 gives 56789012 and
        // the number 13756789012.
        String phone = String.format("137%08d", System.nanoTime() / 1000 % 100000000L);
        post("api/login/registerSendSms", "mobile", phone, "type", "1");
        // The stub server hands back the SMS code it issued for that number.
        post("api/login/register", "mobile", phone, "password", "123456", "code", StubServer.lastSmsCode(phone));
        return TestSupport.login(phone, "123456").getToken();
    }

    /** 我的帮扶 in a load-more: a footer tap opens nothing, a tab change shows only that tab, a reload event page 1 once. */
    @Test
    public void myHelpFooterTabChangeAndReloadDuringLoadMore() throws Exception {
        fileElevenOneReturned(freshUser());
        final MyHelpListActivity h = open(MyHelpListActivity.class, null);
        final ListView lv = (ListView) h.findViewById(R.id.lv);
        waitFor(() -> rows(lv) == 10);
        lv.setSelection(9);
        // The footer appears while the load-more's one-second wait runs.
        waitFor(() -> lv.getFooterViewsCount() == 1); // the one-second wait runs
        // Position 10 follows the ten rows, so it is the footer.
        lv.performItemClick(null, 10, 0); // the footer
        assertNull(shadowOf(h).getNextStartedActivity());
        tabChangeInTheWait(h, lv);
        tab(h, 0);
        waitFor(() -> rows(lv) == 10);
        lv.setSelection(9);
        waitFor(() -> rows(lv) == 11);
        reloadEventShowsPageOne(lv);
    }

    /** 我的申请帮抚: a tab change in the load-more wait; a refused page 2 is asked again after a new login; a reload event. */
    @Test
    public void mineApplicationsTabChangeRefusedPageAndReload() throws Exception {
        fileElevenOneReturned(freshUser());
        // The phone is kept so the same user can log in again after the token is spoiled.
        String phone = SpConfig.getInstance(RuntimeEnvironment.getApplication()).getPhone();
        final Activity m = open(MineApplyForHelpActivity.class, null);
        final ListView lv = (ListView) m.findViewById(R.id.lv);
        waitFor(() -> rows(lv) == 10);
        lv.setSelection(9);
        waitFor(() -> lv.getFooterViewsCount() == 1);
        tabChangeInTheWait(m, lv);
        tab(m, 0);
        waitFor(() -> rows(lv) == 10);
        LoginInfo.LoginData stale = SpConfig.getInstance(m).getUserInfo();
        stale.setToken("expired");
        SpConfig.getInstance(m).saveUserInfo(stale);
        lv.setSelection(9);
        // Page 2 goes out with the spoiled token and is refused.
        waitFor(() -> shadowOf(m).getNextStartedActivity() != null); // page 2 refused: the login screen
        TestSupport.login(phone, "123456");
        // With the new login, selecting the end again asks page 2 once more.
        lv.setSelection(9);
        waitFor(() -> rows(lv) == 11);
        // Row 10 is 本人1, the oldest filed.
        assertEquals("本人1", row(lv, 10, R.id.tv_name));
        reloadEventShowsPageOne(lv);
    }

    /** Eleven applications named 本人1..11 for the token's user; the newest is returned (退回). */
    private static void fileElevenOneReturned(String token) throws Exception {
        file(token, "本人", 11);
        String admin = find(post("api/login/login", "username", "13800000002", "password", "123456", "is_code", "2"), "\"token\":\"(\\w+)\"");
        post("api/member/examine", "token", admin, "id", newest(token), "type", "2", "role_bei", "请补充");
    }

    /** 退回 chosen in the load-more second, its reply handled only after the wait: just its one row shows. */
    private static void tabChangeInTheWait(Activity a, ListView lv) throws Exception {
        // Switches to tab 4 during the load-more wait, then sleeps 1.5 s of real time, past the
        // one-second wait.
        tab(a, 4);
        Thread.sleep(1500);
        // The footer goes once the pending load-more has ended.
        waitFor(() -> lv.getFooterViewsCount() == 0);
        assertEquals(1, rows(lv));
        assertEquals("退回", row(lv, 0, R.id.tv_type));
    }

    /** At page 2, a reload event shows page 1 afresh, not page 2 twice. */
    private static void reloadEventShowsPageOne(ListView lv) throws Exception {
        // An empty MineApplyForHelpInfo on the default bus acts as the reload event, and only this
        // test's screens are registered.
        EventBus.getDefault().post(new MineApplyForHelpInfo());
        waitFor(() -> rows(lv) != 11);
        // Eleven rows at page 2 go back to the ten of page 1.
        assertEquals(10, rows(lv));
    }
}
