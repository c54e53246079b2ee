/*
 * Base dialog fragment that places a caller-chosen layout holding a Switch inside the shared
 * base_switch layout. The layout, switch and title resource ids travel in the arguments, so
 * onCreate can read them again after recreation. onCreateDialog inflates both layouts, builds the
 * AlertDialog and finds the switch inside the popup layout. showLoading swaps the popup for a
 * loading message and disables the switch. Both showLoading and getSwitch need onCreateDialog to
 * have run first.
 */
package com.hubspot.dashboard;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.hubspot.R;

public class SwitchDialogFragment extends DialogFragment {
	public static final String ARGS_FRAGMENT_LAYOUT_ID_KEY = "layout";
	public static final String ARGS_FRAGMENT_SWITCH_ID_KEY = "switch";
	public static final String ARGS_FRAGMENT_TITLE_ID_KEY = "title";

	AlertDialog dialog;
	View popupLayout;
	int popupLayoutId;
	int title;
	int switchId;
	Switch mSwitch;
	/**
	 * Records the last showLoading call; subclasses read it through isLoading.
	 */
	boolean isLoading = false;

	private LinearLayout baseLayout;

	public static SwitchDialogFragment newInstance(int popupLayoutId, int switchId, int title) {
		Bundle args = new Bundle();
		args.putInt(ARGS_FRAGMENT_LAYOUT_ID_KEY, popupLayoutId);
		args.putInt(ARGS_FRAGMENT_SWITCH_ID_KEY, switchId);
		args.putInt(ARGS_FRAGMENT_TITLE_ID_KEY, title);

		SwitchDialogFragment f = new SwitchDialogFragment();
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		popupLayoutId = args.getInt(ARGS_FRAGMENT_LAYOUT_ID_KEY);
		switchId = args.getInt(ARGS_FRAGMENT_SWITCH_ID_KEY);
		title = args.getInt(ARGS_FRAGMENT_TITLE_ID_KEY);
	}

	@Override
	public AlertDialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater inflater = getActivity().getLayoutInflater();

		baseLayout = (LinearLayout) inflater.inflate(R.layout.base_switch, null);
		popupLayout = inflater.inflate(popupLayoutId, null);
		// Index 0 puts the popup before any views already in base_switch.
		baseLayout.addView(popupLayout, 0);

		dialog = new AlertDialog.Builder(getActivity())
			.setTitle(title)
			.setView(baseLayout)
			.create();
		// The switch is looked up only in popupLayout, so switchId must name a view in that
		// layout.
		mSwitch = (Switch) popupLayout.findViewById(switchId);

		return dialog;
	}

	public Switch getSwitch() {
		return mSwitch;
	}

	public void showLoading(boolean isLoading) {
		this.isLoading = isLoading;

		View loadingMessage = baseLayout.findViewById(R.id.switch_loading_message);
		if(isLoading) {
			mSwitch.setEnabled(false);
			loadingMessage.setVisibility(View.VISIBLE);
			popupLayout.setVisibility(View.GONE);
		} else {
			mSwitch.setEnabled(true);
			loadingMessage.setVisibility(View.GONE);
			popupLayout.setVisibility(View.VISIBLE);
		}
	}

	public boolean isLoading() {
		return isLoading;
	}
}
