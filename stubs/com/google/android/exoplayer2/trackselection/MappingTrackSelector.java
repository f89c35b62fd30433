// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2.trackselection.MappingTrackSelector):
// with nothing decoded no tracks are ever mapped, so getCurrentMappedTrackInfo() stays null.
package com.google.android.exoplayer2.trackselection;

public abstract class MappingTrackSelector extends TrackSelector {

    public abstract static class MappedTrackInfo {
        public abstract int getRendererType(int rendererIndex);

        public abstract int getTypeSupport(int trackType);
    }

    public final MappedTrackInfo getCurrentMappedTrackInfo() {
        return null;
    }
}
