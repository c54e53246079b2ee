package com.hubspot.mrhand.nps;

import java.util.List;

import org.parceler.Parcel;

/**
 * One question of a survey form. type is "string", "enumeration" or "number"; fieldType refines it
 * ("text", "textarea", "radio", "checkbox"). options is only set for enumeration fields.
 * NPSFragment keys its answers by Field, so equals and hashCode stay those of Object (identity).
 */
@Parcel
public class Field {
	String name;
	String label;
	String description;
	String type;
	String fieldType;
	String placeholder;
	boolean required;
	List<Option> options;
	Validation validation;

	public Field() {
		super();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFieldType() {
		return fieldType;
	}

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}

	public String getPlaceholder() {
		return placeholder;
	}

	public void setPlaceholder(String placeholder) {
		this.placeholder = placeholder;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public List<Option> getOptions() {
		return options;
	}

	public void setOptions(List<Option> options) {
		this.options = options;
	}

	public Validation getValidation() {
		return validation;
	}

	public void setValidation(Validation validation) {
		this.validation = validation;
	}
}
