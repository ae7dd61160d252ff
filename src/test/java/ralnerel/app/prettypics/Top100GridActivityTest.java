/*
 * Tests for the album grid. Rows are seeded straight through the content resolver, the activity is
 * opened, and cells are read through the GridView's adapter. Crawls and downloads reach the local
 * site through the proxy that TestSite.start sets, and TestSite.waitUntil waits for their results.
 * Album flags OR ranking and career bits together, so one row can sit in several lists. The saved
 * type starts as Hotpost.
 */
package ralnerel.app.prettypics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ralnerel.app.prettypics.backend.DatabaseAdapter;
import ralnerel.app.prettypics.data.AlbumItem;
import ralnerel.app.prettypics.data.MokoURL;
import ralnerel.app.prettypics.provider.PhotoPool;
import ralnerel.app.prettypics.util.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class Top100GridActivityTest {
	/**
	 * An album in both lists carries HOT | GEILI_PHOTO; GEILI_PHOTO joins the Geili ranking bit
	 * and the Photography career bit.
	 */
	private static final int HOT = MokoURL.RankingType.Hotpost.flag();
	private static final int GEILI_PHOTO = MokoURL.RankingType.Geili.flag() | MokoURL.CareerType.Photography.flag();

	private ContentResolver resolver;

	@Before
	public void setUp() throws Exception {
		TestSite.start();
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
	}

	@After
	public void tearDown() {
		TestSite.clean();
	}

	/**
	 * Rows are always clean (dirty 0). An empty cover string gives a cell with nothing to load.
	 */
	private void seed(String model, String id, int flag, int state, String cover) {
		ContentValues cv = TestSite.album(model, id, flag, state, 0);
		cv.put(PhotoPool.Album.COVER_DATA, cover);
		resolver.insert(PhotoPool.Album.CONTENT_URI, cv);
	}

	private static Top100GridActivity open() {
		return Robolectric.buildActivity(Top100GridActivity.class).setup().get();
	}

	private static GridView grid(Top100GridActivity activity) {
		return (GridView) activity.findViewById(R.id.gridview);
	}

	/**
	 * Linear search over the adapter; null means the album is not shown.
	 */
	private static AlbumItem cell(Top100GridActivity activity, String id) {
		GridView grid = grid(activity);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			AlbumItem album = (AlbumItem) grid.getAdapter().getItem(i);
			if (album.getIdString().equals(id)) {
				return album;
			}
		}
		return null;
	}

	/**
	 * -1 when the cover holds no bitmap.
	 */
	private static int coverWidth(View cell) {
		Drawable d = ((ImageView) cell.findViewById(R.id.album_cover_pic)).getDrawable();
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
	}

	/**
	 * Four rows are seeded; only the three Hotpost ones should show, in seed order. Statuses 0, 1
	 * and 2 map to the gray, done and downloading icons, and titles are "t" plus the id, as set by
	 * TestSite.album.
	 */
	@Test
	public void showsTheSavedTypesAlbumsWithTitlesStatusIconsAndCovers() throws Exception {
		seed("lily", "101", HOT, 0, "http://img1.moko.cc/photos/p1.jpg");
		seed("lucy", "102", HOT, 1, "http://img2.moko.cc/photos/p2.jpg");
		seed("mia", "103", HOT, 2, "");
		seed("nana", "201", GEILI_PHOTO, 0, "http://img3.moko.cc/photos/p3.jpg");
		GridView grid = grid(open());
		assertEquals(3, grid.getAdapter().getCount());

		int[] icons = { R.drawable.status_gray, R.drawable.done, R.drawable.downloading };
		for (int i = 0; i < 3; i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			assertEquals("t10" + (i + 1), ((TextView) cell.findViewById(R.id.album_cover_name)).getText());
			ImageView status = (ImageView) cell.findViewById(R.id.album_cover_status);
			assertEquals(icons[i], shadowOf(status.getDrawable()).getCreatedFromResId());
		}

		// a cell recycled for an album without a cover must not end up with the earlier album's
		View recycled = grid.getAdapter().getView(0, null, grid);
		grid.getAdapter().getView(2, recycled, grid);
		View fresh = grid.getAdapter().getView(1, null, grid);
		TestSite.waitUntil(() -> coverWidth(fresh) == 6);
		assertEquals(-1, coverWidth(recycled));
	}

	/**
	 * lily/101 is in both lists and downloaded. ghost/999 is only in Hotpost, and ghost/998 is in
	 * both. The refresh must leave three shown albums, with lily's status and flags unchanged.
	 * Both ghost rows must disappear from the grid yet stay in the table.
	 */
	@Test
	public void refreshCrawlsAgainKeepingListedAlbumsAndMarkingTheRestDirty() throws Exception {
		TestSite.wifiOn();
		seed("lily", "101", HOT | GEILI_PHOTO, 1, "");
		seed("ghost", "999", HOT, 0, "");
		seed("ghost", "998", HOT | GEILI_PHOTO, 1, "");
		Top100GridActivity activity = open();
		assertEquals(3, grid(activity).getAdapter().getCount());

		activity.findViewById(R.id.title_bar_refresh).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// The progress dialog stays up until the crawl ends, so its dismissal marks the point
		// where the grid can be read.
		TestSite.waitUntil(() -> !progress.isShowing());
		assertEquals(3, grid(activity).getAdapter().getCount());
		AlbumItem lily = cell(activity, "101");
		assertEquals(1, lily.getStatus());
		assertEquals(HOT | GEILI_PHOTO, lily.getFlag());
		assertNull(cell(activity, "999"));
		assertNull(cell(activity, "998"));
		assertEquals(2, DatabaseAdapter.getAllAlbums(resolver, "ghost").size());
		// an album that left the hotpost list stays in the other list that holds it
		assertEquals(2, DatabaseAdapter.getAllAlbums(resolver,
				MokoURL.RankingType.Geili, MokoURL.CareerType.Photography).size());
	}

	/**
	 * Without wifi, the refresh menu item asks first. Cancel leaves the grid empty. OK crawls, and
	 * the grid grows to three albums.
	 */
	@Test
	public void refreshWithoutWifiAsksFirstThenCancelKeepsAndOkCrawls() throws Exception {
		Top100GridActivity activity = open();
		shadowOf(activity).clickMenuItem(R.id.top100_refresh);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.no_wifi_warning), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, grid(activity).getAdapter().getCount());

		shadowOf(activity).clickMenuItem(R.id.top100_refresh);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSite.waitUntil(() -> grid(activity).getAdapter().getCount() == 3);
	}

	/**
	 * The ranking spinner opens at position 4, the saved Hotpost, with the career spinner
	 * disabled. Choosing position 0 enables it; the idle lets the posted selection callback run.
	 * Cancel must leave the preference alone. OK from the menu saves Geili with Photography and
	 * reloads; nothing is stored for that type, so it crawls two albums.
	 */
	@Test
	public void chooseTypeOpensOnSavedChoicesCancelKeepsThemOkSavesAndReloads() throws Exception {
		TestSite.wifiOn();
		Top100GridActivity activity = open();
		activity.findViewById(R.id.title_bar_choosetype).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		Spinner ranking = (Spinner) dialog.findViewById(R.id.ranking_type_spinner);
		Spinner career = (Spinner) dialog.findViewById(R.id.career_type_spinner);
		assertEquals(4, ranking.getSelectedItemPosition());
		assertFalse(career.isEnabled());
		ranking.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(career.isEnabled());
		dialog.findViewById(R.id.type_select_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(MokoURL.RankingType.Hotpost, PreferenceHelper.getRankingType(activity));

		shadowOf(activity).clickMenuItem(R.id.top100_select_type);
		Dialog second = ShadowDialog.getLatestDialog();
		((Spinner) second.findViewById(R.id.ranking_type_spinner)).setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		second.findViewById(R.id.type_select_ok).performClick();
		assertEquals(MokoURL.RankingType.Geili, PreferenceHelper.getRankingType(activity));
		assertEquals(MokoURL.CareerType.Photography, PreferenceHelper.getCareerType(activity));
		TestSite.waitUntil(() -> grid(activity).getAdapter().getCount() == 2);
		assertEquals("201", cell(activity, "201").getIdString());
	}

	@Test
	public void aboutMenuShowsTheAboutDialog() {
		Top100GridActivity activity = open();
		assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_app_about));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof AboutDialog && dialog.isShowing());
		assertEquals(activity.getString(R.string.app_description),
				((TextView) dialog.findViewById(R.id.about_app_detail)).getText().toString());
	}

	/**
	 * The first back press only toasts back_key_tip; the second finishes.
	 */
	@Test
	public void backTwiceLeavesAfterATip() {
		Top100GridActivity activity = open();
		activity.onBackPressed();
		assertEquals(activity.getString(R.string.back_key_tip), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	/**
	 * Tapping an undownloaded album sets status 2 at once, then 1 in both the cell and the table
	 * when done. Each photo is stored in the album folder under the decimal String.hashCode of its
	 * URL. Once the album is downloaded, a tap opens PhotoSwitcher on that folder.
	 */
	@Test
	public void tappingAnAlbumDownloadsItsPhotosThenOpensThemOnceDownloaded() throws Exception {
		TestSite.wifiOn();
		seed("lily", "101", HOT, 0, "");
		Top100GridActivity activity = open();
		grid(activity).performItemClick(null, 0, 0);
		assertEquals(2, cell(activity, "101").getStatus());
		TestSite.waitUntil(() -> cell(activity, "101").getStatus() == 1);
		assertEquals(1, DatabaseAdapter.queryAlbumByIdStr(resolver, "101").getStatus());
		File dir = new File(TestSite.APP_DIR, "model/lily/101");
		assertEquals(3, dir.list().length);
		String photo = "http://img2.moko.cc/photos/p2.jpg";
		assertArrayEquals(Files.readAllBytes(new File("stubs/site/photos/p2.jpg").toPath()),
				Files.readAllBytes(new File(dir, String.valueOf(photo.hashCode())).toPath()));

		grid(activity).performItemClick(null, 0, 0);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(PhotoSwitcher.class.getName(), view.getComponent().getClassName());
		assertEquals(dir.getPath(), view.getStringExtra("PATH"));
	}

	@Test
	public void aDownloadThatCannotReachTheSiteWarnsAndLeavesTheAlbumUndownloaded() throws Exception {
		TestSite.wifiOn();
		seed("lily", "101", HOT, 0, "");
		Top100GridActivity activity = open();
		String port = System.getProperty("http.proxyPort");
		// Port 0 picks a free loopback port; closing the socket leaves nothing listening, so the
		// download's connections are refused. The finally block restores the real port for later
		// tests.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		closed.close();
		try {
			grid(activity).performItemClick(null, 0, 0);
			TestSite.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		assertEquals(activity.getString(R.string.download_album_failed), ShadowToast.getTextOfLatestToast());
		assertEquals(0, cell(activity, "101").getStatus());
		assertEquals(0, DatabaseAdapter.queryAlbumByIdStr(resolver, "101").getStatus());
	}

	/**
	 * Both mia albums are tapped, and the test waits until neither is still downloading. Each must
	 * toast once and go back to status 0 in the cell and the table.
	 */
	@Test
	public void aDownloadMissingItsPageOrAPhotoWarnsAndKeepsNoEmptyPhoto() throws Exception {
		TestSite.wifiOn();
		seed("mia", "104", HOT, 0, "");
		seed("mia", "105", HOT, 0, "");
		Top100GridActivity activity = open();
		grid(activity).performItemClick(null, 0, 0);
		grid(activity).performItemClick(null, 1, 0);
		TestSite.waitUntil(() -> cell(activity, "104").getStatus() != 2 && cell(activity, "105").getStatus() != 2);
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(activity.getString(R.string.download_album_failed), ShadowToast.getTextOfLatestToast());
		for (String id : new String[] { "104", "105" }) {
			assertEquals(0, cell(activity, id).getStatus());
			assertEquals(0, DatabaseAdapter.queryAlbumByIdStr(resolver, id).getStatus());
		}
		// 104's page names a photo that the site has and one that it lacks
		assertEquals(1, new File(TestSite.APP_DIR, "model/mia/104").list().length);
	}

	/**
	 * The runnable blocks on the latch inside AsyncTask's serial executor. The test relies on the
	 * download queueing behind it, so the list can switch to Geili before the download ends. Once
	 * released, the download must mark 101 as done in the table but leave the new grid showing
	 * only 201.
	 */
	@Test
	public void aDownloadThatEndsAfterTheListChangedLeavesTheNewListAlone() throws Exception {
		TestSite.wifiOn();
		seed("lily", "101", HOT, 0, "");
		seed("nana", "201", GEILI_PHOTO, 0, "");
		Top100GridActivity activity = open();
		CountDownLatch hold = new CountDownLatch(1);
		AsyncTask.execute(() -> {
			try {
				hold.await();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		});
		grid(activity).performItemClick(null, 0, 0);
		// Setting the preference directly makes the dialog open on Geili, so OK reloads that list.
		PreferenceHelper.setRankingType(activity, MokoURL.RankingType.Geili);
		activity.findViewById(R.id.title_bar_choosetype).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.type_select_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("201", cell(activity, "201").getIdString());

		hold.countDown();
		TestSite.waitUntil(() -> DatabaseAdapter.queryAlbumByIdStr(resolver, "101").getStatus() == 1);
		assertEquals(1, grid(activity).getAdapter().getCount());
		assertEquals("201", ((AlbumItem) grid(activity).getAdapter().getItem(0)).getIdString());
	}
}
