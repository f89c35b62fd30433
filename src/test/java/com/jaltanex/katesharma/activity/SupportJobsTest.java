/*
 * Robolectric tests that drive the help-and-support form, the ask screen and the top-fans
 * leaderboard the way a user would, then check what reached the fake server's state. Each test
 * signs in through JobTest, launches each activity from the intent the previous screen started,
 * and waits with idleUntil for background loads before acting. Submissions are counted in
 * state.captures or state.questions, so the size of those lists shows whether a request went out.
 * Before a repeated tap the tests reset the static lastClickTime on Utils to zero, so the next tap
 * counts as a fresh one and not a repeat.
 */
package com.jaltanex.katesharma.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.katesharma.JobTest;
import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.utils.SqliteDBHandler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.State;

/** Jobs 25, 50 and 56: ask the artist, the top fans, help and support. */
public class SupportJobsTest extends JobTest {

    @Test
    public void helpSupportFromSettingsAsksForASubjectThenSendsTheMessageWithIt() {
        // The customer is kept for its e-mail address, which is typed into the form below.
        State.Customer customer = signIn();
        SettingsActivity settings = LogoutTest.settings(LogoutTest.home());
        // Tapping the settings row starts HelpSupportActivity, and started(settings) hands back
        // that intent.
        settings.findViewById(R.id.nav_ll_help_support).performClick();
        HelpSupportActivity help = launch(HelpSupportActivity.class, started(settings));
        ListView subjects = help.findViewById(R.id.list_subject);
        // The subject list fills asynchronously, so the test waits until its adapter holds three
        // subjects.
        idleUntil(() -> subjects.getAdapter() != null && subjects.getAdapter().getCount() == 3);
        ((EditText) help.findViewById(com.katesharmaofficial.R.id.et_name)).setText("Asha");
        ((EditText) help.findViewById(com.katesharmaofficial.R.id.et_email)).setText(customer.email);
        // The first submit has a name and an e-mail but no description, so validation stops at the
        // description.
        help.findViewById(com.katesharmaofficial.R.id.tv_submit).performClick();
        assertEquals("Subject Description field should not be empty!", ShadowToast.getTextOfLatestToast());
        ((EditText) help.findViewById(R.id.et_description)).setText("My coins did not arrive");
        help.findViewById(com.katesharmaofficial.R.id.tv_submit).performClick();
        // With the description filled, the next missing field is the subject, which shows that the
        // description is checked before the subject.
        assertEquals("Subject field should not be empty!", ShadowToast.getTextOfLatestToast());
        // settle lets any pending work run, so an empty captures list proves that neither rejected
        // submit reached the server.
        settle();
        assertTrue(state.captures.isEmpty());

        // Position 1 is the "Transaction" subject, which the next line confirms through the
        // subject label.
        subjects.performItemClick(null, 1, 1);
        assertEquals("Transaction", ((TextView) help.findViewById(R.id.tv_subject)).getText().toString());
        ((EditText) help.findViewById(R.id.et_txnId)).setText("order-7");
        help.findViewById(com.katesharmaofficial.R.id.tv_submit).performClick();
        // A transaction capture carries capture_type "transaction" and the typed order id.
        idleUntil(() -> state.captures.size() == 1);
        assertEquals("transaction", state.captures.get(0).get("capture_type").getAsString());
        assertEquals("order-7", state.captures.get(0).get("order_id").getAsString());

        // Switching to the subject at position 0 leaves the order-id field still holding
        // "order-7".
        subjects.performItemClick(null, 0, 0);
        ((EditText) help.findViewById(R.id.et_description)).setText("Thanks, and one more question");
        org.robolectric.util.ReflectionHelpers.setStaticField(com.jaltanex.katesharma.utils.Utils.class, "lastClickTime", 0L);
        help.findViewById(com.katesharmaofficial.R.id.tv_submit).performClick();
        idleUntil(() -> state.captures.size() == 2);
        // Even with "order-7" still in its field, the second capture has no order_id, so the order
        // id is sent only for the Transaction subject.
        assertFalse(state.captures.get(1).has("order_id"));
    }

    @Test
    public void askShowsTheAnswersAndSendsAQuestion() {
        signIn();
        // The bucket id and code in the extras tell AskActivity which content bucket to load its
        // answer videos from.
        AskActivity ask = launch(AskActivity.class, new Intent(RuntimeEnvironment.getApplication(), AskActivity.class)
                .putExtra("BUCKET_ID", "b-ask").putExtra("BUCKET_CODE", "ask"));
        RecyclerView videos = ask.findViewById(R.id.rv_ask_videos);
        // The answers load in the background, so the test waits for at least one video before
        // tapping send.
        idleUntil(() -> videos.getAdapter().getItemCount() > 0);
        ask.findViewById(R.id.tv_send).performClick();
        assertEquals(ask.getString(R.string.ask_enter_question), ShadowToast.getTextOfLatestToast());

        // The existing questions are counted first, so the checks below hold whatever questions
        // the state was seeded with.
        int asked = state.questions.size();
        ((EditText) ask.findViewById(R.id.et_question)).setText("What is next?");
        org.robolectric.util.ReflectionHelpers.setStaticField(com.jaltanex.katesharma.utils.Utils.class, "lastClickTime", 0L);
        ask.findViewById(R.id.tv_send).performClick();
        // The new question is the one stored at index asked, straight after those that were
        // already there.
        idleUntil(() -> state.questions.size() == asked + 1);
        assertEquals("What is next?", state.questions.get(asked).get("question").getAsString());
    }

    @Test
    public void topFansShowsTheLeaderboardAndSharesTheFanOfTheMonth() {
        // Opening home fills the local leaderboard table, and the top-fans screen reads from that
        // table.
        LogoutTest.home();
        idleUntil(() -> SqliteDBHandler.getInstance().getTopFanLeaderBoardList().size() > 0);
        TopFanActivityNew top = launch(TopFanActivityNew.class, new Intent(RuntimeEnvironment.getApplication(),
                TopFanActivityNew.class).putExtra("title", "Top Fans"));
        RecyclerView board = top.findViewById(R.id.rv_leaderboard_list);
        // Two leaderboard rows are expected from the seeded data, with "Ria Mehta" shown as the
        // top fan.
        idleUntil(() -> board.getAdapter() != null && board.getAdapter().getItemCount() == 2);
        assertEquals("Ria Mehta", ((TextView) top.findViewById(R.id.tv_top_fan)).getText().toString());
        // With no permissions granted, the first share tap only starts the system's permission
        // request.
        top.findViewById(R.id.ivShare).performClick();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started(top).getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        org.robolectric.util.ReflectionHelpers.setStaticField(com.jaltanex.katesharma.utils.Utils.class, "lastClickTime", 0L);
        // Once storage and camera are granted and the click guard is reset, sharing goes ahead
        // with a chooser intent.
        top.findViewById(R.id.ivShare).performClick();
        Intent chooser = started(top);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    }
}
