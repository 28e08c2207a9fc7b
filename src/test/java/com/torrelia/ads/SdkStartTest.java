/*
 * Runs the SDK's init on the shared screen fixture under changed manifest meta-data and checks
 * which outside SDKs were started. Singular is expected to start, with its key, only when the
 * secret is non-empty as well. AppLovin is expected to get a context only once Applovin_Enable is
 * true.
 */
package com.torrelia.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.applovin.sdk.AppLovinSdk;
import com.singular.sdk.Singular;
import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.SdkScreenTest;
import com.torrora.android.sdk.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** What the SDK's init starts beside the account server: Singular and AppLovin, by their settings. */
@RunWith(RobolectricTestRunner.class)
public class SdkStartTest extends SdkScreenTest {

    private void init() throws Exception {
        // Reset first, so the wait below ends on this init's answer and not on an earlier one.
        callback.initSuccess = null;
        QuickGameManager.getInstance().init(game, "demo", callback);
        SdkTestSupport.await(() -> callback.initSuccess != null);
    }

    @Test
    public void singularStartsOnlyWithKeyAndSecret() throws Exception {
        Singular.getTold().clear();
        SdkTestSupport.putMetaData("Singular_SDK_KEY", "key1");
        SdkTestSupport.putMetaData("Singular_SDK_SECRET", "");
        init();
        // An empty secret counts as missing, so Singular was told nothing.
        assertEquals(List.of(), Singular.getTold());

        SdkTestSupport.putMetaData("Singular_SDK_SECRET", "secret1");
        init();
        assertEquals(List.of("init key1"), Singular.getTold());
    }

    @Test
    public void appLovinStartsOnlyWithItsFlag() throws Exception {
        // Clears AppLovin's stored context, so any context seen afterwards comes from this test's
        // init.
        SdkTestSupport.setPrivate(AppLovinSdk.class, "context", null);
        init();
        assertNull(AppLovinSdk.getContext());

        SdkTestSupport.putMetaData("Applovin_Enable", true);
        init();
        assertNotNull(AppLovinSdk.getContext());
    }
}
