/*
 * Feeds a ViewPager one center-cropped ImageView per URL. Each view is built when the pager asks
 * for its position, filled by Glide in the background, and removed when the pager drops that
 * position. Each page's view doubles as its key object, which is why isViewFromObject can compare
 * by identity.
 */
package com.rendatra.easyveg.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

public class SliderViewPagerAdapter extends PagerAdapter {

    private Context context;
    private String[] imageUrls;

    public SliderViewPagerAdapter(Context context, String[] imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        // An empty array gives a pager with no pages.
        return imageUrls.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Glide fills the view asynchronously, so the page is returned before its image arrives.
        Glide.with(context).load(imageUrls[position]).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
