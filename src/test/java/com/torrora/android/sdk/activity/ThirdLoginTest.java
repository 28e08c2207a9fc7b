/*
 * Drives third-party sign-in end to end under Robolectric. QuickGameManager starts a login screen
 * or channel screen, which starts ProviderSignInActivity for a result. signIn builds that page,
 * types a name or cancels, and feeds the page's result back to the opener. The tests then wait for
 * the game callback's holder and check its state code: 1 for success, 2 for cancel and 3 for
 * failure. They also check what the SDK recorded, such as the open type in ThirdInfoManager or
 * LastLoginRepository. The bind check reuses a logged-in user and compares a second sign-in
 * against it.
 */
package com.torrora.android.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.torrelia.ads.LastLoginRepository;
import com.torrelia.ads.SdkConfigHolder;
import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.R;
import com.torrora.android.sdk.SdkScreenTest;
import com.torrora.android.sdk.SdkTestSupport;
import com.torrora.android.sdk.http.SdkHttpClient;
import com.torrora.android.sdk.listener.CheckThirdLoginListener;
import com.torrora.android.sdk.login.HWLoginActivity;
import com.torrora.android.sdk.model.ThirdInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Map;

import signin.ProviderSignInActivity;

/** Third-party sign-in through the provider stand-in: the login screen's buttons, the channel screens, the bind check. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest extends SdkScreenTest {

    /**
     * Each call clears the server's login types first, so only the given types are offered by the
     * init reply.
     */
    private void init(String... loginTypes) throws Exception {
        server.loginTypes.clear();
        server.loginTypes.addAll(Arrays.asList(loginTypes));
        QuickGameManager.getInstance().init(game, "demo", callback);
        SdkTestSupport.await(() -> callback.initSuccess != null);
    }

    /** Builds the screen that [opener] started last. */
    private static <T extends Activity> T next(Activity opener, Class<T> type) {
        // getNextStartedActivity pops the newest started intent, so each call consumes one screen
        // start. The screen is built from that intent so it gets the extras the SDK put there.
        Intent started = shadowOf(opener).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** Plays the provider's page that [opener] opened: signs in as [name], or cancels when it is null. */
    private static void signIn(Activity opener, String name) {
        // The provider page must have been started for a result. A plain start would leave this
        // null and fail the test here.
        ShadowActivity.IntentForResult started = shadowOf(opener).getNextStartedActivityForResult();
        assertEquals(ProviderSignInActivity.class.getName(), started.intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(ProviderSignInActivity.class, started.intent).setup().get();
        // Passing a null name presses the negative button, which is how a cancel is played.
        if (name == null) {
            page.findViewById(android.R.id.button2).performClick();
        } else {
            ((EditText) page.findViewById(android.R.id.edit)).setText(name);
            page.findViewById(android.R.id.button1).performClick();
        }
        // A negative request code means the page was started without expecting a result, so
        // nothing is delivered back to the opener in that case.
        if (started.requestCode >= 0) {
            shadowOf(opener).receiveResult(started.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        }
    }

    /** Logs in on the channel screen of [type] in no-view mode, signing in as [name]. */
    private Activity channelLogin(String type, Class<? extends Activity> screen, String name) throws Exception {
        // QG_NO_LOGIN_VIEW is set before init, so login goes straight to the channel screen for
        // the single offered type instead of the login screen.
        SdkTestSupport.putMetaData("QG_NO_LOGIN_VIEW", true);
        init(type);
        QuickGameManager.getInstance().login(game);
        Activity channel = next(game, screen);
        signIn(channel, name);
        return channel;
    }

    @Test
    public void providerButtonOfTheLoginScreenLogsInAndKeepsTheProviderRecord() throws Exception {
        // Three types are offered, so both the Kakao and Apple buttons are present on the screen.
        init("13", "16", "31");
        QuickGameManager.getInstance().login(game);
        HWLoginActivity screen = next(game, HWLoginActivity.class);
        ((android.widget.CheckBox) screen.findViewById(R.id.cb_agree)).setChecked(false);
        screen.findViewById(R.id.bottom_login_kakao).performClick();
        // With the agreement box unticked, the Kakao button must start nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());
        ((android.widget.CheckBox) screen.findViewById(R.id.cb_agree)).setChecked(true);
        // With the box ticked, the Apple button opens the provider page.
        screen.findViewById(R.id.bottom_login_apple).performClick();
        signIn(screen, "eve");
        SdkTestSupport.await(() -> callback.holder != null);
        assertEquals(1, callback.holder.getStateCode());
        // The stored third-party record for the new user keeps the open type "16", the type that
        // the Apple button led to.
        assertEquals("16", ThirdInfoManager.INSTANCE.findThirdLoginInfo(callback.user.getUid()).getOpenType());
    }

    @Test
    public void channelScreenReportsSuccess() throws Exception {
        // The Google channel screen is type "8". A successful sign-in also becomes the last-login
        // record with that type.
        channelLogin("8", GoogleLoginActivity.class, "gus");
        SdkTestSupport.await(() -> callback.holder != null);
        assertEquals(1, callback.holder.getStateCode());
        assertEquals("8", LastLoginRepository.INSTANCE.getLastLoginInfo().getLastOpenType());
    }

    @Test
    public void channelScreenReportsCancel() throws Exception {
        channelLogin("27", com.torrora.android.sdk.login.activity.TTLoginActivity.class, null);
        // No wait is needed, because the cancel is expected to reach the game while signIn itself
        // runs. It comes back with state code 2.
        assertEquals(2, callback.holder.getStateCode());
    }

    @Test
    public void channelScreenReportsFailureWithTheMessage() throws Exception {
        SdkTestSupport.putMetaData("QG_NO_LOGIN_VIEW", true);
        init("1");
        // The server stops after init succeeds, so the type "1" channel screen's login request
        // fails and reaches the game as state 3 with a message.
        server.stop();
        QuickGameManager.getInstance().login(game);
        next(game, FreeLoginActivity.class);
        SdkTestSupport.await(() -> callback.holder != null);
        assertEquals(3, callback.holder.getStateCode());
        assertNotNull(callback.holder.getMsg());
    }

    @Test
    public void storedTokenLogsInWithoutTheProvider() throws Exception {
        // An account for Facebook open id "fb1" is created directly on the server. Its username
        // and token are then saved as the last type "6" login.
        Map<?, ?> user = SdkHttpClient.INSTANCE.post("/v1/user/openLogin",
                Map.of("openType", "6", "openId", "fb1", "openToken", "t"), Map.class);
        LastLoginRepository.INSTANCE.saveLogin((String) user.get("username"), (String) user.get("token"), "6", false);
        SdkTestSupport.putMetaData("QG_NO_LOGIN_VIEW", true);
        init("6");
        QuickGameManager.getInstance().login(game);
        Activity channel = next(game, FacebookLoginActivity.class);
        SdkTestSupport.await(() -> callback.holder != null);
        assertEquals(1, callback.holder.getStateCode());
        // With the saved token, the Facebook channel screen logs in without starting the provider
        // page.
        assertNull(shadowOf(channel).getNextStartedActivity());
    }

    /** Records the bind check's answer. */
    private static class BindAnswer implements CheckThirdLoginListener {
        /**
         * The answer stays null if no listener method runs, so a null result means the bind check
         * never reported.
         */
        String answer;

        @Override
        public void onSameAccount() {
            answer = "same";
        }

        @Override
        public void onAnotherAccount() {
            answer = "another";
        }

        @Override
        public void onCancel() {
            answer = "cancel";
        }

        @Override
        public void onError(String message) {
            answer = "error";
        }
    }

    private String bindCheck(String name) {
        BindAnswer listener = new BindAnswer();
        QuickGameManager.getInstance().checkThirdLogin(game, "6", listener);
        // The provider page is played on the bind screen that checkThirdLogin opened, and the
        // answer is read as soon as signIn returns.
        signIn(next(game, CheckThirdLoginBindActivity.class), name);
        return listener.answer;
    }

    @Test
    public void bindCheckTellsTheSameAccountFromAnotherAndACancel() throws Exception {
        channelLogin("6", FacebookLoginActivity.class, "fred");
        // The bind checks need a logged-in user, so the test waits until SdkConfigHolder holds
        // one.
        SdkTestSupport.await(() -> SdkConfigHolder.INSTANCE.userData() != null);
        assertEquals("same", bindCheck("fred"));
        assertEquals("another", bindCheck("gina"));
        // Signing in as "fred" again, as a different name and then cancelling gives the three
        // listener outcomes in turn.
        assertEquals("cancel", bindCheck(null));
    }
}
