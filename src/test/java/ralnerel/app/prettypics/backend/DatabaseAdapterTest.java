/*
 * Tests DatabaseAdapter against the app's provider under Robolectric, covering models, albums and
 * the per-album list of photo URLs. Deletions are expected to remove the matching folders under
 * EnvironmentConst.MODEL_DIR and the icon under PIC_DIR. tearDown clears APP_DIR.
 */
package ralnerel.app.prettypics.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ralnerel.app.prettypics.TestSite;
import ralnerel.app.prettypics.data.AlbumItem;
import ralnerel.app.prettypics.data.EnvironmentConst;
import ralnerel.app.prettypics.data.ModelItem;
import ralnerel.app.prettypics.data.MokoURL;
import ralnerel.app.prettypics.provider.PhotoPool;

@RunWith(RobolectricTestRunner.class)
public class DatabaseAdapterTest {
    private static final int HOT = MokoURL.RankingType.Hotpost.flag();

    private ContentResolver resolver;

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    @After
    public void tearDown() {
        TestSite.clean();
    }

    /**
     * A second insertIfNotExisted with the same id string adds no row. The favorite tag query
     * stays false until updateModelTag writes the flag. Deleting the model must remove its row,
     * its whole model folder and its icon, PIC_DIR plus id plus ".jpg".
     */
    @Test
    public void modelsAreAddedOnceTaggedAndDeletedWithTheirFolderAndIcon() throws Exception {
        ModelItem lily = new ModelItem();
        lily.setName("Lily");
        lily.setIdString("lily");
        DatabaseAdapter.insertIfNotExisted(resolver, lily);
        DatabaseAdapter.insertIfNotExisted(resolver, lily);
        assertEquals(1, DatabaseAdapter.getAllModels(resolver).size());
        assertFalse(DatabaseAdapter.queryModelTag(resolver, ModelItem.FAVORITE_TAG));

        lily.setFavorite(true);
        DatabaseAdapter.updateModelTag(resolver, lily);
        assertTrue(DatabaseAdapter.queryModelTag(resolver, ModelItem.FAVORITE_TAG));
        assertEquals("Lily", DatabaseAdapter.getAllModelsByTag(resolver, ModelItem.FAVORITE_TAG).get(0).getName());

        // The paths are joined by concatenation, so MODEL_DIR and PIC_DIR are expected to end with
        // a separator.
        File album = new File(EnvironmentConst.MODEL_DIR + "lily/101");
        File icon = new File(EnvironmentConst.PIC_DIR + "lily.jpg");
        album.mkdirs();
        icon.getParentFile().mkdirs();
        icon.createNewFile();
        DatabaseAdapter.deleteModelByIdStr(resolver, "lily");
        assertNull(DatabaseAdapter.queryModelByIdStr(resolver, "lily"));
        assertFalse(album.getParentFile().exists());
        assertFalse(icon.exists());
    }

    /**
     * The row has no career bit, yet the Hotpost/Art query returns it, so career is not expected
     * to narrow a Hotpost query. The dirty row is left out. updateStatus with a null cover must
     * keep the stored cover, and deleteAlbumByIdStr must remove the album folder along with its
     * subfolder.
     */
    @Test
    public void albumsKeepTheirStoredCoverLeaveDirtyOnesOutAndAreDeletedWithTheirFolder() {
        ContentValues cv = TestSite.album("lily", "101", HOT, 0, 0);
        cv.put(PhotoPool.Album.COVER_DATA, "http://img1.moko.cc/photos/p1.jpg");
        resolver.insert(PhotoPool.Album.CONTENT_URI, cv);
        resolver.insert(PhotoPool.Album.CONTENT_URI, TestSite.album("lucy", "102", HOT, 0, 1));
        List<AlbumItem> shown = DatabaseAdapter.getAllAlbums(resolver,
                MokoURL.RankingType.Hotpost, MokoURL.CareerType.Art);
        assertEquals(1, shown.size());

        AlbumItem album = shown.get(0);
        album.setStatus(1);
        album.setCover(null);
        DatabaseAdapter.updateStatus(resolver, album);
        AlbumItem stored = DatabaseAdapter.queryAlbumByIdStr(resolver, "101");
        assertEquals(1, stored.getStatus());
        assertEquals("http://img1.moko.cc/photos/p1.jpg", stored.getCover());

        File dir = new File(EnvironmentConst.MODEL_DIR + "lily/101/sub");
        dir.mkdirs();
        DatabaseAdapter.deleteAlbumByIdStr(resolver, "lily", "101");
        assertNull(DatabaseAdapter.queryAlbumByIdStr(resolver, "101"));
        assertFalse(dir.getParentFile().exists());
    }

    /**
     * A second insert for the same album is ignored, and URLs come back in insertion order. After
     * deletion the query gives null, not an empty list.
     */
    @Test
    public void anAlbumsPhotoUrlsAreStoredOnceUntilDeleted() {
        DatabaseAdapter.insertIfNotExisted(resolver, "101", List.of("http://a/1.jpg", "http://a/2.jpg"));
        DatabaseAdapter.insertIfNotExisted(resolver, "101", List.of("http://a/3.jpg"));
        assertEquals(List.of("http://a/1.jpg", "http://a/2.jpg"), DatabaseAdapter.queryUndownloadedPhotos(resolver, "101"));
        DatabaseAdapter.deleteUndownloadedPhotos(resolver, "101");
        assertNull(DatabaseAdapter.queryUndownloadedPhotos(resolver, "101"));
    }
}
