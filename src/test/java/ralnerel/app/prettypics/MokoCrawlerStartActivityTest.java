/*
 * Robolectric tests of the start activity. Each test starts the local site with TestSite.start,
 * launches the activity and checks one outcome: it opens Top100GridActivity and finishes, or it
 * shows a warning dialog and finishes. Tests that never call TestSite.wifiOn rely on wifi reading
 * as not connected. tearDown removes APP_DIR so album folders made by one test do not reach the
 * next.
 */
package ralnerel.app.prettypics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import ralnerel.app.prettypics.backend.DatabaseAdapter;
import ralnerel.app.prettypics.data.AlbumItem;
import ralnerel.app.prettypics.data.MokoURL;
import ralnerel.app.prettypics.provider.PhotoPool;

@RunWith(RobolectricTestRunner.class)
public class MokoCrawlerStartActivityTest {

	/**
	 * TestSite.start launches the server only once per JVM, guarded by the proxy property, but it
	 * mounts the card every time; that matters because one test sets the card as removed.
	 */
	@Before
	public void setUp() throws Exception {
		TestSite.start();
	}

	@After
	public void tearDown() {
		TestSite.clean();
	}

	/**
	 * setup() runs create, start and resume, so the activity's startup checks and any dialog have
	 * already run when this returns.
	 */
	private static MokoCrawlerStartActivity launch() {
		return Robolectric.buildActivity(MokoCrawlerStartActivity.class).setup().get();
	}

	/**
	 * The crawl runs off the main thread. waitUntil polls up to 750 times at 20 ms, about 15 s,
	 * and idles the main looper so results posted back get delivered. The grid intent is read only
	 * after the activity is finishing.
	 */
	private static void assertOpenedGrid(MokoCrawlerStartActivity activity) throws Exception {
		TestSite.waitUntil(activity::isFinishing);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(Top100GridActivity.class.getName(), next.getComponent().getClassName());
	}

	/**
	 * Wifi is on and no albums are stored, so the activity is expected to crawl without asking and
	 * store three Hotpost/Photography albums. Titles must come back with characters such as & and
	 * < as plain text.
	 */
	@Test
	public void crawlsTheSavedTop100WhenNoAlbumsYetThenOpensTheGrid() throws Exception {
		TestSite.wifiOn();
		MokoCrawlerStartActivity activity = launch();
		assertOpenedGrid(activity);

		ContentResolver resolver = activity.getContentResolver();
		assertEquals(3, DatabaseAdapter.getAllAlbums(resolver,
				MokoURL.RankingType.Hotpost, MokoURL.CareerType.Photography).size());
		AlbumItem lily = DatabaseAdapter.queryAlbumByIdStr(resolver, "101");
		assertEquals("Spring & Rain", lily.getTitle());
		assertEquals("lily", lily.getModelIdString());
		assertEquals("http://www.moko.cc/post/lily/101.html", lily.getUrl());
		assertEquals("http://img1.moko.cc/photos/p1.jpg", lily.getCover());
		assertEquals("Sea <Blue>", DatabaseAdapter.queryAlbumByIdStr(resolver, "102").getTitle());
	}

	/**
	 * Both rows are Hotpost with state 1. lily/101 is clean and lucy/102 is dirty. Because albums
	 * exist, the activity is expected to skip the wifi prompt and tidy up before opening the grid.
	 * It drops the dirty row and its folder, a folder with no album row (lily/999) and a folder of
	 * an unknown model (ghost).
	 */
	@Test
	public void removesDirtyAlbumsAndStaleFoldersWhenAlbumsExistThenOpensTheGrid() throws Exception {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		int hot = MokoURL.RankingType.Hotpost.flag();
		resolver.insert(PhotoPool.Album.CONTENT_URI, TestSite.album("lily", "101", hot, 1, 0));
		resolver.insert(PhotoPool.Album.CONTENT_URI, TestSite.album("lucy", "102", hot, 1, 1));
		// Album folders follow APP_DIR/model/<model id>/<album id>.
		File kept = new File(TestSite.APP_DIR, "model/lily/101");
		File[] gone = { new File(TestSite.APP_DIR, "model/lucy/102"),
				new File(TestSite.APP_DIR, "model/lily/999"), new File(TestSite.APP_DIR, "model/ghost") };
		kept.mkdirs();
		// Icons sit under model/pic; that folder must survive even though pic is not a model id.
		File icon = new File(TestSite.APP_DIR, "model/pic/lily.jpg");
		icon.getParentFile().mkdirs();
		icon.createNewFile();
		for (File dir : gone) {
			dir.mkdirs();
		}

		assertOpenedGrid(launch());
		assertTrue(kept.isDirectory());
		assertTrue(icon.exists());
		for (File dir : gone) {
			assertFalse(dir.getPath(), dir.exists());
		}
		assertEquals(null, DatabaseAdapter.queryAlbumByIdStr(resolver, "102"));
	}

	@Test
	public void withoutSdCardWarnsAndOkFinishes() {
		// With the card removed, the SD-card warning shows and its OK button must finish the
		// activity. idle delivers what the click posts to the main looper before the check.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		MokoCrawlerStartActivity activity = launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.no_sdcard_warning), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	/**
	 * With no wifi and no albums, a warning shows. Cancel must finish without crawling. A second
	 * launch where OK is pressed crawls anyway and opens the grid.
	 */
	@Test
	public void withoutWifiWarnsThenCancelFinishesAndOkCrawls() throws Exception {
		MokoCrawlerStartActivity cancelled = launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(cancelled.getString(R.string.no_wifi_warning), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(cancelled.isFinishing());
		assertFalse(DatabaseAdapter.hasAlbums(cancelled.getContentResolver(),
				MokoURL.RankingType.Hotpost, MokoURL.CareerType.Photography));

		MokoCrawlerStartActivity accepted = launch();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertOpenedGrid(accepted);
		assertTrue(DatabaseAdapter.hasAlbums(accepted.getContentResolver(),
				MokoURL.RankingType.Hotpost, MokoURL.CareerType.Photography));
	}
}
