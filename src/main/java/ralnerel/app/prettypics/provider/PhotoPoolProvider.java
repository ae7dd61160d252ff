/*
 * Exposes three SQLite tables (models, albums and photos) through Android content URIs, with each
 * operation routed by URI code to one table and, for "/#" URIs, one row by its _ID. The static
 * block builds the URI matcher and per-table projection maps before any call. query, insert,
 * update, delete and bulkInsert all open the database through the one shared helper and then
 * notify the content resolver so that observing cursors can refresh. The nested helper creates the
 * schema on first open and, when the version number changes, either migrates the data or rebuilds
 * the tables.
 */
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
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version as
	 * oldVersion and this value as newVersion.
	 */
	private static final int DATABASE_VERSION = 5;
	private static final String MODEL_TABLE_NAME = "models";
	private static final String ALBUM_TABLE_NAME = "albums";
	private static final String PHOTO_TABLE_NAME = "photos";

	/**
	 * Identity maps from requested column names to table columns, one per table, given to
	 * SQLiteQueryBuilder in query; a column added to a create method must also be added to its map
	 * here to be queryable.
	 */
	private static HashMap<String, String> sModelProjectionMap;
	private static HashMap<String, String> sAlbumProjectionMap;
	private static HashMap<String, String> sPhotoProjectionMap;

	/**
	 * Codes returned by sUriMatcher; each odd code is a whole-table URI and the even code after it
	 * is that table's single-row "/#" URI.
	 */
	private static final int CODE_MODEL = 1;
	private static final int CODE_MODEL_ID = 2;
	private static final int CODE_ALBUM = 3;
	private static final int CODE_ALBUM_ID = 4;
	private static final int CODE_PHOTO = 5;
	private static final int CODE_PHOTO_ID = 6;
	private static final UriMatcher sUriMatcher;

	/**
	 * Made once in onCreate; the database file itself is only opened or upgraded on the first
	 * getReadableDatabase or getWritableDatabase call.
	 */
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
			retType = PhotoPool.Model.CONTENT_TYPE;
			break;
		case CODE_MODEL_ID:
			retType = PhotoPool.Model.CONTENT_ITEM_TYPE;
			break;
		case CODE_ALBUM:
			retType = PhotoPool.Album.CONTENT_TYPE;
			break;
		case CODE_ALBUM_ID:
			retType = PhotoPool.Album.CONTENT_ITEM_TYPE;
			break;
		case CODE_PHOTO:
			retType = PhotoPool.Photo.CONTENT_TYPE;
			break;
		case CODE_PHOTO_ID:
			retType = PhotoPool.Photo.CONTENT_ITEM_TYPE;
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
				defOrderBy = PhotoPool.Model.DEFAULT_SORT_ORDER;
			}
			break;
		case CODE_MODEL_ID:
			qb.setTables(MODEL_TABLE_NAME);
			qb.setProjectionMap(sModelProjectionMap);
			// Segment 1 is the number after "model/"; the "#" pattern in sUriMatcher only matches
			// digits, so the appended value is always numeric.
			qb.appendWhere(PhotoPool.Model._ID + "="
					+ uri.getPathSegments().get(1));
			if (TextUtils.isEmpty(sortOrder)) {
				defOrderBy = PhotoPool.Model.DEFAULT_SORT_ORDER;
			}
			break;
		case CODE_ALBUM:
			qb.setTables(ALBUM_TABLE_NAME);
			qb.setProjectionMap(sAlbumProjectionMap);
			break;
		case CODE_ALBUM_ID:
			qb.setTables(ALBUM_TABLE_NAME);
			qb.setProjectionMap(sAlbumProjectionMap);
			qb.appendWhere(PhotoPool.Album._ID + "="
					+ uri.getPathSegments().get(1));
			break;
		case CODE_PHOTO:
			qb.setTables(PHOTO_TABLE_NAME);
			qb.setProjectionMap(sPhotoProjectionMap);
			if (TextUtils.isEmpty(sortOrder)) {
				defOrderBy = PhotoPool.Photo.DEFAULT_SORT_ORDER;
			}
			break;
		case CODE_PHOTO_ID:
			qb.setTables(PHOTO_TABLE_NAME);
			qb.setProjectionMap(sPhotoProjectionMap);
			qb.appendWhere(PhotoPool.Photo._ID + "="
					+ uri.getPathSegments().get(1));
			if (TextUtils.isEmpty(sortOrder)) {
				defOrderBy = PhotoPool.Photo.DEFAULT_SORT_ORDER;
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// A non-empty caller sortOrder always wins; defOrderBy stays null unless sortOrder was
		// empty, so for albums both stay null.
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

		// Ties the cursor to the request URI so that a later notifyChange on it, as done by
		// insert, update and delete here, tells the cursor's observers that the data changed.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	/**
	 * Copies the caller's values so that filling in defaults never changes the caller's object,
	 * and accepts null as an empty set. CREATED defaults to the current time in milliseconds,
	 * HAS_PIC to 0 and PIC_DATA and TAG to empty strings.
	 */
	private Uri insertModel(ContentValues initialValues) {
		ContentValues values;
		if (initialValues != null) {
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}

		Long now = Long.valueOf(System.currentTimeMillis());

		// Make sure that the fields are all set
		if (values.containsKey(PhotoPool.Model.CREATED) == false) {
			values.put(PhotoPool.Model.CREATED, now);
		}

		if (values.containsKey(PhotoPool.Model.HAS_PIC) == false) {
			values.put(PhotoPool.Model.HAS_PIC, Integer.valueOf(0));
		}

		if (values.containsKey(PhotoPool.Model.PIC_DATA) == false) {
			values.put(PhotoPool.Model.PIC_DATA, "");
		}

		if (values.containsKey(PhotoPool.Model.TAG) == false) {
			values.put(PhotoPool.Model.TAG, "");
		}

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long rowId = db.insert(MODEL_TABLE_NAME, null, values);
		// SQLiteDatabase.insert returns -1 on failure, and AUTOINCREMENT row ids start at 1, so
		// any positive value is a stored row.
		if (rowId > 0) {
			Uri modelUri = ContentUris.withAppendedId(
					PhotoPool.Model.CONTENT_URI, rowId);
			getContext().getContentResolver().notifyChange(modelUri, null);
			return modelUri;
		}

		throw new SQLException("Failed to insert row into Models table");
	}

	/**
	 * Same copy-and-default pattern as insertModel; HAS_COVER, STATE, FLAG and DIRTY default to 0
	 * and COVER_DATA to an empty string, while columns such as TITLE and URL are stored as given
	 * or left NULL.
	 */
	private Uri insertAlbum(ContentValues initialValues) {
		ContentValues values;
		if (initialValues != null) {
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}

		// Make sure that the fields are all set
		if (values.containsKey(PhotoPool.Album.HAS_COVER) == false) {
			values.put(PhotoPool.Album.HAS_COVER, Integer.valueOf(0));
		}

		if (values.containsKey(PhotoPool.Album.COVER_DATA) == false) {
			values.put(PhotoPool.Album.COVER_DATA, "");
		}

		if (values.containsKey(PhotoPool.Album.STATE) == false) {
			values.put(PhotoPool.Album.STATE, Integer.valueOf(0));
		}

		if (values.containsKey(PhotoPool.Album.FLAG) == false) {
			values.put(PhotoPool.Album.FLAG, Integer.valueOf(0));
		}

		if (values.containsKey(PhotoPool.Album.DIRTY) == false) {
			values.put(PhotoPool.Album.DIRTY, Integer.valueOf(0));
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

	/**
	 * Same copy-and-default pattern; SIZE and EXISTED default to 0, so a new photo row starts with
	 * those two flags cleared unless the caller sets them.
	 */
	private Uri insertPhoto(ContentValues initialValues) {
		ContentValues values;
		if (initialValues != null) {
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}

		// Make sure that the fields are all set
		if (values.containsKey(PhotoPool.Photo.SIZE) == false) {
			values.put(PhotoPool.Photo.SIZE, Integer.valueOf(0));
		}

		if (values.containsKey(PhotoPool.Photo.EXISTED) == false) {
			values.put(PhotoPool.Photo.EXISTED, Integer.valueOf(0));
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
		String albumId;
		String photoId;
		switch (sUriMatcher.match(uri)) {
		case CODE_MODEL:
			count = db.delete(MODEL_TABLE_NAME, where, whereArgs);
			break;

		case CODE_MODEL_ID:
			modelId = uri.getPathSegments().get(1);
			count = db.delete(MODEL_TABLE_NAME,
					PhotoPool.Model._ID
							+ "="
							+ modelId
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;

		case CODE_ALBUM:
			count = db.delete(ALBUM_TABLE_NAME, where, whereArgs);
			break;

		case CODE_ALBUM_ID:
			albumId = uri.getPathSegments().get(1);
			count = db.delete(ALBUM_TABLE_NAME,
					PhotoPool.Album._ID
							+ "="
							+ albumId
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;

		case CODE_PHOTO:
			count = db.delete(PHOTO_TABLE_NAME, where, whereArgs);
			break;

		case CODE_PHOTO_ID:
			photoId = uri.getPathSegments().get(1);
			count = db.delete(PHOTO_TABLE_NAME,
					PhotoPool.Photo._ID
							+ "="
							+ photoId
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Notifies on the request URI even when count is 0, so observers are told after every
		// delete that gets this far.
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
			count = db.update(MODEL_TABLE_NAME, values, PhotoPool.Model._ID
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
			count = db.update(ALBUM_TABLE_NAME, values, PhotoPool.Album._ID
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
			count = db.update(PHOTO_TABLE_NAME, values, PhotoPool.Photo._ID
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
				// NOTE and HAS_COVER are not in this column list, so bulk-inserted rows get
				// SQLite's NULL for them rather than the defaults insertAlbum puts in.
				String sql = "insert into " + ALBUM_TABLE_NAME + "("
						+ PhotoPool.Album.ID_STR + "," + PhotoPool.Album.TITLE
						+ "," + PhotoPool.Album.COVER_DATA + ","
						+ PhotoPool.Album.URL + "," + PhotoPool.Album.STATE
						+ "," + PhotoPool.Album.MODEL_ID_STR + ","
						+ PhotoPool.Album.FLAG + "," + PhotoPool.Album.DIRTY
						+ ") values (?,?,?,?,?,?,?,?)";
				insert = db.compileStatement(sql);
				for (ContentValues v : values) {
					insert.bindString(1, v.getAsString(PhotoPool.Album.ID_STR));
					insert.bindString(2, v.getAsString(PhotoPool.Album.TITLE));
					insert.bindString(3,
							v.getAsString(PhotoPool.Album.COVER_DATA));
					insert.bindString(4, v.getAsString(PhotoPool.Album.URL));
					insert.bindLong(5, v.getAsInteger(PhotoPool.Album.STATE));
					insert.bindString(6,
							v.getAsString(PhotoPool.Album.MODEL_ID_STR));
					insert.bindLong(7, v.getAsInteger(PhotoPool.Album.FLAG));
					// DIRTY is the one optional field here; a value set without that key is stored
					// with DIRTY 0.
					int dirty = 0;
					if (v.containsKey(PhotoPool.Album.DIRTY)) {
						dirty = v.getAsInteger(PhotoPool.Album.DIRTY);
					}
					insert.bindLong(8, dirty);
					insert.execute();
				}
				db.setTransactionSuccessful();
			} finally {
				// Runs on both success and failure, ending the transaction (commit or rollback)
				// before the compiled statement is released.
				db.endTransaction();
				if (insert != null) {
					insert.close();
				}
			}
			getContext().getContentResolver().notifyChange(uri, null);
			// Returns the number of values given, which on this path is also the number of rows
			// executed, since any failing row throws first.
			return values.length;
		default:
			throw new UnsupportedOperationException("unsupported uri: " + uri);
		}
	}

	/*
	 * Static block to initialize all the statics
	 */
	static {
		// NO_MATCH makes match return -1 for any URI not added here, which every switch sends to
		// its default branch.
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI(PhotoPool.AUTHORITY, "model", CODE_MODEL);
		// The "#" wildcard matches one numeric segment only, so a path like "model/abc" gets no
		// match.
		sUriMatcher.addURI(PhotoPool.AUTHORITY, "model/#", CODE_MODEL_ID);
		sUriMatcher.addURI(PhotoPool.AUTHORITY, "album", CODE_ALBUM);
		sUriMatcher.addURI(PhotoPool.AUTHORITY, "album/#", CODE_ALBUM_ID);
		sUriMatcher.addURI(PhotoPool.AUTHORITY, "photo", CODE_PHOTO);
		sUriMatcher.addURI(PhotoPool.AUTHORITY, "photo/#", CODE_PHOTO_ID);

		sModelProjectionMap = new HashMap<String, String>();
		sModelProjectionMap.put(PhotoPool.Model._ID, PhotoPool.Model._ID);
		sModelProjectionMap.put(PhotoPool.Model.NAME, PhotoPool.Model.NAME);
		sModelProjectionMap
				.put(PhotoPool.Model.ID_STR, PhotoPool.Model.ID_STR);
		sModelProjectionMap.put(PhotoPool.Model.INTRO,
				PhotoPool.Model.INTRO);
		sModelProjectionMap.put(PhotoPool.Model.WEBSITE,
				PhotoPool.Model.WEBSITE);
		sModelProjectionMap.put(PhotoPool.Model.HAS_PIC,
				PhotoPool.Model.HAS_PIC);
		sModelProjectionMap.put(PhotoPool.Model.PIC_DATA,
				PhotoPool.Model.PIC_DATA);
		sModelProjectionMap.put(PhotoPool.Model.CREATED,
				PhotoPool.Model.CREATED);
		sModelProjectionMap.put(PhotoPool.Model.TAG,
				PhotoPool.Model.TAG);

		sAlbumProjectionMap = new HashMap<String, String>();
		sAlbumProjectionMap.put(PhotoPool.Album._ID, PhotoPool.Album._ID);
		sAlbumProjectionMap
				.put(PhotoPool.Album.ID_STR, PhotoPool.Album.ID_STR);
		sAlbumProjectionMap.put(PhotoPool.Album.MODEL_ID_STR,
				PhotoPool.Album.MODEL_ID_STR);
		sAlbumProjectionMap
				.put(PhotoPool.Album.TITLE, PhotoPool.Album.TITLE);
		sAlbumProjectionMap.put(PhotoPool.Album.NOTE, PhotoPool.Album.NOTE);
		sAlbumProjectionMap.put(PhotoPool.Album.HAS_COVER,
				PhotoPool.Album.HAS_COVER);
		sAlbumProjectionMap.put(PhotoPool.Album.COVER_DATA,
				PhotoPool.Album.COVER_DATA);
		sAlbumProjectionMap.put(PhotoPool.Album.URL, PhotoPool.Album.URL);
		sAlbumProjectionMap
				.put(PhotoPool.Album.STATE, PhotoPool.Album.STATE);
		sAlbumProjectionMap.put(PhotoPool.Album.FLAG, PhotoPool.Album.FLAG);
		sAlbumProjectionMap
				.put(PhotoPool.Album.DIRTY, PhotoPool.Album.DIRTY);

		sPhotoProjectionMap = new HashMap<String, String>();
		sPhotoProjectionMap.put(PhotoPool.Photo._ID, PhotoPool.Photo._ID);
		sPhotoProjectionMap.put(PhotoPool.Photo.ALBUM_STR_ID,
				PhotoPool.Photo.ALBUM_STR_ID);
		sPhotoProjectionMap.put(PhotoPool.Photo.URL, PhotoPool.Photo.URL);
		sPhotoProjectionMap.put(PhotoPool.Photo.SIZE, PhotoPool.Photo.SIZE);
		sPhotoProjectionMap.put(PhotoPool.Photo.EXISTED,
				PhotoPool.Photo.EXISTED);
	}

	/**
	 * Owns the schema for all three tables and its migration between versions, and is used only
	 * through the provider's dbHelper field.
	 */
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

		/**
		 * Every column but _ID is nullable with no DEFAULT, so rows written without the insert
		 * helpers' defaults hold NULL.
		 */
		private void createModelTable(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + MODEL_TABLE_NAME + " ("
					+ PhotoPool.Model._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ PhotoPool.Model.NAME + " TEXT,"
					+ PhotoPool.Model.ID_STR + " TEXT,"
					+ PhotoPool.Model.INTRO + " TEXT,"
					+ PhotoPool.Model.WEBSITE + " TEXT,"
					+ PhotoPool.Model.HAS_PIC + " INTEGER,"
					+ PhotoPool.Model.PIC_DATA + " TEXT,"
					+ PhotoPool.Model.CREATED + " INTEGER," 
					+ PhotoPool.Model.TAG + " TEXT"
					+ ");");
		}

		private void createAlbumTable(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + ALBUM_TABLE_NAME + " ("
					+ PhotoPool.Album._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ PhotoPool.Album.ID_STR + " TEXT,"
					+ PhotoPool.Album.MODEL_ID_STR + " TEXT,"
					+ PhotoPool.Album.TITLE + " TEXT,"
					+ PhotoPool.Album.NOTE + " TEXT,"
					+ PhotoPool.Album.HAS_COVER + " INTEGER,"
					+ PhotoPool.Album.COVER_DATA + " TEXT,"
					+ PhotoPool.Album.URL + " TEXT,"
					+ PhotoPool.Album.STATE + " INTEGER,"
					+ PhotoPool.Album.FLAG + " INTEGER,"
					+ PhotoPool.Album.DIRTY + " INTEGER"
					+ ");");
		}

		private void createPhotoTable(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + PHOTO_TABLE_NAME + " ("
					+ PhotoPool.Photo._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ PhotoPool.Photo.ALBUM_STR_ID + " TEXT,"
					+ PhotoPool.Photo.URL + " TEXT,"
					+ PhotoPool.Photo.SIZE + " INTEGER,"
					+ PhotoPool.Photo.EXISTED + " INTEGER"
					+ ");");
		}

		/**
		 * Rebuilds the models table with the current schema while keeping its rows: rows are read
		 * into memory first, because dropping the table before reading would lose them. _ID is not
		 * copied, so AUTOINCREMENT gives the moved rows new ids, and TAG is left NULL in each of
		 * them.
		 */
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
					new String[] { PhotoPool.Model.ID_STR,
							PhotoPool.Model.NAME, PhotoPool.Model.INTRO, 
							PhotoPool.Model.HAS_PIC, PhotoPool.Model.PIC_DATA, 
							PhotoPool.Model.WEBSITE, PhotoPool.Model.CREATED
							}, null, null,
					null, null, null);
			ArrayList<TempItem> oldEntries = new ArrayList<TempItem>();
			// Columns are read by position, so these indexes must follow the order of the
			// projection array above.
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
			// One ContentValues is reused and cleared after each insert so that no value carries
			// over from one row to the next.
			ContentValues cv = new ContentValues();
			for (TempItem item : oldEntries) {
				cv.put(PhotoPool.Model.ID_STR, item.IdStr);
				cv.put(PhotoPool.Model.NAME, item.Name);
				cv.put(PhotoPool.Model.INTRO, item.Intro);
				cv.put(PhotoPool.Model.HAS_PIC, item.HasPic);
				cv.put(PhotoPool.Model.PIC_DATA, item.PicData);
				cv.put(PhotoPool.Model.WEBSITE, item.Website);
				cv.put(PhotoPool.Model.CREATED, item.Created);
				db.insert(MODEL_TABLE_NAME, null, cv);
				cv.clear();
			}
			
			// Photos are not carried over: the photos table is dropped and recreated empty.
			db.execSQL("DROP TABLE IF EXISTS " + PHOTO_TABLE_NAME);
			createPhotoTable(db);
		}
		
		/**
		 * Keeps every table and removes only album rows whose FLAG has all bits of the ranking
		 * flag set.
		 */
		private void upgrade4To5(SQLiteDatabase db) {
			// clear all hot albums
			int hotpostFlag = MokoURL.RankingType.Hotpost.flag();
			// In SQLite, & binds tighter than =, so this reads (FLAG & f) = f; if f were 4, a FLAG
			// of 6 gives 6 & 4 = 4 and the row is deleted, while a FLAG of 2 gives 0 and the row
			// stays.
			String where = PhotoPool.Album.FLAG + "&" + hotpostFlag + "=" + hotpostFlag;
			int count = db.delete(ALBUM_TABLE_NAME, where, null);
			Logger.i("upgrade4To5: delete albums: " + count);
		}
	}
}
