// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2.ui.TrackSelectionView): a dialog for
// choosing among the tracks of a renderer. With nothing decoded there are no tracks, so the view
// lists none (the app opens it only once tracks are mapped, which never happens here).
package com.google.android.exoplayer2.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Pair;
import android.widget.LinearLayout;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public final class TrackSelectionView extends LinearLayout {

    private TrackSelectionView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public static Pair<AlertDialog, TrackSelectionView> getDialog(Activity activity, CharSequence title,
                                                                  DefaultTrackSelector trackSelector, int rendererIndex) {
        TrackSelectionView view = new TrackSelectionView(activity);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(view)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        return Pair.create(dialog, view);
    }

    public void setShowDisableOption(boolean showDisableOption) {
    }

    public void setAllowAdaptiveSelections(boolean allowAdaptiveSelections) {
    }
}
