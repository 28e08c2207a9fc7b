/*
 * Builds a ParentFrameLayout in a live Robolectric activity with a config tagged float1, and logs
 * every callback into one list, so each test checks both which callbacks fired and their order.
 * The back-key test expects a single handler call, carrying the tag, for a down and up pair. The
 * touch test expects interception to follow the config's touch flag while the touch listener hears
 * both layouts. The last test expects removal from the window to run the view listener's onDismiss
 * before the builder's dismiss action.
 */
package com.qg.easyfloat.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sdk.ads.FloatBackKeyHandler;
import com.sdk.ads.FloatCallbacks;
import com.sdk.ads.FloatConfig;
import com.torrelia.ads.ViewEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The floating view's layout: its back key, its touches and its dismissal. */
@RunWith(RobolectricTestRunner.class)
public class ParentFrameLayoutTest {

    /**
     * JUnit makes a new instance for each test method, so every test gets its own activity and an
     * empty heard.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> heard = new ArrayList<>();

    private ParentFrameLayout layout(boolean touchConsumed) {
        ViewEventListener dismissed = new ViewEventListener() {
            @Override public void onDismiss() { heard.add("dismiss"); }
            @Override public void onViewUpdated(boolean created, String message, View view) { }
            @Override public void onViewClick(View view) { }
            @Override public void onViewTouch(View view, MotionEvent event) { }
            @Override public void onViewTouchUp(View view, MotionEvent event) { }
            @Override public void onViewLongClick(View view) { }
            @Override public void onViewShown(View view) { }
        };
        // The Java lambda returns null to satisfy the builder's function type; only its entry in
        // heard matters.
        FloatCallbacks callbacks = new FloatCallbacks(new FloatCallbacks.Builder(() -> {
            heard.add("dismissAction");
            return null;
        }));
        ParentFrameLayout layout = new ParentFrameLayout(activity,
                new FloatConfig("float1", true, touchConsumed, dismissed, callbacks), null, 0);
        layout.setTouchListener(event -> heard.add("touch"));
        return layout;
    }

    @Test
    public void backKeyGoesToTheHandlerOncePerPressWithTheTag() {
        // The handler lives in a singleton, so it stays set for any test that runs after this one.
        FloatBackKeyHandler.INSTANCE.setHandler(tag -> {
            heard.add("back " + tag);
            return null;
        });
        ParentFrameLayout layout = layout(false);
        // A full press sends a down and then an up, yet the assertion below allows only one
        // handler call for the pair.
        layout.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        layout.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(List.of("back float1"), heard);
    }

    @Test
    public void touchesAreSeenAndKeptFromChildrenOnlyWhenTheConfigSays() {
        // One down event is reused for both layouts: the first is built to consume touches, the
        // second not.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        assertTrue(layout(true).onInterceptTouchEvent(down));
        assertFalse(layout(false).onInterceptTouchEvent(down));
        // Both layouts' touch listeners hear the event, whether or not they intercept it, hence
        // two entries.
        assertEquals(List.of("touch", "touch"), heard);
    }

    @Test
    public void leavingTheWindowRunsBothDismissCallbacks() {
        ParentFrameLayout layout = layout(false);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Attaching and then detaching the layout is what the test expects to set off both dismiss
        // callbacks.
        content.addView(layout);
        content.removeView(layout);
        assertEquals(List.of("dismiss", "dismissAction"), heard);
    }
}
