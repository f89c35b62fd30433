/*
 * Floats hearts up over its content. Each call builds a two-layer heart, adds it at the bottom
 * centre and animates it upward with a random sideways drift while it fades. When the animation
 * ends the heart is removed, and several can rise at once.
 */
package com.jaltanex.katesharma.heartflyer;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Random;

/**
 * A layer over the live video: each added heart rises from the bottom, drifting sideways, and
 * fades out.
 */
public class HeartLayout extends FrameLayout {

    private final Random random = new Random();

    public HeartLayout(Context context) {
        super(context);
    }

    public HeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds a heart drawn from heartResId, tinted with color (borderResId is drawn under it). */
    public void addHeart(int color, int heartResId, int borderResId) {
        // 32dp in pixels, for example 96 px at density 3.
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        FrameLayout heart = new FrameLayout(getContext());
        ImageView border = new ImageView(getContext());
        border.setImageResource(borderResId);
        heart.addView(border, new LayoutParams(size, size));
        ImageView fill = new ImageView(getContext());
        fill.setImageResource(heartResId);
        fill.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        // The fill is inset by an eighth of the size on each side, so 96 px gives a 72 px fill
        // centred on the border.
        int inset = size / 8;
        LayoutParams fillParams = new LayoutParams(size - 2 * inset, size - 2 * inset, Gravity.CENTER);
        heart.addView(fill, fillParams);
        addView(heart, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        // The heart rises the layout height minus one heart, but at least four heart sizes when
        // the layout is short or not measured yet.
        float rise = Math.max(getHeight() - size, size * 4);
        // The drift is uniform within ±1.5 heart sizes, and the duration runs from 2500 to 3499
        // ms.
        float drift = (random.nextFloat() - 0.5f) * size * 3;
        heart.animate().translationY(-rise).translationX(drift).alpha(0f)
                .setDuration(2500 + random.nextInt(1000))
                .withEndAction(() -> removeView(heart));
    }
}
