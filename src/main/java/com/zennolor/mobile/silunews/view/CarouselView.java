/*
 * Inflates a layout holding a ViewPager and a title line; the pager's pages are image views made
 * on demand from the News list, and a page-change listener keeps the title on the selected item. A
 * main-thread Handler re-posts a Runnable that advances the pager; attaching to a window starts
 * that loop and detaching cancels it, so it only runs while the view is shown.
 */
package com.zennolor.mobile.silunews.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.model.News;
import com.zennolor.mobile.silunews.util.JumpUtils;

import java.util.List;

import spa.lyh.cn.lib_image.app.ImageLoadUtil;

/** Banner header of a news list: the banners turn every few seconds; a tap opens the item. */
public class CarouselView extends FrameLayout {
    private static final long TURN_MS = 4000;
    private final List<News> banners;
    private final ViewPager pager;
    private final TextView title;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // Modulo wraps the last page back to the first: with 3 banners the order is 0, 1, 2,
            // 0. The runnable re-posts itself, so each turn schedules the next.
            pager.setCurrentItem((pager.getCurrentItem() + 1) % banners.size());
            handler.postDelayed(this, TURN_MS);
        }
    };

    public CarouselView(final Activity activity, final List<News> banners) {
        super(activity);
        this.banners = banners;
        LayoutInflater.from(activity).inflate(R.layout.view_carousel, this, true);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        title = findViewById(R.id.tv_carousel_title);
        pager = findViewById(R.id.vp_carousel);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return banners.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView image = new ImageView(activity);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                News news = banners.get(position);
                // Only the first list image is shown; a banner with no images stays a blank
                // cropped view but still opens its detail on tap.
                if (news.getContentListImg() != null && news.getContentListImg().size() > 0) {
                    ImageLoadUtil.displayImage(activity, news.getContentListImg().get(0), image);
                }
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JumpUtils.jumpToDetail(activity, banners.get(position));
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                title.setText(banners.get(position).getContentTitle());
            }
        });
        // Index 0 is read directly, so the banner list must not be empty; this sets the title of
        // the page shown before any page change reaches the listener.
        title.setText(banners.get(0).getContentTitle());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps repeated attach calls from stacking two loops, which would double
        // the turning speed; a single banner never turns.
        handler.removeCallbacks(turn);
        if (banners.size() > 1) {
            handler.postDelayed(turn, TURN_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(turn);
    }
}
