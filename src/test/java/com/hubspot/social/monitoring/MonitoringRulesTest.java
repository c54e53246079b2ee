package com.hubspot.social.monitoring;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.hubspot.R;
import com.hubspot.infinitelistview.InfiniteListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The rules the monitoring jobs rest on: links, paging, empty streams, account streams, refusals. */
public class MonitoringRulesTest extends MonitoringTest {

    @Test
    public void aStreamLinkOpensThatStreamAndAnUnknownOneSaysItCannot() {
        signIn(USER, PASSWORD);
        MonitoringActivity hiring = openLink("hubspot://socialmonitoring/stream/s-hiring");
        // The stream is chosen and fetched asynchronously, so the wait needs both its name and a
        // loaded list; state(hiring) adds the chooser and list state to the failure message.
        assertTrue(state(hiring), waitFor(() -> selected(hiring) != null && "Hiring news".equals(selected(hiring).getName()) && loaded(list(hiring))));
        assertEquals(List.of("Hiring two account executives in Denver, ping me"), bodies(list(hiring)));

        // The activity this second link opens is not kept; its failure is checked only through the
        // latest toast, whose expected text is read through hiring's resources.
        openLink("hubspot://socialmonitoring/stream/s-gone");
        assertTrue(waitFor(() -> hiring.getString(R.string.monitoring_load_stream_failed).equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aStreamItemLinkOpensTheTweetFromTheServer() {
        signIn(USER, PASSWORD);
        TweetDetailActivity detail = openLink("hubspot://socialmonitoring/stream_item/s-crm/x/si-1001");
        assertTrue(waitFor(() -> detail.findViewById(R.id.monitoring_detail_tweetcontainer) != null));
        View tweet = detail.findViewById(R.id.monitoring_detail_tweetcontainer);
        assertEquals("Jane Doe", text(tweet, R.id.broadcast_row_channelname));
        assertEquals("Loving the new CRM dashboard from @acme_demo! #crm", text(tweet, R.id.broadcast_row_body));
    }

    @Test
    public void aUsersTweetsComeTwentyAPageUntilTheLast() {
        signIn(USER, PASSWORD);
        UserDetailActivity user = openLink("hubspot://social/@crmtips");
        InfiniteListView tweets = (InfiniteListView) user.findViewById(R.id.monitoring_userdetail_base);
        // The first page holds 20 tweets, and loaded makes sure no further page request is still
        // running before the header is read.
        assertTrue(waitFor(() -> tweets.getCount() == 20 && loaded(tweets)));
        // The header is a field of the fragment in fragment_container rather than a row reached
        // through the list.
        View header = ((UserDetailFragment) user.getFragmentManager().findFragmentById(R.id.fragment_container)).headerView;
        assertEquals("@crmtips", text(header, R.id.monitoring_user_detail_account_handle));
        assertEquals("130", text(header, R.id.monitoring_user_detail_account_stats_tweets));
        // The footer stays while more pages remain. With 130 tweets at twenty a page, the loop
        // runs six times, 20→40→…→120→130, and the last page of 10 takes the footer away.
        while (tweets.getFooterViewsCount() > 0) {
            int before = tweets.getCount();
            // Selection positions count header rows, so the header count plus the item count
            // points just past the last tweet, where the footer is; selecting it asks for the next
            // page.
            tweets.setSelection(tweets.getHeaderViewsCount() + before);
            // Either condition ends the wait, since the request that ends paging may remove the
            // footer without adding tweets.
            assertTrue(waitFor(() -> (tweets.getCount() > before || tweets.getFooterViewsCount() == 0) && loaded(tweets)));
        }
        assertEquals(130, tweets.getCount());
        // Index 129 is the 130th and last row, which holds tip #1.
        assertTrue(bodies(tweets).get(129).startsWith("CRM tip #1:"));
    }

    @Test
    public void anEmptyStreamSaysSoAndAnAccountStreamCannotBeDeleted() {
        MonitoringActivity monitoring = openMonitoring(ACME);
        choose(monitoring, "Zeppelin launch");
        assertEquals(0, list(monitoring).getCount());
        // footerText is private to the list, so it is read by reflection through field.
        assertEquals(monitoring.getString(R.string.base_infinitescroll_emptytext),
                field(list(monitoring), "footerText", TextView.class).getText().toString());

        click(monitoring, R.id.monitoring_buttons_timeline);
        // The timeline button swaps the chosen stream for the acting account's timeline, named
        // after its handle.
        assertTrue(waitFor(() -> "@acme_demo's Timeline".equals(selected(monitoring).getName()) && loaded(list(monitoring))));
        tapMenu(monitoring, R.id.action_monitoring_settings);
        StreamSettingsFragment settings = waitForDialog(monitoring, StreamSettingsFragment.class);
        // The timeline belongs to the account itself, so its settings hide the delete button.
        assertEquals(View.GONE, settings.delete.getVisibility());
    }

    @Test
    public void deletingAStreamGoneFromTheServerSaysSoAndReloadsTheStreams() {
        MonitoringActivity monitoring = openMonitoring(ACME);
        choose(monitoring, "Press coverage");
        // Someone else in the portal deletes it meanwhile.
        assertEquals(204, server("DELETE", "socialmonitoring/streams/s-press"));
        tapMenu(monitoring, R.id.action_monitoring_settings);
        StreamSettingsFragment settings = waitForDialog(monitoring, StreamSettingsFragment.class);
        // The settings dialog's delete asks for confirmation first; the positive button sends the
        // delete, which the server refuses because the stream is already gone.
        assertTrue(settings.delete.performClick());
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        assertTrue(waitFor(() -> monitoring.getString(R.string.social_monitoring_stream_delete_failed)
                .equals(ShadowToast.getTextOfLatestToast())));
        // After the refusal the streams are fetched again, so the chooser no longer lists the
        // deleted stream.
        assertFalse(spinnerNames(monitoring).contains("Press coverage"));
    }

    @Test
    public void aRefusedPushSwitchFlipsBack() {
        MonitoringActivity monitoring = openMonitoring(ACME);
        Switch events = pushSwitch(pushSettingsRows(monitoring), "Events");
        assertNotNull(events);
        // The stream is deleted on the server after its row was built, so the switch still shows
        // it off and can be tapped.
        assertEquals(204, server("DELETE", "socialmonitoring/streams/s-events"));
        assertFalse(events.isChecked());
        events.performClick();
        Switch flipped = events;
        // The switch turns on at once, before the server answers.
        assertTrue(flipped.isChecked());
        // Once the server's refusal arrives, the switch is enabled again and turned back off.
        assertTrue(waitFor(() -> flipped.isEnabled() && !flipped.isChecked()));
    }
}
