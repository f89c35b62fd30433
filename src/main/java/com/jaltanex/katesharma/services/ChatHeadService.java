/*
 * Keeps a draggable icon over other apps while the service runs. onCreate puts the service in the
 * foreground first, then adds an ImageView to the window manager; the touch listener edits that
 * view's layout params in place and pushes each change back, and onDestroy removes the view.
 */
package com.jaltanex.katesharma.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.app.NotificationCompat;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.activity.HomeScreen;

/**
 * Foreground service showing the app icon as a floating head over other apps. The head can be
 * dragged; a tap opens the home screen. It is removed when the service stops.
 */
public class ChatHeadService extends Service {

    private static final String CHANNEL_ID = "chat_head";
    private static final int NOTIFICATION_ID = 1001;
    private WindowManager windowManager;
    private ImageView chatHead;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Android 8.0 and later show a notification only on a channel that exists, so the channel
        // is created before startForeground; earlier versions have no channels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .build());

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        chatHead = new ImageView(this);
        chatHead.setImageResource(R.mipmap.ic_launcher_round);

        // FLAG_NOT_FOCUSABLE leaves key input, such as Back, to the app beneath. Android 8.0 and
        // later accept TYPE_APPLICATION_OVERLAY for app overlays, so TYPE_PHONE is used only
        // before that.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // With top-start gravity, x and y are offsets from the top-left corner, which the drag
        // arithmetic adds to; the head starts 100 pixels down.
        params.gravity = Gravity.TOP | Gravity.START;
        params.y = 100;

        chatHead.setOnTouchListener(new android.view.View.OnTouchListener() {
            private int startX, startY;
            private float touchX, touchY;

            @Override
            public boolean onTouch(android.view.View view, MotionEvent event) {
                switch (event.getAction()) {
                    // Returning true claims the gesture, so its MOVE and UP events reach this
                    // listener.
                    case MotionEvent.ACTION_DOWN:
                        startX = params.x;
                        startY = params.y;
                        touchX = event.getRawX();
                        touchY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // Raw screen coordinates are used because the view moves with its window.
                        // Example: starting at (0, 100), a finger going from (50, 200) to (80,
                        // 260) puts the head at (30, 160).
                        params.x = startX + (int) (event.getRawX() - touchX);
                        params.y = startY + (int) (event.getRawY() - touchY);
                        windowManager.updateViewLayout(chatHead, params);
                        return true;
                    case MotionEvent.ACTION_UP:
                        // A touch that hardly moved is a tap.
                        if (Math.abs(event.getRawX() - touchX) < 10 && Math.abs(event.getRawY() - touchY) < 10) {
                            // A service has no task of its own, so starting an activity from it
                            // needs FLAG_ACTIVITY_NEW_TASK.
                            startActivity(new Intent(ChatHeadService.this, HomeScreen.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                        return true;
                }
                return false;
            }
        });
        windowManager.addView(chatHead, params);
    }

    @Override
    public void onDestroy() {
        if (chatHead != null) {
            // Clearing the field after removal keeps a second call from removing the view twice.
            windowManager.removeView(chatHead);
            chatHead = null;
        }
        super.onDestroy();
    }
}
