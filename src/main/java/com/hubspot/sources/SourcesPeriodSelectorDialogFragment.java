package com.hubspot.sources;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.hubspot.R;
import com.hubspot.utils.CalendarUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Act as a dialog fragment to choose arbitrary start/end dates
 */
public class SourcesPeriodSelectorDialogFragment extends DialogFragment {

	/**
	 * Interface that must be implemented by the containing activity to
	 * pass along the data. 
	 */
	public interface OnDatesSelectedListener {
		public void onDatesSelected(Date startDate, Date endDate);
		public void onDateSelectionCancelled();
	}
	
	OnDatesSelectedListener listener;
	AlertDialog dialog;
	RelativeLayout layout;
	Button monthToDate;
	Button yearToDate;
	Button last12Months;
	Date startDate;
	Date endDate;
	EditText startDateET;
	EditText endDateET;
	
	public static SourcesPeriodSelectorDialogFragment newInstance() {
		
		SourcesPeriodSelectorDialogFragment fragment = new SourcesPeriodSelectorDialogFragment();
		return fragment;

	}
	
	/**
	 * The hosting activity must implement OnDatesSelectedListener. If it does not, attaching fails
	 * at once with a ClassCastException, so a missing listener is never found later.
	 */
	@Override 
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (OnDatesSelectedListener) activity;
		}
		catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnDatesChosenListener");
		}
	}
	
	/**
	 * The shortcut buttons get click handlers only in portrait. In other orientations they are
	 * hidden and only the start and end fields remain.
	 */
	@Override 
	public AlertDialog onCreateDialog(Bundle savedInstanceState) {
		
		layout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.sources_other_period_selector, null);
		
		monthToDate = (Button) layout.findViewById(R.id.month_to_date);
		yearToDate = (Button) layout.findViewById(R.id.year_to_date);
		last12Months = (Button) layout.findViewById(R.id.last_12_months);
		
		if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
			// Hide all shortcuts outside portrait orientation
			monthToDate.setVisibility(Button.GONE);
			yearToDate.setVisibility(Button.GONE);
			last12Months.setVisibility(Button.GONE);
			layout.findViewById(R.id.sources_other_period_selector_spacer_layout).setVisibility(RelativeLayout.GONE);
		}
		else {
			
			// These handlers read startDateET, endDateET and dialog, which are only assigned
			// further down. That works because a click can only happen after the dialog has been
			// built and shown.
			monthToDate.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// set end date to now
					Calendar c = Calendar.getInstance();
					// Clicking the positive button in code runs the Apply listener, which sends
					// the dates set here. A shortcut press therefore applies and closes the dialog
					// in one step.
					endDate = c.getTime();
					endDateET.setText(CalendarUtils.format(endDate, CalendarUtils.DateStyle.MON_DAY_YEAR_NUMERIC, Locale.getDefault()));
					
					// set start date to first day of current month
					c.set(Calendar.DAY_OF_MONTH, 1);
					startDate = c.getTime();
					startDateET.setText(CalendarUtils.format(startDate, CalendarUtils.DateStyle.MON_DAY_YEAR_NUMERIC, Locale.getDefault()));
					
					// pick date early
					dialog.getButton(DialogInterface.BUTTON_POSITIVE).callOnClick();
					return;
				}
			});
			
			yearToDate.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// set end date to now
					Calendar c = Calendar.getInstance();
					endDate = c.getTime();
					endDateET.setText(CalendarUtils.format(endDate, CalendarUtils.DateStyle.MON_DAY_YEAR_NUMERIC, Locale.getDefault()));
					
					// set start date to first day of current month, first month of current year
					c.set(Calendar.MONTH, Calendar.JANUARY);
					c.set(Calendar.DAY_OF_MONTH, 1);
					startDate = c.getTime();
					startDateET.setText(CalendarUtils.format(startDate, CalendarUtils.DateStyle.MON_DAY_YEAR_NUMERIC, Locale.getDefault()));
					
					// pick date early
					dialog.getButton(DialogInterface.BUTTON_POSITIVE).callOnClick();
					return;
				}
			});
			
			last12Months.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// set end date to now
					Calendar c = Calendar.getInstance();	
					endDate = c.getTime();
					endDateET.setText(CalendarUtils.format(endDate, CalendarUtils.DateStyle.MON_DAY_YEAR_NUMERIC, Locale.getDefault()));

					// set start date to first day of the month, 11 months before the current one
					c.set(Calendar.DAY_OF_MONTH, 1);
					c.add(Calendar.MONTH, -11);
					startDate = c.getTime();
					startDateET.setText(CalendarUtils.format(startDate, CalendarUtils.DateStyle.MON_DAY_YEAR_NUMERIC, Locale.getDefault()));
					
					// pick date early
					dialog.getButton(DialogInterface.BUTTON_POSITIVE).callOnClick();
					return;
				}
			});
			
		}	
		
		// set up START and END tabs for date picking
		Calendar c = Calendar.getInstance();
		startDate = c.getTime();
		endDate = c.getTime();
		
		startDateET = (EditText) layout.findViewById(R.id.start_date);
		endDateET = (EditText) layout.findViewById(R.id.end_date);
		
		startDateET.setText(CalendarUtils.format(startDate, CalendarUtils.DateStyle.MON_DAY_YEAR_NUMERIC, Locale.getDefault()));
		endDateET.setText(CalendarUtils.format(endDate, CalendarUtils.DateStyle.MON_DAY_YEAR_NUMERIC, Locale.getDefault()));

		startDateET.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

					// The picker's month is 0-based, as Calendar.MONTH is, so it is passed through
					// unchanged. Only the date fields are replaced, so the time of day stays the
					// current time. The calendars are in the device zone, in which the fields and the fetch read these dates.
					@SuppressWarnings("deprecation")
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						
						Calendar date = Calendar.getInstance();
						date.set(Calendar.MONTH, monthOfYear);
						date.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						date.set(Calendar.YEAR, year);
						startDate = date.getTime();
						
						startDateET.setText(CalendarUtils.format(startDate, CalendarUtils.DateStyle.MON_DAY_YEAR_NUMERIC, Locale.getDefault()));
					}
					
				};
				
				// Date.getYear() counts from 1900, and getMonth() is 0-based to match the picker.
				// These getters read the date in the device's default time zone.
				@SuppressWarnings("deprecation")
				DatePickerDialog datePicker = new DatePickerDialog(
						getActivity(),
						onDateSetListener,
						startDate.getYear() + 1900,
						startDate.getMonth(),
						startDate.getDate()
				);
				
				datePicker.show();
			}
			
		});
		
		
		endDateET.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

					@SuppressWarnings("deprecation")
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						
						Calendar date = Calendar.getInstance();
						date.set(Calendar.MONTH, monthOfYear);
						date.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						date.set(Calendar.YEAR, year);
						endDate = date.getTime();
						
						endDateET.setText(CalendarUtils.format(endDate, CalendarUtils.DateStyle.MON_DAY_YEAR_NUMERIC, Locale.getDefault()));
					}
				};
				
				@SuppressWarnings("deprecation")
				DatePickerDialog datePicker = new DatePickerDialog(
						getActivity(),
						onDateSetListener,
						endDate.getYear() + 1900,
						endDate.getMonth(),
						endDate.getDate()
				);
				
				datePicker.show();
			}
			
		});

		// The field is assigned here so the shortcut handlers can reach the positive button.
		dialog = new AlertDialog.Builder(getActivity())
			.setTitle(R.string.sources_popup_choose_timescale)
			.setView(layout)
			.setPositiveButton(R.string.popup_apply, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					listener.onDatesSelected(startDate, endDate);
				}
			})
			.setNegativeButton(R.string.cancel, null)
    		.create();
		
		return dialog;
	}
	
	/**
	 * This runs on every dismissal, including after Apply. The listener therefore receives
	 * onDateSelectionCancelled after onDatesSelected as well.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		listener.onDateSelectionCancelled();
	}
	
}
