/*
 * Robolectric tests that drive the love-list, help and claim forms, certificate, wishing wall,
 * donation and volunteer screens against a stub server, and check what each screen shows and
 * sends. Each test either builds an activity directly or builds the one the previous screen
 * started (next), types into fields (fill), chooses entries in the picker dialog (pick), then
 * waits on a toast, a list count or a field through TestSupport.waitFor, which idles the main
 * looper between checks. The logged-in user lives in SpConfig, set by TestSupport.login or by
 * fresh, which registers a new account. shows and settle treat the dialogs whose base context is a
 * given activity as its loading dialogs, so counting them counts that screen's loads. sent reads
 * OkGo's request cache by reflection to see the parameters that were posted.
 */
package com.taldetor.dj;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.request.BaseRequest;
import com.taldetor.dj.activity.ApplyForVolunteersActivity;
import com.taldetor.dj.activity.CertificateActivity;
import com.taldetor.dj.activity.HelpHelpActivity;
import com.taldetor.dj.activity.LoginActivity;
import com.taldetor.dj.activity.LoveListActivity;
import com.taldetor.dj.activity.LoveListDetailsActivity;
import com.taldetor.dj.activity.MyDonationActivity;
import com.taldetor.dj.activity.NotificationActivity;
import com.taldetor.dj.activity.WishingWallActivity;
import com.taldetor.dj.appconfig.SpConfig;
import com.taldetor.dj.entity.LoginInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 爱心苑 (list, record, 我帮帮, 求帮帮, claim, certificate, 心愿墙, 我的捐助) and volunteer applications. */
@RunWith(RobolectricTestRunner.class)
public class LoveVolunteerJobsTest {

    @Before
    public void setUp() throws Exception {
        // Clears the SpConfig singleton so a user saved by an earlier test does not leak into this
        // one; the server is started only the first time.
        TestSupport.setUp();
    }

    /**
     * Row taps go to login while nobody is logged in; after login, the user's own record shows the
     * certificate and the hint and hides the claim button, while another user's record shows the
     * opposite.
     */
    @Test
    public void loveListRowOpensRecordOrLogin() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.al_love);
        LoveListActivity list = next(main, LoveListActivity.class);
        ListView lv = list.findViewById(R.id.lv);
        // Rows arrive asynchronously, so the tap waits until more than one page's worth is in the
        // adapter.
        TestSupport.waitFor(() -> lv.getCount() > 10);
        int first = lv.getCount() - 1; // seed record 1, the oldest
        lv.performItemClick(null, first, 0);
        // The tap consumes the login intent and no details screen is started, because setUp left
        // no user stored.
        assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        // The same list instance is reused, so it must read the login state at tap time rather
        // than when it was created.
        TestSupport.login("13800000001", "123456");
        lv.performItemClick(null, first, 0);
        LoveListDetailsActivity own = next(list, LoveListDetailsActivity.class);
        // Fields are read only after the record's loading dialog has closed, that is, after the
        // details reply has been bound.
        settle(own);
        assertEquals("王小明", text(own, R.id.tv_name));
        assertEquals("入党时间：1975-7-1", text(own, R.id.tv_rudang_date));
        assertEquals("翔安区新店街道洪前社区洪前里12号", text(own, R.id.tv_address));
        assertEquals("一台轮椅", text(own, R.id.tv_xyxm));
        assertEquals(View.GONE, own.findViewById(R.id.tv_renling).getVisibility());
        assertEquals(View.VISIBLE, own.findViewById(R.id.tv_zhengshu).getVisibility());
        assertEquals(View.VISIBLE, own.findViewById(R.id.al_tishi).getVisibility());

        lv.performItemClick(null, first - 1, 0); // seed record 2, someone else's, waiting for a claim
        LoveListDetailsActivity other = next(list, LoveListDetailsActivity.class);
        settle(other);
        assertEquals("林秀英", text(other, R.id.tv_name));
        assertEquals(View.VISIBLE, other.findViewById(R.id.tv_renling).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.tv_zhengshu).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.al_tishi).getVisibility());
    }

    /**
     * The offer-help button redirects to login without a user; with one, it opens the form for
     * result, the form checks its fields in order, and a RESULT_OK reply makes the list load
     * again.
     */
    @Test
    public void offerHelpSubmitsAndListReloads() throws Exception {
        LoveListActivity list = Robolectric.buildActivity(LoveListActivity.class).setup().get();
        click(list, R.id.tv_my_help);
        assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        fresh();
        click(list, R.id.tv_my_help);
        // Robolectric does not run the started activity, so the test takes the intent for result
        // and builds the form from it itself.
        ShadowActivity.IntentForResult req = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(LoveListActivity.REQUEST_CODE, req.requestCode);
        HelpHelpActivity form = Robolectric.buildActivity(HelpHelpActivity.class, req.intent).setup().get();
        settle(form);
        assertEquals("我帮帮-提交", text(form, R.id.tv_title));
        assertEquals("出生时间：", text(form, R.id.tv_cssj));
        fill(form, R.id.et_name, "赵爱心", R.id.et_danwei, "区文明办", R.id.et_phone, "13911112222");
        pick(form, R.id.al_year, "1970年", R.id.al_month, "5月", R.id.al_day, "3日", R.id.al_politics, "中共党员");
        // Each submit stops at the first missing field: the political sub-option is checked before
        // the provided-items text.
        click(form, R.id.tv_apply);
        toast("请选择政治面貌"); // the status has sub-options
        pick(form, R.id.al_politics2, "预备党员");
        click(form, R.id.tv_apply);
        toast("请描述提供的物品");
        fill(form, R.id.et_tigong, "旧衣物十件");
        click(form, R.id.tv_apply);
        toast("提交成功，请等待审核");
        assertTrue(form.isFinishing());
        // RESULT_OK is what the list reacts to in the receiveResult step below.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        // shows counts every loading dialog this list has ever shown, so exactly one more after
        // the result means exactly one reload.
        int shows = shows(list);
        shadowOf(list).receiveResult(req.intent, Activity.RESULT_OK, null);
        assertEquals(shows + 1, shows(list)); // the list loads again
    }

    /**
     * Picking a second status must replace the sub-options, not append to them; 3 entries is the
     * expected size for the last pick alone.
     */
    @Test
    public void secondPoliticalListHoldsOnlyTheLastPicksOptions() throws Exception {
        TestSupport.login("13800000001", "123456");
        HelpHelpActivity form = Robolectric.buildActivity(HelpHelpActivity.class, new Intent().putExtra("type", "1")).setup().get();
        settle(form);
        pick(form, R.id.al_politics, "中共党员", R.id.al_politics, "民主党派");
        click(form, R.id.al_politics2);
        assertEquals(3, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.scrollerNumberPicker1)).getCount());
    }

    @Test
    public void askForHelpSendsStreetAndCommunity() throws Exception {
        // The fresh phone goes into the name so that sent can tell this run's request from cached
        // requests of earlier runs.
        String phone = fresh();
        LoveListActivity list = Robolectric.buildActivity(LoveListActivity.class).setup().get();
        click(list, R.id.tv_need_help);
        HelpHelpActivity form = next(list, HelpHelpActivity.class);
        settle(form);
        assertEquals("求帮帮-提交", text(form, R.id.tv_title));
        assertEquals(View.VISIBLE, form.findViewById(R.id.al_address).getVisibility());
        fill(form, R.id.et_name, "求" + phone, R.id.et_danwei, "洪前社区", R.id.et_phone, phone,
                R.id.et_address, "洪前里3号", R.id.et_help, "电话", R.id.et_basic, "独居", R.id.et_xy, "一台电扇");
        // Street, then community, then a different street: the second street change has to reset
        // the community chosen under the first.
        pick(form, R.id.al_year, "1970年", R.id.al_month, "7月", R.id.al_day, "1日", R.id.al_street, "马巷街道",
                R.id.al_community, "五星社区", R.id.al_street, "新店街道");
        assertEquals("请选择", text(form, R.id.tv_community)); // a new street clears the community
        // Validation order here is the community first, then the need type.
        click(form, R.id.tv_apply);
        toast("请选择家庭住址社区");
        pick(form, R.id.al_community, "洪前社区");
        click(form, R.id.tv_apply);
        toast("请选择我的微需求");
        pick(form, R.id.al_need, "物品");
        click(form, R.id.tv_apply);
        toast("提交成功，请等待审核");
        assertTrue(form.isFinishing());
        // The cached request must join district, street and community with slashes into one
        // address parameter, and the test expects the 物品 pick to be sent as need_type=1.
        String sent = sent("api/LoveList/apply", "求" + phone);
        assertTrue(sent, sent.contains("address=翔安区/新店街道/洪前社区") && sent.contains("need_type=1"));
    }

    @Test
    public void communityPickerOpensWhenTheListsDidNotCome() throws Exception {
        LoginInfo.LoginData stale = TestSupport.login("13800000001", "123456");
        // The saved token is replaced with an invalid one, so the form's list requests get no
        // usable answer, and the community picker is expected to open anyway with a 请选择 entry,
        // leaving the screen open.
        stale.setToken("expired");
        SpConfig.getInstance(RuntimeEnvironment.getApplication()).saveUserInfo(stale);
        HelpHelpActivity form = Robolectric.buildActivity(HelpHelpActivity.class, new Intent().putExtra("type", "2")).setup().get();
        settle(form);
        pick(form, R.id.al_community, "请选择");
        assertFalse(form.isFinishing());
    }

    /**
     * All three screens are alive together; a claim made from the record has to reload the list
     * and the wall (one more loading dialog each) and hide the record's claim button.
     */
    @Test
    public void claimReloadsListRecordAndWall() throws Exception {
        TestSupport.login("13800000001", "123456");
        LoveListActivity list = Robolectric.buildActivity(LoveListActivity.class).setup().get();
        WishingWallActivity wall = Robolectric.buildActivity(WishingWallActivity.class).setup().get();
        LoveListDetailsActivity record = Robolectric.buildActivity(LoveListDetailsActivity.class,
                new Intent().putExtra("id", "15")).setup().get();
        // Settling first lets the initial loads finish, so the counts taken just before the claim
        // are not raised afterwards by those loads.
        settle(list);
        settle(wall);
        settle(record);
        assertEquals(View.VISIBLE, record.findViewById(R.id.tv_renling).getVisibility());
        click(record, R.id.tv_renling);
        HelpHelpActivity form = next(record, HelpHelpActivity.class);
        settle(form);
        // The form started from a claim is a variant: its button says 立即认领 and the offer row is
        // hidden.
        assertEquals("立即认领", text(form, R.id.tv_apply));
        assertEquals(View.GONE, form.findViewById(R.id.al_wntg).getVisibility());
        fill(form, R.id.et_name, "王小明", R.id.et_danwei, "新店社区", R.id.et_phone, "13800000001");
        pick(form, R.id.al_politics, "群众");
        int listShows = shows(list);
        int wallShows = shows(wall);
        click(form, R.id.tv_apply);
        toast("认领成功");
        assertTrue(form.isFinishing());
        assertEquals(listShows + 1, shows(list));
        assertEquals(wallShows + 1, shows(wall));
        // The record reloads asynchronously after the claim, so the hidden button is waited for
        // rather than asserted at once.
        TestSupport.waitFor(() -> record.findViewById(R.id.tv_renling).getVisibility() == View.GONE);
    }

    @Test
    public void certificateShowsHelperAndDate() throws Exception {
        TestSupport.login("13800000001", "123456");
        LoveListDetailsActivity record = Robolectric.buildActivity(LoveListDetailsActivity.class,
                new Intent().putExtra("id", "1")).setup().get();
        // The certificate button appears only once the record's reply shows it belongs to this
        // user.
        TestSupport.waitFor(() -> record.findViewById(R.id.tv_zhengshu).getVisibility() == View.VISIBLE);
        click(record, R.id.tv_zhengshu);
        CertificateActivity cert = next(record, CertificateActivity.class);
        TestSupport.waitFor(() -> text(cert, R.id.tv_name).equals("陈志远"));
        // The date is split over three views; joined with spaces they must read 2019 04 20.
        assertEquals("2019 04 20", text(cert, R.id.tv_year) + " " + text(cert, R.id.tv_month) + " " + text(cert, R.id.tv_day));
    }

    @Test
    public void wishingWallPagesAndOpensRecord() throws Exception {
        TestSupport.login("13800000003", "123456");
        LoveListActivity list = Robolectric.buildActivity(LoveListActivity.class).setup().get();
        click(list, R.id.al_xyq);
        WishingWallActivity wall = next(list, WishingWallActivity.class);
        ListView lv = wall.findViewById(R.id.lv);
        // The first page holds 10 rows. Scrolling to the end loads the next page, 13 rows in all,
        // and the footer is removed once no further page remains.
        TestSupport.waitFor(() -> lv.getCount() == 10);
        scrollToEnd(lv);
        TestSupport.waitFor(() -> lv.getCount() == 13 && lv.getFooterViewsCount() == 0);
        lv.performItemClick(null, 0, 0);
        Intent open = shadowOf(wall).getNextStartedActivity();
        assertEquals(LoveListDetailsActivity.class.getName(), open.getComponent().getClassName());
        // Position 0 is expected to be record 15, passed on as the id extra.
        assertEquals("15", open.getStringExtra("id"));
    }

    @Test
    public void myDonationTabsPagingAndEdit() throws Exception {
        TestSupport.login("13800000002", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The user-centre tab is opened first, and idling the looper lets that switch finish so
        // the donation row can be clicked.
        click(main, R.id.al_yhzx);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        click(main, R.id.al_donation);
        MyDonationActivity mine = next(main, MyDonationActivity.class);
        ListView lv = mine.findViewById(R.id.lv);
        TestSupport.waitFor(() -> lv.getCount() == 10);
        scrollToEnd(lv);
        // Paging gives 11 rows; the footer is gone, so that was the last page.
        TestSupport.waitFor(() -> lv.getCount() == 11 && lv.getFooterViewsCount() == 0);

        TabLayout tabs = mine.findViewById(R.id.tab_layout);
        tabs.getTabAt(2).select(); // 待认领
        TestSupport.waitFor(() -> lv.getCount() == 7);
        for (int i = 0; i < 7; i++) {
            // getView builds each row from the adapter directly, so rows are checked even if they
            // were never laid out.
            assertEquals("待认领", text(lv.getAdapter().getView(i, null, lv), R.id.tv_type));
        }
        // An unclaimed row opens the edit form and passes its record id as bjid rather than id.
        lv.performItemClick(null, 0, 0); // record 10, not claimed: the edit form
        Intent edit = shadowOf(mine).getNextStartedActivity();
        assertEquals("10", edit.getStringExtra("bjid"));
        HelpHelpActivity form = Robolectric.buildActivity(HelpHelpActivity.class, edit).setup().get();
        TestSupport.waitFor(() -> text(form, R.id.et_name).equals("苏月娥"));
        assertEquals("马巷街道 五星社区 物品 1970年", text(form, R.id.tv_street) + " " + text(form, R.id.tv_community)
                + " " + text(form, R.id.tv_need) + " " + text(form, R.id.tv_year));
        fill(form, R.id.et_xy, "两把雨伞");
        click(form, R.id.tv_apply);
        toast("提交成功，请等待审核");
        // A second form built from the same intent fetches the record again, which shows that the
        // edit was stored on the server and not just kept in the first form.
        HelpHelpActivity again = Robolectric.buildActivity(HelpHelpActivity.class, edit).setup().get();
        TestSupport.waitFor(() -> text(again, R.id.et_xy).equals("两把雨伞"));

        tabs.getTabAt(3).select(); // 已认领
        TestSupport.waitFor(() -> lv.getCount() == 4);
        // A claimed row opens the read-only details screen with id instead of the edit form.
        lv.performItemClick(null, 0, 0);
        Intent open = shadowOf(mine).getNextStartedActivity();
        assertEquals(LoveListDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("14", open.getStringExtra("id"));
    }

    /**
     * Submitting a volunteer application checks the name first and the work unit later. Reopening
     * the screen afterwards shows the saved fields, the 等待审核 state and the woman option
     * highlighted.
     */
    @Test
    public void volunteerApplicationIsSentAndWaits() throws Exception {
        fresh();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.al_volunteers);
        ApplyForVolunteersActivity form = next(main, ApplyForVolunteersActivity.class);
        settle(form);
        click(form, R.id.tv_go);
        toast("请输入姓名");
        fill(form, R.id.et_name, "钱志愿", R.id.et_phone, "13922223333", R.id.et_fuwu, "周末义诊");
        click(form, R.id.al_woman);
        pick(form, R.id.al_culture, "高中", R.id.al_year, "1970年", R.id.al_month, "2月", R.id.al_day, "8日",
                R.id.al_politics, "共青团员", R.id.al_branch, "五星社区党支部", R.id.al_year2, "1970年",
                R.id.al_month2, "6月", R.id.al_day2, "1日");
        click(form, R.id.tv_go);
        toast("请输入工作单位");
        fill(form, R.id.et_jod, "区医院");
        click(form, R.id.tv_go);
        toast("申请已提交，请等待审核");
        assertTrue(form.isFinishing());

        // Without an id extra the screen loads the logged-in user's own application.
        ApplyForVolunteersActivity back = Robolectric.buildActivity(ApplyForVolunteersActivity.class).setup().get();
        TestSupport.waitFor(() -> text(back, R.id.tv_go).equals("等待审核"));
        assertEquals("钱志愿 共青团员 五星社区党支部 1970年", text(back, R.id.et_name) + " " + text(back, R.id.tv_politics)
                + " " + text(back, R.id.tv_branch) + " " + text(back, R.id.tv_year2));
        // A selected option is shown by its text colour, main_color.
        assertEquals(womanColor(back), ((TextView) back.findViewById(R.id.tv_woman)).getCurrentTextColor());
    }

    /**
     * Three accounts cover three states: approved disables the button, rejected allows a new
     * submission, and waiting keeps the button enabled but refuses a repeat with a toast.
     */
    @Test
    public void volunteerStatusBranches() throws Exception {
        TestSupport.login("13800000003", "123456"); // an approved volunteer
        ApplyForVolunteersActivity approved = Robolectric.buildActivity(ApplyForVolunteersActivity.class).setup().get();
        TestSupport.waitFor(() -> text(approved, R.id.tv_go).equals("志愿者"));
        assertFalse(approved.findViewById(R.id.tv_go).isEnabled());
        assertEquals("审核通过", text(approved, R.id.tv_status));

        TestSupport.login("13800000004", "123456"); // a rejected application of a woman: apply again
        ApplyForVolunteersActivity rejected = Robolectric.buildActivity(ApplyForVolunteersActivity.class).setup().get();
        TestSupport.waitFor(() -> text(rejected, R.id.tv_go).equals("重新申请"));
        assertEquals("请补充服务意向", text(rejected, R.id.tv_status));
        assertEquals("预备党员 马巷社区党支部", text(rejected, R.id.tv_politics2) + " " + text(rejected, R.id.tv_branch));
        // Nothing is typed before resubmitting: the rejected application's stored fields fill the
        // form, so validation passes.
        click(rejected, R.id.tv_go);
        toast("申请已提交，请等待审核");

        ApplyForVolunteersActivity waiting = Robolectric.buildActivity(ApplyForVolunteersActivity.class).setup().get();
        TestSupport.waitFor(() -> text(waiting, R.id.tv_go).equals("等待审核"));
        assertEquals(womanColor(waiting), ((TextView) waiting.findViewById(R.id.tv_woman)).getCurrentTextColor());
        assertTrue(waiting.findViewById(R.id.tv_go).isEnabled());
        click(waiting, R.id.tv_go);
        toast("您的申请正在审核，请勿重复提交");
        // The refusal leaves the screen open, unlike a successful submission.
        assertFalse(waiting.isFinishing());
    }

    /**
     * A volunteer message opens the application with that message's apply id as the id extra; the
     * form then hides submit and shows the al_zz row.
     */
    @Test
    public void volunteerApplicationFromMessageIsReadOnly() throws Exception {
        TestSupport.login("13800000003", "123456");
        NotificationActivity messages = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        ListView lv = messages.findViewById(R.id.lv);
        TestSupport.waitFor(() -> lv.getCount() > 0);
        lv.performItemClick(null, lv.getCount() - 1, 0); // the seeded type 3 message, apply_id 1
        ApplyForVolunteersActivity form = next(messages, ApplyForVolunteersActivity.class);
        assertEquals("1", form.getIntent().getStringExtra("id"));
        TestSupport.waitFor(() -> text(form, R.id.et_name).equals("陈志远"));
        assertEquals(View.GONE, form.findViewById(R.id.tv_go).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.al_zz).getVisibility());
        assertEquals("中共党员 正式党员 新店社区党支部 区人民医院 2008年", text(form, R.id.tv_politics) + " "
                + text(form, R.id.tv_politics2) + " " + text(form, R.id.tv_branch) + " " + text(form, R.id.et_jod)
                + " " + text(form, R.id.tv_year2));
    }

    @Test
    public void pickerOnTheApplicationFromMessageOpens() throws Exception {
        TestSupport.login("13800000003", "123456");
        ApplyForVolunteersActivity form = Robolectric.buildActivity(ApplyForVolunteersActivity.class,
                new Intent().putExtra("id", "1")).setup().get();
        TestSupport.waitFor(() -> text(form, R.id.et_name).equals("陈志远"));
        click(form, R.id.al_politics);
        // The dialog is confirmed without choosing an entry, and the form is expected to stay
        // open.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();
        assertFalse(form.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Each call pops the oldest started intent from the shadow, so consecutive next calls see
        // consecutive starts.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, so the new screen's first requests are already
        // under way.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void click(Activity a, int id) {
        // performClick returns true only when a click listener ran, so an unwired view fails here.
        assertTrue(a.findViewById(id).performClick());
    }

    private static String text(Activity a, int id) {
        // Searching from the decor view lets the view-based overload also serve list rows.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        // The id must be a TextView or a subclass such as EditText, otherwise the cast throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void fill(Activity a, Object... idAndText) {
        // Arguments come in id/text pairs: an Integer id, then a String; an odd count throws on
        // the last id.
        for (int i = 0; i < idAndText.length; i += 2) {
            ((EditText) a.findViewById((Integer) idAndText[i])).setText((String) idAndText[i + 1]);
        }
    }

    /** Opens each picker row and confirms the given entry in the settlement_method dialog. */
    private static void pick(Activity a, Object... rowAndText) {
        // Works through id/entry pairs in order, so a later pick on the same row overrides an
        // earlier one.
        for (int i = 0; i < rowAndText.length; i += 2) {
            click(a, (Integer) rowAndText[i]);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The dialog just opened by the click is the latest one, and its entries are in
            // scrollerNumberPicker1.
            ListView picker = dialog.findViewById(R.id.scrollerNumberPicker1);
            int at = -1;
            // The scan continues after a match, so with duplicate entries the last position wins.
            for (int j = 0; j < picker.getCount(); j++) {
                if (rowAndText[i + 1].equals(picker.getItemAtPosition(j))) {
                    at = j;
                }
            }
            // The failure message names the entry that the dialog did not offer.
            assertTrue("no " + rowAndText[i + 1], at >= 0);
            picker.setItemChecked(at, true);
            // The entry is checked before confirm is pressed, so the confirm handler sees that row
            // as chosen.
            dialog.findViewById(R.id.confirm_tv).performClick();
        }
    }

    private static void toast(String message) throws Exception {
        // Only the newest toast is compared: a different toast shown later makes this wait time
        // out.
        TestSupport.waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static int womanColor(Activity a) {
        return a.getResources().getColor(R.color.main_color);
    }

    private static boolean of(Dialog d, Activity a) {
        // Compares identity with the dialog context's base context; a dialog whose context is not
        // a ContextWrapper makes the cast throw.
        return ((ContextWrapper) d.getContext()).getBaseContext() == a;
    }

    /** How often the screen's dialogs were shown: each load shows its loading dialog. */
    private static int shows(Activity a) {
        int n = 0;
        // getShownDialogs also lists dialogs already dismissed, so this count never falls and
        // differences between two calls count loads.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            n += of(d, a) ? 1 : 0;
        }
        return n;
    }

    /** Waits until the screen's loading dialog is gone, that is its server calls answered. */
    private static void settle(Activity a) throws Exception {
        // Returns true once none of this screen's dialogs is still showing.
        TestSupport.waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (of(d, a) && d.isShowing()) {
                    return false;
                }
            }
            return true;
        });
    }

    private static void scrollToEnd(ListView lv) throws Exception {
        // Selecting the last row alone moves nothing until the list is measured and laid out, here
        // at 480 by 800 pixels, which is when it reaches the end and asks for the next page.
        lv.setSelection(lv.getCount() - 1);
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 800);
    }

    /** The parameters of the last call to the path whose parameters hold the marker (OkGo keeps url+params). */
    @SuppressWarnings("unchecked")
    private static String sent(String path, String marker) throws Exception {
        // BaseRequest's private static CACHE map is keyed by URL plus parameters, so its keys show
        // what was posted.
        Field cache = BaseRequest.class.getDeclaredField("CACHE");
        cache.setAccessible(true);
        for (String key : ((Map<String, String>) cache.get(null)).keySet()) {
            // The first key that holds both the path and the marker is returned; the map's
            // iteration order decides among several matches.
            if (key.contains(path) && key.contains(marker)) {
                return key;
            }
        }
        // With no match an empty string comes back and the caller's contains checks fail, with the
        // empty text as the message.
        return "";
    }

    /** Registers a new account on the stand-in and logs in with it. */
    private static String fresh() throws Exception {
        // Builds a phone number from "137" plus eight zero-padded digits of microseconds modulo
        // 10^8: 1234567 µs gives 13701234567, so repeated runs rarely reuse a number.
        String phone = "137" + String.format("%08d", System.nanoTime() / 1000 % 100000000);
        // The SMS request has to come first: lastSmsCode reads the code the stub server recorded
        // for that number.
        post("api/login/registerSendSms", "mobile", phone, "type", "1");
        post("api/login/register", "mobile", phone, "password", "123456", "code", StubServer.lastSmsCode(phone));
        TestSupport.login(phone, "123456");
        return phone;
    }

    private static void post(String path, String... kv) throws Exception {
        // Fields are added in pairs, key then value.
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) {
            body.add(kv[i], kv[i + 1]);
        }
        // The reply is closed without checking its status; a failed registration only shows up
        // later, at login.
        new OkHttpClient().newCall(new Request.Builder().url(StubServer.startOnce() + path).post(body.build()).build())
                .execute().close();
    }

    /** 心愿墙 and 我的捐助: a tap on the load-more footer opens nothing; a tab change in the wait shows only that tab. */
    @Test
    public void footerTapAndTabChangeDuringLoadMore() throws Exception {
        // The footer sits at position 10, after the first 10 rows; tapping it must start nothing,
        // and paging then finishes normally.
        TestSupport.login("13800000003", "123456");
        WishingWallActivity wall = Robolectric.buildActivity(WishingWallActivity.class).setup().get();
        ListView lv = wall.findViewById(R.id.lv);
        TestSupport.waitFor(() -> lv.getCount() == 10);
        scrollToEnd(lv);
        lv.performItemClick(null, 10, 0); // the footer
        assertNull(shadowOf(wall).getNextStartedActivity());
        TestSupport.waitFor(() -> lv.getCount() == 13 && lv.getFooterViewsCount() == 0);

        TestSupport.login("13800000002", "123456");
        MyDonationActivity mine = Robolectric.buildActivity(MyDonationActivity.class).setup().get();
        ListView rows = mine.findViewById(R.id.lv);
        TestSupport.waitFor(() -> rows.getCount() == 10);
        scrollToEnd(rows);
        rows.performItemClick(null, 10, 0);
        assertNull(shadowOf(mine).getNextStartedActivity());
        ((TabLayout) mine.findViewById(R.id.tab_layout)).getTabAt(2).select(); // 待认领
        Thread.sleep(1500); // the wait ends before the tab's reply is handled
        // After the tab switch only the 待认领 rows may remain: a pending page for the other tab must
        // not be added to them.
        TestSupport.waitFor(() -> rows.getFooterViewsCount() == 0);
        assertEquals(7, rows.getCount());
    }
}
