/*
 * Shows a grid of ranked albums read from the local database for the ranking and career types
 * stored in preferences, and lets the user fetch the list from the web or download a single album.
 * Both network paths first ask for confirmation when Wi-Fi is not connected, then run an AsyncTask
 * that calls a backend worker off the UI thread and updates the shared m_albums list and adapter
 * back on the UI thread. A category change comes back through mHandler, which reloads from the
 * database or from the web. Tapping a downloaded album opens the photo viewer.
 */
package ralnerel.app.prettypics;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;

import ralnerel.app.prettypics.backend.DatabaseAdapter;
import ralnerel.app.prettypics.backend.IWorker;
import ralnerel.app.prettypics.backend.WorkResult;
import ralnerel.app.prettypics.backend.WorkerForCreepingTop100Albums;
import ralnerel.app.prettypics.backend.WorkerForCreepingTop100Photos;
import ralnerel.app.prettypics.data.AlbumItem;
import ralnerel.app.prettypics.data.EnvironmentConst;
import ralnerel.app.prettypics.data.MokoURL;
import ralnerel.app.prettypics.util.AsyncImageView;
import ralnerel.app.prettypics.util.Logger;
import ralnerel.app.prettypics.util.PreferenceHelper;
import ralnerel.app.prettypics.util.PrettyUtils;

public class Top100GridActivity extends Activity {

	private GridView gridview;
	/**
	 * Replaced with a new list on every fillAlbums call, so a task that finishes later may find a
	 * different list than the one it started with.
	 */
	private ArrayList<AlbumItem> m_albums = null;
	private ImageAdapter m_adapter;
	private Button refreshButton;
	private Button chooseTypeButton;


	public static final int RELOAD_MSG = 1;
	
	/**
	 * Counts back presses since the last onResume; the first press only shows a tip and the second
	 * leaves the activity.
	 */
	private int m_BackCount = 0;
	/**
	 * Handles RELOAD_MSG; this handler is passed to TypeSelectDialog in chooseCatagory. If no
	 * albums are stored for the current ranking and career types, it fetches them from the web;
	 * otherwise it rebuilds the grid from stored rows.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == RELOAD_MSG) {
				if (!DatabaseAdapter.hasAlbums(
						getContentResolver(),
						PreferenceHelper.getRankingType(Top100GridActivity.this),
						PreferenceHelper.getCareerType(Top100GridActivity.this))) {
					refreshContents();
				} else {
					fillAlbums();
				}
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MobclickAgent.update(this);
		
		// requestWindowFeature must come before setContentView, and setFeatureInt after it, or the
		// custom title bar cannot be applied.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.top100_grid_view);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);
		
		gridview = (GridView) findViewById(R.id.gridview);
		
		refreshButton = (Button)findViewById(R.id.title_bar_refresh);
		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshContents();
			}
		});

		chooseTypeButton = (Button)findViewById(R.id.title_bar_choosetype);
		chooseTypeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseCatagory();
			}
		});
		
		
		// The grid is filled only from the database here, so an empty database gives an empty grid
		// until a refresh.
		fillAlbums();
		registerForContextMenu(gridview);
		
	}

	/**
	 * The click listener reads the m_albums field at click time, so it always indexes the list of
	 * the latest fill.
	 */
	private void fillAlbums() {
		m_albums = DatabaseAdapter.getAllAlbums(
				getContentResolver(), 
				PreferenceHelper.getRankingType(this), 
				PreferenceHelper.getCareerType(this));
		m_adapter = new ImageAdapter(this, m_albums);
		gridview.setAdapter(m_adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Downloaded albums open PhotoSwitcher with the folder MODEL_DIR + model id + "/"
				// + album id; any other status goes to downloadAlbum.
				AlbumItem album = m_albums.get(position);
				if (album.getStatus() == AlbumItem.DOWNLOADED) {
	                Intent intent = new Intent(Top100GridActivity.this, PhotoSwitcher.class);
	                intent.putExtra("PATH", EnvironmentConst.MODEL_DIR + album.getModelIdString() + "/" +album.getIdString());
	                startActivity(intent);
				} else {
					downloadAlbum(album, position);
				}
			}
		});
	}
	
	private void refreshContents() {
		// The URL is built before the Wi-Fi dialog, so a confirmed refresh uses the types that
		// were set when it was requested.
		final String destUrl = MokoURL.getURL(
				PreferenceHelper.getRankingType(this),
				PreferenceHelper.getCareerType(this));
		
		if (!PrettyUtils.isWifiConnected(this)) {
			new AlertDialog.Builder(this)
		    	.setMessage(R.string.no_wifi_warning)
				.setCancelable(false)
				.setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
               			new RefreshTOP100Albums().execute(destUrl);
					}
				})
				.setNegativeButton(R.string.confirm_cancel, null)
				.create()
				.show();
		} else {
           	new RefreshTOP100Albums().execute(destUrl);
		}
		
	}
	
	/**
	 * Wraps the list it is given; fillAlbums builds a new adapter each time instead of updating
	 * this one, and getItemId returns 0 for every row.
	 */
	private class ImageAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<AlbumItem> items;
		
		public ImageAdapter(Context context, ArrayList<AlbumItem> items) {
			mContext = context;
			this.items = items;
		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int index) {
			return items.get(index);
		}

		public long getItemId(int position) {
			return 0;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Row views are recycled, so every field is set again below; the cover is cleared
			// first so the previous album's picture does not show while the new one loads.
			if (v == null) {
				LayoutInflater inflater = (LayoutInflater)
						getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(R.layout.top100_album_item, null);
			}
			
			AlbumItem album = items.get(position);
			
			if (album != null) {
				AsyncImageView img = (AsyncImageView) v.findViewById(R.id.album_cover_pic);
				img.setImageResource(R.color.transparent);
				img.setRemoteURI(album.getCover());
				img.loadImage();
				
				TextView txt = (TextView)v.findViewById(R.id.album_cover_name);
                txt.setText(album.getTitle());
	    	    
				ImageView status = (ImageView) v.findViewById(R.id.album_cover_status);
				// UNDOWNLOAD shows a gray mark, DOWNLOADED a done mark, and any other status the
				// downloading mark.
				if (album.getStatus() == AlbumItem.UNDOWNLOAD) {
					status.setImageResource(R.drawable.status_gray);
				} else if (album.getStatus() == AlbumItem.DOWNLOADED) {
					status.setImageResource(R.drawable.done);
				} else {
					status.setImageResource(R.drawable.downloading);
				}
			}
			
			return v;
		}
	}

	/**
	 * Same Wi-Fi gate as refreshContents; cancelling drops the request and leaves the album status
	 * untouched.
	 */
	private void downloadAlbum(AlbumItem album, int position) {
		if (!PrettyUtils.isWifiConnected(this)) {
			new AlertDialog.Builder(this)
	    	.setMessage(R.string.no_wifi_warning)
			.setCancelable(false)
			.setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
	           		new DownloadAlbumTask(album, position).execute();
				}
			})
			.setNegativeButton(R.string.confirm_cancel, null)
			.create()
			.show();
		} else {
           	new DownloadAlbumTask(album, position).execute();
		}
	}
	
	/**
	 * mResult starts as SUCCESS and is overwritten by the worker in doInBackground; onPreExecute
	 * and onPostExecute run on the UI thread and touch the shared list and adapter.
	 */
	private class DownloadAlbumTask extends AsyncTask<Void, Void, Void> {
		private AlbumItem mAlbum;
		private int mPosition;
		private WorkResult mResult;

		public DownloadAlbumTask(AlbumItem album, int position) {
			super();
			mAlbum = album;
			mPosition = position;
			mResult = WorkResult.SUCCESS;
		}

		protected Void doInBackground(Void... params) {

			IWorker worker = new WorkerForCreepingTop100Photos(mAlbum);
			mResult = worker.doWork();

			return null;
		}

		@Override
		protected void onPreExecute() {
			// Marking DOWNLOADING before the background work makes the grid show the downloading
			// icon at once.
			mAlbum.setStatus(AlbumItem.DOWNLOADING);
			if (mPosition < m_albums.size()) {
				m_albums.set(mPosition, mAlbum);
				m_adapter.notifyDataSetChanged();
			} else {
				Logger.e("Invalid position = " + mPosition 
						+ ", while m_albums.size() = " + m_albums.size());
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			
			// MATCH_FAILED is handled like SUCCESS: the album is marked downloaded and saved.
			// DOWNLOAD_FAILED resets it to UNDOWNLOAD without a database write. Any other result
			// leaves the in-memory status at DOWNLOADING.
			switch (mResult) {
			case SUCCESS:
				mAlbum.setStatus(AlbumItem.DOWNLOADED);
				DatabaseAdapter.updateStatus(getContentResolver(), mAlbum);
				break;
			case DOWNLOAD_FAILED:
				mAlbum.setStatus(AlbumItem.UNDOWNLOAD);
				Toast.makeText(Top100GridActivity.this, 
						R.string.download_album_failed, Toast.LENGTH_SHORT).show();
				break;
			case MATCH_FAILED:
				mAlbum.setStatus(AlbumItem.DOWNLOADED);
				DatabaseAdapter.updateStatus(getContentResolver(), mAlbum);
				break;
			default:
				break;
			}

			// the list may have been reloaded meanwhile: only the same album is replaced
			if (mPosition < m_albums.size()
					&& m_albums.get(mPosition).getIdString().equals(mAlbum.getIdString())) {
				m_albums.set(mPosition, mAlbum);
				m_adapter.notifyDataSetChanged();
			} else {
				Logger.e("Invalid position = " + mPosition 
						+ ", while m_albums.size() = " + m_albums.size());
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		m_BackCount = 0;
	}

	@Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

	@Override
	public void onBackPressed() {
		// Example: after a resume, the first press sets the count to 1 and shows the tip; the
		// second sets it to 2 and finishes the activity.
		m_BackCount++;
		if (m_BackCount <= 1) {
			Toast.makeText(this, R.string.back_key_tip, Toast.LENGTH_SHORT).show();
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.top100_menu, menu);

		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean ret = false;

		switch (item.getItemId()) {
		case R.id.menu_app_about:
			new AboutDialog(this).show();
			ret = true;
			break;
		case R.id.top100_refresh:
			refreshContents();
			ret = true;
			break;
		case R.id.top100_select_type:
			chooseCatagory();
		}

		return ret;
	}
	
	private void chooseCatagory() {
		
		new TypeSelectDialog(this, mHandler).show();
		
	}

	/**
	 * Takes the page URL as its only parameter and ignores the worker's result; the grid is always
	 * rebuilt from the database afterwards, so it shows whatever the worker stored.
	 */
	private class RefreshTOP100Albums extends AsyncTask<String, Void, Void> {
		private ProgressDialog progress;

		@Override
		protected Void doInBackground(String... params) {
			String pageUrl = params[0];
			IWorker worker = new WorkerForCreepingTop100Albums(
					Top100GridActivity.this, 
					pageUrl,
					PreferenceHelper.getRankingType(Top100GridActivity.this),
					PreferenceHelper.getCareerType(Top100GridActivity.this));
			worker.doWork();
			return null;
		}

		@Override
		protected void onPreExecute() {
			// Indeterminate and not cancelable, so the user waits until onPostExecute dismisses
			// it.
			progress = ProgressDialog.show(Top100GridActivity.this, "",
					getText(R.string.loading_top100_now), true, false);
		}

		@Override
		protected void onPostExecute(Void result) {
			// Replacing the list here is why DownloadAlbumTask compares album ids before writing
			// its result back.
			fillAlbums();
			progress.dismiss();
		}
	}
	
}
