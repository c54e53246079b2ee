/*
 * Checks the portal's lists screen, opened from the drawer: what each row shows and the row order,
 * searching with matches and with no results, and the screen of a list's members, including an
 * empty list. Rows are inflated through the lists' adapters. Asynchronous loading and searching
 * are waited for with idle and waitLong before anything is asserted.
 */
package com.hubspot.contacts;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.hubspot.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The portal's lists, searching them, and a list's contacts. */
public class ContactListsJobsTest extends ContactsAppTest {

    private static List<String> firstTexts(android.widget.ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            View row = row(list, i);
            TextView name = (TextView) row.findViewById(R.id.contact_list_name);
            // Rows without a list-name view fall back to their first text, so the same helper
            // reads both list rows and member rows.
            names.add(name != null ? name.getText().toString() : texts(row).get(0));
        }
        return names;
    }

    @Test
    public void listsFromTheDrawerShowNameKindSizeAndLastUpdateAndCanBeSearched() {
        ContactsListsActivity activity = openFromDrawer(R.string.menu_item_lists);
        ContactListsListFragment lists = fragment(activity);
        waitForRows(lists.itemsList, 6);

        // Most recently updated first; a list is updated when it changes or a contact joins it.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < lists.getItemCount(); i++) {
            View row = row(lists.itemsList, i);
            rows.add(((TextView) row.findViewById(R.id.contact_list_name)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.contact_list_row_picto)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.contact_list_numcontacts)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.contact_list_updated_at)).getText());
        }
        assertEquals(Arrays.asList(
                "Customers | % | 3 | Updated Yesterday",
                "Newsletter subscribers | n | 5 | Updated 3 days ago",
                "Lead nurturing | % | 4 | Updated 4 days ago",
                "Webinar attendees | n | 2 | Updated 5 days ago",
                "Trade show leads | n | 6 | Updated " + android.text.format.DateUtils.getRelativeTimeSpanString(
                        lists.getItem(4).getUpdatedAt().getTime()),
                "Unsubscribed | n | 0 | Updated " + android.text.format.DateUtils.getRelativeTimeSpanString(
                        lists.getItem(5).getUpdatedAt().getTime())), rows);

        TextView search = (TextView) activity.findViewById(R.id.base_searchbox);
        // Matching ignores case: "LEAD" finds "Lead nurturing" and "Trade show leads".
        search.setText("LEAD");
        // Idling first lets the search box act on the new text before the results are polled.
        idle(600);
        assertTrue(waitLong(() -> lists.searchItemsList.getCount() == 2));
        assertEquals(Arrays.asList("Lead nurturing", "Trade show leads"), firstTexts(lists.searchItemsList));
        assertEquals("Search Results", barMessage(activity));

        search.setText("no such list");
        idle(600);
        // A query with no match shows "No Results" in the bar.
        assertTrue(waitLong(() -> "No Results".equals(barMessage(activity))));
    }

    @Test
    public void tappingAListShowsItsContactsNewestMemberFirstUnderItsName() {
        ContactsListsActivity activity = openFromDrawer(R.string.menu_item_lists);
        ContactListsListFragment lists = fragment(activity);
        waitForRows(lists.itemsList, 6);
        // Row 1 is the second most recently updated list, Newsletter subscribers.
        assertTrue(row(lists.itemsList, 1).performClick());
        ContactsFromListActivity members = startNext();
        assertEquals("Newsletter subscribers", members.getActionBar().getTitle().toString());
        ContactsFromListFragment list = fragment(members);
        waitForRows(list.itemsList, 5);
        // Joined 3, 8, 9, 10 and 12 days ago.
        assertEquals(Arrays.asList("Gia Russo", "Finn Walsh", "Ella Nguyen", "Ann Lee", "Ben Ortiz"), firstTexts(list.itemsList));
        assertEquals(5, list.getItemCount());

        // A list nobody is in says so.
        Intent empty = new Intent(RuntimeEnvironment.getApplication(), ContactsFromListActivity.class)
                .putExtra("listid", 6).putExtra("listname", "Unsubscribed");
        ContactsFromListActivity none = Robolectric.buildActivity(ContactsFromListActivity.class, empty).setup().get();
        ContactsFromListFragment noneList = fragment(none);
        idle(700);
        // The text view inside the infinite list's footer carries the empty-list message.
        TextView footer = (TextView) noneList.itemsList.findViewById(R.id.infiniscroll_text);
        assertTrue(waitLong(() -> "This list has no contacts.".equals(footer.getText().toString())));
        assertEquals(0, noneList.getItemCount());
    }
}
