/*
 * Drives the compose screen end to end under Robolectric, then checks both what the screen shows
 * and what the server stored for the post. The helpers open compose from the publishing list, from
 * the drawer or from a share intent. They wait until its channel list is filled, and also its
 * campaign and schedule adapters unless the screen is in reply mode. Tests then tap channel rows,
 * click the send menu item and hand photo or picker results back through shadowed activity
 * results. Bodies end in System.nanoTime so a server lookup by body finds only this run's post.
 * startCompose expects a compose launch to have just been requested, so each caller first clicks
 * whatever opens it.
 */
package com.hubspot.social.publishing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hubspot.R;
import com.hubspot.utils.DisplayUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Composing a post (channels, counter, schedule, campaign, photo) and sharing into the app. */
public class ComposeTest extends PublishingTest {

    /**
     * Finds the fragment in fragment_container; the cast throws if another fragment type is there,
     * and the result is null before the fragment is attached.
     */
    static ComposeFragment composeFragment(Activity compose) {
        return (ComposeFragment) compose.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Starts the compose screen the app asked for and waits for its channels, campaigns and times. */
    static ComposeActivity startCompose() {
        likeADevice();
        ComposeActivity compose = startNext();
        ComposeFragment f = composeFragment(compose);
        // Reply mode has no campaign or schedule lists, so there a non-empty channel list is
        // enough; in any other state all three must be ready before a test taps campaign or
        // schedule rows.
        assertTrue("compose did not load", waitFor(() -> f.channelsList.getAdapter() != null && f.channelsList.getAdapter().getCount() > 0
                && (f.state == ComposeFragment.PublishingState.REPLY || f.campaignsAdapter != null && f.scheduleAdapter != null)));
        return compose;
    }

    /** Compose from the drawer's quick compose, right after signing in. */
    static ComposeActivity composeFromTheDrawer() {
        Activity dashboard = signIn(USER, PASSWORD);
        assertTrue(dashboard.findViewById(R.id.drawer_quick_compose_container).performClick());
        drawFrames(dashboard, 500);
        return startCompose();
    }

    /** Taps the row of a channel in the channels tab. */
    static void tapChannel(ComposeFragment f, String channelGuid) {
        // Matches by index, assuming entry i of composeChannels is adapter row i; it builds a
        // fresh row view for that position and clicks its container. performClick returns true
        // only when a listener is attached, so a row that cannot be tapped fails the assert.
        for (int i = 0; i < f.composeChannels.size(); i++) {
            if (f.composeChannels.get(i).getChannelGuid().equals(channelGuid)) {
                View row = f.channelsList.getAdapter().getView(i, null, f.channelsList);
                assertTrue(row.findViewById(R.id.channel_row_container).performClick());
                return;
            }
        }
        // Reached only when no channel has that guid, so a mistyped guid fails the test instead of
        // selecting nothing.
        throw new AssertionError("no channel " + channelGuid);
    }

    static void send(ComposeActivity compose) {
        // clickMenuItem returns false if the send item is not in the options menu, which fails the
        // assert.
        assertTrue(shadowOf(compose).clickMenuItem(R.id.action_compose_send));
    }

    /**
     * Writes a real JPEG to a temp file so the screen has an image to decode and compress. The XOR
     * pattern varies per pixel, e.g. pixel (1,1) gets 7 ^ 13 = 10, so the image is not one flat
     * colour.
     */
    static File jpeg(int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) for (int y = 0; y < height; y++) image.setRGB(x, y, (x * 7) ^ (y * 13));
        File file = File.createTempFile("picked", ".jpg");
        ImageIO.write(image, "jpg", file);
        return file;
    }

    /** The photo the compose screen compressed for its upload. */
    static byte[] compressedPhoto(Activity compose) throws Exception {
        // Exactly one file whose name starts with compressed must exist in the files directory;
        // none or a second one fails the count, and listFiles gives null if the directory cannot
        // be listed.
        File[] files = compose.getFilesDir().listFiles((dir, name) -> name.startsWith("compressed"));
        assertNotNull(files);
        assertEquals(1, files.length);
        return Files.readAllBytes(files[0].toPath());
    }

    @Test
    public void aPostToTwoChannelsAtASuggestedTimeWithACampaignAndAPhotoAppearsInTheList() throws Exception {
        PublishingActivity publishing = openPublishing();
        assertTrue(shadowOf(publishing).clickMenuItem(R.id.action_publishing_compose));
        // Keeps the intent the list used to start compose, so compose's result can later be
        // delivered to the list as the answer to that same request.
        Intent composeIntent = shadowOf(publishing).peekNextStartedActivityForResult().intent;
        ComposeActivity compose = startCompose();
        ComposeFragment f = composeFragment(compose);

        tapChannel(f, "ch-tw-acme");
        tapChannel(f, "c53-li-dana");
        // The nanoTime suffix makes the body unique, so serverBroadcastWithBody finds this post
        // only.
        String body = "Our landing page webinar is on " + System.nanoTime();
        f.post.setText(body);
        // The counter reads "length | limit"; with the Twitter channel among those chosen, the
        // limit is 140.
        assertEquals(body.length() + " | 140", f.charCounter.getText().toString());

        // The first suggested time, then a campaign.
        long suggested = f.publishingTimes.get(2);
        // Allows a minute of slack, so a suggestion computed just before this check still counts
        // as not in the past.
        assertTrue(suggested >= System.currentTimeMillis() - 60000);
        assertTrue(f.scheduleAdapter.getView(2, null, f.scheduleListView).findViewById(R.id.compose_schedule_list_row_container).performClick());
        // webinar stays -1 if no campaign has that display name; if several do, the last one wins.
        int webinar = -1;
        for (int i = 0; i < f.campaignsList.size(); i++) {
            if (f.campaignsList.get(i).getDisplayName().equals("Landing page webinar")) webinar = i;
        }
        assertTrue(f.campaignsAdapter.getView(webinar, null, f.campaignsListView).findViewById(R.id.compose_campaigns_list_row_container).performClick());

        // A photo chosen from the gallery is compressed and uploaded.
        assertTrue(f.selectPhotoButton.performClick());
        Intent pick = shadowOf(compose).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Delivers the gallery's answer directly, with the generated JPEG's file Uri as the picked
        // data.
        shadowOf(compose).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg(640, 480))));
        // Waits for the uploaded photo's URL and for the progress message to close, so the send
        // below does not race the upload.
        assertTrue("the photo was not uploaded", waitFor(() -> f.photoUrl != null && !compose.isShowingMessage()));

        send(compose);
        // Sending counts as done only once the activity finishes, and it must finish with
        // RESULT_OK.
        assertTrue(waitFor(compose::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(compose).getResultCode());

        JSONObject stored = serverBroadcastWithBody(body);
        assertNotNull(stored);
        // The stored post must carry exactly the chosen time and campaign guid; isPending true
        // marks it as scheduled rather than sent now.
        assertEquals(suggested, stored.getLong("triggerAt"));
        assertEquals("cmp-53-webinar", stored.getString("campaignGuid"));
        assertTrue(stored.getBoolean("isPending"));
        assertEquals(f.photoUrl, stored.getJSONObject("content").getString("photoUrl"));
        // The server's copy must equal the compressed file byte for byte, so it is the compressed
        // image, not the picked one, that was uploaded.
        assertArrayEquals(compressedPhoto(compose), fetch(f.photoUrl));

        // Back on the list, which reloads and shows the post once on each channel.
        shadowOf(publishing).receiveResult(composeIntent, Activity.RESULT_OK, shadowOf(compose).getResultIntent());
        assertTrue(waitFor(() -> loaded(publishing) && countWithBody(publishing, body) == 2));
        int row = position(publishing, stored.getString("broadcastGuid"));
        // The stored post's row shows the pending icon, matching its isPending flag.
        assertEquals(View.VISIBLE, row(publishing, row).findViewById(R.id.broadcast_row_pendingicon).getVisibility());
    }

    /**
     * Counts list items whose content body equals body; items without content are skipped rather
     * than dereferenced.
     */
    private static int countWithBody(Activity publishing, String body) {
        int n = 0;
        for (com.hubspot.mrhand.social.Broadcast b : items(publishing)) {
            if (b.getContent() != null && body.equals(b.getContent().getBody())) n++;
        }
        return n;
    }

    /** The counter follows the strictest selected network; a LinkedIn group needs the title field; over the limit nothing is sent. */
    @Test
    public void theCounterFollowsTheStrictestNetworkAndAPostOverItsLimitIsNotSent() {
        ComposeActivity compose = composeFromTheDrawer();
        ComposeFragment f = composeFragment(compose);
        // The text is exactly 30 characters, which every counter reading below begins with.
        f.post.setText("Thirty characters of post text");

        tapChannel(f, "ch-tw-acme");
        tapChannel(f, "c53-li-dana");
        assertEquals("30 | 140", f.charCounter.getText().toString());
        tapChannel(f, "ch-tw-acme");
        // With only the LinkedIn profile left selected, the limit becomes 700.
        assertEquals("30 | 700", f.charCounter.getText().toString());
        tapChannel(f, "c53-li-dana");
        tapChannel(f, "c53-fb-page");
        f.post.setText("No limit on Facebook");
        // With only the Facebook page chosen there is no limit, so the counter is blank.
        assertEquals("", f.charCounter.getText().toString());

        // The title row is read after frames are drawn, so any running translation animation has
        // settled.
        View titleRow = compose.findViewById(R.id.compose_post_container);
        drawFrames(compose, 500);
        // While no LinkedIn group is chosen, the title row is shifted up by 60dp in pixels; half a
        // pixel of tolerance covers rounding.
        assertEquals(-DisplayUtils.toPx(60), titleRow.getTranslationY(), 0.5f);
        tapChannel(f, "c53-li-group");
        drawFrames(compose, 500);
        assertEquals(0f, titleRow.getTranslationY(), 0.5f);
        // Deselects the group and the page, so only the Twitter channel is chosen for the
        // over-limit check.
        tapChannel(f, "c53-li-group");
        tapChannel(f, "c53-fb-page");

        tapChannel(f, "ch-tw-acme");
        StringBuilder tooLong = new StringBuilder("Too long " + System.nanoTime());
        while (tooLong.length() <= 140) tooLong.append(" more");
        f.post.setText(tooLong);
        assertEquals(Color.RED, f.charCounter.getCurrentTextColor());
        send(compose);
        // The refusal is local: a toast, the screen stays open, and the server holds no post with
        // that body.
        idle(500);
        assertEquals("Your post is over the character limit", lastToast());
        assertFalse(compose.isFinishing());
        assertNull(serverBroadcastWithBody(tooLong.toString()));
    }

    /** The server refuses a LinkedIn group post without a title: compose stays open; with a title it goes. */
    @Test
    public void aLinkedInGroupPostIsRefusedWithoutATitleAndSentWithOne() throws Exception {
        ComposeActivity compose = composeFromTheDrawer();
        ComposeFragment f = composeFragment(compose);
        tapChannel(f, "c53-li-group");
        String body = "What converts best for you? " + System.nanoTime();
        f.post.setText(body);

        send(compose);
        // The progress message appears at once on send; after the server's refusal it closes, the
        // screen stays open and nothing is stored.
        assertEquals("Preparing to publish…", message(compose));
        idle(400);
        assertTrue(waitFor(() -> !compose.isShowingMessage()));
        assertFalse(compose.isFinishing());
        assertNull(serverBroadcastWithBody(body));

        // The same screen is reused: adding a title and sending again goes through.
        f.title.setText("Your best call to action");
        send(compose);
        assertTrue(waitFor(compose::isFinishing));
        JSONObject stored = serverBroadcastWithBody(body);
        assertEquals("Your best call to action", stored.getJSONObject("content").getString("postTitle"));
        // No time was picked in this test, so the post goes out now and is not pending.
        assertFalse("sent now", stored.getBoolean("isPending"));
    }

    @Test
    public void sharedTextOpensComposeWithItAndIsPostedAsASharedLink() throws Exception {
        signIn(USER, PASSWORD);
        String subject = "A good read " + System.nanoTime();
        // Mimics another app sharing a link; compose joins the subject and the text with a space
        // to form the post.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, "https://example.org/good-read");
        ComposeActivity compose = compose(share);
        ComposeFragment f = composeFragment(compose);
        assertEquals(subject + " https://example.org/good-read", f.post.getText().toString());

        tapChannel(f, "c53-fb-page");
        send(compose);
        assertTrue(waitFor(compose::isFinishing));
        // The share path confirms with a "Link shared" toast.
        assertEquals("Link shared", lastToast());
        assertNotNull(serverBroadcastWithBody(subject + " https://example.org/good-read"));
    }

    @Test
    public void aSharedImageIsUploadedAtOnceAndPostedWithThePost() throws Exception {
        signIn(USER, PASSWORD);
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(jpeg(300, 200)));
        ComposeActivity compose = compose(share);
        ComposeFragment f = composeFragment(compose);
        // The shared image is uploaded as soon as compose opens, before any channel or text is
        // chosen.
        boolean up = waitFor(() -> f.photoUrl != null && !compose.isShowingMessage());
        // The failure message includes the URL, the progress message, the last toast and the
        // compose state, to show where the upload stopped.
        assertTrue("the image was not uploaded: " + f.photoUrl + " " + message(compose) + " " + lastToast() + " " + f.composeState, up);
        assertArrayEquals(compressedPhoto(compose), fetch(f.photoUrl));

        tapChannel(f, "c53-gp-page");
        String body = "From our photo album " + System.nanoTime();
        f.post.setText(body);
        send(compose);
        assertTrue(waitFor(compose::isFinishing));
        assertEquals(f.photoUrl, serverBroadcastWithBody(body).getJSONObject("content").getString("photoUrl"));
    }

    /** A portal whose file storage is full refuses the upload: compose says so and stays usable. */
    @Test
    public void aRefusedUploadIsReportedAndComposeStaysUsable() throws Exception {
        // Signs in to the shop portal rather than as USER, so the drawer tap and startCompose are
        // done here by hand instead of through composeFromTheDrawer.
        Activity dashboard = signInToShop();
        assertTrue(dashboard.findViewById(R.id.drawer_quick_compose_container).performClick());
        drawFrames(dashboard, 500);
        ComposeActivity compose = startCompose();
        ComposeFragment f = composeFragment(compose);

        assertTrue(f.selectPhotoButton.performClick());
        Intent pick = shadowOf(compose).peekNextStartedActivityForResult().intent;
        shadowOf(compose).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg(640, 480))));
        // Waits for the failure toast and for the progress message to close; photoUrl stays null
        // after the refused upload.
        assertTrue(waitFor(() -> "Could not attach the image".equals(lastToast()) && !compose.isShowingMessage()));
        assertNull(f.photoUrl);

        tapChannel(f, "c62-fb-page");
        String body = "Weekend sale, no photo " + System.nanoTime();
        f.post.setText(body);
        send(compose);
        assertTrue(waitFor(compose::isFinishing));
        // The post is sent without any photoUrl key, not with an empty value.
        assertFalse(serverBroadcastWithBody(body).getJSONObject("content").has("photoUrl"));
    }

    /** The pickers list pages with their state and date, filter them by title, and hand the pick to compose. */
    @Test
    public void blogPostAndLandingPagePickersAddTheirPickToThePost() throws Exception {
        ComposeActivity compose = composeFromTheDrawer();
        ComposeFragment f = composeFragment(compose);

        assertTrue(f.blogPostButton.performClick());
        // Keeps the launch intent so the picker's result can be handed back to compose against it.
        Intent blogIntent = shadowOf(compose).peekNextStartedActivityForResult().intent;
        BlogPostPickerActivity blogs = startNext();
        BlogPostPickerFragment bp = (BlogPostPickerFragment) blogs.getFragmentManager().findFragmentById(R.id.fragment_container);
        idle(700);
        // The blog picker's list must show exactly five entries before the rows are checked.
        assertTrue(waitFor(() -> pickerRows(bp.itemsList).size() == 5));
        java.util.List<String> rows = pickerRows(bp.itemsList);
        String scheduledAt = com.hubspot.utils.CalendarUtils.format(daysFromNow(4, 10, 0),
                com.hubspot.utils.CalendarUtils.DateStyle.MON_DAY_YEAR_TIME, java.util.Locale.getDefault());
        // Rows read "title|status|"; a scheduled post shows "Scheduled for" with the date in
        // MON_DAY_YEAR_TIME style, a published one shows "Published", and a draft has an empty
        // status.
        assertTrue(rows.toString(), rows.contains("Spring sale: what we learned|Scheduled for " + scheduledAt + "|"));
        assertTrue(rows.toString(), rows.contains("Ten tips for better landing pages|Published " + com.hubspot.utils.CalendarUtils.format(
                daysFromNow(-3, 8, 0), com.hubspot.utils.CalendarUtils.DateStyle.MON_DAY_YEAR_TIME, java.util.Locale.getDefault()) + "|"));
        assertTrue(rows.toString(), rows.contains("Landing page teardown (draft)||"));

        ((TextView) bp.getView().findViewById(R.id.base_searchbox)).setText("LANDING");
        idle(600);
        assertTrue(waitFor(() -> pickerRows(bp.searchItemsList).size() == 2));
        // The order of the two matches is not fixed, so either row may hold this title.
        assertTrue(pickerRows(bp.searchItemsList).get(0).startsWith("Ten tips for better landing pages|")
                || pickerRows(bp.searchItemsList).get(1).startsWith("Ten tips for better landing pages|"));

        pickerRow(bp.itemsList, "Spring sale: what we learned").performClick();
        assertTrue(blogs.isFinishing());
        // Hands the picker's result intent back to compose against the intent compose used to
        // start the picker.
        shadowOf(compose).receiveResult(blogIntent, Activity.RESULT_OK, shadowOf(blogs).getResultIntent());
        // The pick is added as the title, a space and the URL.
        assertEquals("Spring sale: what we learned https://demo.example/blog/spring-sale-lessons", f.post.getText().toString());
        // A blog post still to be published sets the post's time to its own.
        assertTrue(waitFor(() -> f.scheduleSelectedPos == 1 && f.scheduleSelectedDate != null));
        // The chosen time is the blog post's own, 10:00 four days ahead, with schedule position 1
        // selected.
        assertEquals(daysFromNow(4, 10, 0), f.scheduleSelectedDate.getTimeInMillis());
        // The schedule list shows the times suggested from then on, which the post's time is read from.
        java.util.List<Object> shown = new java.util.ArrayList<>();
        for (int i = 0; i < f.scheduleListView.getAdapter().getCount(); i++) shown.add(f.scheduleListView.getAdapter().getItem(i));
        // The adapter's items must equal publishingTimes one for one, in the same order.
        assertEquals(f.publishingTimes, shown);

        assertTrue(f.landingPageButton.performClick());
        Intent pageIntent = shadowOf(compose).peekNextStartedActivityForResult().intent;
        LandingPagePickerActivity pages = startNext();
        LandingPagePickerFragment lp = (LandingPagePickerFragment) pages.getFragmentManager().findFragmentById(R.id.fragment_container);
        idle(700);
        assertTrue(waitFor(() -> pickerRows(lp.itemsList).size() == 4));
        assertTrue(pickerRows(lp.itemsList).contains("Partner program (draft)||"));
        pickerRow(lp.itemsList, "Webinar signup").performClick();
        shadowOf(compose).receiveResult(pageIntent, Activity.RESULT_OK, shadowOf(pages).getResultIntent());
        // The landing page is appended after the existing text with a space, keeping the blog
        // post's part.
        assertEquals("Spring sale: what we learned https://demo.example/blog/spring-sale-lessons Webinar signup https://demo.example/lp/webinar",
                f.post.getText().toString());
        // Picking a landing page leaves the time taken from the blog post in place.
        assertEquals(daysFromNow(4, 10, 0), f.scheduleSelectedDate.getTimeInMillis());
    }

    /** The rows a picker shows (header and footer left out), as their texts. */
    static java.util.List<String> pickerRows(ListView list) {
        java.util.List<String> out = new java.util.ArrayList<>();
        // With no adapter yet it returns an empty list, so waitFor can poll before the picker has
        // loaded.
        if (list.getAdapter() == null) return out;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof com.hubspot.mrhand.social.publishing.BlogPost
                    || item instanceof com.hubspot.mrhand.social.publishing.LandingPage) {
                out.add(texts(list.getAdapter().getView(i, null, list)));
            }
        }
        return out;
    }

    static View pickerRow(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Matches the title followed by the separator, so a title that begins another title
            // does not match the wrong row.
            if (texts(row).startsWith(title + "|")) return row;
        }
        throw new AssertionError("no row " + title);
    }

    /** Starts compose as the system does for another app's share. */
    private static ComposeActivity compose(Intent share) {
        likeADevice();
        // An explicit component makes Robolectric build ComposeActivity with this share intent as
        // its launch intent.
        share.setClassName(org.robolectric.RuntimeEnvironment.getApplication(), ComposeActivity.class.getName());
        ComposeActivity compose = Robolectric.buildActivity(ComposeActivity.class, share).setup().get();
        ComposeFragment f = composeFragment(compose);
        // Unlike startCompose, there is no reply-mode exception here: the campaign and schedule
        // adapters are always awaited.
        assertTrue(waitFor(() -> f.channelsList.getAdapter() != null && f.channelsList.getAdapter().getCount() > 0
                && f.campaignsAdapter != null && f.scheduleAdapter != null));
        return compose;
    }
}
