/*
 * A table of encoder frame sizes for live video, ordered from smallest to largest.
 */
package com.jaltanex.katesharma.livestreaming.model;

import io.agora.rtc.video.VideoEncoderConfiguration;

/**
 * The pairs are width x height; 320x180, 640x360 and 1280x720 are 16:9, the others 4:3.
 */
public class ConstantApp {

    /**
     * Picked by the "pref_profile_index" preference; index 4 (640x480) is the default.
     */
    public static final VideoEncoderConfiguration.VideoDimensions[] VIDEO_DIMENSIONS = {
            new VideoEncoderConfiguration.VideoDimensions(160, 120),
            new VideoEncoderConfiguration.VideoDimensions(320, 180),
            new VideoEncoderConfiguration.VideoDimensions(320, 240),
            new VideoEncoderConfiguration.VideoDimensions(640, 360),
            new VideoEncoderConfiguration.VideoDimensions(640, 480),
            new VideoEncoderConfiguration.VideoDimensions(1280, 720)
    };
}
