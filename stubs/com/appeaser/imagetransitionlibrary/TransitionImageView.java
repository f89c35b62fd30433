// Stand-in for TransitionImageView (com.appeaser.imagetransitionlibrary, not served). The app uses
// it only as an ImageView (image, click listener, visibility), so it is one.
package com.appeaser.imagetransitionlibrary;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class TransitionImageView extends AppCompatImageView {

    public TransitionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
