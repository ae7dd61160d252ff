/*
 * Shows a small untitled dialog that copies an existing file to a folder and file name the user
 * types. The constructor fills the two text fields with defaults and wires both buttons to this
 * dialog. Pressing OK runs saveFile(), which builds the folder path under
 * EnvironmentConst.SDCARD_DIR, creates any missing folders and copies the bytes. Either button
 * then dismisses the dialog.
 */
package ralnerel.app.prettypics;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import ralnerel.app.prettypics.data.EnvironmentConst;
import ralnerel.app.prettypics.util.Logger;
import ralnerel.app.prettypics.util.PrettyUtils;

public class FileSaveDialog extends Dialog implements android.view.View.OnClickListener{

	private EditText locationText;
	private EditText nameText;
	private Button okButton;
	private Button calButton;
	
	private String sourceFile;
	
	/** Constructor 
	 * @param file path of the file to be saved
	 * */
	public FileSaveDialog(Context context, String file) {
		super(context);
		// The no-title feature has to be requested before setContentView(), since window features
		// cannot be changed once content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.file_save_dialog);
		
		sourceFile = file;
		
		locationText = (EditText)this.findViewById(R.id.file_save_location);
		nameText = (EditText)this.findViewById(R.id.file_save_name);
		okButton = (Button)this.findViewById(R.id.file_save_ok_button);
		calButton = (Button)this.findViewById(R.id.file_save_cancel_button);
		
		// The default location is relative, so "download" ends up as SDCARD_DIR + "download" in
		// saveFile().
		locationText.setText("download");
		//Default name: current date with .jpg extension
		nameText.setText(PrettyUtils.formatedDate() + ".jpg");
		
		okButton.setOnClickListener(this);
		calButton.setOnClickListener(this);
	}

	private void saveFile() {
		String fileLocation = locationText.getText().toString().trim();
		
		// Only one leading slash is removed, so "/download" becomes "download" and is appended
		// straight to SDCARD_DIR.
		if(fileLocation.startsWith("/")){
			fileLocation = fileLocation.substring(1);
		}
		
		fileLocation = EnvironmentConst.SDCARD_DIR + fileLocation;
		
		String fileName = nameText.getText().toString().trim();
		
		File folder = new File(fileLocation);
		// The result of mkdirs() is not checked, so a folder that cannot be created shows up later
		// as an IOException from createNewFile() or the output stream.
		if(!folder.exists()){
			//create it
			folder.mkdirs();
		}
		
		File destination = new File(folder, fileName);
		File source = new File(sourceFile);
		try{
			if(!destination.exists()){
				destination.createNewFile();
			}
			// Both channels are closed by try-with-resources, and opening the FileOutputStream
			// truncates an existing destination, so the copy replaces it rather than appending to
			// it.
			try(FileChannel in = new FileInputStream(source).getChannel();
					FileChannel out = new FileOutputStream(destination).getChannel()){
				in.transferTo(0, source.length(), out);
			}
		}catch(IOException exp){
			
			// Any I/O failure is reported to the user and logged, and the dialog still closes
			// afterwards in onClick().
			Toast.makeText(getContext(), "The photo could not be saved: "+exp.getMessage(), Toast.LENGTH_SHORT).show();
			Logger.e("FileSaveDialog exception:"+exp);
			exp.printStackTrace();
		}
	}

	public void onClick(View v) {
		
		Button clickedButton = (Button)v;
		// Only the OK button triggers a save, and the dismiss() below runs for both buttons.
		switch(clickedButton.getId()){
		case R.id.file_save_ok_button:
			saveFile();
			break;
		}
		
		dismiss();
	}
}
