/*
 * Deletes cached model and album folders under the model directory that no stored album row points
 * to. doWork first loads every model id and model:album key from the album table, then lists the
 * base folder, drops model folders absent from the table, and finally walks the remaining model
 * folders, deleting album folders absent from it. The list and sets are instance state filled by
 * these steps, so the order in doWork is required.
 */
package ralnerel.app.prettypics.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import java.io.File;
import java.util.HashSet;
import java.util.LinkedList;

import ralnerel.app.prettypics.data.EnvironmentConst;
import ralnerel.app.prettypics.util.Logger;
import ralnerel.app.prettypics.util.PrettyUtils;

public class CacheCleaner {

	private final static String BaseFolder = EnvironmentConst.MODEL_DIR;
	
	private Context mContext;
	/**
	 * Names of folders under the base folder, later trimmed to those whose model id is stored.
	 */
	private LinkedList<String> modelDirs ;
	
	private HashSet<String> modelsInDB = new HashSet<String>();
	private HashSet<String> albumsInDB = new HashSet<String>();
	
	public CacheCleaner(Context context){
		this.mContext = context;
		modelDirs = new LinkedList<String>();
	}
	
	
	public void doWork(){
		initDataFromDB();
		listCacheDirs();
		cleanModels();
		cleanAlbums();
	}
	
	private void listCacheDirs(){
		Logger.i("listCacheDirs>>>");
		File base = new File(BaseFolder);
		if(base.exists()){
			String[] files = base.list();
			Logger.i("CacheCleaner: list files size = "+files.length);
			for(String f : files){
				// the model pictures' folder is no model
				if(!new File(BaseFolder, f).equals(new File(EnvironmentConst.PIC_DIR))){
					modelDirs.add(f);
				}
			}
			Logger.i("listCacheDirs>>> Done!");
		}
		else{
			Logger.i("CacheCleaner: Base dir doesn't exist:"+BaseFolder);
		}
	}
	
	private void cleanModels(){
		Logger.i("cleanModels>>>");
		int size = modelDirs.size();
		// Rotates the queue size times, appending kept ids back, so afterward it holds only the
		// folders that cleanAlbums should walk.
		for(int i = 0 ; i < size; i++){
			String modelId = modelDirs.poll();
			if(modelsInDB.contains(modelId)){
				modelDirs.add(modelId);
			}
			else{ // should delete model
				PrettyUtils.deleteDirectory(new File(BaseFolder, modelId));
				Logger.i("deleting dir: "+new File(BaseFolder, modelId));
			}
		}
		Logger.i("cleanModels>>> Done!");
	}
	
	
	private void cleanAlbums(){
		Logger.i("cleanAlbums>>>");
		for(String modelId : modelDirs){
			File modelDir = new File(BaseFolder, modelId);
			File[] albumDirs = modelDir.listFiles();
			for(File album : albumDirs){
				if(album.exists() && album.isDirectory() 
						&& !albumsInDB.contains(modelId+":"+album.getName())){
					PrettyUtils.deleteDirectory(album);
					Logger.i("deleting album dir: "+album);
				}
			}
		}
		Logger.i("cleanAlbums>>> Done!");
	}
	
	private void initDataFromDB(){
		// get model id list
				ContentResolver resolver = mContext.getContentResolver();
				Cursor cr = resolver.query(PhotoPool.Album.CONTENT_URI, 
						new String[]{PhotoPool.Album.ID_STR, PhotoPool.Album.MODEL_ID_STR}, 
						null, null, null);
				
				while(cr.moveToNext()){
					String albumId = cr.getString(0);
					String modelId = cr.getString(1);
					modelsInDB.add(modelId);
					albumsInDB.add(modelId+":"+albumId);
				}
				cr.close();
	}

}
