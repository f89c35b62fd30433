package com.jaltanex.katesharma.adapter;

import android.content.Context;

import com.jaltanex.katesharma.commonclasses.Appconstants;

/**
 * Suggested quick comments under a post: the same "Hello" and emoji chips as in the live room. A
 * tap hands the chip's text to the listener.
 */
public class SuggestionsAdapter extends EmojiChatAdapter {

    public interface OnSuggestionClicked {
        void onSuggestionClicked(String commentText);
    }

    public SuggestionsAdapter(Context context, OnSuggestionClicked listener) {
        super(context, Appconstants.emojiList, (actionType, position, text) -> listener.onSuggestionClicked((String) text));
    }
}
