// Stand-in for the Agora RTC SDK (io.agora.rtc.video.VideoCanvas): where a user's video would be
// drawn; the stand-in engine draws none.
package io.agora.rtc.video;

import android.view.View;

public class VideoCanvas {
    public static final int RENDER_MODE_HIDDEN = 1;

    public VideoCanvas(View view, int renderMode, int uid) {
    }
}
