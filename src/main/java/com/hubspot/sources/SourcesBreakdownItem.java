/*
 * Holds one row of the sources breakdown: a label, visit, contact and customer counts, an optional
 * icon resource id, and a color resource id used to tint the row. Parceler support lets items be
 * written to and read from Parcels through SourcesBreakdownItem$$Parcelable.
 */
package com.hubspot.sources;

import com.hubspot.R;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class SourcesBreakdownItem {

    int imageResourceId;
    int color;
    String breakdownText;
    int visits;
    int contacts;
    int customers;

    /**
     * Parceler rebuilds items through this constructor, so its parameter order must match the
     * order of the wrapper's reads.
     */
    @ParcelConstructor
    public SourcesBreakdownItem(int imageResourceId, int color, String breakdownText, int visits, int contacts, int customers) {
        this.imageResourceId = imageResourceId;
        this.color = color;
        this.breakdownText = breakdownText;
        this.visits = visits;
        this.contacts = contacts;
        this.customers = customers;
    }

    /**
     * Text-only row: imageResourceId 0 marks that there is no icon, and color falls back to the
     * black color resource.
     */
    public SourcesBreakdownItem(String breakdownText, int visits, int contacts, int customers) {
        this.imageResourceId = 0;
        this.color = R.color.black;

        this.breakdownText = breakdownText;
        this.visits = visits;
        this.contacts = contacts;
        this.customers = customers;
    }

    /**
     * Zero is the no-icon marker; when it is set, the adapter hides the image view and tints the
     * row black.
     */
    public boolean hasImageResource() {
        return imageResourceId != 0;
    }

    public int getImageResourceId() {
        return imageResourceId;
    }

    public int getColor() {
        return color;
    }

    public String getBreakdownText() {
        return breakdownText;
    }

    public int getVisits() {
        return visits;
    }

    public int getContacts() {
        return contacts;
    }

    public int getCustomers() {
        return customers;
    }

}
