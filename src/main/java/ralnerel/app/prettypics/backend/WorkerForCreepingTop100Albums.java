/*
 * Downloads one ranking page, pulls every album entry out of it with a regular expression, and
 * hands the collected albums to the album table updater. The constructor fixes the page URL and
 * the ranking and career types. doWork uses those types both to compute each album's flag and to
 * scope the database update. The result tells callers whether the download failed, nothing
 * matched, or the update ran.
 */
package ralnerel.app.prettypics.backend;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

import ralnerel.app.prettypics.data.AlbumItem;
import ralnerel.app.prettypics.data.MokoSiteData;
import ralnerel.app.prettypics.data.MokoURL;
import ralnerel.app.prettypics.provider.AlbumTableUpdater;
import ralnerel.app.prettypics.util.Logger;
import ralnerel.app.prettypics.util.PrettyUtils;
import ralnerel.app.prettypics.util.TypesUtil;

public class WorkerForCreepingTop100Albums implements IWorker {

    private Context mContext;
    private String mPageUrl;
    private MokoURL.RankingType ranking;
    private MokoURL.CareerType career;

    public WorkerForCreepingTop100Albums(
            Context context, String pageUrl, MokoURL.RankingType rt, MokoURL.CareerType ct) {
        mContext = context;
        mPageUrl = pageUrl;
        this.ranking = rt;
        this.career = ct;
    }

    @Override
    public WorkResult doWork() {
        // Keyed by album id string, so an album repeated on the page keeps only its last match.
        Map<String, AlbumItem> latestAlbums = new HashMap<String, AlbumItem>();
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        if (PageGetter.getPage(mPageUrl, os)) {
            // The downloaded bytes are decoded with the platform default charset.
            String content = os.toString();
            Matcher mc = MokoSiteData.MOKO_TOP100_PATTERN.matcher(content);
            boolean matched = false;
            while (mc.find()) {
                AlbumItem album = new AlbumItem();
                // Group 2 is parsed by AlbumString for title, url, album id and model id; group 3
                // is stored directly as the cover.
                MokoSiteData.AlbumString albumStr = new MokoSiteData.AlbumString(mc.group(2));
                album.setTitle(PrettyUtils.filterHtmlEntities(albumStr.getTitle()));
                album.setUrl(albumStr.getUrl());
                String idStr = albumStr.getAlbumIdStr();
                album.setIdString(idStr);
                album.setModelIdString(albumStr.getModelIdStr());
                album.setCover(mc.group(3));
                // Depends only on the constructor's types, so every album from this page gets the
                // same flag.
                int flag = TypesUtil.getFlag(ranking, career);
                album.setFlag(flag);
                latestAlbums.put(idStr, album);
                Logger.i("TOP100 album: " + album);
                matched = true;
            }
            // A page with no matches writes nothing to the database.
            if (!matched) {
                return WorkResult.MATCH_FAILED;
            } else {
                Logger.i("TOP100 get " + latestAlbums.size() + " albums!");
                // update to database
                new AlbumTableUpdater(mContext.getContentResolver())
                    .update(latestAlbums, ranking, career);
                return WorkResult.SUCCESS;
            }
        } else {
            // Reached when getPage reports failure, before any parsing.
            return WorkResult.DOWNLOAD_FAILED;
        }
    }

}
