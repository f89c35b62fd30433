package com.jaltanex.katesharma.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The player's play/pause button: it reads "Pause" while playing and "Play" while paused.
 */
public class PlayPauseView extends AppCompatTextView {

    public PlayPauseView(Context context) {
        this(context, null);
    }

    public PlayPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
        Pause();
    }

    /** Shows the playing state. */
    public void Play() {
        setText("Pause");
    }

    /** Shows the paused state. */
    public void Pause() {
        setText("Play");
    }
}
