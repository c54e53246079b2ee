package com.hubspot.mrhand.nps;

/**
 * One row of the survey list: a field's header or one of its answer rows. type is one of the row
 * types of NPSFragment; parent is the field the row belongs to. selected is the state of an option
 * row.
 */
public class NPSItem {
	private String label;
	private int type;
	private Field parent;
	private String description;
	private String name;
	private boolean selected;

	public NPSItem(String label, int type, Field parent) {
		this.label = label;
		this.type = type;
		this.parent = parent;
	}

	public String getLabel() {
		return label;
	}

	public int getType() {
		return type;
	}

	public Field getParent() {
		return parent;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void toggleSelected() {
		selected = !selected;
	}
}
