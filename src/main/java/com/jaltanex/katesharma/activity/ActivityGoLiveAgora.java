package com.jaltanex.katesharma.activity;

import com.jaltanex.katesharma.livestreaming.activity.LiveRoomActivity;

/**
 * The live screen the app opens when remote config "redirectToLiveRoom" is false or missing. It is
 * the live room itself: video, comments, hearts, gifts, viewer count and call requests, with the
 * event passed as "CONTENT_OBJ" when there is one. The selected gift (giftsPackItem) is the live
 * room's.
 */
public class ActivityGoLiveAgora extends LiveRoomActivity {
}
