/*
 * Collects and submits one form for two help flows chosen by the "type" extra: "1" offers help and
 * "2" asks for help. A non-null "id" turns the offer form into a claim, and a non-null "bjid"
 * turns the request form into an edit. On start the screen fetches the political-status and
 * street/community option lists, and only when editing, after those lists arrive, fetches the
 * saved record to fill the form. Option rows open a bottom picker dialog that writes the chosen
 * text back into the tapped TextView. The submit button validates in check() and then posts either
 * a claim through RenLing() or an application through Apply().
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

import com.google.gson.Gson;
import com.taldetor.dj.R;
import com.taldetor.dj.appconfig.WebSite;
import com.taldetor.dj.entity.AddressInfo;
import com.taldetor.dj.entity.BaseInfo;
import com.taldetor.dj.entity.HelpEditInfo;
import com.taldetor.dj.entity.LoveListDetailInfo;
import com.taldetor.dj.entity.Political;
import com.taldetor.dj.entity.PoliticalInfo;
import com.taldetor.dj.entity.VolunteerData;
import com.taldetor.dj.entity.VolunteerInfo;
import com.taldetor.dj.util.BaseUtil;
import com.taldetor.dj.util.DialogUtil;
import com.taldetor.dj.util.OkGoInterface;
import com.taldetor.dj.util.OkGoUtil;
import com.taldetor.dj.widget.ScrollerNumberPicker;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * Form state lives in the view texts themselves: pickers write display strings such as "5月", and
 * submission strips those suffixes and treats the text 请选择 or an empty string as unselected,
 * instead of keeping separate selected values.
 */
public class HelpHelpActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    /**
     * One loading dialog is shared by all four network calls; each call creates it on first use
     * and otherwise calls show(), and every callback dismisses it only when isShow() reports it
     * visible.
     */
    private DialogUtil loadDialog;

    private TextView tvTitle, tvMan, tvWoman, tvCssj, tvYear, tvMonth, tvDay, tvPolitics, tvPolitics2, tvNeed, tvApply, tvNation, tvStreet, tvCommunity;
    private View alMyHelp, alNeedHelp, alPolitics2, alAddress;
    private View alWntg;
    private View birthday_xing;
    private EditText etName, etDanwei, etPhone, etTigong, etHelp, etBasic, etXy, etAddress;
    private ImageView ivMan, ivWoman;
    /**
     * Sent as-is in the "sex" field; the two gender rows and the edit prefill each set it to 男 or
     * 女 together with the check icons.
     */
    private String sex = "男";//默认为男

    /**
     * initSelectWindow replaces this with a new Dialog on every open, and the confirm and cancel
     * handlers dismiss whichever instance is current.
     */
    private Dialog mdialog;
    /**
     * Backing lists for the picker, one per TextView it can fill. The year, month and day lists
     * are built once in initData, the politics and street lists are appended in getData, and the
     * second politics and community lists are rebuilt when their parent choice changes.
     */
    private ArrayList<String> mYearData, mMonthData, mDayData, mPoliticsData, mPolitics2Data, mNeedData, mStreetData, mCommunityData;
    private String[] arrNeed = {"物品", "解答"};
    /**
     * The picker of the dialog that is currently open; the confirm handler reads its selected
     * text, so it must be the one built by the latest initSelectWindow call.
     */
    private ScrollerNumberPicker mPicker;
    /**
     * Political-status options from the server, each with an id, a display value and an optional
     * nested list; submission maps the displayed text back to these ids.
     */
    private ArrayList<Political> political = new ArrayList<>();
    /**
     * Street entries from the server, each holding its community list; the community picker is
     * filled from the entry whose value equals the street text.
     */
    private ArrayList<AddressInfo.AddressData.AddressBean> address = new ArrayList<>();

    /**
     * A non-null id marks a claim of an existing item and routes submit to RenLing(); a non-null
     * bjid marks editing a saved request and is sent as "id" by Apply().
     */
    private String id, bjid;
    private String type;//1：我帮帮   2：求帮帮


    @Override
    public int getResId() {
        return R.layout.activity_help_help;
    }

    @Override
    protected void init() {
        mContext = this;
        initView();
        initData();
        initListener();
    }


    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        alMyHelp = findViewById(R.id.al_my_help);
        alNeedHelp = findViewById(R.id.al_need_help);
        ivMan = (ImageView) findViewById(R.id.iv_man);
        ivWoman = (ImageView) findViewById(R.id.iv_woman);
        tvMan = (TextView) findViewById(R.id.tv_man);//男
        tvWoman = (TextView) findViewById(R.id.tv_woman);//女
        tvCssj = (TextView) findViewById(R.id.tv_cssj);//出生时间：入党时间
        tvYear = (TextView) findViewById(R.id.tv_year);
        tvMonth = (TextView) findViewById(R.id.tv_month);
        tvDay = (TextView) findViewById(R.id.tv_day);
        tvPolitics = (TextView) findViewById(R.id.tv_politics);
        tvPolitics2 = (TextView) findViewById(R.id.tv_politics2);
        alPolitics2 = findViewById(R.id.al_politics2);
        tvNeed = (TextView) findViewById(R.id.tv_need);
        etName = (EditText) findViewById(R.id.et_name);
        etDanwei = (EditText) findViewById(R.id.et_danwei);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etTigong = (EditText) findViewById(R.id.et_tigong);
        etHelp = (EditText) findViewById(R.id.et_help);
        etBasic = (EditText) findViewById(R.id.et_basic);//个人对应的基本需求
        etXy = (EditText) findViewById(R.id.et_xy);//个人对应的微心愿
        alWntg = findViewById(R.id.al_wntg);
        birthday_xing = findViewById(R.id.birthday_xing);
        tvApply = (TextView) findViewById(R.id.tv_apply);
        alAddress = findViewById(R.id.al_address);
        tvStreet = (TextView) findViewById(R.id.tv_street);
        tvCommunity = (TextView) findViewById(R.id.tv_community);
        etAddress = (EditText) findViewById(R.id.et_address);


        //设置沉浸式到状态栏
        BaseUtil.setHeadTop(this, findViewById(R.id.head_top), R.color.main_color);

    }

    /**
     * Reads the mode extras, builds the fixed picker lists and shows the sections for the chosen
     * type before starting the network load.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getString("type");
            id = bundle.getString("id");
            bjid = bundle.getString("bjid");
        }

        //立即认领 不需填写提供物品
        if (id != null) {
            // In claim mode the provided-items section and the birthday_xing view are hidden,
            // matching check(), which then skips the birth date and provided-items checks.
            alWntg.setVisibility(View.GONE);
            birthday_xing.setVisibility(View.GONE);
            tvApply.setText("立即认领");
        }


        // Years run downward from 2019 to 1907, 113 entries, so index 0 is "2019年" and each later
        // index is one year earlier.
        mYearData = new ArrayList<>();
        for (int i = 2019; i >= 1907; i--) {
            mYearData.add(i + "年");
        }
        mMonthData = new ArrayList<>();
        for (int i = 1; i < 13; i++) {
            mMonthData.add(i + "月");
        }
        mDayData = new ArrayList<>();
        // Days are a fixed 1 to 31 list whichever month is picked.
        for (int i = 1; i < 32; i++) {
            mDayData.add(i + "日");
        }
        mPoliticsData = new ArrayList<>();
        mStreetData = new ArrayList<>();
        mPolitics2Data = new ArrayList<>();//政治面貌2
        mCommunityData = new ArrayList<>();//社区
        // Seeds the community list with the placeholder so opening that picker before any street
        // is chosen still shows one entry.
        mCommunityData.add("请选择");
        mNeedData = new ArrayList<>();
        for (int i = 0; i < arrNeed.length; i++) {
            mNeedData.add(arrNeed[i]);
        }

        // Offer mode shows the birth-time label and hides the address block, then loads only the
        // option lists, because this mode has no saved record to edit.
        if (type.equals("1")) {
            tvTitle.setText("我帮帮-提交");
            alMyHelp.setVisibility(View.VISIBLE);
            alNeedHelp.setVisibility(View.GONE);
            tvCssj.setText("出生时间：");
            alAddress.setVisibility(View.GONE);
            getData(0);
        } else if (type.equals("2")) {
            tvTitle.setText("求帮帮-提交");
            alMyHelp.setVisibility(View.GONE);
            alNeedHelp.setVisibility(View.VISIBLE);
            tvCssj.setText("入党时间：");
            alAddress.setVisibility(View.VISIBLE);

            // Passing 1 makes getData chain the detail fetch after the option lists load; 0 loads
            // the lists only.
            if (bjid != null) { //编辑
                getData(1);
            } else {
                getData(0);
            }
        }

    }


    //编辑 获取详情 数据回显
    private void getDetailsData() {
        // Posts bjid to the edit-detail endpoint and copies the returned fields into the request
        // form; it is only called from getData's success callback, after political and address
        // have been filled.
        if (loadDialog == null) {
            loadDialog = new DialogUtil(mContext);
        } else {
            loadDialog.show();
        }
        HashMap<String, String> map = OkGoUtil.getMap();
        map.put("id", bjid);
        OkGoUtil.post(mContext, WebSite.LOVE_LIST_INFO_EDIT, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String response, Call call, Response response1) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                // Gson maps the body onto HelpEditInfo; the form is filled only when the data
                // object is non-null, otherwise it keeps its current content.
                HelpEditInfo info = new Gson().fromJson(response, HelpEditInfo.class);
                if (info != null && info.getData() != null) {
                    HelpEditInfo.HelpEidtData data = info.getData();

                    etName.setText(data.getRealname());//姓名
                    // Moves the cursor to the end of the restored name.
                    etName.setSelection(data.getRealname().length());
                    etDanwei.setText(data.getDanwei());//单位

                    //性别
                    if (data.getSex().equals("男")) {
                        // Any sex value other than 男 selects the female row, mirroring the two
                        // click handlers so the icons, colours and sex field stay in step.
                        ivMan.setImageResource(R.mipmap.check);
                        tvMan.setTextColor(getResources().getColor(R.color.main_color));
                        ivWoman.setImageResource(R.mipmap.uncheck);
                        tvWoman.setTextColor(getResources().getColor(R.color.main_text_color));
                        sex = "男";
                    } else {
                        ivWoman.setImageResource(R.mipmap.check);
                        tvWoman.setTextColor(getResources().getColor(R.color.main_color));
                        ivMan.setImageResource(R.mipmap.uncheck);
                        tvMan.setTextColor(getResources().getColor(R.color.main_text_color));
                        sex = "女";
                    }
                    // The date is split on "/" into year, month and day, the same shape Apply()
                    // sends; for example "1970/5/12" shows as "1970年", "5月" and "12日".
                    String[] rudangDate = data.getRudang_date().split("/");//入党日期


                    tvYear.setText(rudangDate[0] + "年");
                    tvMonth.setText(rudangDate[1] + "月");
                    tvDay.setText(rudangDate[2] + "日");
                    etPhone.setText(data.getMobile());//联系电话

                    //设置地址
                    etAddress.setText(data.getAddress_info());

                    etXy.setText(data.getWish_info());
                    etBasic.setText(data.getInfo());

                    // The saved address is split on "/" in the same order Apply() joins it, so
                    // index 1 is the street and index 2 the community, while the district at index
                    // 0 is not shown.
                    String[] add = data.getAddress().split("/");
                    tvStreet.setText(add[1]);
                    tvCommunity.setText(add[2]);

                    //设置政治面貌2
                    for (int i = 0; i < political.size(); i++) {
                        if (add[1].equals(political.get(i).getValue())) {
                            ArrayList<PoliticalInfo> infoList = political.get(i).getInfo();
                            if (infoList != null && infoList.size() > 0) { //嵌套的信息
                                alPolitics2.setVisibility(View.VISIBLE);
                                for (int j = 0; j < infoList.size(); j++) {
                                    mPolitics2Data.add(infoList.get(j).getValue());
                                }
                            } else {
                                alPolitics2.setVisibility(View.INVISIBLE);
                            }
                        }
                    }

                    //求帮帮
                    if (data.getNeed_type().equals("1")) {
                        // need_type "1" shows 物品 and any other value shows 解答, the reverse of the
                        // mapping Apply() uses when sending.
                        tvNeed.setText("物品");
                    } else {
                        tvNeed.setText("解答");
                    }
                    // The saved help channel goes back into the channel field.
                    etHelp.setText(data.getChannel());

                }
            }

            // A failed detail load only hides the loading dialog; the form keeps whatever it
            // already shows, with no message raised here.
            @Override
            public void onException(String error) {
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
     * Every clickable row shares this activity as its listener, and onClick dispatches by view id.
     */
    private void initListener() {
        findViewById(R.id.left_back).setOnClickListener(this);
        findViewById(R.id.al_man).setOnClickListener(this);//男
        findViewById(R.id.al_woman).setOnClickListener(this);//女
        findViewById(R.id.al_year).setOnClickListener(this);
        findViewById(R.id.al_month).setOnClickListener(this);
        findViewById(R.id.al_day).setOnClickListener(this);
        findViewById(R.id.al_politics).setOnClickListener(this);//政治面貌
        findViewById(R.id.al_politics2).setOnClickListener(this);
        findViewById(R.id.al_need).setOnClickListener(this);//微心愿
        findViewById(R.id.tv_apply).setOnClickListener(this);
        findViewById(R.id.al_street).setOnClickListener(this);
        findViewById(R.id.al_community).setOnClickListener(this);
    }

    /**
     * Loads the picker options for political status and streets. The int parameter shadows the
     * String field type, and a value of 1 means the saved record is fetched once the lists are in.
     */
    private void getData(final int type) {
        if (loadDialog == null) {
            loadDialog = new DialogUtil(mContext);
        } else {
            loadDialog.show();
        }

        // The base map from OkGoUtil is posted as is; this request adds no fields of its own.
        HashMap<String, String> map = OkGoUtil.getMap();
        OkGoUtil.post(mContext, WebSite.I_HELP, map, true, new OkGoInterface() {


            @Override
            public void onSuccess(String response, Call call, Response response1) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                VolunteerInfo info = new Gson().fromJson(response, VolunteerInfo.class);
                if (info.getData() != null) {
                    VolunteerData data = info.getData();
                    // political and address are replaced by the server lists, and their display
                    // values are appended to the picker lists in the same order, so in one pass
                    // index i of mPoliticsData matches political.get(i).
                    political = data.getPolitical();
                    for (int i = 0; i < political.size(); i++) {
                        mPoliticsData.add(political.get(i).getValue());
                    }

                    address = data.getAddress();
                    for (int i = 0; i < address.size(); i++) {
                        mStreetData.add(address.get(i).getValue());
                    }
                }
                //在获取到政治面貌的值后再请求获取详情的数据
                if (type == 1) {
                    getDetailsData();
                }
            }

            @Override
            public void onException(String error) {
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
     * Opens a bottom picker for the given TextView, choosing its data list by comparing the view
     * reference, and on confirm writes the picked text into that view.
     */
    private void initSelectWindow(final TextView tv) {
        mdialog = new Dialog(mContext, R.style.MyDialgoStyle);
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.settlement_method, null);
        mPicker = (ScrollerNumberPicker) view.findViewById(R.id.scrollerNumberPicker1);
        mPicker.setItemNumber(5);
        if (tv == tvYear) {//年
            mPicker.setData(mYearData);
            // Preselects index 49 of the year list, which by the descending order built in
            // initData is "1970年".
            mPicker.setDefault(49);
        } else if (tv == tvMonth) {//月
            mPicker.setData(mMonthData);
        } else if (tv == tvDay) {//日
            mPicker.setData(mDayData);
        } else if (tv == tvPolitics) {//政治面貌
            mPicker.setData(mPoliticsData);
        } else if (tv == tvPolitics2) {//政治面貌2
            mPicker.setData(mPolitics2Data);
        } else if (tv == tvNeed) {//我的微心愿
            mPicker.setData(mNeedData);
        } else if (tv == tvStreet) {//街道
            mPicker.setData(mStreetData);
        } else if (tv == tvCommunity) {//社区
            // The community list depends on the street text: when it equals a street entry's value
            // the list is rebuilt from that street's communities, and otherwise the picker shows
            // mCommunityData as it stands.
            String s = tvStreet.getText().toString();
            // Set before the loop so the picker has data even when no street matches.
            mPicker.setData(mCommunityData);
            for (int i = 0; i < address.size(); i++) {
                if (address.get(i).getValue().equals(s)) { //如果选择了街道
                    mCommunityData.clear();
                    ArrayList<AddressInfo.AddressData.AddressBean.CityBean> city = address.get(i).getCity();
                    for (int j = 0; j < city.size(); j++) {
                        mCommunityData.add(city.get(j).getValue());
                    }
                    mPicker.setData(mCommunityData);
                }
            }

        }

        // 确认
        view.findViewById(R.id.confirm_tv).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes the dialog first, then copies the picker's current text into the
                        // tapped view.
                        mdialog.dismiss();
                        tv.setText(mPicker.getSelectedText());

                        //选择政治面貌 如果第二项有数据 显示
                        if (tv == tvPolitics) {
                            // Picking a political status resets the second level to the
                            // placeholder and, when that status has nested entries, refills and
                            // shows the second picker row.
                            for (int i = 0; i < political.size(); i++) {
                                if (mPicker.getSelectedText().equals(political.get(i).getValue())) {
                                    tvPolitics2.setText("请选择");

                                    ArrayList<PoliticalInfo> info = political.get(i).getInfo();
                                    if (info != null && info.size() > 0) { //嵌套的信息
                                        alPolitics2.setVisibility(View.VISIBLE);
                                        mPolitics2Data.clear();
                                        for (int j = 0; j < info.size(); j++) {
                                            mPolitics2Data.add(info.get(j).getValue());
                                        }
                                    } else {
                                        // INVISIBLE hides the second row while keeping its layout
                                        // space.
                                        alPolitics2.setVisibility(View.INVISIBLE);
                                    }
                                }
                            }

                        } else if (tv == tvStreet) {//选择街道
                            //选择了新的街道 清空社区
                            tvCommunity.setText("请选择");
                            mCommunityData.clear();
                        }
                    }
                });

        // 取消
        view.findViewById(R.id.cancel_tv).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Cancel leaves the target view unchanged.
                        mdialog.dismiss();
                    }
                });

        // The dialog window is pinned to the bottom at full width, with a height that fits the
        // picker layout.
        Window window = mdialog.getWindow();
        window.setContentView(view);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mdialog.show();
    }

    /**
     * Builds the application for offer or request mode and posts it; onClick calls it only after
     * check() passes and only when id is null.
     */
    private void Apply() {
        if (loadDialog == null) {
            loadDialog = new DialogUtil(mContext);
        } else {
            loadDialog.show();
        }
        HashMap<String, String> map = OkGoUtil.getMap();
        map.put("realname", etName.getText().toString());//姓名
        map.put("danwei", etDanwei.getText().toString());//单位
        map.put("sex", sex);//性别
        if (bjid != null) {
            // With bjid present the server receives it as "id", marking an edit of that record.
            map.put("id", bjid);//填写id 为编辑
        }
        // The date is rebuilt by removing the picker suffixes and joining the parts with "/", so
        // "1970年", "5月" and "12日" become "1970/5/12"; the branches below may set the same key
        // again.
        map.put("rudang_date", tvYear.getText().toString().replace("年", "") + "/" + tvMonth.getText().toString().replace("月", "") + "/" + tvDay.getText().toString().replace("日", ""));


        map.put("mobile", etPhone.getText().toString());//手机

        // Offer mode: the form's type "1" is sent to the server as type "2".
        if (type.equals("1")) {
            //循环遍历政治面貌相同值
            for (int i = 0; i < mPoliticsData.size(); i++) {
                // The shown status text is matched to its entry and sent as that entry's id; a
                // second-level id is added only when the second row holds something other than the
                // placeholder and equals a nested value.
                if (tvPolitics.getText().toString().equals(political.get(i).getValue())) {
                    map.put("help_political", political.get(i).getId() + "");//传政治面貌id
                    //如果所属的政治面貌下嵌套了新的数组 就获取其中嵌套的值
                    if (!tvPolitics2.getText().toString().equals("请选择")) { //政治面貌的第二项不为空
                        ArrayList<PoliticalInfo> info = political.get(i).getInfo();
                        for (int j = 0; j < info.size(); j++) {
                            if (tvPolitics2.getText().toString().equals(info.get(j).getValue())) { //如与嵌套的值相同
                                map.put("help_political_info", info.get(j).getId() + ""); //传政治面貌id
                            }
                        }
                    }
                }
            }

            // With a claim id the date is added only when all three parts are picked; without one,
            // the provided items and the date are always sent.
            if (id != null) {//不需填写提供的物品
                map.put("id", id);
                if (!tvYear.getText().toString().equals("请选择") && !tvMonth.getText().toString().equals("请选择") && !tvDay.getText().toString().equals("请选择")) {
                    map.put("rudang_date", tvYear.getText().toString().replace("年", "") + "/" + tvMonth.getText().toString().replace("月", "") + "/" + tvDay.getText().toString().replace("日", ""));
                }
            } else {
                map.put("info", etTigong.getText().toString());//提供的物品
                map.put("rudang_date", tvYear.getText().toString().replace("年", "") + "/" + tvMonth.getText().toString().replace("月", "") + "/" + tvDay.getText().toString().replace("日", ""));
            }

            map.put("type", "2");

        } else if (type.equals("2")) {//求帮帮

            // Request mode: the form's type "2" is sent to the server as type "1", together with
            // the channel, the address and the needs.
            map.put("channel", etHelp.getText().toString());//帮助渠道:
            map.put("type", "1");
            // The address sent joins a fixed district prefix, the picked street and community with
            // "/", as the edit form splits it. The free-text detail is sent separately as address_info.
            map.put("address", "翔安区" + "/" + tvStreet.getText().toString() + "/" + tvCommunity.getText().toString());//家庭地址
            map.put("address_info", etAddress.getText().toString().trim());//家庭住址详细地址
            // need_type is set only when the text is exactly 物品 or 解答; check() has already refused
            // the placeholder and empty text.
            if (tvNeed.getText().toString().equals("物品")) {
                map.put("need_type", "1");//我的微心愿 1：物品；2：解答
            } else if (tvNeed.getText().toString().equals("解答")) {
                map.put("need_type", "2");//我的微心愿 1：物品；2：解答
            }
            map.put("info", etBasic.getText().toString());//个人基本需求
            map.put("wish_info", etXy.getText().toString());//个人相应的微心愿项目
            map.put("rudang_date", tvYear.getText().toString().replace("年", "") + "/" + tvMonth.getText().toString().replace("月", "") + "/" + tvDay.getText().toString().replace("日", ""));//入党时间
        }


        // On success the server message is shown as a toast, RESULT_OK is set for the caller and
        // the screen closes; on failure only the dialog is hidden, so the form stays open for
        // another try.
        OkGoUtil.post(mContext, WebSite.APPLY_LOVE_LIST, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String response, Call call, Response response1) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                BaseInfo info = new Gson().fromJson(response, BaseInfo.class);
                ShowToast(mContext, info.getMsg());
                setResult(RESULT_OK);
                finish();

            }

            @Override
            public void onException(String error) {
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
     * Validates in a fixed order and stops at the first missing field with a single toast, so the
     * user sees one problem at a time; it returns true only when every check for the current type
     * passes.
     */
    private boolean check() {
        if (etName.getText().toString().trim().equals("")) {
            ShowToast(mContext, "请输入姓名");
            return false;
        }
        // Offer mode requires name, unit, phone and political status; the birth date and provided
        // items are required only when there is no claim id.
        if (type.equals("1")) {
            if (etDanwei.getText().toString().trim().equals("")) {
                ShowToast(mContext, "请输入单位");
                return false;
            }

            if (id == null) { //立即认领 不需检测出生时间
                if (tvYear.getText().toString().equals("请选择") || tvYear.getText().toString().equals("")) {
                    ShowToast(mContext, "请选择出生年");
                    return false;
                }
                if (tvMonth.getText().toString().equals("请选择") || tvMonth.getText().toString().equals("")) {
                    ShowToast(mContext, "请选择出生月");
                    return false;
                }
                if (tvDay.getText().toString().equals("请选择") || tvDay.getText().toString().equals("")) {
                    ShowToast(mContext, "请选择出生日");
                    return false;
                }
            }
            if (etPhone.getText().toString().trim().equals("")) {
                ShowToast(mContext, "请输入联系电话");
                return false;
            }

            if (tvPolitics.getText().toString().equals("请选择") || tvPolitics.getText().toString().equals("")) {
                ShowToast(mContext, "请选择政治面貌");
                return false;
            }

            //如果选择的政治面貌有嵌套项的话嵌套项不能为空
            for (int i = 0; i < political.size(); i++) {
                if (tvPolitics.getText().toString().equals(political.get(i).getValue())) {
                    ArrayList<PoliticalInfo> info = political.get(i).getInfo();
                    if (info != null && info.size() > 0) { //嵌套的信息
                        if (tvPolitics2.getText().toString().equals("请选择") || tvPolitics2.getText().toString().equals("")) {
                            ShowToast(mContext, "请选择政治面貌");
                            return false;
                        }
                    }
                }
            }
            if (id == null) { //立即认领不需填写提供物品

                if (etTigong.getText().toString().trim().equals("")) {
                    ShowToast(mContext, "请描述提供的物品");
                    return false;
                }
            }
        } else if (type.equals("2")) {


            // Request mode requires every field, including the full party-joining date, street,
            // community and the free-text address.
            if (etDanwei.getText().toString().trim().equals("")) {
                ShowToast(mContext, "请输入单位");
                return false;
            }
            if (tvYear.getText().toString().equals("请选择") || tvYear.getText().toString().equals("")) {
                ShowToast(mContext, "请选择入党年");
                return false;
            }
            if (tvMonth.getText().toString().equals("请选择") || tvMonth.getText().toString().equals("")) {
                ShowToast(mContext, "请选择入党月");
                return false;
            }
            if (tvDay.getText().toString().equals("请选择") || tvDay.getText().toString().equals("")) {
                ShowToast(mContext, "请选择入党日");
                return false;
            }
            if (etPhone.getText().toString().trim().equals("")) {
                ShowToast(mContext, "请输入联系电话");
                return false;
            }

            if (tvStreet.getText().toString().equals("请选择") || tvStreet.getText().toString().equals("")) {
                ShowToast(mContext, "请选择家庭住址街道");
                return false;
            }
            if (tvCommunity.getText().toString().equals("请选择") || tvCommunity.getText().toString().equals("")) {
                ShowToast(mContext, "请选择家庭住址社区");
                return false;
            }
            if (etAddress.getText().toString().trim().equals("")) {
                ShowToast(mContext, "请输入详细地址");
                return false;
            }


            if (etHelp.getText().toString().trim().equals("")) {
                ShowToast(mContext, "请输入帮助渠道");
                return false;
            }

            if (tvNeed.getText().toString().equals("请选择") || tvNeed.getText().toString().equals("")) {
                ShowToast(mContext, "请选择我的微需求");
                return false;
            }
            if (etBasic.getText().toString().trim().equals("")) {
                ShowToast(mContext, "请描述需求的物品");
                return false;
            }

            if (etXy.getText().toString().trim().equals("")) {
                ShowToast(mContext, "请描述下心愿项目");
                return false;
            }
        }


        return true;
    }

    /**
     * Row clicks open the picker for their TextView, the gender rows toggle the icons and the sex
     * value, back closes the screen, and apply runs check() before sending.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.al_community://社区
                initSelectWindow(tvCommunity);
                break;
            case R.id.al_day://出生日 入党日
                initSelectWindow(tvDay);
                break;
            case R.id.al_man://选择男
                ivMan.setImageResource(R.mipmap.check);
                tvMan.setTextColor(getResources().getColor(R.color.main_color));
                ivWoman.setImageResource(R.mipmap.uncheck);
                tvWoman.setTextColor(getResources().getColor(R.color.main_text_color));
                sex = "男";
                break;
            case R.id.al_month://出生月 入党月
                initSelectWindow(tvMonth);
                break;
            case R.id.al_need://我的微心愿
                initSelectWindow(tvNeed);
                break;
            case R.id.al_politics://政治面貌
                initSelectWindow(tvPolitics);
                break;
            case R.id.al_politics2://政治面貌2
                initSelectWindow(tvPolitics2);
                break;

            case R.id.al_street://街道
                initSelectWindow(tvStreet);
                break;
            case R.id.al_woman://选择女
                ivWoman.setImageResource(R.mipmap.check);
                tvWoman.setTextColor(getResources().getColor(R.color.main_color));
                ivMan.setImageResource(R.mipmap.uncheck);
                tvMan.setTextColor(getResources().getColor(R.color.main_text_color));
                sex = "女";
                break;
            case R.id.al_year://入党年  出生年
                initSelectWindow(tvYear);
                break;
            case R.id.left_back://返回
                finish();
                break;
            case R.id.tv_apply://申请
                if (check()) {
                    // A claim id sends the claim through RenLing(); otherwise Apply() posts a new
                    // or edited application.
                    if (id != null) {//立即认领
                        RenLing();
                    } else {
                        Apply();
                    }
                }
                break;
        }
    }


    //立即认领
    private void RenLing() {
        // Posts a claim of the item id with the contact fields, an optional birth date and the
        // political ids; unlike Apply() it sends the name as "name" and the date as "bron_date".
        if (loadDialog == null) {
            loadDialog = new DialogUtil(mContext);
        } else {
            loadDialog.show();
        }

        HashMap<String, String> map = OkGoUtil.getMap();
        map.put("id", id);//内容的id
        map.put("name", etName.getText().toString());//姓名
        map.put("mobile", etPhone.getText().toString());//联系电话
        map.put("danwei", etDanwei.getText().toString());//单位
        map.put("sex", sex);//性别
        // The birth date is optional for a claim and is sent only when all three parts are picked.
        if (!tvYear.getText().toString().equals("请选择") && !tvMonth.getText().toString().equals("请选择") && !tvDay.getText().toString().equals("请选择")) {
            map.put("bron_date", tvYear.getText().toString().replace("年", "") + "/" + tvMonth.getText().toString().replace("月", "") + "/" + tvDay.getText().toString().replace("日", ""));//出生时间
        }

        //循环遍历政治面貌相同值
        for (int i = 0; i < mPoliticsData.size(); i++) {
            if (tvPolitics.getText().toString().equals(political.get(i).getValue())) {
                map.put("help_political", political.get(i).getId() + "");//传政治面貌id
                //如果所属的政治面貌下嵌套了新的数组 就获取其中嵌套的值
                if (!tvPolitics2.getText().toString().equals("请选择")) { //政治面貌的第二项不为空
                    ArrayList<PoliticalInfo> info = political.get(i).getInfo();
                    for (int j = 0; j < info.size(); j++) {
                        if (tvPolitics2.getText().toString().equals(info.get(j).getValue())) { //如与嵌套的值相同
                            map.put("help_political_info", info.get(j).getId() + ""); //传政治面貌id
                        }
                    }
                }
            }
        }

        OkGoUtil.post(mContext, WebSite.LOVE_LIST_HELP, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String response, Call call, Response response1) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }

                BaseInfo info = new Gson().fromJson(response, BaseInfo.class);
                ShowToast(mContext, info.getMsg());
                // On success an empty LoveListDetailInfo is posted on the default EventBus so
                // subscribers can react, and the screen closes without setting a result.
                EventBus.getDefault().post(new LoveListDetailInfo());
                finish();

            }

            @Override
            public void onException(String error) {
                // A failed claim only hides the loading dialog and leaves the form open.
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

}
