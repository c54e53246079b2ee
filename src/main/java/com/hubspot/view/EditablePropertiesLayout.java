/*
 * Shows one editing row per contact property and tracks each row's committed value against its
 * pending edit. setPropertiesAndValues builds a ContactPropertyValue and a row for each property:
 * enumeration properties get a spinner, all others an EditText. Edits go through the row's
 * listener into setNewValue, which restyles the row, and then into notifyPropertyChanged, which
 * tells the listener whether the row differs from or matches its committed value. Callers read
 * edits with getChangedPropertiesKeyValueMap and settle them with commitChanges or revertChanges.
 * restoreInstanceState must come after the rows exist.
 */
package com.hubspot.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.hubspot.BaseFragment;
import com.hubspot.R;
import com.hubspot.android.logging.Log;
import com.hubspot.mrhand.contacts.Properties;
import com.hubspot.mrhand.contacts.Property;
import com.hubspot.utils.CalendarUtils;
import com.hubspot.utils.DisplayUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class EditablePropertiesLayout extends LinearLayout {

	/**
	 * Holds one entry per row, in the same order as the child views; setPropertiesAndValues
	 * rebuilds it.
	 */
	ArrayList<ContactPropertyValue> values = new ArrayList<ContactPropertyValue>();;

	Properties properties;
	
	OnPropertyChangedListener onPropertyChangedListener;

	public static interface OnPropertyChangedListener {
		void propertyChanged(EditablePropertiesLayout view, ContactPropertyValue changedProperty);

		void propertyReverted(EditablePropertiesLayout view, ContactPropertyValue revertedProperty);
	}

	public EditablePropertiesLayout(Context context) {
		super(context);
	}

	public EditablePropertiesLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Saves the pending value of every editable property, changed or not, so restoring also puts
	 * back values that were never edited.
	 */
	public void saveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putSerializable("changedProperties", getChangedPropertiesKeyValueMap());
	}

	@SuppressWarnings("unchecked")
	public void restoreInstanceState(Bundle savedInstanceState) {
		// Only matches rows that are already built, so setPropertiesAndValues must come first; a
		// bundle without the key leaves every row as it is.
		if (savedInstanceState.containsKey("changedProperties")) {
			HashMap<String, String> changedProperties = (HashMap<String, String>) savedInstanceState
					.getSerializable("changedProperties");

			for (ContactPropertyValue value : values) {
				if (changedProperties.containsKey(value.getProperty().getName())) {
					value.setNewValue(changedProperties.get(value.getProperty().getName()));
				}
			}
		}
	}

	public void setPropertiesAndValues(Properties properties, HashMap<String, String> propertyValues) {
		values.clear();
		// The rows of an earlier call go with their values.
		removeAllViews();
		this.properties = properties;
		for (Property property : properties.getAllProperties()) {
			// With a null map no row is built for any property; a property absent from the map
			// gets the empty string as its value.
			if (propertyValues != null) {
				ContactPropertyValue value = new ContactPropertyValue(property, propertyValues.get(property.getName()));
				values.add(value);
				// setView runs before the row is added and before any setNewValue call, which
				// reads the spinner or EditText that setView caches.
				addView(value.setView(getPropertyRowView(value)));
			}
		}
	}
	
	public void setOnPropertyChangedListener(OnPropertyChangedListener listener) {
		this.onPropertyChangedListener = listener;
	}
	
	protected View getPropertyRowView(final ContactPropertyValue value) {
		final Property p = value.getProperty();
		final View v;
		v = View.inflate(getContext(), R.layout.contact_propertyedit_row, null);
		TextView propName = BaseFragment.getTextView(v, R.id.contact_propertyedit_row_name);
		propName.setText(value.getProperty().getReadableName());

		EditText propEdit = BaseFragment.getEditText(v, R.id.contact_propertyedit_row_edit);
		Spinner propOptions = (Spinner) v.findViewById(R.id.contact_propertyedit_row_spinner);
		/**
		 * User selectable properties
		 */
		if (p.getType().equals("enumeration")) {
			propEdit.setVisibility(View.GONE);
			ArrayList<String> options = new ArrayList<String>();
			// This placeholder takes position 0, so option i of p.getOptions() sits at spinner
			// position i + 1.
			options.add("Select an option...");
			for (Property.Option o : p.getOptions()) {
				options.add(o.getLabel());
			}
			ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getContext(),
					R.layout.util_spinner_text, options);
			propOptions.setAdapter(spinnerArrayAdapter);

			String currentEnumVal = value.getValue();
			propOptions.setSelection(p.getOptionIndexFromValue(currentEnumVal));
			propOptions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					// Each selection becomes the pending value; the listener then hears changed or
					// reverted, depending on whether it equals the committed value.
					value.setNewValue(p.getOptionValueFromIndex(pos));
					notifyPropertyChanged(value);
				}

				@Override
				public void onNothingSelected(AdapterView<?> av) {
				}
			});

			if (p.isReadOnlyValue()) {
				propOptions.setEnabled(false);
			}

		}

		/**
		 * Any non-enumeration property.
		 */
		else {

			propOptions.setVisibility(View.GONE);
			propEdit.setInputType(Property.getInputTypeFromName(p.getName()));
			// The text is set before the TextWatcher is attached, so filling the row fires no
			// change.
			propEdit.setText(p.getType().equals("datetime") ? CalendarUtils.formatAsDate(value.getValue()) : value
					.getValue());
			propEdit.setHint(propName.getText().toString().toLowerCase());
			
			propEdit.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// A datetime row shows its committed value formatted; that text stands for the value.
					String text = s.toString();
					// For example, committed value v shows as formatAsDate(v); leaving that text
					// as it is maps back to v and counts as unchanged, while any other text is
					// stored as typed.
					value.setNewValue(p.getType().equals("datetime") && text.equals(CalendarUtils.formatAsDate(value.getValue())) ? value.getValue() : text);
					notifyPropertyChanged(value);
				}
			});

			// Read-only rows are disabled and styled like plain text, with a 10 px bottom padding
			// in place of the removed background.
			if (p.isReadOnlyValue()) {
				propEdit.setEnabled(false);
				propEdit.setBackgroundDrawable(null);
				propEdit.setPadding(propEdit.getPaddingLeft(), propEdit.getPaddingTop(), propEdit.getPaddingRight(), 10);
				propEdit.setTextColor(Color.BLACK);
			}
		}
		return v;
	}

	/**
	 * Does nothing without a listener; otherwise exactly one of the two callbacks fires, chosen by
	 * isValueChanged.
	 */
	private void notifyPropertyChanged(ContactPropertyValue value) {
		if(onPropertyChangedListener != null) {
			if(value.isValueChanged()) {
				onPropertyChangedListener.propertyChanged(this, value);
			} else {
				onPropertyChangedListener.propertyReverted(this, value);
			}
		}
	}

	/**
	 * Skips read-only properties even when their values differ, and logs each change it counts.
	 */
	public int getChangedPropertyCount() {
		int count = 0;
		for (ContactPropertyValue value : values) {
			if (value.isValueChanged() && !value.getProperty().isReadOnlyValue()) {
				Log.log(value.getProperty().getReadableName() + " changed to " + value.getNewValue() + " from "
						+ value.getValue());
				count++;
			}
		}
		return count;
	}

	/**
	 * Holds every editable property, changed or not, keyed by name with its pending value; empty
	 * values appear as empty strings.
	 */
	public HashMap<String, String> getChangedPropertiesKeyValueMap() {
		HashMap<String, String> propertyMap = new HashMap<String, String>();
		for (ContactPropertyValue value : values) {
			if (!value.getProperty().isReadOnlyValue()) {
				propertyMap.put(value.getProperty().getName(), value.getNewValue());
			}
		}
		return propertyMap;
	}

	/**
	 * Makes each pending value the committed one without notifying the listener.
	 */
	public void commitChanges() {
		for (ContactPropertyValue value : values) {
			value.commitChange();
		}
	}

	/**
	 * After revertChange, every row's pending value equals its committed one, so this reports
	 * propertyReverted for each row. The text or selection reset inside revertChange can also fire
	 * the row's own listener first.
	 */
	public void revertChanges() {
		for (ContactPropertyValue value : values) {
			value.revertChange();
			notifyPropertyChanged(value);
		}
	}

	/**
	 * value is the committed value and newValue the pending edit; both stay non-null because null
	 * is turned into the empty string.
	 */
	public static class ContactPropertyValue implements Serializable {
		public String value = "";
		public String newValue = "";

		Property property;
		Spinner spinner;
		EditText editText;

		View view;

		ContactPropertyValue(Property property, String value) {
			this.property = property;
			this.value = value == null ? "" : value;
			newValue = this.value;
		}

		public boolean isValueChanged() {
			return !value.equals(newValue);
		}

		public void commitChange() {
			// setNewValue runs after setValue so the row's typeface and text are refreshed for the
			// now-unchanged state.
			setValue(newValue);
			setNewValue(value);
		}

		public void revertChange() {
			setNewValue(value);
			// Without a row view, the pending value is reset but no control is updated.
			if (view != null) {
				if (isEnumeration()) {
					spinner.setSelection(property.getOptionIndexFromValue(value));
				} else {
					editText.setText(property.getType().equals("datetime") ? CalendarUtils.formatAsDate(value) : value);
				}
			}
		}

		/**
		 * Manually sets the value of this property without marking it as a change.
		 */
		public void setValue(String value) {
			this.value = value == null ? "" : value;
		}

		public void setNewValue(String value) {
			newValue = value == null ? "" : value;

			// Needs setView to have run, since both branches read the control it caches. Changed
			// rows get the default typeface and unchanged rows the light sans-serif one, so edits
			// stand out.
			if (isEnumeration()) {
				TextView spinnerTextView = (TextView) spinner.findViewById(android.R.id.text1);
				if (spinnerTextView != null) {
					spinnerTextView.setTypeface(isValueChanged() ? Typeface.DEFAULT : DisplayUtils.getSansSerifLight());
				}
				// Selecting only when the position differs keeps the spinner's selection listener,
				// which calls back into this method, from firing again for no change.
				if (spinner.getSelectedItemPosition() != property.getOptionIndexFromValue(value)) {
					spinner.setSelection(property.getOptionIndexFromValue(value));
				}
			} else {
				editText.setTypeface(isValueChanged() ? Typeface.DEFAULT : DisplayUtils.getSansSerifLight());
				// A datetime row shows its committed value formatted, as the row is first filled.
				String text = property.getType().equals("datetime") && !isValueChanged() ? CalendarUtils.formatAsDate(newValue) : newValue;
				// setText fires the row's TextWatcher, which calls this method again; skipping
				// equal text ends that loop.
				if (!editText.getText().toString().equals(text)) {
					editText.setText(text);
				}
			}
		}

		/**
		 * Caches only the control that matches the property type; the other one stays null.
		 */
		public View setView(View v) {
			view = v;
			if (isEnumeration()) {
				spinner = (Spinner) view.findViewById(R.id.contact_propertyedit_row_spinner);
			} else {
				editText = BaseFragment.getEditText(view, R.id.contact_propertyedit_row_edit);
			}

			return v;
		}

		public Property getProperty() {
			return property;
		}

		public String getValue() {
			return value;
		}

		public String getNewValue() {
			return newValue;
		}

		public View getView() {
			return view;
		}

		public boolean hasView() {
			return view != null;
		}

		public boolean isEnumeration() {
			return property.getType().equals("enumeration");
		}
	}
}
