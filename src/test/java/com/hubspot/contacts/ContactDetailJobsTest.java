/*
 * Drives a contact's screen through its UI, as a user would, and checks both what it shows and
 * what the server stores. The screen is reached from the contacts list, from a vid extra or from
 * an email extra. The tests then read fields of the detail fragment and its adapters, tap rows and
 * menu items, take over each activity an action starts and poll with waitLong until asynchronous
 * loads and saves have landed. Server state is read through storedValue and storedContact. The
 * static helpers openByVid, loaded and showTimeline are not private, so other tests in the package
 * can reuse them.
 */
package com.hubspot.contacts;

import android.app.SearchManager;
import android.content.Intent;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.hubspot.R;
import com.hubspot.mrhand.contacts.Group;
import com.hubspot.mrhand.contacts.Property;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A contact's screen, its actions, property groups, edits and form submissions. */
public class ContactDetailJobsTest extends ContactsAppTest {

    /** Opens a contact as a link or push does: by vid, for the current portal. */
    static ContactDetailActivity openByVid(long vid) {
        // Portal 53 is the same portal that appears in the share link asserted below, so the
        // screen loads the contact for the portal that is signed in.
        Intent link = new Intent(RuntimeEnvironment.getApplication(), ContactDetailActivity.class)
                .putExtra("portalId", 53L).putExtra("vid", vid).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return loaded(Robolectric.buildActivity(ContactDetailActivity.class, link).setup().get());
    }

    /** Waits until the header and the tabs are filled and the timeline has come. */
    static ContactDetailActivity loaded(ContactDetailActivity detail) {
        ContactDetailFragment f = fragment(detail);
        // Both conditions must hold before returning. Otherwise assertions on the properties tab
        // or the timeline could run before their data has arrived.
        assertTrue("the contact did not load", waitLong(() -> f.propertiesAdapter != null && f.timelineReady));
        return detail;
    }

    /** Swipes to the timeline tab, which draws the timeline once it is on screen. */
    static ContactDetailFragment showTimeline(ContactDetailActivity detail) {
        ContactDetailFragment f = fragment(detail);
        f.viewPager.setCurrentItem(ContactDetailFragment.TIMELINE_PAGE);
        // The timeline page is selected first, and only then does the wait for eventAdapter begin.
        assertTrue("the timeline did not show", waitLong(() -> f.eventAdapter != null));
        return f;
    }

    /** Label and value of each starred property row. */
    private static List<String> starredRows(ContactDetailFragment f) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < f.propertiesAdapter.getCount(); i++) {
            // Group rows share this adapter but lack the name and value views, so they are
            // skipped; without the skip, findViewById would return null.
            if (f.propertiesAdapter.getItemViewType(i) != StarredPropertyAndGroupAdapter.VIEW_TYPE_PROPERTY) continue;
            // Passing a null convertView inflates a fresh row, so the texts read are the ones
            // bound for that position.
            View row = f.propertiesAdapter.getView(i, null, f.allPropsList);
            rows.add(((TextView) row.findViewById(R.id.contacts_formsub_propname)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.contacts_formsub_propval)).getText());
        }
        return rows;
    }

    /** Taps a row of the properties tab; list positions count the header's spacer. */
    private static void tapProperty(ContactDetailFragment f, int adapterPosition) {
        ListView list = f.allPropsList.getWrappedList();
        // Example: adapter position 2 (the third starred property) is list position 3, because the
        // spacer takes position 0.
        int position = adapterPosition + 1;
        View row = list.getAdapter().getView(position, null, list);
        // performItemClick returns true only when an item click listener handled the tap, so the
        // assert also proves the row is wired.
        assertTrue(list.performItemClick(row, position, 0));
    }

    private static boolean serverHas(long vid, String property, String value) {
        try {
            // A null stored value gives false, not an exception. Any other exception becomes an
            // AssertionError, so this helper can run inside the polling lambdas without a
            // checked-exception clause.
            return value.equals(storedValue(vid, property));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void tappingAContactShowsItsHeaderFormSubmissionsStarredPropertiesGroupsAndTimeline() throws Exception {
        RecentContactsActivity recent = openFromDrawer(R.string.menu_item_contacts);
        RecentContactsFragment list = fragment(recent);
        waitForRows(list.itemsList, 20);
        int ann = -1;
        // The index stays -1 if vid 101 is not among the loaded rows, and then the row lookup
        // fails.
        for (int i = 0; i < list.getItemCount(); i++) if (list.getItem(i).getVid() == 101) ann = i;
        assertTrue(row(list.itemsList, ann).performClick());
        ContactDetailActivity detail = loaded(startNext());
        ContactDetailFragment f = fragment(detail);

        assertEquals("Ann Lee", detail.getActionBar().getTitle().toString());
        assertEquals("Ann Lee", f.name.getText().toString());
        assertEquals("@annlee", f.handle.getText().toString());
        assertEquals("+1 617 555 0101", f.phone.getText().toString());
        assertEquals("ann.lee@example.com", f.email.getText().toString());
        assertEquals("Lead", f.stage.getText().toString());

        // Tab 0: the form submissions, newest first.
        assertEquals(2, f.submissionsList.getAdapter().getCount());
        // Text 1 of a submission row is the form's name. Index 0 is the newest submission.
        assertEquals("Demo request", texts(f.submissionsList.getAdapter().getView(0, null, f.submissionsList)).get(1));
        assertEquals("Ebook download", texts(f.submissionsList.getAdapter().getView(1, null, f.submissionsList)).get(1));

        // Tab 1: the user's starred properties (first name and lifecycle stage are starred too, but those
        // are in the header, and the create date never shows), then the groups.
        assertEquals(Arrays.asList("Email: ann.lee@example.com", "Phone number: +1 617 555 0101", "Company name: Lee Robotics",
                "Job title: CTO", "Lead status: OPEN", "Number of employees: 40"), starredRows(f));
        List<String> groups = new ArrayList<>();
        // The loop starts at 6 because the six starred property rows come first. Every later item
        // is a Group.
        for (int i = 6; i < f.propertiesAdapter.getCount(); i++) groups.add(((Group) f.propertiesAdapter.getItem(i)).getReadableName());
        assertEquals(Arrays.asList("Contact information", "Social media information", "Web analytics history"), groups);

        // Tab 2: the timeline.
        showTimeline(detail);
        // The count is only bounded below. The next line checks that the adapter shows exactly the
        // fragment's display events.
        assertTrue(f.eventAdapter.getCount() > 5);
        assertEquals(f.displayEvents.size(), f.eventAdapter.getCount());

        // Up leaves the contact for the list under it.
        shadowOf(detail).clickMenuItem(android.R.id.home);
        // Up finishes the detail activity, which returns to the list underneath instead of
        // starting a new one.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aContactOpensByVidFromALinkAndByEmailFromEmailRecipientsAndAnUnknownOneSaysSo() {
        signIn(USER, PASSWORD);
        ContactDetailActivity byVid = openByVid(102);
        ContactDetailFragment f = fragment(byVid);
        assertEquals("Ben Ortiz", f.name.getText().toString());
        // Last touch: the page view 5 days ago. The newer email was only sent and delivered, which is no touch.
        assertEquals("5 days ago", f.lastTouch.getText().toString());

        // An email recipient's row opens the contact by address, the first time and again once it is known.
        Intent byEmail = new Intent(RuntimeEnvironment.getApplication(), ContactDetailActivity.class).putExtra("email", "ben.ortiz@example.com");
        for (int visit = 0; visit < 3; visit++) {
            // The third time the contact is known but the property groups are fetched again.
            if (visit == 2) f.dataMap.groupsWithProperties = null;
            ContactDetailFragment again = fragment(loaded(Robolectric.buildActivity(ContactDetailActivity.class, byEmail).setup().get()));
            assertEquals("Ben Ortiz", again.name.getText().toString());
            assertEquals("ben.ortiz@example.com", again.email.getText().toString());
        }

        // A link to a contact that does not exist shows the error instead of loading for ever.
        Intent gone = new Intent(RuntimeEnvironment.getApplication(), ContactDetailActivity.class).putExtra("vid", 999999L);
        ContactDetailActivity missing = Robolectric.buildActivity(ContactDetailActivity.class, gone).setup().get();
        // The wait only succeeds once the bar shows the default error message, so a screen that
        // stays in loading fails the test.
        assertTrue(waitLong(() -> missing.getString(R.string.default_error_message).equals(barMessage(missing))));
    }

    @Test
    public void contactActionsCallEmailShareSearchAndCloseAsCustomer() {
        signIn(USER, PASSWORD);
        ContactDetailActivity detail = openByVid(103);
        ContactDetailFragment f = fragment(detail);

        shadowOf(detail).clickMenuItem(R.id.action_contacts_detail_call);
        // The call is confirmed first. No call intent is started until the user answers yes.
        assertEquals("Call this contact?", barMessage(detail));
        answerYes(detail);
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The tel: URI keeps the spaces of the stored phone number.
        assertEquals("tel:+1 212 555 0103", call.getData().toString());

        shadowOf(detail).clickMenuItem(R.id.action_contacts_detail_message);
        // The email action wraps an ACTION_SEND intent in a chooser whose title uses the contact's
        // first name.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Send an email to Cara", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(Arrays.asList("cara.diaz@example.com"), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));

        shadowOf(detail).clickMenuItem(R.id.action_contacts_detail_share);
        // The share action is also wrapped, so its text is read from the inner intent in
        // EXTRA_INTENT.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Here is the contact record of Cara Diaz:\n\nhttps://app.hubspot.com/contacts/53/contact/103/",
                share.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(detail).clickMenuItem(R.id.action_contacts_detail_searchgoogle);
        Intent google = nextStarted();
        assertEquals(Intent.ACTION_WEB_SEARCH, google.getAction());
        // The full name is quoted so that the search matches the exact phrase. The LinkedIn
        // variant adds a site: filter to the same query.
        assertEquals("\"Cara Diaz\"", google.getStringExtra(SearchManager.QUERY));
        shadowOf(detail).clickMenuItem(R.id.action_contacts_detail_searchlinkedin);
        assertEquals("\"Cara Diaz\" site:linkedin.com", nextStarted().getStringExtra(SearchManager.QUERY));

        assertEquals("Lead", f.stage.getText().toString());
        shadowOf(detail).clickMenuItem(R.id.action_contacts_detail_close);
        // The stage changes on screen before the server confirms. Checking it again after the
        // server has stored "customer" shows that the reply does not revert it.
        assertEquals("Customer", f.stage.getText().toString());
        assertTrue(waitLong(() -> serverHas(103, "lifecyclestage", "customer")));
        assertEquals("Customer", f.stage.getText().toString());
    }

    @Test
    public void aPropertyGroupShowsPopulatedThenEmptyPropertiesAndReadOnlyOnesCannotBeEdited() {
        signIn(USER, PASSWORD);
        ContactDetailFragment f = fragment(openByVid(101));
        tapProperty(f, 7); // the group rows follow the 6 starred properties
        ContactPropertyGroupActivity group = startNext();
        assertEquals("Social media information", group.getActionBar().getTitle().toString());
        ContactPropertyGroupFragment g = fragment(group);
        List<String> rows = new ArrayList<>();
        // subList(1, 3) takes each row's label and value texts.
        for (int i = 0; i < g.adapter.getCount(); i++) rows.add(texts(g.adapter.getView(i, null, g.propertyList)).subList(1, 3).toString());
        assertEquals(Arrays.asList("[Twitter username, annlee]", "[Twitter followers, 1200]",
                "[Twitter profile photo, ]", "[LinkedIn bio, ]"), rows);
        // Headers come from the sections: position 0 opens the two populated rows and position 2
        // opens the two empty ones. Each header shows its count, 2.
        assertEquals(Arrays.asList("Populated", ")", "2"), texts(g.adapter.getHeaderView(0, null, g.propertyList)));
        assertEquals(Arrays.asList("Empty", "(", "2"), texts(g.adapter.getHeaderView(2, null, g.propertyList)));

        ListView list = g.propertyList.getWrappedList();
        // In the group list, the list position equals the adapter position: position 1 is the
        // followers row, with no spacer offset as on the contact screen.
        assertTrue(list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0));
        PropertyEditActivity edit = startNext();
        PropertyEditFragment e = fragment(edit);
        assertEquals("1200", e.propertyEdit.getText().toString());
        assertFalse(e.propertyEdit.isEnabled());
        // The failure message is the description itself, so a mismatch shows the actual text.
        assertTrue(e.description.getText().toString(), e.description.getText().toString().endsWith("This property is read-only."));
    }

    @Test
    public void editingAPropertySavesItShowsItAtOnceAndARefusedSaveRestoresTheOldValue() {
        signIn(USER, PASSWORD);
        ContactDetailFragment f = fragment(openByVid(104));

        // A text property: saved with a new version, shown on the contact at once.
        tapProperty(f, 2);
        PropertyEditActivity edit = startNext();
        PropertyEditFragment e = fragment(edit);
        assertEquals("Company name", edit.getActionBar().getTitle().toString());
        assertEquals("Patel Labs", e.propertyEdit.getText().toString());
        assertEquals("the history of the value", 1, e.history.getAdapter().getCount());
        e.propertyEdit.setText("Patel Labs Ltd");
        shadowOf(edit).clickMenuItem(R.id.action_done);
        // A successful save shows a toast, finishes the editor and updates the starred row at
        // once. The server value is then polled.
        assertEquals("Contact updated", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        assertEquals("Company name: Patel Labs Ltd", starredRows(f).get(2));
        assertTrue(waitLong(() -> serverHas(104, "company", "Patel Labs Ltd")));

        // A choice: the spinner offers the options and saves the option's value.
        tapProperty(f, 4);
        edit = startNext();
        e = fragment(edit);
        Spinner spinner = e.propertySpinner;
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertEquals("New", spinner.getSelectedItem());
        // Index 3 shows the label "In progress", but the value saved and shown afterwards is the
        // option's value, IN_PROGRESS.
        spinner.setSelection(3);
        assertEquals("In progress", spinner.getSelectedItem());
        shadowOf(edit).clickMenuItem(R.id.action_done);
        assertEquals("Lead status: IN_PROGRESS", starredRows(f).get(4));
        assertTrue(waitLong(() -> serverHas(104, "hs_lead_status", "IN_PROGRESS")));

        // Not a number: shown at once, refused by the server, and the old value comes back.
        tapProperty(f, 5);
        edit = startNext();
        e = fragment(edit);
        e.propertyEdit.setText("a dozen");
        shadowOf(edit).clickMenuItem(R.id.action_done);
        // The new text shows at once. Once the server refuses it, the row returns to 12, and the
        // stored value is still 12.
        assertEquals("Number of employees: a dozen", starredRows(f).get(5));
        assertTrue(waitLong(() -> starredRows(f).get(5).equals("Number of employees: 12")));
        assertTrue(serverHas(104, "numemployees", "12"));

        // A date with no value yet: typed as the field shows dates, sent as epoch milliseconds, and
        // shown when reopened; Done on the unchanged date, or on other text, saves nothing.
        tapProperty(f, 6);
        ContactPropertyGroupFragment g = fragment(startNext());
        // The expected epoch milliseconds are midnight in the JVM's default time zone, so they
        // match how the field parses a typed day.
        String closed = String.valueOf(new GregorianCalendar(2027, Calendar.DECEMBER, 28).getTimeInMillis());
        // Pass 0 types into the empty field. Pass 1 (null) types nothing. Pass 2 types text that
        // is not a date. Every pass must end with the value stored in pass 0.
        String[] typed = {"Dec 28, 2027", null, "next week"};
        for (int i = 0; i < typed.length; i++) {
            ListView list = g.propertyList.getWrappedList();
            // The row is looked up again on each pass, because the populated and empty sections
            // can place it differently once it has a value.
            int row = rowInGroup(g, "Close date");
            assertTrue(list.performItemClick(list.getAdapter().getView(row, null, list), row, 0));
            edit = startNext();
            e = fragment(edit);
            assertEquals(i == 0 ? "" : "Dec 28, 2027", e.propertyEdit.getText().toString());
            if (typed[i] != null) e.propertyEdit.setText(typed[i]);
            shadowOf(edit).clickMenuItem(R.id.action_done);
            assertTrue(edit.isFinishing());
            // The wait covers both the server and the locally held contact, so the reopened editor
            // reads the saved date.
            assertTrue(waitLong(() -> serverHas(104, "closedate", closed) && f.dataMap.getDetailsForVid(104).fullProperties.get("closedate") != null));
            assertTrue(texts(g.adapter.getView(rowInGroup(g, "Close date"), null, g.propertyList)).contains("Dec 28, 2027"));
        }
    }

    private static int rowInGroup(ContactPropertyGroupFragment g, String label) {
        for (int i = 0; i < g.adapter.getCount(); i++) {
            // Matches the first property with that exact label.
            if (((Property) g.adapter.getItem(i)).getLabel().equals(label)) return i;
        }
        // An unknown label fails the test with the label named.
        throw new AssertionError("no property " + label);
    }

    @Test
    public void aFormSubmissionShowsTheFieldsTheContactFilledIn() throws Exception {
        signIn(USER, PASSWORD);
        ContactDetailFragment f = fragment(openByVid(101));
        // Index 1 is the older submission, because the list shows the newest first.
        assertTrue(f.submissionsList.getAdapter().getView(1, null, f.submissionsList).performClick());
        ContactFormSubmissionActivity submission = startNext();
        ContactFormSubmissionFragment s = fragment(submission);
        assertEquals("Ebook download", s.formSubName.getText().toString());
        JSONArray subs = storedContact(101).getJSONArray("form-submissions");
        long at = subs.getJSONObject(1).getLong("timestamp");
        // The expected time text is computed from the stored timestamp with the same DateUtils
        // call, so it does not depend on when the test runs.
        assertEquals("Submitted by Ann, " + DateUtils.getRelativeTimeSpanString(submission, at), s.subHeader.getText().toString());
        List<String> fields = new ArrayList<>();
        for (int i = 0; i < s.adapter.getCount(); i++) fields.add(texts(s.adapter.getView(i, null, s.propList)).subList(1, 3).toString());
        // Values as submitted: the company has been changed by a later form since.
        assertEquals(Arrays.asList("[Email, ann.lee@example.com]", "[First name, Ann]", "[Last name, Lee]",
                "[Company name, Lee Robots]"), fields);
    }
}
