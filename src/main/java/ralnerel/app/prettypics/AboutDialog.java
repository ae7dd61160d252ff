/*
 * Plain dialog whose title and content come from string and layout resources.
 */
package ralnerel.app.prettypics;

import android.app.Dialog;
import android.content.Context;

public class AboutDialog extends Dialog {

	public AboutDialog(Context context) {
		super(context);
		setTitle(R.string.app_about);
		setContentView(R.layout.about_dialog);
	}
}
