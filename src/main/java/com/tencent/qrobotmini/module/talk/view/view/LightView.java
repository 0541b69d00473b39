/*
 * Light picker: a LinearLayout that inflates a ViewPager into itself and pages through light
 * entries ten at a time. setLightEntity builds a new adapter around the caller's list. The adapter
 * lays out each page as two rows of five cells, sized and placed as fractions of the screen width.
 * Clicking a cell sends its index and entity to the listener and moves a highlight overlay from
 * the old cell to the new one. The adapter remembers the selected index so that rebuilt pages show
 * the highlight again. setLightChooseListner needs setLightEntity to have run first.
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
import com.tencent.qrobotmini.module.talk.view.interfaces.ILightView;

import java.util.List;

public class LightView extends LinearLayout implements ILightView {

    private ViewPager mPager;
    private MyPagerAdapter mPagerAdapter;

    public LightView(Context context) {
        super(context);
        initViewPager();
    }

    public LightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViewPager();
    }

    public LightView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViewPager();
    }

    private void initViewPager() {
        // Inflating with this as root attaches the layout's children to this view, which is why
        // findViewById can reach the pager next.
        LayoutInflater.from(getContext()).inflate(R.layout.light_viewpager, this);
        mPager = (ViewPager) findViewById(R.id.lightviewpager);
    }

    @Override
    public void setLightEntity(List<LightEntity> data) {
        // A new adapter per call means the selection goes back to none and any listener set
        // earlier is dropped, so the listener must be set again.
        mPagerAdapter = new MyPagerAdapter();
        mPagerAdapter.setLightEntity(data);
        mPager.setAdapter(mPagerAdapter);
    }

    @Override
    public void setLightChooseListner(OnlightChooseListener listner) {
        // mPagerAdapter is null until setLightEntity has run, so this call throws if it comes
        // first.
        mPagerAdapter.setChooseListner(listner);
    }

    private class MyPagerAdapter extends PagerAdapter {
        private List<LightEntity> mEntity;
        private OnlightChooseListener mListner;
        /**
         * Index into mEntity across all pages, not within a page; -1 means nothing is selected
         * yet.
         */
        private int lightLastPosition = -1;

        @Override
        public int getCount() {
            // Pages are ten entries each, rounded up, with at least one page. For example, 0 or 7
            // entries give j = 0, so 1 page; 20 entries give 2; 25 give i = 5, j = 2, so 3.
            // Math.floor acts on an integer quotient, so it leaves the value as it is.
            int i = mEntity.size() % 10;
            int j = (int) Math.floor(mEntity.size() / 10);
            int result = j == 0 ? 1 : i != 0 ? mEntity.size() / 10 + 1 : mEntity.size() / 10;
            return result;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object returned by instantiateItem is the grid layout itself, so identity
            // is the match.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Every size and margin below is a fraction of this screen width in pixels.
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            wManager.getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            float density = dm.density;
            // Page p shows entity indexes from 10p up to 10p + 10, clipped to the list size; with
            // an empty list the single page has no cells.
            int start = position * 10;
            int end = (position + 1) * 10;
            end = end > mEntity.size() ? mEntity.size() : end;
            RelativeLayout singleGridLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(
                    R.layout.talk_lignt_layout_wrap,
                    container, false);
            for (int i = start; i < end; i++) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.talk_light_layout, null);
                View singlelight = view.findViewById(R.id.light_layout);
                ImageView singleSelectLightImage = (ImageView) view.findViewById(R.id.light_select_bg);
                ImageView singlelightImage = (ImageView) view.findViewById(R.id.light_image);
                TextView singlelightName = (TextView) view.findViewById(R.id.light_name);
                // Only the remembered index gets its overlay turned on; other cells keep the
                // visibility the layout gives them.
                if (lightLastPosition == i) {
                    singleSelectLightImage.setVisibility(View.VISIBLE);
                }
                singlelightImage.setImageResource(mEntity.get(i).lightImageID);// 给singlelightImage添加图片
                singlelightName.setText(mEntity.get(i).lightImageName);// 给singlelightName添加文字

                RelativeLayout.LayoutParams singlelightLayoutParmas = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                // The cell width is 15% of the screen: at 1080 px that is 162 px, and the height
                // stays wrap content.
                singlelightLayoutParmas.width = (int) ((int) (width) * (0.15));

                RelativeLayout.LayoutParams singleSelectLightImageParmas = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                // The overlay and the image are both squared to the same 15% width, so the overlay
                // covers the image exactly.
                singleSelectLightImageParmas.width = (int) ((int) (width) * (0.15));
                singleSelectLightImageParmas.height = (int) ((int) (width) * (0.15));
                singleSelectLightImage.setLayoutParams(singleSelectLightImageParmas);

                RelativeLayout.LayoutParams singlelightImageParmas = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                singlelightImageParmas.width = (int) ((int) (width) * (0.15));
                singlelightImageParmas.height = (int) ((int) (width) * (0.15));
                singlelightImage.setLayoutParams(singlelightImageParmas);
                // Cells 0–4 on a page form the top row. Column c sits at a left margin of 2.5% + c
                // × (15% + 5%) of the width: at 1080 px, column 0 is at 27 and column 4 at 27 + 4
                // × 216 = 891.
                if (i - start < 5) {
                    int marginLeft = (int) (width * 0.025 + (width * 0.15) * (i - start) + (width * 0.05) * (i - start));
                    int margintop = (int) (width * 0.025);
                    singlelightLayoutParmas.setMargins(marginLeft, margintop, 0, 0);
                    singlelight.setLayoutParams(singlelightLayoutParmas);
                } else {
                    int marginLeft = (int) (width * 0.025 + (width * 0.15) * (i - start - 5) + (width * 0.05)
                            * (i - start - 5));
                    // The bottom row uses columns i - start - 5 and sits at a top margin of 5% +
                    // 20% of the width, 54 + 216 = 270 at 1080 px, clearing the top row.
                    int margintop = (int) (width * 0.05 + (width * 0.2));
                    singlelightLayoutParmas.setMargins(marginLeft, margintop, 0, 0);
                    singlelight.setLayoutParams(singlelightLayoutParmas);
                }
                singleGridLayout.addView(view);


                // The plain tag holds the entity index that onClick reads back, and lets it find
                // the old cell on any live page. The keyed tag records the page layout that holds
                // the cell. setTag(int, Object) needs an id resource as its key, and the cell's
                // layout id is one.
                singlelight.setTag(i);
                singlelight.setTag(singlelight.getId(), singleGridLayout);
                singlelight.setOnClickListener(mSingleLightOnClickListener);
            }
            // PagerAdapter requires instantiateItem to add the page to the container itself; the
            // returned layout is the key that isViewFromObject compares.
            container.addView(singleGridLayout);
            return singleGridLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Once a page is removed, its cells can no longer be found by findViewWithTag in
            // onClick.
            container.removeView((View) object);
        }

        private OnClickListener mSingleLightOnClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The plain tag is the Integer entity index set in instantiateItem.
                int position = (Integer) v.getTag();
                // The listener fires on every click, including a repeat of the current choice, so
                // one must be set before any cell is clicked.
                mListner.OnlightChoose(position, mEntity.get(position));
                // Clicking the already selected cell changes nothing on screen.
                if (lightLastPosition != position) {
                    v.findViewById(R.id.light_select_bg).setVisibility(View.VISIBLE);
                    // The previous selection is looked up by its stored position as a cell tag
                    // across all pages currently held by the pager.
                    if (lightLastPosition >= 0) {
                        // findViewWithTag compares tags with equals, so the boxed index matches by
                        // value. It returns null when the page holding the old cell has been
                        // destroyed; that page is rebuilt later against the new index.
                        View lastSelectView = mPager.findViewWithTag(lightLastPosition);
                        if (lastSelectView != null) {
                            lastSelectView.findViewById(R.id.light_select_bg).setVisibility(View.INVISIBLE);
                        }
                    }
                    lightLastPosition = position;
                }
            }

        };

        public void setLightEntity(List<LightEntity> data) {
            // Keeps the caller's list itself; getCount and instantiateItem read it on each call.
            this.mEntity = data;
        }

        public void setChooseListner(OnlightChooseListener listner) {
            this.mListner = listner;
        }

    }

}
