/*
 * Shows one job's details and lets the user apply for it or toggle it as a collected item. The job
 * id comes from the intent extras and is sent by all three requests. getData posts to WORK_INFO
 * and fills the text views, Apply posts the form from showApplyDialog to APPLY_WORK, and
 * Collection posts to COLLECTION_WORK. loadDialog, id, isCollection and the apply dialog are
 * fields shared between these methods and their callbacks. After a successful collection change,
 * an empty JobInfo event is posted on the default EventBus for any subscriber of that type.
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
import com.taldetor.dj.entity.BaseInfo;
import com.taldetor.dj.entity.JobInfo;
import com.taldetor.dj.util.BaseUtil;
import com.taldetor.dj.util.DialogUtil;
import com.taldetor.dj.util.OkGoInterface;
import com.taldetor.dj.util.OkGoUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class JobActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    /**
     * Set from the extras in initData and sent as the id parameter by getData, Apply and
     * Collection; it stays null when no extras were given.
     */
    private String id;
    private ImageView ivRight;
    private DialogUtil loadDialog;
    /**
     * Local mirror of the job's collected state. It starts false, is set from isCollection in the
     * detail reply, and is flipped after each successful Collection call.
     */
    private boolean isCollection;
    /**
     * Filled by getData's success callback; tvTitle is the header, while tvTitle2 holds the job
     * title inside the page.
     */
    private TextView tvTitle, tvTitle2, tvTime, tvMoney, tvNum, tvAge, tvSex, tvNation, tvTiaoJian, tvCompany, tvWho, tvMobile, tvAddress;

    @Override
    protected void init() {
        mContext = this;
        initView();
        initData();
        initListener();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivRight = (ImageView) findViewById(R.id.iv_right);
        tvTitle2 = (TextView) findViewById(R.id.tv_title2);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvNum = (TextView) findViewById(R.id.tv_num);
        tvAge = (TextView) findViewById(R.id.tv_age);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        tvNation = (TextView) findViewById(R.id.tv_nation);
        tvTiaoJian = (TextView) findViewById(R.id.tv_tiaojian);
        tvCompany = (TextView) findViewById(R.id.tv_company);
        tvWho = (TextView) findViewById(R.id.tv_who);
        tvMobile = (TextView) findViewById(R.id.tv_mobile);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        BaseUtil.setHeadTop(this, findViewById(R.id.head_top), R.color.main_color);
    }

    private void initData() {
        tvTitle.setText("工作岗位");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
        }
        // Runs after id is read, so the request carries the extra's value.
        getData();
    }

    private void initListener() {
        findViewById(R.id.left_back).setOnClickListener(this);
        findViewById(R.id.tv_apply).setOnClickListener(this);
        ivRight.setOnClickListener(this);
    }


    private void getData() {
        // The first request only constructs the DialogUtil; later requests call show() on the
        // existing instance.
        if (loadDialog == null) {
            loadDialog = new DialogUtil(mContext);
        } else {
            loadDialog.show();
        }

        HashMap<String, String> map = OkGoUtil.getMap();
        map.put("id", id);
        // The boolean passed here is true for all three requests in this class, whereas both list
        // screens pass false.
        OkGoUtil.post(mContext, WebSite.WORK_INFO, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String response, Call call, Response response2) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                Gson gson = new Gson();
                JobInfo info = gson.fromJson(response, JobInfo.class);

                // A reply without data leaves every text view and the collection icon as they
                // were.
                if (info.getData() != null) {
                    JobInfo.JobData data = info.getData();
                    tvTitle2.setText("【" + data.getTitle() + "】");
                    tvTime.setText(data.getCreate_time());
                    // Values are inserted as received; for example, wages of 3000 appear as
                    // "3000元/月".
                    tvMoney.setText(data.getWages() + "元/月");
                    tvNum.setText("招工人数： " + data.getHuman_num());
                    tvAge.setText("年龄要求: " + data.getAge());
                    tvSex.setText("性别要求： " + data.getSex());
                    tvNation.setText("文化程度： " + data.getEducation());
                    tvTiaoJian.setText("条件： " + data.getCondition());

                    tvCompany.setText(data.getCompany());
                    tvWho.setText(data.getContacts());
                    tvMobile.setText(data.getPhone());
                    tvAddress.setText(data.getAddress());

                    int collectionState = data.getIsCollection();
                    // Only 0 and 1 are handled; any other value leaves the icon unchanged and
                    // isCollection at its previous value.
                    if (collectionState == 0) {
                        ivRight.setImageResource(R.mipmap.shoucang);
                        isCollection = false;
                    } else if (collectionState == 1) {
                        ivRight.setImageResource(R.mipmap.shoucang_h);
                        isCollection = true;
                    }
                }
            }

            @Override
            public void onException(String e) {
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
     * Sends the trimmed form values from showApplyDialog under the keys name, mobile and info,
     * together with the job id.
     */
    private void Apply(String name, String mobile, String jieshao) {
        if (loadDialog == null) {
            loadDialog = new DialogUtil(mContext);
        } else {
            loadDialog.show();
        }

        HashMap<String, String> map = OkGoUtil.getMap();
        map.put("id", id);
        map.put("name", name);
        map.put("mobile", mobile);
        map.put("info", jieshao);
        OkGoUtil.post(mContext, WebSite.APPLY_WORK, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String response, Call call, Response response2) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }

                // Closes the input dialog only on success. On an exception or error it stays open
                // with the entered text, so the user can try again. This relies on
                // showApplyDialog having already assigned dialog.
                dialog.dismiss();
                Gson gson = new Gson();
                // The reply's message is shown in a success dialog after the input dialog has
                // closed.
                BaseInfo baseInfo = gson.fromJson(response, BaseInfo.class);
                DialogUtil.showDialogSuccess(mContext, baseInfo.getMsg());

            }

            @Override
            public void onException(String e) {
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
     * Sends the same request whether the job is currently collected or not; the reply decides
     * nothing about the new state.
     */
    private void Collection() {
        if (loadDialog == null) {
            loadDialog = new DialogUtil(mContext);
        } else {
            loadDialog.show();
        }

        HashMap<String, String> map = OkGoUtil.getMap();
        map.put("id", id);
        OkGoUtil.post(mContext, WebSite.COLLECTION_WORK, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String response, Call call, Response response2) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                // The new state comes from inverting the flag, not from the reply. For example,
                // starting from false, one success sets true and the shoucang_h icon, and a second
                // sets false and the shoucang icon.
                isCollection = !isCollection;
                if (isCollection) {
                    ivRight.setImageResource(R.mipmap.shoucang_h);
                } else {
                    ivRight.setImageResource(R.mipmap.shoucang);
                }
                // The JobInfo is empty and serves only as a signal; subscribers to that type on
                // the default bus receive it.
                EventBus.getDefault().post(new JobInfo());

                Gson gson = new Gson();
                BaseInfo baseInfo = gson.fromJson(response, BaseInfo.class);
                // The reply's message is shown as a toast after the icon has already changed.
                ShowToast(mContext, baseInfo.getMsg());

            }

            @Override
            public void onException(String e) {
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
     * Holds the last dialog created by showApplyDialog. Apply's success callback dismisses this
     * dialog.
     */
    private Dialog dialog;

    /**
     * Builds a new dialog on each call and stores it in the dialog field, replacing any earlier
     * reference. Because it is not cancelable, the back key and outside touches do not close it;
     * only the close icon or a successful Apply does.
     */
    public void showApplyDialog(Context context) {
        dialog = new Dialog(context, R.style.DialgStyle);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_apply_job, null);
        final EditText etName = (EditText) dialogView.findViewById(R.id.et_name);
        final EditText etMobile = (EditText) dialogView.findViewById(R.id.et_mobile);
        final EditText etJieShao = (EditText) dialogView.findViewById(R.id.et_jieshao);
        dialogView.findViewById(R.id.iv_guanbi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing discards the entered text, since the next call inflates a fresh layout.
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.tv_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Fields are checked in the order name, mobile, introduction. The first empty one,
                // after trimming, shows its toast and no request is sent, so input of only spaces
                // counts as empty.
                if (etName.getText().toString().trim().equals("")) {
                    ShowToast(mContext, "请输入姓名");
                } else if (etMobile.getText().toString().trim().equals("")) {
                    ShowToast(mContext, "请输入电话");
                } else if (etJieShao.getText().toString().trim().equals("")) {
                    ShowToast(mContext, "请介绍一下你自己");
                } else {
                    // Each field is trimmed again here, so the sent values match the ones that
                    // passed the checks.
                    Apply(etName.getText().toString().trim(), etMobile.getText().toString().trim(), etJieShao.getText().toString().trim());
                }
            }
        });
        // The window is centred, fills the width, wraps its height and gets a transparent
        // background, so only the inflated layout is visible.
        window.setGravity(Gravity.CENTER);
        window.setContentView(dialogView);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // tv_apply exists in the activity layout and again inside the dialog layout. This handler
        // sees only the activity's one, which opens the dialog, while the dialog's button has its
        // own listener.
        switch (v.getId()) {
            case R.id.left_back:
                finish();
                break;
            case R.id.tv_apply:
                showApplyDialog(mContext);
                break;
            case R.id.iv_right:
                // Tapping the right header icon toggles the collected state through the server.
                Collection();
                break;
        }
    }

    @Override
    public int getResId() {
        return R.layout.activity_job;
    }

}
