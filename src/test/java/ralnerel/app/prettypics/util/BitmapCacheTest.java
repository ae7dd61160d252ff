/*
 * Checks that BitmapCache keeps bitmaps only for five consecutive positions ending at the latest
 * put, recycles what falls out, and empties on clear.
 */
package ralnerel.app.prettypics.util;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapCacheTest {

    /**
     * Positions 0 to 8 are checked; those from from to to must be cached and all others absent, so
     * a range past 8 expects none.
     */
    private static void assertHolds(BitmapCache cache, int from, int to) {
        for (int i = 0; i <= 8; i++) {
            if (i >= from && i <= to) {
                assertNotNull("position " + i, cache.get(i));
            } else {
                assertNull("position " + i, cache.get(i));
            }
        }
    }

    @Test
    public void keepsAWindowOfFivePositionsAroundTheLatestAndRecyclesTheRest() {
        BitmapCache cache = new BitmapCache();
        Bitmap first = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        cache.put(0, first);
        for (int i = 1; i <= 6; i++) {
            cache.put(i, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        }
        // After puts at 0 to 6 the window is 2 to 6, five positions, and 0 has been dropped.
        assertHolds(cache, 2, 6);
        assertTrue(first.isRecycled());

        cache.put(1, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // A put at 1 moves the window back to 1 to 5, so 6 is dropped.
        assertHolds(cache, 1, 5);

        cache.clear();
        // 9 to 9 lies outside the checked positions, so every position must be empty.
        assertHolds(cache, 9, 9);
    }
}
