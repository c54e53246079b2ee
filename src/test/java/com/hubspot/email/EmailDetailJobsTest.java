/*
 * Tests the email detail screen and every screen it opens, using the navigation and reading
 * helpers of EmailScreens. Each test moves through the app as a user would: from the list, or from
 * a started intent, to the detail, then on to recipients, a contact, the bounce/churn graphs or
 * the preview. Along the way it checks the extras each intent carries and the text each screen
 * shows against the portal's fixed data. Graph bars are read by invoking the fragment's private
 * bar-building method through reflection, and recipient rows are counted by their status suffix.
 */
package com.hubspot.email;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.hubspot.R;
import com.hubspot.contacts.ContactDetailActivity;
import com.hubspot.dashboard.DashboardActivity;
import com.hubspot.graphing.Bar;
import com.hubspot.infinitelistview.InfiniteListView;
import com.hubspot.mrhand.email.EmailRecipientsSelectionType;
import com.hubspot.mrhand.email.EmailWrapper;

import org.junit.Test;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An email's figures, its recipients, its bounce and churn graphs and its A/B variants. */
public class EmailDetailJobsTest extends EmailScreens {

    @Test
    public void detailShowsTheFiguresTheEngagementGraphAndTheDetailRows() throws Exception {
        EmailDetailActivity activity = openDetail(openEmailList(), "April newsletter");
        assertEquals("April newsletter", activity.getActionBar().getTitle().toString());
        // selected, sent, delivered, opened, clicked, churn (unsubscribed + spam over delivered), bounced
        assertEquals("30 28 25 12 5 8.0% 2", figures(activity));

        // The engagement graph is drawn asynchronously, so the drawable is polled until it is a
        // bitmap, which must be as wide as the view.
        EmailDetailFragment fragment = detail(activity);
        ImageView graph = fragment.engagementGraph;
        assertTrue(waitFor(() -> graph.getDrawable() instanceof BitmapDrawable));
        assertEquals(graph.getWidth(), ((BitmapDrawable) graph.getDrawable()).getBitmap().getWidth());
        // Delivered is a share of sent: 25 / 28 = 0.8929, shown as 89.3%. Opened and clicked are
        // shares of delivered: 12 / 25 = 48.0% and 5 / 25 = 20.0%.
        assertEquals(Arrays.asList("Sent 28", "Delivered 25 (89.3%)", "Opened 12 (48.0%)", "Clicked 5 (20.0%)"),
                bars(fragment, "constructEngagementGraphBars"));

        // Rows come back as "label|value"; only the first six are checked by value, out of eight
        // in all.
        List<String> rows = detailRows((ListView) activity.findViewById(R.id.email_detail_base_listview));
        assertEquals(Arrays.asList("Subject|News for April", "From|Demo Marketing <news@demo.example>",
                "Reply-to|reply@demo.example", "Campaign|April newsletter", "Lists|Customers, Newsletter subscribers",
                "Author|Dana Demo"), rows.subList(0, 6));
        assertEquals(8, rows.size());

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_email_preview));
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(EmailPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview intent carries the email wrapped by Parceler under "email"; unwrapping it
        // gives back the same email id.
        assertEquals("1001", ((EmailWrapper) Parcels.unwrap(preview.getParcelableExtra("email"))).getEmailId());
    }

    @Test
    public void detailOpensByCampaignIdAsTheDashboardAndAContactsTimelineAskForIt() {
        // Only a campaign id is passed, so the detail activity has to load the email and its
        // figures itself.
        DashboardActivity dashboard = signInToDashboard();
        // What DashboardEmailFragment and ContactDetailFragment start for an email campaign.
        dashboard.startActivity(new Intent(dashboard, EmailDetailActivity.class).putExtra("campaign", 5003L));
        EmailDetailActivity activity = shownDetail();
        assertEquals("Spring sale", detail(activity).email.getTitle());
        // Campaign 5003 belongs to an A/B email, whose campaign ids list both variants; the
        // figures shown are the overall ones.
        assertEquals(Arrays.asList("5002", "5003"), detail(activity).email.getCampaignIds());
        assertEquals("20 20 19 10 4 0.0% 1", figures(activity));
        // The loading view must be hidden once the email and its figures have arrived.
        assertEquals(View.GONE, activity.findViewById(R.id.email_detail_loading).getVisibility());
    }

    @Test
    public void aFigureListsItsRecipientsTheSpinnerSwitchesTypeAndARowOpensTheContact() {
        EmailDetailActivity detail = openDetail(openEmailList(), "April newsletter");
        // The opened figure starts the recipients screen with type OPENED for this email's single
        // campaign.
        Intent opened = tapFigure(detail, R.id.email_detail_opened_layout);
        assertEquals(EmailRecipientsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(EmailRecipientsSelectionType.OPENED, opened.getSerializableExtra("type"));
        assertEquals(Arrays.asList("5001"), opened.getStringArrayListExtra("emailCampaignIds"));

        EmailRecipientsActivity recipients = openRecipients(opened);
        List<String> rows = recipientRows(recipients);
        // The 12 rows match the opened figure: 5 recipients who clicked are listed as Clicked and
        // the other 7 as Opened, so 5 + 7 = 12.
        assertEquals(12, rows.size());
        assertEquals(5, count(rows, " Clicked"));
        assertEquals(7, count(rows, " Opened"));
        assertTrue(rows.toString(), rows.contains("ann.lee@example.com Opened"));

        InfiniteListView list = recipientsList(recipients);
        // The row view is taken from the adapter and clicked directly; its own click listener
        // starts the contact's detail with the address as the "email" extra.
        View ann = list.getAdapter().getView(rows.indexOf("ann.lee@example.com Opened"), null, list);
        assertTrue(ann.performClick());
        Intent contact = shadowOf(recipients).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), contact.getComponent().getClassName());
        assertEquals("ann.lee@example.com", contact.getStringExtra("email"));
        // Building the contact screen from that intent checks that it really loads the chosen
        // recipient.
        ContactDetailActivity annsPage = Robolectric.buildActivity(ContactDetailActivity.class, contact).setup().get();
        assertTrue(waitFor(() -> texts(annsPage.getWindow().getDecorView()).contains("Ann Lee")));

        // Switching the navigation item reloads the list, so frames are run on each poll until it
        // holds the 5 rows that match the clicked figure, all marked Clicked.
        recipients.getActionBar().setSelectedNavigationItem(4);
        assertTrue(waitFor(() -> {
            frames(recipients, 16);
            List<String> now = recipientRows(recipients);
            return now.size() == 5 && count(now, " Clicked") == 5;
        }));
    }

    @Test
    public void eachFigureOpensTheListItCountsBouncedTheHardBounces() {
        EmailDetailActivity detail = openDetail(openEmailList(), "April newsletter");
        // The bounced figure lists hard bounces only: 2 rows, matching the figure of 2.
        Intent bounced = tapFigure(detail, R.id.email_detail_bounced);
        assertEquals(EmailRecipientsSelectionType.HARD_BOUNCE, bounced.getSerializableExtra("type"));
        assertEquals(2, recipientsOf(bounced).size());

        Intent churn = tapFigure(detail, R.id.email_detail_churned_text);
        // The churn figure of 8.0% counts unsubscribes plus spam reports (2 of 25 delivered), but
        // its list is of type UNSUBSCRIBED and holds 1 recipient.
        assertEquals(EmailRecipientsSelectionType.UNSUBSCRIBED, churn.getSerializableExtra("type"));
        assertEquals(1, recipientsOf(churn).size());

        Intent delivered = tapFigure(detail, R.id.email_detail_delivered_layout);
        assertEquals(EmailRecipientsSelectionType.DELIVERED, delivered.getSerializableExtra("type"));
        // The delivered list has 25 rows, equal to the delivered figure.
        assertEquals(25, recipientsOf(delivered).size());
    }

    @Test
    public void recipientsFromTheMenuListEveryoneTheEmailWasSentToPageByPage() {
        EmailDetailActivity detail = openDetail(openEmailList(), "April newsletter");
        assertTrue(shadowOf(detail).clickMenuItem(R.id.email_recipients));
        Intent all = shadowOf(detail).getNextStartedActivity();
        assertNotNull("the menu item started nothing", all);
        assertEquals(EmailRecipientsSelectionType.ALL, all.getSerializableExtra("type"));
        assertEquals(Arrays.asList("5001"), all.getStringArrayListExtra("emailCampaignIds"));

        EmailRecipientsActivity recipients = openRecipients(all);
        // The recipients screen opens with navigation index 0, matching type ALL.
        assertEquals(0, recipients.getActionBar().getSelectedNavigationIndex());
        List<String> rows = recipientRows(recipients);
        assertEquals(28, rows.size());
        // 28 rows, the sent figure, and 28 distinct ones, so paging neither repeats nor drops a
        // recipient.
        assertEquals(28, new java.util.HashSet<>(rows).size());
    }

    @Test
    public void bouncesAndChurnTabsEachShowTheirOwnGraph() throws Exception {
        EmailDetailActivity detail = openDetail(openEmailList(), "April newsletter");
        assertTrue(shadowOf(detail).clickMenuItem(R.id.action_email_bounce_churn));
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(EmailBounceChurnActivity.class.getName(), intent.getComponent().getClassName());
        EmailBounceChurnActivity activity = Robolectric.buildActivity(EmailBounceChurnActivity.class, intent).setup().get();
        frames(activity, 100);

        // Both bounce rates are shares of the 28 sent: 2 / 28 = 0.0714, shown as 7.1%.
        assertEquals(Arrays.asList("Hard bounces 7.1%", "Soft bounces 7.1%"), shownGraph(activity, EmailBounceChurnFragment.Type.BOUNCES));
        activity.getActionBar().selectTab(activity.getActionBar().getTabAt(1));
        frames(activity, 100);
        // Churn rates are shares of the 25 delivered: a total of 2 / 25 = 8.0%, with 1 / 25 = 4.0%
        // each for unsubscribes and spam reports.
        assertEquals(Arrays.asList("Total churn 8.0%", "Unsubscribed 4.0%", "Spam reports 4.0%"),
                shownGraph(activity, EmailBounceChurnFragment.Type.CHURN));
        // Going back to the first tab must show the bounce graph again, proving each tab shows a
        // fragment of its own type.
        activity.getActionBar().selectTab(activity.getActionBar().getTabAt(0));
        frames(activity, 100);
        assertEquals(Arrays.asList("Hard bounces 7.1%", "Soft bounces 7.1%"), shownGraph(activity, EmailBounceChurnFragment.Type.BOUNCES));
    }

    @Test
    public void aChosenVariantShowsItsOwnFiguresAndRecipients() {
        EmailListActivity list = openEmailList();
        tapABEmail(list, "Spring sale", R.id.email_ab_selection_dialog_variant_b);
        EmailDetailActivity detail = shownDetail();
        // Choosing variant B keeps that variant in the fragment and shows its own figures rather
        // than the overall ones.
        assertEquals(ABVariant.VARIANT_B, detail(detail).variant);
        assertEquals("10 10 9 4 1 0.0% 1", figures(detail));

        Intent opened = tapFigure(detail, R.id.email_detail_opened_layout);
        // The opened figure of a variant lists only that variant's campaign; its 4 rows match the
        // variant's opened figure of 4.
        assertEquals(Arrays.asList("5003"), opened.getStringArrayListExtra("emailCampaignIds"));
        assertEquals(4, recipientRows(openRecipients(opened)).size());
    }

    @Test
    public void abOverallFiguresListNoOneAndAVariantWithoutFiguresFallsBackToOverall() {
        EmailListActivity list = openEmailList();
        tapABEmail(list, "Spring sale", R.id.email_ab_selection_dialog_overall);
        EmailDetailActivity overall = shownDetail();
        assertEquals("20 20 19 10 4 0.0% 1", figures(overall));
        // The helper returns null here, because tapping a figure in the overall view of an A/B
        // test starts no activity.
        assertNull("the overall view of an A/B test has no recipient list", tapFigure(overall, R.id.email_detail_opened_layout));

        // This A/B test sent only its first variant: variant B has no figures.
        tapABEmail(list, "Subject line test", R.id.email_ab_selection_dialog_variant_b);
        EmailDetailActivity fallback = shownDetail();
        assertEquals("No metrics for Variant B yet, showing Overall", ShadowToast.getTextOfLatestToast());
        // When the chosen variant has no figures, the screen warns with a toast, falls back to
        // OVERALL and shows the overall figures.
        assertEquals(ABVariant.OVERALL, detail(fallback).variant);
        assertEquals("5 5 5 2 0 0.0% 0", figures(fallback));
    }

    // ---------------------------------------------------------------------------------------------

    private static int count(List<String> rows, String suffix) {
        // Counts the rows ending with the suffix; the leading space in the suffixes used here
        // keeps the match to the status word that follows the address.
        int n = 0;
        for (String r : rows) if (r.endsWith(suffix)) n++;
        return n;
    }

    /** The bars a screen draws, each as "label text", from the method that builds them. */
    @SuppressWarnings("unchecked")
    private static List<String> bars(Object fragment, String method) throws Exception {
        // getDeclaredMethod finds only methods declared on the fragment's own class, not inherited
        // ones; setAccessible allows calling a private one. The result is cast to List<Bar>
        // unchecked.
        Method build = fragment.getClass().getDeclaredMethod(method);
        build.setAccessible(true);
        List<String> out = new ArrayList<>();
        for (Bar bar : (List<Bar>) build.invoke(fragment)) out.add(bar.getXLabel() + " " + bar.getBarText());
        return out;
    }

    /** The graph the bounce/churn screen shows now: it must be of that type and drawn; returns its bars. */
    private static List<String> shownGraph(Activity activity, EmailBounceChurnFragment.Type type) throws Exception {
        // The fragment in the container is the one shown now, so checking its type proves that a
        // tab change replaced it.
        EmailBounceChurnFragment shown = (EmailBounceChurnFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(type, shown.type);
        assertTrue(waitFor(() -> shown.graphHolder.getDrawable() instanceof BitmapDrawable));
        // A positive width shows the view has been laid out, so the bitmap was drawn at a real
        // size.
        assertTrue(shown.graphHolder.getWidth() > 0);
        return bars(shown, "constructBars");
    }
}
