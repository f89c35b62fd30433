/*
 * Runs Social Life feed jobs: liking, sharing by copy and to WhatsApp, reporting with a reason, a
 * poll vote, and a post opened from a push. Each feed test opens the tab through FeedJobTest, acts
 * on row 0 or row 1, then waits on the server state's records, such as likes, links, reports or
 * poll votes. After that it checks what the row or dialog shows. The push test starts at
 * SplashActivity with a content id and follows it into HomeScreen's preview dialog.
 */
package com.jaltanex.katesharma.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.katesharma.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.PopupMenu;

import com.jaltanex.katesharma.activity.HomeScreen;
import com.jaltanex.katesharma.activity.SplashActivity;
import com.jaltanex.katesharma.utils.BottomShareDialog;
import com.jaltanex.katesharma.utils.NotificationPreviewDialog;

import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;

import server.State;

/** Jobs on the Social Life feed: like (19), share (22), report (23), poll vote (24), a post from a push (17). */
public class FragmentSocialFeedsTest extends FeedJobTest {

    @Test
    public void likingAPostIsCountedByTheServerAndShown() {
        State.Customer customer = state.customers.values().iterator().next();
        RecyclerView feed = openTab("Social Life");
        View row = row(feed, 0);
        // The seed gives post c-social-1 120 likes, so one like should show 121.
        assertEquals("120", ((TextView) row.findViewById(R.id.tvLikesCount)).getText().toString());
        row.findViewById(R.id.ll_like_inner).performClick();
        idleUntil(() -> customer.likes.contains("c-social-1"));
        // Exactly one like is stored, so the tap is not sent twice.
        assertEquals(1, state.likes.size());
        // The row is found again after the update, because the adapter may have rebound it.
        assertEquals("121", ((TextView) row(feed, 0).findViewById(R.id.tvLikesCount)).getText().toString());
    }

    @Test
    public void sharingAPostCopiesItsLink() {
        RecyclerView feed = openTab("Social Life");
        row(feed, 0).findViewById(com.katesharmaofficial.R.id.ll_share).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Share opens BottomShareDialog, whose copy button puts the post's link on the clipboard.
        assertTrue(sheet instanceof BottomShareDialog);
        settle();
        sheet.findViewById(R.id.ll_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        // Checks only that the copied text contains the post's id, not the exact form of the link.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("c-social-1"));
    }

    @Test
    public void sharingAPostToWhatsappSendsItsLink() {
        // Splash is launched and its next start is consumed first, because the share link needs
        // the session that begins there.
        started(launch(SplashActivity.class)); // the app's start, where its link session begins
        RecyclerView feed = openTab("Social Life");
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Installing a package named com.whatsapp makes the app see WhatsApp as present, so the
        // share sheet's WhatsApp button sends the intent.
        shadowOf(home.getPackageManager()).installPackage(whatsapp);
        row(feed, 0).findViewById(com.katesharmaofficial.R.id.ll_share).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_whatsapp).performClick();
        Intent share = started(home);
        // The single link in server state is the one made for this share, and it is stored with
        // the post's content id.
        String link = state.links.keySet().iterator().next();
        assertEquals("c-social-1", state.links.get(link).get("content_id").getAsString());
        assertEquals("com.whatsapp", share.getPackage());
        // The shared text is the referral title, a newline, then that link.
        assertEquals(home.getString(R.string.str_referal_title) + "\n" + link, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aReportIsRecordedWithTheChosenReason() {
        RecyclerView feed = openTab("Social Life");
        row(feed, 0).findViewById(R.id.iv_report).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        RecyclerView reasons = (RecyclerView) shadowOf(dialog).getView();
        settle();
        // The reason at position 1 is "Abusive". Its radio button is tapped before confirming, so
        // the report carries that reason.
        View abusive = reasons.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Abusive", ((TextView) abusive.findViewById(R.id.tv_report_title)).getText().toString());
        abusive.findViewById(R.id.rb_report_option).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> state.reports.size() == 1);
        assertEquals("Abusive", state.reports.get(0).get("reason").getAsString());
        // The thank-you toast comes after the server stores the report.
        idleUntil(() -> "Thank you, our team will review it".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aPollVoteIsRecordedAndTheResultsShown() {
        State.Customer customer = state.customers.values().iterator().next();
        RecyclerView feed = openTab("Social Life");
        // Row 1 is a poll whose options are a list nested in the row, so that list is waited on
        // apart from the feed.
        RecyclerView options = row(feed, 1).findViewById(R.id.rcv_poll_option_list);
        idleUntil(() -> options.getAdapter() != null && options.getAdapter().getItemCount() == 2);
        settle();
        options.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Tapping the second option must store one vote, with option id opt-2.
        idleUntil(() -> state.pollVotes.size() == 1);
        assertEquals("opt-2", state.pollVotes.get(0).get("option_id").getAsString());
        settle();
        View second = options.findViewHolderForAdapterPosition(1).itemView;
        // After the vote the results are shown: the second option reads 43% and its "my vote"
        // marker is visible.
        assertEquals("43%", ((TextView) second.findViewById(R.id.tv_poll_option_percent)).getText().toString());
        assertEquals(View.VISIBLE, second.findViewById(R.id.tv_poll_option_my_vote).getVisibility());
    }

    @Test
    public void aPostFromAPushOpensInThePreview() {
        signIn();
        // The content_id extra stands for a tapped push. Splash must carry it through to
        // HomeScreen.
        SplashActivity splash = launch(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("content_id", "c-social-3"));
        Intent next = started(splash);
        assertEquals(HomeScreen.class.getName(), next.getComponent().getClassName());
        launch(HomeScreen.class, next);
        // HomeScreen opens the post in NotificationPreviewDialog, whose text is read from post
        // c-social-3: its name and its 20-coin price line.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof NotificationPreviewDialog);
        Dialog preview = ShadowDialog.getLatestDialog();
        assertEquals("Backstage", ((TextView) preview.findViewById(R.id.tv_details_preview)).getText().toString());
        assertEquals("Unlock premium content for 20 coins.", ((TextView) preview.findViewById(R.id.tv_content_cost)).getText().toString());
    }
}
