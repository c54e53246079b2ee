/*
 * Hosts the compose screen, built by ComposeFragment from the launching intent, only when the API
 * session is authenticated. It finishes with RESULT_CANCELED when the home button is pressed or a
 * post fails. It finishes with RESULT_OK plus optional extras when a post succeeds, so callers
 * that launch it for a result can tell the outcomes apart.
 */
package com.hubspot.social.publishing;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.hubspot.BaseActivity;
import com.hubspot.android.api.HubSpotApi;

public class ComposeActivity extends BaseActivity
{
	public static final int COMPOSE_FROM_CALENDAR = 22;
	public static final int COMPOSE_REPLY_STREAMITEM = 23;
	public static final int COMPOSE_RETWEET_STREAMITEM = 24;
	public static final int COMPOSE_REPLY_INTERACTION = 25;
	public static final String INTERACTION_EXTRA = "interaction";
	public static final String COMPOSE_ACCOUNT_EXTRA = "composeAccount";
	public static final String INTERACTION_ON_BROADCAST_EXTRA = "interactionOnBroadcast";
	public static final String COMPOSE_START_TIME = "startTime";
	public static final String START_BODY_TEXT_EXTRA = "startText";
	public static final String STREAM_ITEM_EXTRA = "streamItem";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (HubSpotApi.getInstance().isAuthed())
		{
			ComposeFragment compose = ComposeFragment.getInstance(getIntent());
			// Text or an image shared from another app (the manifest's ACTION_SEND filter).
			if (Intent.ACTION_SEND.equals(getIntent().getAction())) {
				compose.setState(ComposeFragment.PublishingState.SHARE);
			}
			setContainerFragment(compose);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = false;
		if (item.getItemId() == android.R.id.home)
		{
			setResult(RESULT_CANCELED);
			finish();
			handled = true;
		}
		else
		{
			// Every item other than home goes to the base activity's handling.
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	public void endWithFailedPost()
	{
		setResult(RESULT_CANCELED);
		finish();
	}

	public void endWithSuccessfulPost()
	{
		endWithSuccessfulPost(null);
	}

	public void endWithSuccessfulPost(Bundle extras)
	{
		Intent resultIntent = new Intent();
		// replaceExtras makes the given bundle the intent's whole extras; with null, as from
		// endWithSuccessfulPost(), the result carries no extras.
		resultIntent.replaceExtras(extras);
		setResult(RESULT_OK, resultIntent);
		finish();
	}
}
