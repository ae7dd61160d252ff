/*
 * Shows a dialog where the user picks a ranking type and a career type from two spinners, starting
 * from the values stored in preferences. Each spinner's selection listener keeps a field up to
 * date, and choosing the Hotpost ranking disables the career spinner. Pressing OK writes both
 * fields to preferences and sends a reload message to the parent's handler, and either button then
 * closes the dialog.
 */
package ralnerel.app.prettypics;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import ralnerel.app.prettypics.data.MokoURL;
import ralnerel.app.prettypics.util.PreferenceHelper;
import ralnerel.app.prettypics.util.TypesUtil;

public class TypeSelectDialog extends Dialog implements View.OnClickListener {
	private Handler mParentHandler;
	private Spinner rankingSpinner;
	private Spinner careerSpinner;
	private Button okButton;
	private Button calButton;
	private MokoURL.RankingType rankingType;
	private MokoURL.CareerType careerType;

	public TypeSelectDialog(Context context, Handler parentHandler) {
		super(context);
		setTitle(R.string.top100_select_types);
		setContentView(R.layout.type_select_activity);

		mParentHandler = parentHandler;
		
		// Seed the working choices from preferences, so pressing OK without touching a spinner
		// stores the same values again.
		rankingType = PreferenceHelper.getRankingType(this.getContext());
		careerType = PreferenceHelper.getCareerType(this.getContext());
		
		rankingSpinner = (Spinner) findViewById(R.id.ranking_type_spinner);
		careerSpinner = (Spinner) findViewById(R.id.career_type_spinner);
		
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this.getContext(),
				R.array.ranking_type_array, 
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		rankingSpinner.setAdapter(adapter);
		rankingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The spinner position is turned into a type through TypesUtil, so the order of
				// ranking_type_array must match that mapping.
				rankingType = TypesUtil.getRankingTypeFromPos(position);
				if (rankingType == MokoURL.RankingType.Hotpost) {
					careerSpinner.setEnabled(false);
				} else {
					careerSpinner.setEnabled(true);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		adapter = ArrayAdapter.createFromResource(
				this.getContext(), 
				R.array.career_type_array,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		careerSpinner.setAdapter(adapter);
		careerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				careerType = TypesUtil.getCareerTypeFromPos(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		okButton = (Button) findViewById(R.id.type_select_ok);
		calButton = (Button) findViewById(R.id.type_select_cancel);

		okButton.setOnClickListener(this);
		calButton.setOnClickListener(this);
		
		// Show the stored types by turning each type back into its spinner position.
		rankingSpinner.setSelection(TypesUtil.getPosition(rankingType));
		careerSpinner.setSelection(TypesUtil.getPosition(careerType));
		
		// Apply the same Hotpost rule as the ranking listener, so the career spinner is in the
		// right state when the dialog first appears.
		if (rankingType == MokoURL.RankingType.Hotpost) {
			careerSpinner.setEnabled(false);
		} else {
			careerSpinner.setEnabled(true);
		}
	}

	@Override
	public void onClick(View v) {
		Button btn = (Button) v;
		switch (btn.getId()) {
		case R.id.type_select_ok:
			PreferenceHelper.setRankingType(this.getContext(), rankingType);
			PreferenceHelper.setCareerType(this.getContext(), careerType);

			// Only OK saves and notifies the parent.
			mParentHandler.sendEmptyMessage(Top100GridActivity.RELOAD_MSG);
			break;
		}
		// Cancel reaches here directly, so it closes the dialog without saving anything.
		this.dismiss();
	}
}
