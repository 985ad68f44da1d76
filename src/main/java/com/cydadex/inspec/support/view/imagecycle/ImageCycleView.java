/*
 * Builds a self-advancing image carousel: a ViewPager fills the frame, and a translucent bar along
 * its bottom holds a one-line caption beside a row of small dot views. setImageResources rebuilds
 * one ImageView and one dot per URL, hands each image to the listener to load, routes its clicks
 * back to the listener, then installs an adapter over those prebuilt views. Every page change,
 * whether from a swipe or from the timer, goes through select, which shows that page's caption and
 * repaints all the dots. The timer runnable is posted on this view, cancelled on touch-down and on
 * detach, and restarted on touch-up, on cancel and on attach.
 */
package com.cydadex.inspec.support.view.imagecycle;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner carousel: a ViewPager of images with a caption and dots, advancing by itself every few
 * seconds except while touched. Images are loaded by the listener.
 */
public class ImageCycleView extends FrameLayout {

    /**
     * Caller-supplied hooks: displayImage runs once per image while setImageResources builds the
     * views, and onImageClick receives the image's index in the URL list when that image is
     * tapped.
     */
    public interface ImageCycleViewListener {
        void displayImage(String imageURL, ImageView imageView);

        void onImageClick(int position, View imageView);
    }

    /**
     * Milliseconds between automatic advances, used both for the first post and for every re-post.
     */
    private static final long CYCLE_DELAY = 4000;
    private final ViewPager mPager;
    private final TextView mTitle;
    private final LinearLayout mDots;
    private final List<ImageView> mImages = new ArrayList<>();
    /**
     * Captions indexed like the images; select reads it by page position, so it needs at least as
     * many entries as there are URLs.
     */
    private ArrayList<String> mTexts;

    private final Runnable mCycle = new Runnable() {
        @Override
        public void run() {
            // Wraps to the first page after the last: with 3 images, item 2 becomes (2 + 1) % 3 =
            // 0. Re-posting itself keeps the cycle running until removeCallbacks stops it.
            mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mImages.size());
            postDelayed(this, CYCLE_DELAY);
        }
    };

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0x66000000);
        bar.setPadding(dp(10), dp(5), dp(10), dp(5));
        mTitle = new TextView(context);
        mTitle.setTextColor(0xFFFFFFFF);
        mTitle.setSingleLine();
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        bar.addView(mTitle, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mDots = new LinearLayout(context);
        bar.addView(mDots);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    public void setImageResources(ArrayList<String> imageUrlList, ArrayList<String> imageTextList,
                                  final ImageCycleViewListener listener) {
        // Stops the old cycle before the lists are rebuilt; startCycle at the end restarts it only
        // if the new list has more than one image.
        removeCallbacks(mCycle);
        mTexts = imageTextList;
        mImages.clear();
        mDots.removeAllViews();
        for (int i = 0; i < imageUrlList.size(); i++) {
            // Copied into a final local so that each click listener reports its own index rather
            // than the loop's last value.
            final int position = i;
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onImageClick(position, v);
                }
            });
            listener.displayImage(imageUrlList.get(i), image);
            mImages.add(image);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.leftMargin = dp(5);
            mDots.addView(new View(getContext()), lp);
        }
        // The adapter hands out the prebuilt ImageViews themselves, so each page object is its
        // view and isViewFromObject is an identity check.
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mImages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(mImages.get(position));
                return mImages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Setting an adapter does not fire onPageSelected for the first page, so the caption and
        // dots for page 0 are set here.
        select(0);
        startCycle();
    }

    private void select(int position) {
        mTitle.setText(mTexts.get(position));
        for (int i = 0; i < mDots.getChildCount(); i++) {
            // A new oval drawable for each dot: the selected index is opaque white, the others
            // half-transparent white.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? 0xFFFFFFFF : 0x88FFFFFF);
            mDots.getChildAt(i).setBackground(dot);
        }
    }

    private int dp(int value) {
        // Truncates rather than rounds: 6 dp is 9 px at density 1.5, and 16 px at density 2.75
        // (16.5 cut down).
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private void startCycle() {
        // Removing first leaves at most one pending post, however often this runs; zero or one
        // image never cycles, which also keeps the modulo in mCycle away from zero.
        removeCallbacks(mCycle);
        if (mImages.size() > 1) {
            postDelayed(mCycle, CYCLE_DELAY);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Pausing on touch-down stops the timer from switching pages under the finger; the event
        // still reaches the pager through super either way.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            removeCallbacks(mCycle);
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            startCycle();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelled on detach so the pending runnable stops advancing a view that is no longer on
        // screen; onAttachedToWindow restarts it.
        removeCallbacks(mCycle);
        super.onDetachedFromWindow();
    }
}
