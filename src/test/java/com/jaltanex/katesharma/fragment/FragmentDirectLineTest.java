/*
 * Drives the direct-line chat through the home screen's "Direct Line" tab against the test
 * server's state, checking what that state records after each send. openChat waits until the
 * thread list holds at least one row, which shows the server's room and its history have come
 * back. Each test then sends one kind of message: a text, a sticker or a photo. sentByCustomer
 * counts the server's stored messages of one type written by the customer, so every test can wait
 * on the server rather than on the screen. One test sets the balance too low and checks that
 * nothing is stored and no coins move.
 */
package com.jaltanex.katesharma.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.commonclasses.PPSharedPreference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import server.State;

/** Job 42: the direct line opened from its tab, the room made by the server, a text, a sticker and a photo sent. */
public class FragmentDirectLineTest extends HomeTabJobTest {

    private View chat;

    /** The direct line's page once the server has made the room and its history is shown. */
    private View openChat() {
        // Keeps the page in the field so the tests can find the message box, send button and
        // sticker strip after this returns.
        chat = openTab("Direct Line", FragmentDirectLine.class);
        RecyclerView thread = chat.findViewById(R.id.rcv_chats);
        // An adapter with zero rows is not enough: the wait lasts until at least one history row
        // is bound.
        idleUntil(() -> thread.getAdapter() != null && thread.getAdapter().getItemCount() > 0);
        return chat;
    }

    /**
     * Filters on both message_by and type, so server or agent replies are not counted and a gift
     * does not count as a text.
     */
    private long sentByCustomer(String type) {
        return state.messages.stream().filter(m -> "customer".equals(m.get("message_by").getAsString())
                && type.equals(m.get("type").getAsString())).count();
    }

    @Test
    public void textSentWithItsCoins() {
        State.Customer customer = signIn();
        openChat();
        View strip = chat.findViewById(R.id.llStickers);
        // The sticker strip is shown only after a later step of loading, so the layout checks
        // below wait for it first.
        idleUntil(() -> strip.getVisibility() == View.VISIBLE);
        settle();
        // The thread, the sticker strip and the message box share the column.
        View box = chat.findViewById(R.id.edt_message);
        // These checks run under the 411dp by 800dp screen set on HomeTabJobTest. The strip must
        // take under half the page's height, so the thread keeps room while the box still has a
        // real size.
        assertTrue(chat.findViewById(R.id.rcv_chats).getHeight() > 0 && strip.getHeight() > 0
                && strip.getHeight() < chat.getHeight() / 2 && box.getWidth() > 0 && box.getHeight() > 0);
        // The room id saved in shared preferences under "room_id" must be the room the server gave
        // this customer, because sent messages are filed by it.
        assertEquals(customer.directline_room_id,
                PPSharedPreference.getInstance().getSharedPreferences().getString("room_id", ""));
        ((EditText) chat.findViewById(R.id.edt_message)).setText("Hello Kate");
        chat.findViewById(R.id.lly_send_msg).performClick();
        // The wait is on the server's store, not on the thread, so it fails if the send never
        // reaches the server.
        idleUntil(() -> sentByCustomer("text") == 1);
        settle();
        // 490 is the balance the server holds after one text has been charged.
        assertEquals(490, customer.coins);
        JsonObject sent = state.messages.stream().filter(m -> "Hello Kate".equals(m.get("message").getAsString()))
                .findFirst().get();
        // The stored message carries the same room id, which ties the send to the room made when
        // the chat opened.
        assertEquals(customer.directline_room_id, sent.get("directline_room_id").getAsString());
    }

    @Test
    public void tooFewCoinsSendNothing() {
        State.Customer customer = state.customers.values().iterator().next();
        // Five coins is too few to pay for a text, so the send must stop at the app's dialog
        // before any request is made.
        customer.coins = 5;
        signIn();
        openChat();
        ((EditText) chat.findViewById(R.id.edt_message)).setText("Hello Kate");
        chat.findViewById(R.id.lly_send_msg).performClick();
        settle();
        // The dialog must still be showing after settle, so it is the on-screen refusal and not a
        // passing one.
        assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, sentByCustomer("text"));
        // The balance stays at 5, which shows no partial charge was taken.
        assertEquals(5, customer.coins);
    }

    @Test
    public void stickerSent() {
        State.Customer customer = signIn();
        openChat();
        RecyclerView strip = chat.findViewById(R.id.rcv_upfront_sticker);
        // The first sticker's view holder must exist before it can be tapped. Having an adapter is
        // not enough until the strip has laid out its rows.
        idleUntil(() -> strip.getAdapter() != null && strip.findViewHolderForAdapterPosition(0) != null);
        settle();
        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A sticker is stored with type "gift", so the wait counts gifts and not texts.
        idleUntil(() -> sentByCustomer("gift") == 1);
        settle();
        assertTrue(customer.coins < 500);
    }

    @Test
    public void photoSent() {
        signIn();
        // The storage permission is granted before the attachment tap, so the app goes straight to
        // the picker and does not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openChat();
        chat.findViewById(R.id.iv_attachment).performClick();
        // The picker is started for a result from the home activity, so its intent is taken from
        // that activity's shadow.
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/1");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 40 by 30 PNG is encoded so the app has readable image bytes to decode for its
        // preview.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Registers those bytes as the content of the picked URI, so the app's content resolver
        // can open that URI in the test.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        // Hands the picker's result back to home as if the user chose the photo, with the URI as
        // the returned data.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        // An array of one lets the wait lambda store the dialog it finds, since a captured local
        // must be effectively final.
        Dialog[] preview = new Dialog[1];
        idleUntil(() -> (preview[0] = ShadowDialog.getLatestDialog()) != null && preview[0].findViewById(R.id.ll_send) != null);
        preview[0].findViewById(R.id.ll_send).performClick();
        // The photo counts as sent only once the server stores a customer message of type "photo".
        idleUntil(() -> sentByCustomer("photo") == 1);
    }
}
