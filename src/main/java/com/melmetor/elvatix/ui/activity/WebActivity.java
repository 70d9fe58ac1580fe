/*
 * Opens a screen with a title bar and an embedded web view, driven by a serializable bean passed
 * in the launch Intent. start packs the bean under the key "PublicBean", and onCreate reads it
 * back from the extras. The first par element becomes the title and the second is loaded as the
 * URL. Tapping the back view finishes the activity.
 */
package com.melmetor.elvatix.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melmetor.elvatix.bean.PublicBean;
import com.melmetor.elvatix.ui.widget.MergeWebView;
import com.melmetor.elvatix.utils.ResourcesUtils;

/**
 * webview 跳转页面
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvTitle;

    private View viewBack;
    private MergeWebView mergeWebView;

    public static void start(Activity activity, PublicBean<String> publicBean) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(activity, WebActivity.class);
        bundle.putSerializable("PublicBean", publicBean);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == viewBack.getId())
            finish();
    }


    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate needs par to hold at least two entries: index 0 is the title and index 1 is the
        // URL.
        PublicBean<String[]> bean = (PublicBean<String[]>) getIntent().getExtras().getSerializable("PublicBean");

        // The layout id is resolved by name through getIdentifier against this app's own package.
        setContentView(
                getResources().getIdentifier("jjyx_web_activity_layout", "layout", getPackageName()));

        viewBack = findViewById(ResourcesUtils.id(this, "jjyx_web_activity_layout_rl_back_jjyx"));
        tvTitle = findViewById(ResourcesUtils.id(this, "jjyx_web_activity_layout_tv_title_trl"));
        mergeWebView = findViewById(ResourcesUtils.id(this, "jjyx_web_activity_layout_webview"));
        viewBack.setOnClickListener(this);
        tvTitle.setText(bean.getPar()[0]);
        mergeWebView.loadUrl(bean.getPar()[1]);

    }

}
