/*
 * Exercises the photo-pool content provider through the application's ContentResolver under
 * Robolectric, and its database helper directly. The first test writes albums through the
 * collection URI and then reads, updates and deletes one of them through the item URI returned by
 * insert. It also checks that a cursor's observer is notified on bulk insert and that an unknown
 * path is refused. The second test upgrades a hand-built version-1 database, then leaves a
 * version-4 database file for the provider to open and upgrade itself.
 */
package ralnerel.app.prettypics.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ralnerel.app.prettypics.TestSite;
import ralnerel.app.prettypics.data.MokoURL;

@RunWith(RobolectricTestRunner.class)
public class PhotoPoolProviderTest {
    private static final int HOT = MokoURL.RankingType.Hotpost.flag();
    /**
     * Combines a ranking flag with a career flag, so such an album carries both bits.
     */
    private static final int GEILI = MokoURL.RankingType.Geili.flag() | MokoURL.CareerType.Model.flag();

    /**
     * Joins column 0 of every row with single spaces and closes the cursor, so the cursor can't be
     * used afterwards; an empty cursor gives "".
     */
    private static String idStrs(Cursor cr) {
        StringBuilder sb = new StringBuilder();
        while (cr.moveToNext()) {
            sb.append(cr.getString(0)).append(' ');
        }
        cr.close();
        return sb.toString().trim();
    }

    @Test
    public void itemUrisQueryUpdateAndDeleteOneAlbumAndUnknownUrisAreRefused() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The first album is kept so that deleting the second leaves exactly "101" to compare.
        resolver.insert(PhotoPool.Album.CONTENT_URI, TestSite.album("lily", "101", HOT, 0, 0));
        Uri item = resolver.insert(PhotoPool.Album.CONTENT_URI, TestSite.album("lucy", "102", HOT, 0, 0));
        // ID_STR comes first because idStrs reads only column 0.
        String[] columns = { PhotoPool.Album.ID_STR, PhotoPool.Album.STATE };

        // Querying the item URI with no selection still returns only that album's row.
        assertEquals("102", idStrs(resolver.query(item, columns, null, null, null)));
        ContentValues cv = new ContentValues();
        cv.put(PhotoPool.Album.STATE, 1);
        assertEquals(1, resolver.update(item, cv, null, null));
        // Only the updated album has state 1, so the selection proves the update reached the right
        // row.
        assertEquals("102", idStrs(resolver.query(PhotoPool.Album.CONTENT_URI, columns, "state=1", null, null)));
        assertEquals(1, resolver.delete(item, null, null));
        assertEquals("101", idStrs(resolver.query(PhotoPool.Album.CONTENT_URI, columns, null, null, null)));

        // a cursor on the albums hears of a bulk insert, as it does of the other writes
        Cursor watching = resolver.query(PhotoPool.Album.CONTENT_URI, columns, null, null, null);
        // A one-element array, so the anonymous observer can record the call in a variable the
        // test can read.
        boolean[] changed = { false };
        watching.registerContentObserver(new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changed[0] = true;
            }
        });
        ContentValues mia = TestSite.album("mia", "103", HOT, 0, 0);
        mia.put(PhotoPool.Album.COVER_DATA, "");
        resolver.bulkInsert(PhotoPool.Album.CONTENT_URI, new ContentValues[] { mia });
        // The flag is set only if the provider signalled a change that reached this cursor's
        // observer during bulkInsert.
        assertTrue(changed[0]);
        watching.close();

        try {
            // fail() is reached only if the query returns instead of throwing
            // IllegalArgumentException.
            resolver.query(Uri.parse("content://" + PhotoPool.AUTHORITY + "/unknown"), columns, null, null, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void upgradesKeepTheModelsFrom1To2AndRemoveOnlyHotpostAlbumsFrom4To5() {
        Context context = RuntimeEnvironment.getApplication();
        PhotoPoolProvider.MokoDatabaseHelper helper = new PhotoPoolProvider.MokoDatabaseHelper(context);
        // An in-memory database, built by hand in the version-1 shape.
        SQLiteDatabase v1 = SQLiteDatabase.create(null);
        v1.execSQL("CREATE TABLE models (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, id_str TEXT,"
                + " intro TEXT, website TEXT, has_pic INTEGER, pic_data TEXT, created INTEGER)");
        v1.execSQL("INSERT INTO models (name, id_str, created) VALUES ('Lily', 'lily', 7)");
        helper.onUpgrade(v1, 1, 2);
        // The row must survive the upgrade with its values, and the new tag column must be null
        // for it.
        assertEquals("lily", idStrs(v1.rawQuery("SELECT id_str FROM models WHERE name='Lily' AND created=7 AND tag IS NULL", null)));
        // Succeeds only if the upgrade created a photos table with these four columns.
        assertEquals(4, v1.rawQuery("SELECT album_str_id, url, size, existed FROM photos", null).getColumnCount());
        v1.close();

        // a version 4 database, opened by the provider as the app registers it
        SQLiteDatabase v4 = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("pretty_pics.db"), null);
        // Builds the current schema and then marks it as version 4, so the provider's next open
        // runs the upgrade from 4.
        helper.onCreate(v4);
        v4.setVersion(4);
        int i = 0;
        // Albums 1, 2 and 3 get Hotpost alone, Hotpost with Geili, and Geili alone.
        for (int flag : new int[] { HOT, HOT | GEILI, GEILI }) {
            v4.insert("albums", null, TestSite.album("m", String.valueOf(++i), flag, 0, 0));
        }
        // Closed before the resolver's query opens the same file through the provider.
        v4.close();
        Cursor cr = context.getContentResolver().query(PhotoPool.Album.CONTENT_URI,
                new String[] { PhotoPool.Album.ID_STR }, null, null, null);
        // Only album 3, whose flag lacks the Hotpost bit, is expected after the upgrade.
        assertEquals("3", idStrs(cr));
    }
}
