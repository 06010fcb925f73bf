/*
 * Shows and submits a volunteer application form. Started with an "id" extra, it loads that
 * application from WebSite.VOLUNTEER_INFO and shows it with the submit button hidden. Started
 * without one, it loads the user's current record plus the political-status and branch choice
 * lists from WebSite.VOLUNTEER, fills the form, and sets editability from the record's status.
 * Picker rows open a bottom dialog that writes the chosen text back into the tapped TextView. On
 * submit, check() validates the displayed texts and ApplyVolunteer() maps them back to server ids
 * and posts to WebSite.APPLY_VOLUNTEER.
 */
package com.taldetor.dj.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.ocr.sdk.utils.LogUtil;
import com.google.gson.Gson;
import com.taldetor.dj.R;
import com.taldetor.dj.appconfig.WebSite;
import com.taldetor.dj.entity.BaseInfo;
import com.taldetor.dj.entity.Political;
import com.taldetor.dj.entity.PoliticalInfo;
import com.taldetor.dj.entity.VolunteerData;
import com.taldetor.dj.entity.VolunteerInfo;
import com.taldetor.dj.entity.VolunteersInfo;
import com.taldetor.dj.util.BaseUtil;
import com.taldetor.dj.util.DialogUtil;
import com.taldetor.dj.util.OkGoInterface;
import com.taldetor.dj.util.OkGoUtil;
import com.taldetor.dj.util.StringUtil;
import com.taldetor.dj.widget.ScrollerNumberPicker;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 申请加入志愿者
 */
public class ApplyForVolunteersActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    /**
     * tvYear/tvMonth/tvDay hold the birth date and tvYear2/tvMonth2/tvDay2 the second date, sent
     * as rudang_date. Picker-backed views keep their display text, and the submit code reads that
     * text back.
     */
    private TextView tvMan, tvWoman, tvCulture, tvPolitics, tvPolitics2, tvBranch, tvYear2, tvMonth2, tvDay2, tvTitle, tvYear, tvMonth, tvDay;
    private ImageView ivMan, ivWoman;
    private View alPolitics2, alZz;
    View alWoman, alMan;
    private EditText etName, etPhone, etJob, etGeRen, etFuWu;
    /**
     * Sent as the "sex" parameter; it stays "男" unless the loaded record or a tap on al_woman
     * changes it.
     */
    private String sex = "男";//性别
    private String id;
    /**
     * The lists handed to the picker as its rows. mPolitics2Data is rebuilt whenever a political
     * status with sub-options is chosen or loaded.
     */
    private ArrayList<String> mYearData, mMonthData, mDayData, mCultureData, mPoliticsData, mPolitics2Data, mBranchData;
    /**
     * Both are replaced each time initSelectWindow runs, so they always refer to the most recently
     * opened picker.
     */
    private Dialog mdialog;//dialog用来作为选择框
    private ScrollerNumberPicker mPicker;//选择器

    /**
     * Start empty and are replaced by the server lists in getData. Until then, the id lookups in
     * check and ApplyVolunteer find no match.
     */
    private ArrayList<Political> political = new ArrayList<>();//政治面貌
    private ArrayList<PoliticalInfo> zhibu = new ArrayList<>();//所属支部
    /**
     * Copied in this order into mCultureData, so the picker lists them in the same order.
     */
    private String[] arrCulture = {"小学", "初中", "高中", "本科及以上"};
    /**
     * Created by the first request, then reused; later requests call show() on the same instance.
     */
    private DialogUtil loadDialog;

    /**
     * Views are found before initData because the network callbacks it starts write straight into
     * them. mContext is set first because DialogUtil and OkGoUtil receive it.
     */
    @Override
    protected void init() {
        mContext = this;
        initView();
        initData();
        initListener();
    }

    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        ivMan = (ImageView) findViewById(R.id.iv_man);
        ivWoman = (ImageView) findViewById(R.id.iv_woman);
        tvMan = (TextView) findViewById(R.id.tv_man);
        tvWoman = (TextView) findViewById(R.id.tv_woman);
        tvYear = (TextView) findViewById(R.id.tv_year);
        tvMonth = (TextView) findViewById(R.id.tv_month);
        tvDay = (TextView) findViewById(R.id.tv_day);
        tvCulture = (TextView) findViewById(R.id.tv_culture);
        tvPolitics = (TextView) findViewById(R.id.tv_politics);
        tvPolitics2 = (TextView) findViewById(R.id.tv_politics2);
        alPolitics2 = findViewById(R.id.al_politics2);
        tvBranch = (TextView) findViewById(R.id.tv_branch);
        tvYear2 = (TextView) findViewById(R.id.tv_year2);
        tvMonth2 = (TextView) findViewById(R.id.tv_month2);
        tvDay2 = (TextView) findViewById(R.id.tv_day2);
        etName = findViewById(R.id.et_name);
        etPhone = findViewById(R.id.et_phone);
        etJob = findViewById(R.id.et_jod);
        etGeRen = findViewById(R.id.et_geren);
        etFuWu = findViewById(R.id.et_fuwu);
        alZz = findViewById(R.id.al_zz);
        BaseUtil.setHeadTop(this, findViewById(R.id.head_top), R.color.main_color);
    }


    private void initData() {
        tvTitle.setText("申请志愿者");
        mYearData = new ArrayList<>();
        // The "id" extra picks the mode below. Without extras, id stays null and the editable form
        // is loaded.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            id = bundle.getString("id");
        // Years run from 2019 down to 1907 inclusive, 113 entries, newest first. Index i holds
        // 2019 - i, so index 49 is "1970年".
        for (int i = 2019; i >= 1907; i--) {
            mYearData.add(i + "年");
        }
        mMonthData = new ArrayList<>();
        for (int i = 1; i < 13; i++) {
            mMonthData.add(i + "月");
        }
        mDayData = new ArrayList<>();
        // Every month offers days 1 to 31, and the chosen day is sent as-is.
        for (int i = 1; i < 32; i++) {
            mDayData.add(i + "日");
        }
        mCultureData = new ArrayList<>();
        for (int i = 0; i < arrCulture.length; i++) {
            mCultureData.add(arrCulture[i]);
        }
        // These three start empty and are filled only from server data, in getData or
        // initCheckData.
        mPoliticsData = new ArrayList<>();
        mPolitics2Data = new ArrayList<>();
        mBranchData = new ArrayList<>();
        // An application opened from a message (id passed) shows that application's details.
        if (id != null) {
            getDetailsData();
        } else {
            getData();
        }
    }

    /**
     * Loads the current user's record and the choice lists in one request. The picker lists are
     * appended to, not cleared first.
     */
    private void getData() {
        if (loadDialog == null) {
            loadDialog = new DialogUtil(mContext);
        } else {
            loadDialog.show();
        }
        final HashMap<String, String> map = OkGoUtil.getMap();
        OkGoUtil.post(mContext, WebSite.VOLUNNTEER, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                // The response must parse as VolunteerInfo, and only its data part is used.
                VolunteerInfo volunteerInfo = new Gson().fromJson(s, VolunteerInfo.class);
                // The picker lists and the political and zhibu fields are filled only when data is
                // present; otherwise they stay empty.
                if (volunteerInfo.getData() != null) {
                    VolunteerData data = volunteerInfo.getData();
                    // political is kept as the full objects because later id lookups need getId
                    // and getInfo, while mPoliticsData only gets their display values.
                    political = data.getPolitical();
                    for (int i = 0; i < political.size(); i++) {
                        mPoliticsData.add(political.get(i).getValue());
                    }
                    zhibu = data.getZhibu();
                    for (int i = 0; i < zhibu.size(); i++) {
                        mBranchData.add(zhibu.get(i).getValue());
                    }
                    // Runs after both lists are built, since initCheckData rebuilds mPolitics2Data
                    // from the same political entries.
                    initCheckData(data);
                }
            }

            @Override
            public void onException(String s) {
                // On failure the dialog is closed and the form keeps whatever it showed before.
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
            }
        });
    }

    /**
     * Copies an existing volunteer record into the form. Numeric ids for political status,
     * sub-status and branch are turned back into display text by searching the lists from the same
     * response. A missing volunteer leaves the form untouched.
     */
    private void initCheckData(VolunteerData data) {
        VolunteerData.Volunteer volunteer = data.getVolunteer();
        if (volunteer == null) {
            return;
        }

        String name = volunteer.getName();

        if (!StringUtil.isEmpty(name)) {
            etName.setText(name);
            etName.setSelection(volunteer.getName().length());
        }
        if (!StringUtil.isEmpty(volunteer.getEducation())) {
            tvCulture.setText(volunteer.getEducation());
        }

        // Appending "" makes the switch safe when getSex() is null: the value becomes "null" and
        // neither case runs, and sex keeps its default of "男".
        String s = volunteer.getSex() + "";
        switch (s) {
            case "男":
                ivMan.setImageResource(R.mipmap.check);
                tvMan.setTextColor(getResources().getColor(R.color.main_color));
                ivWoman.setImageResource(R.mipmap.uncheck);
                tvWoman.setTextColor(getResources().getColor(R.color.main_text_color));
                sex = "男";
                break;
            case "女":
                ivWoman.setImageResource(R.mipmap.check);
                tvWoman.setTextColor(getResources().getColor(R.color.main_color));
                ivMan.setImageResource(R.mipmap.uncheck);
                tvMan.setTextColor(getResources().getColor(R.color.main_text_color));
                sex = "女";
                break;
        }

        // Expects the server date as year-month-day split by "-". For example "1990-05-03" shows
        // as "1990年", "05月", "03日".
        if (!StringUtil.isEmpty(volunteer.getBorn_date())) {
            String[] date = volunteer.getBorn_date().split("-");
            tvYear.setText(date[0] + "年");
            tvMonth.setText(date[1] + "月");
            tvDay.setText(date[2] + "日");
        }

        if (!StringUtil.isEmpty(volunteer.getMobile())) {
            etPhone.setText(volunteer.getMobile());
            etPhone.setSelection(volunteer.getMobile().length());
        }

        // An int id, matched against Political.getId rather than against display text.
        int politicalId = volunteer.getPolitical();

        // For a status without sub-options the row is hidden and continue keeps scanning. For one
        // with sub-options the second picker's list is rebuilt from that entry and the loop stops
        // at the break.
        for (Political pl : data.getPolitical()) {
            if (pl.getId() == politicalId) {
                tvPolitics.setText(pl.getValue() + "");
                ArrayList<PoliticalInfo> info = pl.getInfo();
                if (info == null || info.size() == 0) {
                    alPolitics2.setVisibility(View.INVISIBLE);
                    continue;
                } else {
                    alPolitics2.setVisibility(View.VISIBLE);
                    int political_info = volunteer.getPolitical_info();
                    mPolitics2Data.clear();
                    for (PoliticalInfo pli : info) {
                        String pliString = pli.getValue();
                        mPolitics2Data.add(pliString);
                        // tvPolitics2 is set only when the stored sub-id is among the options;
                        // otherwise it keeps its current text.
                        if (pli.getId() == political_info) {
                            tvPolitics2.setText(pliString);
                        }
                    }
                }
                break;
            }
        }
        int zhibuId = volunteer.getZhibu();
        // Takes the first branch whose id equals the stored zhibu id; with no match tvBranch is
        // left as it was.
        for (PoliticalInfo pli : data.getZhibu()) {
            if (pli.getId() == zhibuId) {
                tvBranch.setText(pli.getValue());
                break;
            }
        }

        if (!volunteer.getRudang_date().equals("")) {
            String[] rudang_date = volunteer.getRudang_date().split("-");
            tvYear2.setText(rudang_date[0] + "年");
            tvMonth2.setText(rudang_date[1] + "月");
            tvDay2.setText(rudang_date[2] + "日");
        }

        // Only an exactly empty string is skipped here; any other value, including null, goes to
        // setText.
        if (!"".equals(volunteer.getDanwei())) {
            etJob.setText(volunteer.getDanwei());
        }
        if (!"".equals(volunteer.getPersonal())) {
            etGeRen.setText(volunteer.getPersonal());
        }
        if (!"".equals(volunteer.getService())) {
            etFuWu.setText(volunteer.getService());
        }
        TextView view = findViewById(R.id.tv_go);
        int status = volunteer.getStatus();
        // Hidden first, so only statuses 0 and 1 end with al_zz visible.
        alZz.setVisibility(View.GONE);
        // Status -1 relabels the button "重新申请" and leaves the fields editable. Status 0 shows
        // "等待审核" and locks the fields. Status 1 shows "志愿者", locks the fields and also disables
        // the button. Any other value keeps the button's layout text and the fields editable.
        switch (status) {
            case -1:
                view.setText("重新申请");
                setEnable(true);
                break;
            case 0:
                view.setText("等待审核");
                alZz.setVisibility(View.VISIBLE);
                setEnable(false);
                break;
            case 1:
                view.setText("志愿者");
                alZz.setVisibility(View.VISIBLE);
                setEnable(false);
                view.setEnabled(false);
                break;
            default:
                setEnable(true);
                break;
        }

        TextView tv_status = findViewById(R.id.tv_status);
        final View al_status = findViewById(R.id.al_status);
        final View view_line = findViewById(R.id.view_line);
        // The remark row and its divider appear only when beizhu has text; an empty or missing
        // remark hides both.
        if (StringUtil.isEmpty(volunteer.getBeizhu())) {
            al_status.setVisibility(View.GONE);
            view_line.setVisibility(View.GONE);
        } else {
            tv_status.setVisibility(View.VISIBLE);
            al_status.setVisibility(View.VISIBLE);
            view_line.setVisibility(View.VISIBLE);
            tv_status.setText(volunteer.getBeizhu());
        }
    }

    /**
     * 可不可以编辑
     *
     * @param can
     */
    private void setEnable(boolean can) {
        // Only focusability of these five text fields changes. The picker rows, the sex rows and
        // the submit button keep their click listeners.
        etName.setFocusable(can);
        etFuWu.setFocusable(can);
        etGeRen.setFocusable(can);
        etPhone.setFocusable(can);
        etJob.setFocusable(can);
    }

    /**
     * Read-only view of one application identified by id. Unlike initCheckData, the response
     * already carries display text instead of ids, so nothing is looked up and no picker list is
     * filled.
     */
    private void getDetailsData() {
        if (loadDialog == null) {
            loadDialog = new DialogUtil(mContext);
        } else {
            loadDialog.show();
        }
        final HashMap<String, String> map = OkGoUtil.getMap();
        // Adds the id from the intent to the shared base map that OkGoUtil.getMap returns.
        map.put("id", id);
        OkGoUtil.post(mContext, WebSite.VOLUNTEER_INFO, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                VolunteersInfo entity = new Gson().fromJson(s, VolunteersInfo.class);
                if (entity != null && entity.getData() != null) {
                    VolunteersInfo.VolunteersData volunteerData = entity.getData();
                    etName.setText(volunteerData.getName());
                    etName.setSelection(volunteerData.getName().length());
                    tvCulture.setText(volunteerData.getEducation());
                    // The switch compares the sex string directly; any value other than "男" or "女"
                    // leaves the default selection unchanged.
                    switch (volunteerData.getSex()) {
                        case "男":
                            ivMan.setImageResource(R.mipmap.check);
                            tvMan.setTextColor(getResources().getColor(R.color.main_color));
                            ivWoman.setImageResource(R.mipmap.uncheck);
                            tvWoman.setTextColor(getResources().getColor(R.color.main_text_color));
                            sex = "男";
                            break;
                        case "女":
                            ivWoman.setImageResource(R.mipmap.check);
                            tvWoman.setTextColor(getResources().getColor(R.color.main_color));
                            ivMan.setImageResource(R.mipmap.uncheck);
                            tvMan.setTextColor(getResources().getColor(R.color.main_text_color));
                            sex = "女";
                            break;
                    }
                    // This endpoint's dates use "/" as the separator, for example "1990/05/03",
                    // unlike the "-" in initCheckData.
                    String[] bornDate = volunteerData.getBorn_date().split("/");
                    tvYear.setText(bornDate[0] + "年");
                    tvMonth.setText(bornDate[1] + "月");
                    tvDay.setText(bornDate[2] + "日");
                    etPhone.setText(volunteerData.getMobile());
                    tvPolitics.setText(volunteerData.getPolitical());
                    // An empty political_info hides the sub-status row; any other value is shown
                    // as given.
                    if (volunteerData.getPolitical_info().equals("")) {
                        alPolitics2.setVisibility(View.INVISIBLE);
                    } else {
                        alPolitics2.setVisibility(View.VISIBLE);
                        tvPolitics2.setText(volunteerData.getPolitical_info());
                    }
                    if (!volunteerData.getZhibu().equals("")) {
                        tvBranch.setText(volunteerData.getZhibu());
                    }
                    if (!volunteerData.getRudang_date().equals("")) {
                        String[] date = volunteerData.getRudang_date().split("/");
                        tvYear2.setText(date[0] + "年");
                        tvMonth2.setText(date[1] + "月");
                        tvDay2.setText(date[2] + "日");
                    }
                    if (!volunteerData.getDanwei().equals("")) {
                        etJob.setText(volunteerData.getDanwei());
                    }
                    if (!volunteerData.getPersonal().equals("")) {
                        etGeRen.setText(volunteerData.getPersonal());
                    }
                    if (!volunteerData.getService().equals("")) {
                        etFuWu.setText(volunteerData.getService());
                    }
                    // Hiding tv_go removes the only control that starts ApplyVolunteer, so this
                    // view cannot resubmit.
                    findViewById(R.id.tv_go).setVisibility(View.GONE);
                    alZz.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onException(String s) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
            }
        });
    }

    private void initListener() {
        findViewById(R.id.left_back).setOnClickListener(this);
        findViewById(R.id.al_man).setOnClickListener(this);
        findViewById(R.id.al_woman).setOnClickListener(this);
        // The same two rows registered above are also kept in fields.
        alWoman = findViewById(R.id.al_woman);
        alMan = findViewById(R.id.al_man);
        findViewById(R.id.al_year).setOnClickListener(this);
        findViewById(R.id.al_month).setOnClickListener(this);
        findViewById(R.id.al_day).setOnClickListener(this);
        findViewById(R.id.al_culture).setOnClickListener(this);
        findViewById(R.id.al_politics).setOnClickListener(this);
        findViewById(R.id.al_politics2).setOnClickListener(this);
        findViewById(R.id.al_branch).setOnClickListener(this);
        findViewById(R.id.al_year2).setOnClickListener(this);
        findViewById(R.id.al_month2).setOnClickListener(this);
        findViewById(R.id.al_day2).setOnClickListener(this);
        findViewById(R.id.tv_go).setOnClickListener(this);
    }

    /**
     * Builds a fresh bottom-sheet picker for one target TextView. The data list is chosen by
     * comparing tv against the view fields by identity, and the picked text is written back on
     * confirm. Cancel only closes the dialog.
     */
    private void initSelectWindow(final TextView tv) {
        mdialog = new Dialog(mContext, R.style.MyDialgoStyle); // 对话框
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View dialogView = inflater.inflate(R.layout.settlement_method, null);
        mPicker = (ScrollerNumberPicker) dialogView.findViewById(R.id.scrollerNumberPicker1);
        if (tv == tvCulture) {
            mPicker.setData(mCultureData);
        } else if (tv == tvYear) {
            mPicker.setData(mYearData);
            // The 49 given to setDefault is the position of "1970年" in mYearData (2019 - 49).
            mPicker.setDefault(49);
        } else if (tv == tvMonth) {
            mPicker.setData(mMonthData);
        } else if (tv == tvDay) {
            mPicker.setData(mDayData);
        } else if (tv == tvPolitics) {
            // mPoliticsData is empty until getData succeeds, so before that, or in the read-only
            // mode, this picker has no rows.
            mPicker.setData(mPoliticsData);
        } else if (tv == tvPolitics2) {
            mPicker.setData(mPolitics2Data);
        } else if (tv == tvBranch) {
            mPicker.setData(mBranchData);
        } else if (tv == tvYear2) {
            mPicker.setData(mYearData);
            mPicker.setDefault(49);
        } else if (tv == tvMonth2) {
            mPicker.setData(mMonthData);
        } else if (tv == tvDay2) {
            mPicker.setData(mDayData);
        }
        dialogView.findViewById(R.id.confirm_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mdialog.dismiss();
                // The selected text becomes the value later read by check and ApplyVolunteer, so
                // picker rows must match the strings those methods compare against.
                tv.setText(mPicker.getSelectedText());
                // Picking a political status resets the sub-status to "请选择", which check treats as
                // not chosen. It then shows the second row and reloads its options only when the
                // matched entry has sub-options.
                if (tv == tvPolitics) {
                    for (int i = 0; i < political.size(); i++) {
                        if (mPicker.getSelectedText().equals(political.get(i).getValue())) {
                            tvPolitics2.setText("请选择");
                            ArrayList<PoliticalInfo> info = political.get(i).getInfo();
                            if (info == null || info.size() <= 0) {
                                alPolitics2.setVisibility(View.INVISIBLE);
                            } else {
                                alPolitics2.setVisibility(View.VISIBLE);
                                mPolitics2Data.clear();
                                for (int j = 0; j < info.size(); j++) {
                                    mPolitics2Data.add(info.get(j).getValue());
                                }
                            }
                        }
                    }
                }
            }
        });
        dialogView.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mdialog.dismiss();
            }
        });
        // The dialog is pinned to the bottom of the screen at full width and content height.
        Window window = mdialog.getWindow();
        window.setContentView(dialogView);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mdialog.show();
    }

    /**
     * Builds the request from what the form shows. Picker texts are stripped of their 年/月/日
     * suffixes, and political status, sub-status and branch texts are mapped back to ids by value
     * matching. Optional fields are sent only when filled in.
     */
    private void ApplyVolunteer() {
        if (loadDialog == null) {
            loadDialog = new DialogUtil(mContext);
        } else {
            loadDialog.show();
        }
        HashMap<String, String> map = OkGoUtil.getMap();
        map.put("name", etName.getText().toString());
        // The code treats the text "请选择" as "nothing chosen" throughout, so such fields are left
        // out of the request.
        if (!tvCulture.getText().toString().equals("请选择")) {
            map.put("education", tvCulture.getText().toString());
        }
        // Joins the three picker texts without padding. For example "1990年", "5月", "3日" becomes
        // "1990-5-3".
        String dateStr = tvYear.getText().toString().replace("年", "") + "-" + tvMonth.getText().toString().replace("月", "") + "-" + tvDay.getText().toString().replace("日", "");
        LogUtil.e("msg", "borthDay=== " + dateStr);
        map.put("born_date", dateStr);
        map.put("sex", sex); //性别,男、女
        map.put("mobile", etPhone.getText().toString());
        // Each political entry whose value equals the shown text contributes its id; the
        // sub-status id is looked up only inside that entry's own info list.
        for (int i = 0; i < mPoliticsData.size(); i++) {
            if (tvPolitics.getText().toString().equals(political.get(i).getValue())) {
                map.put("political", political.get(i).getId() + "");
                if (!tvPolitics2.getText().toString().equals("请选择")) {
                    ArrayList<PoliticalInfo> info = political.get(i).getInfo();
                    for (int j = 0; j < info.size(); j++) {
                        if (tvPolitics2.getText().toString().equals(info.get(j).getValue())) {
                            map.put("political_info", info.get(j).getId() + "");
                        }
                    }
                }
            }
        }
        // The branch id is found by value; with duplicate branch values, the last match wins
        // because put overwrites.
        if (!tvBranch.getText().toString().equals("请选择")) {
            for (int j = 0; j < zhibu.size(); j++) {
                if (tvBranch.getText().toString().equals(zhibu.get(j).getValue())) {
                    map.put("zhibu", zhibu.get(j).getId() + "");
                }
            }
        }
        if (!tvYear2.getText().toString().equals("请选择")) {
            map.put("rudang_date", tvYear2.getText().toString().replace("年", "") + "-" + tvMonth2.getText().toString().replace("月", "") + "-" + tvDay2.getText().toString().replace("日", ""));
        }
        // A field left blank or all spaces is omitted, but when something is there the untrimmed
        // text is sent.
        if (!etJob.getText().toString().trim().equals("")) {
            map.put("danwei", etJob.getText().toString());
        }
        if (!etGeRen.getText().toString().trim().equals("")) {
            map.put("personal", etGeRen.getText().toString());
        }
        if (!etFuWu.getText().toString().trim().equals("")) {
            map.put("service", etFuWu.getText().toString());
        }
        OkGoUtil.post(mContext, WebSite.APPLY_VOLUNTEER, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                // Any parsed reply is shown as a toast and closes the screen; the reply's status
                // is not inspected.
                BaseInfo info = new Gson().fromJson(s, BaseInfo.class);
                ShowToast(mContext, info.getMsg());
                finish();
            }

            @Override
            public void onException(String s) {
                // On failure only the dialog closes, so the user can edit and submit again.
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
            }
        });
    }

    /**
     * Checks required fields in on-screen order and stops at the first problem, with a toast
     * naming it. Name, education, birth date, phone, political status, branch, second date and
     * work unit are required. The sub-status is required only when the chosen status has
     * sub-options; personal and service are optional.
     */
    private boolean check() {
        // Text fields are checked after trim, so input made only of spaces counts as empty.
        if (etName.getText().toString().trim().equals("")) {
            ShowToast(mContext, "请输入姓名");
            return false;
        }
        if (tvCulture.getText().toString().equals("请选择")) {
            ShowToast(mContext, "请选择文化程度");
            return false;
        }
        if (tvYear.getText().toString().equals("请选择")) {
            ShowToast(mContext, "请选择出生年");
            return false;
        }
        if (tvMonth.getText().toString().equals("请选择")) {
            ShowToast(mContext, "请选择出生月");
            return false;
        }
        if (tvDay.getText().toString().equals("请选择")) {
            ShowToast(mContext, "请选择出生日");
            return false;
        }
        if (etPhone.getText().toString().trim().equals("")) {
            ShowToast(mContext, "请输入联系电话");
            return false;
        }
        if (tvPolitics.getText().toString().equals("请选择")) {
            ShowToast(mContext, "请选择政治面貌");
            return false;
        } else {
            // Looks up the chosen status again so that a sub-status is demanded only when that
            // status has a non-empty info list.
            for (int i = 0; i < political.size(); i++) {
                if (tvPolitics.getText().toString().equals(political.get(i).getValue())) {
                    ArrayList<PoliticalInfo> info = political.get(i).getInfo();
                    if (info != null && info.size() > 0) {
                        if (tvPolitics2.getText().toString().equals("请选择")) {
                            ShowToast(mContext, "请选择政治面貌");
                            return false;
                        }
                    }
                }
            }
        }
        if (tvBranch.getText().toString().equals("请选择")) {
            ShowToast(mContext, "请选择所属单位");
            return false;
        }
        if (tvYear2.getText().toString().equals("请选择")) {
            ShowToast(mContext, "请选择入党年");
            return false;
        }
        if (tvMonth2.getText().toString().equals("请选择")) {
            ShowToast(mContext, "请选择入党月");
            return false;
        }
        if (tvDay2.getText().toString().equals("请选择")) {
            ShowToast(mContext, "请选择入党日");
            return false;
        }
        if (etJob.getText().toString().trim().equals("")) {
            ShowToast(mContext, "请输入工作单位");
            return false;
        }
        return true;
    }

    @Override
    public int getResId() {
        return R.layout.activity_volunteers;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The sex rows update the radio-style images, colours and the sex
        // field, each picker row opens initSelectWindow for its TextView, and tv_go submits only
        // when check passes.
        switch (v.getId()) {
            case R.id.left_back:
                finish();
                break;
            // Same styling as the "男" branch in initCheckData; both must stay in step with the sex
            // value sent to the server.
            case R.id.al_man:
                ivMan.setImageResource(R.mipmap.check);
                tvMan.setTextColor(getResources().getColor(R.color.main_color));
                ivWoman.setImageResource(R.mipmap.uncheck);
                tvWoman.setTextColor(getResources().getColor(R.color.main_text_color));
                sex = "男";
                break;
            case R.id.al_woman:
                ivWoman.setImageResource(R.mipmap.check);
                tvWoman.setTextColor(getResources().getColor(R.color.main_color));
                ivMan.setImageResource(R.mipmap.uncheck);
                tvMan.setTextColor(getResources().getColor(R.color.main_text_color));
                sex = "女";
                break;
            case R.id.al_year:
                initSelectWindow(tvYear);
                break;
            case R.id.al_month:
                initSelectWindow(tvMonth);
                break;
            case R.id.al_day:
                initSelectWindow(tvDay);
                break;
            case R.id.al_politics:
                initSelectWindow(tvPolitics);
                break;
            case R.id.al_politics2:
                initSelectWindow(tvPolitics2);
                break;
            case R.id.al_branch:
                initSelectWindow(tvBranch);
                break;
            case R.id.al_year2:
                initSelectWindow(tvYear2);
                break;
            case R.id.al_month2:
                initSelectWindow(tvMonth2);
                break;
            case R.id.al_day2:
                initSelectWindow(tvDay2);
                break;
            case R.id.al_culture:
                initSelectWindow(tvCulture);
                break;
            // Validation runs first, so ApplyVolunteer never sees a form with required fields
            // still on "请选择".
            case R.id.tv_go:
                if (check()) {
                    ApplyVolunteer();
                }
                break;
        }
    }
}
