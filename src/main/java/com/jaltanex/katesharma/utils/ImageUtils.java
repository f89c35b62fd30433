/*
 * Static helpers that load URL, Uri or resource images into ImageViews, plus two scale animations.
 * Most loaders use Picasso and shrink images to fit inside BLUR_IMAGE_WIDTH by BLUR_IMAGE_HEIGHT;
 * one uses Glide instead. Several try Picasso's disk cache first with NetworkPolicy.OFFLINE, and
 * from onError repeat the request from the network with the caches bypassed. Some also blur the
 * image or hide a ProgressBar. The YouTube variants first choose a URL: the given thumbnail, or
 * one built from the video id. Loads are asynchronous, so every loader returns before the image or
 * any callback arrives.
 */
package com.jaltanex.katesharma.utils;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.jaltanex.katesharma.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import jp.wasabeef.picasso.transformations.BlurTransformation;

public class ImageUtils {

    /**
     * Passed as radius and sampling factor to every BlurTransformation here, so all blurred loads
     * look alike.
     */
    private static final int BLUR_RADIUS = 25;
    private static final int BLUR_SAMPLING = 2;

    /**
     * Bounding box for the resize steps, used by blurred and unblurred loaders alike. With
     * onlyScaleDown and centerInside, a 2560x1440 image becomes 1280x720 (factor min(1280/2560,
     * 960/1440) = 0.5), while a 640x480 image keeps its size.
     */
    private static final int BLUR_IMAGE_WIDTH = 1280;
    private static final int BLUR_IMAGE_HEIGHT = 960;

    /**
     * Animates from the view's current scale to 1.2 on both axes in 310 ms, then one REVERSE
     * repeat brings it back, giving a 620 ms pulse.
     */
    public static void setAnimationPulse(ImageView ivPlayMusicNotification) {
        PropertyValuesHolder scale1 = PropertyValuesHolder.ofFloat("scaleX", 1.2f);
        PropertyValuesHolder scale2 = PropertyValuesHolder.ofFloat("scaleY", 1.2f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(ivPlayMusicNotification, scale1, scale2);
        objectAnimator.setDuration(310);
        objectAnimator.setRepeatCount(1);
        objectAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        objectAnimator.start();
    }

    public static void loadImage(final ImageView ivLatestVideo, final String url) {
        if (ivLatestVideo == null)
            return;

        // url must be non-null because trim() runs before the emptiness check; a blank URL leaves
        // the view untouched.
        if (TextUtils.isEmpty(url.trim()))
            return;

        // The first pass reads only Picasso's disk cache (OFFLINE); a cache miss arrives in
        // onError instead of going to the network.
        Picasso.get().load(url)
                .placeholder(android.R.color.transparent)
                .resize(BLUR_IMAGE_WIDTH, BLUR_IMAGE_HEIGHT)
                .networkPolicy(NetworkPolicy.OFFLINE).onlyScaleDown()
                .centerInside()
                .into(ivLatestVideo, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(Exception e) {
                        // Network retry: NetworkPolicy.NO_CACHE skips the disk cache, and
                        // MemoryPolicy NO_CACHE/NO_STORE neither reads the bitmap from memory nor
                        // keeps it there. No error drawable is set on either pass, and this pass's
                        // callbacks are empty, so its outcome is not reported.
                        Picasso.get().load(url)
                                .placeholder(android.R.color.transparent)
                                .resize(BLUR_IMAGE_WIDTH, BLUR_IMAGE_HEIGHT).onlyScaleDown()
                                .centerInside().networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                                .into(ivLatestVideo, new Callback() {
                                    @Override
                                    public void onSuccess() {

                                    }

                                    @Override
                                    public void onError(Exception e) {

                                    }
                                });

                    }
                });
    }




    public static void loadBlurImage(final ImageView ivLatestVideo, final String url, int placeHolderId) {
        if (ivLatestVideo == null)
            return;

        if (TextUtils.isEmpty(url.trim())) {
            return;
        }
        // A single pass with Picasso's default cache policies and no callback; placeHolderId is
        // shown until the blurred bitmap arrives.
        Picasso.get().load(url)
                .placeholder(placeHolderId)
                .resize(BLUR_IMAGE_WIDTH, BLUR_IMAGE_HEIGHT)
                .onlyScaleDown()
                .transform(new BlurTransformation(ivLatestVideo.getContext(), BLUR_RADIUS, BLUR_SAMPLING))
                .centerInside()
                .into(ivLatestVideo);
    }

    /**
     * Same request as loadBlurImage but from a Uri, with no blank check on it.
     */
    public static void loadBlurImageFromUri(final ImageView ivLatestVideo, final Uri url, int placeHolderId) {
        if (ivLatestVideo == null)
            return;
        Picasso.get().load(url)
                .placeholder(placeHolderId)
                .resize(BLUR_IMAGE_WIDTH, BLUR_IMAGE_HEIGHT)
                .onlyScaleDown()
                .transform(new BlurTransformation(ivLatestVideo.getContext(), BLUR_RADIUS, BLUR_SAMPLING))
                .centerInside()
                .into(ivLatestVideo);
    }
    public static void loadImage2(final ImageView ivLatestVideo, final String url, final ProgressBar progressBar) {
        if (ivLatestVideo == null)
            return;

        if (TextUtils.isEmpty(url.trim()))
            return;

        Picasso.get().load(url)
                .placeholder(android.R.color.transparent)
                .resize(BLUR_IMAGE_WIDTH, BLUR_IMAGE_HEIGHT).onlyScaleDown()
                .networkPolicy(NetworkPolicy.OFFLINE).centerInside().into(ivLatestVideo, new Callback() {
            @Override
            public void onSuccess() {
                // The bar is hidden after the cache pass whatever its result, so it is already
                // gone while the network retry below runs.
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Exception e) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                // Same network retry as loadImage, with the caches bypassed and the outcome
                // ignored.
                Picasso.get().load(url)
                        .placeholder(android.R.color.transparent)
                        .resize(BLUR_IMAGE_WIDTH, BLUR_IMAGE_HEIGHT).onlyScaleDown()
                        .centerInside().networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .into(ivLatestVideo, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError(Exception e) {

                            }
                        });

            }
        });
    }

    public static void loadBlurImage2(final ImageView ivLatestVideo, final String url, final ProgressBar progressBar) {
        if (ivLatestVideo == null)
            return;

        if (TextUtils.isEmpty(url.trim()))
            return;

        // Same two-pass scheme as loadImage2, with the blur applied on both passes so a retried
        // image looks like a cached one.
        Picasso.get().load(url).placeholder(android.R.color.transparent).transform(new BlurTransformation(ivLatestVideo.getContext(), BLUR_RADIUS, BLUR_SAMPLING))
                .resize(BLUR_IMAGE_WIDTH, BLUR_IMAGE_HEIGHT).onlyScaleDown().networkPolicy(NetworkPolicy.OFFLINE).centerInside()
                .into(ivLatestVideo, new Callback() {
                    @Override
                    public void onSuccess() {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        Picasso.get().load(url)
                                .placeholder(android.R.color.transparent)
                                .resize(BLUR_IMAGE_WIDTH, BLUR_IMAGE_HEIGHT).onlyScaleDown()
                                .centerInside().networkPolicy(NetworkPolicy.NO_CACHE).transform(new BlurTransformation(ivLatestVideo.getContext(), BLUR_RADIUS, BLUR_SAMPLING))
                                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                                .into(ivLatestVideo, new Callback() {
                                    @Override
                                    public void onSuccess() {

                                    }

                                    @Override
                                    public void onError(Exception e) {

                                    }
                                });
                    }
                });
    }

    /**
     * Picasso.load(int) takes a drawable resource id. Unlike the other loaders there is no
     * null-view guard, no callback, and the default cache policies apply.
     */
    public static void loadDrawableImage(final ImageView ivLatestVideo, int url) {
        Picasso.get().load(url)
                .placeholder(android.R.color.transparent)
                .resize(BLUR_IMAGE_WIDTH, BLUR_IMAGE_HEIGHT)
                .onlyScaleDown()
                .centerInside()
                .into(ivLatestVideo);
    }

    public static void loadYouTubeVideoImage(ImageView ivLatestVideo, final String libraryName,
                                             final String thumbUrl, final String videoThumbId) {

        if (ivLatestVideo == null)
            return;

        String urlImage = thumbUrl;
        // URL choice: when libraryName lacks "internal" and thumbUrl is blank, the hqdefault
        // thumbnail URL for videoThumbId on YouTube's image host is used. Otherwise thumbUrl is
        // used as is, even when blank. libraryName and thumbUrl must be non-null because they are
        // read outside the try.
        if (!(libraryName.contains("internal")) && TextUtils.isEmpty(thumbUrl.trim())) {
            String url = "https://i.ytimg.com/vi/" + videoThumbId + "/hqdefault.jpg";
            urlImage = url;
        }
        // The try only catches exceptions thrown while the request is built, such as Picasso
        // rejecting an empty path; load failures arrive in onError instead.
        try {

            // Copied into a final local because urlImage is reassigned above, and the anonymous
            // callback needs the chosen URL for its retry.
            final String finalUrlImage = urlImage;
            Picasso.get().load(urlImage)
                    .placeholder(android.R.color.transparent)
                    .resize(BLUR_IMAGE_WIDTH, BLUR_IMAGE_HEIGHT)
                    .networkPolicy(NetworkPolicy.OFFLINE).onlyScaleDown()
                    .centerInside()
                    .into(ivLatestVideo, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(Exception e) {
                            Picasso.get().load(finalUrlImage)
                                    .placeholder(android.R.color.transparent)
                                    .resize(BLUR_IMAGE_WIDTH, BLUR_IMAGE_HEIGHT).onlyScaleDown()
                                    .centerInside().networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                                    .into(ivLatestVideo, new Callback() {
                                        @Override
                                        public void onSuccess() {

                                        }

                                        @Override
                                        public void onError(Exception e) {

                                        }
                                    });

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadYouTubeVideoImageCopy(ImageView ivLatestVideo, final String libraryName,
                                                 final String thumbUrl, final String videoThumbId, final ProgressBar pbImageLoading) {

        if (ivLatestVideo == null)
            return;

        String urlImage = thumbUrl;
        if (!(libraryName.contains("internal")) && TextUtils.isEmpty(thumbUrl.trim())) {
            String url = "https://i.ytimg.com/vi/" + videoThumbId + "/hqdefault.jpg";
            urlImage = url;
        }
        try {

            final String finalUrlImage = urlImage;
            // Unlike loadYouTubeVideoImage, this hides pbImageLoading after the cache pass,
            // whether it succeeds or fails; the network retry then runs with the bar already
            // hidden.
            Picasso.get().load(urlImage).placeholder(android.R.color.transparent).resize(BLUR_IMAGE_WIDTH, BLUR_IMAGE_HEIGHT)
                    .onlyScaleDown()
                    .networkPolicy(NetworkPolicy.OFFLINE).centerInside().into(ivLatestVideo, new Callback() {
                @Override
                public void onSuccess() {
                    if (pbImageLoading != null) {
                        pbImageLoading.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(Exception e) {
                    if (pbImageLoading != null) {
                        pbImageLoading.setVisibility(View.GONE);
                    }
                    Picasso.get().load(finalUrlImage)
                            .placeholder(android.R.color.transparent)
                            .resize(BLUR_IMAGE_WIDTH, BLUR_IMAGE_HEIGHT).onlyScaleDown()
                            .centerInside().networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                            .into(ivLatestVideo, new Callback() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onError(Exception e) {

                                }
                            });

                }
            });
        } catch (Exception e) {
            // Hides the bar when building the request throws, so it is not left showing after a
            // load that never started.
            if (pbImageLoading != null) {
                pbImageLoading.setVisibility(View.GONE);
            }
            e.printStackTrace();
        }
    }

    public static void loadYouTubeVideoBlurImage(ImageView ivLatestVideo, final String libraryName,
                                                 final String thumbUrl, final String videoThumbId) {

        if (ivLatestVideo == null)
            return;

        String urlImage = thumbUrl;
        if (!(libraryName.contains("internal")) && TextUtils.isEmpty(thumbUrl.trim())) {
            String url = "https://i.ytimg.com/vi/" + videoThumbId + "/hqdefault.jpg";
            urlImage = url;
        }
        try {

            final String finalUrlImage = urlImage;
            // Blurred form of loadYouTubeVideoImage: the same URL choice, with the blur applied on
            // both the cache pass and the network retry.
            Picasso.get().load(urlImage).placeholder(android.R.color.transparent)
                    .resize(BLUR_IMAGE_WIDTH, BLUR_IMAGE_HEIGHT)
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .onlyScaleDown()
                    .centerInside()
                    .transform(new BlurTransformation(ivLatestVideo.getContext(), BLUR_RADIUS, BLUR_SAMPLING))
                    .into(ivLatestVideo, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(Exception e) {
                            Picasso.get().load(finalUrlImage).placeholder(android.R.color.transparent).resize(BLUR_IMAGE_WIDTH, BLUR_IMAGE_HEIGHT).onlyScaleDown()
                                    .centerInside().networkPolicy(NetworkPolicy.NO_CACHE).transform(new BlurTransformation(ivLatestVideo.getContext(), BLUR_RADIUS, BLUR_SAMPLING))
                                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(ivLatestVideo, new Callback() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onError(Exception e) {

                                }
                            });
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadYouTubeVideoBlurImageCopy(ImageView ivLatestVideo, final String libraryName,
                                                     final String thumbUrl, final String videoThumbId, final ProgressBar pbImageLoading) {

        if (ivLatestVideo == null)
            return;

        String urlImage = thumbUrl;
        if (!(libraryName.contains("internal")) && TextUtils.isEmpty(thumbUrl.trim())) {
            String url = "https://i.ytimg.com/vi/" + videoThumbId + "/hqdefault.jpg";
            urlImage = url;
        }
        try {

            final String finalUrlImage = urlImage;
            // Combines the blur of loadYouTubeVideoBlurImage with the bar handling of
            // loadYouTubeVideoImageCopy, including hiding the bar in the catch.
            Picasso.get().load(urlImage).placeholder(android.R.color.transparent).resize(BLUR_IMAGE_WIDTH, BLUR_IMAGE_HEIGHT)
                    .onlyScaleDown()
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .centerInside()
                    .transform(new BlurTransformation(ivLatestVideo.getContext(), BLUR_RADIUS, BLUR_SAMPLING))
                    .into(ivLatestVideo, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            if (pbImageLoading != null) {
                                pbImageLoading.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            if (pbImageLoading != null) {
                                pbImageLoading.setVisibility(View.GONE);
                            }
                            Picasso.get().load(finalUrlImage).placeholder(android.R.color.transparent).resize(BLUR_IMAGE_WIDTH, BLUR_IMAGE_HEIGHT).onlyScaleDown()
                                    .centerInside().networkPolicy(NetworkPolicy.NO_CACHE).transform(new BlurTransformation(ivLatestVideo.getContext(), BLUR_RADIUS, BLUR_SAMPLING))
                                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(ivLatestVideo, new Callback() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onError(Exception e) {

                                }
                            });
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            if (pbImageLoading != null) {
                pbImageLoading.setVisibility(View.GONE);
            }
        }
    }

    public static void loadImageUrl(final ImageView imageView, final String createdBy, final ProgressBar progressBar) {
        if (imageView == null)
            return;
        // The explicit null check makes a null createdBy a silent no-op here, whereas the other
        // loadImageUrl overloads call trim() on it directly.
        if (createdBy == null)
            return;
        if (createdBy.trim().length() <= 0)
            return;

        // createdBy is loaded as an image URL into a 100x100 box, with ic_default_user shown
        // meanwhile. There is one attempt with default caching, and the bar is hidden on either
        // outcome.
        Picasso.get().load(createdBy)
                .placeholder(R.drawable.ic_default_user)
                .resize(100, 100).onlyScaleDown().centerInside()
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        if (progressBar != null)
                            progressBar.setVisibility(View.GONE);

                    }

                    @Override
                    public void onError(Exception e) {
                        if (progressBar != null)
                            progressBar.setVisibility(View.GONE);
                    }
                });
    }

    public static void loadImageUrl(ImageView imgProfilePic, String image) {

        if (imgProfilePic == null)
            return;

        if (TextUtils.isEmpty(image.trim()))
            return;

        // No resize, callback or retry: the image is decoded at its full size with the default
        // cache policies.
        Picasso.get().load(image)
                .placeholder(R.drawable.ic_default_user)
                .into(imgProfilePic);
    }

    public static void loadLowResImage(ImageView imgProfilePic, String image,
                                       int placeholder, final Utils.Callback completion) {
        if (imgProfilePic == null)
            return;

        if (TextUtils.isEmpty(image.trim()))
            return;

        // completion runs on success and on error alike, so the caller continues once the load
        // settles whatever the outcome; a null completion is allowed.
        Picasso.get().load(image)
                .placeholder(placeholder)
                .into(imgProfilePic,new Callback() {
                    @Override
                    public void onSuccess() {
                        if (completion != null)
                            completion.onTaskCompleted();
                    }

                    @Override
                    public void onError(Exception e) {
                        if (completion != null)
                            completion.onTaskCompleted();
                    }
                });
    }

    /**
     * The bar is shown before the checks. A null view returns with the bar still visible, while a
     * blank URL hides it again. Completion runs only on success; on error only the bar is hidden.
     */
    public static void loadImageUrl(final ImageView imageView, final String createdBy,
                                    final ProgressBar progressBar, final Utils.Callback completion) {
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
        if (imageView == null)
            return;

        // createdBy must be non-null, since trim() runs before the emptiness check.
        if (TextUtils.isEmpty(createdBy.trim())) {
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
            return;
        }

        // Uses user_profile as placeholder instead of the ic_default_user of the other overloads,
        // and applies no resize.
        Picasso.get().load(createdBy)
                .placeholder(R.drawable.user_profile)
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        if (progressBar != null)
                            progressBar.setVisibility(View.GONE);
                        if (completion != null)
                            completion.onTaskCompleted();
                    }

                    @Override
                    public void onError(Exception e) {
                        if (progressBar != null)
                            progressBar.setVisibility(View.GONE);

                    }
                });
    }

    public static void loadMusicPlayerImage(ImageView imageView, String mImage) {
        if (imageView == null)
            return;
        if (TextUtils.isEmpty(mImage.trim()))
            return;

        // One attempt with default caching; bg_default_album_art shows until the image replaces
        // it, and the empty callbacks ignore the outcome.
        Picasso.get().load(mImage)
                .placeholder(R.drawable.bg_default_album_art)
                .into(imageView,new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });
    }

    /**
     * Uses Glide rather than Picasso. The bar is shown before the guard and hidden again on an
     * early return.
     */
    public static void loadImageViaGlide(Context context, String mImage, final ImageView imageView, final ProgressBar progressBar) {

        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);

        if (imageView == null
                || mImage == null
                || TextUtils.isEmpty(mImage.trim())) {
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
            return;
        }


        // DiskCacheStrategy.ALL keeps both the fetched data and the decoded, fitted result on disk
        // for later loads of the same image.
        Glide.with(context)
                .load(mImage)
                .placeholder(R.color.white)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                Target<Drawable> target, boolean isFirstResource) {
                        if (progressBar != null)
                            progressBar.setVisibility(View.GONE);
                        // Returning false lets Glide carry on and update the target as usual;
                        // returning true would tell Glide the listener had handled it.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                                   Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (progressBar != null)
                            progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .fitCenter()
                .into(new DrawableImageViewTarget(imageView));
    }


    /**
     * Same 1.2x scale targets as setAnimationPulse, but 610 ms per pass with 10 REVERSE repeats.
     * It is launched with reverse(), which on an idle animator starts from the end value and plays
     * backwards.
     */
    public static void setViewAnimation(View view) {
        PropertyValuesHolder scale1 = PropertyValuesHolder.ofFloat("scaleX", 1.2f);
        PropertyValuesHolder scale2 = PropertyValuesHolder.ofFloat("scaleY", 1.2f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, scale1, scale2);
        objectAnimator.setDuration(610);
        objectAnimator.setRepeatCount(10);
        objectAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        objectAnimator.reverse();
    }
}
