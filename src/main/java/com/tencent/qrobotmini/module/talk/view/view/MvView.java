/*
 * MV picker built like the light picker: a LinearLayout with an inflated ViewPager, and a new
 * adapter that pages MV entries ten to a page in two rows of five. Cells are sized as fractions of
 * the screen width. Here the selection is shown by swapping a cell's image between its normal and
 * selected resource ids. The adapter remembers the selected index so that rebuilt pages show the
 * right image. A click reports the index and entity to the listener. setChooseListner needs
 * setMvEntity to have run first.
 */
package com.tencent.qrobotmini.module.talk.view.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qrobotmini.model.talk.R;
import com.tencent.qrobotmini.module.talk.view.interfaces.IMvView;

import java.util.List;

public class MvView extends LinearLayout implements IMvView {

    private ViewPager mPager;
    private MyPagerAdapter mPagerAdapter;
    private int mvLastSelect;

    public MvView(Context context) {
        super(context);
        initViewPager();
    }

    public MvView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViewPager();
    }

    public MvView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViewPager();
    }

    private void initViewPager() {
        // Attaching to this as root puts the pager inside this view so findViewById can find it.
        LayoutInflater.from(getContext()).inflate(R.layout.mv_viewpager, this);
        mPager = (ViewPager) findViewById(R.id.mvviewpager);
    }

    @Override
    public void setMvEntity(List<MvEntity> data) {
        // Each call starts a fresh adapter, clearing the selection and any earlier listener.
        mPagerAdapter = new MyPagerAdapter();
        mPagerAdapter.setMvEntity(data);
        mPager.setAdapter(mPagerAdapter);
    }

    @Override
    public void setChooseListner(OnImageChooseListener listner) {
        // Throws if setMvEntity has not created the adapter yet.
        mPagerAdapter.setChooseListner(listner);
    }

    private class MyPagerAdapter extends PagerAdapter {
        private List<MvEntity> mEntity;
        private OnImageChooseListener mListner;
        /**
         * Index into mEntity across all pages; -1 means nothing is selected.
         */
        private int mvLastPosition = -1;

        @Override
        public int getCount() {
            // Ten entries per page rounded up, with at least one page: 9 entries give 1, 10 give
            // 1, 25 give 3.
            int i = mEntity.size() % 10;
            int j = (int) Math.floor(mEntity.size() / 10);
            int result = j == 0 ? 1 : i != 0 ? mEntity.size() / 10 + 1 : mEntity.size() / 10;
            return result;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        private int index;
        private int savedIndex;

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            wManager.getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            float density = dm.density;
            // Page p covers entity indexes 10p up to 10p + 10, clipped to the list size.
            int start = position * 10;
            int end = (position + 1) * 10;
            end = end > mEntity.size() ? mEntity.size() : end;

            RelativeLayout singleGridLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(
                    R.layout.talk_mv_layout_wrap, container, false);
            for (index = start; index < end; index++) {
                savedIndex = index;
                View view = LayoutInflater.from(getContext()).inflate(R.layout.talk_mv_layout, null);
                View singlemv = view.findViewById(R.id.mvlayout);
                ImageView singlemvImage = (ImageView) view.findViewById(R.id.mvImage);
                TextView singlemvName = (TextView) view.findViewById(R.id.mvImageName);
                // Only the remembered index is drawn with its selected image; every other cell
                // uses the normal image.
                if (mvLastPosition == index)
                    singlemvImage.setImageResource(mEntity.get(index).mvSelectImageID);
                else
                    singlemvImage.setImageResource(mEntity.get(index).mvImageID);// 给singlemvImage添加图片
                singlemvName.setText(mEntity.get(index).mvImageName);// 给singlemvName添加文字

                RelativeLayout.LayoutParams singlemvLayoutParmas = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                // Cell and image width are 15% of the screen width, 162 px at 1080 px; the image
                // is also squared to that height.
                singlemvLayoutParmas.width = (int) ((int) (width) * (0.15));
                RelativeLayout.LayoutParams singlemvImageParmas = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                singlemvImageParmas.width = (int) ((int) (width) * (0.15));
                singlemvImageParmas.height = (int) ((int) (width) * (0.15));
                singlemvImage.setLayoutParams(singlemvImageParmas);
                // Top row, positions 0–4 on the page: left margin 2.5% + c × 20% of the width, so
                // at 1080 px column 2 sits at 27 + 432 = 459, and the top margin is 27.
                if (index - start < 5) {
                    int marginLeft = (int) (width * 0.025 + (width * 0.15) * (index - start) + (width * 0.05) * (index - start));
                    int margintop = (int) (width * 0.025);
                    singlemvLayoutParmas.setMargins(marginLeft, margintop, 0, 0);
                    singlemv.setLayoutParams(singlemvLayoutParmas);
                } else {
                    int marginLeft = (int) (width * 0.025 + (width * 0.15) * (index - start - 5) + (width * 0.05)
                            * (index - start - 5));
                    // Bottom row, positions 5–9 reuse columns 0–4, with a top margin of 25% of the
                    // width (270 at 1080 px).
                    int margintop = (int) (width * 0.05 + (width * 0.2));
                    singlemvLayoutParmas.setMargins(marginLeft, margintop, 0, 0);
                    singlemv.setLayoutParams(singlemvLayoutParmas);
                }
                singleGridLayout.addView(view);

                // The index tag feeds the click handler and lets it find the old item on any live
                // page. The keyed tag records the page layout that holds the item.
                singlemv.setTag(index);
                singlemv.setTag(singlemv.getId(), singleGridLayout);
                singlemv.setOnClickListener(mSingleMvOnclickListener);
            }
            // The page must be added to the container here; the returned layout is the object
            // isViewFromObject matches.
            container.addView(singleGridLayout);
            return singleGridLayout;
        }

        private OnClickListener mSingleMvOnclickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the Integer entity index stored as the cell's plain tag.
                int position = (Integer) v.getTag();
                // Called before the selection check, so it fires even on a repeat click, and it
                // needs a listener to be set.
                mListner.onImageChoose(position, mEntity.get(position));
                if (mvLastPosition != position) {
                    ImageView currentMvImage = (ImageView) v.findViewById(R.id.mvImage);
                    currentMvImage.setImageResource(mEntity.get(position).mvSelectImageID);
                    // No lookup while nothing is selected; otherwise findViewWithTag matches the
                    // boxed index by value among the pages the pager still holds.
                    View lastSelectView = mvLastPosition >= 0 ? mPager.findViewWithTag(mvLastPosition) : null;
                    if (lastSelectView != null) {
                        ImageView lastMvImage = (ImageView) lastSelectView.findViewById(R.id.mvImage);
                        // Puts the previous cell back to its normal image; if its page is gone,
                        // the rebuild draws it normal anyway because mvLastPosition moves on
                        // below.
                        lastMvImage.setImageResource(mEntity.get(mvLastPosition).mvImageID);
                    }
                    mvLastPosition = position;
                }
            }
        };

        public void setMvEntity(List<MvEntity> data) {
            // Holds the caller's list by reference; getCount and instantiateItem read it each
            // time.
            this.mEntity = data;
        }

        public void setChooseListner(OnImageChooseListener listner) {
            this.mListner = listner;
        }

    }

}
