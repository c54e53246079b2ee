package com.hubspot.mrhand.nps;

import org.parceler.Parcel;

/**
 * One choice of a radio or checkbox field. The label is shown and is also the value sent back on
 * submit.
 */
@Parcel
public class Option {
	String label;
	String value;
	int displayOrder;

	public Option() {
		super();
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}
}
