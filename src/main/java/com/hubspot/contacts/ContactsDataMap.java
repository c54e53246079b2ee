/*
 * Caches contact groups and contact details fetched through ContactsClient, and announces each
 * result on the EventBus. The fetch methods queue requests with HubSpotApi.request, and their
 * listeners fill groupsWithProperties, contactDetailsForVid and vidForEmail before posting events.
 * Any failed fetch posts ContactsDataMapErrorEvent. The property queries read the cached groups,
 * so fetchGroups must have succeeded first or their loops over null throw NullPointerException.
 * Property updates are announced before the server answers and are rolled back on error, and a
 * PortalChangedEvent empties every cache.
 */
package com.hubspot.contacts;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.android.api.events.PortalChangedEvent;
import com.hubspot.android.logging.Log;
import com.hubspot.events.contacts.ContactsDataMapErrorEvent;
import com.hubspot.events.contacts.ContactDetailsReceivedEvent;
import com.hubspot.events.contacts.ContactGroupsAvailableEvent;
import com.hubspot.events.contacts.ContactUpdatedEvent;
import com.hubspot.mrhand.CacheMap;
import com.hubspot.mrhand.contacts.Contact;
import com.hubspot.mrhand.contacts.ContactsClient;
import com.hubspot.mrhand.contacts.Group;
import com.hubspot.mrhand.contacts.Properties;
import com.hubspot.mrhand.contacts.Property;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ContactsDataMap {

    /**
     * Names that getAllStarredProperties drops unless showBanned is true.
     */
    public static final ArrayList<String> BANNED_STARRED_PROPERTIES = new ArrayList<String>();
    static {
        BANNED_STARRED_PROPERTIES.add("twitterhandle");
        BANNED_STARRED_PROPERTIES.add("firstname");
        BANNED_STARRED_PROPERTIES.add("lastname");
        BANNED_STARRED_PROPERTIES.add("createdate");
        BANNED_STARRED_PROPERTIES.add("lastmodifieddate");
        BANNED_STARRED_PROPERTIES.add("lifecyclestage");
        BANNED_STARRED_PROPERTIES.add("hs_analytics_source");
    }

    EventBus eventBus;
    ContactsClient contactsClient;

    /**
     * Keyed by vid and filled by both fetchDetailsForVid and fetchDetailsForEmail.
     */
    CacheMap<Long, Contact> contactDetailsForVid = new CacheMap<>();
    /**
     * Filled only by fetchDetailsForEmail, so an email is known only after a lookup by that email.
     */
    HashMap<String, Long> vidForEmail = new HashMap<>();
    /**
     * Null until fetchGroups succeeds and again after clearMap; hasGroups tests exactly this.
     */
    List<Group> groupsWithProperties;

    @Inject
    public ContactsDataMap(EventBus eventBus, ContactsClient contactsClient) {
        this.eventBus = eventBus;
        this.contactsClient = contactsClient;
        // Registering here is what lets onEvent(PortalChangedEvent) clear the caches.
        eventBus.register(this);
    }

    public boolean hasGroups() {
        return groupsWithProperties != null;
    }

    public List<Group> getGroups(){
        return groupsWithProperties;
    }

    /**
     * On success the groups are cached and ContactGroupsAvailableEvent is posted. On failure only
     * ContactsDataMapErrorEvent is posted and there is no retry.
     */
    public void fetchGroups(){
        HubSpotApi.request(contactsClient.getGroups(new Response.Listener<List<Group>>() {
            @Override
            public void onResponse(List<Group> response) {
                groupsWithProperties = response;
                eventBus.post(new ContactGroupsAvailableEvent(response));
            }
        }, dataMapErrorListener()));
    }

    public boolean hasDetailsForVid(final long vid){
        return contactDetailsForVid.containsKey(vid);
    }

    public Contact getDetailsForVid(final long vid){
        return contactDetailsForVid.get(vid);
    }

    public boolean hasDetailsForEmail(String email){
        // Both maps must agree: the email must map to a vid, and details for that vid must be in
        // contactDetailsForVid.
        return vidForEmail.containsKey(email) && hasDetailsForVid(vidForEmail.get(email));
    }

    public long getVidForEmail(String email){
        // An unknown email yields null, and unboxing it to long throws NullPointerException, so
        // check hasDetailsForEmail first.
        return vidForEmail.get(email);
    }

    public void fetchDetailsForVid(final long vid){
        HubSpotApi.request(contactsClient.getContactDetailsFromVid(vid, new Response.Listener<Contact>() {
            @Override
            public void onResponse(Contact response) {
                contactDetailsForVid.put(vid, response);
                Log.log("Got details: " + response.formSubmissions.size());
                eventBus.post(new ContactDetailsReceivedEvent(vid, response));
            }
        }, dataMapErrorListener()));
    }


    public void fetchDetailsForEmail(final String email){
        HubSpotApi.request(contactsClient.getContactDetailsFromEmail(email, new Response.Listener<Contact>() {
            @Override
            public void onResponse(Contact response) {
                // Both maps are filled so that later lookups by vid and by email find this
                // contact.
                vidForEmail.put(email, response.vid);
                contactDetailsForVid.put(response.vid, response);
                eventBus.post(new ContactDetailsReceivedEvent(response.vid, email, response));
            }
        }, dataMapErrorListener()));
    }

    public String getReadableNameForVid(long vid){
        // Details for vid must already be cached; this lookup sits outside the try.
        Map<String, String> props = getDetailsForVid(vid).properties;
        String s;
        try {
            s = props.get("firstname") + " " + props.get("lastname");
            // Concatenating a null gives the text "null". For example, firstname "Ann" with no
            // lastname gives "Ann null", which is longer than 1 character, but the null check
            // still switches to the email, which may itself be null.
            if(s.length() <= 1 || props.get("firstname") == null || props.get("lastname") == null){
                s = props.get("email");
            }
        } catch(Exception e){
                Log.log("Exception in getting first name.");
            s = "";
        }
        return s;
    }

    public String getReadableFirstNameForVid(long vid){
        Map<String, String> props = getDetailsForVid(vid).properties;
        String name;
        try {
            name = props.get("firstname");
            // A missing firstname falls back to the email, or to "" when that is missing too. A
            // one-letter name such as "A" falls back to the email with no empty-string default.
            if(name == null){
                name = props.get("email") == null ? "" : props.get("email");
            } else if(name.length() <= 1 || props.get("firstname") == null){
                name = props.get("email");
            }
        } catch(Exception e){
            Log.log("Exception in getting first name.");
            name = "";
        }
        return name;
    }

    /**
     * Wraps the single change in a one-entry map for updateDetailsForVid.
     */
    public void updatePropertyForVid(final long vid, final String propertyName, final String propertyValue){
        HashMap<String, String> changedProperties = new HashMap<>();
        changedProperties.put(propertyName, propertyValue);
        updateDetailsForVid(vid, changedProperties);
    }

    public void updateDetailsForVid(final long vid, final HashMap<String, String> changedProperties) {
        updateDetailsForVid(vid, changedProperties, null);
    }

    /**
     * Every entry is sent to the server, but only the first key in HashMap iteration order is
     * applied to the cache, rolled back and announced. An empty map throws
     * ArrayIndexOutOfBoundsException at properties[0] before any request is made, and the details
     * for vid must already be cached.
     */
    public void updateDetailsForVid(final long vid, final HashMap<String, String> changedProperties, final Runnable callback){
        // keySet and values of the same unmodified HashMap iterate in the same order, so
        // properties[i] pairs with values[i].
        final Object[] properties = changedProperties.keySet().toArray();
        final Object[] values = changedProperties.values().toArray();
        // Captured before the request so the error listener can restore it.
        final String origValue = getDetailsForVid(vid).properties.get(String.valueOf(properties[0]));

        HubSpotApi.request(contactsClient.changePropertyForVid(properties, values, vid, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // The cache changes only after the server accepts the update, in both the plain
                // properties map and fullProperties.
                getDetailsForVid(vid).properties.put(String.valueOf(properties[0]), String.valueOf(values[0]));
                try {
                    Contact.ContactProperty property =
                            getDetailsForVid(vid).fullProperties.get(String.valueOf(properties[0]));
                    // A property that had no value has no entry yet.
                    if (property == null) property = new Contact.ContactProperty();
                    property.value = String.valueOf(values[0]);
                    getDetailsForVid(vid).fullProperties.put(String.valueOf(properties[0]), property);
                } catch (Exception e){
                    Log.log("You broke contact property update.");
                }
                // The callback runs only on success; the error path does not call it.
                if(callback != null)
                    callback.run();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Puts the old value back and posts it, so listeners that showed the new value
                // redraw the original.
                getDetailsForVid(vid).properties.put(String.valueOf(properties[0]), origValue);
                eventBus.post(new ContactUpdatedEvent(vid, String.valueOf(properties[0]), origValue));
            }
        }));

        // Posted as soon as the request is queued, so the event carries the new value while the
        // cached properties still hold the old one until onResponse. On failure a second event
        // follows with the original value.
        eventBus.post(new ContactUpdatedEvent(vid, String.valueOf(properties[0]), String.valueOf(values[0])));
    }

    public Properties getAllStarredProperties(){
        return getAllStarredProperties(false);
    }

    /**
     * Sorts the shared group list in place, then walks the groups in display order. In each group
     * it keeps favorited properties, dropping createdate even when showBanned is true and dropping
     * the other banned names unless it is true. It orders the kept ones by favorited order and
     * appends them, so the result is grouped by display order and then by favorite order.
     */
    public Properties getAllStarredProperties(boolean showBanned) {
        Properties props = new Properties();
        sortGroupsByDisplayOrder();
        for (Group g : groupsWithProperties) {
            Properties groupProps = new Properties();
            for (Property p : g.getProperties().getAllProperties()) {
                if (p.isFavorited() && !p.getName().equals("createdate")) {
                    if(showBanned || !BANNED_STARRED_PROPERTIES.contains(p.getName()))
                        groupProps.add(p);
                }
            }
            groupProps.sortByFavoritedOrder();
            props.addAll(groupProps.getAllProperties());
        }
        return props;
    }

    public Properties getNewContactProperties(){
        // Banned names are kept here so that name and email fields appear. Any of email, firstname
        // or lastname still missing is appended after the starred ones, in that order.
        Properties props = getAllStarredProperties(true);

        if(props.getPropertyByName("email") == null) props.add(getPropertyByName("email"));
        if(props.getPropertyByName("firstname") == null) props.add(getPropertyByName("firstname"));
        if(props.getPropertyByName("lastname") == null) props.add(getPropertyByName("lastname"));

        return props;
    }

    public Properties getAllProperties() {
        Properties props = new Properties();
        sortGroupsByDisplayOrder();
        for (Group g : groupsWithProperties) {
            props.addAll(g.getProperties().getAllProperties());
        }
        return props;
    }

    /**
     * Sorts the shared list in place in ascending displayOrder. This reorders what getGroups
     * returns and needs the groups to be loaded.
     */
    public void sortGroupsByDisplayOrder(){
        Collections.sort(groupsWithProperties, new Comparator<Group>() {
            @Override
            public int compare(Group lhs, Group rhs) {
                return lhs.getDisplayOrder() - rhs.getDisplayOrder();
            }
        });
    }

    /**
     * Returns the first match in the list's current order, or null when no group has that name.
     */
    public Property getPropertyByName(String name){
        for(Group g : groupsWithProperties) {
            for (Property p : g.getProperties().getAllProperties()) {
                if (p.getName().equals(name)) return p;
            }
        }
        return null;
    }

    /**
     * Afterwards hasGroups is false and every lookup by vid or email misses until data is fetched
     * again.
     */
    public void clearMap(){
        groupsWithProperties = null;
        contactDetailsForVid.clear();
        vidForEmail.clear();
    }

    /**
     * Dropping all caches keeps data from the previous portal from being served.
     */
    public void onEvent(PortalChangedEvent event){
        clearMap();
    }

    /**
     * Each request gets a new listener, and the posted event carries no details of the error.
     */
    public Response.ErrorListener dataMapErrorListener(){
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                eventBus.post(new ContactsDataMapErrorEvent());
            }
        };
    }
}
