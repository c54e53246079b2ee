/*
 * Goals dialog built on the offline-sources switch dialog. It shows three number fields prefilled
 * with the visits, leads and customers goals passed to newInstance. On Save it reports the entered
 * values to the hosting activity through OnGoalsUpdatedListener. The goals travel in the fragment
 * arguments, so onCreate can read them again when the system recreates the fragment.
 */
package com.hubspot.dashboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import com.hubspot.R;

public class DashboardSettingsGoalsDialogFragment extends DashboardSettingsSwitchDialogFragment {
	public static final String ARGS_VISITS_GOAL_KEY = "visitsGoal";
	public static final String ARGS_LEADS_GOAL_KEY = "leadsGoal";
	public static final String ARGS_CUSTOMERS_GOAL_KEY = "customersGoal";

	int visitsGoal;
	int leadsGoal;
	int customersGoal;
	EditText visitsInput;
	EditText leadsInput;
	EditText customersInput;
	OnGoalsUpdatedListener listener;

	public static DashboardSettingsGoalsDialogFragment newInstance(int visitsGoal, int leadsGoal, int customersGoal) {
		Bundle args = new Bundle();
		args.putInt(ARGS_FRAGMENT_LAYOUT_ID_KEY, R.layout.dashboard_goals_popup);
		// The goals layout reuses the offline-sources switch id. The inherited onActivityCreated
		// calls methods on mSwitch, so dashboard_goals_popup needs a Switch with this id.
		args.putInt(ARGS_FRAGMENT_SWITCH_ID_KEY, R.id.dashboard_offline_sources_switch);
		args.putInt(ARGS_FRAGMENT_TITLE_ID_KEY, R.string.dashboard_goals_settings);
		args.putInt(ARGS_VISITS_GOAL_KEY, visitsGoal);
		args.putInt(ARGS_LEADS_GOAL_KEY, leadsGoal);
		args.putInt(ARGS_CUSTOMERS_GOAL_KEY, customersGoal);

		DashboardSettingsGoalsDialogFragment f = new DashboardSettingsGoalsDialogFragment();
		f.setArguments(args);

		return f;
	}

	public interface OnGoalsUpdatedListener {
		public void onGoalsUpdated(int visitsGoal, int leadsGoal, int customersGoal);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The hosting activity must implement OnGoalsUpdatedListener; otherwise the rethrown
			// exception names the activity.
			listener = (OnGoalsUpdatedListener) activity;
		}
		catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnGoalsUpdatedListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		visitsGoal = args.getInt(ARGS_VISITS_GOAL_KEY);
		leadsGoal = args.getInt(ARGS_LEADS_GOAL_KEY);
		customersGoal = args.getInt(ARGS_CUSTOMERS_GOAL_KEY);
	}

	@Override
	public AlertDialog onCreateDialog(Bundle savedInstanceState) {
		// The superclass inflates popupLayout and builds the dialog, so the inputs can only be
		// looked up after this call.
		dialog = super.onCreateDialog(savedInstanceState);

		visitsInput = (EditText) popupLayout.findViewById(R.id.visits_input);
		leadsInput = (EditText) popupLayout.findViewById(R.id.leads_input);
		customersInput = (EditText) popupLayout.findViewById(R.id.customers_input);
		visitsInput.setText(String.valueOf(visitsGoal));
		leadsInput.setText(String.valueOf(leadsGoal));
		customersInput.setText(String.valueOf(customersGoal));
		// Places the cursor after the prefilled visits goal.
		visitsInput.setSelection(visitsInput.getText().length());

		dialog.setButton(DialogInterface.BUTTON_POSITIVE,  getString(R.string.save), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Each goal starts as its current value, so an empty field keeps that value. For
				// goals 100, 30 and 5 with the fields empty, 40 and empty, the listener gets 100,
				// 40 and 5. Non-empty text goes through Integer.valueOf, which throws
				// NumberFormatException on text it cannot parse.
				int visitsInputValue = visitsGoal;
				int leadsInputValue = leadsGoal;
				int customersInputValue = customersGoal;
				String visitsInputText = visitsInput.getText().toString();
				String leadsInputText = leadsInput.getText().toString();
				String customersInputText = customersInput.getText().toString();
				if(!visitsInputText.equals("")) {
					visitsInputValue = Integer.valueOf(visitsInputText);
				}
				if(!leadsInputText.equals("")) {
					leadsInputValue = Integer.valueOf(leadsInputText);
				}
				if(!customersInputText.equals("")) {
					customersInputValue = Integer.valueOf(customersInputText);
				}

				if(listener != null) {
					listener.onGoalsUpdated(visitsInputValue, leadsInputValue, customersInputValue);
				}
			}
		});

		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// User cancelled the dialog
			}
		});

		return dialog;
	}
}
