/*
 * Supplies ViewPager pages for the home banner carousel, one page per BucketContentsData in the
 * given list. Each page loads the item's cover image, falls back to its medium thumbnail, and
 * hides the image when both are empty. A tap on the image goes to the ClickItemPosition callback
 * along with the tapped item. No pager state is saved or restored.
 */
package com.jaltanex.katesharma.homepage;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.interfaces.ClickItemPosition;
import com.jaltanex.katesharma.models.sqlite.BucketContentsData;
import com.jaltanex.katesharma.utils.ImageUtils;

import java.util.List;

public class MultiPhotoAdapter extends PagerAdapter {

    private Context mContext;
    private List<BucketContentsData> contentsList;
    private ClickItemPosition clickItemPosition;

    /**
     * Leaves the list and the callback null; only the three-argument constructor sets the list
     * that getCount and instantiateItem read.
     */
    public MultiPhotoAdapter() {
    }

    public MultiPhotoAdapter(Context mContext, List<BucketContentsData> contentsList,
                      ClickItemPosition clickItemPosition) {
        this.mContext = mContext;
        this.contentsList = contentsList;
        this.clickItemPosition = clickItemPosition;
    }

    @Override
    public int getCount() {
        return contentsList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the inflated root view itself as the page object, so an identity
        // check matches a page. The cast requires that root to be a RelativeLayout.
        return view == ((RelativeLayout) o);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        View inflater = LayoutInflater.from(container.getContext()).inflate(R.layout.item_pager_multi_photo, container, false);
        ImageView image = inflater.findViewById(R.id.iv_item_multi_photo);
        ProgressBar pb_imageLoader = inflater.findViewById(R.id.pb_imageLoader);
        // photo_cover is used when it is non-empty. For example, a null cover with a non-empty
        // photo_thumb_m loads the thumbnail.
        if (contentsList.get(position).photo_cover != null && contentsList.get(position).photo_cover.length() > 0) {
            ImageUtils.loadImage(image, contentsList.get(position).photo_cover);
            image.setVisibility(android.view.View.VISIBLE);
        } else {
            if (contentsList.get(position).photo_thumb_m != null && contentsList.get(position)
                    .photo_thumb_m.length() > 0) {

                ImageUtils.loadImage(image, contentsList.get(position).photo_thumb_m);
                image.setVisibility(android.view.View.VISIBLE);
            } else {
                image.setVisibility(android.view.View.GONE);
            }
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the item at this page's own position, and the first two arguments are
                // always 0.
                clickItemPosition.clickOnItem(0, 0, contentsList.get(position));
            }
        });
        // The page must be added to the container here, because the pager later passes this same
        // view to destroyItem for removal.
        container.addView(inflater);
        return inflater;
    }

    /**
     * Expects the container to be a ViewPager and the object to be the RelativeLayout root created
     * in instantiateItem.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
