/*
 * Tests for the photo viewer. setUp copies three sample JPEGs into APP_DIR/model/lily/101 as
 * photo1 to photo3, and each test opens PhotoSwitcher with a folder path in the "PATH" extra.
 * Photos are told apart by bitmap width, comparing what is shown with the decoded file. Swipes are
 * a synthetic down/up touch pair on the ImageSwitcher.
 */
package ralnerel.app.prettypics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoSwitcherTest {
	private final File album = new File(TestSite.APP_DIR, "model/lily/101");
	private File[] photos;

	@Before
	public void setUp() throws Exception {
		album.mkdirs();
		for (int i = 1; i <= 3; i++) {
			Files.copy(new File("stubs/site/photos/p" + i + ".jpg").toPath(), new File(album, "photo" + i).toPath());
		}
		// listFiles gives no sorted order; width(i) and the shared Uri use this array's order, and
		// the tests assume the activity shows the photos in the same order.
		photos = album.listFiles();
	}

	@After
	public void tearDown() {
		TestSite.clean();
	}

	private static PhotoSwitcher open(String path) {
		Intent intent = new Intent().putExtra("PATH", path);
		return Robolectric.buildActivity(PhotoSwitcher.class, intent).setup().get();
	}

	/**
	 * Throws ClassCastException if no BitmapDrawable is set yet.
	 */
	private static int shownWidth(PhotoSwitcher activity) {
		// Robolectric's ShadowViewAnimator keeps its own displayed child, so setImageDrawable fills getNextView()
		ImageSwitcher switcher = (ImageSwitcher) activity.findViewById(R.id.image_view_image);
		return ((BitmapDrawable) ((ImageView) switcher.getNextView()).getDrawable()).getBitmap().getWidth();
	}

	private int width(int index) {
		return BitmapFactory.decodeFile(photos[index].getPath()).getWidth();
	}

	/**
	 * Both events sit at y = 100 with the same down time, so they form one gesture. A larger fromX
	 * than toX moves to the next photo, and the reverse moves back, e.g. 300 to 100 goes from
	 * photos[0] to photos[1].
	 */
	private static void swipe(PhotoSwitcher activity, float fromX, float toX) {
		ImageSwitcher switcher = (ImageSwitcher) activity.findViewById(R.id.image_view_image);
		long now = SystemClock.uptimeMillis();
		switcher.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		switcher.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	/**
	 * From photos[0], one left swipe shows photos[1]. Two more reach photos[2], and the last of
	 * those has no next photo, so it stays there and toasts photo_end. Two right swipes return to
	 * photos[0], and a third toasts photo_start.
	 */
	@Test
	public void showsTheAlbumsPhotosOneSwipeAtATime() {
		PhotoSwitcher activity = open(album.getPath());
		assertEquals(width(0), shownWidth(activity));
		swipe(activity, 300, 100);
		assertEquals(width(1), shownWidth(activity));
		swipe(activity, 300, 100);
		swipe(activity, 300, 100);
		assertEquals(width(2), shownWidth(activity));
		assertEquals(activity.getString(R.string.photo_end), ShadowToast.getTextOfLatestToast());
		swipe(activity, 100, 300);
		swipe(activity, 100, 300);
		assertEquals(width(0), shownWidth(activity));
		swipe(activity, 100, 300);
		assertEquals(activity.getString(R.string.photo_start), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * An empty folder and a path that does not exist must both show an alert whose message ends
	 * with the path, toast no_photos_to_show and finish.
	 */
	@Test
	public void aMissingOrEmptyFolderShowsTheErrorAndFinishes() {
		File empty = new File(TestSite.APP_DIR, "model/lily/102");
		empty.mkdirs();
		for (String path : new String[] { empty.getPath(), TestSite.APP_DIR + "/model/none/1" }) {
			PhotoSwitcher activity = open(path);
			assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith(path));
			assertTrue(activity.isFinishing());
			assertEquals(activity.getString(R.string.no_photos_to_show), ShadowToast.getTextOfLatestToast());
		}
	}

	/**
	 * After one swipe the current photo is photos[1]. Share is expected as a chooser wrapping
	 * ACTION_SEND with the file Uri as EXTRA_STREAM. Wallpaper is a started intent wrapping
	 * ACTION_ATTACH_DATA with the Uri as data.
	 */
	@Test
	public void optionsShareSetAsWallpaperAndSaveTheCurrentPhoto() throws Exception {
		PhotoSwitcher activity = open(album.getPath());
		swipe(activity, 300, 100);
		Uri current = Uri.fromFile(photos[1]);

		// The context items are then fed straight to onContextItemSelected instead of going
		// through a displayed context menu.
		assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_item_pic_options));
		activity.onContextItemSelected(new RoboMenuItem(R.id.share_with));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(current, share.getParcelableExtra(Intent.EXTRA_STREAM));

		activity.onContextItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
		Intent attach = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertEquals(current, attach.getData());

		// The save dialog opens on location "download" and a name of the form yyyyMMdd_HHmmss.jpg.
		// Cancel must write nothing. The second dialog is given the first name explicitly because
		// the clock may have moved on, and the saved path must be known.
		activity.onContextItemSelected(new RoboMenuItem(R.id.save_to_local));
		Dialog cancelled = ShadowDialog.getLatestDialog();
		String name = ((EditText) cancelled.findViewById(R.id.file_save_name)).getText().toString();
		assertEquals("download", ((EditText) cancelled.findViewById(R.id.file_save_location)).getText().toString());
		assertTrue(name, name.matches("\\d{8}_\\d{6}\\.jpg"));
		// The location is taken as relative to /sdcard, outside APP_DIR, so tearDown would not
		// remove the file.
		File saved = new File("/sdcard/download/" + name);
		cancelled.findViewById(R.id.file_save_cancel_button).performClick();
		assertFalse(saved.exists());

		activity.onContextItemSelected(new RoboMenuItem(R.id.save_to_local));
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.file_save_name)).setText(name);
		dialog.findViewById(R.id.file_save_ok_button).performClick();
		try {
			assertArrayEquals(Files.readAllBytes(photos[1].toPath()), Files.readAllBytes(saved.toPath()));
		} finally {
			saved.delete();
			saved.getParentFile().delete();
		}
	}
}
