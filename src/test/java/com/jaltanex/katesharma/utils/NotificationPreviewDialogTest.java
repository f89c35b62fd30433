package com.jaltanex.katesharma.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.jaltanex.katesharma.JobTest;
import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.activity.HomeScreen;
import com.jaltanex.katesharma.activity.SplashActivity;
import com.jaltanex.katesharma.commonclasses.Appconstants;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.State;

/** Job 19 from a post opened by a push: the preview dialog the home screen shows for it. */
public class NotificationPreviewDialogTest extends JobTest {

    @After
    public void forgetTheLink() {
        Appconstants.DeepLink = "";
        Appconstants.Field_Id = "NA";
    }

    @Test
    public void likingThePostOfAPushIsCountedByTheServerAndShown() {
        State.Customer customer = signIn();
        SplashActivity splash = launch(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("content_id", "c-social-1"));
        Intent next = started(splash);
        assertEquals(HomeScreen.class.getName(), next.getComponent().getClassName());
        launch(HomeScreen.class, next);
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof NotificationPreviewDialog);
        Dialog preview = ShadowDialog.getLatestDialog();
        TextView likes = preview.findViewById(R.id.tvLikeCount);
        assertEquals("120", likes.getText().toString());
        likes.performClick();
        idleUntil(() -> customer.likes.contains("c-social-1"));
        assertEquals(1, state.likes.size());
        assertEquals("121", likes.getText().toString());
        assertEquals(R.drawable.ic_like_feed_white, shadowOf(likes.getCompoundDrawables()[0]).getCreatedFromResId());
    }
}
