/*
 * Holds a model's name, intro, picture location, link, id and a free-form tag, plus whether its
 * picture has loaded. Favorite state has no field of its own and is kept in tag, so setTag and
 * setFavorite overwrite each other.
 */
package ralnerel.app.prettypics.data;

public class ModelItem {

	
	public static final String FAVORITE_TAG = "favorite";
	private String name;
	private String intro;
	private String picLocation;
	private String url;
	private boolean loaded = false;
	private String idStr;
	private String tag;
	

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getIntro() {
		return intro;
	}

	public void setUrl(String website) {
		this.url = website;
	}

	public String getUrl() {
		return url;
	}

	public void setPicLocation(String picLocation) {
		this.picLocation = picLocation;
	}

	public String getPicLocation() {
		return picLocation;
	}

	public void setLoaded(boolean hasPic) {
		this.loaded = hasPic;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setIdString(String idStr) {
		this.idStr = idStr;
	}
	
	public String getIdString(){
		return idStr;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}

	public void setFavorite(boolean isFavor) {
		// Clearing sets tag to an empty string rather than null and erases any other tag value;
		// isFavorite treats both null and "" as not favorite.
		if(isFavor) tag = FAVORITE_TAG; else tag = "";
	}

	public boolean isFavorite() {
		// Calling equals on the constant keeps a null tag from throwing.
		return FAVORITE_TAG.equals(tag);
	}

}
