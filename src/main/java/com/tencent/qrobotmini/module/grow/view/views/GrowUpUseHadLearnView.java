/*
 * Draws a learned-content bar split into coloured segments, one for each content type with a
 * non-zero count. Each segment is labelled with its count and type name. When nothing qualifies,
 * it draws a grey bar with a no-content tip instead. setLearnedContent refreshes the screen-based
 * widths, has calcLines turn the list into LineEntity segments, hands them to the DrawView and
 * requests a redraw. Each segment gets a fixed minimum share plus a count-weighted part of the
 * leftover width. The DrawView reads the outer lineAllWidth, density, tip text and wrap layout;
 * its empty branch shrinks that wrap, and initParam restores it on the next update.
 */
package com.tencent.qrobotmini.module.grow.view.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qrobotmini.module.grow.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GrowUpUseHadLearnView extends LinearLayout implements IGrowUpHadLearnView {

    //-----------------Variable------------------------
    private TextView mTextView;
    private float mScreenDensity;
    private Integer screenWidth;
    private RelativeLayout mGrow_up_had_learned_wrap;
    private Integer lineAllWidth;
    private int mViewWidth;
    private DrawView mDrawView;

    // ---------------- Function -----------------------
    public GrowUpUseHadLearnView(Context context) {
        super(context);
        initViewPager();
    }

    public GrowUpUseHadLearnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViewPager();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public GrowUpUseHadLearnView(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        initViewPager();
    }

    /**
     * Density must be read before createDrawView, because initDrawLayout sizes the DrawView in dp
     * from mScreenDensity.
     */
    private void initViewPager() {
        LayoutInflater.from(getContext()).inflate(
            R.layout.view_grow_up_had_learn, this);
        mGrow_up_had_learned_wrap = (RelativeLayout) findViewById(R.id.grow_up_had_learned_line_wrap);
        mTextView = (TextView) findViewById(R.id.grow_up_had_learned_tip);
        DisplayMetrics dm = getDisplayMetrics();
        mScreenDensity = dm.density;
        mGrow_up_had_learned_wrap.addView(createDrawView());
        initParam();
    }


    /**
     * Gives the wrap a 40dp height and a 30dp top margin. The empty-state draw replaces this with
     * a 5dp height, so re-running this from setLearnedContent brings the full height back.
     */
    private void initParam() {
        RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        relLayoutParams.height = (int) (40 * mScreenDensity);
        int relMarginTop = (int) (30 * mScreenDensity);
        relLayoutParams.setMargins(0, relMarginTop, 0, 0);
        mGrow_up_had_learned_wrap.setLayoutParams(relLayoutParams);

        DisplayMetrics dm = getDisplayMetrics();
        screenWidth = dm.widthPixels;
        mViewWidth = (int) (screenWidth - 48 * mScreenDensity);
        // Bar length is the screen width less 48dp, and less 8 px for the two 4-pixel-radius end
        // caps. For example, 1080 px at density 3 gives 1080 - 144 - 8 = 928.
        lineAllWidth = (int) (screenWidth - 48 * mScreenDensity - 8);

    }

    private DisplayMetrics getDisplayMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(
            Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    public DrawView createDrawView() {
        mDrawView = new DrawView(getContext());
        initDrawLayout();
        return mDrawView;
    }

    /**
     * The DrawView spans the wrap's width, is 100dp tall and is pinned to the wrap's bottom.
     */
    private void initDrawLayout() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) (100 * mScreenDensity));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mDrawView.setLayoutParams(layoutParams);
    }

    @Override
    public void setLearnedContent(
        List<LearnedContent> learnedContents) {
        // Recomputes lineAllWidth before calcLines reads it.
        initParam();
        // Zero counts get no segment and no minimum share. calcLines skips them in place.
        List<LineEntity> lineEntities = calcLines(learnedContents);
        mDrawView.setLines(lineEntities);
        mDrawView.invalidate();
        // Re-applies the 100dp bottom-aligned layout to the draw view after the new segments are
        // set.
        initDrawLayout();
    }

    /**
     * Gives every content type a minimum share of the line and splits the
     * remaining width by learned count.
     */
    private List<LineEntity> calcLines(
        List<LearnedContent> learnedContents) {
        // Colors go by index in the unfiltered list, which follows content type, so zero counts are
        // skipped in place and a type keeps its color.
        final int[] LINE_COLORS = {
            getResources().getColor(R.color.grow_up_childsongs_color),  // 少儿歌曲
            getResources().getColor(R.color.grow_up_story_color),       // 故事
            getResources().getColor(R.color.grow_up_sinology_color)    // 国学
        };

        List<LineEntity> lines = new ArrayList<LineEntity>();
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(
            Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // Segments are built only when the list has no more entries than there are colours
        // (three). A longer list produces no segments and ends in the empty state.
        if (learnedContents.size() <= LINE_COLORS.length) {
            for (int i = 0; i < learnedContents.size(); i++) {
                if (learnedContents.get(i).learnedNum == 0) {
                    continue;
                }
                // The constructor gives each segment a starting viewLength of 12% of lineAllWidth,
                // whatever its count.
                LineEntity line = new LineEntity(learnedContents.get(i), lineAllWidth, lineAllWidth
                );
                line.position = i;
                line.paintColor = LINE_COLORS[i];
                line.lineType = learnedContents.get(i).learnedName;
                lines.add(line);
            }
        }
        // w1 sums the minimum shares and n1 sums the learned counts of the kept segments.
        int w1 = 0;
        int n1 = 0;
        for (LineEntity lineSum : lines) {
            w1 = w1 + lineSum.viewLength;
            n1 = n1 + lineSum.selfNum;
        }

        // With no counted segments, the result is an empty list, which DrawView draws as the
        // no-content state.
        if (n1 == 0) {
            lines = new CopyOnWriteArrayList<LineEntity>();
        } else {
            // The leftover width is split in proportion to each count and added to the minimum
            // share. With lineAllWidth 1000 and counts 5, 0, 15, two segments start at 120 each
            // and others = 760. They end at 120 + 190 = 310 and 120 + 570 = 690. Integer
            // truncation can leave the total a few pixels short of lineAllWidth.
            int others = lineAllWidth - w1;
            for (LineEntity lineSum : lines) {
                float temp1 = (float) lineSum.selfNum * 1f / n1;
                lineSum.viewLength = lineSum.viewLength + (int) (others * temp1);
            }
        }
        return lines;
    }

    /**
     * Non-static inner view, so while drawing it can read the density and lineAllWidth and update
     * the outer tip text and wrap.
     */
    private class DrawView extends View {
        private List<LineEntity> mLineEntities;

        public DrawView(Context context) {
            super(context);
        }

        public void setLines(List<LineEntity> lineEntities) {
            mLineEntities = lineEntities;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int currPoint = 0;
            // The list is null before the first setLearnedContent and empty when calcLines found
            // nothing. Both cases take the grey no-content branch.
            if ((mLineEntities != null) && (mLineEntities.size() != 0)) {
                LineEntity currEntity = null;
                for (int i = 0; i < mLineEntities.size(); i++) {
                    currEntity = mLineEntities.get(i);
                    // Only the first segment draws the rounded left cap, in its own colour. It
                    // then moves the start to x=4 so the line begins at the cap's centre.
                    if (i == 0) {
                        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        RectF oval = new RectF(0, 0, 8, 8);// 设置个新的长方形

                        paint.setStyle(Style.FILL);
                        paint.setAntiAlias(true);
                        paint.setColor(currEntity.paintColor); // 设置圆弧的颜色
                        canvas.drawArc(oval, 90, 180, false, paint); // 绘制圆弧
                        currPoint = currPoint + 4;
                    }

                    Paint paintLine = new Paint();
                    paintLine.setAntiAlias(true);
                    paintLine.setColor(currEntity.paintColor);
                    paintLine.setStrokeWidth(8f);
                    // Segments are laid end to end along y=4 with an 8-pixel stroke, each starting
                    // where the previous one ended.
                    canvas.drawLine(currPoint, 4, currPoint + currEntity.viewLength, 4, paintLine);
                    int upInerval = (int) (12 * mScreenDensity);
                    // Labels are drawn only for positive counts. The bold count has its baseline
                    // at 23dp and the type name sits below it at 38dp, both left-aligned at the
                    // segment's start.
                    if (currEntity.selfNum > 0) {
                        Paint paintFont = getFontPaint();
                        Paint paintLineType = getLinePaint();
                        canvas.drawText(currEntity.selfNum + "", currPoint, 23 * mScreenDensity, paintFont);

                        canvas.drawText(currEntity.lineType + "", currPoint,
                            38 * mScreenDensity, paintLineType);
                    }
                    currPoint = currPoint + currEntity.viewLength;
                    // The last segment closes the bar with a right cap centred on its end.
                    // save/restore keeps the translation from affecting any later drawing.
                    if (i == mLineEntities.size() - 1) {
                        Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
                        RectF oval = new RectF(0, 0, 8, 8);// 设置个新的长方形

                        paint2.setStyle(Style.FILL);
                        paint2.setAntiAlias(true);
                        paint2.setColor(currEntity.paintColor); // 设置圆弧的颜色
                        canvas.save();
                        canvas.translate(currPoint - 4, 0);
                        canvas.drawArc(oval, 270, 180, false, paint2); // 绘制圆弧
                        canvas.restore();
                    }
                }
                mTextView.setText(R.string.grow_up_had_learned);
            } else {
                Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
                RectF oval2 = new RectF(0, 0, 8, 8);// 设置个新的长方形
                paint2.setStyle(Style.FILL);
                paint2.setAntiAlias(true);
                paint2.setColor(getResources().getColor(R.color.grow_up_no_content_color)); // 设置圆弧的颜色
                canvas.drawArc(oval2, 90, 180, false, paint2); // 绘制圆弧
                Paint paintLine0 = new Paint();
                paintLine0.setColor(getResources().getColor(R.color.grow_up_no_content_color));
                paintLine0.setStrokeWidth(8f);
                paintLine0.setAntiAlias(true);
                // The empty bar covers the same 4 to lineAllWidth + 4 span as a segmented bar,
                // with caps centred at both ends.
                canvas.drawLine(4, 4, lineAllWidth + 4, 4, paintLine0);
                Paint paintOne2 = new Paint(Paint.ANTI_ALIAS_FLAG);
                RectF oval3 = new RectF(0, 0, 8, 8);// 设置个新的长方形
                paintOne2.setStyle(Style.FILL);
                paintOne2.setAntiAlias(true);
                paintOne2.setColor(getResources().getColor(R.color.grow_up_no_content_color)); // 设置圆弧的颜色
                canvas.save();
                canvas.translate(lineAllWidth, 0);
                canvas.drawArc(oval3, 270, 180, false, paintOne2); // 绘制圆弧
                canvas.restore();
                mTextView.setText(R.string.grow_up_no_content_txt);
                // In the empty state the wrap shrinks to 5dp tall. initParam sets it back to 40dp
                // on the next setLearnedContent.
                RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                relLayoutParams.height = (int) (5 * mScreenDensity);
                int relMarginTop = (int) (30 * mScreenDensity);
                relLayoutParams.setMargins(0, relMarginTop, 0, 0);
                mGrow_up_had_learned_wrap.setLayoutParams(relLayoutParams);
            }
        }

        /**
         * Paint for the type name: text size 14 scaled by density, regular weight.
         */
        private Paint getLinePaint() {
            Paint paintLineType = new Paint();
            paintLineType.setAntiAlias(true);
            paintLineType.setColor(getResources().getColor(R.color.grow_up_bold_text));
            paintLineType.setTextSize(14f * mScreenDensity);
            paintLineType.setTextAlign(Align.LEFT);
            paintLineType.setFakeBoldText(false);
            return paintLineType;
        }

        /**
         * Paint for the count: text size 16 scaled by density, with fake bold.
         */
        private Paint getFontPaint() {
            Paint paintFont = new Paint();
            paintFont.setAntiAlias(true);
            paintFont.setColor(getResources().getColor(R.color.grow_up_bold_text));
            paintFont.setTextSize(16f * mScreenDensity);
            paintFont.setTextAlign(Align.LEFT);
            paintFont.setFakeBoldText(true);
            return paintFont;
        }

    }

    /**
     * One segment of the bar. viewLength is the width drawn, selfNum the count shown, and
     * paintColor and lineType the colour and name label.
     */
    private static class LineEntity {
        int position;
        int trueLength;
        int viewLength;
        int selfNum;
        int paintColor;
        int importance;
        String lineType;

        LineEntity(LearnedContent learnedContent, int allCount,
                   int parentLength) {
            selfNum = learnedContent.learnedNum;
            trueLength = (int) (learnedContent.learnedNum * 1f / allCount * parentLength);
            viewLength = trueLength;
            // viewLength is overwritten with a fixed 12% of parentLength, so the count-based
            // trueLength does not set the starting width; calcLines adds the count-weighted part
            // later. For example, parentLength 928 gives 111.
            viewLength = (int) (parentLength * (0.12f));
        }
    }


}
