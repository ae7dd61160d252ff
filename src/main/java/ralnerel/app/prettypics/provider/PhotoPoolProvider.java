package ralnerel.app.prettypics.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import ralnerel.app.prettypics.data.MokoURL;
import ralnerel.app.prettypics.util.Logger;

public class PhotoPoolProvider extends ContentProvider {

	private static final String DATABASE_NAME = "pretty_pics.db";
	private static final int DATABASE_VERSION = 5;
	private static final String MODEL_TABLE_NAME = "models";
	private static final String ALBUM_TABLE_NAME = "albums";
	private static final String PHOTO_TABLE_NAME = "photos";

	private static HashMap<String, String> sModelProjectionMap;
	private static HashMap<String, String> sAlbumProjectionMap;
	private static HashMap<String, String> sPhotoProjectionMap;

	private static final int CODE_MODEL = 1;
	private static final int CODE_MODEL_ID = 2;
	private static final int CODE_ALBUM = 3;
	private static final int CODE_ALBUM_ID = 4;
	private static final int CODE_PHOTO = 5;
	private static final int CODE_PHOTO_ID = 6;
	private static final UriMatcher sUriMatcher;

	private MokoDatabaseHelper dbHelper;

	@Override
	public boolean onCreate() {
		dbHelper = new MokoDatabaseHelper(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		String retType;
		switch (sUriMatcher.match(uri)) {
		case CODE_MODEL:
			retType = "vnd.android.cursor.dir/vnd.moko.model";
			break;
		case CODE_MODEL_ID:
			retType = "vnd.android.cursor.item/vnd.moko.model";
			break;
		case CODE_ALBUM:
			retType = "vnd.android.cursor.dir/vnd.moko.album";
			break;
		case CODE_ALBUM_ID:
			retType = "vnd.android.cursor.item/vnd.moko.album";
			break;
		case CODE_PHOTO:
			retType = "vnd.android.cursor.dir/vnd.moko.photo";
			break;
		case CODE_PHOTO_ID:
			retType = "vnd.android.cursor.item/vnd.moko.photo";
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return retType;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		String defOrderBy = null;
		switch (sUriMatcher.match(uri)) {
		case CODE_MODEL:
			qb.setTables(MODEL_TABLE_NAME);
			qb.setProjectionMap(sModelProjectionMap);
			if (TextUtils.isEmpty(sortOrder)) {
				defOrderBy = "created DESC";
			}
			break;
		case CODE_MODEL_ID:
			qb.setTables(MODEL_TABLE_NAME);
			qb.setProjectionMap(sModelProjectionMap);
			qb.appendWhere("_id" + "="
					+ uri.getPathSegments().get(1));
			if (TextUtils.isEmpty(sortOrder)) {
				defOrderBy = "created DESC";
			}
			break;
		case CODE_ALBUM:
			qb.setTables(ALBUM_TABLE_NAME);
			qb.setProjectionMap(sAlbumProjectionMap);
			break;
		case CODE_ALBUM_ID:
			qb.setTables(ALBUM_TABLE_NAME);
			qb.setProjectionMap(sAlbumProjectionMap);
			qb.appendWhere("_id" + "="
					+ uri.getPathSegments().get(1));
			break;
		case CODE_PHOTO:
			qb.setTables(PHOTO_TABLE_NAME);
			qb.setProjectionMap(sPhotoProjectionMap);
			if (TextUtils.isEmpty(sortOrder)) {
				defOrderBy = "album_str_id DESC";
			}
			break;
		case CODE_PHOTO_ID:
			qb.setTables(PHOTO_TABLE_NAME);
			qb.setProjectionMap(sPhotoProjectionMap);
			qb.appendWhere("_id" + "="
					+ uri.getPathSegments().get(1));
			if (TextUtils.isEmpty(sortOrder)) {
				defOrderBy = "album_str_id DESC";
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		String orderBy = defOrderBy;
		if (!TextUtils.isEmpty(sortOrder)) {
			orderBy = sortOrder;
		}
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = qb.query(db, // The database to query
				projection, // The columns to return from the query
				selection, // The columns for the where clause
				selectionArgs, // The values for the where clause
				null, // don't group the rows
				null, // don't filter by row groups
				orderBy // The sort order
				);

		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	private Uri insertModel(ContentValues initialValues) {
		ContentValues values;
		if (initialValues != null) {
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}

		Long now = Long.valueOf(System.currentTimeMillis());

		// Make sure that the fields are all set
		if (values.containsKey("created") == false) {
			values.put("created", now);
		}

		if (values.containsKey("has_pic") == false) {
			values.put("has_pic", Integer.valueOf(0));
		}

		if (values.containsKey("pic_data") == false) {
			values.put("pic_data", "");
		}

		if (values.containsKey("tag") == false) {
			values.put("tag", "");
		}

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long rowId = db.insert(MODEL_TABLE_NAME, null, values);
		if (rowId > 0) {
			Uri modelUri = ContentUris.withAppendedId(
					PhotoPool.Model.CONTENT_URI, rowId);
			getContext().getContentResolver().notifyChange(modelUri, null);
			return modelUri;
		}

		throw new SQLException("Failed to insert row into Models table");
	}

	private Uri insertAlbum(ContentValues initialValues) {
		ContentValues values;
		if (initialValues != null) {
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}

		// Make sure that the fields are all set
		if (values.containsKey("has_cover") == false) {
			values.put("has_cover", Integer.valueOf(0));
		}

		if (values.containsKey("cover_data") == false) {
			values.put("cover_data", "");
		}

		if (values.containsKey("state") == false) {
			values.put("state", Integer.valueOf(0));
		}

		if (values.containsKey("flag") == false) {
			values.put("flag", Integer.valueOf(0));
		}

		if (values.containsKey("dirty") == false) {
			values.put("dirty", Integer.valueOf(0));
		}

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long rowId = db.insert(ALBUM_TABLE_NAME, null, values);
		if (rowId > 0) {
			Uri albumUri = ContentUris.withAppendedId(
					PhotoPool.Album.CONTENT_URI, rowId);
			getContext().getContentResolver().notifyChange(albumUri, null);
			return albumUri;
		}

		throw new SQLException("Failed to insert row into Albums table");
	}

	private Uri insertPhoto(ContentValues initialValues) {
		ContentValues values;
		if (initialValues != null) {
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}

		// Make sure that the fields are all set
		if (values.containsKey("size") == false) {
			values.put("size", Integer.valueOf(0));
		}

		if (values.containsKey("existed") == false) {
			values.put("existed", Integer.valueOf(0));
		}

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long rowId = db.insert(PHOTO_TABLE_NAME, null, values);
		if (rowId > 0) {
			Uri photoUri = ContentUris.withAppendedId(
					PhotoPool.Photo.CONTENT_URI, rowId);
			getContext().getContentResolver().notifyChange(photoUri, null);
			return photoUri;
		}

		throw new SQLException("Failed to insert row into Photos table");
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri retUri;
		switch (sUriMatcher.match(uri)) {
		case CODE_MODEL:
			retUri = insertModel(values);
			break;
		case CODE_ALBUM:
			retUri = insertAlbum(values);
			break;
		case CODE_PHOTO:
			retUri = insertPhoto(values);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return retUri;
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count;
		String modelId;
		String albumlId;
		String photoId;
		switch (sUriMatcher.match(uri)) {
		case CODE_MODEL:
			count = db.delete(MODEL_TABLE_NAME, where, whereArgs);
			break;

		case CODE_MODEL_ID:
			modelId = uri.getPathSegments().get(1);
			count = db.delete(MODEL_TABLE_NAME,
					"_id"
							+ "="
							+ modelId
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;

		case CODE_ALBUM:
			count = db.delete(ALBUM_TABLE_NAME, where, whereArgs);
			break;

		case CODE_ALBUM_ID:
			albumlId = uri.getPathSegments().get(1);
			count = db.delete(ALBUM_TABLE_NAME,
					"_id"
							+ "="
							+ albumlId
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;

		case CODE_PHOTO:
			count = db.delete(PHOTO_TABLE_NAME, where, whereArgs);
			break;

		case CODE_PHOTO_ID:
			photoId = uri.getPathSegments().get(1);
			count = db.delete(PHOTO_TABLE_NAME,
					"_id"
							+ "="
							+ photoId
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count;
		String modelId, albumId, photoId;

		switch (sUriMatcher.match(uri)) {
		case CODE_MODEL:
			count = db.update(MODEL_TABLE_NAME, values, where, whereArgs);
			break;

		case CODE_MODEL_ID:
			modelId = uri.getPathSegments().get(1);
			count = db.update(MODEL_TABLE_NAME, values, "_id"
					+ "="
					+ modelId
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
					whereArgs);
			break;

		case CODE_ALBUM:
			count = db.update(ALBUM_TABLE_NAME, values, where, whereArgs);
			break;

		case CODE_ALBUM_ID:
			albumId = uri.getPathSegments().get(1);
			count = db.update(ALBUM_TABLE_NAME, values, "_id"
					+ "="
					+ albumId
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
					whereArgs);
			break;

		case CODE_PHOTO:
			count = db.update(PHOTO_TABLE_NAME, values, where, whereArgs);
			break;

		case CODE_PHOTO_ID:
			photoId = uri.getPathSegments().get(1);
			count = db.update(PHOTO_TABLE_NAME, values, "_id"
					+ "="
					+ photoId
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
					whereArgs);
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int match = sUriMatcher.match(uri);
		switch (match) {
		case CODE_ALBUM:
			SQLiteStatement insert = null;
			db.beginTransaction();
			try {
				String sql = "insert into " + ALBUM_TABLE_NAME + "("
						+ "id_str" + "," + "title"
						+ "," + "cover_data" + ","
						+ "url" + "," + "state"
						+ "," + "model_id_str" + ","
						+ "flag" + "," + "dirty"
						+ ") values (?,?,?,?,?,?,?,?)";
				insert = db.compileStatement(sql);
				for (ContentValues v : values) {
					insert.bindString(1, v.getAsString("id_str"));
					insert.bindString(2, v.getAsString("title"));
					insert.bindString(3,
							v.getAsString("cover_data"));
					insert.bindString(4, v.getAsString("url"));
					insert.bindLong(5, v.getAsInteger("state"));
					insert.bindString(6,
							v.getAsString("model_id_str"));
					insert.bindLong(7, v.getAsInteger("flag"));
					int dirty = 0;
					if (v.containsKey("dirty")) {
						dirty = v.getAsInteger("dirty");
					}
					insert.bindLong(8, dirty);
					insert.execute();
				}
				db.setTransactionSuccessful();
				getContext().getContentResolver().notifyChange(uri, null);
				return values.length;
			} finally {
				db.endTransaction();
				if (insert != null) {
					insert.close();
				}
			}
		default:
			throw new UnsupportedOperationException("unsupported uri: " + uri);
		}
	}

	/*
	 * Static block to initialize all the statics
	 */
	static {
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI("ralnerel.app.provider.prettypics", "model", CODE_MODEL);
		sUriMatcher.addURI("ralnerel.app.provider.prettypics", "model/#", CODE_MODEL_ID);
		sUriMatcher.addURI("ralnerel.app.provider.prettypics", "album", CODE_ALBUM);
		sUriMatcher.addURI("ralnerel.app.provider.prettypics", "album/#", CODE_ALBUM_ID);
		sUriMatcher.addURI("ralnerel.app.provider.prettypics", "photo", CODE_PHOTO);
		sUriMatcher.addURI("ralnerel.app.provider.prettypics", "photo/#", CODE_PHOTO_ID);

		sModelProjectionMap = new HashMap<String, String>();
		sModelProjectionMap.put("_id", "_id");
		sModelProjectionMap.put("name", "name");
		sModelProjectionMap
				.put("id_str", "id_str");
		sModelProjectionMap.put("intro",
				"intro");
		sModelProjectionMap.put("website",
				"website");
		sModelProjectionMap.put("has_pic",
				"has_pic");
		sModelProjectionMap.put("pic_data",
				"pic_data");
		sModelProjectionMap.put("created",
				"created");
		sModelProjectionMap.put("tag",
				"tag");

		sAlbumProjectionMap = new HashMap<String, String>();
		sAlbumProjectionMap.put("_id", "_id");
		sAlbumProjectionMap
				.put("id_str", "id_str");
		sAlbumProjectionMap.put("model_id_str",
				"model_id_str");
		sAlbumProjectionMap
				.put("title", "title");
		sAlbumProjectionMap.put("note", "note");
		sAlbumProjectionMap.put("has_cover",
				"has_cover");
		sAlbumProjectionMap.put("cover_data",
				"cover_data");
		sAlbumProjectionMap.put("url", "url");
		sAlbumProjectionMap
				.put("state", "state");
		sAlbumProjectionMap.put("flag", "flag");
		sAlbumProjectionMap
				.put("dirty", "dirty");

		sPhotoProjectionMap = new HashMap<String, String>();
		sPhotoProjectionMap.put("_id", "_id");
		sPhotoProjectionMap.put("album_str_id",
				"album_str_id");
		sPhotoProjectionMap.put("url", "url");
		sPhotoProjectionMap.put("size", "size");
		sPhotoProjectionMap.put("existed",
				"existed");
	}

	static class MokoDatabaseHelper extends SQLiteOpenHelper {

		public MokoDatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createModelTable(db);
			createAlbumTable(db);
			createPhotoTable(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Logger.w("Upgrading database from version " + oldVersion + " to "
					+ newVersion + "...");
			if (oldVersion == 1 && newVersion == 2) { // upgrade 1 To 2
				upgrade1To2(db);
			} else if (oldVersion == 4 && newVersion == 5) {
				upgrade4To5(db);
			} else {
				db.execSQL("DROP TABLE IF EXISTS " + MODEL_TABLE_NAME);
				db.execSQL("DROP TABLE IF EXISTS " + ALBUM_TABLE_NAME);
				db.execSQL("DROP TABLE IF EXISTS " + PHOTO_TABLE_NAME);
				onCreate(db);
			}
		}

		private void createModelTable(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + MODEL_TABLE_NAME + " ("
					+ "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "name" + " TEXT,"
					+ "id_str" + " TEXT,"
					+ "intro" + " TEXT,"
					+ "website" + " TEXT,"
					+ "has_pic" + " INTEGER,"
					+ "pic_data" + " TEXT,"
					+ "created" + " INTEGER," 
					+ "tag" + " TEXT"
					+ ");");
		}

		private void createAlbumTable(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + ALBUM_TABLE_NAME + " ("
					+ "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "id_str" + " TEXT,"
					+ "model_id_str" + " TEXT,"
					+ "title" + " TEXT,"
					+ "note" + " TEXT,"
					+ "has_cover" + " INTEGER,"
					+ "cover_data" + " TEXT,"
					+ "url" + " TEXT,"
					+ "state" + " INTEGER,"
					+ "flag" + " INTEGER,"
					+ "dirty" + " INTEGER"
					+ ");");
		}

		private void createPhotoTable(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + PHOTO_TABLE_NAME + " ("
					+ "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "album_str_id" + " TEXT,"
					+ "url" + " TEXT,"
					+ "size" + " INTEGER,"
					+ "existed" + " INTEGER"
					+ ");");
		}

		private void upgrade1To2(SQLiteDatabase db) {
			class TempItem {
				String IdStr;
				String Name;
				String Intro;
				int HasPic;
				String PicData;
				String Website;
				long Created;
				
				TempItem() {
					IdStr = "";
					Name = "";
					Intro = "";
					HasPic = 0;
					PicData = "";
					Website = "";
					Created = 0;
				}
			}
			Cursor cr = db.query(
					MODEL_TABLE_NAME,
					new String[] { "id_str",
							"name", "intro", 
							"has_pic", "pic_data", 
							"website", "created"
							}, null, null,
					null, null, null);
			ArrayList<TempItem> oldEntries = new ArrayList<TempItem>();
			while (cr.moveToNext()) {
				TempItem it = new TempItem();
				it.IdStr = cr.getString(0);
				it.Name = cr.getString(1);
				it.Intro = cr.getString(2);
				it.HasPic = cr.getInt(3);
				it.PicData = cr.getString(4);
				it.Website = cr.getString(5);
				it.Created = cr.getLong(6);
				oldEntries.add(it);
			}
			cr.close();
			Logger.d("Updating Model DB: get old entries: " + oldEntries.size());

			db.execSQL("DROP TABLE IF EXISTS " + MODEL_TABLE_NAME);
			createModelTable(db);
			ContentValues cv = new ContentValues();
			for (TempItem item : oldEntries) {
				cv.put("id_str", item.IdStr);
				cv.put("name", item.Name);
				cv.put("intro", item.Intro);
				cv.put("has_pic", item.HasPic);
				cv.put("pic_data", item.PicData);
				cv.put("website", item.Website);
				cv.put("created", item.Created);
				db.insert(MODEL_TABLE_NAME, null, cv);
				cv.clear();
			}
			
			db.execSQL("DROP TABLE IF EXISTS " + PHOTO_TABLE_NAME);
			createPhotoTable(db);
		}
		
		private void upgrade4To5(SQLiteDatabase db) {
			// clear all hot albums
			int repostFlag = MokoURL.RankingType.Hotpost.flag();
			String where = "flag" + "&" + repostFlag + "=" + repostFlag;
			int count = db.delete(ALBUM_TABLE_NAME, where, null);
			Logger.i("upgrade4To5: delete albums: " + count);
		}
	}
}
