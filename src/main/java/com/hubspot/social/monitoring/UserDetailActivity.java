/*
 * Opens the user detail screen and titles it. The fragment gets whichever of three parceled extras
 * the launch intent carries. When none of them is present, it gets a bare Twitter handle instead.
 */
package com.hubspot.social.monitoring;

import android.os.Bundle;

import com.hubspot.BaseActivity;
import com.hubspot.R;
import com.hubspot.mrhand.social.Interaction;
import com.hubspot.mrhand.social.monitoring.StreamItem;
import com.hubspot.mrhand.social.monitoring.TweetReply;

import org.parceler.Parcels;

    public class UserDetailActivity extends BaseActivity  {

    public static final String TWITTER_HANDLE_KEY = "handle";
    public static final String STREAM_ITEM_BUNDLE_KEY = "streamItem";
    public static final String USER_BUNDLE_KEY = "user";
    public static final String INTERACTION_USER_BUNDLE_KEY = "interaction_user";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An absent extra unwraps to null, and the check below depends on that.
        TweetReply.User user = Parcels.unwrap(getIntent().getParcelableExtra(USER_BUNDLE_KEY));
        StreamItem streamItem = Parcels.unwrap(getIntent().getParcelableExtra(STREAM_ITEM_BUNDLE_KEY));
        Interaction.InteractionUser interactionUser = Parcels.unwrap(getIntent().getParcelableExtra(INTERACTION_USER_BUNDLE_KEY));

        // The handle is used only when all three objects are null. Otherwise all three are passed
        // on, and any of them may still be null, for the fragment to choose from.
        if (user == null && streamItem == null && interactionUser == null) {
            setContainerFragment(UserDetailFragment.newInstance(getIntent().getStringExtra(TWITTER_HANDLE_KEY)));
        } else {
            setContainerFragment(UserDetailFragment.newInstance(streamItem, user, interactionUser));
        }

        setTitle(getResources().getString(R.string.monitoring_user_detail_title));
    }
}
