/*
 * Builds ranking page addresses from a ranking type and a career type. getURL returns the fixed
 * hot-post address for Hotpost; for any other ranking it fills the template with the ranking's
 * text and the career's numeric value. Each enum constant also carries a single-bit flag, with
 * ranking bits 0 to 4 and career bits 10 to 18, so one ranking and one career ORed into an int
 * never overlap. fromString maps text back to a constant without regard to case.
 */
package ralnerel.app.prettypics.data;

public class MokoURL {
	private static final int THRESHOLD = 10;
	
	public static final String TOP100_HOTPOST_URL = "http://www.moko.cc/toppost/hotpost/0.html";
	public static final String TOP100_URL_TEMPLATE = "http://www.moko.cc/toppost/%s/%d.html";
	
	/**
	 * ranking must be non-null, while career is never read for Hotpost and may then be null. For
	 * example, Click with Model fills %s with "click" and %d with 23.
	 */
	public static String getURL(RankingType ranking, CareerType career) {
		return ranking == RankingType.Hotpost ? TOP100_HOTPOST_URL : 
			String.format(TOP100_URL_TEMPLATE, ranking.getText(), career.getValue());
	}
	

	
	// top 100 rankings
	public enum RankingType {
		// 最新排行
		Geili("geili", 1 << 0),
		// 收藏排行
		Collection("collection", 1 << 1),
		// 转发排行
		Forward("forward", 1 << 2),
		// 点击排行
		Click("click", 1 << 3),
		
		Hotpost("hotpost", 1 << 4);
		
		private String text;
		private int flag;
		
		RankingType(String text, int flag) {
			this.text = text;
			this.flag = flag;
		}
		
		public String getText() { return text; }
		public int flag() { return flag; }
		
		/**
		 * Scans values in declaration order and returns the first constant whose text matches
		 * ignoring case; null or unmatched text returns null, so callers must check.
		 */
		public static RankingType fromString(String text) {
			if (text != null) {
				for(RankingType r : RankingType.values()) {
					if(text.equalsIgnoreCase(r.getText())) {
						return r;
					}
				}
			}
			return null;
		}
	}
	
	// top career types
	public enum CareerType {
		// 摄影
		Photography("photography", 28, 1 << 10),
		// 模特
		Model("model", 23, 1 << (10 + 1)),
		// 美术
		Art("art", 71, 1 << (10 + 2)),
		// 戏剧
		Actor("actor", 143, 1 << (10 + 3)),
		// 时装
		Design("design", 41, 1 << (10 + 4)),
		// 电视
		Television("television", 1, 1 << (10 + 5)),
		// 广告
		Advertising("advertising", 53, 1 << (10 + 6)),
		// 音乐
		Music("music", 13, 1 << (10 + 7)),
		// 更多
		More("more", 94, 1 << (10 + 8));
		
		private String text;
		/**
		 * The number that getURL puts into the template's %d.
		 */
		private int value;
		/**
		 * Occupies a bit from 10 up, above every ranking bit, so a combined mask keeps both parts
		 * apart.
		 */
		private int flag;
		
		CareerType(String text, int value, int flag) {
			this.text = text;
			this.value = value;
			this.flag = flag;
		}
		
		public String getText() { return text; }
		public int getValue() { return value; }
		public int flag() { return flag; }
		
		public static CareerType fromString(String text) {
			if (text != null) {
				for(CareerType c : CareerType.values()) {
					if(text.equalsIgnoreCase(c.getText())) {
						return c;
					}
				}
			}
			return null;
		}
	}

}
