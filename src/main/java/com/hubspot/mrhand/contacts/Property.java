/*
 * Describes one contact property: a label, name, type and field type, a current string value,
 * flags for display and editing and, for enumerations, a list of Options. Options map between
 * label, value and a 1-based position in which 0 means no choice, and setOptions keeps them sorted
 * by display order. A static helper picks an Android input type from a property name using two
 * class-wide name lists.
 */
package com.hubspot.mrhand.contacts;

import android.text.InputType;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class Property {
    private static final long serialVersionUID = 1L;
    /**
     * Class-wide lists that getInputTypeFromName checks. Property$$Parcelable writes them with
     * each Property and replaces them when it reads one.
     */
    static List<String> phoneInputs = Arrays.asList(new String[] { "phone" });
    static List<String> emailInputs = Arrays.asList(new String[]{"email", "emailAddress"});

    String label;
    String description;
    String groupName;
    String type;
    String fieldType;
    int enumVal;
    String stringVal;
    public int displayOrder;
    ArrayList<Option> options = new ArrayList<Option>();
    boolean favorited;
    int favoritedOrder;
    boolean hidden;
    boolean readOnlyDefinition;
    boolean readOnlyValue;
    boolean formField;

    String name;

    @Parcel
    public static class Option {
        int displayOrder;
        String label;
        String value;

        public String getLabel() {
            return label;
        }

        public String getValue() {
            return value;
        }

        public int getDisplayOrder() {
            return displayOrder;
        }
    }

    /**
     * Email names are checked before phone names, and any other name, including null, gets
     * TYPE_TEXT_FLAG_NO_SUGGESTIONS.
     */
    public static int getInputTypeFromName(String name){

        if (emailInputs.contains(name)){
            //email
            return InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
        } else if (phoneInputs.contains(name)){
            //phone
            return InputType.TYPE_CLASS_PHONE;
        }

        return InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
    }

    public String getName(){
        return name;
    }

    /**
     * Prefers a non-empty label, then the name, and falls back to an empty string when both are
     * missing.
     */
    public String getReadableName() {
        if ((label != null) && (label.length() > 0)) {
            return label;
        } else if (name != null) {
            return name;
        } else {
            return "";
        }
    }

    public String getOptionValueFromName(String name){
        for (Option o: options) {
            if (o.getLabel().equals(name)){
                return o.getValue();
            }
        }
        return "";
    }

    /**
     * Returns a 1-based position so that 0 can mean no match. With option values [a, b], "b" gives
     * 2 and an unknown value gives 0.
     */
    public int getOptionIndexFromValue(String value) {
        for (Option o: options) {
            if (o.getValue().equals(value)) {
                return options.indexOf(o) + 1;
            }
        }

        return 0;
    }

    /**
     * Inverse of getOptionIndexFromValue: index 2 reads options.get(1), and an index of 0 or less
     * returns an empty string.
     */
    public String getOptionValueFromIndex(int index) {
        if (index-1 < 0) {
            return "";
        } else {
            return options.get(index-1).getValue();
        }
    }

    public boolean containsValue(String value) {
        for (Option o: options) {
            if (o.getValue().equals(value)) {
                return true;
            }
        }

        return false;
    }

    public boolean isEnum(){
        return getType().equals("enumeration");
    }

    @JsonProperty("value")
    public void setValue(String s) {
        this.stringVal = s;
    }

    /**
     * Unlike the index methods above, idx here is 0-based and goes straight to options.get.
     */
    public void setValue(int idx) { this.stringVal = options.get(idx).getValue(); }

    public String getStringValue() {
        return stringVal;
    }

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getType() {
        return type;
    }

    public String getFieldType() {
        return fieldType;
    }

    public boolean isFormField() {
        return formField;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public boolean isReadOnlyValue() {
        return readOnlyValue;
    }

    public boolean isReadOnlyDefinition() {
        return readOnlyDefinition;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isFavorited() {
        return favorited;
    }

    public int getFavoritedOrder() {
        return favoritedOrder;
    }

    public ArrayList<Option> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<Option> options)
    {
        // The list passed in is kept and sorted in place, so the caller's list is reordered too.
        this.options = options;

        // Sort on display order
        Collections.sort(this.options, new Comparator<Option>()
        {
            public int compare(Option lhs, Option rhs)
            {
                return lhs.getDisplayOrder()-rhs.getDisplayOrder();
            }
        });
    }
}
