package com.jaltanex.katesharma.adapter;

import com.jaltanex.katesharma.activity.RazrActivity;
import com.jaltanex.katesharma.interfaces.PaginationAdapterCallback;

/**
 * The user's private video call requests. The server sends them as greeting orders, so the rows,
 * statuses, paging footer and playback of a completed call's video are those of
 * VideoGreetingsAdapter; a tap on a row does nothing more.
 */
public class PrivateCallListAdapter extends VideoGreetingsAdapter {

    public PrivateCallListAdapter(RazrActivity activity, PaginationAdapterCallback retryWhilePaging) {
        super(activity, retryWhilePaging, (mainPosition, childPos, content) -> {
        });
    }
}
