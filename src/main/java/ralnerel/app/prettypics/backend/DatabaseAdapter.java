/*
 * Static helpers that read and write model, album and photo-list rows through the PhotoPool
 * content provider, and delete a model's or album's files under MODEL_DIR. The class keeps no
 * fields, and each query method closes its cursor before returning. Each insert first looks up a
 * key column and writes only when no row matches, so repeat calls add nothing. Albums carry a
 * state column that starts at UNDOWNLOAD and a flag bitmask that the ranking and career filters
 * match against. An album's photo URLs are stored as one semicolon-joined string and split back
 * into a list when read.
 */
package ralnerel.app.prettypics.backend;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ralnerel.app.prettypics.data.AlbumItem;
import ralnerel.app.prettypics.data.EnvironmentConst;
import ralnerel.app.prettypics.data.ModelItem;
import ralnerel.app.prettypics.data.MokoURL;
import ralnerel.app.prettypics.provider.PhotoPool;
import ralnerel.app.prettypics.util.Logger;
import ralnerel.app.prettypics.util.PrettyUtils;
import ralnerel.app.prettypics.util.TypesUtil;

public class DatabaseAdapter {

    /**
     * Looks a model up by name and inserts a row only when none matches, so the name, not id_str,
     * is the duplicate check here. The cursor is closed on both paths.
     */
    public static void insertIfNotExisted(ContentResolver contentResolver, ModelItem modelItem) {
        Cursor cr = contentResolver.query(PhotoPool.Model.CONTENT_URI,
                new String[] { "_id" },
                "name=?",
                new String[] { modelItem.getName() }, null);
        if (!cr.moveToFirst()) {
            ContentValues cv = new ContentValues();
            cv.put("name", modelItem.getName());
            cv.put("id_str", modelItem.getIdString());
            cv.put("intro", modelItem.getIntro());
            cv.put("website", modelItem.getUrl());
            cv.put("pic_data", modelItem.getPicLocation());
            cv.put("tag", modelItem.getTag());
            Uri ret = contentResolver.insert(PhotoPool.Model.CONTENT_URI, cv);
            Logger.i("inserted: " + ret);
        }
        cr.close();
    }

    /**
     * Column indexes 0 to 5 follow the projection order, so reordering the projection means
     * reordering the getString and getInt calls too. An empty table gives an empty list, never
     * null.
     */
    public static ArrayList<ModelItem> getAllModels(ContentResolver resolver) {
        Cursor cr = resolver.query(PhotoPool.Model.CONTENT_URI,
                new String[] { "name", "id_str",
                "intro", "pic_data",
                "website", "tag" }, null, null, null);
        ArrayList<ModelItem> results = new ArrayList<ModelItem>();
        while (cr.moveToNext()) {
            ModelItem model = new ModelItem();
            model.setName(cr.getString(0));
            model.setIdString(cr.getString(1));
            model.setIntro(cr.getString(2));
            model.setPicLocation(cr.getString(3));
            model.setUrl(cr.getString(4));
            model.setTag(cr.getString(5));
            results.add(model);
        }
        cr.close();
        return results;
    }

    /**
     * Same mapping as getAllModels, but only rows whose tag equals the argument exactly are
     * returned.
     */
    public static ArrayList<ModelItem> getAllModelsByTag(ContentResolver resolver, String tag) {
        Cursor cr = resolver.query(PhotoPool.Model.CONTENT_URI,
                new String[] { "name", "id_str",
                "intro", "pic_data",
                "website", "tag" },
                "tag=?",
                new String[] { tag }, null);
        ArrayList<ModelItem> results = new ArrayList<ModelItem>();
        while (cr.moveToNext()) {
            ModelItem model = new ModelItem();
            model.setName(cr.getString(0));
            model.setIdString(cr.getString(1));
            model.setIntro(cr.getString(2));
            model.setPicLocation(cr.getString(3));
            model.setUrl(cr.getString(4));
            model.setTag(cr.getString(5));
            results.add(model);
        }
        cr.close();
        return results;
    }
    /**
     * Writes only the tag column, to every model row whose id_str matches, and leaves the other
     * fields as stored. Nothing changes when no row matches.
     */
    public static void updateModelTag(ContentResolver contentResolver, ModelItem model) {
        ContentValues cv = new ContentValues();
        cv.put("tag", model.getTag());
        contentResolver.update(PhotoPool.Model.CONTENT_URI,
                cv,
                "id_str=?",
                new String[] { model.getIdString() });
    }
    /**
     * True when at least one model row has this tag. Only the first row is checked, so the method
     * reports existence, not a count.
     */
    public static boolean queryModelTag(ContentResolver resolver, String tag) {
        Cursor cr = resolver.query(PhotoPool.Model.CONTENT_URI,
                new String[] { "_id" },
                "tag=?",
                new String[] { tag }, null);
        boolean ret = false;
        if (cr.moveToFirst()) {
            ret = true;
        }
        cr.close();
        return ret;
    }

    /**
     * Albums are matched by id_str, not by title. A new row always starts in the UNDOWNLOAD state
     * whatever status the item holds, and flag is not written.
     */
    public static void insertIfNotExisted(ContentResolver contentResolver, AlbumItem albumItem) {
        Cursor cr = contentResolver.query(PhotoPool.Album.CONTENT_URI,
                new String[] { "_id" },
                "id_str=?",
                new String[] { albumItem.getIdString() }, null);
        if (!cr.moveToFirst()) {
            ContentValues cv = new ContentValues();
            cv.put("title", albumItem.getTitle());
            cv.put("cover_data", albumItem.getCover());
            cv.put("url", albumItem.getUrl());
            cv.put("state", AlbumItem.UNDOWNLOAD);
            cv.put("model_id_str", albumItem.getModelIdString());
            cv.put("id_str", albumItem.getIdString());
            Uri ret = contentResolver.insert(PhotoPool.Album.CONTENT_URI, cv);
            Logger.i("inserted: " + ret);
        }
        cr.close();
    }

    /**
     * The state is always written, but the cover path is written only when it is non-empty. An
     * item with no cover therefore keeps the stored cover_data instead of clearing it.
     */
    public static void updateStatus(ContentResolver contentResolver, AlbumItem albumItem) {
        ContentValues cv = new ContentValues();
        cv.put("state", albumItem.getStatus());
        String coverLocation = albumItem.getCover();
        if (!TextUtils.isEmpty(coverLocation)) {
            cv.put("cover_data", coverLocation);
        }
        contentResolver.update(PhotoPool.Album.CONTENT_URI,
                cv,
                "id_str=?",
                new String[] { albumItem.getIdString() });
    }

    /**
     * Matches on url rather than id_str. When no row matches, the result is UNDOWNLOAD, the same
     * value as an album that exists but has not been fetched.
     */
    public static int getStatus(ContentResolver contentResolver, String albumUrl) {
        Cursor cr = contentResolver.query(PhotoPool.Album.CONTENT_URI,
                new String[] { "state" },
                "url=?",
                new String[] { albumUrl }, null);
        int status = AlbumItem.UNDOWNLOAD;
        if (cr.moveToFirst()) {
            status = cr.getInt(0);
        }
        cr.close();
        return status;
    }

    /**
     * model_id_str is not read from the cursor but copied from the argument, since the selection
     * makes every matched row hold that value.
     */
    public static ArrayList<AlbumItem> getAllAlbums(ContentResolver resolver, String modelIdStr) {
        Cursor cr = resolver.query(PhotoPool.Album.CONTENT_URI, 
                new String[] { "id_str",
                "title", "cover_data", 
                "url", "state", "flag" }, 
                "model_id_str=?",
                new String[] { modelIdStr }, null);
        ArrayList<AlbumItem> results = new ArrayList<AlbumItem>();
        AlbumItem album;
        while (cr.moveToNext()) {
            album = new AlbumItem();
            album.setIdString(cr.getString(0));
            album.setTitle(cr.getString(1));
            album.setCover(cr.getString(2));
            album.setUrl(cr.getString(3));
            album.setStatus(cr.getInt(4));
            album.setFlag(cr.getInt(5));
            album.setModelIdString(modelIdStr);
            results.add(album);
        }
        cr.close();
        return results;
    }

    /**
     * Returns null when no row has this id_str. The tag column is not in the projection, so the
     * returned item's tag is never set here.
     */
    public static ModelItem queryModelByIdStr(ContentResolver resolver, String idStr) {
        Cursor cr = resolver.query(PhotoPool.Model.CONTENT_URI,
                new String[] {
                    "name", "intro",
                    "pic_data", "website"
                },
                "id_str=?",
                new String[] { idStr }, null);
        ModelItem item = null;
        if (cr.moveToFirst()) {
            item = new ModelItem();
            item.setIdString(idStr);
            item.setName(cr.getString(0));
            item.setIntro(cr.getString(1));
            item.setPicLocation(cr.getString(2));
            item.setUrl(cr.getString(3));
        }
        cr.close();
        return item;
    }

    /**
     * Returns null when no row matches. Otherwise every album field is filled, with id_str taken
     * from the argument.
     */
    public static AlbumItem queryAlbumByIdStr(ContentResolver resolver, String idStr) {
        Cursor cr = resolver.query(PhotoPool.Album.CONTENT_URI,
                new String[] {
                    "model_id_str", "title",
                    "cover_data", "url", "state",
                    "flag"
                },
                "id_str=?",
                new String[] { idStr }, null);
        AlbumItem item = null;
        if (cr.moveToFirst()) {
            item = new AlbumItem();
            item.setIdString(idStr);
            item.setModelIdString(cr.getString(0));
            item.setTitle(cr.getString(1));
            item.setCover(cr.getString(2));
            item.setUrl(cr.getString(3));
            item.setStatus(cr.getInt(4));
            item.setFlag(cr.getInt(5));
        }
        cr.close();
        return item;
    }

    /**
     * Removes the album row, then the folder MODEL_DIR/<model id>/<album id>, which is the layout
     * the photo download worker writes to. The folder is removed only when it is a directory, and
     * the result of the removal is only logged.
     */
    public static void deleteAlbumByIdStr(ContentResolver resolver, String modelIdStr, String albumIdStr) {
        int del = resolver.delete(PhotoPool.Album.CONTENT_URI, "id_str=?",
                new String[] { albumIdStr });
        Logger.d("deleted album count: " + del);
        File dir = new File(EnvironmentConst.MODEL_DIR + modelIdStr + "/" + albumIdStr);
        if (dir.isDirectory()) {
            boolean ret = PrettyUtils.deleteDirectory(dir);
            Logger.d("deleted dir > " + ret + ", " + dir);
        }
    }

    /**
     * Removes the model rows with this id_str, then the model's whole folder including every album
     * folder under it, then the icon PIC_DIR/<id>.jpg. Each file step is skipped when its target
     * is absent.
     */
    public static void deleteModelByIdStr(ContentResolver resolver, String modelIdStr) {
        // delete model records
        int del = resolver.delete(PhotoPool.Model.CONTENT_URI, "id_str=?",
                new String[] { modelIdStr });
        Logger.d("deleted model count: " + del);
        // delete model photo dir
        File dir = new File(EnvironmentConst.MODEL_DIR + modelIdStr);
        if (dir.isDirectory()) {
            boolean ret = PrettyUtils.deleteDirectory(dir);
            Logger.d("deleted dir > " + ret + ", " + dir);
        }
        // delete icon file
        File iconFile = new File(EnvironmentConst.PIC_DIR + modelIdStr + ".jpg");
        if (iconFile.exists()) {
            boolean ret = iconFile.delete();
            Logger.d("deleted icon > " + ret + ", " + iconFile);
        }
    }

    /**
     * Stores one row per album, with each URL followed by ';'. For example, ["a.jpg","b.jpg"]
     * gives "a.jpg;b.jpg;" with size 2. If a row for the album already exists, nothing is written
     * and the stored list stays as it was. Removing the row with deleteUndownloadedPhotos first
     * lets a new list be stored.
     */
    public static void insertIfNotExisted(
            ContentResolver contentResolver, String albumIdStr, List<String> photoUrls) {
        Logger.i("querying photo by album id str: " + albumIdStr);
        Cursor cr = contentResolver.query(PhotoPool.Photo.CONTENT_URI,
                new String[] { "_id" },
                "album_str_id=?", new String[] { albumIdStr }, null);
        if (!cr.moveToFirst()) {
            StringBuilder sb = new StringBuilder();
            int size = 0;
            for (String url : photoUrls) {
                sb.append(url).append(";");
                size++;
            }
            ContentValues cv = new ContentValues();
            cv.put("album_str_id", albumIdStr);
            cv.put("url", sb.toString());
            cv.put("size", size);
            Uri ret = contentResolver.insert(PhotoPool.Photo.CONTENT_URI, cv);
            Logger.i("inserted: " + ret);
        }
        cr.close();
    }

    /**
     * Reverses the join done by insertIfNotExisted. For example, "a.jpg;b.jpg;" splits into a.jpg
     * and b.jpg, because split drops trailing empty pieces and any inner empty piece is skipped.
     * Returns null, not an empty list, when the album has no row. The stored size only sets the
     * list's starting capacity.
     */
    public static ArrayList<String> queryUndownloadedPhotos(ContentResolver resolver, String albumIdStr) {
        Cursor cr = resolver.query(PhotoPool.Photo.CONTENT_URI,
                new String[] {
                    "url", "size"
                },
                "album_str_id=?",
                new String[] { albumIdStr }, null);
        ArrayList<String> undownloadedUrls = null;
        if (cr.moveToFirst()) {
            String urlSet = cr.getString(0);
            int size = cr.getInt(1);
            undownloadedUrls = new ArrayList<String>(size);
            String[] urls = urlSet.split(";");
            for (String url: urls) {
                if (!TextUtils.isEmpty(url)) {
                    undownloadedUrls.add(url);
                }
            }
        }
        cr.close();
        return undownloadedUrls;
    }

    /**
     * Removes the album's stored URL list, so a later insertIfNotExisted call for the same album
     * writes a fresh one.
     */
    public static void deleteUndownloadedPhotos(ContentResolver resolver, String albumIdStr) {
        int del = resolver.delete(PhotoPool.Photo.CONTENT_URI, "album_str_id=?",
                new String[] { albumIdStr });
        Logger.d("deleted undonwloaded photos count: " + del);
    }

    /**
     * Filters by bitmask: every bit of the flag for this ranking and career pair must be set in
     * the row. For example, flag 6 gives "flag&6=6", which matches a row with flag 7 but not one
     * with flag 2. Rows whose dirty column is non-zero are left out.
     */
    public static ArrayList<AlbumItem> getAllAlbums(ContentResolver resolver,
            MokoURL.RankingType rt, MokoURL.CareerType ct) {
        int flag = TypesUtil.getFlag(rt, ct);
        Cursor cr = resolver.query(PhotoPool.Album.CONTENT_URI,
                new String[] {
                "id_str", "title", "cover_data",
                "url", "state", "model_id_str",
                "flag"
        },
        "dirty=0 AND " +
        "flag&" + flag + "=" + flag, null, null);
        ArrayList<AlbumItem> results = new ArrayList<AlbumItem>();
        AlbumItem album;
        while (cr.moveToNext()) {
            album = new AlbumItem();
            album.setIdString(cr.getString(0));
            album.setTitle(cr.getString(1));
            album.setCover(cr.getString(2));
            album.setUrl(cr.getString(3));
            album.setStatus(cr.getInt(4));
            album.setModelIdString(cr.getString(5));
            album.setFlag(cr.getInt(6));
            results.add(album);
        }
        cr.close();
        return results;
    }

    /**
     * Replaces the whole album table. Every row is deleted first, then the list is bulk-inserted
     * with state reset to UNDOWNLOAD, so the earlier download states are lost. An empty list
     * leaves the table empty.
     */
    public static void updateAllAlbums(ContentResolver resolver, List<AlbumItem> albumList) {
        // delete all albums
        int delCount = resolver.delete(PhotoPool.Album.CONTENT_URI, null, null);
        Logger.i("deleted albums count = " + delCount);
        // bulk insert albums
        int length = albumList.size();
        ContentValues cv[] = new ContentValues[length];
        for (int i = 0; i < length; i++) {
            AlbumItem item = albumList.get(i);
            cv[i] = new ContentValues();
            cv[i].put("title", item.getTitle());
            cv[i].put("cover_data", item.getCover());
            cv[i].put("url", item.getUrl());
            cv[i].put("model_id_str", item.getModelIdString());
            cv[i].put("id_str", item.getIdString());
            cv[i].put("state", AlbumItem.UNDOWNLOAD);
            cv[i].put("flag", item.getFlag());
        }

        // The count the provider returns is logged so it can be compared with the list length.
        int inserted = resolver.bulkInsert(PhotoPool.Album.CONTENT_URI, cv);
        Logger.i("bulk inserted albums count = " + inserted);
    }

    /**
     * Same bit test as getAllAlbums but without the dirty filter, so dirty rows with a matching
     * flag still make this return true.
     */
    public static boolean hasAlbums(ContentResolver resolver, MokoURL.RankingType rt, MokoURL.CareerType ct) {
        int flag = TypesUtil.getFlag(rt, ct);
        Cursor cursor = resolver.query(PhotoPool.Album.CONTENT_URI,
                new String[] { "_id" },
                "flag&" + flag + "=" + flag, null, null);
        boolean hasMet = cursor.moveToFirst();
        Logger.i("Does have for " + rt.getText() + "," + ct.getText() + "? " + hasMet);
        cursor.close();
        return hasMet;
    }
}
