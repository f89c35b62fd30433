// Stand-in for the Agora RTC SDK (io.agora.rtc.video.VideoEncoderConfiguration): the video size the
// app picks; the stand-in engine sends no video.
package io.agora.rtc.video;

public class VideoEncoderConfiguration {

    public static class VideoDimensions {
        public int width;
        public int height;

        public VideoDimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public String toString() {
            return width + "x" + height;
        }
    }

    public VideoDimensions dimensions;

    public VideoEncoderConfiguration() {
    }
}
