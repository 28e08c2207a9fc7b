/*
 * Checks under Robolectric that InternalStorageManager keeps its files in a named folder under the
 * app's files directory, reads back bytes and strings, and replaces a file on a second save. It
 * also checks that deleting and reading a missing file give false and null, and that the no-name
 * constructor uses a folder named app_data.
 */
package demo.save;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class InternalStorageManagerTest {

    @Test
    public void savesReadsReplacesAndDeletesInItsFolder() {
        Context context = RuntimeEnvironment.getApplication();
        InternalStorageManager storage = new InternalStorageManager(context, "levels");
        assertEquals(new File(context.getFilesDir(), "levels").getAbsolutePath(), storage.getStoragePath());

        // Only the last byte is nonzero, so a read that drops the tail fails the array comparison.
        byte[] big = new byte[2500];
        big[2499] = 7;
        assertTrue(storage.saveData("a.bin", big));
        assertArrayEquals(big, storage.readData("a.bin"));

        // Saving a short non-ASCII string over the 2500 bytes must replace them wholly and survive
        // the text encoding.
        assertTrue(storage.saveString("a.bin", "短"));
        assertEquals("短", storage.readString("a.bin"));

        assertTrue(storage.deleteData("a.bin"));
        assertFalse(storage.fileExists("a.bin"));
        // A second delete finds no file and gives false.
        assertFalse(storage.deleteData("a.bin"));
        assertNull(storage.readString("a.bin"));
        assertTrue(new File(new InternalStorageManager(context).getStoragePath()).getName().equals("app_data"));
    }
}
