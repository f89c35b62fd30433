// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2.decoder.DecoderCounters): the app only
// names the type in listener signatures.
package com.google.android.exoplayer2.decoder;

public final class DecoderCounters {
    private DecoderCounters() {
    }
}
