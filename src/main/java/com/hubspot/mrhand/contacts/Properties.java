/*
 * Holds an ordered list of Property objects and offers in-place sorts, lookup by name and
 * filtering against a name-to-value map. The sorts reorder the list itself. getAllProperties
 * returns that same list, so callers see this object's contents and can change them.
 */
package com.hubspot.mrhand.contacts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class Properties {
    ArrayList<Property> properties = new ArrayList<>();

    public void sortByFavoritedOrder() {
        Collections.sort(properties, new Comparator<Property>() {
            @Override
            public int compare(Property lhs, Property rhs) {
                return (lhs.getFavoritedOrder() - rhs.getFavoritedOrder());
            }
        });
    }

    public void sortByDisplayOrder() {
        Collections.sort(properties, new Comparator<Property>() {
            @Override
            public int compare(Property lhs, Property rhs) {
                return (lhs.getDisplayOrder() - rhs.getDisplayOrder());
            }
        });
    }


    /**
     * Returns the first Property whose name equals the argument, or null when none matches.
     */
    public Property getPropertyByName(String name) {
        for (Property property : properties) {
            if (property.name.equals(name)) {
                return property;
            }
        }

        return null;
    }

    /**
     * Builds the whole filtered Properties only to count it.
     */
    public int getNonEmptyPropertyCount(HashMap<String, String> propertyValues) {
        return getNonEmptyProperties(propertyValues).size();
    }

    /**
     * Keeps, in current order, each Property whose name maps to a non-null, non-empty string, and
     * a null map yields an empty result. For example, values {a: "", b: "x"} keep only the
     * property named b.
     */
    public Properties getNonEmptyProperties(HashMap<String, String> propertyValues) {
        Properties nonEmptyProperties = new Properties();
        //TODO: come up with a better way for only showing the fields that have values...
        for (Property p : properties) {
            if ((propertyValues != null) && (propertyValues.containsKey(p.getName())) && (propertyValues.get(p.getName()) != null) && (propertyValues.get(p.getName()).length() > 0)) {
                nonEmptyProperties.add(p);
            }
        }

        return nonEmptyProperties;
    }

    public void add(Property p) {
        properties.add(p);
    }

    public int size(){
        return properties.size();
    }

    public ArrayList<Property> getAllProperties(){
        return properties;
    }

    public void addAll(List<Property> properties) {
        this.properties.addAll(properties);
    }
}
