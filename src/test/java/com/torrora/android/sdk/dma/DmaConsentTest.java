/*
 * Runs init with a QG_DMA_OPTION style and checks which consent screen it opens and what the
 * screen stores in the "SDK_DMA_OPTION" section of AgreementStore. A stored "had_show" flag keeps
 * the screen from opening again on a later init, so the tests clear it to get the screen a second
 * time. Style "1" uses per-choice checkboxes. Style "2" offers a two-button prompt and a config
 * list screen.
 */
package com.torrora.android.sdk.dma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.torrelia.ads.AgreementStore;
import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.R;
import com.torrora.android.sdk.SdkScreenTest;
import com.torrora.android.sdk.SdkTestSupport;
import com.torrora.android.sdk.activity.DMAOptionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The DMA consent screens that init opens, in both styles. */
@RunWith(RobolectricTestRunner.class)
public class DmaConsentTest extends SdkScreenTest {

    /** Inits the SDK with the given consent style and returns the screen that it opened, or null. */
    private <T extends Activity> T initWithStyle(String style, Class<T> screen) throws Exception {
        SdkTestSupport.putMetaData("QG_DMA_OPTION", style);
        // The callback is reset so the wait below tracks this init and not an earlier one in the
        // same test.
        callback.initSuccess = null;
        QuickGameManager.getInstance().init(game, "demo", callback);
        SdkTestSupport.await(() -> callback.initSuccess != null);
        Intent started = shadowOf(game).getNextStartedActivity();
        // Returns null when init opened no screen, which is how the test proves that the consent
        // screen shows only once.
        if (started == null) {
            return null;
        }
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    private boolean stored(String key) {
        // The default is true, so a false result proves the screen wrote false.
        return AgreementStore.INSTANCE.getBoolean(game, "SDK_DMA_OPTION", key, true);
    }

    @Test
    public void continueStoresBothChoicesAndBackStoresFalse() throws Exception {
        DMAOptionActivity screen = initWithStyle("1", DMAOptionActivity.class);
        ((CheckBox) screen.findViewById(R.id.cb_option_ad)).setChecked(false);
        screen.findViewById(R.id.btn_continue).performClick();
        // Only the unticked ad box is stored false; the other choice stays true.
        assertFalse(stored("ad_personalization"));
        assertTrue(stored("user_data"));
        assertNull(initWithStyle("1", DMAOptionActivity.class));

        // The shown flag is cleared so the next init opens the screen again.
        AgreementStore.INSTANCE.put(game, "SDK_DMA_OPTION", "had_show", false);
        // Leaving with back stores false for both choices.
        initWithStyle("1", DMAOptionActivity.class).onBackPressed();
        assertFalse(stored("ad_personalization"));
        assertFalse(stored("user_data"));
    }

    private int firebaseChoice() {
        // The default -1 shows whether the screen wrote anything at all: 1 after accept-all, 0
        // after the config screen.
        return AgreementStore.INSTANCE.getInt(game, "SDK_DMA_OPTION", "firebase", -1);
    }

    @Test
    public void twoButtonStyleAcceptsOrRejectsAllThenConfirms() throws Exception {
        // The first button of the prompt stores 1 for the firebase choice.
        initWithStyle("2", DMAOptionUI2Activity.class).findViewById(R.id.btn_1).performClick();
        assertEquals(1, firebaseChoice());

        AgreementStore.INSTANCE.put(game, "SDK_DMA_OPTION", "had_show", false);
        DMAOptionUI2Activity prompt = initWithStyle("2", DMAOptionUI2Activity.class);
        prompt.findViewById(R.id.btn_2).performClick();
        DMAOptionUI2ConfigActivity config = Robolectric.buildActivity(DMAOptionUI2ConfigActivity.class,
                shadowOf(prompt).getNextStartedActivity()).setup().get();
        // The main looper is idled so the list's queued work has run before its first row is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        CheckBox row = (CheckBox) ((ListView) config.findViewById(R.id.lv_option)).getAdapter().getView(0, null, null);
        // The first row starts ticked.
        assertTrue(row.isChecked());
        config.findViewById(R.id.btn_1).performClick();
        config.findViewById(R.id.btn_3).performClick();
        // Pressing btn_1 and then btn_3 on the config screen stores 0 for firebase and finishes
        // the screen.
        assertEquals(0, firebaseChoice());
        assertTrue(config.isFinishing());
    }
}
