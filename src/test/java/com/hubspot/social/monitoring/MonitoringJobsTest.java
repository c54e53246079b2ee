/*
 * Exercises the social monitoring screens as a user would. Each test opens MonitoringActivity for
 * an account with openMonitoring and acts on the stream chooser, stream list, dialogs or detail
 * screens. It then checks both what the UI shows and what the server holds. Server state is read
 * through server() and the static helpers at the end, which walk the decoded JSON maps and lists.
 * Several tests change shared server data, such as new or archived streams, follows and replies.
 * Names and texts that must be found again later get a System.nanoTime() suffix.
 */
package com.hubspot.social.monitoring;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.hubspot.R;
import com.hubspot.contacts.ContactDetailActivity;
import com.hubspot.infinitelistview.InfiniteListView;
import com.hubspot.mrhand.social.Channel;
import com.hubspot.mrhand.social.monitoring.AccountSelectionDialogFragment;
import com.hubspot.mrhand.social.monitoring.StreamItem;
import com.hubspot.social.monitoring.promoted.PromotedStreamsDialogFragment;
import com.hubspot.social.publishing.ComposeActivity;
import com.hubspot.utils.PreferencesManager;

import org.junit.Test;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The monitoring jobs, each run as a user would, against the stand-in server. */
public class MonitoringJobsTest extends MonitoringTest {

    @Test
    public void monitoringListsTheStreamsShowsTheChosenOneAndScrollsToOlderTweets() {
        MonitoringActivity monitoring = openMonitoring(ACME);
        // spinnerNames gives the chooser's stream names in their display order.
        List<String> names = spinnerNames(monitoring);
        // The portal's own streams first, then the four streams of the account acted as.
        assertTrue(names.toString(), names.containsAll(List.of("CRM talk", "Inbound or webinars", "Zeppelin launch")));
        // The account's four streams are compared as the last four entries and in order, so a
        // change in how they are appended fails here.
        assertEquals(List.of("@acme_demo's Timeline", "Mentions of @acme_demo", "Retweets of @acme_demo",
                "@acme_demo's Sent Messages"), names.subList(names.size() - 4, names.size()));
        // The action bar's navigation index and the selected stream must agree.
        assertEquals(names.get(monitoring.getActionBar().getSelectedNavigationIndex()), selected(monitoring).getName());
        // Refresh is in the menu only until the first tweets are in; then the list is pulled.
        assertFalse(menuShows(monitoring, R.id.action_monitoring_refresh));

        choose(monitoring, "CRM talk");
        InfiniteListView list = list(monitoring);
        // The first page of a stream holds 100 items.
        assertEquals(100, list.getCount());
        View first = row(list, "Loving the new CRM dashboard");
        assertEquals("Jane Doe", text(first, R.id.broadcast_row_channelname));
        assertEquals("@jdoe", text(first, R.id.broadcast_row_channelhandle));

        // Scrolling to the end asks for the tweets before the last one shown, then stops.
        list.setSelection(list.getCount());
        // Selecting past the last item asks for older items. The wait needs both more than 100
        // items and loading finished, and the oldest item then ends the list.
        assertTrue(waitFor(() -> list.getCount() > 100 && loaded(list)));
        assertTrue(bodies(list).get(list.getCount() - 1).startsWith("CRM tip #1:"));
        // No footer remains once the older page has loaded.
        assertEquals(0, list.getFooterViewsCount());
        int all = list.getCount();
        // A second scroll to the end changes nothing even after idling, so no further page is
        // requested.
        list.setSelection(all);
        idle(1000);
        assertEquals(all, list.getCount());

        // Pulling the list down reloads the first page.
        list.setSelection(0);
        // The list is at the top before the pull. The refresh must bring the list back to exactly
        // the 100 items of the first page, including the newest tweet.
        idle(500);
        pullToRefresh(list);
        assertTrue(waitFor(() -> list.getCount() == 100 && loaded(list)));
        assertTrue(bodies(list).contains("Loving the new CRM dashboard from @acme_demo! #crm"));
    }

    @Test
    public void switchingTheAccountShowsItsStreams() {
        MonitoringActivity monitoring = openMonitoring(ACME);
        click(monitoring, R.id.monitoring_buttons_mentions);
        // Both conditions must hold together: the mentions stream is selected and its list has
        // finished loading.
        assertTrue(waitFor(() -> "Mentions of @acme_demo".equals(selected(monitoring).getName()) && loaded(list(monitoring))));
        assertTrue(bodies(list(monitoring)).contains("@acme_demo how do I export my contacts to a spreadsheet?"));

        // The avatar of the interacting-as bar opens the account list.
        click(monitoring, R.id.monitoring_buttons_interactingAsImageView);
        AccountSelectionDialogFragment accounts = waitForDialog(monitoring, AccountSelectionDialogFragment.class);
        ListView rows = (ListView) accounts.getView().findViewById(R.id.monitoring_selectaccount_listview);
        // The other account's row is found by its channel GUID because the list order is not
        // asserted. support stays -1 if no row matches.
        int support = -1;
        for (int i = 0; i < rows.getCount(); i++) {
            if (((Channel) rows.getItemAtPosition(i)).getChannelGuid().equals(SUPPORT)) support = i;
        }
        // The count is checked before the row is used, so a missing account fails here first.
        assertEquals("two Twitter accounts", 2, rows.getCount());
        assertTrue(rows.getAdapter().getView(support, null, rows).performClick());

        // The same kind of stream follows, now of the other account.
        assertTrue(waitFor(() -> "Mentions of @acme_support".equals(selected(monitoring).getName()) && loaded(list(monitoring))));
        assertTrue(bodies(list(monitoring)).contains("Great chat with @acme_support about marketing automation"));
        List<String> names = spinnerNames(monitoring);
        assertTrue(names.toString(), names.contains("@acme_support's Sent Messages") && !names.contains("Mentions of @acme_demo"));
        // The chosen account's GUID is also written through PreferencesManager.
        assertEquals(SUPPORT, new PreferencesManager(monitoring).getLastSelectedChannelGuid());

        // The profile button selects the Sent Messages stream of the account now acted as.
        click(monitoring, R.id.monitoring_buttons_profile);
        assertTrue(waitFor(() -> "@acme_support's Sent Messages".equals(selected(monitoring).getName()) && loaded(list(monitoring))));
        assertTrue(bodies(list(monitoring)).contains("@bob_builds happy to help with your CRM setup, send us a message"));
    }

    @Test
    public void addingAStreamPreviewsItsTweetsAndSavesIt() {
        MonitoringActivity monitoring = openMonitoring(ACME);
        tapMenu(monitoring, R.id.action_monitoring_add_stream);
        AddStreamActivity add = startNext();
        AddStreamDialogFragment dialog = (AddStreamDialogFragment) add.getFragmentManager().findFragmentByTag(AddStreamActivity.DIALOG_FRAG_TAG);
        idle(100);
        // Save starts disabled, before any keyword or name is given.
        Button save = dialog.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(save.isEnabled());

        // Each type() call adds one keyword chip. The name field's hint lists the keywords joined
        // by a comma and a space.
        type(dialog, "hiring");
        assertTrue(waitFor(() -> preview(dialog).equals(List.of("Hiring two account executives in Denver, ping me"))));
        type(dialog, "deals");
        type(dialog, "zeppelin");
        assertEquals("hiring, deals, zeppelin", dialog.streamName.getHint().toString());
        // All of the words: no tweet has them all.
        assertTrue(waitFor(() -> preview(dialog).isEmpty() && dialog.previewList.getFooterViewsCount() == 0));
        // A chip's dismiss button takes its word out.
        View zeppelin = dialog.enteredKeywordsList.getChildAt(2);
        // Chip 2 is the third keyword typed.
        assertEquals("zeppelin", text(zeppelin, R.id.monitoring_add_stream_text));
        assertTrue(zeppelin.findViewById(R.id.monitoring_add_stream_dismiss_button).performClick());
        assertEquals("hiring, deals", dialog.streamName.getHint().toString());
        // Any of the words.
        dialog.keywordOptions.setSelection(1);
        // Option 1 matches any of the words. With hiring and deals, two tweets match.
        assertTrue(waitFor(() -> preview(dialog).size() == 2));
        assertTrue(preview(dialog).contains("Closed three deals today thanks to good follow-up"));

        // The nanoTime suffix keeps the stream name unique among streams saved by earlier runs.
        String name = "Jobs and deals " + System.nanoTime();
        dialog.streamName.setText(name);
        // A name alone is enough to enable save once keywords exist.
        assertTrue(save.isEnabled());
        assertTrue(save.performClick());
        assertTrue(waitFor(add::isFinishing));
        // The adding toast is read after the dialog's activity has finished.
        assertEquals(add.getString(R.string.monitoring_add_stream_adding), ShadowToast.getTextOfLatestToast());

        // The new stream is in the chooser and shown.
        assertTrue(waitFor(() -> name.equals(selected(monitoring).getName()) && loaded(list(monitoring))));
        assertTrue(spinnerNames(monitoring).contains(name));
        // The saved stream shows the same two items that the any-of-the-words preview found.
        assertEquals(2, list(monitoring).getCount());
        Map<String, Object> stored = serverStream(name);
        assertNotNull(stored);
        // queryAny keeps a trailing comma and space after the last keyword, as in "hiring, deals,
        // ".
        assertEquals("hiring, deals, ", ((Map<?, ?>) stored.get("definition")).get("queryAny"));
        // The stream is bound to the account that was acted as when the dialog opened.
        assertEquals("acct-tw-acme", ((Map<?, ?>) stored.get("definition")).get("accountGuid"));
    }

    @Test
    public void aHashtagInATweetOpensANewStreamForIt() {
        MonitoringActivity monitoring = openMonitoring(ACME);
        choose(monitoring, "CRM talk");
        TextView body = (TextView) row(list(monitoring), "Loving the new CRM dashboard").findViewById(R.id.broadcast_row_body);
        // All URL spans of the tweet body are scanned for the new-stream deep link. If several
        // match, the last one wins.
        URLSpan hashtag = null;
        for (URLSpan span : ((Spanned) body.getText()).getSpans(0, body.getText().length(), URLSpan.class)) {
            if (span.getURL().startsWith("hubspot://socialmonitoring/stream/new")) hashtag = span;
        }
        assertNotNull("#crm is no link", hashtag);
        // Clicking the span starts a view intent. openLink opens its data string as the app would
        // and returns the resulting AddStreamActivity.
        hashtag.onClick(body);
        Intent view = nextStarted();
        AddStreamActivity add = openLink(view.getDataString());
        AddStreamDialogFragment dialog = (AddStreamDialogFragment) add.getFragmentManager().findFragmentByTag(AddStreamActivity.DIALOG_FRAG_TAG);
        // The hashtag arrives as the single prefilled search term.
        assertEquals(List.of("#crm"), dialog.searchTermsAdapter.getArray());
        assertTrue(waitFor(() -> preview(dialog).size() >= 3));
        for (String tweet : preview(dialog)) {
            // Case is folded, so any capitalization of the tag counts as a match.
            assertTrue(tweet, tweet.toLowerCase().contains("#crm"));
        }
    }

    @Test
    public void streamSettingsSwitchPushOnAndDeleteTheStream() {
        MonitoringActivity monitoring = openMonitoring(ACME);
        choose(monitoring, "Deals closed");
        tapMenu(monitoring, R.id.action_monitoring_settings);
        StreamSettingsFragment settings = waitForDialog(monitoring, StreamSettingsFragment.class);
        // For this stream the delete button is visible and push starts off.
        assertEquals(View.VISIBLE, settings.delete.getVisibility());
        assertFalse(settings.mPushEnabledSwitch.isChecked());
        settings.mPushEnabledSwitch.performClick();
        // The switch stays disabled until the request returns.
        assertFalse(settings.mPushEnabledSwitch.isEnabled());
        assertTrue(waitFor(() -> settings.mPushEnabledSwitch.isEnabled()));
        // User 1001 is then the only mobile user in the stream's notification setting.
        assertEquals(List.of(1001L), pushUsers(serverStream("Deals closed")));

        assertTrue(settings.delete.performClick());
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Confirming the alert deletes the stream. It leaves the chooser and another stream is
        // selected. The server still lists it, marked ARCHIVED rather than removed.
        assertTrue(confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        assertTrue(waitFor(() -> !spinnerNames(monitoring).contains("Deals closed")));
        assertTrue(state(monitoring), waitFor(() -> !"Deals closed".equals(selected(monitoring).getName()) && loaded(list(monitoring))));
        assertTrue(waitFor(() -> serverStream("Deals closed") != null && "ARCHIVED".equals(serverStream("Deals closed").get("state"))));
    }

    @Test
    public void pushSettingsHaveASwitchPerStream() {
        MonitoringActivity monitoring = openMonitoring(ACME);
        ListView rows = pushSettingsRows(monitoring);
        // There is one row per ACTIVE stream on the server, as counted by serverStreamCount.
        assertEquals(serverStreamCount(), rows.getCount());
        Switch on = pushSwitch(rows, "Zeppelin launch");
        assertNotNull(on);
        assertFalse(on.isChecked());
        on.performClick();
        assertFalse(on.isEnabled());
        assertTrue(waitFor(on::isEnabled));
        assertTrue(on.isChecked());
        // Turning push on adds user 1001 to the stream's notification setting.
        assertEquals(List.of(1001L), pushUsers(serverStream("Zeppelin launch")));
    }

    @Test
    public void promotedStreamsAreOfferedUntilLaterAndAddNowAddsThem() {
        MonitoringActivity monitoring = openMonitoring(ACME);
        // The offer dialog appears on its own when the screen opens.
        PromotedStreamsDialogFragment offer = waitForDialog(monitoring, PromotedStreamsDialogFragment.class);
        click(offer.getView().findViewById(R.id.promoted_stream_dialog_later));
        // Later stores the dismissed_promoted_streams flag in the global settings.
        assertTrue(new PreferencesManager(monitoring).getGlobalSettings().getBoolean("dismissed_promoted_streams", false));
        assertTrue(waitFor(() -> dialog(monitoring, PromotedStreamsDialogFragment.class) == null));

        // Once dismissed it is not offered again, but the menu still has it: the user leaves the
        // screen and comes back to it later.
        lastStarted.pause().stop().destroy();
        MonitoringActivity again = Robolectric.buildActivity(MonitoringActivity.class).setup().get();
        // The wait needs promoted streams known, a stream selected and the list loaded before the
        // next line checks. This way no dialog means the offer was not shown, not that it was
        // still pending.
        assertTrue(waitFor(() -> streams(again) != null && streams(again).hasPromotedStreams && selected(again) != null && loaded(list(again))));
        assertNull(dialog(again, PromotedStreamsDialogFragment.class));
        tapMenu(again, R.id.action_monitoring_promoted_streams);
        PromotedStreamsDialogFragment menuOffer = waitForDialog(again, PromotedStreamsDialogFragment.class);
        // Add now adds the promoted streams and selects the first one.
        click(menuOffer.getView().findViewById(R.id.promoted_stream_dialog_add_now));

        assertTrue(state(again), waitFor(() -> "Competitor watch".equals(selected(again).getName())));
        assertTrue(spinnerNames(again).containsAll(List.of("Competitor watch", "Sales chatter")));
        // After adding, no promoted streams remain locally or on the server, the menu entry goes
        // away, and the added streams are ACTIVE.
        assertFalse(streams(again).hasPromotedStreams);
        assertTrue(waitFor(() -> !menuShows(again, R.id.action_monitoring_promoted_streams)));
        assertEquals(List.of(), ((Map<?, ?>) server("GET", "socialmonitoring/streams/promoted")).get("streams"));
        assertEquals("ACTIVE", serverStream("Sales chatter").get("state"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void tweetDetailShowsRepliesAndRetweetsFavoritesRepliesQuotesAndShares() {
        MonitoringActivity monitoring = openMonitoring(ACME);
        choose(monitoring, "Inbound or webinars");
        // Clicking the tweet's row opens its detail screen.
        assertTrue(row(list(monitoring), "Our spring webinar").performClick());
        TweetDetailActivity detail = startNext();
        assertEquals("Acme Demo", text(detail.findViewById(R.id.monitoring_detail_tweetcontainer), R.id.broadcast_row_channelname));
        ListView replies = (ListView) detail.findViewById(R.id.monitoring_replies);
        // Replies load from the server, with the oldest at position 0.
        assertTrue(waitFor(() -> replies.getCount() == 2));
        View oldest = replies.getAdapter().getView(0, null, replies);
        assertEquals("@acme_demo will there be a recording?", text(oldest, R.id.broadcast_row_body));
        assertEquals("@bob_builds", text(oldest, R.id.broadcast_row_channelhandle));

        TextView favorite = (TextView) detail.findViewById(R.id.monitoring_favorite);
        // Favorite and retweet labels turn from medium gray to primary orange once the action is
        // done. Each wait also needs the server to list the action on stream item si-1003.
        int gray = detail.getResources().getColor(R.color.medium_gray);
        int orange = detail.getResources().getColor(R.color.primary_orange);
        assertEquals(gray, favorite.getCurrentTextColor());
        assertTrue(favorite.performClick());
        assertTrue(waitFor(() -> favorite.getCurrentTextColor() == orange && actionTypes("si-1003").contains("FAVORITE")));

        // Retweet asks first: retweet or quote.
        TextView retweet = (TextView) detail.findViewById(R.id.monitoring_retweet);
        assertTrue(retweet.performClick());
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The positive button picks a plain retweet. Its RT text then appears among the acting
        // account's sent items.
        assertTrue(ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        assertTrue(waitFor(() -> retweet.getCurrentTextColor() == orange && actionTypes("si-1003").contains("RETWEET")));
        assertTrue(sentStreamBodies().contains("RT @acme_demo: Our spring webinar on inbound marketing is open: http://t.co/wbn42"));

        click(detail, R.id.monitoring_reply);
        Intent reply = nextStarted();
        assertEquals(ComposeActivity.class.getName(), reply.getComponent().getClassName());
        // Reply passes the tweet and the acting account to compose as Parcels extras.
        assertEquals("1003", ((StreamItem) Parcels.unwrap(reply.getParcelableExtra("streamItem"))).getTweetId());
        assertEquals(ACME, ((Channel) Parcels.unwrap(reply.getParcelableExtra("composeAccount"))).getChannelGuid());
        // The reply sent from compose is then among the tweet's replies.
        ComposeActivity compose = Robolectric.buildActivity(ComposeActivity.class, reply).setup().get();
        assertTrue(waitFor(() -> compose.findViewById(R.id.compose_post) != null && settled()));
        // The nanoTime suffix makes the reply text unique, so the check below cannot match a reply
        // left by an earlier run.
        String answer = "Count me in " + System.nanoTime();
        ((EditText) compose.findViewById(R.id.compose_post)).setText(answer);
        assertTrue(shadowOf(compose).clickMenuItem(R.id.action_compose_send));
        assertTrue(waitFor(compose::isFinishing));
        // The ancestors of tweet 1003 must end with the new reply, posted by the acting account.
        List<Object> after = (List<Object>) server("GET", "broadcast/v1/twitter/" + ACME + "/ancestors/1003");
        Map<?, ?> last = (Map<?, ?>) after.get(after.size() - 1);
        assertTrue(String.valueOf(last.get("text")), ((String) last.get("text")).endsWith(answer));
        assertEquals("acme_demo", ((Map<?, ?>) last.get("user")).get("screenName"));

        click(detail, R.id.monitoring_quote);
        // Quote opens compose with the RT text prefilled as startText.
        assertEquals("RT @acme_demo: Our spring webinar on inbound marketing is open: http://t.co/wbn42",
                nextStarted().getStringExtra("startText"));

        click(detail, R.id.monitoring_send);
        // Share opens a chooser. Its inner intent carries the tweet text with the short link
        // replaced by the expanded one.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Our spring webinar on inbound marketing is open: http://acme.example/webinar",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void userDetailShowsTheProfileTweetsFollowStateAndTheContact() {
        MonitoringActivity monitoring = openMonitoring(ACME);
        choose(monitoring, "Inbound or webinars");
        // Ann Lee is a contact (a lead), so her row is coloured.
        int contactColour = monitoring.getResources().getColor(R.color.orange_contact);
        // The row colour is waited for rather than read once, because it is only set to the
        // contact colour after the row first appears.
        assertTrue(waitFor(() -> background(row(list(monitoring), "Looking for an inbound marketing agency")) == contactColour));
        View ann = row(list(monitoring), "Looking for an inbound marketing agency");
        // Clicking the avatar image opens the user's detail screen.
        assertTrue(ann.findViewById(R.id.broadcast_row_image).performClick());
        UserDetailActivity user = startNext();
        View header = ((UserDetailFragment) user.getFragmentManager().findFragmentById(R.id.fragment_container)).headerView;
        InfiniteListView tweets = (InfiniteListView) user.findViewById(R.id.monitoring_userdetail_base);
        // The header is read only after the user's single tweet has loaded.
        assertTrue(waitFor(() -> tweets.getCount() == 1 && loaded(tweets)));
        assertEquals("Ann Lee", text(header, R.id.monitoring_user_detail_account_name));
        assertEquals("@annlee", text(header, R.id.monitoring_user_detail_account_handle));
        assertEquals("CTO at Lee Robotics.", text(header, R.id.monitoring_user_detail_account_description));
        assertEquals("Boston, MA", text(header, R.id.monitoring_user_detail_account_location));
        assertEquals("1", text(header, R.id.monitoring_user_detail_account_stats_tweets));

        // @acme_demo follows her.
        TextView follow = (TextView) header.findViewById(R.id.monitoring_user_detail_follow);
        // The acting account already follows the user, so the button first reads Unfollow. Two
        // presses toggle both the label and the server's follower flag and return them to their
        // start. The follower count text ends where it began.
        assertTrue(waitFor(() -> "Unfollow".equals(follow.getText().toString()) && settled()));
        String followers = text(header, R.id.monitoring_user_detail_account_stats_followers);
        assertTrue(follow.performClick());
        assertTrue(waitFor(() -> "Follow".equals(follow.getText().toString()) && settled()));
        assertEquals("Unfollowed user", ShadowToast.getTextOfLatestToast());
        assertEquals(Boolean.FALSE, relationship("4101", "3001").get("follower"));
        assertTrue(follow.performClick());
        assertTrue(waitFor(() -> "Unfollow".equals(follow.getText().toString()) && settled()));
        assertEquals(Boolean.TRUE, relationship("4101", "3001").get("follower"));
        assertEquals(followers, text(header, R.id.monitoring_user_detail_account_stats_followers));

        // This opens a view intent for the user's public profile page.
        click(header.findViewById(R.id.monitoring_user_detail_view_twitter_button));
        Intent twitter = nextStarted();
        assertEquals(Intent.ACTION_VIEW, twitter.getAction());
        assertEquals("https://twitter.com/annlee", twitter.getDataString());

        // Her contact record opens from the profile.
        assertTrue(waitFor(() -> ((TextView) header.findViewById(R.id.monitoring_user_detail_view_contact_button_text))
                .getCurrentTextColor() == user.getResources().getColor(R.color.white)));
        // The contact button text turns white before the button is clicked, and the click then
        // opens contact detail with vid 101.
        click(header.findViewById(R.id.monitoring_user_detail_view_contact_button));
        Intent contact = nextStarted();
        assertEquals(ContactDetailActivity.class.getName(), contact.getComponent().getClassName());
        assertEquals(101L, contact.getLongExtra("vid", -1));
    }

    // ---------------------------------------------------------------------------------------------

    static void click(View view) {
        // The null check comes first, so a missing view fails as an assertion and not as a
        // NullPointerException.
        assertNotNull(view);
        assertTrue(view.performClick());
    }

    static void type(AddStreamDialogFragment dialog, String keyword) {
        // One call adds one keyword: set the text, then press add.
        dialog.editText.setText(keyword);
        assertTrue(dialog.add.performClick());
    }

    static List<String> preview(AddStreamDialogFragment dialog) {
        List<String> out = new java.util.ArrayList<>();
        // Item bodies are returned in adapter order. The list is empty when no item matches.
        for (int i = 0; i < dialog.streamItemsAdapter.getCount(); i++) {
            out.add(dialog.streamItemsAdapter.getItem(i).getBody());
        }
        return out;
    }

    static int background(View row) {
        // This throws ClassCastException if the background is not a plain ColorDrawable.
        return ((android.graphics.drawable.ColorDrawable) row.getBackground()).getColor();
    }

    @SuppressWarnings("unchecked")
    static List<Long> pushUsers(Map<String, Object> stream) {
        List<Long> out = new java.util.ArrayList<>();
        // Reads notificationSetting.mobileUserIds. Each entry is taken as a Number, so any numeric
        // type the JSON decoder produced becomes a long.
        for (Object id : (List<Object>) ((Map<String, Object>) stream.get("notificationSetting")).get("mobileUserIds")) {
            out.add(((Number) id).longValue());
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    static int serverStreamCount() {
        int n = 0;
        for (Object s : (List<Object>) ((Map<String, Object>) server("GET", "socialmonitoring/streams")).get("streams")) {
            // Only ACTIVE streams are counted, so streams archived by other tests are left out.
            if ("ACTIVE".equals(((Map<String, Object>) s).get("state"))) n++;
        }
        return n;
    }

    @SuppressWarnings("unchecked")
    static List<String> actionTypes(String streamItemId) {
        List<String> out = new java.util.ArrayList<>();
        // Each entry's type field, in the order the server returns them.
        for (Object a : (List<Object>) server("GET", "socialmonitoring/stream_items/" + streamItemId + "/actions")) {
            out.add((String) ((Map<String, Object>) a).get("type"));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    static List<String> sentStreamBodies() {
        List<String> out = new java.util.ArrayList<>();
        // The sent stream's ID is built from the account, as acct-, then ACME, then -sent.
        Map<String, Object> page = (Map<String, Object>) server("GET", "socialmonitoring/streams/acct-" + ACME + "-sent/stream_items");
        for (Object i : (List<Object>) page.get("items")) {
            out.add((String) ((Map<String, Object>) i).get("body"));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> relationship(String user, String account) {
        // Returns the entry keyed by account from the response for user, or null when the response
        // has no such key.
        return (Map<String, Object>) ((Map<String, Object>) server("GET",
                "broadcast/v1/twitter/" + user + "/relationships?ids=" + account)).get(account);
    }
}
