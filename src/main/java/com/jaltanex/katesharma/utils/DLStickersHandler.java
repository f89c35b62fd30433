/*
 * Loads sticker packs for the direct-line screen and builds two pickers inside stickerContainer.
 * One is a horizontal RecyclerView strip of up to the first 10 stickers; the other is a ViewPager
 * of FragmentStickers pages holding up to 12 stickers each. loadStickers starts one asynchronous
 * call: on success the adapters are set up and a loading overlay fades out, and on failure the
 * overlay switches to a retry state. Taps from either picker go to sendSticker, which checks the
 * stored wallet balance before asking FragmentDirectLine to post the sticker or offering a
 * recharge.
 */
package com.jaltanex.katesharma.utils;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.adapter.FragmentUpfrontStickerAdapter;
import com.jaltanex.katesharma.adapter.StickerPagerAdapter;
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;
import com.jaltanex.katesharma.fragment.FragmentDirectLine;
import com.jaltanex.katesharma.fragment.FragmentStickers;
import com.jaltanex.katesharma.models.GridItemsCopy;
import com.jaltanex.katesharma.models.gifts.GiftsAllPackages;
import com.jaltanex.katesharma.models.gifts.GiftsPackItem;
import com.jaltanex.katesharma.models.sqlite.GoLiveGiftsItem;
import com.jaltanex.katesharma.retrofit.ApiClient;
import com.jaltanex.katesharma.retrofit.RestCallBack;
import com.razrcorp.customui.pagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Response;

public class DLStickersHandler {

    private Context context;
    private FragmentDirectLine fragment;
    private ViewGroup stickerContainer;

    /**
     * Becomes true after the first non-empty sticker list and is never reset to false here.
     */
    private boolean areStickersAvailable = false;

    public DLStickersHandler(Context context, FragmentDirectLine fragment, ViewGroup stickerContainer) {
        this.context = context;
        this.fragment = fragment;
        this.stickerContainer = stickerContainer;
    }

    public void loadStickers() {
        callStickersApi();
    }

    private void callStickersApi() {
        ApiClient.get()
                .postGiftData("YOUR_APP_ID", "android", "all", "directline", "1.2.0")
                .enqueue(new RestCallBack<GiftsAllPackages>() {
                    @Override
                    public void onResponseSuccess(Response<GiftsAllPackages> response) {

                        // A null body or null data does nothing, so the overlay keeps whatever
                        // state it had. An empty list still runs causeDelay but leaves the pickers
                        // unset.
                        if (response.body() != null && response.body().data != null) {
                            ArrayList<GiftsPackItem> stickerItems = response.body().data.list;
                            if (stickerItems != null && stickerItems.size() > 0) {
                                areStickersAvailable = true;
                                setupStickerAdapters(stickerItems);
                            }
                            causeDelay();
                        }

                    }

                    @Override
                    public void onResponseFailure(int errorCode, String errorMessage) {
                        showRetry();
                        Log.d("Call Gift", "onResponseFailure: " + errorMessage);
                    }
                });
    }

    /**
     * Both pickers read from the same list. The strip uses index-based get, so the iterator
     * created here still starts at item 0 and the pager covers every item, including the ones
     * shown in the strip.
     */
    private void setupStickerAdapters(ArrayList<GiftsPackItem> stickerItems) {

        stickerContainer.findViewById(R.id.tv_delay).setVisibility(View.GONE);

        List<FragmentStickers> listFragmentSticker = new ArrayList<>();

        Iterator<GiftsPackItem> it = stickerItems.iterator();

        //PREPARE LIST FOR THE HORIZONTAL SCROLLVIEW STRIP
        int lastIndexForLiveStickers;
        // Caps the strip at ten: 25 items give 10 strip entries, and 4 items give 4.
        if (stickerItems.size() > 10)
            lastIndexForLiveStickers = 10;
        else
            lastIndexForLiveStickers = stickerItems.size();

        List<GridItemsCopy> gridCopyListForLiveStickers = new ArrayList<>();
        for (int i = 0; i < lastIndexForLiveStickers; i++) {
            GoLiveGiftsItem giftsItem = new GoLiveGiftsItem();
            GiftsPackItem item = stickerItems.get(i);

            giftsItem._id = item._id;
            giftsItem.coins = item.coins;
            // Reads item.photo.thumb directly, so every item is expected to carry a photo.
            giftsItem.thumb = item.photo.thumb;
            giftsItem.type = item.type;

            // The position given to GridItemsCopy is the index in the full list, 0 to 9.
            gridCopyListForLiveStickers.add(new GridItemsCopy(i, giftsItem));
        }
        //PREPARE LIST FOR THE HORIZONTAL SCROLLVIEW STRIP END


        View llStickers = stickerContainer.findViewById(R.id.llStickers);
        if (gridCopyListForLiveStickers.size() > 0) {
            //SETUP ADAPTER AND DATA FOR THE HORIZONTAL SCROLLVIEW STRIP
            FragmentUpfrontStickerAdapter upfrontAdapter = new FragmentUpfrontStickerAdapter(context, gridCopyListForLiveStickers, item -> {
                sendSticker(item);
            });
            ((RecyclerView) stickerContainer.findViewById(R.id.rcv_upfront_sticker)).setAdapter(upfrontAdapter);
            //SETUP ADAPTER AND DATA FOR THE HORIZONTAL SCROLLVIEW STRIP END
            llStickers.setVisibility(View.VISIBLE);
        } else {
            llStickers.setVisibility(View.GONE);
        }


        //PREPARE LIST FOR THE VP_GIFT_STICKER VIWE_PAGER
        while (it.hasNext()) {
            ArrayList<GridItemsCopy> gridItem = new ArrayList<>();
            for (int i = 0; i < 12; i++) {
                // Checked for each slot, so the last page stops early instead of reading past the
                // end.
                if (it.hasNext()) {
                    GoLiveGiftsItem giftsItem = new GoLiveGiftsItem();
                    GiftsPackItem item = it.next();

                    giftsItem._id = item._id;
                    giftsItem.coins = item.coins;
                    giftsItem.thumb = item.photo.thumb;
                    giftsItem.type = item.type;

                    gridItem.add(new GridItemsCopy(i, giftsItem));
                }
            }
            GridItemsCopy[] array = gridItem.toArray(new GridItemsCopy[gridItem.size()]);
            FragmentStickers fragmentStickers = new FragmentStickers(array, context, item -> {
                sendSticker(item);
            });

            listFragmentSticker.add(fragmentStickers);
        }
        //PREPARE LIST FOR THE VP_GIFT_STICKER VIWE_PAGER END


        //SETUP ADAPTER AND DATA FOR THE VP_GIFT_STICKER VIEW_PAGER
        ViewPager pager = stickerContainer.findViewById(R.id.vp_gift_grid);
        CirclePageIndicator indicator = stickerContainer.findViewById(R.id.pagerIndicator);
        // Uses the fragment's child fragment manager because the pages are fragments nested inside
        // FragmentDirectLine.
        StickerPagerAdapter adapter = new StickerPagerAdapter(fragment.getChildFragmentManager(), listFragmentSticker);
        pager.setAdapter(adapter);
        //SETUP ADAPTER AND DATA FOR THE VP_GIFT_STICKER VIEW_PAGER END

        stickerContainer.findViewById(R.id.iv_stickers).setVisibility(View.VISIBLE);

        // The dot indicator is attached only when there are two or more pages. Twelve or fewer
        // stickers make one page, and the indicator is hidden.
        if (pager.getAdapter().getCount() > 1)
            indicator.setViewPager(pager);
        else
            indicator.setVisibility(View.GONE);

    }

    private void sendSticker(GoLiveGiftsItem item) {
        // An alpha of exactly 0.4 on the strip is treated as a send already in progress, and the
        // tap only shows a toast.
        float alpha = stickerContainer.findViewById(R.id.rcv_upfront_sticker).getAlpha();
        if (alpha == 0.4f) {
            Toast.makeText(context, "Request is in progress", Toast.LENGTH_SHORT).show();
        } else {
            String coins = SingletonUserInfo.getInstance().getWalletBalance();
            int walletBalance = 0;
            // An empty stored balance counts as 0 coins.
            if (!coins.isEmpty())
                walletBalance = Integer.parseInt(coins);

            // An equal balance is enough. With 50 coins a 50-coin sticker is posted, while a
            // 60-coin one opens the recharge options with "60".
            if (walletBalance >= item.coins) {
                fragment.postMessage("", item, fragment.getTYPE_STICKER());
            } else {
                Utils.showRechargeOptions(context, String.valueOf(item.coins));
            }
        }
    }

    /**
     * Shows the retry text, hides the spinner, and makes the overlay fully opaque and clickable so
     * it can take a tap.
     */
    private void showRetry() {
        stickerContainer.findViewById(R.id.tv_delay).setVisibility(View.VISIBLE);
        stickerContainer.findViewById(R.id.pb_delay).setVisibility(View.GONE);

        //FOR RETRYING
        stickerContainer.findViewById(R.id.relative_stickers_delay).setAlpha(1);
        stickerContainer.findViewById(R.id.relative_stickers_delay).setClickable(true);
    }

    /**
     * Shows the spinner over a half-transparent overlay, waits 1 second, then fades it to
     * transparent over 1 second. At the end it makes the overlay non-clickable so taps reach the
     * stickers beneath.
     */
    private void causeDelay() {
        // Stays clickable while visible, so taps during the wait and fade land on the overlay
        // rather than on the pickers.
        stickerContainer.findViewById(R.id.relative_stickers_delay).setClickable(true);

        stickerContainer.findViewById(R.id.tv_delay).setVisibility(View.GONE);
        stickerContainer.findViewById(R.id.pb_delay).setVisibility(View.VISIBLE);

        stickerContainer.findViewById(R.id.relative_stickers_delay).setAlpha(0.5f);

        stickerContainer.findViewById(R.id.relative_stickers_delay).animate()
                .alpha(0.0f)
                .setDuration(1000)
                .setStartDelay(1000)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        stickerContainer.findViewById(R.id.relative_stickers_delay).setClickable(false);
                    }
                }).start();
    }

    public boolean areStickersAvailable() {
        return areStickersAvailable;
    }
}
