/*
 * Shows a launch screen that first asks the user to accept a user agreement and a privacy
 * agreement, then fades in a numbered series of images before opening the game activity. onCreate
 * reads an acceptance flag from shared preferences and two agreement URLs from the SDK params. The
 * agreement text, with two clickable links, is shown only when the flag is false and both URLs are
 * non-empty; otherwise the image series starts at once. Agreeing stores the flag and starts the
 * series, and declining ends the process. Each finished fade loads the next index, and the first
 * index with no drawable launches the game.
 */
package com.melmetor.elvatix;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmetor.elvatix.bean.PublicBean;
import com.melmetor.elvatix.ui.activity.BaseActivity;
import com.melmetor.elvatix.ui.activity.WebActivity;
import com.melmetor.elvatix.ui.view.SplashLoading;
import com.melmetor.elvatix.ui.widget.SpanUtils;
import com.melmetor.elvatix.utils.Logs;
import com.melmetor.elvatix.utils.MergeSPUtils;
import com.melmetor.elvatix.utils.ResourcesUtils;

public class SplashActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set at the start of onCreate and used as the context for drawable lookup and for opening the
     * web page from a link click.
     */
    private SplashActivity mActivity;
    private View agreementLayout;
    private TextView tvAgreementContent, tvAgreementNo;
    private Button btAgreementAgree;
    private ImageView mImage;
    private SplashLoading myLoading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mActivity = this;
        super.onCreate(savedInstanceState);
        // Layout and view IDs are found by name at runtime instead of through generated R
        // constants, and getIdentifier returns 0 when a name does not exist.
        setContentView(getResources().getIdentifier("jjyx_splash", "layout", getPackageName()));
        agreementLayout = findViewById(getResources().getIdentifier("jjyx_splash_agreement_layout", "id", getPackageName()));
        tvAgreementContent = findViewById(getResources().getIdentifier("jjyx_splash_agreement_content", "id", getPackageName()));
        btAgreementAgree = findViewById(getResources().getIdentifier("jjyx_splash_agreement_agree", "id", getPackageName()));
        tvAgreementNo = findViewById(getResources().getIdentifier("jjyx_splash_agreement_no", "id", getPackageName()));
        mImage = findViewById(getResources().getIdentifier("jjyx_splash_img", "id", getPackageName()));
        myLoading = findViewById(getResources().getIdentifier("my_loading", "id", getPackageName()));
        //是否已阅读协议
        boolean isReadAgreement = MergeSPUtils.getInstance("Merge_SP").getBoolean("isReadAgreement", false);
        // If either URL is empty, the agreement is skipped even when it was never accepted, so the
        // stored flag stays false.
        String agreementUser = JJYXSDK.getInstance().getSDKParams().getString("JJYX_USER_AGREEMENT");
        String agreementPrivacy = JJYXSDK.getInstance().getSDKParams().getString("JJYX_PRIVACY_AGREEMENT");
        // For example, with the flag false, a user URL and an empty privacy URL, this check fails
        // and the else branch starts the images.
        if (!isReadAgreement && !TextUtils.isEmpty(agreementUser) && !TextUtils.isEmpty(agreementPrivacy)) {
            btAgreementAgree.setOnClickListener(this);
            tvAgreementNo.setOnClickListener(this);
            SpannableStringBuilder spannableStringBuilder = SpanUtils.with(this, tvAgreementContent).
                    append("感谢您选择我们的产品及服务。我们非常重视您的个人信息与隐私保护。为了更好地保障您的个人权益，在使用我们的产品及服务前，请您务必打开链接并谨慎阅读 ").
                    append("【用户协议】").setClickSpan(Color.parseColor("#3485FB"), true, new MyOnClickListener("用户协议", agreementUser)).setBoldItalic().
                    append("、").
                    append("【隐私协议】").setClickSpan(Color.parseColor("#3485FB"), true, new MyOnClickListener("隐私协议", agreementPrivacy)).setBoldItalic().
                    append(" 的全部内容，同意并接受全部条款后方可使用我们提供的产品及/或服务，目前，除了向第三方调研机构收集游戏调研信息，以帮助我们改进游戏产品以及提供个性化服务之外，我们不会主动从第三方获取您的个人信息。如未来为业务发展需要从第三方间接获取您的个人信息，我们会在获取前向您明示您个人信息的来源、类型及使用范围，如开展业务需进行的个人信息处理活动超出您原本向本平台外的第三方提供个人信息时的授权同意范围，我们将在处理您的该等个人信息前，征得您的明示同意；此外，我们也将会严格遵守相关法律法规的规定，并要求该第三方保障其提供的信息的合法性。").
                    append("\r\n\r\n").
                    append("为了提供完整的游戏体验，我们会向您申请必要的权限和信息，您可选择同意或拒绝权限申请，如果拒绝可能会导致部分游戏体验异常。权限和信息包括：").setBold().
                    append("\r\n\r\n").
                    append("设备权限").append(" (读取唯一设备标识符、保障账号使用安全)").
                    append("\r\n").
                    append("存储空间").append(" (实现应用程序对游戏资源及相关文件的缓存和读取)").
                    append("\r\n").
                    append("语音权限").append(" (玩家互动、提供发送语音消息服务)").
                    append("\r\n\r\n").
                    append("第三方应用/SDK名称：COCOS2D、gbsdk.common.host、Bugly、极光认证、极光推送、支付宝支付、微信支付、乐逗广告、信通院OAID、OPPO推送SDK、华为推送SDK、小米推送SDK、VIVO推送SDK、QQSDK、Sigmob广告、华为广告、OPPO广告、VIVO广告、小米广告、魅族推送SDK、腾讯游戏安全ACE加固SDK、米盟广告、微博SDK、广点通广告、今日头条广告等").setBold().
                    append("\r\n\r\n").
                    append("个人信息种类：设备信息：IMEI、IDFA、Android ID、IMSI、DEVICEID、MAC、OAID，MEID、SIM卡序列号、设备类型、型号、操作系统，应用信息（应用崩溃信息、通知开关状态、软件列表）；地理位置信息；网络信息：IP地址，WiFi信息，BSSID(WIFI的DEVICEID、MAC地址)，基站信息；地理位置和网络信息用于创建智能标签，实现区域、分群推送功能").setBold().
                    create();
            tvAgreementContent.setText(spannableStringBuilder);
        } else {
            // The series always begins at index 0, which resolves to the drawable jjyx_splash_0.
            appendAnimation(0);
        }

    }


    /**
     * Moves through the images recursively, because each animation's end callback calls this
     * method with the next index. With jjyx_splash_0 and jjyx_splash_1 present and jjyx_splash_2
     * missing, there are two 2000 ms fades, and then index 2 starts the game.
     */
    private void appendAnimation(final int index) {
        // Hides the agreement panel, because this method is also reached from the agree button.
        agreementLayout.setVisibility(View.GONE);
        mImage.setVisibility(View.VISIBLE);
        int splashResourceID = ResourcesUtils.drawable(mActivity, String.format("jjyx_splash_%s", index));
        Logs.i("splashResourceID", splashResourceID);
        // A zero ID ends the series, so the game starts at once when even index 0 has no image.
        if (splashResourceID == 0) {
            startGameActivity();
            return;
        }
        mImage.setImageResource(splashResourceID);
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setRepeatMode(Animation.REVERSE);
        // A repeat count of 0 means each image fades in only once before the end callback runs.
        animation.setRepeatCount(0);
        animation.setDuration(2000);
        mImage.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                appendAnimation(index + 1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.startNow();
    }

    /**
     * Loads the game activity class by name, so there is no compile-time link to it. An exception
     * is only printed, and the launch screen then stays open.
     */
    private synchronized void startGameActivity() {
        Class gameClass;
        try {
            Logs.i("startGameActivity");
            // Forwards the caller's jjsoType extra to the game, or 3 when the launching intent
            // does not carry it.
            int jjsoType = getIntent().getIntExtra("jjsoType", 3);
            Logs.i("jjsoType", jjsoType);
            gameClass = Class.forName("com.unity3d.player.MainActivity");
            Intent intent = new Intent(this, gameClass);
            intent.putExtra("jjsoType", jjsoType);
            Log.i("startGameActivity", gameClass.getName());
            startActivity(intent);
            // Finishing removes the launch screen, so Back from the game does not come back to it.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == btAgreementAgree.getId()) {
            //同意协议
            MergeSPUtils.getInstance("Merge_SP").put("isReadAgreement", true);
            appendAnimation(0);
        } else if (id == tvAgreementNo.getId()) {
            // Declining ends the process with status 1 instead of only closing this activity.
            System.exit(1);
        }
    }



    /**
     * Used as the click action of an agreement link: it puts the link title and URL into a
     * PublicBean with item type 1 and opens WebActivity with it.
     */
    public class MyOnClickListener implements View.OnClickListener {
        private final String mTitle;
        private final String mUrl;

        public MyOnClickListener(String title, String url) {
            this.mTitle = title;
            this.mUrl = url;
        }

        @Override
        public void onClick(View v) {
            PublicBean<String> publicBean = new PublicBean<>();
            publicBean.setItemType(1);
            publicBean.setPar(new String[]{mTitle, mUrl});
            WebActivity.start(mActivity, publicBean);
        }
    }
}
