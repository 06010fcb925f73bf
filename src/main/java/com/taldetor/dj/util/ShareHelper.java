/*
 * Shows a bottom dialog with four share buttons and sends a link or an image through the Umeng
 * share SDK. ShareFriends stores the context, link and title in the single shared instance and
 * inflates the layout. It pushes each button off-screen on its first pre-draw, shows the dialog
 * and, 200 ms later, bounces the buttons back into place. A tap builds the share payload from
 * those stored fields, starts the share with a listener that shows a result toast, and dismisses
 * the dialog. A Handler can also dismiss the dialog once the fade-out animation posts its flag,
 * and saveAsJPEG writes a bitmap to a file.
 */
package com.taldetor.dj.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.taldetor.dj.R;
import com.taldetor.dj.activity.WebActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 分享弹窗：微信、朋友圈、QQ空间、新浪微博
 */
public class ShareHelper implements View.OnClickListener {

    /**
     * Message codes for the handler. moveOutAnim posts one of them as message.what when its
     * animation ends.
     */
    private static final int DISMISS = 0;
    private Context context;
    private int screenWidth = 0;
    private int screenHeight = 0;
    private static final int QRCODE = 1;
    /**
     * Animation durations in milliseconds: the bouncing slide-in, and the scale-and-fade out.
     */
    private static final int ANIM_IN_TIME = 800;
    private static final int ANIM_OUT_TIME = 500;
    private String imageUrl;
    private String detailUrl;
    private String filePath;
    private String description;
    private String marketPrice;
    private String price;
    private String title;
    private String url;
    /**
     * Replaced on every ShareFriends call, so onClick and the handler always act on the dialog
     * created last.
     */
    private Dialog goodsShareDialog;
    private View ly_sq;
    private TextView share_wenxin_tv,share_more_tv,share_qq_tv,share_pyq_tv;
    private View share_close_iv;

    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Both codes close the dialog, so the value passed to moveOutAnim does not change the
            // outcome.
            switch (message.what) {
                case DISMISS:
                    goodsShareDialog.dismiss();
                    break;
                case QRCODE:
                    goodsShareDialog.dismiss();
                    break;
            }
            // Returning false lets the Handler go on to its own handleMessage, which does nothing
            // for a plain Handler.
            return false;
        }
    };
    /**
     * Built without a Looper argument, so it binds to the Looper of the thread that creates the
     * instance in getInstance. That thread must have a Looper, as the main thread does, or the
     * constructor throws.
     */
    private Handler handler = new Handler(callback);
    /**
     * App logo decoded from resources on each ShareFriends call. It is the thumbnail of the three
     * link shares and the whole image of the SINA share.
     */
    private Bitmap bitmap;


    private ShareHelper() {
    }

    //懒汉式单例
    private static ShareHelper instance = null;

    /**
     * Created once, and again after release. Every ShareFriends call overwrites the stored
     * context, strings and views, so only the latest dialog's state is kept.
     */
    public static ShareHelper getInstance() {
        if (instance == null) {
            synchronized (ShareHelper.class) {
                if (instance == null)
                    instance = new ShareHelper();
            }

        }
        return instance;
    }

    /**
     * Drops the singleton, and with it the activity, dialog, views and bitmap of the last
     * ShareFriends call; the sharing activity calls it when it is destroyed.
     */
    public static void release() {
        instance = null;
    }

    /**
     * The context must be a WebActivity, because onClick casts it to one; any other context fails
     * with ClassCastException on the first tap. url is the shared link, and title becomes the
     * link's description rather than its heading.
     */
    public void ShareFriends(Context context, String url,String title) {

        this.context = context;
        this.url = url;
        this.title = title;

        screenWidth = ScreenUtils.getScreenWidth(context);
        screenHeight = ScreenUtils.getScreenHeight(context);

        bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.share_logo);

        goodsShareDialog = new Dialog(context, R.style.MyDialgoStyle);
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_share, null, false);

        share_wenxin_tv = (TextView) contentView.findViewById(R.id.share_weixin_iv);
        share_wenxin_tv.setOnClickListener(this);
        share_pyq_tv = (TextView) contentView.findViewById(R.id.share_pyq_iv);
        share_pyq_tv.setOnClickListener(this);
        share_qq_tv = (TextView) contentView.findViewById(R.id.share_qq_iv);
        share_qq_tv.setOnClickListener(this);
        share_more_tv = (TextView) contentView.findViewById(R.id.share_more);
        share_more_tv.setOnClickListener(this);


        Window dialogWindow = goodsShareDialog.getWindow();
        dialogWindow.setContentView(contentView);
        //设置dialog大小
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Anchors the dialog to the bottom edge at full screen width, only as tall as its content.
        dialogWindow.setGravity(Gravity.BOTTOM);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        //预先初始化Dialog的View
        preDrawDialogUI();

        // The offset listeners were registered before show, so they fire on the first frame and
        // the buttons never appear at rest. The 200 ms delay lets that frame pass before
        // moveInAnim animates them back to zero, and posting through a view runs it on the UI
        // thread.
        goodsShareDialog.show();
        share_wenxin_tv.postDelayed(new Runnable() {
            @Override
            public void run() {
                moveInAnim();
            }
        }, 200);

    }

    /**
     * Registers a one-shot pre-draw listener for each button, because a width is known only after
     * layout. Each listener removes itself, then shifts its button sideways by twice its own
     * width: left for three buttons, right for share_more. A button 120 px wide starts at
     * translationX -240.
     */
    private void preDrawDialogUI() {
        share_wenxin_tv.getViewTreeObserver().
                addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        share_wenxin_tv.getViewTreeObserver().removeOnPreDrawListener(this);
                        share_wenxin_tv.setTranslationX(-share_wenxin_tv.getWidth() * 2);
                        // Returning false cancels this drawing pass, so the button is not drawn at
                        // its final spot before the shift; the next pass draws it offset.
                        return false;
                    }
                });
        share_qq_tv.getViewTreeObserver().
                addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        share_qq_tv.getViewTreeObserver().removeOnPreDrawListener(this);
                        share_qq_tv.setTranslationX(-share_qq_tv.getWidth() * 2);
                        return false;
                    }
                });
        share_more_tv.getViewTreeObserver().
                addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        share_more_tv.getViewTreeObserver().removeOnPreDrawListener(this);
                        share_more_tv.setTranslationX(share_more_tv.getWidth() * 2);
                        return false;
                    }
                });
        share_pyq_tv.getViewTreeObserver().
                addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        share_pyq_tv.getViewTreeObserver().removeOnPreDrawListener(this);
                        share_pyq_tv.setTranslationX(-share_pyq_tv.getWidth() * 2);
                        return false;
                    }
                });
    }


    /**
     * Animates each button's translationX from its pre-draw offset back to 0 over 800 ms, with a
     * bounce at the end, all in parallel. It depends on preDrawDialogUI having run first; without
     * the offset the buttons would not move.
     */
    private void moveInAnim() {
        ObjectAnimator share_weixin_iv_ani = ObjectAnimator.ofFloat(share_wenxin_tv, "TranslationX", 0);
        ObjectAnimator share_qq_iv_ani = ObjectAnimator.ofFloat(share_qq_tv, "TranslationX", 0);
        ObjectAnimator share_more_iv_ani = ObjectAnimator.ofFloat(share_more_tv, "TranslationX", 0);
        ObjectAnimator share_pyq_iv_ani = ObjectAnimator.ofFloat(share_pyq_tv, "TranslationX", 0);
        ObjectAnimator share_close_iv_ani = ObjectAnimator.ofFloat(share_close_iv, "Alpha", 1);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(ANIM_IN_TIME).setInterpolator(new BounceInterpolator());// 所有动画同时播放
        animatorSet.playTogether(share_weixin_iv_ani, share_qq_iv_ani, share_more_iv_ani, share_pyq_iv_ani, share_close_iv_ani);
        animatorSet.start();
    }

    /**分享结果回调*/
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Toasts use the context field, which is the activity passed to the latest
            // ShareFriends call.
            Toast.makeText(context, "分享成功", Toast.LENGTH_LONG).show();
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The error message is appended to the failure text and is also logged under the tag
            // 88888.
            Toast.makeText(context, "分享失败" + t.getMessage(), Toast.LENGTH_LONG).show();
            Log.e("88888", "onError: " + t.getMessage());
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(context, "分享取消", Toast.LENGTH_LONG).show();
        }
    };


    /**
     * Each button id picks a platform: WEIXIN, WEIXIN_CIRCLE, QZONE, or SINA for share_more. The
     * first three share a web link to url with the fixed title, the logo thumbnail and the stored
     * title as description. The dialog is dismissed right after share() starts, so the result
     * toast shows after it has closed. Any other id does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share_weixin_iv:
                UMWeb web = new UMWeb(url);
                web.setTitle("先锋港湾");//标题

                web.setThumb(new UMImage(context, bitmap));  //缩略图
                web.setDescription(title);//描述

                new ShareAction((WebActivity) context).setPlatform(SHARE_MEDIA.WEIXIN).withText("先锋港湾")
                        .withMedia(web)
                        .setCallback(shareListener)
                        .share();
                goodsShareDialog.dismiss();
                break;
            case R.id.share_pyq_iv:
                UMWeb web1 = new UMWeb(url);
                web1.setTitle("先锋港湾");//标题
                web1.setThumb(new UMImage(context, bitmap));  //缩略图
                web1.setDescription(title);//描述

                new ShareAction((WebActivity) context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withText("先锋港湾")
                        .withMedia(web1)
                        .setCallback(shareListener)
                        .share();

                goodsShareDialog.dismiss();
                break;
            case R.id.share_qq_iv:
                UMWeb web2 = new UMWeb(url);
                web2.setTitle("先锋港湾");//标题
                web2.setThumb(new UMImage(context, bitmap));  //缩略图
                web2.setDescription(title);//描述

                new ShareAction((WebActivity) context).setPlatform(SHARE_MEDIA.QZONE)
                        .withText("先锋港湾")
                        .withMedia(web2)
                        .setCallback(shareListener)
                        .share();

                goodsShareDialog.dismiss();
                break;
            // share_more sends no link: its only media is the logo image plus the fixed text.
            case R.id.share_more:

                new ShareAction((WebActivity) context).setPlatform(SHARE_MEDIA.SINA).withText("先锋港湾")
                        .withMedia(new UMImage(context, bitmap))
                        .setCallback(shareListener)
                        .share();
                goodsShareDialog.dismiss();
                break;
        }
    }

    /**
     * Shrinks every button and the close view from 1.2x to 0.1x scale and fades them to
     * transparent over 500 ms at constant speed. flag goes to the handler only when the whole set
     * ends, so the dialog closes after the animation instead of cutting it off. Pass DISMISS or
     * QRCODE.
     */
    private void moveOutAnim(int flag) {
        ObjectAnimator share_weixin_iv_ani1 = ObjectAnimator.ofFloat(share_wenxin_tv, "ScaleX", 1.2f, 0.1f);
        ObjectAnimator share_weixin_iv_ani2 = ObjectAnimator.ofFloat(share_wenxin_tv, "ScaleY", 1.2f, 0.1f);
        ObjectAnimator share_weixin_iv_ani3 = ObjectAnimator.ofFloat(share_wenxin_tv, "Alpha", 0);
        ObjectAnimator share_qq_iv_ani1 = ObjectAnimator.ofFloat(share_qq_tv, "ScaleX", 1.2f, 0.1f);
        ObjectAnimator share_qq_iv_ani2 = ObjectAnimator.ofFloat(share_qq_tv, "ScaleY", 1.2f, 0.1f);
        ObjectAnimator share_qq_iv_ani3 = ObjectAnimator.ofFloat(share_qq_tv, "Alpha", 0);
        ObjectAnimator share_more_iv_ani1 = ObjectAnimator.ofFloat(share_more_tv, "ScaleX", 1.2f, 0.1f);
        ObjectAnimator share_more_iv_ani2 = ObjectAnimator.ofFloat(share_more_tv, "ScaleY", 1.2f, 0.1f);
        ObjectAnimator share_more_iv_ani3 = ObjectAnimator.ofFloat(share_more_tv, "Alpha", 0);
        ObjectAnimator share_pyq_iv_ani1 = ObjectAnimator.ofFloat(share_pyq_tv, "ScaleX", 1.2f, 0.1f);
        ObjectAnimator share_pyq_iv_ani2 = ObjectAnimator.ofFloat(share_pyq_tv, "ScaleY", 1.2f, 0.1f);
        ObjectAnimator share_pyq_iv_ani3 = ObjectAnimator.ofFloat(share_pyq_tv, "Alpha", 0);
        ObjectAnimator share_close_iv_ani1 = ObjectAnimator.ofFloat(share_close_iv, "ScaleX", 1.2f, 0.1f);
        ObjectAnimator share_close_iv_ani2 = ObjectAnimator.ofFloat(share_close_iv, "ScaleY", 1.2f, 0.1f);
        ObjectAnimator share_close_iv_ani3 = ObjectAnimator.ofFloat(share_close_iv, "Alpha", 0);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(ANIM_OUT_TIME).setInterpolator(new LinearInterpolator());// 所有动画同时播放
        animatorSet.playTogether(share_weixin_iv_ani1, share_weixin_iv_ani2, share_weixin_iv_ani3,
                share_qq_iv_ani1, share_qq_iv_ani2, share_qq_iv_ani3,
                share_more_iv_ani1, share_more_iv_ani2, share_more_iv_ani3,
                share_pyq_iv_ani1, share_pyq_iv_ani2, share_pyq_iv_ani3,
                share_close_iv_ani1, share_close_iv_ani2, share_close_iv_ani3);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // sendEmptyMessage carries only what, so flag must be one of the codes the
                // callback switches on; any other value leaves the dialog open.
                handler.sendEmptyMessage(flag);
            }
        });
        animatorSet.start();
    }

    /**
     * Snapshots ly_sq through its drawing cache and writes it as a JPEG to a fixed file under
     * external storage, overwriting the same path each time. An IOException is printed and not
     * rethrown, and the cache is switched off again either way.
     */
    private void saveImage() {
        ly_sq.setDrawingCacheEnabled(true);
        Bitmap bmp = ly_sq.getDrawingCache();
        filePath = Environment.getExternalStorageDirectory() + "/YJY/MyGoods/QRImage" + "/111.jpg";
        try {
            saveAsJPEG(bmp, filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        ly_sq.setDrawingCacheEnabled(false);
    }

    /**
     * Creates the parent folders when they are missing, then writes the bitmap at JPEG quality
     * 100, the highest, replacing any existing file. An IOException reaches the caller, and the
     * finally block closes the stream whether or not compress and flush succeed.
     */
    public static void saveAsJPEG(Bitmap bitmap, String pathname) throws IOException {
        FileOutputStream fos = null;
        try {
            File imagePath = new File(pathname);
            if (!imagePath.getParentFile().exists())
                imagePath.getParentFile().mkdirs();

            fos = new FileOutputStream(imagePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } finally {
            if (fos != null) {
                fos.close();
            }
        }
    }

}
