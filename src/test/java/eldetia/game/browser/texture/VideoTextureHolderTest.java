/*
 * Checks that VideoTextureHolder adds a TextureView to the layout, tells its listeners when the
 * surface arrives, and captures frames at the width set. isAvailable turns false after a capture
 * and true again on the next frame update. dispose invalidates the surface once the main looper
 * runs.
 */
package eldetia.game.browser.texture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;
import android.widget.AbsoluteLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The video render target: set up on the UI thread, reported to listeners, frames captured. */
@RunWith(RobolectricTestRunner.class)
public class VideoTextureHolderTest {

    @Test
    public void setsUpTellsListenersAndCapturesFrames() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AbsoluteLayout layout = new AbsoluteLayout(activity);
        VideoTextureHolder holder = new VideoTextureHolder(activity, layout);
        // Runs queued main-looper tasks, so the TextureView that the holder adds is in the layout
        // before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(layout.getChildAt(0) instanceof TextureView);

        boolean[] created = new boolean[1];
        holder.addListener(() -> created[0] = true);
        // The surface callback is called by hand with a 10×10 size, and the listener runs at once,
        // as created[0] shows.
        holder.onSurfaceTextureAvailable(new SurfaceTexture(0), 10, 10);
        assertTrue(created[0]);
        assertNotNull(holder.getSurface());
        assertTrue(holder.isAvailable());

        holder.setWidth(100);
        // The bitmap takes the width set just before, 100, not the 10 of the surface.
        Bitmap frame = holder.captureFrame();
        assertEquals(100, frame.getWidth());
        assertFalse(holder.isAvailable());
        holder.onSurfaceTextureUpdated(null);
        assertTrue(holder.isAvailable());

        Surface surface = holder.getSurface();
        // The surface turns invalid only after the main looper idles, so the release runs there;
        // returning true from the destroyed callback leaves releasing the SurfaceTexture to the
        // TextureView, by Android's contract.
        holder.dispose();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(surface.isValid());
        assertTrue(holder.onSurfaceTextureDestroyed(null));
    }
}
