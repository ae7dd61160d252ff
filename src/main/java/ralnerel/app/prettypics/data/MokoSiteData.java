/*
 * Holds the format strings and regular expressions used to read the photo site's pages, and
 * AlbumString, which turns the attribute text of one album link into a title, a full URL and the
 * model and album ids. Callers run the public static patterns over page HTML themselves;
 * AlbumString gets its input from outside and keeps no shared state.
 */
package ralnerel.app.prettypics.data;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ralnerel.app.prettypics.util.Logger;

public final class MokoSiteData {

	public static final String ModelWebSiteTemplate = "http://www.moko.cc/post/%s/indexpost.html";

	public static final String MokoEntAllUrl = "http://www.moko.cc/post_ent_all/%d/postList.html";

	/**
	 * Group 1 is the digits inside the p element, group 2 the raw attribute text of the cover's
	 * anchor, and group 3 the image source read from an attribute named src followed by exactly
	 * one digit.
	 */
	public static Pattern MOKO_TOP100_PATTERN = Pattern
			.compile("<div\\s+class=\"[^\"]+\">\\s*<p\\s+class=\"[^\"]+\">"
					+ "(\\d+)</p>\\s*<div\\s+class=\"coverBox\">\\s*<a([^>]+)>\\s*<img\\s*class=\"[^\"]*\"\\s*src\\d=\"([^\"]+)\"[^>]*>"
					+ "\\s*</a>");
	/**
	 * $1 = photo URL
	 */
	public static Pattern ModelPhotoPattern = Pattern
			.compile("<div\\s*class=\"[^\"]*\"\\s*>\\s*<p\\s*class=\"[^\"]*\"\\s*>"
					+ "\\s*<img[^>]*src\\d?=\"([^\"]*)\"");

	
	public static final boolean isValidTag(String tag){
		return true;
	}
	
	
	public static class AlbumString {
		/**
		 * Splits a post path such as /post/abc/123.html into group 1, abc, the model id, and group
		 * 2, 123, the album id; the album part must be all digits.
		 */
		private static Pattern PostUrl = Pattern.compile("/post/([^/]+)/(\\d+)\\.html");
				
		private String href;
		private String title;
		private String modelIdStr;
		private String albumIdStr;

		public AlbumString(String anchorAttributes) {
			// read the quoted values of the href and title attributes
			int key_href = anchorAttributes.indexOf("href");
			// The search for the opening quote starts at the attribute name, so the first quote
			// after it opens the value and the next quote closes it.
			int key_href_begin = anchorAttributes.indexOf('"', key_href) + 1;
			int key_href_end = anchorAttributes.indexOf('"', key_href_begin);
			href = anchorAttributes.substring(key_href_begin, key_href_end);
			Logger.i("MokoSiteData Match URL = " + href);

			int key_title = anchorAttributes.indexOf("title");
			int key_title_begin = anchorAttributes.indexOf('"', key_title) + 1;
			int key_title_end = anchorAttributes.indexOf('"', key_title_begin);
			title = anchorAttributes.substring(key_title_begin, key_title_end);
			Logger.i("MokoSiteData Match TITLE = " + title);
			
			Matcher mc = PostUrl.matcher(href);
			// If the href is not a post path, both ids stay null.
			if(mc.find()){
				modelIdStr = mc.group(1);
				albumIdStr = mc.group(2);
			}
		}
		
		public String getTitle() {
			return title;
		}
		
		public String getUrl() {
			return "http://www.moko.cc" + href;
		}
		
		public String getModelIdStr(){
			return modelIdStr;
		}
		
		public String getAlbumIdStr(){
			return albumIdStr;
		}
	}

}
