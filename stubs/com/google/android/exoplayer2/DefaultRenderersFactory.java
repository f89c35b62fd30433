// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2.DefaultRenderersFactory): nothing is rendered.
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory implements RenderersFactory {
    public DefaultRenderersFactory(Context context) {
    }
}
