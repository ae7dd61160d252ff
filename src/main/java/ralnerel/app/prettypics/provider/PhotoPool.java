/*
 * Declares the content provider contract: the authority, and for albums, photos and models a
 * content URI, directory and single-item MIME types, and column names. Each table class implements
 * BaseColumns, so it also inherits the _ID and _COUNT column names. Albums point to their model
 * through MODEL_ID_STR, and photos point to their album through ALBUM_STR_ID. Everything here is a
 * constant, and the private constructor keeps the class from being instantiated.
 */
package ralnerel.app.prettypics.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 
 * moko.cc 里面有专辑的概念,每个模特可能有多个专辑,
 * 		美女专辑 -> 图片
 * 		我们把美女作为模特,专辑Album作为一个图片分类的单位
 * 
 */
public final class PhotoPool {
	
	public static final String AUTHORITY = "ralnerel.app.provider.prettypics";

	private PhotoPool() {
		// should never be instantiated
	}

	
	/**
	 * 专辑数据表
	 * 
	 * /sdcard/.prettypics/model/{model_id}/{album_id}
	 * 
	 */
	public static final class Album implements BaseColumns {

		/**
		 * Album rows are addressed under the album path segment; the two MIME types below tell a
		 * list of albums apart from a single album.
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/album");
		
		/**
		 * The MIME type of {@link #CONTENT_URI} providing a directory of albums.
		 */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.moko.album";

		/**
		 * The MIME type of a {@link #CONTENT_URI} sub-directory of a single
		 * album.
		 */
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.moko.album";
		
		
		// 专辑ID
		public static final String ID_STR = "id_str";
		// 专辑名
		public static final String TITLE = "title";
		// 专辑地址
		public static final String URL = "url";
		// 专辑封面
		public static final String COVER_DATA = "cover_data";
		// 专辑封面是不是空的
		public static final String HAS_COVER = "has_cover";
		// 说明
		public static final String NOTE = "note";
		// 专辑所属的模特
		public static final String MODEL_ID_STR = "model_id_str";
		// 排行与职业类型的标志位
		public static final String FLAG = "flag";
		
		// 本地文件夹标记,用于检查删除旧缓存
		public static final String DIRTY = "dirty";
		
		// 下载状态
		public static final String STATE = "state";

	}
	
	/**
	 * 照片模型.
	 */
	public static final class Photo implements BaseColumns {

		/**
		 * Photo rows are addressed under the photo path segment of the same authority.
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/photo");
		
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.moko.photo";

		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.moko.photo";

		/**
		 * By default, photos come back grouped by album, in descending order of the album id
		 * column.
		 */
		public static final String DEFAULT_SORT_ORDER = "album_str_id DESC";

		/**
		 * Links a photo row to the album whose ID_STR holds the same value.
		 */
		public static final String ALBUM_STR_ID = "album_str_id";
		
		public static final String URL = "url";

		public static final String SIZE = "size";
		
		public static final String EXISTED = "existed";

	}

	/**
	 * 模特模型.
	 */
	public static final class Model implements BaseColumns {

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/model");
		
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.moko.model";

		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.moko.model";

		/**
		 * By default, models come back newest first, ordered by the CREATED column.
		 */
		public static final String DEFAULT_SORT_ORDER = "created DESC";

		/**
		 * Album rows refer to a model by storing this value in their MODEL_ID_STR column.
		 */
		public static final String ID_STR = "id_str";
		
		public static final String NAME = "name";
		
		public static final String INTRO = "intro";
		
		public static final String WEBSITE = "website";
		
		public static final String PIC_DATA = "pic_data";

		public static final String CREATED = "created";
		
		public static final String HAS_PIC = "has_pic";
		
		/**
		 * ModelItem keeps favorite state as its tag value, using FAVORITE_TAG for favorites.
		 */
		public static final String TAG = "tag";

	}
}
