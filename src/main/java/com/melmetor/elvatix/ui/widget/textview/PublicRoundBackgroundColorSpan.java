/*
 * Draws a short label as a filled rounded box inline in text, with the label centered inside it,
 * replacing the characters the span covers. The constructor sets sizes in dp and sp and measures
 * the box width once. getSize reserves that width plus a right margin, and draw centers the box on
 * the current line.
 */
package com.melmetor.elvatix.ui.widget.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;

public class PublicRoundBackgroundColorSpan extends ReplacementSpan {

    private Context mContext;
    private Paint mBgPaint;
    private Paint mTextPaint;
    private float mBgWidth;//自适配宽度
    private float mBgHeight;// 背景高度
    private int mTextColor;//文字颜色
    private int mBgColorResId;
    private float mTextSize;//文字大小
    private float mRadius;// 矩形圆角度
    private float mRightMargin;// 右侧边距
    private String mText;// 文字内容

    /**
     * Empty or null text returns before any field is set, so the span measures zero wide and draw
     * skips it.
     */
    public PublicRoundBackgroundColorSpan(Context context, int bgColorResId, String text, int textColor) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        initDefaultValue(context, bgColorResId, text, textColor);
        mBgWidth = calculateBgWidth(text);
        initPaint();
    }

    /**
     * One character gets a square box as wide as it is tall; longer labels get their measured ink
     * width plus 4dp on each side. At density 2, bounds 40px wide give 8 + 40 + 8 = 56px.
     */
    private float calculateBgWidth(String text) {
        float width = mBgHeight;
        if (text.length() > 1) {
            Rect rect = new Rect();
            Paint paint = new Paint();
            paint.setTextSize(mTextSize);
            paint.getTextBounds(text, 0, text.length(), rect);
            float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                    mContext.getResources().getDisplayMetrics());
            width = padding + rect.width() + padding;
        }

        return width;
    }

    /**
     * Must run before calculateBgWidth, which reads mContext, mBgHeight and mTextSize set here;
     * only the application context is kept.
     */
    private void initDefaultValue(Context context, int bgColorResId, String text, int textColor) {
        mContext = context.getApplicationContext();
        mBgColorResId = bgColorResId;
        mText = text;
        mBgHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, mContext.getResources().getDisplayMetrics());
        mRightMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, mContext.getResources().getDisplayMetrics());
        mRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, mContext.getResources().getDisplayMetrics());
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, mContext.getResources().getDisplayMetrics());
        mTextColor = textColor;
    }


    private void initPaint() {
        mBgPaint = new Paint();
        mBgPaint.setColor(mContext.getResources().getColor(mBgColorResId));
        mBgPaint.setStyle(Paint.Style.FILL);
        mBgPaint.setAntiAlias(true);

        mTextPaint = new TextPaint();
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
            int bottom, Paint paint) {
        // Empty text left the span unset in the constructor: it takes no room and draws nothing.
        if (TextUtils.isEmpty(mText)) {
            return;
        }
        Paint bgPaint = new Paint();
        bgPaint.setColor(mContext.getResources().getColor(mBgColorResId));
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setAntiAlias(true);
        // 获取FontMetrics对象用来计算baseline
        Paint.FontMetrics fm = paint.getFontMetrics();
        // 背景相对当前行文字垂直居中
        float bgTop = y + (fm.descent - fm.ascent - mBgHeight) / 2 + fm.ascent;
        // bgTop centers the box on the line's ascent-to-descent span: with baseline y = 100,
        // ascent -30, descent 8 and a 34px box, bgTop = 100 + 2 - 30 = 72, so the box spans 72 to
        // 106 inside 70 to 108.
        RectF rectF = new RectF(x, bgTop, x + mBgWidth, bgTop + mBgHeight);
        canvas.drawRoundRect(rectF, mRadius, mRadius, bgPaint);//圆角矩形

        TextPaint textPaint = new TextPaint();
        textPaint.setColor(mTextColor);
        textPaint.setTextSize(mTextSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Centers the label's top-to-bottom font box inside the background, then turns that top
        // edge into a baseline by subtracting the negative textFM.top.
        Paint.FontMetrics textFM = textPaint.getFontMetrics();
        float textHeight = textFM.bottom - textFM.top;
        float baseline = bgTop + (mBgHeight - textHeight) / 2 - textFM.top;
        canvas.drawText(mText, x + mBgWidth / 2, baseline, textPaint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
            Paint.FontMetricsInt fm) {
        // Truncated to whole pixels; fm is untouched, so line height is unchanged.
        return (int) (mBgWidth + mRightMargin);
    }

    /**
     * 设置shape圆形弧度
     */
    public PublicRoundBackgroundColorSpan setRadius(float radius) {
        // Pixels, unlike the dp default.
        this.mRadius = radius;
        return this;
    }

    /**
     * 设置右侧边距
     *
     */
    public PublicRoundBackgroundColorSpan setRightMarginDpValue(int rightMarginDpValue) {
        // Needs a span built from non-empty text, since it reads the stored context; only getSize
        // uses it.
        this.mRightMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightMarginDpValue, mContext.getResources().getDisplayMetrics());
        return this;
    }


    public PublicRoundBackgroundColorSpan setTextSize(float textSize) {
        // Pixels; used when drawing, while mBgWidth keeps the constructor's measurement.
        this.mTextSize = textSize;
        return this;
    }
}
