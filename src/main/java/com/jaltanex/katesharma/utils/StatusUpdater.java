/*
 * Animates a TextView as a status text followed by zero to three dots, one step every delayMillis,
 * until stop() is called. start() seeds the dot sequence and the shared state, and
 * appendProgramTitle posts a Runnable that updates the text and then posts the next one. Only the
 * latest Runnable is kept in action, so stop() can remove it.
 */
package com.jaltanex.katesharma.utils;

import android.util.Log;
import android.widget.TextView;

public class StatusUpdater {
    private static final String TAG = "StatusUpdater";
    private final String status;
    final int delayMillis = 290;
    private Runnable action;
    private final TextView tv;

    public StatusUpdater(String status, TextView tv) {
        this.status = status;
        this.tv = tv;
    }

    public void start(){
        // The steps append "", ".", "." and ".", so a status "Loading" is shown as Loading,
        // Loading., Loading.. and Loading... One-element arrays let the anonymous Runnable update
        // buffer and counter, which it could not do with plain locals.
        String[] programTitle = new String[]{"", ".", ".", "."};
        String buffer[] = {""};
        int counter[] = {0};
        appendProgramTitle(tv, programTitle, buffer, counter);
    }

    /**
     * Removes only the pending Runnable. Each tick replaces action before posting the next one, so
     * removing it ends the loop.
     */
    public void stop(){
        if(tv!=null && tv.getHandler()!=null && action!=null)
            tv.getHandler().removeCallbacks(action);
    }

    private void appendProgramTitle(TextView mTextView, String[] programTitle, String[] buffer, int[] counter) {
        action = new Runnable() {
            @Override
            public void run() {
                int counter2 = counter[0];
                Log.d(TAG,"counter: "+counter2);
                if (counter2 < programTitle.length) {
                    String value = buffer[0] + programTitle[counter2];
                    mTextView.setText(status + "" + value);
                    Log.d(TAG,"value: "+value);
                    buffer[0] = value;
                    counter[0] = counter2 + 1;
                    appendProgramTitle(mTextView, programTitle, buffer, counter);
                } else {
                    // After the fourth step, one tick passes without changing the text, then the
                    // cycle restarts with an empty buffer and counter 0.
                    appendProgramTitle(mTextView, programTitle, new String[]{""}, new int[]{0});
                }
            }
        };
        mTextView.postDelayed(action, delayMillis);
    }
}
