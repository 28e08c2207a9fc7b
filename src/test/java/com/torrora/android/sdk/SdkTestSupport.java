package com.torrora.android.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.torrelia.ads.BillingManager;
import com.torrelia.ads.SdkCallbackHolder;
import com.torrelia.ads.SdkConfig;
import com.torrelia.ads.SdkConfigHolder;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.model.QGUserHolder;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

/** Shared steps of the SDK tests: the account-server stand-in, a fresh SDK state, waiting. */
public final class SdkTestSupport {

    private SdkTestSupport() {
    }

    /** Records what the SDK tells the game. */
    public static class GameCallback implements QuickGameManager.SDKCallback {
        public Boolean initSuccess;
        public String initMessage;
        public QGUserData user;
        public QGUserHolder holder;
        public int logouts;

        @Override
        public void onInitFinished(boolean success, String message) {
            initSuccess = success;
            initMessage = message;
        }

        @Override
        public void onLoginFinished(QGUserData userData, QGUserHolder holder) {
            this.user = userData;
            this.holder = holder;
        }

        @Override
        public void onLogout() {
            logouts++;
        }

        @Override
        public void onGooglePlaySub(String productId, String orderId, boolean isTestOrder, boolean isActive) {
        }
    }

    /** Starts the server stand-in on a free port and points the app's setting at it. */
    public static LocalServer startServer() throws IOException {
        LocalServer server = LocalServer.start(0);
        pointServerAt("http://localhost:" + server.port());
        return server;
    }

    public static void pointServerAt(String url) {
        putMetaData("QG_SERVER_URL", url);
    }

    /** Sets a manifest meta-data value, as a game would in its manifest. */
    public static void putMetaData(String key, Object value) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(key, String.valueOf(value));
    }

    /** Forgets what an earlier test left in the SDK's singletons and binds it to [activity]. */
    public static void reset(Activity activity) {
        LoginManager.getInstance().init(activity);
        SdkConfigHolder.INSTANCE.clearUser();
        SdkCallbackHolder.INSTANCE.setSdkCallback(null);
        setPrivate(SdkConfig.class, "instance", null);
        setPrivate(BillingManager.class, "firstLaunch", true);
    }

    /** Sets a private field (static when [target] is a class), as only a test may. */
    public static void setPrivate(Object target, String name, Object value) {
        try {
            Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
            java.lang.reflect.Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(target instanceof Class ? null : target, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper, its clock moving with real time, until [done] holds, failing after ten seconds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }
}
