/*
 * Checks two singleton stores. Clearing the payment slot with null makes the getter return a fresh
 * NoOpPaymentCallback rather than null, and the SDK callback slot is not null at that point
 * either. The last-login repository keeps each account once, newest first, along with the latest
 * token. Removing the account whose token is current leaves an empty token rather than falling
 * back to the other account's.
 */
package com.torrelia.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.SdkTestSupport;
import com.torrora.android.sdk.innerbean.LastLoginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SdkStoresTest {

    @Test
    public void clearedCallbackSlotFallsBackToItsNoOp() {
        QuickGameManager.QGPaymentCallback game = new NoOpPaymentCallback();
        SdkCallbackHolder.INSTANCE.setPaymentCallback(game);
        assertSame(game, SdkCallbackHolder.INSTANCE.getPaymentCallback());

        SdkCallbackHolder.INSTANCE.setPaymentCallback(null);
        QuickGameManager.QGPaymentCallback fallback = SdkCallbackHolder.INSTANCE.getPaymentCallback();
        assertNotSame(game, fallback);
        assertEquals(NoOpPaymentCallback.class, fallback.getClass());
        assertNotNull(SdkCallbackHolder.INSTANCE.getSdkCallback());
    }

    @Test
    public void lastLoginKeepsEachAccountOnceNewestFirst() {
        // The history checks below assume this reset leaves the repository empty.
        SdkTestSupport.reset(Robolectric.buildActivity(Activity.class).setup().get());
        LastLoginRepository.INSTANCE.saveLogin("ann@example.com", "t1", "13", false);
        LastLoginRepository.INSTANCE.saveLogin("bob@example.com", "t2", "13", false);
        // Saving the first account again moves it ahead of the second instead of adding a
        // duplicate, and its newer token t3 becomes the last token.
        LastLoginRepository.INSTANCE.saveLogin("ann@example.com", "t3", "13", true);

        LastLoginInfo info = LastLoginRepository.INSTANCE.getLastLoginInfo();
        assertEquals(Arrays.asList("ann@example.com", "bob@example.com"), info.getHistoryAccount());
        assertEquals("t3", info.getLastAuthToken());

        LastLoginRepository.INSTANCE.removeHistoryAccount("ann@example.com");
        info = LastLoginRepository.INSTANCE.getLastLoginInfo();
        assertEquals(Arrays.asList("bob@example.com"), info.getHistoryAccount());
        // The last token is emptied, not replaced by the remaining account's t2.
        assertEquals("", info.getLastAuthToken());
    }
}
