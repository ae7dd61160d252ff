package ralnerel.app.prettypics;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import cc.moko.MokoSiteStandIn;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import ralnerel.app.prettypics.provider.PhotoPool;
import ralnerel.app.prettypics.util.PrettyUtils;

/** Test helper: the moko.cc stand-in as the JVM's HTTP proxy, a mounted card, wifi, waiting for background work. */
public final class TestSite {
	/**
	 * Root of the app's files on the card. clean() deletes it whole.
	 */
	public static final File APP_DIR = new File("/sdcard/.prettypics");

	/** Starts the stand-in once for the JVM, points http.proxyHost/http.proxyPort at it and mounts the card. */
	public static void start() throws Exception {
		// The proxy properties are JVM-wide and outlive a test, so the site is started once. The
		// port property also marks that it has started, which means a test that changes the port
		// must restore it.
		if (System.getProperty("http.proxyPort") == null) {
			int port = MokoSiteStandIn.start(new File("stubs/site")).getAddress().getPort();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(port));
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	public static void wifiOn() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports wifi as connected, the state that lets a crawl start without asking.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED));
	}

	/** Lets background threads run and delivers what they post to the UI thread, until done holds. */
	public static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// At most 750 rounds of 20 ms, so the wait times out after at least 15 s.
		for (int i = 0; i < 750 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		if (!done.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}

	/**
	 * The title is "t" plus the id, so id "101" gives "t101". The URL is built from the model and
	 * the id.
	 */
	public static ContentValues album(String model, String id, int flag, int state, int dirty) {
		ContentValues cv = new ContentValues();
		cv.put(PhotoPool.Album.MODEL_ID_STR, model);
		cv.put(PhotoPool.Album.ID_STR, id);
		cv.put(PhotoPool.Album.TITLE, "t" + id);
		cv.put(PhotoPool.Album.URL, "http://www.moko.cc/post/" + model + "/" + id + ".html");
		cv.put(PhotoPool.Album.FLAG, flag);
		cv.put(PhotoPool.Album.STATE, state);
		cv.put(PhotoPool.Album.DIRTY, dirty);
		return cv;
	}

	public static void clean() {
		PrettyUtils.deleteDirectory(APP_DIR);
	}
}
