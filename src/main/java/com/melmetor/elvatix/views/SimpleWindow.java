/*
 * A non-cancelable dialog whose single vertical layout is cleared and refilled for every page.
 * showType maps a Type to a title, optional body text and button pairs through page, and showPay
 * builds a pay prompt the same way. Neither calls show(), so the caller shows the dialog after
 * choosing a page. A tap dismisses the dialog first and then hands that button's Action to the
 * listener. setLoginHint and setLoginUpuser must be called before showType(LOGIN1), since that
 * page reads them.
 */
package com.melmetor.elvatix.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melmetor.elvatix.utils.Util;

/**
 * 演示用的模拟渠道窗口（代码构建，无布局文件）。每页显示标题、文字和若干按钮，
 * 点击按钮关闭窗口并把对应的 Action 回调给监听者。同一实例反复使用，showType 会重建内容。
 */
public class SimpleWindow extends Dialog {

    public enum Type {LOGIN, LOGIN1, SWILOGIN, OUT_LOG, OUT_GAME, REALNAME, REDPACKET, PERSON, OPEN_SERVICE, submitExtraData, PAY}

    public enum Action {
        CREATE_USER, LOGIN_UP_USER, LOGIN_SUCCEED, LOGIN_FAIL, SWIT_SUCCEED, SWIT_FAIL, SWIT_USER, SDKLOGOUT,
        OUTLOG_SUCCEED, OUTLOG_FAIL, OUT_GAME_OK, OUT_GAME_CANCEL, OUT_GAME_FAIL, REALNAME_SUCCESS,
        REDPACK_SUCCESS, REDPACK_FAIL, submitExtraData_succeed, submitExtraData_fail,
        GO_PAY, PAY_SUCCEED, PAY_CANCEL, PAY_FAIL
    }

    public interface ActionLisener {
        void listener(Action action);
    }

    /**
     * Read when a button is clicked, not when it is built, so a listener set after showType still
     * receives the action.
     */
    private ActionLisener mLisener;
    /**
     * Both setters turn null into "", so join and the isEmpty checks never see a null from these
     * fields.
     */
    private String mLoginHint = "";
    private String mLoginUpuser = "";
    /**
     * Wrapped in a ScrollView so long text or many buttons scroll instead of being cut off. Every
     * page is rebuilt inside this one layout.
     */
    private final LinearLayout mRoot;

    public SimpleWindow(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 只能通过按钮关闭，保证每次打开都有结果回调
        setCancelable(false);
        mRoot = new LinearLayout(activity);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mRoot.setBackgroundColor(Color.WHITE);
        // Sizes go through dp(), so the dialog keeps the same physical width and padding on any
        // screen density.
        mRoot.setMinimumWidth(dp(280));
        mRoot.setPadding(dp(16), dp(16), dp(16), dp(16));
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(mRoot);
        setContentView(scrollView);
    }

    public void setActionLisener(ActionLisener lisener) {
        this.mLisener = lisener;
    }

    public void setLoginHint(String hint) {
        this.mLoginHint = hint == null ? "" : hint;
    }

    public void setLoginUpuser(String upuser) {
        this.mLoginUpuser = upuser == null ? "" : upuser;
    }

    public void showType(Type type) {
        showType(type, "");
    }

    public void showType(Type type, String text) {
        switch (type) {
            case LOGIN:// text 为上次登录信息，空时没有“上次登录”
                // A null label drops the "last login" pair. With empty text the page therefore
                // shows only the auto-register and fail buttons.
                page("登录", text, "自动注册", Action.CREATE_USER,
                        TextUtils.isEmpty(text) ? null : "上次登录", Action.LOGIN_UP_USER, "登录失败", Action.LOGIN_FAIL);
                break;
            case LOGIN1:
                // The body joins the hint and last-user lines. The last-login button appears only
                // when mLoginUpuser is non-empty, independent of the hint.
                page("登录", join(mLoginHint, mLoginUpuser), "登录成功", Action.LOGIN_SUCCEED,
                        TextUtils.isEmpty(mLoginUpuser) ? null : "上次登录", Action.LOGIN_UP_USER, "登录失败", Action.LOGIN_FAIL);
                break;
            case SWILOGIN:
                page("切换账号", text, "切换成功", Action.SWIT_SUCCEED, "切换失败", Action.SWIT_FAIL);
                break;
            case PERSON:
                page("个人中心", text, "切换账号", Action.SWIT_USER, "注销登录", Action.SDKLOGOUT);
                break;
            case OUT_LOG:
                page("退出登录", text, "退出登录成功", Action.OUTLOG_SUCCEED, "退出登录失败", Action.OUTLOG_FAIL);
                break;
            case OUT_GAME:
                page("退出游戏", text, "确认退出", Action.OUT_GAME_OK, "取消退出", Action.OUT_GAME_CANCEL,
                        "退出失败", Action.OUT_GAME_FAIL);
                break;
            case REALNAME:
                page("实名认证", text, "实名认证成功", Action.REALNAME_SUCCESS);
                break;
            case REDPACKET:
                page("红包", text, "领取成功", Action.REDPACK_SUCCESS, "领取失败", Action.REDPACK_FAIL);
                break;
            case submitExtraData:
                page("上报角色数据", text, "上报成功", Action.submitExtraData_succeed,
                        "上报失败", Action.submitExtraData_fail);
                break;
            case PAY:
                page("支付", text, "支付成功", Action.PAY_SUCCEED, "取消支付", Action.PAY_CANCEL, "支付失败", Action.PAY_FAIL);
                break;
            case OPEN_SERVICE:// 只有关闭，不回调
                page("客服", text, "关闭", null);
                break;
        }
    }

    public void showPay(String hint, String order) {
        // The pay prompt shows the hint and the order joined on two lines, with a single button
        // that emits GO_PAY.
        page("支付", join(hint, order), "去支付", Action.GO_PAY);
    }

    /**
     * items 为成对的 (按钮文字, Action)；文字为 null 的一对不显示，Action 为 null 的按钮只关闭窗口。
     */
    private void page(String title, String text, Object... items) {
        // Clearing first is what lets one instance be reused across pages without old titles and
        // buttons piling up.
        mRoot.removeAllViews();
        TextView titleView = addText(title);
        titleView.setTextSize(18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        if (!TextUtils.isEmpty(text)) {
            addText(text);
        }
        // Steps through the items two at a time. The i + 1 bound drops a trailing label that has
        // no Action, so 3 items give at most one button.
        for (int i = 0; i + 1 < items.length; i += 2) {
            if (items[i] == null) {
                continue;
            }
            // Items must alternate String and Action exactly. A wrong type fails with a
            // ClassCastException while the page is built, not when the button is clicked.
            final Action action = (Action) items[i + 1];
            Button button = new Button(getContext());
            button.setText((String) items[i]);
            button.setAllCaps(false);
            button.setTextColor(Color.WHITE);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(dp(6));
            drawable.setColor(Color.parseColor("#1565C0"));
            button.setBackground(drawable);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing before the callback means a listener that reopens this same
                    // dialog on a new page is not closed again by this click.
                    dismiss();
                    if (action != null && mLisener != null) {
                        mLisener.listener(action);
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = dp(10);
            mRoot.addView(button, params);
        }
    }

    private TextView addText(String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setPadding(0, dp(4), 0, dp(4));
        mRoot.addView(textView);
        return textView;
    }

    /**
     * Joins with a newline only when both parts are non-empty. For example, ("a", "b") gives
     * "a\nb", ("", "b") gives "b", ("a", null) gives "a", and (null, null) gives "".
     */
    private static String join(String a, String b) {
        if (TextUtils.isEmpty(a)) {
            return b == null ? "" : b;
        }
        return TextUtils.isEmpty(b) ? a : a + "\n" + b;
    }

    private int dp(float value) {
        return Util.dp2px(getContext(), value);
    }
}
