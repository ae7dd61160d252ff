/*
 * Shared constants for fixed storage directories and a start page address; the pic directory sits
 * inside the model directory.
 */
package ralnerel.app.prettypics.data;

public class EnvironmentConst {
	public static final String SDCARD_DIR = "/sdcard/";
	public static final String MODEL_DIR = "/sdcard/.prettypics/model/";
	public static final String PIC_DIR = "/sdcard/.prettypics/model/pic/";
	public static final String MOKO_1ST_PAGE ="http://www.moko.cc/post_ent_all/1/postList.html";
}
