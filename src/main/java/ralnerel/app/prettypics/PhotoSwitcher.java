/*
 * Shows the files of one directory full screen, one at a time, and lets a horizontal swipe step
 * backward or forward through them. The directory path comes from the intent. The inner
 * PhotoProducer lists the files and keeps a cursor into them, decoding bitmaps on demand and
 * caching them by index. The activity's own onTouchEvent and a touch listener on the ImageSwitcher
 * both turn a finger's horizontal travel into a call to slipping(), which moves the cursor. A
 * context menu on the switcher shares the current file, sets it as wallpaper, or opens
 * FileSaveDialog for it.
 */
package ralnerel.app.prettypics;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.mobclick.android.MobclickAgent;

import java.io.File;

import ralnerel.app.prettypics.util.BitmapCache;
import ralnerel.app.prettypics.util.Logger;

public class PhotoSwitcher extends Activity implements ViewSwitcher.ViewFactory {
	
	private ImageSwitcher imageSwitcher;
	private PhotoProducer producer;
	private String photoPath;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Like the fullscreen flag, the no-title request must come before setContentView() to take
		// effect.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.image_viewer_with_ads);
		
		Intent intent = getIntent();
		if(intent != null){
			// The "PATH" extra is read as a directory, and PhotoProducer lists every entry in it.
			photoPath = getIntent().getStringExtra("PATH");
			
			if(!TextUtils.isEmpty(photoPath)){
				producer = new PhotoProducer(photoPath);
				
				imageSwitcher = (ImageSwitcher)findViewById(R.id.image_view_image);
				// The factory has to be set before any image is shown, because the ImageSwitcher
				// builds its child views through makeView().
				imageSwitcher.setFactory(this);
				imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(this,
		                android.R.anim.fade_in));
				imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this,
		                android.R.anim.fade_out));
				
				imageSwitcher.setDrawingCacheEnabled(true);
				// The first next() moves the cursor from -1 to 0, so the first listed file is
				// shown.
				Bitmap bitmap = producer.next();
				if(bitmap != null){
					imageSwitcher.setImageDrawable(new BitmapDrawable(bitmap));
					
					// The listener writes the same pressedX field that onTouchEvent() uses.
					imageSwitcher.setOnTouchListener(new View.OnTouchListener() {
				        public boolean onTouch(View view, MotionEvent event) 
				        {
				        	int action = event.getAction(); 
				            switch(action) 
				            { 
				                case MotionEvent.ACTION_DOWN: 
				                    pressedX = event.getX(); 
				                    break; 

				                case MotionEvent.ACTION_UP: 
				                	// With the finger going down at x=300 and up at x=180, delt is
				                	// -120, which is below -50, so slipping() moves to the next
				                	// photo.
				                	float delt = event.getX() - pressedX;
				                    PhotoSwitcher.this.slipping(delt);
				                    pressedX = 0;
				                    break; 
				            }
				            
				            return false; 
				        }

				    });   
					
					registerForContextMenu(imageSwitcher);
					
					// Returning here skips the toast below, which is shown when there is no
					// intent, the path is empty or the first bitmap could not be decoded.
					return;
				}
			}
		}
		
		Toast.makeText(this, R.string.no_photos_to_show, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	protected void onDestroy(){
		Logger.i("destroying PhotoSwticher");
		if(producer != null){
			// Clearing the cache lets go of the decoded bitmaps held by the producer.
			producer.recycle();
		}
		super.onDestroy();
	}
	
	/**
	 * Walks through the directory's files with a cursor. index is -1 until the first next(), and a
	 * step that would leave 0..count-1 is undone, so the cursor stays on the last valid position.
	 */
	private class PhotoProducer 
	{
		private String basePath;
		private File[] photos;
		private int count;
		private int index;

		/**
		 * Bitmaps are keyed by their index into photos, so stepping back to a photo already seen
		 * does not decode it again.
		 */
		private BitmapCache mCache = new BitmapCache();
		
		public PhotoProducer(String photoDir) 
		{
			super();
			basePath = photoDir;
			
			File baseDir = new File(basePath);
			// When the directory is missing or empty, the activity is finished and count stays 0,
			// so next() and prev() return null.
			if(!baseDir.exists()){
				new AlertDialog.Builder(PhotoSwitcher.this)
				.setTitle("Error")
				.setMessage("The path does't exist: "+basePath)
				.setPositiveButton("OK...", null).show();
				
				PhotoSwitcher.this.finish();
			}else{
				photos = baseDir.listFiles();
				count = photos.length;
				index = -1;
				if(count==0){
					new AlertDialog.Builder(PhotoSwitcher.this)
					.setTitle("Ooops")
					.setMessage("No photos under: "+basePath)
					.setPositiveButton("OK...", null).show();
					
					PhotoSwitcher.this.finish();
				}
			}
			
			Logger.i("PhotoProducer "+count);
		}

		public Bitmap next(){
			Bitmap bitmap = null;
			// The cursor is moved first and moved back on failure. With count=3 and index=2, it
			// goes to 3, fails the range check and returns to 2, and null is returned.
			index++;
			if(index >= 0 && index < count){
				Logger.i("Next(),PhotoProducer index=" + index);
				
				bitmap = mCache.get(index);
				if(bitmap == null){
					// The file is decoded only on a cache miss, and the result is cached even if
					// decoding returns null.
					bitmap = BitmapFactory.decodeFile(photos[index].toString());
					mCache.put(index, bitmap);
				}
			}else{
				index--;
			}
			return bitmap;
		}
		
		/**
		 * Mirrors next() in the other direction. From index 0 the cursor goes to -1, fails the
		 * check and returns to 0.
		 */
		public Bitmap prev(){
			Bitmap bitmap = null;
			index--;
			if(index >= 0 && index < count){
				Logger.i("Prev(),PhotoProducer index=" + index);
				
				bitmap = mCache.get(index);
				if(bitmap == null){
					bitmap = BitmapFactory.decodeFile(photos[index].toString());
					//cache it!
					mCache.put(index, bitmap);
				}
				
			}else{
				index++;
			}
			return bitmap;
		}
		
		/**
		 * Needs a successful next() first, since index -1 is outside the array.
		 */
		public File getCurrentFile(){
			return photos[index];
		}
		
		public int getCurrentIndex(){
			return index;
		}
		
		public void recycle(){
			if(mCache != null){
				mCache.clear();
			}
		}
	}
	
	/**
	 * Called by the ImageSwitcher to build each child view, which is black, fills its parent and
	 * scales the image to fit.
	 */
	public View makeView() {
		ImageView i = new ImageView(this);
		
		i.setBackgroundColor(Color.BLACK);
		i.setScaleType(ImageView.ScaleType.FIT_CENTER);
		i.setLayoutParams(new FrameLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT, 
				android.view.ViewGroup.LayoutParams.FILL_PARENT));
		
		return i;
	}
	
	/**
	 * The x position where the latest finger press began, reset to 0 once the finger is lifted.
	 */
	private float pressedX;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction(); 
        switch(action) 
        { 
            case MotionEvent.ACTION_DOWN: 
                pressedX = event.getX(); 
                break; 

            case MotionEvent.ACTION_UP: 
            	float delt = event.getX() - pressedX;
                slipping(delt);
                
                pressedX = 0;
                
                break; 
        }
        return false;
	}

	/**
	 * A move of more than 50 pixels to the right goes back and one of more than 50 to the left
	 * goes forward. Smaller moves do nothing and show no toast.
	 */
	private void slipping(float deltX){
		if(producer == null){
			return;
		}
		Bitmap bitmap = null;
		boolean slipped = false;
        if(deltX > 50){
        	//prev
        	bitmap = producer.prev();
        	slipped = true;
        }else if(deltX < -50){
        	//next
        	bitmap = producer.next();
        	slipped = true;
        }
        
        if(slipped){
        	if(bitmap != null){
        		imageSwitcher.setImageDrawable(new BitmapDrawable(bitmap));
        	}else{
        		// On failure the cursor stays at the boundary: 0 after a failed prev() and count-1
        		// after a failed next(). With a single photo both cases give 0, so photo_start is
        		// shown.
        		if(producer.getCurrentIndex() <= 0){
        			Toast.makeText(this, R.string.photo_start, Toast.LENGTH_SHORT).show();
        		}else{
        			Toast.makeText(this, R.string.photo_end, Toast.LENGTH_SHORT).show();
        		}
        	}
        }
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, 
			ContextMenu.ContextMenuInfo menuInfo){
		super.onCreateContextMenu(menu, view, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_menu, menu);
	}
	
	/**
	 * Every action works on the producer's current file, the one now on screen.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item){
		boolean ret = true;
		switch(item.getItemId()){
		case R.id.share_with:{
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/jpeg");
			intent.putExtra(Intent.EXTRA_SUBJECT, getText(R.string.share_a_pic));
			// The file is shared by file URI with the MIME type fixed to JPEG, whatever the file
			// really holds.
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(producer.getCurrentFile()));
			
			try{
				startActivity(Intent.createChooser(intent, getText(R.string.share_a_pic)));
			}catch(ActivityNotFoundException e){
				Toast.makeText(this, "No way to share photo", Toast.LENGTH_SHORT).show();
			}
			ret = true;
			break;
		}
		case R.id.set_as_wallpaper:{
			Uri u = Uri.fromFile(producer.getCurrentFile());
			Intent pintent = new Intent(Intent.ACTION_ATTACH_DATA);
			pintent.setDataAndType(u, "image/jpeg");
			pintent.putExtra("mimeType", "image/jpeg");
			try{
				startActivity(Intent.createChooser(pintent, getText(R.string.set_wallpaper)));
			}catch(ActivityNotFoundException e){
				Toast.makeText(this, "No way to set photo", Toast.LENGTH_SHORT).show();
			}
			ret = true;
			break;
		}
		case R.id.save_to_local:{
			// The dialog gets the current file's full path as its copy source.
			FileSaveDialog fileSaveDlg = new FileSaveDialog(PhotoSwitcher.this, producer.getCurrentFile().toString());
			fileSaveDlg.show();
			ret = true;
			break;
		}
		
		default: {
			ret = super.onContextItemSelected(item);
			break;
		}
		}

		return ret;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_for_single_pic, menu);
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		boolean ret = false;
		
		switch(item.getItemId()){
		
			case R.id.menu_item_pic_options:
				// Opens the same context menu that a long press on the switcher shows, and does
				// nothing if the switcher was never set up.
				if(imageSwitcher != null){
					openContextMenu(imageSwitcher);
				}
				ret = true;
				break;
		}
		
		return ret;
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// MobclickAgent is told about each resume and pause, in step with the activity lifecycle.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
