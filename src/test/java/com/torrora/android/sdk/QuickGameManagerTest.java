/*
 * Checks the SDK entry points a game calls on QuickGameManager against a LocalServer started for
 * each test by SdkScreenTest. Init tests set the server's reply fields and then poll the recording
 * callback until onInitFinished has run. Logout and login-result tests skip the server. They seed
 * the callback and user holders directly and then check what the game receives.
 */
package com.torrora.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.torrelia.ads.SdkCallbackHolder;
import com.torrelia.ads.SdkConfigHolder;
import com.torrora.android.sdk.activity.WebActivity;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.http.bean.InitData;
import com.torrora.android.sdk.model.QGUserHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class QuickGameManagerTest extends SdkScreenTest {

    @Test
    public void initKeepsTheServersDataAndTellsTheGame() throws Exception {
        // The login-type list is replaced rather than added to, so the flag checks below rest on
        // exactly these two types. Under them the guest and Google flags are on and the Facebook
        // flag is off.
        server.loginTypes.clear();
        server.loginTypes.addAll(Arrays.asList("1", "8"));
        server.regMailVerify = true;
        QuickGameManager.getInstance().init(game, "kb", callback);
        // Init answers asynchronously, so the test polls until the callback's boxed Boolean leaves
        // null.
        SdkTestSupport.await(() -> callback.initSuccess != null);

        assertTrue(callback.initSuccess);
        assertTrue(InitData.Companion.getShowGuestLogin());
        assertTrue(InitData.Companion.getShowGoogleLogin());
        assertFalse(InitData.Companion.getShowFBLogin());
        assertTrue(SdkConfigHolder.INSTANCE.initData().getProductConfig().getRegMailVerify());
        // The agreement links come from the server's init reply, and the privacy link is expected
        // to end in "/privacy".
        assertTrue(SdkConfigHolder.INSTANCE.agreement().getPrivacy().endsWith("/privacy"));
    }

    @Test
    public void initWithTheServerDownReportsFailure() throws Exception {
        // The server is stopped before init, so the request fails and init must still call back,
        // with false and a non-empty message.
        server.stop();
        QuickGameManager.getInstance().init(game, "kb", callback);
        SdkTestSupport.await(() -> callback.initSuccess != null);

        assertFalse(callback.initSuccess);
        assertFalse(callback.initMessage.isEmpty());
    }

    @Test
    public void logoutTellsTheGameAndClosesOpenSdkScreens() {
        SdkCallbackHolder.INSTANCE.setSdkCallback(callback);
        SdkConfigHolder.INSTANCE.setUser(new QGUserData());
        // An SDK screen is opened first, so the test can show that logout finishes it.
        WebActivity screen = Robolectric.buildActivity(WebActivity.class).setup().get();

        QuickGameManager.getInstance().logout(game);
        // The finish and the callback are only checked after the main looper has run its queued
        // work.
        ShadowLooper.idleMainLooper();

        assertEquals(1, callback.logouts);
        assertFalse(SdkConfigHolder.INSTANCE.isLoggedIn());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loginResultReachesTheGame() {
        SdkCallbackHolder.INSTANCE.setSdkCallback(callback);
        QGUserData user = new QGUserData();
        SdkConfigHolder.INSTANCE.setUser(user);
        QGUserHolder holder = new QGUserHolder();
        // State code 1 is the code the third-party tests treat as a successful login.
        holder.setStateCode(1);

        // The game must get the user from SdkConfigHolder and this exact holder, not copies, as
        // the assertSame checks require.
        LoginManager.getInstance().loginFinishNotifyGame(holder);

        assertSame(user, callback.user);
        assertSame(holder, callback.holder);
    }
}
