/*
 * A form submission record, mapped from hyphenated JSON keys and carried through Parcels by
 * FormSubmission$$Parcelable.
 */
package com.hubspot.mrhand.contacts;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.parceler.Parcel;

@Parcel
public class FormSubmission implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    @JsonProperty("form-id")
    public String formId;
    
    /**
     * Package-private and unannotated; FormSubmission$$Parcelable in this package reads and writes
     * it directly, and getTimestamp exposes it.
     */
    long timestamp;
    
    @JsonProperty("page-title")
    public String pageTitle;
    
    @JsonProperty("title")
    public String formTitle;
    
    @JsonProperty("page-url")
    public String pageUrl;
    
    @JsonProperty("conversion-id")
    public String conversionId;
    
    public String getTitle () {
        
        return formTitle;
        
    }
    
    public long getTimestamp () {
        
        return timestamp;
        
    }

}
