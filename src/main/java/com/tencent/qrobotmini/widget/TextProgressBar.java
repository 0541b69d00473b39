/*
 * Horizontal progress bar that stores a label made of the caller's text plus the percentage, and
 * paints it centered after the bar itself.
 */
package com.tencent.qrobotmini.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 带文字的水平进度条：文字居中画在进度条上，如 “下载中 35%”。
 */
public class TextProgressBar extends ProgressBar {

    private String mText = "";
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextProgressBar(Context context, AttributeSet attrs) {
        // The default style attribute makes the bar horizontal even when the XML gives no style.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        mPaint.setColor(Color.BLACK);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // 14 scaled pixels, so the text follows the user's font size setting.
        mPaint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 14);
    }

    public synchronized void setProgress(String text, int progress) {
        // Always appends the number and %, whatever the bar's max is. For example, ("Downloading",
        // 35) shows "Downloading 35%".
        mText = text + " " + progress + "%";
        setProgress(progress);
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // ascent is negative, so subtracting half of descent plus ascent centers the glyphs
        // vertically. For example, height 40, ascent -13 and descent 3 give y = 20 + 5 = 25.
        float y = getHeight() / 2f - (mPaint.descent() + mPaint.ascent()) / 2f;
        canvas.drawText(mText, getWidth() / 2f, y, mPaint);
    }
}
