/*
 * Robolectric tests of a published post's detail screen: its interaction tabs and lists, the
 * action buttons on replies and comments, replying through compose, deleting a scheduled post, and
 * the image viewer and avatar links reached from these screens. openDetail taps a row of the
 * publishing list, pauses publishingScreen, starts the detail and waits for its loading notice to
 * go; back resumes the list after the detail has finished, so the two are used in pairs. Actions
 * are checked on screen and also on the server through serverInteraction, serverInteractions and
 * api, which the app updates asynchronously and so are read inside waitFor.
 */
package com.hubspot.social.publishing;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hubspot.R;
import com.hubspot.mrhand.social.Channel;
import com.hubspot.mrhand.social.Interaction;
import com.hubspot.social.monitoring.UserDetailActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.parceler.Parcels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A post's details and interactions, replying and acting on them, deleting a scheduled post. */
public class BroadcastDetailTest extends PublishingTest {

    static BroadcastDetailFragment detailFragment(Activity detail) {
        // The detail screen holds its fragment in fragment_container; tests read its lists and
        // streamsManager directly.
        return (BroadcastDetailFragment) detail.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Taps a post in the list and waits for its details and interactions. */
    static BroadcastDetailActivity openDetail(PublishingActivity publishing, String broadcastGuid) {
        // position gives a negative number when the post is not in the list.
        int position = position(publishing, broadcastGuid);
        assertTrue(broadcastGuid + " is not listed", position >= 0);
        assertTrue(row(publishing, position).performClick());
        // The list screen is paused while the detail is in front, so that back can resume it the
        // way the system would.
        publishingScreen.pause();
        BroadcastDetailActivity detail = startNext();
        // isShowingMessage stays true while the loading notice covers the screen.
        assertTrue("the interactions did not load", waitFor(() -> !detail.isShowingMessage()));
        return detail;
    }

    /** Comes back from a detail screen that finished, as the system resumes the list. */
    static void back(BroadcastDetailActivity detail) {
        // The detail must already be finishing, by the test's finish or by its own action, before
        // the list is resumed.
        assertTrue(detail.isFinishing());
        publishingScreen.resume();
    }

    static View row(ListView list, int i) {
        // Each call builds a new row view from the adapter, so it shows the adapter's current
        // state; a row taken earlier does not change after a tap.
        return list.getAdapter().getView(i, null, list);
    }

    /** The position of the interaction whose author is named so. */
    static int byAuthor(ListView list, String name) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            // The first interaction with that author name wins, and the loop throws rather than
            // returning a missing position.
            if (((Interaction) a.getItem(i)).getUser().getName().equals(name)) return i;
        }
        throw new AssertionError("no interaction by " + name);
    }

    /** The action buttons of a message row, once the acting account is known. */
    static ViewGroup buttons(ListView list, int i) {
        // A message row's buttons are added only once the acting account is known, so the wait is
        // for the container to have children.
        assertTrue("no action buttons", waitFor(() ->
                ((ViewGroup) row(list, i).findViewById(R.id.broadcast_row_interactioncontainer)).getChildCount() > 0));
        // The row is built again after the wait, because the row checked inside the wait is not
        // kept.
        return (ViewGroup) row(list, i).findViewById(R.id.broadcast_row_interactioncontainer);
    }

    static String label(ViewGroup buttons, int i) {
        // Each button is a group whose second child is its label text.
        return ((TextView) ((ViewGroup) buttons.getChildAt(i)).getChildAt(1)).getText().toString();
    }

    @Test
    public void aPostsDetailsShowItsInteractionTabsAndTheirLists() {
        PublishingActivity publishing = openPublishing();
        BroadcastDetailActivity detail = openDetail(publishing, "b53-landing-tips");
        BroadcastDetailFragment f = detailFragment(detail);

        assertEquals("Ten tips for better landing pages https://demo.example/blog/landing-page-tips",
                ((TextView) detail.findViewById(R.id.broadcast_row_body)).getText().toString());
        assertEquals("Acme Demo", ((TextView) detail.findViewById(R.id.broadcast_row_channelname)).getText().toString());
        // retweets, favorites, replies, other, clicks
        assertEquals("0|2|r|3|w|2|U|0|Z|14|", texts(detail.findViewById(R.id.publishing_detail_interactions)));

        // Times such as "10:05 AM|" are stripped, so the row's text does not depend on the clock.
        assertEquals("Ann Inbound|@inbound_ann|450 followers|", texts(row(f.retweetsList, 0)).replaceAll("\\d+:\\d+ [AP]M\\|", ""));
        assertEquals(2, f.retweetsList.getAdapter().getCount());
        assertEquals(3, f.likesList.getAdapter().getCount());
        assertEquals(2, f.commentsList.getAdapter().getCount());
        assertTrue(texts(row(f.commentsList, byAuthor(f.commentsList, "Bob Builder")))
                .contains("Bob Builder|@bob_builds|@acme_demo Do these apply to mobile pages too?|"));

        // A Facebook post has no retweets tab; nobody commented on this one yet.
        detail.finish();
        back(detail);
        BroadcastDetailActivity guide = openDetail(publishing, "b53-guide");
        assertEquals("r|1|w|0|U|0|Z|9|", texts(guide.findViewById(R.id.publishing_detail_interactions)));
        // With no replies there is no comments list, and the field stays null.
        assertEquals(null, detailFragment(guide).commentsList);
    }

    @Test
    public void repliesToATweetAreRetweetedFavoritedAndAnsweredAsTheSelectedAccount() throws Exception {
        PublishingActivity publishing = openPublishing();
        BroadcastDetailActivity detail = openDetail(publishing, "b53-landing-tips");
        BroadcastDetailFragment f = detailFragment(detail);
        int bob = byAuthor(f.commentsList, "Bob Builder");
        // The interaction's guid is kept to look up the same reply on the server after acting on
        // it.
        String guid = ((Interaction) f.commentsList.getAdapter().getItem(bob)).getInteractionGuid();

        ViewGroup buttons = buttons(f.commentsList, bob);
        assertEquals("Retweet", label(buttons, 0));
        assertTrue(buttons.getChildAt(0).performClick());
        // The row is rebuilt through buttons after each tap, since the earlier container holds the
        // labels it had before.
        assertEquals("Retweeted", label(buttons(f.commentsList, bob), 0));
        assertTrue(buttons(f.commentsList, bob).getChildAt(2).performClick());
        assertEquals("Favorited", label(buttons(f.commentsList, bob), 2));
        // Both actions are sent asynchronously, so the server's metadata is polled until
        // retweetedByMe and favorited are both set.
        assertTrue(waitFor(() -> {
            JSONObject meta = serverInteraction("b53-landing-tips", guid).optJSONObject("metadata");
            return meta.optBoolean("retweetedByMe") && meta.optBoolean("favorited");
        }));

        // Reply: compose opens for the acting account, with the author's handle put first.
        assertTrue(buttons(f.commentsList, bob).getChildAt(1).performClick());
        // The reply intent is kept so the compose result can be fed back to this detail through
        // receiveResult later.
        Intent replyIntent = shadowOf(detail).peekNextStartedActivityForResult().intent;
        Channel account = Parcels.unwrap(replyIntent.getParcelableExtra("composeAccount"));
        // Replies are composed as the account chosen in monitoring, which must be a Twitter
        // channel.
        assertEquals(f.streamsManager.getSelectedMonitoringAccount().getChannelGuid(), account.getChannelGuid());
        assertEquals(Channel.ChannelType.TWITTER, account.getType());
        ComposeActivity compose = ComposeTest.startCompose();
        ComposeFragment c = ComposeTest.composeFragment(compose);
        assertEquals("Write a reply to Bob Builder", c.post.getHint().toString());
        c.post.setText("yes, they do!");
        // Compose put the author's handle before the text that was typed.
        assertEquals("@bob_builds yes, they do!", c.post.getText().toString());
        ComposeTest.send(compose);
        assertTrue(waitFor(compose::isFinishing));
        assertEquals("Replied", lastToast());
        assertTrue(serverInteraction("b53-landing-tips", guid).getBoolean("replied"));

        // Handing compose's result to the detail is what makes it mark the row as replied.
        shadowOf(detail).receiveResult(replyIntent, Activity.RESULT_OK, shadowOf(compose).getResultIntent());
        assertEquals("Replied", label(buttons(f.commentsList, bob), 1));
    }

    @Test
    public void aFacebookCommentIsLikedAndAnsweredAsThePage() throws Exception {
        PublishingActivity publishing = openPublishing();
        BroadcastDetailActivity detail = openDetail(publishing, "b53-hiring");
        BroadcastDetailFragment f = detailFragment(detail);

        int alex = byAuthor(f.commentsList, "Alex Fox");
        String alexGuid = ((Interaction) f.commentsList.getAdapter().getItem(alex)).getInteractionGuid();
        assertEquals("Like", label(buttons(f.commentsList, alex), 0));
        assertTrue(buttons(f.commentsList, alex).getChildAt(0).performClick());
        assertEquals("Liked", label(buttons(f.commentsList, alex), 0));
        assertTrue(waitFor(() -> serverInteraction("b53-hiring", alexGuid).optJSONObject("metadata").optBoolean("liked")));

        int robin = byAuthor(f.commentsList, "Robin Hart");
        assertTrue(buttons(f.commentsList, robin).getChildAt(1).performClick());
        Intent commentIntent = shadowOf(detail).peekNextStartedActivityForResult().intent;
        ComposeActivity compose = ComposeTest.startCompose();
        ComposeFragment c = ComposeTest.composeFragment(compose);
        // nanoTime makes the comment unique, so hasMessage finds the one sent by this run among
        // any the server already holds.
        String answer = "Yes, fully remote " + System.nanoTime();
        c.post.setText(answer);
        assertEquals(answer, c.post.getText().toString());
        ComposeTest.send(compose);
        assertTrue(waitFor(compose::isFinishing));

        JSONObject counts = ((JSONObject) api("GET", "broadcast/v1/broadcasts/b53-hiring", null)).getJSONObject("interactionCounts");
        // At least three, rather than exactly, because comments added by earlier runs remain on
        // the server.
        assertTrue(counts.getInt("FACEBOOK_COMMENT") >= 3);
        assertTrue(hasMessage("b53-hiring", "FACEBOOK_COMMENT", answer, "Acme Demo"));
        // As with the tweet reply, the row shows "Commented" only after the detail receives
        // compose's result.
        shadowOf(detail).receiveResult(commentIntent, Activity.RESULT_OK, shadowOf(compose).getResultIntent());
        assertEquals("Commented", label(buttons(f.commentsList, robin), 1));
    }

    @Test
    public void linkedInAndGooglePlusCommentsAreAddedToTheirPosts() throws Exception {
        PublishingActivity publishing = openPublishing();
        // Each row holds the post's guid, the commenter to answer, the interaction type the answer
        // is stored under, and the name it must be posted as.
        String[][] posts = {{"b53-webinar-recap", "Pat Quinn", "LINKEDIN_COMMENT", "Dana Demo"},
                {"b53-gplus-news", "Jo Park", "GOOGLEPLUS_COMMENT", "Acme Demo"}};
        for (String[] post : posts) {
            BroadcastDetailActivity detail = openDetail(publishing, post[0]);
            BroadcastDetailFragment f = detailFragment(detail);
            int author = byAuthor(f.commentsList, post[1]);
            ViewGroup buttons = buttons(f.commentsList, author);
            // On these networks the first and only checked button is Comment.
            assertEquals("Comment", label(buttons, 0));
            assertTrue(buttons.getChildAt(0).performClick());
            ComposeActivity compose = ComposeTest.startCompose();
            ComposeFragment c = ComposeTest.composeFragment(compose);
            String answer = "Thanks, " + post[1] + " " + System.nanoTime();
            c.post.setText(answer);
            ComposeTest.send(compose);
            assertTrue(waitFor(compose::isFinishing));
            // The post's guid is the failure message, so a failure names the network's post.
            assertTrue(post[0], hasMessage(post[0], post[2], answer, post[3]));
            detail.finish();
            back(detail);
        }
    }

    private static boolean hasMessage(String broadcastGuid, String type, String message, String author) {
        // A match needs the type, the exact message and the author's name all to agree.
        org.json.JSONArray all = serverInteractions(broadcastGuid);
        for (int i = 0; i < all.length(); i++) {
            JSONObject ia = all.optJSONObject(i);
            if (ia.optString("interactionType").equals(type) && ia.optString("message").equals(message)
                    && ia.optJSONObject("user").optString("name").equals(author)) return true;
        }
        return false;
    }

    @Test
    public void aScheduledPostIsDeletedAfterConfirmingAndLeavesTheList() throws Exception {
        Activity dashboard = signIn(USER, PASSWORD);
        String body = "To be deleted " + System.nanoTime();
        // A new scheduled post with a unique body, so the test does not depend on posts left by
        // earlier runs.
        String guid = schedule("c53-fb-page", body, daysFromNow(9, 10, 0));
        PublishingActivity publishing = openPublishingFrom(dashboard);
        BroadcastDetailActivity detail = openDetail(publishing, guid);

        assertTrue(shadowOf(detail).clickMenuItem(R.id.action_publishing_detail_delete));
        assertEquals("Delete this scheduled post?", message(detail));
        // The confirmation is answered through the action bar's yes view, looked up by its name.
        assertTrue(actionBarView(detail, "yesIcon").performClick());
        // A short idle lets the progress message replace the question before it is read.
        idle(300);
        assertEquals("Deleting post…", message(detail));
        assertTrue(waitFor(detail::isFinishing));
        assertEquals("Post deleted", lastToast());
        // The server keeps the deleted post with status CANCELED.
        assertEquals("CANCELED", ((JSONObject) api("GET", "broadcast/v1/broadcasts/" + guid, null)).getString("status"));

        back(detail);
        // Once resumed, the list loads again, and the post must be gone from it.
        assertTrue(waitFor(() -> loaded(publishing) && position(publishing, guid) < 0));
    }

    @Test
    public void refusalsAreToldADeleteOfAPostGoneMeanwhileAndInteractionsOfAFailedPost() {
        Activity dashboard = signIn(USER, PASSWORD);
        String guid = schedule("c53-li-dana", "Deleted elsewhere " + System.nanoTime(), daysFromNow(8, 10, 0));
        PublishingActivity publishing = openPublishingFrom(dashboard);
        BroadcastDetailActivity detail = openDetail(publishing, guid);
        // The post is deleted on the server behind the screen's back, so the app's own delete is
        // refused.
        api("DELETE", "broadcast/v1/broadcasts/" + guid, null);

        assertTrue(shadowOf(detail).clickMenuItem(R.id.action_publishing_detail_delete));
        assertTrue(actionBarView(detail, "yesIcon").performClick());
        assertTrue(waitFor(() -> "Could not delete the post".equals(lastToast())));
        // On refusal the detail stays open, so the test closes it before going back.
        assertFalse(detail.isFinishing());
        detail.finish();
        back(detail);

        // A post that failed to go out has no interactions to show: the loading notice gives way.
        assertTrue(row(publishing, position(publishing, "b53-failed")).performClick());
        publishingScreen.pause();
        BroadcastDetailActivity failed = startNext();
        // The failure is told in a toast, and the loading notice is then removed.
        assertTrue(waitFor(() -> "Could not retrieve the interactions".equals(lastToast())));
        assertTrue(waitFor(() -> !failed.isShowingMessage()));
    }

    /** The image viewer, as the monitoring screens open it for a tweet's picture: full screen, shared as a readable copy, closed by a tap. */
    @Test
    public void theImageViewerShowsAPictureAndSharesIt() throws Exception {
        signIn(USER, PASSWORD);
        likeADevice();
        com.android.volley.toolbox.NetworkImageView thumb =
                new com.android.volley.toolbox.NetworkImageView(org.robolectric.RuntimeEnvironment.getApplication());
        // The intent carries the thumbnail view, the picture's address, the header text and the
        // description.
        Intent open = com.hubspot.social.ImageViewerActivity.getIntent(thumb, "http://graph.facebook.com/5301/picture",
                "Acme Demo", "Our new office");
        com.hubspot.social.ImageViewerActivity viewer =
                org.robolectric.Robolectric.buildActivity(com.hubspot.social.ImageViewerActivity.class, open).setup().get();
        assertEquals("Acme Demo", ((TextView) viewer.findViewById(R.id.imageviewer_headertext)).getText().toString());
        assertEquals("Our new office", ((TextView) viewer.findViewById(R.id.imageviewer_description)).getText().toString());
        android.widget.ImageView img = (android.widget.ImageView) viewer.findViewById(R.id.imageviewer_img);
        assertTrue("the picture did not load", waitFor(() -> img.getDrawable() != null));

        assertTrue(viewer.findViewById(R.id.imageviewer_share).performClick());
        // started returns the intent the viewer launched, here a chooser that wraps the send
        // intent.
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The copy lies in the app's private files: the receiving app reads it through a content URI it is granted.
        android.net.Uri shared = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shared.getScheme());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Querying the shared URI through the content resolver shows the copy is reachable and is
        // not empty.
        try (android.database.Cursor file = viewer.getContentResolver().query(shared, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertTrue(file.getLong(file.getColumnIndex(android.provider.OpenableColumns.SIZE)) > 0);
        }

        // A tap anywhere on the container closes the viewer.
        assertTrue(viewer.findViewById(R.id.imageviewer_container).performClick());
        assertTrue(viewer.isFinishing());
    }

    /** A post on a channel of a type the app does not know: its details close at once. */
    @Test
    public void aPostOnAChannelOfAnUnknownTypeClosesItsDetails() {
        // The shop's portal has a post on a channel type the app does not know.
        PublishingActivity publishing = openPublishingFrom(signInToShop());
        int position = position(publishing, "b62-arrivals");
        assertTrue(position >= 0);
        assertTrue(row(publishing, position).performClick());
        publishingScreen.pause();
        BroadcastDetailActivity detail = startNext();
        // The detail finishes at once instead of showing the post.
        assertTrue(detail.isFinishing());
    }

    /** Tapping a Twitter avatar opens that account's or that person's profile. */
    @Test
    public void twitterAvatarsOpenTheProfileOfTheAccountOrThePerson() {
        PublishingActivity publishing = openPublishing();
        View row = row(publishing, position(publishing, "b53-landing-tips"));
        // In the list, the avatar belongs to the posting account, so the profile opens by its
        // handle.
        assertTrue(row.findViewById(R.id.broadcast_row_image).performClick());
        Intent account = started();
        assertEquals(UserDetailActivity.class.getName(), account.getComponent().getClassName());
        assertEquals("@acme_demo", account.getStringExtra("handle"));

        BroadcastDetailActivity detail = openDetail(publishing, "b53-landing-tips");
        BroadcastDetailFragment f = detailFragment(detail);
        View reply = row(f.commentsList, byAuthor(f.commentsList, "Sam Sales"));
        assertTrue(reply.findViewById(R.id.broadcast_row_image).performClick());
        Intent person = started();
        assertEquals(UserDetailActivity.class.getName(), person.getComponent().getClassName());
        // A reply's avatar opens the person's profile with the interaction user parcelled in,
        // rather than with a handle extra.
        Interaction.InteractionUser user = Parcels.unwrap(person.getParcelableExtra("interaction_user"));
        assertEquals("@sales_sam", user.getScreenName());
        assertNotNull(user.getProfileImageURL());
    }
}
