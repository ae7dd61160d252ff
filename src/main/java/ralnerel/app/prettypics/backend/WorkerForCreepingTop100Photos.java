/*
 * Downloads every photo of one album. It fetches the album page and collects group 1 of each
 * ModelPhotoPattern match as a photo URL. Each photo is saved under MODEL_DIR/<model id>/<album
 * id>, named after the URL's hashCode, and files that already exist are skipped, so a rerun
 * resumes where an earlier one stopped. The result is MATCH_FAILED when the page yields no URL,
 * and DOWNLOAD_FAILED when the page or any photo fails, stopping at the first failure. Otherwise
 * it is SUCCESS.
 */
package ralnerel.app.prettypics.backend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;

import ralnerel.app.prettypics.data.AlbumItem;
import ralnerel.app.prettypics.data.EnvironmentConst;
import ralnerel.app.prettypics.data.MokoSiteData;

public class WorkerForCreepingTop100Photos implements IWorker {
    private AlbumItem mAlbum;

    public WorkerForCreepingTop100Photos(AlbumItem album) {
        mAlbum = album;
    }

    @Override
    public WorkResult doWork() {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        if (PageGetter.getPage(mAlbum.getUrl(), os)) {
            // toString decodes the page bytes with the platform default charset.
            String content = os.toString();
            ArrayList<String> albumPhotos = new ArrayList<String>();
            Matcher mcPhotos = MokoSiteData.ModelPhotoPattern.matcher(content);
            boolean matched = false;
            while (mcPhotos.find()) {
                String photoUrl = mcPhotos.group(1);
                albumPhotos.add(photoUrl);
                matched = true;
            }
            if (!matched) {
                return WorkResult.MATCH_FAILED;
            } else {
                // get files
                for (String photo: albumPhotos) {
                    File dir = new File(EnvironmentConst.MODEL_DIR + mAlbum.getModelIdString()
                            + "/" + mAlbum.getIdString());
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // The same URL always maps to the same name, for example a hashCode of -123
                    // gives the file "-123". That is how a photo saved on an earlier run is
                    // recognised and skipped.
                    File file = new File(dir, String.valueOf(photo.hashCode()));
                    if (!file.exists()) {
                        // got stays false if opening the file throws, and that case also ends in
                        // DOWNLOAD_FAILED.
                        boolean got = false;
                        try {
                            FileOutputStream photoOs = new FileOutputStream(file);
                            got = PageGetter.getPage(photo, photoOs);
                            photoOs.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (!got) {
                            // keep no partial photo, so that the next try fetches it again
                            file.delete();
                            return WorkResult.DOWNLOAD_FAILED;
                        }
                    }
                }
                return WorkResult.SUCCESS;
            }
        } else {
            return WorkResult.DOWNLOAD_FAILED;
        }
    }

}
