/*
 * Shows how much was learned, as one horizontal bar split into coloured segments, one per content
 * type with a non-zero count, with the count and type name under each segment. setLearnedContent
 * is the entry point: it resets the wrap's layout, turns the counts into LineEntity widths with
 * calcLines, and hands them to the inner DrawView, which paints the bar in onDraw. If no entries
 * reach the view, onDraw paints one grey bar instead and sets the "nothing learned" tip. Every
 * drawing width comes from lineAllWidth, which initParam derives from the screen width.
 */
package com.tencent.qrobotmini.view.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.view.interfaces.IGrowUpHadLearnView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 学习自View
 */
public class GrowUpUseHadLearn extends LinearLayout implements IGrowUpHadLearnView {
    /**
     * Container from the inflated layout that holds the DrawView; both initParam and the
     * empty-data branch of onDraw resize it.
     */
    private RelativeLayout mGrow_up_had_learned_wrap;
    private TextView       mTextView;
    private DrawView       mDrawView;
    private float          mScreenDensity;
    private int            mViewWidth;
    private Integer        screenWidth;
    /**
     * Total drawable bar length in pixels; calcLines splits it among the segments and the empty
     * branch draws it in one piece.
     */
    private Integer        lineAllWidth;

    public GrowUpUseHadLearn(Context context) {
        super(context);
        initViewPager();
    }

    public GrowUpUseHadLearn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViewPager();
    }

    public GrowUpUseHadLearn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViewPager();
    }

    /**
     * Order matters here: mScreenDensity must be set before createDrawView and initParam, because
     * both turn dp values into pixels with it.
     */
    private void initViewPager() {
        LayoutInflater.from(getContext()).inflate(R.layout.buletooth_grow_up_had_learn, this);

        mGrow_up_had_learned_wrap = (RelativeLayout) findViewById(R.id.grow_up_had_learned_line_wrap);
        mTextView = (TextView) findViewById(R.id.grow_up_had_learned_tip);

        DisplayMetrics metrics = getDisplayMetrics();
        mScreenDensity = metrics.density;

        mGrow_up_had_learned_wrap.addView(createDrawView());

        initParam();

    }

    /**
     * Gives the wrap a height of 40dp and a 30dp top margin, then derives the widths. With
     * widthPixels 1080 and density 3, mViewWidth is 1080 - 144 = 936 and lineAllWidth is 928; the
     * 8 pixels taken off leave room for the 4-pixel-radius end caps.
     */
    private void initParam() {
        RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        relLayoutParams.height = (int) (40 * mScreenDensity);
        int relMarginTop = (int) (30 * mScreenDensity);
        relLayoutParams.setMargins(0, relMarginTop, 0, 0);
        mGrow_up_had_learned_wrap.setLayoutParams(relLayoutParams);

        DisplayMetrics metrics = getDisplayMetrics();
        screenWidth = metrics.widthPixels;

        mViewWidth = (int) (screenWidth - 48 * mScreenDensity);
        lineAllWidth = (int) (screenWidth - 48 * mScreenDensity - 8);

    }

    /**
     * Reads the metrics of the default display through the WindowManager, so widths are the full
     * display width, not this view's measured width.
     */
    private DisplayMetrics getDisplayMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * 创建绘制View
     */
    public DrawView createDrawView() {
        // Replaces mDrawView with a new instance, so later setLearnedContent calls draw on
        // whichever instance was created last.
        mDrawView = new DrawView(getContext());
        initDrawLayout();
        return mDrawView;
    }

    private void initDrawLayout() {
        // The DrawView is 100dp tall and pinned to the bottom of the wrap; setLearnedContent calls
        // this again after each data update.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        (int) (100 * mScreenDensity));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mDrawView.setLayoutParams(layoutParams);
    }

    /**
     * 绘制View
     */
    private class DrawView extends View {
        /**
         * Set by setLines by reference; null or empty selects the grey placeholder bar in onDraw.
         */
        private List<LineEntity> mLineEntities;

        public DrawView(Context context) {
            super(context);
        }

        /**
         * 设置数据
         */
        public void setLines(List<LineEntity> lineEntities) {
            mLineEntities = lineEntities;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int startPointX = 0;
            // Placeholder bar: left half-disc, full-length line, right half-disc, all in the "no
            // content" colour.
            if ((mLineEntities == null) || (mLineEntities.size() == 0)) {
                /**
                 * 今日还未学习新内容--左计算
                 */
                Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // An 8x8 oval swept from 90 to 270 degrees is the left half of a disc of radius 4
                // centred at (4, 4), matching the 8-pixel stroke of the line.
                RectF rectF = new RectF(0, 0, 8, 8);
                arcPaint.setStyle(Paint.Style.FILL);
                arcPaint.setAntiAlias(true);
                arcPaint.setColor(getResources().getColor(R.color.grow_up_no_content_color));
                canvas.drawArc(rectF, 90, 180, false, arcPaint);

                Paint linePaint = new Paint();
                linePaint.setColor(getResources().getColor(R.color.grow_up_no_content_color));
                linePaint.setStrokeWidth(8);
                linePaint.setAntiAlias(true);
                // The line runs from the left cap's centre at x = 4 to x = 4 + lineAllWidth, at y
                // = 4, the caps' centre height.
                canvas.drawLine(4, 4, 4 + lineAllWidth, 4, linePaint);

                /**
                 * 今日还未学习新内容--右计算
                 */
                Paint arcPaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
                RectF rectF1 = new RectF(0, 0, 8, 8);
                arcPaint1.setStyle(Paint.Style.FILL);
                arcPaint1.setAntiAlias(true);
                arcPaint1.setColor(getResources().getColor(R.color.grow_up_no_content_color));
                canvas.save();
                // Shifting by lineAllWidth puts the right half-disc's centre at x = lineAllWidth +
                // 4, the end of the line above.
                canvas.translate((lineAllWidth), 0);
                canvas.drawArc(rectF1, 270, 180, false, arcPaint1);
                canvas.restore();
                mTextView.setText(R.string.grow_up_no_content_txt);

                /**
                 * 重新测量View
                 */
                RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                // In this branch the wrap shrinks to 5dp; the next setLearnedContent call restores
                // 40dp through initParam before redrawing.
                relLayoutParams.height = (int) (5 * mScreenDensity);
                int relMarginTop = (int) (30 * mScreenDensity);
                relLayoutParams.setMargins(0, relMarginTop, 0, 0);
                mGrow_up_had_learned_wrap.setLayoutParams(relLayoutParams);

                return;
            }

            // Segments are laid end to end: startPointX carries the right end of each segment into
            // the next one.
            for (int i = 0; i < mLineEntities.size(); i++) {
                LineEntity curEntity = mLineEntities.get(i);

                if (i == 0) {
                    Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    RectF rectF = new RectF(0, 0, 8, 8);
                    arcPaint.setStyle(Paint.Style.FILL);
                    arcPaint.setAntiAlias(true);
                    arcPaint.setColor(curEntity.paintColor);
                    canvas.drawArc(rectF, 90, 180, false, arcPaint);
                    // The first segment starts at x = 4, the centre of its left cap, so the cap
                    // rounds off its left end.
                    startPointX = startPointX + 4;
                }

                /**
                 * 绘制线条
                 */
                Paint linePaint = new Paint();
                linePaint.setAntiAlias(true);
                linePaint.setColor(curEntity.paintColor);
                linePaint.setStrokeWidth(8);
                // Each segment gets the colour its entry was given in calcLines, so neighbouring
                // types are told apart only by colour.
                canvas.drawLine(startPointX, 4, startPointX + curEntity.viewLength, 4, linePaint);

                /**
                 * 绘制文字
                 */
                int marginLeft = (int) (12 * mScreenDensity);

                //条数为0的，不显示文字
                Paint fontPaint = getFontPaint();
                Paint lineTypePaint = getLinePaint();
                // The count is drawn at 23dp and the type name at 38dp below the top, both
                // left-aligned with the start of the segment.
                if (curEntity.selfNum > 0) {
                    canvas.drawText("" + curEntity.selfNum, startPointX, 23 * mScreenDensity, fontPaint);
                    canvas.drawText("" + curEntity.lineType, startPointX, 38 * mScreenDensity, lineTypePaint);
                }

                // After the last segment, startPointX is the bar's right end; the right cap is
                // shifted to startPointX - 4 so its centre sits on that end.
                startPointX = startPointX + curEntity.viewLength;
                if (i == mLineEntities.size() - 1) {
                    Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    RectF rectF = new RectF(0, 0, 8, 8);
                    arcPaint.setStyle(Paint.Style.FILL);
                    arcPaint.setAntiAlias(true);
                    arcPaint.setColor(curEntity.paintColor);
                    canvas.save();
                    canvas.translate(startPointX - 4, 0);
                    canvas.drawArc(rectF, 270, 180, false, arcPaint);
                    canvas.restore();
                }
            }
            mTextView.setText(R.string.grow_up_had_learned);
        }

        /**
         * 设置需要显示文字的画笔
         */
        private Paint getLinePaint() {
            Paint lineTypePaint = new Paint();
            lineTypePaint.setAntiAlias(true);
            lineTypePaint.setColor(getResources().getColor(R.color.grow_up_bold_text));
            lineTypePaint.setTextSize(14 * mScreenDensity);
            lineTypePaint.setTextAlign(Paint.Align.LEFT);
            lineTypePaint.setFakeBoldText(false);//是否为粗体
            return lineTypePaint;
        }

        /**
         * 数字
         */
        private Paint getFontPaint() {
            Paint fontPaint = new Paint();
            fontPaint.setAntiAlias(true);
            fontPaint.setColor(getResources().getColor(R.color.grow_up_bold_text));//字体颜色
            fontPaint.setTextSize(16 * mScreenDensity);//字体大小
            fontPaint.setTextAlign(Paint.Align.LEFT);
            fontPaint.setFakeBoldText(true);//是否为粗体
            return fontPaint;
        }
    }

    @Override
    public void setLearnedContent(List<LearnedContent> learnedContents) {
        // initParam runs first so the wrap gets its 40dp height back if an earlier empty draw
        // shrank it to 5dp.
        initParam();
        // learnedContents must not be null. Entries with learnedNum 0 get no segment. calcLines
        // skips them in place, so each type keeps the colour of its position.
        List<LineEntity> lineEntities = calcLines(learnedContents);
        mDrawView.setLines(lineEntities);
        mDrawView.invalidate();
        initDrawLayout();
    }

    /**
     * 计算两端距离
     * 计算为不同颜色的线
     */
    private List<LineEntity> calcLines(List<LearnedContent> learnedContents) {
        // Colours are picked by the entry's position in the input list, so non-zero entries must
        // sit at positions 0 to 2 of this three-colour table.
        int[] LINE_COLORS = {
            getResources().getColor(R.color.grow_up_childsongs_color), getResources().getColor(R.color.grow_up_story_color),
                            getResources().getColor(R.color.grow_up_sinology_color) };
        int subWidth = 0;
        int sumCount = 0;
        List<LineEntity> lines = new ArrayList<>();
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        for (int i = 0; i < learnedContents.size(); i++) {
            if (learnedContents.get(i).learnedNum == 0) {
                continue;
            }
            LineEntity line = new LineEntity(learnedContents.get(i), lineAllWidth, lineAllWidth);
            line.position = i;
            line.paintColor = LINE_COLORS[i];
            line.lineType = learnedContents.get(i).learnedName;
            lines.add(line);
        }

        // The first pass totals the base widths already handed out and the counts that the rest of
        // the width will be shared by.
        for (LineEntity line : lines) {
            subWidth += line.viewLength;
            sumCount += line.selfNum;

        }

        // A total count of zero gives an empty list, which sends onDraw down the grey placeholder
        // path.
        if (sumCount == 0) {
            lines = new CopyOnWriteArrayList<>();
        } else {
            // The leftover width goes to each segment in proportion to its count. With
            // lineAllWidth 1000 and counts 2, 1, 1, each starts at 120, leaving 640; the shares
            // 0.5, 0.25 and 0.25 add 320, 160 and 160, giving lengths 440, 280 and 280. Rounding
            // down with the int cast can leave a few pixels unused.
            int widthD = lineAllWidth - subWidth;
            float prentW = 0;

            for (LineEntity line : lines) {
                prentW = (line.selfNum * 1.0f) / sumCount;
                line.viewLength = line.viewLength + (int) (widthD * (prentW));
            }
        }
        return lines;
    }

    /**
     * Drawing data for one segment: the count, the type name, the colour, the input position and
     * the width in pixels that onDraw uses.
     */
    private static class LineEntity {
        String lineType;
        int    viewLength;
        int    paintColor;
        int    position;
        int    selfNum;
        int    importance;
        int    trueLength;

        /**
         * @param learnedContent
         * @param allCount 总数
         * @param parentLength 外边宽度
         */
        LineEntity(LearnedContent learnedContent, int allCount, int parentLength) {
            LearnedContent mLearnedContent = new LearnedContent();
            mLearnedContent = learnedContent;
            this.selfNum = mLearnedContent.learnedNum;
            this.trueLength = (int) (((mLearnedContent.learnedNum * 1.0f) / allCount) * parentLength);
            this.viewLength = trueLength;
            // viewLength ends up as 12% of parentLength, whatever the count; calcLines then adds
            // the proportional share on top of that base.
            this.viewLength = (int) (parentLength * 0.12f);
        }

    }
}
