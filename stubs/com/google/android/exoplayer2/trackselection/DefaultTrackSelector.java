// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2.trackselection.DefaultTrackSelector):
// there are no tracks to select, so its parameters change nothing.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends MappingTrackSelector {

    public static final class Parameters {
        private Parameters() {
        }
    }

    public static final class ParametersBuilder {
        public ParametersBuilder() {
        }

        public Parameters build() {
            return new Parameters();
        }
    }

    public DefaultTrackSelector() {
    }

    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
    }

    public void setParameters(Parameters parameters) {
    }
}
