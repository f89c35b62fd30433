/*
 * Starts ChatHeadService through a foreground-service request, then has Robolectric build and run
 * it with the intent that request recorded. It then checks the floating view added to the
 * WindowManager and the foreground notification. A simulated tap on that view is expected to open
 * HomeScreen, and destroying the service is expected to take the view away.
 */
package com.jaltanex.katesharma.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.jaltanex.katesharma.JobTest;
import com.jaltanex.katesharma.activity.HomeScreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

/** Job 64: the floating head, started as HomeScreen's showChatHead starts it (nothing calls that). */
public class ChatHeadServiceTest extends JobTest {

    @Test
    public void headFloatsOpensTheHomeScreenOnATapAndGoesWhenStopped() {
        // The overlay permission is granted before the start so the head can be added as an
        // overlay window.
        ShadowSettings.setCanDrawOverlays(true);
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Under Robolectric this only records the start; the recorded intent is picked up next and
        // passed to buildService, which runs create and then startCommand with flags 0 and start
        // id 1.
        ContextCompat.startForegroundService(app, new Intent(app, ChatHeadService.class));
        Intent start = shadowOf(app).getNextStartedService();
        ServiceController<ChatHeadService> service = Robolectric.buildService(ChatHeadService.class, start).create().startCommand(0, 1);
        WindowManager windows = (WindowManager) service.get().getSystemService(Context.WINDOW_SERVICE);
        // Exactly one view is expected in the window manager: the head.
        assertEquals(1, ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(windows)).getViews().size());
        assertEquals(1001, shadowOf(service.get()).getLastForegroundNotificationId());

        View head = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(windows)).getViews().get(0);
        long now = SystemClock.uptimeMillis();
        head.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The down is at (5,5) and the up at (6,6) 50 ms later, a one-pixel move in each
        // direction, which the service is expected to treat as a tap rather than a drag.
        head.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 6, 6, 0));
        assertEquals(HomeScreen.class.getName(), shadowOf(service.get()).getNextStartedActivity().getComponent().getClassName());

        service.destroy();
        // The same window manager is queried after destroy, so an empty list shows that the
        // service removed its own view.
        assertTrue(((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(windows)).getViews().isEmpty());
    }
}
