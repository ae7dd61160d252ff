/*
 * Holds one album's identifiers, title, link, cover location and owning model id, plus a download
 * status and an integer flag. Status starts at UNDOWNLOAD and flag at 0, and no setter checks its
 * input. toString joins the text fields with commas and leaves out status and flag.
 */
package ralnerel.app.prettypics.data;

public class AlbumItem {

	/**
	 * These are the values meant for status, but setStatus stores any int without checking it
	 * against them.
	 */
	public final static int UNDOWNLOAD = 0;
	public final static int DOWNLOADED = 1;
	public final static int DOWNLOADING = 2;

	private String idStr;
	private String title;
	private String url;
	private String cover;
	private int status = UNDOWNLOAD;
	private int flag = 0;
	private String modelIdStr;

	public AlbumItem() {
	}
	
	public void setIdString(String id) {
		this.idStr = id;
	}
	
	public String getIdString(){
		return idStr;
	}

	public void setTitle(String name) {
		this.title = name;
	}

	public String getTitle() {
		return title;
	}

	public void setUrl(String website) {
		this.url = website;
	}

	public String getUrl() {
		return url;
	}

	public void setCover(String picLocation) {
		this.cover = picLocation;
	}

	public String getCover() {
		return cover;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	public void setModelIdString(String modelIdStr) {
		this.modelIdStr = modelIdStr;
	}
	
	public String getModelIdString() {
		return modelIdStr;
	}

	@Override
	public String toString() {
		// The order is model id, id, title, url, cover, and a null field prints as the text null.
		return modelIdStr + "," + idStr + "," + title + "," + url + ","
				+ cover ;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getFlag() {
		return flag;
	}

}
