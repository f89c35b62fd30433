/*
 * Feeds a ViewPager one inflated page per image. instantiateItem builds and attaches a page and
 * returns it as its key, isViewFromObject matches a view to that key, and destroyItem detaches it
 * again.
 */
package com.jaltanex.katesharma.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.models.ImageInfo;
import com.jaltanex.katesharma.utils.ImageUtils;

import java.util.List;

/**
 * One full-page image per ImageInfo of the user guide, with a spinner until it has loaded.
 */
public class SlidingImagePagerAdapter extends PagerAdapter {

    private Context context;
    private List<ImageInfo> images;

    public SlidingImagePagerAdapter(Context context, List<ImageInfo> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        // images must not be null; an empty list gives no pages.
        return images.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated without attaching, so the page is added exactly once, by the addView call
        // below.
        View page = LayoutInflater.from(context).inflate(R.layout.item_sliding_image, container, false);
        String image = images.get(position).image;
        // A page with no image URL is still added, with nothing loaded into it.
        if (!TextUtils.isEmpty(image)) {
            ImageUtils.loadImage2(page.findViewById(R.id.iv_sliding_image), image, page.findViewById(R.id.pb_sliding_image));
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
