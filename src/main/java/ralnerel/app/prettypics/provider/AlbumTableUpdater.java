/*
 * Replaces the stored album rows of one ranking and career list with a freshly fetched set, and
 * later removes albums that no list keeps. update reads the rows whose flag carries the list's
 * bits, merges them into the new map, deletes them, inserts the new map, then inserts back the old
 * albums that are missing from the new set. An album that still carries another list's bits goes
 * back with only those bits and not dirty; one that carries none goes back marked dirty, and
 * clearUpDirtyAlbums later deletes its folder and row.
 */
package ralnerel.app.prettypics.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import java.io.File;
import java.util.LinkedList;
import java.util.Map;

import ralnerel.app.prettypics.data.AlbumItem;
import ralnerel.app.prettypics.data.EnvironmentConst;
import ralnerel.app.prettypics.data.MokoURL;
import ralnerel.app.prettypics.util.Logger;
import ralnerel.app.prettypics.util.PrettyUtils;
import ralnerel.app.prettypics.util.TypesUtil;

public class AlbumTableUpdater {

	private ContentResolver mResolver;

	public AlbumTableUpdater(ContentResolver resolver) {
		super();
		this.mResolver = resolver;
	}

	/**
	 * The order matters: the previous rows must be read and merged before the delete, and the
	 * leftovers inserted after it, or their state and flags would be lost.
	 */
	public void update(Map<String, AlbumItem> latestAlbums, MokoURL.RankingType ranking, MokoURL.CareerType career){
		int flag = TypesUtil.getFlag(ranking, career);
		// get previous albums
		LinkedList<AlbumItem> previousAlbums = getPreviousAlbums(flag);
		
		// transfer to latest albums Map (HashMap) 
		transferAlbums(previousAlbums, latestAlbums);

		//delete deprecated database etc
		clearPreviousAlbums(flag);
		
		// insert latest & deprecated albums into database
		insertLatestAlbums(latestAlbums);
		
		insertBackDirtys(previousAlbums, flag);
	}
	
	
	/**
	 * Folders are deleted before rows, since the rows supply the model and album ids that locate
	 * each folder under the model directory.
	 */
	public void clearUpDirtyAlbums(){
		
		// delete dirty albums dir
		Cursor cr = mResolver.query(PhotoPool.Album.CONTENT_URI, 
				new String[]{PhotoPool.Album.ID_STR, PhotoPool.Album.MODEL_ID_STR, PhotoPool.Album.COVER_DATA}, 
				PhotoPool.Album.DIRTY+"=1", null, null);
		while(cr.moveToNext()){
			String album_id = cr.getString(0);
			String model_id = cr.getString(1);
			Logger.i("clearUpDirtyAlbums: "+album_id+","+model_id);
			File albumDir = new File(EnvironmentConst.MODEL_DIR+model_id+"/"+album_id);
			if(albumDir.isDirectory() && albumDir.exists()){
				// delete album dir
				Logger.i("deleting drity dir: "+albumDir);
				PrettyUtils.deleteDirectory(albumDir);
			}
		}
		cr.close();
		
		// delete dirty albums in DB
		int deleted = mResolver.delete(PhotoPool.Album.CONTENT_URI, PhotoPool.Album.DIRTY+"=1", null);
		Logger.i("deleted dirty albums: "+deleted);
	}

	
	/**
	 * The selection FLAG & flag = flag keeps rows whose flag has every bit of the given flag set,
	 * so a row shared by several lists is returned for each of them.
	 */
	private LinkedList<AlbumItem> getPreviousAlbums(int flag) {
		LinkedList<AlbumItem> previous = new LinkedList<AlbumItem>();
		
		Cursor cr = mResolver.query(PhotoPool.Album.CONTENT_URI, 
				new String[]{PhotoPool.Album.ID_STR, PhotoPool.Album.MODEL_ID_STR, PhotoPool.Album.TITLE, PhotoPool.Album.COVER_DATA, PhotoPool.Album.URL, PhotoPool.Album.STATE, PhotoPool.Album.FLAG}, 
				PhotoPool.Album.FLAG+"&"+flag+"="+flag, null, null);
		while(cr.moveToNext()){

			AlbumItem album = new AlbumItem();
			album.setIdString(cr.getString(0));
			album.setModelIdString(cr.getString(1));
			album.setTitle(cr.getString(2));
			album.setCover(cr.getString(3));
			album.setUrl(cr.getString(4));
			album.setStatus(cr.getInt(5));
			album.setFlag(cr.getInt(6));
			previous.add(album);
		}
		cr.close();
		
		Logger.i("getPreviousAlbums = "+previous.size());
		return previous;
	}


	
	private void transferAlbums(LinkedList<AlbumItem> previousAlbums,
			Map<String, AlbumItem> latestAlbums) {
		Logger.i("transferAlbums[START] previous = " + previousAlbums.size()
				+ " ,latest = " + latestAlbums.size());

		int size = previousAlbums.size();
		// Rotates the queue exactly size times: each polled album either merges into its fresh
		// copy and is dropped, or is appended back, so the list ends up holding only albums
		// missing from the new set. With previous A and B and only B fetched, B's stored flags are
		// ORed into the new B and the list ends as just A.
		for (int i = 0; i < size; i++) {
			AlbumItem prev = previousAlbums.poll();
			if (prev != null) {
				AlbumItem album = latestAlbums.get(prev.getIdString());
				if (album != null) {
					album.setFlag(album.getFlag() | prev.getFlag());
					// The new copy takes over the stored state.
					album.setStatus(prev.getStatus());
					latestAlbums.put(prev.getIdString(), album);
				} else {
					previousAlbums.add(prev);
				}
			}
		}
		Logger.i("transferAlbums[END] previous = " + previousAlbums.size()
				+ " ,latest = " + latestAlbums.size());
	}

	private void clearPreviousAlbums(int flag){
		// delete previous album items
		int del = mResolver.delete(PhotoPool.Album.CONTENT_URI, PhotoPool.Album.FLAG+"&"+flag+"="+flag, null);
		Logger.i("clearPreviousAlbums deleted = "+del);
	}
	
	
	private void insertLatestAlbums(Map<String, AlbumItem> latestAlbums){
		int length = latestAlbums.size();
		
		ContentValues[] values = new ContentValues[length];

		int i = 0;
		for (AlbumItem m : latestAlbums.values()) {
			values[i] = new ContentValues();
			values[i].put(PhotoPool.Album.TITLE, m.getTitle());
			values[i].put(PhotoPool.Album.COVER_DATA, m.getCover());
			values[i].put(PhotoPool.Album.URL, m.getUrl());
			values[i].put(PhotoPool.Album.MODEL_ID_STR, m.getModelIdString());
			values[i].put(PhotoPool.Album.ID_STR, m.getIdString());
			values[i].put(PhotoPool.Album.STATE, m.getStatus());
			values[i].put(PhotoPool.Album.FLAG, m.getFlag());
			// Every album in the fresh set is written as not dirty, even one that was dirty
			// before.
			values[i].put(PhotoPool.Album.DIRTY, 0);
			i++;
		}

		int inserted = mResolver.bulkInsert(PhotoPool.Album.CONTENT_URI,
				values);
		Logger.i("bulk inserted albums count = " + inserted);
	}
	
	private void insertBackDirtys(LinkedList<AlbumItem> dirtyAlbums, int flag){
		int length = dirtyAlbums.size();
		
		ContentValues[] values = new ContentValues[length];

		int i = 0;
		for (AlbumItem m : dirtyAlbums) {
			// it leaves this list only: the other lists that its flag names keep it
			int others = 0;
			// Tries every ranking and career pair and collects the bits of each other list whose
			// full flag the album carries. Say this list's flag is 2, another pair's is 4 and the
			// album's is 6: others becomes 4, so the row goes back with flag 4 and dirty 0; with a
			// flag of just 2, others stays 0 and the row goes back with flag 2 and dirty 1.
			for (MokoURL.RankingType r : MokoURL.RankingType.values()) {
				for (MokoURL.CareerType c : MokoURL.CareerType.values()) {
					int f = TypesUtil.getFlag(r, c);
					if (f != flag && (m.getFlag() & f) == f) {
						others |= f;
					}
				}
			}
			values[i] = new ContentValues();
			values[i].put(PhotoPool.Album.TITLE, m.getTitle());
			values[i].put(PhotoPool.Album.COVER_DATA, m.getCover());
			values[i].put(PhotoPool.Album.URL, m.getUrl());
			values[i].put(PhotoPool.Album.MODEL_ID_STR, m.getModelIdString());
			values[i].put(PhotoPool.Album.ID_STR, m.getIdString());
			values[i].put(PhotoPool.Album.STATE, m.getStatus());
			values[i].put(PhotoPool.Album.FLAG, others == 0 ? m.getFlag() : others);
			values[i].put(PhotoPool.Album.DIRTY, others == 0 ? 1 : 0);
			i++;
		}

		int inserted = mResolver.bulkInsert(PhotoPool.Album.CONTENT_URI,
				values);
		Logger.i("bulk inserted dirty albums count = " + inserted);
	}
}
