/*
 * Holds one group of form fields and two flags. It is filled from JSON, where isDefault comes from
 * the "default" key, and the Parcel annotation marks it for Parceler wrapping.
 */
package com.hubspot.mrhand.nps;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class FormFieldGroup {
	@JsonProperty("default")
	boolean isDefault;
	boolean isSmartGroup;
	List<Field> fields;

	public boolean isSmartGroup() {
		return isSmartGroup;
	}

	public void setSmartGroup(boolean isSmartGroup) {
		this.isSmartGroup = isSmartGroup;
	}

	public List<Field> getFields() {
		return fields;
	}

	public void setFields(List<Field> fields) {
		this.fields = fields;
	}

	/**
	 * Reads index 0 directly, so a null fields list or an empty one throws.
	 */
	public Field getField() {
		return fields.get(0);
	}

	/**
	 * Replaces the first element rather than adding one, so the list must already hold at least
	 * one field.
	 */
	public void setField(Field field) {
		fields.set(0, field);
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
}
