/*
 * Splash screen that shows a random background photo and then either crawls the album list or goes
 * straight to the album grid. The ranking and career types come from preferences. Without an SD
 * card, a dialog's only button closes the activity. If no albums are stored for that ranking and
 * career, LoadTOP100Albums crawls the start URL, after the user confirms when not on Wi-Fi.
 * Otherwise a background thread clears dirty albums and the cache, then messages the handler. Both
 * paths end by opening Top100GridActivity and finishing this one.
 */
package ralnerel.app.prettypics;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.RelativeLayout;

import com.mobclick.android.MobclickAgent;

import java.util.Random;

import ralnerel.app.prettypics.backend.DatabaseAdapter;
import ralnerel.app.prettypics.backend.IWorker;
import ralnerel.app.prettypics.backend.WorkerForCreepingTop100Albums;
import ralnerel.app.prettypics.data.MokoURL;
import ralnerel.app.prettypics.provider.AlbumTableUpdater;
import ralnerel.app.prettypics.provider.CacheCleaner;
import ralnerel.app.prettypics.util.Logger;
import ralnerel.app.prettypics.util.PreferenceHelper;
import ralnerel.app.prettypics.util.PrettyUtils;

public class MokoCrawlerStartActivity extends Activity
{
	/**
	 * Candidate splash backgrounds; any entry may be picked, since the random index covers the
	 * whole array.
	 */
	private int[] m_SplashPhotos = {R.drawable.s2,
		R.drawable.s4,R.drawable.s5,
		R.drawable.s6,R.drawable.s7 };

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.splash_layout);
		
		Random rd = new Random();
		// nextInt(length) returns 0 to length-1; with five entries that is 0 to 4, so the array
		// index below is always in range.
		int index = rd.nextInt(m_SplashPhotos.length);
		Logger.i("MokoCrawlerStartActivity random index = " + index);
		
		// A missing layout is only logged, and startup goes on without a background.
		if(layout == null){
			Logger.e("MokoCrawlerStartActivity layout is null!");
		}else{
			layout.setBackgroundResource(m_SplashPhotos[index]);
		}
		MokoURL.RankingType ranking = PreferenceHelper.getRankingType(this);
		MokoURL.CareerType career = PreferenceHelper.getCareerType(this);
		
		// Built from the same preference values that the crawler reads again in doInBackground.
		final String startUrl = MokoURL.getURL(ranking, career);
		
		if(!PrettyUtils.isSDCardMounted()){
			
			AlertDialog.Builder ad = new AlertDialog.Builder(this);
			// Not cancelable, so the back key cannot dismiss the dialog and leave the splash
			// showing; OK finishes the activity.
			ad.setMessage(R.string.no_sdcard_warning)
				.setCancelable(false)
				.setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						MokoCrawlerStartActivity.this.finish();
					}
				})
				.create()
				.show();
		}else{
			// Stored albums for this ranking and career pair mean no crawl is needed.
			if(!DatabaseAdapter.hasAlbums(getContentResolver(), ranking, career)){
				if(!PrettyUtils.isWifiConnected(this)){
					AlertDialog.Builder ad = new AlertDialog.Builder(this);
					// On a non-Wi-Fi connection the crawl starts only when the user presses OK;
					// Cancel finishes the activity.
					ad.setMessage(R.string.no_wifi_warning)
						.setCancelable(false)
						.setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog, int which) {
								new LoadTOP100Albums().execute(startUrl);
							}
						})
						.setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog, int which) {
								MokoCrawlerStartActivity.this.finish();
							}
						})
						.create()
						.show();
				}else{
					new LoadTOP100Albums().execute(startUrl);
				}
			}else{
				
				// Clearing dirty albums and the cache runs off the UI thread, and in that order;
				// sending the handler message last means the grid opens only after both are done.
				new Thread(){
					@Override
					public void run(){
						//clean up all albums' status first
						new AlbumTableUpdater(MokoCrawlerStartActivity.this.getContentResolver()).clearUpDirtyAlbums();
						//clear the existing cache!
						Logger.i("Cache Cleaner >> START");
						new CacheCleaner(MokoCrawlerStartActivity.this).doWork();
						Logger.i("Cache Cleaner >> FINISH");
						
						//Jump to the album grid
						MokoCrawlerStartActivity.this.handler.sendEmptyMessage(0);
					}
				}.start();
			}
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * doInBackground crawls on a worker thread, and onPostExecute then opens the grid on the UI
	 * thread after doWork returns.
	 */
	private class LoadTOP100Albums extends AsyncTask<String, Void, Void>{

		@Override
		protected Void doInBackground(String... startURL) {
			// execute is always called with exactly one URL, so only the first argument is read.
			String url = startURL[0];
			IWorker worker = new WorkerForCreepingTop100Albums(MokoCrawlerStartActivity.this, url, 
					PreferenceHelper.getRankingType(MokoCrawlerStartActivity.this),
					PreferenceHelper.getCareerType(MokoCrawlerStartActivity.this));
			worker.doWork();
			return null;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(Void result) {
			
			Intent intent = new Intent(MokoCrawlerStartActivity.this.getApplication(), Top100GridActivity.class);
			MokoCrawlerStartActivity.this.startActivity(intent);
			MokoCrawlerStartActivity.this.finish();
		}
		
	}
	
	/**
	 * The handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs there; the message's contents are ignored, and any message opens the
	 * grid.
	 */
	private final Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			Intent intent = new Intent(MokoCrawlerStartActivity.this.getApplication(), Top100GridActivity.class);
			MokoCrawlerStartActivity.this.startActivity(intent);
			MokoCrawlerStartActivity.this.finish();
		}
	};
}
