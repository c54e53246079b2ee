package com.hubspot.mrhand.nps;

import org.parceler.Parcel;

/**
 * Validation rule of a field as the form sends it. It is carried along with the field but not
 * applied by the app.
 */
@Parcel
public class Validation {
	String name;
	String message;
	String data;

	public Validation() {
		super();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
