/*
 * Ties one EngineWorker, one EngineConfig and one EngineEventHandler to each live screen's
 * lifecycle and exposes them to subclasses through final getters. The worker is built in onCreate,
 * so until then worker() returns null and rtcEngine() fails.
 */
package com.jaltanex.katesharma.livestreaming.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jaltanex.katesharma.livestreaming.model.EngineConfig;
import com.jaltanex.katesharma.livestreaming.model.EngineEventHandler;
import com.jaltanex.katesharma.livestreaming.model.EngineWorker;

import io.agora.rtc.RtcEngine;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the live screens. Each screen gets its own engine worker; startVideoCall runs once the
 * subclass has set its layout, and stopVideoCall before the engine is released.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private final static Logger log = LoggerFactory.getLogger(BaseActivity.class);

    private final EngineConfig mConfig = new EngineConfig();
    private final EngineEventHandler mEventHandler = new EngineEventHandler();
    private EngineWorker mWorker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The worker is given the application context rather than the activity.
        mWorker = new EngineWorker(getApplicationContext(), mConfig, mEventHandler);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        startVideoCall();
    }

    @Override
    protected void onDestroy() {
        stopVideoCall();
        // exit destroys the engine and clears the reference; any later rtcEngine() call would
        // create a new engine.
        mWorker.exit();
        super.onDestroy();
    }

    protected abstract void startVideoCall();

    protected abstract void stopVideoCall();

    protected final EngineConfig config() {
        return mConfig;
    }

    protected final EngineEventHandler event() {
        return mEventHandler;
    }

    protected final EngineWorker worker() {
        return mWorker;
    }

    /**
     * Creates the engine on the first call, through EngineWorker.getRtcEngine.
     */
    protected RtcEngine rtcEngine() {
        return mWorker.getRtcEngine();
    }

    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        // The uid is masked so that it prints as unsigned: a uid of -1 logs as 4294967295.
        log.debug("onNetworkQuality " + (uid & 0xFFFFFFFFL) + " " + txQuality + " " + rxQuality);
    }

    public void onNetworkTypeChanged(int type) {
        log.debug("onNetworkTypeChanged " + type);
    }
}
