package com.hubspot.mrhand.contacts;

import java.util.List;

import org.parceler.Parcel;

/**
 * The fields are package-private and there is a public no-argument constructor, so
 * Group$$Parcelable can create and fill instances.
 */
@Parcel
public class Group {

    public Group() {}
    
    long portalId;
    String name;
    String displayName;
    int displayOrder;
    
    List<Property> properties;
    
    /**
     * @return The displayName if it exists, and the name if it doesn't.
     */
    public String getReadableName() {
        
        // An empty or null displayName falls back to name, which may itself be null.
        return displayName != null && displayName.length() > 0 ? displayName : name;
        
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the displayName
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * @return the displayOrder
     */
    public int getDisplayOrder() {
        return displayOrder;
    }

    /**
     * @return the portalId
     */
    public long getPortalId() {
        return portalId;
    }

    /**
     * @return the properties
     */
    public Properties getProperties() {
        
        // Each call builds a new Properties. A null list gives an empty one rather than null.
        Properties propertiesWrapper = new Properties();
        if (properties != null)
            propertiesWrapper.addAll(properties);
        
        return propertiesWrapper;
    }
    
}
