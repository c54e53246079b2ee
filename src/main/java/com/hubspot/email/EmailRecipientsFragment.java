/*
 * Lists the recipients of a set of email campaigns for one selection type, paging them into an
 * infinite list. When the list asks for items, a contacts request goes out for the current type
 * and the next offset. Its response is posted as an EmailRecipientsReceivedEvent, and the matching
 * handler turns it into a page of list items. Choosing another type in the action bar spinner
 * updates the type, records it in the activity intent and refreshes the list. Bus events arrive
 * only between onStart and onStop.
 */
package com.hubspot.email;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.hubspot.BaseFragment;
import com.hubspot.R;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.annotations.TrackWith;
import com.hubspot.events.email.EmailRecipientsReceivedEvent;
import com.hubspot.infinitelistview.InfiniteListView;
import com.hubspot.infinitelistview.PagedListWrapper;
import com.hubspot.infinitelistview.events.NewListItemsAvailableEvent;
import com.hubspot.infinitelistview.events.RequestNewItemsEvent;
import com.hubspot.mrhand.email.EmailCampaignItem;
import com.hubspot.mrhand.email.EmailClient;
import com.hubspot.mrhand.email.EmailContacts;
import com.hubspot.mrhand.email.EmailRecipientsSelectionType;

import java.util.ArrayList;
import java.util.Collections;

@TrackWith("recipients_page_viewed")
public class EmailRecipientsFragment extends BaseFragment<EmailRecipientsActivity> implements ActionBar.OnNavigationListener {

    private EmailRecipientsSelectionType type;
    private ArrayList<String> emailCampaignIds;
    public static final String ARGS_EMAIL_CAMPAIGN_IDS_KEY = "emailCampaignIds";
    public static final String ARGS_SELECTION_TYPE_KEY = "type";

    /**
     * Stays false until onActivityCreated, so spinner callbacks that fire while navigation is
     * being set up do not overwrite the type read from the arguments.
     */
    private boolean recipientsSelectionReady = false;

    private InfiniteListView recipientsListView;

    private EmailClient emailClient = new EmailClient();
    private EmailRecipientsListAdapter recipientsListAdapter = new EmailRecipientsListAdapter();

    public static EmailRecipientsFragment getInstance(Bundle extras) {
        EmailRecipientsFragment fragment = new EmailRecipientsFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        emailCampaignIds = getArguments().getStringArrayList(ARGS_EMAIL_CAMPAIGN_IDS_KEY);
        // Sorted once here so the equals check in onEvent(EmailRecipientsReceivedEvent), which
        // sorts the incoming ids too, ignores order.
        Collections.sort(emailCampaignIds);

        type = (EmailRecipientsSelectionType) getArguments().getSerializable(ARGS_SELECTION_TYPE_KEY);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The flag is set before selecting, so a callback triggered by this selection is not
        // ignored.
        recipientsSelectionReady = true;
        getBaseActivity().getActionBarManager().setSelectionInListNavigation(EmailRecipientsSelectionType.getPositionBySelectionType(type));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.email_recipients, null);

        recipientsListView = (InfiniteListView) view.findViewById(R.id.email_recipients_list);
        recipientsListView.setAdapter(recipientsListAdapter);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        HubSpotApi.getInstance().eventBus.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        HubSpotApi.getInstance().eventBus.unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putStringArrayList(ARGS_EMAIL_CAMPAIGN_IDS_KEY, emailCampaignIds);
        savedInstanceState.putSerializable(ARGS_SELECTION_TYPE_KEY, type);
    }

    /**
     * Stores the type in the activity's intent extras, which EmailRecipientsActivity.onCreate
     * hands to getInstance. A fragment built later from that intent therefore starts with the
     * latest selection.
     */
    private void updateIntentWithSelectionType(EmailRecipientsSelectionType type) {
        getBaseActivity().getIntent().putExtra(ARGS_SELECTION_TYPE_KEY, type);
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {

        if(!recipientsSelectionReady) {
            return false;
        }

        type = EmailRecipientsSelectionType.getSelectionTypeByPosition(itemPosition);
        updateIntentWithSelectionType(type);
        recipientsListView.refresh();

        return true;
    }

    @SuppressWarnings("unused")
    public void onEvent(EmailRecipientsReceivedEvent erre) {
        // Incoming ids are sorted in place before the comparison: ["9","3"] becomes ["3","9"] and
        // equals a stored ["3","9"]. The type check drops pages fetched for a type that is no
        // longer selected.
        Collections.sort(erre.emailCampaignIds);
        if(erre.emailCampaignIds.equals(emailCampaignIds) && erre.type.equals(type)) {
            PagedListWrapper<EmailCampaignItem> newItems = new PagedListWrapper<EmailCampaignItem>(erre.contacts, erre.emailOffset, erre.hasMore);
            HubSpotApi.getInstance().eventBus.post(new NewListItemsAvailableEvent(newItems, recipientsListView.getItemsIdentifier()));
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(RequestNewItemsEvent requestNewItemsEvent) {
        // Only answers requests from this fragment's own list, since other infinite lists on the
        // bus use the same event type.
        if(requestNewItemsEvent.getItemsIdentifier().equals(recipientsListView.getItemsIdentifier())) {
            String offset = (String) requestNewItemsEvent.getOffset();
            // The type is captured at request time so the response is tagged with the type it was
            // fetched for, even if the user switches types before it arrives.
            final EmailRecipientsSelectionType t = type;
            Request emailContactsRequest = emailClient.getContactsByEmailCampaignAndType(emailCampaignIds, t, 0, offset,
                    new Response.Listener<EmailContacts>() {
                        @Override
                        public void onResponse(EmailContacts emailContacts) {
                            HubSpotApi.getInstance().eventBus.post(new EmailRecipientsReceivedEvent(t, emailCampaignIds,
                                emailContacts.getEmailOffset(), emailContacts.getHasMore(), emailContacts.getContacts()));
                        }
                    }, defaultErrorListener());
            apiRequest(emailContactsRequest);
        }
    }
}
