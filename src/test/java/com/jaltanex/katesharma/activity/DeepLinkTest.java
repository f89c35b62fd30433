package com.jaltanex.katesharma.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;
import com.jaltanex.katesharma.JobTest;
import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.commonclasses.Appconstants;
import com.jaltanex.katesharma.utils.NotificationPreviewDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import server.State;

/** Jobs 59 and 46: a link's page, bucket or content, through the start screen and the home screen; 19: a like there. */
public class DeepLinkTest extends JobTest {

    @After
    public void forgetTheLink() {
        Appconstants.DeepLink = "";
        Appconstants.Field_Id = "NA";
        Appconstants.Content_Id = "";
    }

    /** The start screen opened with the link's extras (as a notification's tap opens it); the home screen it goes to. */
    private HomeScreen open(String... extras) {
        Intent link = new Intent(android.content.Intent.ACTION_VIEW);
        for (int i = 0; i < extras.length; i += 2) link.putExtra(extras[i], extras[i + 1]);
        return openLink(link, () -> true);
    }

    /** The start screen opened by a link (as Android opens an App Link); the home screen it goes to once the link is read. */
    private HomeScreen openLink(Intent link, BooleanSupplier read) {
        signIn();
        SplashActivity splash = launch(SplashActivity.class, link);
        idleUntil(read);
        Intent next = started(splash);
        assertEquals(HomeScreen.class.getName(), next.getComponent().getClassName());
        return launch(HomeScreen.class, next);
    }

    /** The home screen on the videos page, the linked content's preview dialog showing over it. */
    private static void assertVideosPageWithPreview(HomeScreen home) {
        idleUntil(() -> home.findViewById(R.id.frag_pager) != null
                && ((ViewPager) home.findViewById(R.id.frag_pager)).getAdapter() != null);
        assertEquals(3, ((ViewPager) home.findViewById(R.id.frag_pager)).getCurrentItem());
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof NotificationPreviewDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void linkToTheMusicPageOpensTheAlbum() {
        Appconstants.Parent_Id = "c-music-1";
        Appconstants.AlbumTitle = "First album";
        HomeScreen home = open("deeplink", "music");
        Intent album = started(home);
        assertEquals(PodcastDetailViewActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("c-music-1", album.getStringExtra("PARENT_ID"));
        assertEquals("First album", album.getStringExtra("TITLE_ALBUM"));
    }

    @Test
    public void linkToABucketOpensItsPageAndToAContentItsPreview() {
        HomeScreen home = open("deeplink", "videos", "content_id", "c-video-1");
        assertVideosPageWithPreview(home);
    }

    @Test
    public void branchLinkToAContentOpensItsPreview() {
        String link = state.link(State.obj("deeplink", "videos", "content_id", "c-video-1"));
        HomeScreen home = openLink(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), () -> "c-video-1".equals(Appconstants.Field_Id));
        assertVideosPageWithPreview(home);
    }

    /** A Firebase Dynamic Link as Play services hand a clicked one to the app: its data in the intent, read without the network. */
    @Test
    public void dynamicLinkToAContentOpensItsPreview() {
        Intent link = new Intent(Intent.ACTION_VIEW);
        String deepLink = "https://" + RuntimeEnvironment.getApplication().getString(R.string.deep_link_host) + "/?bucket_code=videos&content_id=c-video-1";
        SafeParcelableSerializer.serializeToIntentExtra(new DynamicLinkData(null, deepLink, 0, 0L, null, null),
                link, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");
        HomeScreen home = openLink(link, () -> "c-video-1".equals(Appconstants.Field_Id));
        assertVideosPageWithPreview(home);
    }

    /** Job 19 from a post a push opened: the like in its preview dialog. */
    @Test
    public void likingThePostOfAPushIsCountedByTheServerAndShown() {
        State.Customer customer = state.customers.values().iterator().next();
        open("content_id", "c-social-1");
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof NotificationPreviewDialog);
        TextView likes = ShadowDialog.getLatestDialog().findViewById(R.id.tvLikeCount);
        assertEquals("120", likes.getText().toString());
        likes.performClick();
        idleUntil(() -> customer.likes.contains("c-social-1"));
        assertEquals(1, state.likes.size());
        assertEquals("121", likes.getText().toString());
        assertEquals(R.drawable.ic_like_feed_white, shadowOf(likes.getCompoundDrawables()[0]).getCreatedFromResId());
    }

    @Test
    public void linkToAStoryOpensTheStoryAtIt() {
        HomeScreen home = open("deeplink", "story", "content_id", "2");
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.storyView) != null);
        assertEquals("Tour dates", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_view)).getText().toString());
    }

    /** Job 46: a greeting shared as a link, with the fields BranchUtil.shareShoutoutVideo puts on it. */
    @Test
    public void greetingLinkPlaysTheGreeting() {
        String base = "http://localhost:" + server.port() + "/media/";
        String link = state.link(State.obj("deeplink", "greetings", "video_name", "Happy birthday Ravi",
                "video_url", base + "greeting-1.mp4", "thumbnail_url", base + "greeting-1.jpg"));
        HomeScreen home = openLink(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), () -> "greetings".equals(Appconstants.DeepLink));
        Intent video = started(home);
        assertEquals(ExoplayerView.class.getName(), video.getComponent().getClassName());
        ExoplayerView player = launch(ExoplayerView.class, video);
        assertEquals("Happy birthday Ravi", ((TextView) player.findViewById(R.id.tvVideoTitle)).getText().toString());
        idleUntil(() -> ((SimpleExoPlayerView) player.findViewById(R.id.player_view)).getPlayer().getCurrentPosition() > 500);
        assertEquals("", Appconstants.ShoutoutVideoUrl);
    }
}
