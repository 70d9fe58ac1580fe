/*
 * Builds styled text step by step. append records where each new piece starts, and each set method
 * spans from there to the current end, so it styles only the piece appended last. Calling a set
 * method before any append spans an empty range. The caller must still put create()'s result on
 * the TextView, because this class only sets the TextView's movement method.
 */
package com.melmetor.elvatix.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

/**
 * 拼接富文本，每个 set 方法作用于最后一次 append 的内容
 */
public class SpanUtils {
    private final TextView mTextView;
    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();
    /**
     * For example, append("Agree ") then append("Terms") leaves mStart at 6 and length 11, so the
     * next set method covers 6 to 11.
     */
    private int mStart;

    private SpanUtils(TextView textView) {
        mTextView = textView;
    }

    public static SpanUtils with(Context context, TextView textView) {
        return new SpanUtils(textView);
    }

    public SpanUtils append(CharSequence text) {
        mStart = mBuilder.length();
        mBuilder.append(text);
        return this;
    }

    /**
     * 可点击文字，并让 TextView 响应链接点击
     */
    public SpanUtils setClickSpan(final int color, final boolean underline, final View.OnClickListener listener) {
        setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // A null listener is accepted here and only throws when the text is clicked.
                listener.onClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(underline);
            }
        });
        // Without LinkMovementMethod, the TextView never delivers taps to the ClickableSpan.
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());
        return this;
    }

    public SpanUtils setBold() {
        setSpan(new StyleSpan(Typeface.BOLD));
        return this;
    }

    public SpanUtils setBoldItalic() {
        setSpan(new StyleSpan(Typeface.BOLD_ITALIC));
        return this;
    }

    public SpannableStringBuilder create() {
        // Returns the live builder, not a copy, so later appends still change it.
        return mBuilder;
    }

    private void setSpan(Object span) {
        // With SPAN_EXCLUSIVE_EXCLUSIVE, text appended afterwards is not absorbed into this span.
        // Two set calls in a row stack both styles on the same range.
        mBuilder.setSpan(span, mStart, mBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
