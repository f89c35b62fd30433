// Stand-in for StoriesProgressView (jp.shts.android.storiesprogressview, not served): a row of
// segments, one per story, filled one after another over each story's duration. When a segment
// is full the listener hears onNext, or onComplete after the last; reverse() steps back (onPrev).
package jp.shts.android.storiesprogressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class StoriesProgressView extends LinearLayout {

    public interface StoriesListener {
        void onNext();

        void onPrev();

        void onComplete();
    }

    /** One story's bar: a faint track and the filled part. */
    private static final class Segment extends View {
        private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private float fraction;

        Segment(Context context) {
            super(context);
            trackPaint.setColor(Color.argb(0x55, 0xff, 0xff, 0xff));
            fillPaint.setColor(Color.WHITE);
        }

        void setFraction(float fraction) {
            this.fraction = fraction;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), trackPaint);
            canvas.drawRect(0, 0, getWidth() * fraction, getHeight(), fillPaint);
        }
    }

    private static final long FRAME_MS = 16;

    private final List<Segment> segments = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };
    private long[] durations = new long[0];
    private StoriesListener listener;
    /** The segment filling now, -1 when none. */
    private int current = -1;
    private boolean running;
    /** When the current segment last started or resumed filling (uptime ms). */
    private long startedAt;
    /** Time the current segment filled before its last pause. */
    private long elapsedBefore;

    public StoriesProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** One segment per story, each filling over its duration in milliseconds. */
    public void setStoriesCountWithDurations(long[] storyDurations) {
        stop();
        removeAllViews();
        segments.clear();
        durations = storyDurations.clone();
        current = -1;
        int gap = Math.round(2 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < durations.length; i++) {
            Segment segment = new Segment(getContext());
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
            params.setMargins(i == 0 ? 0 : gap, 0, 0, 0);
            addView(segment, params);
            segments.add(segment);
        }
    }

    public void setStoriesListener(StoriesListener storiesListener) {
        this.listener = storiesListener;
    }

    /** Shows the stories before index as seen and starts filling the one at index. */
    public void startStories(int index) {
        if (index < 0 || index >= segments.size()) {
            return;
        }
        for (int i = 0; i < segments.size(); i++) {
            segments.get(i).setFraction(i < index ? 1f : 0f);
        }
        play(index);
    }

    /** Fills the current segment at once and moves on as if it had run out. */
    public void skip() {
        if (current < 0) {
            return;
        }
        stop();
        segments.get(current).setFraction(1f);
        finished(current);
    }

    /** Empties the current segment and goes back one story (onPrev); on the first story it restarts it. */
    public void reverse() {
        if (current < 0) {
            return;
        }
        stop();
        segments.get(current).setFraction(0f);
        if (current == 0) {
            play(0);
            return;
        }
        int previous = current - 1;
        segments.get(previous).setFraction(0f);
        play(previous);
        if (listener != null) {
            listener.onPrev();
        }
    }

    public void pause() {
        if (running) {
            elapsedBefore += SystemClock.uptimeMillis() - startedAt;
            stop();
        }
    }

    public void resume() {
        if (current >= 0 && !running) {
            startedAt = SystemClock.uptimeMillis();
            running = true;
            update();
        }
    }

    /** Stops filling; no more callbacks are made. */
    public void destroy() {
        stop();
        current = -1;
    }

    private void play(int index) {
        stop();
        current = index;
        elapsedBefore = 0;
        startedAt = SystemClock.uptimeMillis();
        running = true;
        handler.post(tick);
    }

    /** Draws the current segment's progress and moves on once its duration has passed. */
    private void update() {
        if (!running || current < 0) {
            return;
        }
        long elapsed = elapsedBefore + SystemClock.uptimeMillis() - startedAt;
        long duration = durations[current];
        Segment segment = segments.get(current);
        if (elapsed >= duration) {
            segment.setFraction(1f);
            stop();
            finished(current);
        } else {
            segment.setFraction((float) elapsed / duration);
            handler.postDelayed(tick, Math.min(FRAME_MS, duration - elapsed));
        }
    }

    private void finished(int index) {
        if (index + 1 < segments.size()) {
            play(index + 1);
            if (listener != null) {
                listener.onNext();
            }
        } else {
            current = -1;
            if (listener != null) {
                listener.onComplete();
            }
        }
    }

    private void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
