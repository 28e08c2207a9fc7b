package com.torrora.android.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.torrelia.ads.SdkCallbackHolder;
import com.torrelia.ads.SdkConfigHolder;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

/** Shared steps of the SDK tests: the account-server stand-in, a fresh SDK state, waiting. */
public final class SdkTestSupport {

    private SdkTestSupport() {
    }

    /** Starts the server stand-in on a free port and points the app's setting at it. */
    public static LocalServer startServer() throws IOException {
        LocalServer server = LocalServer.start(0);
        pointServerAt("http://localhost:" + server.port());
        return server;
    }

    public static void pointServerAt(String url) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("QG_SERVER_URL", url);
    }

    /** Forgets what an earlier test left in the SDK's singletons and binds it to [activity]. */
    public static void reset(Activity activity) {
        LoginManager.getInstance().init(activity);
        SdkConfigHolder.INSTANCE.clearUser();
        SdkCallbackHolder.INSTANCE.setSdkCallback(null);
    }

    /** Runs the main looper until [done] holds, failing after ten seconds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }
}
