package com.jaltanex.katesharma.activity;

import static org.junit.Assert.assertEquals;

import com.jaltanex.katesharma.JobTest;
import com.jaltanex.katesharma.profilegamification.LoginActivityV2;

import org.junit.Test;

/** Job 1: the start, as the launcher starts the app. */
public class SplashActivityTest extends JobTest {

    @Test
    public void nobodyLoggedInGoesToLogin() {
        SplashActivity splash = launch(SplashActivity.class);
        assertEquals(LoginActivityV2.class.getName(), started(splash).getComponent().getClassName());
    }
}
