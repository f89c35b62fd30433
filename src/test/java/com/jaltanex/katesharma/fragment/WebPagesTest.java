/*
 * Robolectric tests that open web pages from four places in the app and check which URL ends up
 * loaded in a WebView. When a click starts WebLinkActivity, the test launches the started intent
 * and reads the shadow WebView's last loaded URL. When a click shows a WebViewDialog, the test
 * reads the WebView inside the latest dialog's content frame. FeedJobTest supplies the local
 * server, the home screen and the helpers launch, started, idleUntil and settle. The artist engine
 * and the choreographer's paused flag are per-test state that artistLeaves puts back after each
 * test.
 */
package com.jaltanex.katesharma.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.RazrApplication;
import com.jaltanex.katesharma.activity.HomeScreen;
import com.jaltanex.katesharma.activity.WebLinkActivity;
import com.jaltanex.katesharma.utils.NoLivePreviewScreenDialog;
import com.jaltanex.katesharma.utils.WebViewDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

/** Job 27: web pages opened from the home banner, a social post's link, the greetings terms and the live preview's links. */
public class WebPagesTest extends FeedJobTest {

    private RtcEngine artist;
    /**
     * Read when the test instance is built, before any test pauses frames, so artistLeaves can
     * restore the value the next test expects.
     */
    private final boolean framesPaused = ShadowChoreographer.isPaused();

    @After
    public void artistLeaves() {
        // Only the live-preview test creates an engine, and leaving its channel keeps a live from
        // carrying into later tests.
        if (artist != null) artist.leaveChannel();
        ShadowChoreographer.setPaused(framesPaused);
    }

    /** The page the WebLinkActivity opened for that start shows. */
    private static String pageOf(Intent page) {
        // Fails at once if the click started some other screen, before that intent is launched.
        assertEquals(WebLinkActivity.class.getName(), page.getComponent().getClassName());
        WebLinkActivity web = launch(WebLinkActivity.class, page);
        return shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    /** The page the latest WebViewDialog loads, once shown. */
    private static String dialogPage() {
        // Waits on the dialog's type, so an earlier dialog of another kind is never read as the
        // web page.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof WebViewDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The WebView is taken as the first child of the content frame, so this helper relies on
        // the dialog using the WebView as its content.
        WebView web = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void promotionBannerWithAnActionOpensItsPage() {
        HashMap<String, Object> config = new HashMap<>();
        config.put("is_promotion_enable", true);
        config.put("holiday_offer_url", "http://localhost:" + server.port() + "/media/offer.png");
        config.put("holiday_offer_msg", "Festive offer");
        config.put("banner_action_url", "https://www.company.example/offer");
        config.put("banner_btn_lbl", "Claim now");
        // Defaults feed the remote config here, so they must be set before the home screen reads
        // them at launch.
        RazrApplication.mFirebaseRemoteConfig.setDefaults(config);
        // The banner's confetti rains without end: frames come as the clock moves, not all at once.
        ShadowChoreographer.setPaused(true);
        signIn();
        home = launch(HomeScreen.class);
        View banner = home.findViewById(R.id.linear_dialog_greet_parent);
        // Waiting for clickability keeps the click from landing before the banner is set up from
        // the config.
        idleUntil(banner::isClickable);
        assertEquals("Claim now", ((TextView) home.findViewById(R.id.tvBannerLabel)).getText().toString());
        banner.performClick();
        assertEquals("https://www.company.example/offer", pageOf(started(home)));
    }

    @Test
    public void socialPostLinkOpensItsPage() {
        // Row 0 is the first post of the Social Life tab as the local server serves it; its link
        // text and URL are asserted below.
        View row = row(openTab("Social Life"), 0);
        TextView link = row.findViewById(R.id.tv_web_link);
        assertEquals("See the route", link.getText().toString());
        link.performClick();
        assertEquals("https://www.company.example/morning-run", pageOf(started(home)));
    }

    @Test
    public void greetingsTermsOpenInADialog() {
        selectTab("Greetings");
        // The terms row is only looked up once the Greetings page exists after the tab switch.
        idleUntil(() -> home.findViewById(R.id.ll_terms_conditions) != null);
        home.findViewById(R.id.ll_terms_conditions).performClick();
        assertEquals("http://localhost:" + server.port() + "/pages/greetings-terms", dialogPage());
    }

    @Test
    public void livePreviewTermsLinkOpensInADialog() {
        signIn();
        // A second engine joins channel live-1 as broadcaster with role 1 and uid 7, so the home
        // screen finds a live in progress and the live icon leads to the preview dialog.
        artist = RtcEngine.create(RuntimeEnvironment.getApplication(), "local-agora-app", new IRtcEngineEventHandler() {
        });
        artist.setClientRole(1);
        artist.joinChannel("", "live-1", "", 7);
        home = launch(HomeScreen.class);
        settle();
        home.findViewById(R.id.liveRippleLayout).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof NoLivePreviewScreenDialog);
        TextView disclaimer = ShadowDialog.getLatestDialog().findViewById(R.id.tvDisclaimer);
        // Every clickable span in the disclaimer is collected, and only the first is tapped as the
        // terms link.
        ClickableSpan[] links = ((Spanned) disclaimer.getText()).getSpans(0, disclaimer.length(), ClickableSpan.class);
        links[0].onClick(disclaimer);
        assertEquals("http://localhost:" + server.port() + "/pages/terms-conditions", dialogPage());
    }
}
