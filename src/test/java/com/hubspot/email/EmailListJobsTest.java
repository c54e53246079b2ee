/*
 * Tests the email list screen against the portal's fixed emails: the first page of 20 rows, each
 * row's state and metrics (which arrive after the rows), paging until the footer disappears, the
 * action-bar state filters, search with its own list, refresh, and what tapping a row starts. The
 * paging loops run frames and select past the last row on every poll, which makes the infinite
 * list fetch the next page, until no footer is left. A second sign-in checks that another portal
 * sees only its own emails. Navigation and reading helpers come from EmailScreens.
 */
package com.hubspot.email;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.hubspot.R;
import com.hubspot.infinitelistview.InfiniteListView;
import com.hubspot.mrhand.email.EmailWrapper;

import org.junit.Test;
import org.parceler.Parcels;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The email list, its filters, search and refresh, and what a row opens. */
public class EmailListJobsTest extends EmailScreens {

    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000, computed in long.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void theDrawerListsEmailsWithStateDateAndCountsAndScrollingLoadsEveryPage() {
        EmailListActivity activity = openEmailList();
        InfiniteListView list = list(activity).itemsList;
        // The first page holds 20 rows; the rest load only as the list scrolls.
        assertEquals(20, list.getCount());
        assertEquals(Arrays.asList("Webinar invite", "Pricing test", "Product update", "Broken send", "April newsletter"),
                titles(list).subList(0, 5));

        // A sent email shows its date and, once its metrics arrive, delivered / opened / clicked.
        assertTrue(waitFor(() -> row(list, "April newsletter").findViewById(R.id.email_list_item_metrics_container).getVisibility() == View.VISIBLE));
        // Metrics are fetched per row after the list itself, so their container is polled until it
        // becomes visible before the counts are read.
        View april = row(list, "April newsletter");
        assertEquals("Sent", text(april, R.id.email_list_item_status));
        assertEquals(View.GONE, april.findViewById(R.id.email_list_item_status_detail).getVisibility());
        assertEquals("25 12 5", text(april, R.id.email_list_item_delivered) + " " + text(april, R.id.email_list_item_opened)
                + " " + text(april, R.id.email_list_item_clicked));
        // The expected date is two days before now in the default locale; startsWith allows the
        // label to carry more after the date.
        String twoDaysAgo = new SimpleDateFormat("EEE, MMM d, yyyy", Locale.getDefault()).format(System.currentTimeMillis() - 2 * DAY);
        assertTrue(text(april, R.id.email_list_item_datetime), text(april, R.id.email_list_item_datetime).startsWith(twoDaysAgo));

        // An A/B email counts both variants; other states show their label and no counts.
        assertTrue(waitFor(() -> row(list, "Spring sale").findViewById(R.id.email_list_item_metrics_container).getVisibility() == View.VISIBLE));
        // texts joins the row's visible texts with "|"; the regex drops the title and the field
        // after it, which is time dependent. The counts are summed over both variants: 19
        // delivered, 10 opened, 4 clicked.
        assertEquals("Sent|A/B test|19|Delivered|10|Opened|4|Clicked", texts(row(list, "Spring sale")).replaceFirst("^Spring sale\\|[^|]*\\|", ""));
        assertEquals("Scheduled", text(row(list, "Webinar invite"), R.id.email_list_item_status));
        assertEquals("Error", text(row(list, "Broken send"), R.id.email_list_item_status));
        assertEquals("Automated", text(row(list, "Welcome series"), R.id.email_list_item_status));
        // The second replacement cuts everything from the first "|" followed by a digit, leaving
        // only the state and its detail.
        assertEquals("Sent|Blog", texts(row(list, "Blog digest")).replaceFirst("^Blog digest\\|[^|]*\\|", "").replaceFirst("\\|\\d.*", ""));
        View draft = row(list, "Product update");
        assertEquals("Draft", text(draft, R.id.email_list_item_status));
        assertEquals(View.GONE, draft.findViewById(R.id.email_list_item_metrics_container).getVisibility());

        // Scrolling to the end loads the next pages until the portal's 46 emails are all there.
        assertTrue(waitFor(() -> {
            frames(activity, 16);
            // Selecting past the last row scrolls to the footer, which makes the list ask for the
            // next page.
            list.setSelection(list.getCount());
            return list.getFooterViewsCount() == 0;
        }));
        List<String> all = titles(list);
        assertEquals(46, all.size());
        // A set of the same size proves that no page repeated an email.
        assertEquals(46, new HashSet<>(all).size());
        assertEquals("Weekly tips #1", all.get(45));
        assertFalse("another portal's email", all.contains("Shop launch"));
    }

    @Test
    public void anotherPortalListsOnlyItsOwnEmails() {
        // This signs in as another portal's user; only that portal's two emails may appear.
        EmailListActivity activity = openEmailList(signInToDashboard("agency@example.com", "agency-pass", 1));
        InfiniteListView list = list(activity).itemsList;
        assertTrue(waitFor(() -> list.getFooterViewsCount() == 0));
        assertEquals(Arrays.asList("Shop draft", "Shop launch"), titles(list));
        assertTrue(waitFor(() -> row(list, "Shop launch").findViewById(R.id.email_list_item_metrics_container).getVisibility() == View.VISIBLE));
        // Everything up to "|Sent|" is dropped, leaving the metric counts and their labels.
        assertEquals("4|Delivered|2|Opened|0|Clicked", texts(row(list, "Shop launch")).replaceFirst("^.*\\|Sent\\|", ""));
    }

    @Test
    public void theActionBarFilterShowsOnlyTheEmailsOfTheChosenStates() {
        EmailListActivity activity = openEmailList();
        InfiniteListView list = list(activity).itemsList;
        String[] filters = activity.getResources().getStringArray(R.array.email_list_spinner_options);
        // The filter labels come from the same string array the spinner uses; index 5 is labelled
        // Archived.
        assertEquals("Archived", filters[5]);

        activity.getActionBar().setSelectedNavigationItem(5);
        // Each filter change reloads the list, so frames are run on every poll until the expected
        // titles appear. The archived email keeps its own state label, Draft.
        assertTrue(waitFor(() -> { frames(activity, 16); return titles(list).equals(Arrays.asList("Old promo")); }));
        assertEquals("Draft", text(row(list, "Old promo"), R.id.email_list_item_status));

        activity.getActionBar().setSelectedNavigationItem(8);
        assertTrue(waitFor(() -> { frames(activity, 16); return titles(list).equals(Arrays.asList("Pricing test", "Spring sale", "Subject line test")); }));
        for (String title : titles(list)) {
            // Every email under filter 8 is marked as an A/B test in its status detail.
            assertEquals("A/B test", text(row(list, title), R.id.email_list_item_status_detail));
        }

        activity.getActionBar().setSelectedNavigationItem(3);
        assertTrue(waitFor(() -> { frames(activity, 16); return titles(list).equals(Arrays.asList("Pricing test", "Product update", "Broken send")); }));
        assertEquals("Error", text(row(list, "Broken send"), R.id.email_list_item_status));

        activity.getActionBar().setSelectedNavigationItem(0);
        // Filter 0 brings back the unfiltered first page of 20.
        assertTrue(waitFor(() -> { frames(activity, 16); return list.getCount() == 20; }));
    }

    @Test
    public void searchShowsTheMatchingEmailsPageByPage() {
        EmailListActivity activity = openEmailList();
        EmailListFragment fragment = list(activity);
        EditText search = (EditText) activity.findViewById(R.id.base_searchbox);

        search.setText("tips");
        // Typing switches to the separate search list at once, before any results arrive.
        assertEquals(View.VISIBLE, fragment.searchItemsList.getVisibility());
        assertEquals(View.GONE, fragment.itemsList.getVisibility());
        idle(500);
        assertTrue(waitFor(() -> fragment.searchItemsList.getCount() == 20));
        assertTrue(waitFor(() -> {
            frames(activity, 16);
            fragment.searchItemsList.setSelection(fragment.searchItemsList.getCount());
            return fragment.searchItemsList.getFooterViewsCount() == 0;
        }));
        List<String> found = titles(fragment.searchItemsList);
        // All 35 matches load page by page, 20 first and the rest on scrolling, and each title
        // starts with "Weekly tips #".
        assertEquals(35, found.size());
        for (String title : found) assertTrue(title, title.startsWith("Weekly tips #"));

        search.setText("NEWSLETTER");
        idle(500);
        // "NEWSLETTER" finds "April newsletter", so the search ignores case.
        assertTrue(waitFor(() -> titles(fragment.searchItemsList).equals(Arrays.asList("April newsletter"))));

        search.setText("no such email");
        idle(500);
        String none = activity.getString(R.string.base_search_emptytext);
        // With no match the search list is empty and shows the empty-search text instead.
        assertTrue(waitFor(() -> { frames(activity, 16); return fragment.searchItemsList.getCount() == 0 && texts(fragment.searchItemsList).contains(none); }));

        search.setText("");
        assertEquals(View.VISIBLE, fragment.itemsList.getVisibility());
        // Clearing the search shows the main list again with its 20 rows already there.
        assertEquals(20, fragment.itemsList.getCount());
    }

    @Test
    public void refreshReloadsTheListAndFetchesEveryRowsMetricsAgain() {
        EmailListActivity activity = openEmailList();
        EmailListFragment fragment = list(activity);
        assertTrue(waitFor(() -> row(fragment.itemsList, "April newsletter").findViewById(R.id.email_list_item_metrics_container).getVisibility() == View.VISIBLE));
        EmailWrapper april = (EmailWrapper) fragment.itemsList.getAdapter().getItem(titles(fragment.itemsList).indexOf("April newsletter"));
        // Metrics are kept in a mapping keyed by the email's campaign ids and its email id.
        Object before = fragment.emailMetricsMapping.getMetricsForEmail(april.getCampaignIds(), april.getEmailId());
        assertNotNull(before);

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_email_list_refresh));
        // Refresh clears the cached metrics and empties the list at once, before the reload
        // arrives.
        assertFalse("metrics kept", fragment.emailMetricsMapping.containsMetricsForEmail(april.getCampaignIds(), april.getEmailId()));
        assertEquals(0, fragment.itemsList.getCount());

        assertTrue(waitFor(() -> { frames(activity, 16); return fragment.itemsList.getCount() == 20; }));
        assertTrue(waitFor(() -> row(fragment.itemsList, "April newsletter").findViewById(R.id.email_list_item_metrics_container).getVisibility() == View.VISIBLE));
        // assertNotSame proves the metrics were fetched again as a new object, not reused from
        // before the refresh.
        assertNotSame(before, fragment.emailMetricsMapping.getMetricsForEmail(april.getCampaignIds(), april.getEmailId()));
        assertEquals("25", text(row(fragment.itemsList, "April newsletter"), R.id.email_list_item_delivered));
    }

    @Test
    public void aRowOpensSentEmailsDetailOthersPreviewAndABEmailsAskForAVariantFirst() {
        EmailListActivity activity = openEmailList();
        InfiniteListView list = list(activity).itemsList;
        assertTrue(waitFor(() -> row(list, "April newsletter").findViewById(R.id.email_list_item_metrics_container).getVisibility() == View.VISIBLE));

        Intent sent = tapEmail(activity, "April newsletter");
        // Takes the started intent off the activity's queue, so it is not read again later.
        shadowOf(activity).getNextStartedActivity();
        assertEquals(EmailDetailActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals("April newsletter", ((EmailWrapper) Parcels.unwrap(sent.getParcelableExtra("email"))).getTitle());
        // Metrics already fetched for the row travel with the intent.
        assertNotNull("metrics already fetched go along", sent.getParcelableExtra("metrics"));

        Intent automated = tapEmail(activity, "Welcome series");
        shadowOf(activity).getNextStartedActivity();
        assertEquals(EmailDetailActivity.class.getName(), automated.getComponent().getClassName());

        // A draft opens the preview, not the detail.
        Intent draft = tapEmail(activity, "Product update");
        shadowOf(activity).getNextStartedActivity();
        assertEquals(EmailPreviewActivity.class.getName(), draft.getComponent().getClassName());

        Intent variantA = tapABEmail(activity, "Spring sale", R.id.email_ab_selection_dialog_variant_a);
        assertEquals(EmailDetailActivity.class.getName(), variantA.getComponent().getClassName());
        assertEquals(ABVariant.VARIANT_A, variantA.getSerializableExtra("variant"));

        // An A/B email first asks for a variant; here, choosing Overall opens the preview and
        // still carries OVERALL as the variant.
        Intent abDraft = tapABEmail(activity, "Pricing test", R.id.email_ab_selection_dialog_overall);
        assertEquals(EmailPreviewActivity.class.getName(), abDraft.getComponent().getClassName());
        assertEquals(ABVariant.OVERALL, abDraft.getSerializableExtra("variant"));
    }

    @Test
    public void previewLoadsTheEmailsPreviewPageAndATapOpensItInTheBrowser() throws Exception {
        EmailListActivity activity = openEmailList();
        assertEquals(EmailPreviewActivity.class.getName(), tapEmail(activity, "Product update").getComponent().getClassName());
        EmailPreviewActivity preview = startNext();
        idle(700);

        assertEquals("Product update", preview.getActionBar().getTitle().toString());
        assertEquals(preview.getString(R.string.email_state_draft_explanation), text(preview.getWindow().getDecorView(), R.id.email_preview_email_status));
        String url = shadowOf((WebView) preview.findViewById(R.id.email_preview_webview)).getLastLoadedUrl();
        // The preview address must use content id 1005, portal 53 and a preview key made of word
        // characters.
        assertTrue(url, url.matches("https://preview\\.sites\\.example/_hcms/preview/content/1005\\?portalId=53&_preview=true&preview_key=pk\\w+"));
        // The page is fetched from the same address the web view loaded, to check its content.
        String page = fetch(url);
        assertTrue(page, page.contains("<h1>What's new in the product</h1>"));
        assertEquals("Subject|What's new in the product", detailRows((ListView) preview.findViewById(R.id.email_detail_base_listview)).get(0));

        // The tap lands on an overlay above the web view, which starts ACTION_VIEW with that same
        // address.
        assertTrue(preview.findViewById(R.id.email_preview_webview_overlay).performClick());
        Intent browser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());
    }

    /** What the web view would show: the page at that address, from the stand-in server. */
    private static String fetch(String url) {
        // send returns the status and body; the test fails unless the status is 200.
        Answer answer = send("GET", url, null, null);
        assertEquals(200, answer.status);
        return answer.text();
    }
}
