/*
 * Drives a help-application form that can be filled in from scratch or loaded from an existing
 * record, then submits it to the server. On start it fetches the street and unit lists, builds the
 * photo chooser dialog and asks the OCR SDK for a token. The "from" extra then decides three
 * things: whether an existing record is loaded, which endpoint saving uses, and whether a review
 * call follows the save. All pickers share one bottom dialog whose data list depends on which
 * TextView it will fill, and choosing a unit triggers a fetch of that unit's branch list. ID card
 * photos pass through OCR and then upload, while supplementary photos upload straight away. Only
 * the returned URLs are sent when the form is saved; they are kept in fields and in a map keyed by
 * grid position.
 */
package com.taldetor.dj.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.google.gson.Gson;
import com.taldetor.dj.R;
import com.taldetor.dj.adapter.UpOtherAdapter;
import com.taldetor.dj.appconfig.WebSite;
import com.taldetor.dj.entity.AddressInfo;
import com.taldetor.dj.entity.BaseInfo;
import com.taldetor.dj.entity.HelpDetailsInfo;
import com.taldetor.dj.entity.MineApplyForHelpInfo;
import com.taldetor.dj.entity.UpFileInfo;
import com.taldetor.dj.entity.ZhiBuInfo;
import com.taldetor.dj.util.BaseUtil;
import com.taldetor.dj.util.BitmapUtil;
import com.taldetor.dj.util.DialogUtil;
import com.taldetor.dj.util.FileUtil;
import com.taldetor.dj.util.GlideUtils;
import com.taldetor.dj.util.OkGoInterface;
import com.taldetor.dj.util.OkGoUtil;
import com.taldetor.dj.widget.MyGridView;
import com.taldetor.dj.widget.ScrollerNumberPicker;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 申请帮扶页面
 */

public class ApplyForHelpActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private TextView tvTitle;
    private TextView tvYiBan, tvJinJi;
    private TextView tvChooseType, tvMan, tvWoman, tvYes, tvNo, tvYear, tvMonth, tvDay;
    private TextView tvCompany, tvBranch, tvStreet, tvCommunity, tvYear2, tvMonth2, tvDay2;
    private TextView tvBasic, tvGo, tvXing, tvCl1, tvCl2;
    private ImageView ivYiBan, ivJinJi, ivChooseType;
    private ImageView ivMan, ivWoman, ivYes, ivNo;
    private ImageView ivCompany, ivBranch;
    private ImageView ivFront, ivBack;
    private EditText etName, etNation, etPhone, etAddress, etBasic, etBeizhu;
    private Dialog mdialog;//数字选择器所在的dialog
    private ArrayList<String> mMonthData, mDayData, mCompanyData, mBranchData, mBasicData;//数字选择器要用的一些数据
    private ArrayList<String> mStreetData, mCommunityData, mTypeData, mYearData;//数字选择器要用的一些数据

    /**
     * Labels for the type picker, copied into mTypeData in initData; the chosen label is sent back
     * as the type value exactly as shown.
     */
    private String[] arrType = {"否", "流动党员", "复原退伍军人", "曾担任村（社区）主干9年及以上",
            "年龄在70周岁及以上，或者党龄在40年及以上"};
    private String[] arrBranch = {"大嶝街道党工委", "新店镇党委", "马巷镇党委", "内厝镇党委", "新圩镇党委",
            "区直机关党工委", "区委教育工委", "区卫计党工委", "区财政国资党工委",
            "区工业园区党工委", "区公安分局党委"};
    /**
     * Labels for the basis picker; the chosen label is posted as msg unless the row still shows
     * the placeholder.
     */
    private String[] arrBasic = {"因工（公）死亡或致残的基层干部或党员",
            "在职期间突发疾病或其他意外导致死亡，依规未被认定为因工（公）死亡的基层干部或党员",
            "罹患重大疾病或因各种非因工（公）原因致残的基层干活或党员",
            "因工（公）死亡或因工（公）致残的基层干部、党员直属亲戚", "各类型生活困难党员",
            "区级及以上的综合性表彰奖励获得者中生活困难的党员、干部"};
    /**
     * Sex value posted with the form. The man/woman rows and a loaded record overwrite it, and a
     * form where neither row is tapped submits this default.
     */
    private String sex = "男";
    /**
     * One progress dialog shared by every request. Each request creates it or shows it, and every
     * callback dismisses it if it is showing.
     */
    private DialogUtil loadDialog;
    private ScrollerNumberPicker mPicker;
    private Dialog mselectedDialog;//选择拍照弹窗
    private MyGridView mGridView;
    /**
     * Supplementary material URLs keyed by grid position. The adapter holds this same map
     * instance, so a put only appears after notifyDataSetChanged.
     */
    private Map<Integer, String> mOhterData;
    private UpOtherAdapter adapter;
    private View alShenHe, alZhibu;

    /**
     * uploadImage tells the image slots apart by comparing a bitmap with these fields by
     * reference. Each slot's latest bitmap must therefore be stored here before it is uploaded.
     */
    private Bitmap bitmapFront, bitmapBack;
    /**
     * Server paths of the uploaded ID card sides; check() refuses to submit while either one is
     * null or empty.
     */
    private String frontUrl, backUrl;
    /**
     * Request codes for the chooser. The grid click sets type to LOCAL_SELF, and choosePic passes
     * type on as the request code, so a gallery pick comes back under 3.
     */
    private final int LOCAL_IMAGE_FRONT = 1, LOCAL_IMAGE_BACK = 2, LOCAL_SELF = 3;
    /**
     * tackPicture maps type 1, 2 and 3 to these camera request codes 4, 5 and 6.
     */
    private final int LOCAL_IMAGE_CAMERA_FRONT = 4, LOCAL_IMAGE_CAMERA_BACK = 5, LOCAL_IMAGE_CAMERA_SELF = 6;
    /**
     * Request code for the runtime camera permission; it is matched again in
     * onRequestPermissionsResult.
     */
    private final int PERMISSION_CAMERA = 999;
    /**
     * Request code for the OCR SDK's card camera screen, used for both card sides; the side comes
     * back in the result's content-type extra.
     */
    private final int REQUEST_CODE_CAMERA = 102;
    /**
     * Target of the full-size camera photo. It is set in tackPicture and read back in
     * onActivityResult when the camera returns no thumbnail.
     */
    private Uri photoUri;
    /**
     * The only value for which the media file URI helpers return a URI; any other value gives
     * null.
     */
    public final int TYPE_TAKE_PHOTO = 888;
    private String otherUrl;
    private Bitmap bitmapOther;
    /**
     * Which image slot the chooser dialog is serving. The same value also serves as the gallery
     * request code.
     */
    private int type;
    /**
     * from selects the mode ("main", "edit" or "mine"). id is the record id sent with loads, saves
     * and the review call.
     */
    private String from, id;
    /**
     * 1 means ordinary and 2 means urgent. Any value other than 1 makes at least one supplementary
     * file mandatory in check().
     */
    private int level = 1;
    private ArrayList<AddressInfo.AddressData.AddressBean> address = new ArrayList<>();
    private ArrayList<AddressInfo.AddressData.ZhiBuBean> zhibu = new ArrayList<>();
    private ArrayList<AddressInfo.AddressData> data;
    private Dialog remindDialog;
    /**
     * Grid position of the supplementary cell tapped last. An upload result is stored under this
     * key and replaces any URL already there.
     */
    private int mPosition = 0;
    /**
     * Review verdict sent by ShenHe: 1 from the yes row, 2 from the no row.
     */
    private int shenhe = 1;

    /**
     * Binds the views first, because initData and initListener both use the cached references.
     */
    @Override
    protected void init() {
        mContext = this;
        initView();
        initData();
        initListener();
    }

    /**
     * Looks up every view once and caches it in a field; all later code works through these
     * references.
     */
    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);

        ivYiBan = (ImageView) findViewById(R.id.iv_yiban);
        ivJinJi = (ImageView) findViewById(R.id.iv_jinji);
        tvYiBan = (TextView) findViewById(R.id.tv_yiban);
        tvJinJi = (TextView) findViewById(R.id.tv_jinji);
        tvChooseType = (TextView) findViewById(R.id.tv_choose_type);
        ivChooseType = (ImageView) findViewById(R.id.iv_choose_type);
        ivMan = (ImageView) findViewById(R.id.iv_man);
        ivWoman = (ImageView) findViewById(R.id.iv_woman);
        tvMan = (TextView) findViewById(R.id.tv_man);
        tvWoman = (TextView) findViewById(R.id.tv_woman);
        ivYes = (ImageView) findViewById(R.id.iv_yes);
        ivNo = (ImageView) findViewById(R.id.iv_no);
        tvYes = (TextView) findViewById(R.id.tv_yes);
        tvNo = (TextView) findViewById(R.id.tv_no);
        tvYear = (TextView) findViewById(R.id.tv_year);
        tvMonth = (TextView) findViewById(R.id.tv_month);
        tvDay = (TextView) findViewById(R.id.tv_day);
        tvCompany = (TextView) findViewById(R.id.tv_company);
        ivCompany = (ImageView) findViewById(R.id.iv_company);
        tvBranch = (TextView) findViewById(R.id.tv_branch);
        ivBranch = (ImageView) findViewById(R.id.iv_branch);
        tvStreet = (TextView) findViewById(R.id.tv_street);
        tvCommunity = (TextView) findViewById(R.id.tv_community);
        tvYear2 = (TextView) findViewById(R.id.tv_year2);
        tvMonth2 = (TextView) findViewById(R.id.tv_month2);
        tvDay2 = (TextView) findViewById(R.id.tv_day2);
        tvBasic = (TextView) findViewById(R.id.tv_basic);
        ivFront = (ImageView) findViewById(R.id.iv_pic_front);
        ivBack = (ImageView) findViewById(R.id.iv_pic_back);

        etName = (EditText) findViewById(R.id.et_name);
        etNation = (EditText) findViewById(R.id.et_nation);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etAddress = (EditText) findViewById(R.id.et_address);
        etBasic = (EditText) findViewById(R.id.et_basic);

        tvGo = (TextView) findViewById(R.id.tv_go);
        mGridView = (MyGridView) findViewById(R.id.gv);
        etBeizhu = (EditText) findViewById(R.id.et_beizhu);
        alShenHe = findViewById(R.id.al_shenhe);
        alZhibu = findViewById(R.id.al_zhibu);
        tvXing = (TextView) findViewById(R.id.tv_xing);
        tvCl1 = (TextView) findViewById(R.id.tv_cl1);
        tvCl2 = (TextView) findViewById(R.id.tv_cl2);

        View head_view = findViewById(R.id.head_top);
        BaseUtil.setHeadTop(ApplyForHelpActivity.this,head_view,R.color.main_color);
    }

    private void initData() {
        tvTitle.setText("申请帮扶");
        // from and id stay null when the activity is started without extras.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            from = bundle.getString("from");
            id = bundle.getString("id");
        }
        mOhterData = new HashMap<>();
        adapter = new UpOtherAdapter(mContext, mOhterData);
        mGridView.setAdapter(adapter);

        mTypeData = new ArrayList<>();
        for (int i = 0; i < arrType.length; i++) {
            mTypeData.add(arrType[i]);
        }
        mYearData = new ArrayList<>();
        // Years from 2019 down to 1907, newest first, 113 entries in all; index 49 is 1970年.
        for (int i = 2019; i >= 1907; i--) {
            mYearData.add("" + i + "年");
        }
        mMonthData = new ArrayList<>();
        // Months 1 to 12. Days run 1 to 31 for every month, so the picker does not check whether a
        // date is valid.
        for (int i = 1; i < 13; i++) {
            mMonthData.add(i + "月");
        }
        mDayData = new ArrayList<>();
        for (int i = 1; i < 32; i++) {
            mDayData.add(i + "日");
        }
        // Unit and branch lists start empty and are filled only from server responses.
        mCompanyData = new ArrayList<>();

        mBranchData = new ArrayList<>();

        mBasicData = new ArrayList<>();
        for (int i = 0; i < arrBasic.length; i++) {
            mBasicData.add(arrBasic[i]);
        }
        mStreetData = new ArrayList<>();
        mCommunityData = new ArrayList<>();
        // Starts with the placeholder so the community picker has one item before any street is
        // chosen.
        mCommunityData.add("请选择");

        // The address response also starts loading an existing record, so zhibu is already filled
        // when getData matches the loaded unit against it.
        getAddressData();
        // The chooser dialog is built once here and only shown later from the grid and image rows.
        initChooseDialog();
        initAccessTokenWithAkSk();
    }

    private void initListener() {
        findViewById(R.id.left_back).setOnClickListener(this);
        findViewById(R.id.al_yiban).setOnClickListener(this);
        findViewById(R.id.al_jinji).setOnClickListener(this);
        findViewById(R.id.al_choose_type).setOnClickListener(this);
        findViewById(R.id.al_man).setOnClickListener(this);
        findViewById(R.id.al_woman).setOnClickListener(this);
        findViewById(R.id.al_year).setOnClickListener(this);
        findViewById(R.id.al_month).setOnClickListener(this);
        findViewById(R.id.al_day).setOnClickListener(this);
        findViewById(R.id.al_company).setOnClickListener(this);
        findViewById(R.id.al_branch).setOnClickListener(this);
        findViewById(R.id.al_street).setOnClickListener(this);
        findViewById(R.id.al_community).setOnClickListener(this);
        findViewById(R.id.al_year2).setOnClickListener(this);
        findViewById(R.id.al_month2).setOnClickListener(this);
        findViewById(R.id.al_day2).setOnClickListener(this);
        findViewById(R.id.al_basic).setOnClickListener(this);
        findViewById(R.id.al_pic_front).setOnClickListener(this);
        findViewById(R.id.al_pic_back).setOnClickListener(this);
        findViewById(R.id.tv_go).setOnClickListener(this);
        findViewById(R.id.al_yes).setOnClickListener(this);
        findViewById(R.id.al_no).setOnClickListener(this);
        // Every grid cell opens the same chooser with type set to LOCAL_SELF. It remembers the
        // cell so the upload result lands under that position.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPosition = position;
                type = LOCAL_SELF;
                mselectedDialog.show();
            }
        });
    }

    /**
     * Set once the OCR SDK returns a token; the ID card rows refuse to open the camera until then.
     */
    private boolean hasGotToken = false;

    // 用明文ak,sk初始化
    private void initAccessTokenWithAkSk() {
        // Asynchronous; the outcome arrives later in the listener, so the card rows may be tapped
        // before it is ready.
        OCR.getInstance(ApplyForHelpActivity.this).initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                // The token string is not stored; only the flag matters to the rest of the
                // activity.
                result.getAccessToken();
                hasGotToken = true;
            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
                // 初始化能力参数错误
                initAccessTokenWithAkSk();
            }
        }, getApplicationContext(), "YOUR_OCR_API_KEY", "YOUR_OCR_SECRET_KEY");
    }

    //    获取街道社区及单位信息
    private void getAddressData() {
        // Posts with the common parameter map; the response supplies the street and unit pickers.
        HashMap<String, String> map = OkGoUtil.getMap();
        OkGoUtil.post(mContext, WebSite.APPLY_HELP_INDEX, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String response, Call call, okhttp3.Response response1) {
                Gson gson = new Gson();
                // The response carries both streets, each with its communities, and units. Only
                // display values go into the picker lists, while address and zhibu keep the full
                // objects for later lookups by value.
                AddressInfo info = gson.fromJson(response, AddressInfo.class);
                if (info.getData() != null) {
                    address = info.getData().getAddress();
                    for (int i = 0; i < address.size(); i++) {
                        mStreetData.add(address.get(i).getValue());
                    }

                    zhibu = info.getData().getZhibu();
                    for (int i = 0; i < zhibu.size(); i++) {
                        mCompanyData.add(zhibu.get(i).getValue());
                    }
                }

                // Mode handling waits for this response so the unit list exists before a record is
                // loaded. "main" shows a blank form; "edit" shows the review section, "mine" hides
                // it, and both of these load the record and relabel the button.
                if (!from.equals("main")) {
                    if (from.equals("edit")) {
                        alShenHe.setVisibility(View.VISIBLE);
                        tvGo.setText("完成并保存");
                        getData();
                    } else if (from.equals("mine")) {
                        alShenHe.setVisibility(View.GONE);
                        tvGo.setText("完成并保存");
                        getData();
                    }
                }
            }

            // On failure the lists stay empty and no record is loaded.
            @Override
            public void onException(String msg) {

            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {

            }
        });
    }

    //    获得支部数据
    private void getZhiBuData(String id) {

        // Same pattern as the other requests: create the progress dialog if it is missing,
        // otherwise show it.
        if (loadDialog == null) {
            loadDialog = new DialogUtil(mContext);
        } else {
            loadDialog.show();
        }

        HashMap<String, String> map = OkGoUtil.getMap();
        map.put("id", id);
        OkGoUtil.post(mContext, WebSite.GET_ZHIBU_LIST, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String response, Call call, okhttp3.Response response1) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }

                // The list is cleared only on success, so a failed request leaves the previous
                // unit's branches in place.
                mBranchData.clear();
                // The branch row becomes visible once a unit's branches have been fetched.
                alZhibu.setVisibility(View.VISIBLE);
                Gson gson = new Gson();
                ZhiBuInfo info = gson.fromJson(response, ZhiBuInfo.class);
                ArrayList<ZhiBuInfo.ZhiBuData> data = info.getData();
                for (int i = 0; i < data.size(); i++) {
                    mBranchData.add(data.get(i).getValue());
                }
            }

            @Override
            public void onException(String msg) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
            }
        });
    }

    //    检查百度ocr的token是否已获取
    private boolean checkTokenStatus() {
        // Shows a toast and returns false while the token is pending, so callers can simply
        // return.
        if (!hasGotToken) {
            Toast.makeText(getApplicationContext(), "token还未成功获取", Toast.LENGTH_LONG).show();
        }
        return hasGotToken;
    }

    //    获取审核详情
    private void getData() {
        // Loads the record named by id and copies every field into the form, including the
        // uploaded paths that a later save will resend.
        if (loadDialog == null) {
            loadDialog = new DialogUtil(mContext);
        } else {
            loadDialog.show();
        }

        HashMap<String, String> map = OkGoUtil.getMap();
        map.put("id", id);
        OkGoUtil.post(mContext, WebSite.CHECKS, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String response, Call call, okhttp3.Response response1) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                alZhibu.setVisibility(View.VISIBLE);
                Gson gson = new Gson();
                HelpDetailsInfo info = gson.fromJson(response, HelpDetailsInfo.class);
                if (info.getData() != null) {
                    HelpDetailsInfo.HelpDetailsData data = info.getData();
                    // Only the two level labels are recognised; any other value leaves level and
                    // both check marks unchanged.
                    String levelLabel = data.getLevel();
                    if (levelLabel.equals("一般")) {
                        level = 1;
                        ivYiBan.setImageResource(R.mipmap.check);
                        tvYiBan.setTextColor(getResources().getColor(R.color.main_color));
                        ivJinJi.setImageResource(R.mipmap.uncheck);
                        tvJinJi.setTextColor(getResources().getColor(R.color.main_text_color));
                    } else if (levelLabel.equals("紧急")) {
                        level = 2;
                        ivYiBan.setImageResource(R.mipmap.uncheck);
                        tvYiBan.setTextColor(getResources().getColor(R.color.main_text_color));
                        ivJinJi.setImageResource(R.mipmap.check);
                        tvJinJi.setTextColor(getResources().getColor(R.color.main_color));
                    }

                    tvChooseType.setText(data.getType());
                    etName.setText(data.getName());
                    // Puts the cursor after the loaded name.
                    etName.setSelection(data.getName().length());
                    etNation.setText(data.getNation());
                    // The loaded sex replaces the default; a value other than the two labels is
                    // kept for saving but leaves both rows unchanged.
                    sex = data.getSex();
                    if (sex.equals("男")) {
                        ivMan.setImageResource(R.mipmap.check);
                        tvMan.setTextColor(getResources().getColor(R.color.main_color));
                        ivWoman.setImageResource(R.mipmap.uncheck);
                        tvWoman.setTextColor(getResources().getColor(R.color.main_text_color));
                    } else if (sex.equals("女")) {
                        ivWoman.setImageResource(R.mipmap.check);
                        tvWoman.setTextColor(getResources().getColor(R.color.main_color));
                        ivMan.setImageResource(R.mipmap.uncheck);
                        tvMan.setTextColor(getResources().getColor(R.color.main_text_color));
                    }
                    String born_date = data.getBorn_date();
                    // The birth date is expected as year-month-day separated by dashes;
                    // "1980-05-03" fills the rows with 1980年, 05月 and 03日.
                    String[] sp = born_date.split("-");
                    tvYear.setText(sp[0] + "年");
                    tvMonth.setText(sp[1] + "月");
                    tvDay.setText(sp[2] + "日");
                    etPhone.setText(data.getMobile());
                    tvCompany.setText(data.getDanwei());
                    tvBranch.setText(data.getZhibu());

                    // Finds the loaded unit by display name and fetches its branch list, so the
                    // branch picker has data when it is reopened.
                    for (int i = 0; i < zhibu.size(); i++) {
                        if (zhibu.get(i).getValue().equals(data.getDanwei())) {
                            getZhiBuData(zhibu.get(i).getId());
                        }
                    }

                    String work_address = data.getWork_address();
                    // work_address is split on dashes, and the second and third parts fill street
                    // and community; "X-A-B" gives street A and community B.
                    String[] split = work_address.split("-");
                    tvStreet.setText(split[1]);
                    tvCommunity.setText(split[2]);
                    etAddress.setText(data.getWork_address_info());

                    // The joining date is optional; an empty string leaves its three rows as they
                    // were.
                    if (!data.getRudang_date().equals("")) {
                        String rudang_date = data.getRudang_date();
                        String[] sp1 = rudang_date.split("-");
                        tvYear2.setText(sp1[0] + "年");
                        tvMonth2.setText(sp1[1] + "月");
                        tvDay2.setText(sp1[2] + "日");
                    }
                    tvBasic.setText(data.getMsg());
                    etBasic.setText(data.getMsg_info());

                    // Images load from HOST plus the stored path, while the bare path goes into
                    // frontUrl and backUrl, so saving without new photos resends the same paths.
                    GlideUtils.loadImageView(mContext, WebSite.HOST + data.getId_img_up(), ivFront);
                    frontUrl = data.getId_img_up();
                    GlideUtils.loadImageView(mContext, WebSite.HOST + data.getId_img_down(), ivBack);
                    backUrl = data.getId_img_down();
                    // Each supplementary path goes under its list index, 0 to n-1, which matches
                    // the grid positions used by later uploads.
                    ArrayList<String> buchong = data.getBuchong();
                    for (int i = 0; i < buchong.size(); i++) {
                        mOhterData.put(i, buchong.get(i));
                    }
                    // Keeps the stored ID number and name, so a save without a new card scan still
                    // sends them.
                    id_code = data.getId_code();
                    cardname = data.getCardname();
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onException(String msg) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
            }
        });
    }

    //    日期时间等选择
    private void initSelectWindow(final TextView tv) {
        // Builds a new dialog and picker on every call. Confirm writes the selected text into the
        // TextView that opened the dialog.
        mdialog = new Dialog(mContext, R.style.MyDialgoStyle);
        View view = LayoutInflater.from(mContext).inflate(R.layout.settlement_method, null);
        mPicker = (ScrollerNumberPicker) view.findViewById(R.id.scrollerNumberPicker1);
        // The data list is chosen by comparing the target TextView by reference with the cached
        // fields.
        if (tv == tvChooseType) {
            mPicker.setData(mTypeData);
        } else if (tv == tvYear) {
            mPicker.setData(mYearData);
            // Opens on index 49 of the year list, which is 1970年.
            mPicker.setDefault(49);
        } else if (tv == tvMonth) {
            mPicker.setData(mMonthData);
        } else if (tv == tvDay) {
            mPicker.setData(mDayData);
        } else if (tv == tvCompany) {
            mPicker.setData(mCompanyData);
        } else if (tv == tvBranch) {
            mPicker.setData(mBranchData);
        } else if (tv == tvStreet) {
            mPicker.setData(mStreetData);
        } else if (tv == tvCommunity) {
            // Community choices come from the street object whose value equals the current street
            // label. With no match the picker keeps whatever mCommunityData holds: the placeholder
            // at first, and an empty list after a street has been confirmed.
            String street = tvStreet.getText().toString();
            mPicker.setData(mCommunityData);
            for (int i = 0; i < address.size(); i++) {
                if (address.get(i).getValue().equals(street)) {
                    // 重新填充当前街道的社区，避免重复打开时数据累加
                    mCommunityData.clear();
                    ArrayList<AddressInfo.AddressData.AddressBean.CityBean> city = address.get(i).getCity();
                    for (int i1 = 0; i1 < city.size(); i1++) {
                        mCommunityData.add(city.get(i1).getValue());
                    }
                    mPicker.setData(mCommunityData);
                }
            }
        } else if (tv == tvYear2) {
            mPicker.setData(mYearData);
            mPicker.setDefault(49);
        } else if (tv == tvMonth2) {
            mPicker.setData(mMonthData);
        } else if (tv == tvDay2) {
            mPicker.setData(mDayData);
        } else if (tv == tvBasic) {
            mPicker.setData(mBasicData);
        }

        view.findViewById(R.id.confirm_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mdialog.dismiss();
                // Writes the picker's selection first, then resets the fields that depend on it.
                tv.setText(mPicker.getSelectedText());
                // A new street invalidates the community. Its label returns to the placeholder and
                // its list stays empty until the picker is opened again.
                if (tv == tvStreet) {
                    tvCommunity.setText("请选择");
                    mCommunityData.clear();
                } else if (tv == tvCompany) {
                    tvBranch.setText("请选择");
                    for (int i = 0; i < zhibu.size(); i++) {
                        if (mPicker.getSelectedText().equals(zhibu.get(i).getValue())) {
                            getZhiBuData(zhibu.get(i).getId());
                        }
                    }
                }
            }
        });
        view.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mdialog.dismiss();
            }
        });
        // The window settings turn the picker into a full-width sheet anchored at the bottom.
        Window window = mdialog.getWindow();
        window.setContentView(view);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mdialog.show();
    }

    //        上传照片选择弹窗的初始化设置
    private void initChooseDialog() {
        // The three buttons route to this activity's onClick, which reads type to know which slot
        // to fill.
        mselectedDialog = new Dialog(mContext, R.style.MyDialgoStyle);
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.select_imagenew, null);
        Window window = mselectedDialog.getWindow();
        window.setContentView(inflate);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        inflate.findViewById(R.id.layout_paizhao).setOnClickListener(this);
        inflate.findViewById(R.id.layout_choose).setOnClickListener(this);
        inflate.findViewById(R.id.btn_cancle).setOnClickListener(this);
    }

    /**
     * Shown when the urgent level is picked. A fresh dialog is built each time, and its cancel
     * button only dismisses it.
     */
    private void showRemindDialog() {
        remindDialog = new Dialog(mContext, R.style.DialgStyle);
        remindDialog.setCancelable(true);
        Window window = remindDialog.getWindow();
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_remind, null);
        inflate.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remindDialog.dismiss();
            }
        });
        window.setGravity(Gravity.CENTER);
        window.setContentView(inflate);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 一定要设置Background，如果不设置，window属性设置无效
        window.setBackgroundDrawableResource(android.R.color.transparent);
        remindDialog.show();
    }

    //    上传照片选择的调取相机按钮，判断版本号
    private void tackPicture() {
        // From Android 7.0 a file URI may not be passed to another app, so the camera gets a
        // FileProvider content URI there; older versions get a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            photoUri = get24MediaFileUri(TYPE_TAKE_PHOTO);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            // type chooses the request code, so the result comes back tagged with the slot it
            // belongs to.
            if (type == LOCAL_IMAGE_FRONT) {
                startActivityForResult(intent, LOCAL_IMAGE_CAMERA_FRONT);
            } else if (type == LOCAL_IMAGE_BACK) {
                startActivityForResult(intent, LOCAL_IMAGE_CAMERA_BACK);
            } else if (type == LOCAL_SELF) {
                startActivityForResult(intent, LOCAL_IMAGE_CAMERA_SELF);
            }
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            photoUri = getMediaFileUri(TYPE_TAKE_PHOTO);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            if (type == LOCAL_IMAGE_FRONT) {
                startActivityForResult(intent, LOCAL_IMAGE_CAMERA_FRONT);
            } else if (type == LOCAL_IMAGE_BACK) {
                startActivityForResult(intent, LOCAL_IMAGE_CAMERA_BACK);
            } else if (type == LOCAL_SELF) {
                startActivityForResult(intent, LOCAL_IMAGE_CAMERA_SELF);
            }
        }
    }

    //    获得拍摄照片的缓存路径
    public Uri getMediaFileUri(int type) {
        // Builds a JPEG path named IMG_ plus a yyyyMMdd_HHmmss timestamp under the public Pictures
        // folder. Returns null if the folder cannot be created or type is not TYPE_TAKE_PHOTO.
        File mediaStorageDir = new File(Environment.
                getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "相册名字");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = null;
        if (type == TYPE_TAKE_PHOTO) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                    "IMG_" + timeStamp + ".jpg");
            return Uri.fromFile(mediaFile);
        }
        return null;
    }

    //    获得拍摄照片的缓存路径尤其支持android7.0
    public Uri get24MediaFileUri(int type) {
        // Same path as getMediaFileUri, wrapped by FileProvider under the package name plus
        // ".fileprovider". That authority must match a provider declared for the app, otherwise
        // getUriForFile throws.
        File mediaStorageDir = new File(Environment.
                getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "相册名字");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = null;
        if (type == TYPE_TAKE_PHOTO) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                    "IMG_" + timeStamp + ".jpg");
            return FileProvider.getUriForFile(this, getPackageName()
                    + ".fileprovider", mediaFile);
        }
        return null;
    }

    //    选择本地图片按钮
    private void choosePic(int type) {
        // Opens a picker limited to image types. The request code is the caller's type, so the
        // pick returns to onActivityResult under that value.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, type);
    }

    /**
     * ID number and name, read from the card front by OCR or loaded with an existing record. Both
     * are sent on save and cleared if the front image upload fails.
     */
    private String cardname = "", id_code = "";


    //    所有图片上传服务器
    private void uploadImage(final Bitmap bitmap) throws IOException {
        if (bitmap == null) { //选择本地图片，取消选择，bitmap为null
            return;
        }
        // Reuses the shared progress dialog, creating it on first use.
        if (loadDialog != null) {
            loadDialog.show();
        } else {
            loadDialog = new DialogUtil(mContext);
        }
        HashMap<String, String> map = OkGoUtil.getMap();
        // The upload category depends on which field holds this exact bitmap: card sides go as
        // idcard and supplementary material as ziliao. A bitmap that matches no field gets no
        // type.
        if (bitmap == bitmapFront) {
            map.put("type", "idcard");
        } else if (bitmap == bitmapBack) {
            map.put("type", "idcard");
        } else if (bitmap == bitmapOther) {
            map.put("type", "ziliao");
        }

        // The bitmap is first written to a file, because the upload call sends a list of files.
        String filePath = BitmapUtil.saveBitmap(mContext, bitmap);

        List<File> pathList = new ArrayList<>();
        pathList.add(new File(filePath));

        OkGoUtil.postFile(mContext, WebSite.APPLY_HELP_UPLOAD, map, true, pathList, new OkGoInterface() {
            @Override
            public void onSuccess(String response, Call call, okhttp3.Response response1) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                Gson gson = new Gson();
                UpFileInfo info = gson.fromJson(response, UpFileInfo.class);
                // The same identity checks route the returned URL. They read the fields when the
                // response arrives, so a newer bitmap stored in the meantime changes which branch
                // matches.
                if (bitmap == bitmapFront) {
                    frontUrl = info.getData().getUrl();
                    ivFront.setImageBitmap(bitmapFront);
                } else if (bitmap == bitmapBack) {
                    backUrl = info.getData().getUrl();
                    ivBack.setImageBitmap(bitmapBack);
                } else if (bitmap == bitmapOther) {
                    // Stored under the remembered grid position, replacing that cell's previous
                    // URL.
                    mOhterData.put(mPosition, info.getData().getUrl());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onException(String msg) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                // A failed front upload also clears the OCR identity values. A later save then
                // sends them empty until the card is scanned again.
                if (bitmap == bitmapFront) {
                    id_code = "";
                    cardname = "";
                }
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                if (bitmap == bitmapFront) {
                    id_code = "";
                    cardname = "";
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.left_back:
                finish();
                break;
            // Ordinary level: hides the required marker and the urgent label, and titles the grid
            // as supplementary material.
            case R.id.al_yiban:
                ivYiBan.setImageResource(R.mipmap.check);
                tvYiBan.setTextColor(getResources().getColor(R.color.main_color));
                ivJinJi.setImageResource(R.mipmap.uncheck);
                tvJinJi.setTextColor(getResources().getColor(R.color.main_text_color));
                level = 1;

                tvXing.setVisibility(View.GONE);
                tvCl1.setVisibility(View.GONE);
                tvCl2.setVisibility(View.VISIBLE);
                tvCl2.setText("补充材料：");
                break;
            // Urgent level: shows the required marker and the urgent labels, then pops the
            // reminder. From then on check() needs at least one supplementary file.
            case R.id.al_jinji:
                ivYiBan.setImageResource(R.mipmap.uncheck);
                tvYiBan.setTextColor(getResources().getColor(R.color.main_text_color));
                ivJinJi.setImageResource(R.mipmap.check);
                tvJinJi.setTextColor(getResources().getColor(R.color.main_color));
                tvXing.setVisibility(View.VISIBLE);
                tvCl1.setVisibility(View.VISIBLE);
                tvCl2.setVisibility(View.VISIBLE);
                tvCl1.setText("紧急情况");
                tvCl2.setText("最新材料:");
                level = 2;
                showRemindDialog();
                break;
            case R.id.al_choose_type:
                initSelectWindow(tvChooseType);
                break;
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
            case R.id.al_company:
                initSelectWindow(tvCompany);
                break;
            case R.id.al_branch:
                initSelectWindow(tvBranch);
                break;
            case R.id.al_street:
                initSelectWindow(tvStreet);
                break;
            case R.id.al_community:
                initSelectWindow(tvCommunity);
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
            case R.id.al_basic:
                initSelectWindow(tvBasic);
                break;
            // Card sides go through the OCR SDK's camera, which writes to FileUtil's save file;
            // onActivityResult later reads that same path back.
            case R.id.al_pic_front:
                if (!checkTokenStatus()) {
                    return;
                }
                intent = new Intent(this, CameraActivity.class);
                intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                        FileUtil.getSaveFile(getApplication()).getAbsolutePath());
                intent.putExtra(CameraActivity.KEY_CONTENT_TYPE,
                        CameraActivity.CONTENT_TYPE_ID_CARD_FRONT);
                startActivityForResult(intent, REQUEST_CODE_CAMERA);
                break;
            case R.id.al_pic_back:
                if (!checkTokenStatus()) {
                    return;
                }
                intent = new Intent(this, CameraActivity.class);
                intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                        FileUtil.getSaveFile(getApplication()).getAbsolutePath());
                intent.putExtra(CameraActivity.KEY_CONTENT_TYPE,
                        CameraActivity.CONTENT_TYPE_ID_CARD_BACK);
                startActivityForResult(intent, REQUEST_CODE_CAMERA);
                break;
            // Validation runs first. Then "main" creates a record, while "edit" and "mine" both
            // save through the edit endpoint.
            case R.id.tv_go:
                if (check()) {
                    if (from.equals("main")) {
                        sendData(WebSite.APPLY_HELP);
                    } else if (from.equals("edit")) {
                        sendData(WebSite.EDIT);
                    } else if (from.equals("mine")) {
                        sendData(WebSite.EDIT);
                    }
                }
                break;
            // The review choice only sets shenhe; it is sent later by ShenHe after a successful
            // save in edit mode.
            case R.id.al_no:
                ivYes.setImageResource(R.mipmap.uncheck);
                tvYes.setTextColor(getResources().getColor(R.color.main_text_color));
                ivNo.setImageResource(R.mipmap.check);
                tvNo.setTextColor(getResources().getColor(R.color.main_color));
                shenhe = 2;
                break;
            case R.id.al_yes:
                ivYes.setImageResource(R.mipmap.check);
                tvYes.setTextColor(getResources().getColor(R.color.main_color));
                ivNo.setImageResource(R.mipmap.uncheck);
                tvNo.setTextColor(getResources().getColor(R.color.main_text_color));
                shenhe = 1;
                break;
            // From Android 6.0 the camera permission is requested at runtime, and a later grant
            // takes the picture from onRequestPermissionsResult. The chooser closes in every case.
            case R.id.layout_paizhao:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, PERMISSION_CAMERA);
                    } else {
                        tackPicture();
                    }
                } else {
                    tackPicture();
                }
                mselectedDialog.dismiss();
                break;
            // Gallery pick for the current slot; the dialog closes right after the picker starts.
            case R.id.layout_choose:
                choosePic(type);
                mselectedDialog.dismiss();
                break;
            case R.id.btn_cancle:
                mselectedDialog.dismiss();
                break;
        }
    }

    //    判断完成并保存时，数据的完整性
    private boolean check() {
        // Checks fields in form order; the first missing one shows its toast and stops. A row
        // counts as missing when it shows "请选择" or is empty.
        if (tvChooseType.getText().toString().equals("请选择") ||
                tvChooseType.getText().toString().equals("")) {
            ShowToast(mContext, "请选择类型");
            return false;
        }
        if (etName.getText().toString().trim().equals("")) {
            ShowToast(mContext, "请输入姓名");
            return false;
        }
        if (etNation.getText().toString().trim().equals("")) {
            ShowToast(mContext, "请输入民族");
            return false;
        }
        if (tvYear.getText().toString().equals("请选择") ||
                tvYear.getText().toString().equals("")) {
            ShowToast(mContext, "请选择出生年");
            return false;
        }
        if (tvMonth.getText().toString().equals("请选择") ||
                tvMonth.getText().toString().equals("")) {
            ShowToast(mContext, "请选择出生月");
            return false;
        }
        if (tvDay.getText().toString().equals("请选择") ||
                tvDay.getText().toString().equals("")) {
            ShowToast(mContext, "请选择出生日");
            return false;
        }
        if (etPhone.getText().toString().trim().equals("")) {
            ShowToast(mContext, "请输入联系电话");
            return false;
        }
        if (tvCompany.getText().toString().equals("请选择") ||
                tvCompany.getText().toString().equals("")) {
            ShowToast(mContext, "请选择所属单位");
            return false;
        }
        if (tvBranch.getText().toString().equals("请选择") ||
                tvBranch.getText().toString().equals("")) {
            ShowToast(mContext, "请选择所属支部");
            return false;
        }
        if (tvStreet.getText().toString().equals("请选择") ||
                tvStreet.getText().toString().equals("")) {
            ShowToast(mContext, "请选择工作单位街道");
            return false;
        }
        if (tvCommunity.getText().toString().equals("请选择") ||
                tvCommunity.getText().toString().equals("")) {
            ShowToast(mContext, "请选择工作单位社区");
            return false;
        }
        if (etAddress.getText().toString().trim().equals("")) {
            ShowToast(mContext, "请输入详细地址");
            return false;
        }
        // A photo counts only once its upload has returned a URL; a photo that was taken but not
        // uploaded fails here.
        if (frontUrl == null || frontUrl.equals("")) {
            ShowToast(mContext, "请拍摄身份证正面照");
            return false;
        }
        if (backUrl == null || backUrl.equals("")) {
            ShowToast(mContext, "请拍摄身份证背面照");
            return false;
        }
        // Urgent applications need at least one entry in the supplementary map.
        if (level != 1) {
            if (mOhterData.size() == 0) {
                ShowToast(mContext, "请上传紧急情况最新材料");
                return false;
            }
        }

        // Only edit mode needs a review remark. Unlike the other text fields it is not trimmed, so
        // a remark made only of spaces passes.
        if (from.equals("edit")) {
            if (etBeizhu.getText().toString().equals("")) {
                ShowToast(mContext, "请输入审核备注");
                return false;
            }
        }
        return true;
    }

    //    完成并保存点击发送出去的网络请求
    private void sendData(String url) {
        // Collects every form value into one parameter map and posts it to the given endpoint.
        HashMap<String, String> map = OkGoUtil.getMap();
        if (loadDialog == null) {
            loadDialog = new DialogUtil(mContext);
        } else {
            loadDialog.show();
        }
        map.put("level", level + "");
        map.put("type", tvChooseType.getText().toString());
        map.put("name", etName.getText().toString().trim());
        map.put("nation", etNation.getText().toString().trim());
        map.put("sex", sex);
        // Picker labels lose their unit suffix and are joined with slashes: 1980年, 5月 and 3日
        // become 1980/5/3.
        String born_date = tvYear.getText().toString().replace("年", "") + "/" +
                tvMonth.getText().toString().replace("月", "") + "/" +
                tvDay.getText().toString().replace("日", "");
        map.put("born_date", born_date);
        map.put("mobile", etPhone.getText().toString());
        map.put("danwei", tvCompany.getText().toString());
        map.put("zhibu", tvBranch.getText().toString());
        // The work address is the fixed district prefix, street and community joined with "-", as
        // the edit form splits it.
        map.put("work_address", "翔安区" + "-" + tvStreet.getText().toString() + "-" + tvCommunity.getText().toString());
        map.put("work_address_info", etAddress.getText().toString());
        map.put("id_img_up", frontUrl);
        map.put("id_img_down", backUrl);
        map.put("id", id);
        // Unselected parts of the joining date become empty. An untouched date is sent as "//",
        // and a year of 1990年 alone gives "1990//".
        String rudang_date = (tvYear2.getText().toString().equals("请选择") ? "" : tvYear2.getText().toString().replace("年", "")) + "/" +
                (tvMonth2.getText().toString().equals("请选择") ? "" : tvMonth2.getText().toString().replace("月", "")) + "/" +
                (tvDay2.getText().toString().equals("请选择") ? "" : tvDay2.getText().toString().replace("日", ""));
        map.put("rudang_date", rudang_date);
        // msg is left out entirely while the basis row still shows the placeholder.
        if (!tvBasic.getText().toString().equals("请选择")) {
            map.put("msg", tvBasic.getText().toString());
        }
        map.put("msg_info", etBasic.getText().toString());
        // Gson writes the integer keys as strings, so two uploads give {"0":"a.jpg","1":"b.jpg"}.
        map.put("buchong", new Gson().toJson(mOhterData));
        map.put("id_code", id_code);
        map.put("cardname", cardname);

        OkGoUtil.post(mContext, url, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String response, Call call, okhttp3.Response response1) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                Gson gson = new Gson();
                BaseInfo info = gson.fromJson(response, BaseInfo.class);
                ShowToast(mContext, info.getMsg());
                // Any parsed response shows its message. In edit mode the review call follows and
                // closes the page itself; otherwise an EventBus event notifies listeners and the
                // page closes.
                if (from.equals("edit")) {
                    ShenHe();
                } else {
                    EventBus.getDefault().post(new MineApplyForHelpInfo());
                    finish();
                }
            }

            @Override
            public void onException(String msg) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
            }
        });
    }

    //    审核按钮的网络请求
    private void ShenHe() {
        // Sends the trimmed remark, the yes/no verdict and the record id. On success it posts the
        // same EventBus event and closes the page; on failure the page stays open.
        if (loadDialog == null) {
            loadDialog = new DialogUtil(mContext);
        } else {
            loadDialog.show();
        }

        HashMap<String, String> map = OkGoUtil.getMap();
        map.put("role_bei", etBeizhu.getText().toString().trim());
        map.put("type", shenhe + "");
        map.put("id", id);

        OkGoUtil.post(mContext, WebSite.EXAMINE, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String response, Call call, okhttp3.Response response1) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                EventBus.getDefault().post(new MineApplyForHelpInfo());
                finish();
            }

            @Override
            public void onException(String msg) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only a grant continues to the camera. A refusal does nothing, and the user has to tap
        // the camera option again.
        if (requestCode == PERMISSION_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                tackPicture();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes each result by request code. Camera and gallery results for the supplementary
        // slot are uploaded at once, and card camera results go through OCR first.
        switch (requestCode) {
            case LOCAL_IMAGE_CAMERA_SELF: //拍照完成
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // A camera that returns a thumbnail puts it in the data extra, and that
                        // thumbnail is compressed before upload. Otherwise the full image is read
                        // from photoUri.
                        if (data.hasExtra("data")) {
                            bitmapOther = (Bitmap) data.getParcelableExtra("data");
                            bitmapOther = BitmapUtil.compressImage(bitmapOther);
                            try {
                                uploadImage(bitmapOther);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                bitmapOther = BitmapUtil.getBitmapFormUri(this, photoUri);
                                uploadImage(bitmapOther);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                    } else {
                        // With EXTRA_OUTPUT set, the camera may return no intent. The photo is
                        // then read from photoUri, and both version branches do the same thing.
                        Log.i("URI", "Data is null");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            try {
                                bitmapOther = BitmapUtil.getBitmapFormUri(this, photoUri);
                                if (bitmapOther != null) {
                                    uploadImage(bitmapOther);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                bitmapOther = BitmapUtil.getBitmapFormUri(this, photoUri);
                                if (bitmapOther != null) {
                                    uploadImage(bitmapOther);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                break;
            case LOCAL_SELF://选择自定义
                // resultCode is not checked here. A cancelled pick returns no intent and is
                // skipped, and a null bitmap is not uploaded.
                if (data != null) {
                    Uri image = data.getData();
                    try {
                        bitmapOther = BitmapUtil.getBitmapFormUri(this, image);
                        if (bitmapOther != null) {
                            uploadImage(bitmapOther);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // The card image is read from FileUtil's save file, the same path given to the camera.
            // The returned content type picks the side: 0 for the front, 1 for the back.
            case REQUEST_CODE_CAMERA:
                if (data == null) {
                    break;
                }
                String contentType = data.getStringExtra(CameraActivity.KEY_CONTENT_TYPE);
                String filePath = FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath();
                if (!TextUtils.isEmpty(contentType)) {
                    if (CameraActivity.CONTENT_TYPE_ID_CARD_FRONT.equals(contentType)) {
                        recIDCard(IDCardParams.ID_CARD_SIDE_FRONT, filePath, 0);
                    } else if (CameraActivity.CONTENT_TYPE_ID_CARD_BACK.equals(contentType)) {
                        recIDCard(IDCardParams.ID_CARD_SIDE_BACK, filePath, 1);
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs OCR on the saved card image, with type 0 for the front and 1 for the back. Only a
     * recognised card is decoded and uploaded.
     */
    private void recIDCard(String idCardSide, final String filePath, final int type) {
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        // 设置身份证正反面
        param.setIdCardSide(idCardSide);
        // 设置方向检测
        param.setDetectDirection(true);
        // 设置图像压缩质量0-100
        param.setImageQuality(20);

        // Results arrive in the listener, so nothing is uploaded until recognition has finished.
        OCR.getInstance(ApplyForHelpActivity.this).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                if (result != null) {
                    if (type == 0) {
                        if (result.getDirection() == -1) {
                            // 方向检测结果为-1时视为未识别到身份证
                            ShowToast(mContext, "未检测到身份证正面照，请重新拍摄");
                        } else {
                            try {
                                // Decodes the bitmap from the same file that was recognised, so
                                // the uploaded image matches the OCR values.
                                Uri uri = Uri.fromFile(new File(filePath));
                                bitmapFront = BitmapUtil.getBitmapFormUri((Activity) mContext, uri);
                                // The recognised number and name replace any loaded values and are
                                // posted to the TEST endpoint, whose outcome is ignored. The image
                                // upload runs either way.
                                id_code = result.getIdNumber().toString();
                                cardname = result.getName().toString();

                                HashMap<String, String> map = OkGoUtil.getMap();
                                map.put("id_code", id_code);
                                map.put("name", cardname);

                                OkGoUtil.post(mContext, WebSite.TEST, map, true, new OkGoInterface() {
                                    @Override
                                    public void onSuccess(String response, Call call, okhttp3.Response response1) {

                                    }

                                    @Override
                                    public void onException(String msg) {

                                    }

                                    @Override
                                    public void onError(Call call, okhttp3.Response response, Exception e) {

                                    }
                                });
                                uploadImage(bitmapFront);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (type == 1) {
                        if (result.getDirection() == -1) {
                            // 方向检测结果为-1时视为未识别到身份证
                            ShowToast(mContext, "未检测到身份证正面照，请重新拍摄");
                        } else {
                            try {
                                Uri uri = Uri.fromFile(new File(filePath));
                                // The back side keeps no OCR fields; only its image is uploaded
                                // and its URL stored.
                                bitmapBack = BitmapUtil.getBitmapFormUri((Activity) mContext, uri);
                                uploadImage(bitmapBack);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(OCRError error) {
                // Any recognition error only asks for a new photo; nothing is uploaded and the
                // earlier values stay.
                ShowToast(mContext, "身份证识别错误，请重新拍摄");
            }
        });
    }

    /**
     * Supplies this screen's layout resource.
     */
    @Override
    public int getResId() {
        return R.layout.activity_apply_for_help;
    }

}
