/*
 * Checks the album-page photo pattern on a hand-made page, without Android.
 */
package ralnerel.app.prettypics.data;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.junit.Test;

public class MokoSiteDataTest {

    /**
     * Two pic boxes hold photos, one in a src2 attribute and one in src with line breaks and
     * spaces between tags; a logo img sits outside any pic box. Group 1 must give both photo URLs
     * in page order and skip the logo.
     */
    @Test
    public void albumPagePhotoPatternTakesEachPhotoInItsBox() {
        String page = "<div class=\"pic\"><p class=\"box\"><img alt=\"a\" src2=\"http://img1.moko.cc/a.jpg\"/></p></div>\n"
                + "<div class=\"logo\"><img src=\"http://www.moko.cc/logo.jpg\"/></div>\n"
                + "<div class=\"pic\" >\n <p class=\"\" >\n  <img src=\"http://img2.moko.cc/b.jpg\"></p></div>";
        List<String> photos = new ArrayList<String>();
        Matcher mc = MokoSiteData.ModelPhotoPattern.matcher(page);
        while (mc.find()) {
            photos.add(mc.group(1));
        }
        assertEquals(List.of("http://img1.moko.cc/a.jpg", "http://img2.moko.cc/b.jpg"), photos);
    }
}
