/*
 * Declares a Dagger module that contributes no bindings, only permission to inject the email
 * activities and fragments. addsTo names HubSpotAppModule as the graph it extends, so those
 * classes resolve Context, PreferencesManager and EventBus from that module.
 */
package com.hubspot;

import com.hubspot.email.EmailBounceChurnActivity;
import com.hubspot.email.EmailBounceChurnFragment;
import com.hubspot.email.EmailDetailActivity;
import com.hubspot.email.EmailDetailFragment;
import com.hubspot.email.EmailListActivity;
import com.hubspot.email.EmailListFragment;
import com.hubspot.email.EmailPreviewActivity;
import com.hubspot.email.EmailPreviewFragment;
import com.hubspot.email.EmailRecipientsActivity;
import com.hubspot.email.EmailRecipientsFragment;

import dagger.Module;

@Module(
		addsTo=HubSpotAppModule.class,
		injects = {
				EmailListActivity.class,
				EmailListFragment.class,
				EmailDetailActivity.class,
				EmailDetailFragment.class,
				EmailBounceChurnActivity.class,
				EmailBounceChurnFragment.class,
				EmailPreviewActivity.class,
				EmailPreviewFragment.class,
				EmailRecipientsActivity.class,
				EmailRecipientsFragment.class
		}
)
public class HubSpotEmailModule {

}
