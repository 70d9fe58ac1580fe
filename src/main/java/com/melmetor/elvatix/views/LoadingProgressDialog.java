/*
 * Shows a loading dialog whose frame animation starts as soon as it is built; its message text can
 * be changed afterwards, and the request tag is only stored.
 */
package com.melmetor.elvatix.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmetor.elvatix.utils.ResourcesUtils;

public class LoadingProgressDialog extends Dialog {


    private TextView messageTv;
    private Object tag;

    private DialogInterface.OnDismissListener listener;

    public LoadingProgressDialog(Context context) {
        // Style, layout and view ids are looked up by name at runtime through ResourcesUtils.
        super(context, ResourcesUtils.style(context,"merge_style_LoadingprogressDialog"));
        // Must come before setContentView, because window features cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourcesUtils.layout(context,"merge_loadingprogressdialog"));
        // Touches outside the dialog do not close it; the back key still follows the dialog's
        // cancelable setting.
        setCanceledOnTouchOutside(false);
        messageTv = findViewById(ResourcesUtils.id(context,"tv_loadingImageView_message_trl"));
        ImageView imageView = findViewById(ResourcesUtils.id(context,"image_loadingImageView_trl"));
        // The image's background must be an AnimationDrawable, or this cast throws.
        AnimationDrawable animationDrawable =  (AnimationDrawable) imageView.getBackground();
        animationDrawable.start();
    }

    public void setMessage(String msg) {
        // A null message leaves the current text in place.
        if (msg != null) {
            messageTv.setText(msg);
        }
    }

    public void setRequestTag(Object tag) {
        this.tag = tag;
    }
}
