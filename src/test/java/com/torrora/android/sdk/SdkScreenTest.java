package com.torrora.android.sdk;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import localserver.LocalServer;

/** The common start of the SDK tests: the server stand-in, a game activity and a fresh SDK state. */
public abstract class SdkScreenTest {

    protected LocalServer server;
    protected Activity game;
    protected final SdkTestSupport.GameCallback callback = new SdkTestSupport.GameCallback();

    @Before
    public void startServerAndGame() throws Exception {
        server = SdkTestSupport.startServer();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        SdkTestSupport.reset(game);
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
