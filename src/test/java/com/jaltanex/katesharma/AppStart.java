/*
 * Walks through the app's start-up one screen at a time under Robolectric, copying System.out into
 * a buffer so the OTP logged by the in-process server can be read back. Each round settles the
 * main looper, prints and screenshots the screen, and fills and submits the login or OTP form when
 * on those screens. It then waits for the next started activity and builds that activity from its
 * intent. The walk ends after six screens, or when a screen starts nothing within ten seconds.
 */
package com.jaltanex.katesharma;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltanex.katesharma.activity.SplashActivity;
import com.jaltanex.katesharma.profilegamification.LoginActivityV2;
import com.jaltanex.katesharma.profilegamification.OtpVerificationActivityV2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start command (README): the host's part. It starts the backend's replacement, launches SplashActivity as the
 * launcher does and follows each activity the app starts, printing each screen's class and visible texts and
 * saving its screenshot to target/screens/. With no saved login that is SplashActivity, then LoginActivityV2,
 * where it types the seed's mobile number as a user would, then the OTP screen, where it types the OTP the server
 * printed on its console, then the screen the app goes on to.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends JobTest {

    /**
     * Grows with everything printed during the test; otp reads it from the start each time.
     */
    private final ByteArrayOutputStream console = new ByteArrayOutputStream();

    @Test
    public void start() throws Exception {
        PrintStream out = System.out;
        // Autoflush is on, so each println is pushed through to both the real console and the
        // buffer at once.
        System.setOut(new PrintStream(new TeeStream(out, console), true));
        try {
            Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Caps the walk at six screens, so screens that keep starting one another still end
            // the test.
            for (int step = 0; step < 6 && screen != null; step++) {
                settle();
                show(screen, step);
                if (screen instanceof LoginActivityV2) {
                    // Uses the first customer in the server state's map.
                    type(screen, R.id.et_phone_num, state.customers.values().iterator().next().mobile);
                    screen.findViewById(R.id.btn_get_otp).performClick();
                } else if (screen instanceof OtpVerificationActivityV2) {
                    // Waits until the server has printed an OTP line, up to idleUntil's 30 s
                    // limit, after which the test fails.
                    idleUntil(() -> otp() != null);
                    type(screen, R.id.otp_input, otp());
                    screen.findViewById(R.id.btn_verify).performClick();
                }
                Intent next = next(screen);
                // The next screen's class is loaded from the name in the intent's component, so
                // only explicit intents can be followed.
                screen = next == null ? null : (Activity) Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
        } finally {
            // Restores the real stream even when a step throws.
            System.setOut(out);
        }
    }

    private String otp() {
        // Scans the whole buffer and keeps the last match, so a code printed after an earlier one
        // wins; returns null when none has been printed yet.
        Matcher m = Pattern.compile("OTP (\\d+)").matcher(console.toString());
        String last = null;
        while (m.find()) last = m.group(1);
        return last;
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static Intent next(Activity screen) {
        // Polls for up to 10 s, settling the looper for about 600 ms between checks, and returns
        // null if nothing starts.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) return next;
            settle();
        }
        return null;
    }

    private static void show(Activity screen, int step) throws Exception {
        View root = screen.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== " + screen.getClass().getName() + ": " + String.join(" | ", texts));
        // A fixed 1080×1920 size gives every screenshot the same dimensions.
        int w = 1080, h = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // Creates target/screens on first use; each file name starts with the step number, so the
        // screenshots sort in visit order.
        dir.mkdirs();
        try (FileOutputStream file = new FileOutputStream(new File(dir, step + "-" + screen.getClass().getSimpleName() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
    }

    private static void collect(View view, List<String> texts) {
        // Skips hidden views together with their subtrees.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** Writes to the console and keeps a copy, to read the OTP the server printed. */
    private static class TeeStream extends java.io.OutputStream {
        private final java.io.OutputStream a, b;

        TeeStream(java.io.OutputStream a, java.io.OutputStream b) {
            this.a = a;
            this.b = b;
        }

        @Override
        public void write(int c) throws java.io.IOException {
            a.write(c);
            // Locks on the buffer, the same monitor that ByteArrayOutputStream's own synchronized
            // methods use, so a copy can't interleave with otp reading it.
            synchronized (b) {
                b.write(c);
            }
        }
    }
}
