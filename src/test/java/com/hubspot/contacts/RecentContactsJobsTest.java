/*
 * Exercises the recent-contacts list, its search and the new-contact form, comparing what the
 * screens show with what the server returns through the shared server helper. Most tests open the
 * list from the drawer and wait for the first 20 rows. They then act through views and menu items
 * and use waitLong to wait for the asynchronous result. Paging is checked by scrolling to the last
 * row until the list's footer is gone. New contacts get addresses built from System.nanoTime, so
 * repeated runs do not collide with contacts already stored.
 */
package com.hubspot.contacts;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NetworkImageView;
import com.hubspot.R;
import com.hubspot.android.api.HubSpotApi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recent contacts, searching them and adding one. */
public class RecentContactsJobsTest extends ContactsAppTest {

    private static List<Long> vids(RecentContactsFragment list) {
        // Reads the fragment's items rather than the list's views, so rows that were never drawn
        // are counted too.
        List<Long> vids = new ArrayList<>();
        for (int i = 0; i < list.getItemCount(); i++) vids.add(list.getItem(i).getVid());
        return vids;
    }

    /** The portal's contacts in the server's order, all at once. */
    private static List<Long> serverOrder() throws Exception {
        // One call with count 1000 gives the reference order that the paged list must match,
        // provided the portal's contacts fit in it.
        JSONArray all = server("GET", "contacts/v1/lists/all/contacts/recent/?count=1000", null).getJSONArray("contacts");
        List<Long> vids = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) vids.add(all.getJSONObject(i).getLong("vid"));
        return vids;
    }

    @Test
    public void recentContactsFromTheDrawerShowRowsPageOnScrollAndRefresh() throws Exception {
        RecentContactsActivity activity = openFromDrawer(R.string.menu_item_contacts);
        RecentContactsFragment list = fragment(activity);
        waitForRows(list.itemsList, 20);

        // A row: photo, name, last update. Nothing in the tests writes Ann Lee, changed 2 days ago.
        int ann = vids(list).indexOf(101L);
        // The row is found by vid 101, so the check does not depend on where that contact sits.
        View row = row(list.itemsList, ann);
        // texts skips views that are not visible, so only what the row shows is compared, in
        // layout order.
        assertEquals(Arrays.asList("Ann Lee", "O", "Updated 2 days ago"), texts(row));
        // The image address is read from NetworkImageView's private mUrl field, so the check needs
        // only the URL the row asked for, not a loaded image.
        Field url = NetworkImageView.class.getDeclaredField("mUrl");
        url.setAccessible(true);
        assertTrue((String) url.get(row.findViewById(R.id.contact_row_image)), ((String) url.get(row.findViewById(R.id.contact_row_image)))
                .startsWith("http://www.gravatar.com/avatar/"));

        // Scrolling to the end asks for the page after the last row's (time, vid) cursor, until none is left.
        for (int pages = 0; pages < 5 && list.itemsList.getFooterViewsCount() > 0; pages++) {
            // At most five more pages are asked for. Each scroll waits until rows are added or the
            // footer is removed, whichever comes first.
            int before = list.getItemCount();
            list.itemsList.setSelection(before - 1);
            // The wait's result is ignored here; a page that never comes shows up as a mismatch in
            // the checks below.
            waitLong(() -> list.getItemCount() > before || list.itemsList.getFooterViewsCount() == 0);
        }
        List<Long> shown = vids(list);
        // A set of equal size to the list proves that no vid repeats across pages.
        assertEquals("no row twice", shown.size(), new HashSet<>(shown).size());
        assertEquals("every contact, most recently changed first", serverOrder(), shown);

        // Someone adds a contact; the menu's refresh shows it on top.
        String email = "refresh." + System.nanoTime() + "@example.net";
        // The contact is created directly on the server, so the app only learns of it by
        // refreshing.
        server("POST", "contacts/v1/contact/", "{\"properties\":[{\"property\":\"email\",\"value\":\"" + email + "\"},"
                + "{\"property\":\"firstname\",\"value\":\"Rhea\"},{\"property\":\"lastname\",\"value\":\"Fresh\"}]}");
        list.itemsList.setSelection(0);
        shadowOf(activity).clickMenuItem(R.id.action_contacts_refresh);
        // Waiting for loading to stop as well keeps the checks below from reading a half-filled
        // page.
        assertTrue(waitLong(() -> list.getItemCount() >= 20 && !loading(list.itemsList)));
        assertEquals("Rhea Fresh", texts(row(list.itemsList, 0)).get(0));
        // Only the first 20 are compared, since a refresh starts again with one page.
        assertEquals(serverOrder().subList(0, 20), vids(list).subList(0, 20));

        // A pull far enough down at the top (the list takes one only while no page is on its way) does
        // the same as the menu: the list starts again from page 1.
        list.itemsList.setSelection(0);
        // The refresh callback is run directly instead of a pull gesture. The item count drops to
        // 0 at once, which shows the list starts over rather than adding to its rows.
        list.itemsList.getRefreshCallback().run();
        assertEquals(0, list.getItemCount());
        assertTrue(waitLong(() -> list.getItemCount() >= 20));
        assertEquals(serverOrder().subList(0, 20), vids(list).subList(0, 20));
    }

    @Test
    public void searchShowsMatchingContactsNewestFirstAndSaysWhenNothingMatches() {
        RecentContactsActivity activity = openFromDrawer(R.string.menu_item_contacts);
        RecentContactsFragment list = fragment(activity);
        waitForRows(list.itemsList, 20);
        TextView search = (TextView) activity.findViewById(R.id.base_searchbox);

        // The query is in upper case, so the search is expected to ignore case.
        search.setText("LEE");
        idle(600);
        assertTrue(waitLong(() -> list.searchItemsList.getCount() == 2));
        // While a search is shown, the recent list is hidden and the matches go to a separate
        // list.
        assertEquals(View.GONE, list.itemsList.getVisibility());
        // Ann Lee (created 100 days ago) and Kathleen Moss (102 days ago), the newer first.
        assertEquals("Ann Lee", texts(row(list.searchItemsList, 0)).get(0));
        assertEquals("Kathleen Moss", texts(row(list.searchItemsList, 1)).get(0));
        assertEquals("Search Results", barMessage(activity));

        // A query nothing matches empties the results and changes the bar's message.
        search.setText("qqzzxx");
        idle(600);
        assertTrue(waitLong(() -> "No Results".equals(barMessage(activity))));
        assertEquals(0, list.searchItemsList.getCount());
    }

    /** The rows of the new-contact form: label, and the field the user fills (text or choice). */
    private static List<String> formRows(LinearLayout form) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < form.getChildCount(); i++) {
            View row = form.getChildAt(i);
            // A row counts as a choice when its spinner is visible. Its label then gets "
            // (choice)", so the expected list tells spinners from text fields.
            boolean choice = row.findViewById(R.id.contact_propertyedit_row_spinner).getVisibility() == View.VISIBLE;
            rows.add(((TextView) row.findViewById(R.id.contact_propertyedit_row_name)).getText() + (choice ? " (choice)" : ""));
        }
        return rows;
    }

    private static View formRow(LinearLayout form, String label) {
        for (int i = 0; i < form.getChildCount(); i++) {
            View row = form.getChildAt(i);
            // Rows match on exact label text; the first match is returned and a missing label
            // fails the test.
            if (((TextView) row.findViewById(R.id.contact_propertyedit_row_name)).getText().toString().equals(label)) return row;
        }
        throw new AssertionError("no row " + label);
    }

    private static void type(LinearLayout form, String label, String text) {
        ((EditText) formRow(form, label).findViewById(R.id.contact_propertyedit_row_edit)).setText(text);
    }

    private static void choose(LinearLayout form, String label, String option) {
        Spinner spinner = (Spinner) formRow(form, label).findViewById(R.id.contact_propertyedit_row_spinner);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Items are compared with equals, so the option must be the item itself as a string.
            // The last match wins, and the assert fails if none matched.
            if (option.equals(spinner.getItemAtPosition(i))) spinner.setSelection(i);
        }
        assertEquals(option, spinner.getSelectedItem());
    }

    @Test
    public void newContactFromTheMenuIsCreatedAndShownAtTheTopOfTheRecentList() throws Exception {
        RecentContactsActivity activity = openFromDrawer(R.string.menu_item_contacts);
        RecentContactsFragment list = fragment(activity);
        waitForRows(list.itemsList, 20);
        shadowOf(activity).clickMenuItem(R.id.action_contacts_new);
        NewContactActivity form = startNext();
        NewContactFragment fragment = fragment(form);
        // propertyList is filled only after the properties arrive, so the test waits until it
        // exists and has rows.
        assertTrue(waitLong(() -> fragment.propertyList != null && fragment.propertyList.getChildCount() > 0));
        idle(700); // the screen has slid in

        // The user's starred properties, banned ones (first name, lifecycle stage) included but never the
        // create date, then the last name the form always asks for.
        assertEquals(Arrays.asList("Email", "Phone number", "Company name", "Job title", "Lead status (choice)",
                "Number of employees", "First name", "Lifecycle stage (choice)", "Last name"), formRows(fragment.propertyList));

        String email = "nora." + System.nanoTime() + "@example.net";
        // The last name keeps only the last five digits of nanoTime, through the remainder by
        // 100000.
        String last = "Quill" + System.nanoTime() % 100000;
        type(fragment.propertyList, "Email", email);
        type(fragment.propertyList, "First name", "Nora");
        type(fragment.propertyList, "Last name", last);
        type(fragment.propertyList, "Number of employees", "25");
        choose(fragment.propertyList, "Lead status", "In progress");
        choose(fragment.propertyList, "Lifecycle stage", "Lead");
        shadowOf(form).clickMenuItem(R.id.action_done);
        assertEquals("Creating contact…", barMessage(form));
        // The form finishes only once the create has been accepted.
        assertTrue(waitLong(form::isFinishing));

        // The new contact is found by a server search on its address, then its stored values are
        // checked.
        JSONObject found = server("POST", "contacts/search/v1/search/contacts",
                "{\"count\":25,\"query\":\"" + email + "\"}").getJSONArray("contacts").getJSONObject(0);
        JSONObject stored = found.getJSONObject("properties");
        assertEquals("Nora", stored.getJSONObject("firstname").getString("value"));
        assertEquals("25", stored.getJSONObject("numemployees").getString("value"));
        // Choices are stored as their internal values: "In progress" is stored as IN_PROGRESS and
        // "Lead" as lead.
        assertEquals("IN_PROGRESS", stored.getJSONObject("hs_lead_status").getString("value"));
        assertEquals("lead", stored.getJSONObject("lifecyclestage").getString("value"));
        assertFalse("fields left empty are not stored", stored.has("phone"));

        // Waits until the list's top item carries the new address, then checks its row shows the
        // typed first and last names.
        assertTrue(waitLong(() -> list.getItemCount() > 0 && list.getItem(0).getProperty("email").equals(email)));
        assertEquals("Nora " + last, texts(row(list.itemsList, 0)).get(0));
    }

    private static RequestQueue apiQueue() throws Exception {
        // Reads the API's private request queue so the test can hold requests back.
        Field queue = HubSpotApi.class.getDeclaredField("apiRequestQueue");
        queue.setAccessible(true);
        return (RequestQueue) queue.get(HubSpotApi.getInstance());
    }

    @Test
    public void aContactTheServerRefusesShowsTheErrorMessageAndTheFormStays() throws Exception {
        signIn(USER, PASSWORD);
        // The form is built directly with Robolectric instead of being opened from the list.
        NewContactActivity form = Robolectric.buildActivity(NewContactActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewContactActivity.class)).setup().get();
        NewContactFragment fragment = fragment(form);
        assertTrue(waitLong(() -> fragment.propertyList != null && fragment.propertyList.getChildCount() > 0));
        idle(700); // the screen has slid in
        // The match count before the attempt; the same count afterwards shows no contact was
        // added.
        int before = server("POST", "contacts/search/v1/search/contacts", "{\"count\":25,\"query\":\"Lee\"}").getInt("total");

        // Ann Lee's address is taken: the server answers 409. As over a phone's network, the answer
        // comes after the "creating" message has slid in.
        type(fragment.propertyList, "Email", "ann.lee@example.com");
        type(fragment.propertyList, "First name", "Another");
        RequestQueue network = apiQueue();
        // Stopping the queue holds the request back so the "creating" message can be checked
        // before the answer arrives. Starting it again lets the request go.
        network.stop();
        shadowOf(form).clickMenuItem(R.id.action_done);
        idle(300);
        assertEquals("Creating contact…", barMessage(form));
        network.start();
        // A refused create shows the default error message and leaves the form open.
        assertTrue(waitLong(() -> form.getString(R.string.default_error_message).equals(barMessage(form))));
        assertFalse(form.isFinishing());
        assertEquals(before, server("POST", "contacts/search/v1/search/contacts", "{\"count\":25,\"query\":\"Lee\"}").getInt("total"));
    }
}
