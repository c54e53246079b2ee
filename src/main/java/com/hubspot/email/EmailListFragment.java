/*
 * Shows a paged, searchable list of emails, narrowed by the action bar spinner, and adds delivery
 * metrics to sent or automated emails as they become available. getItems and getItemsForQuery
 * request 20 emails at a time and post each page on the event bus, tagged with this list's
 * identifier. When the injected EmailMetricsMap has no metrics for an email, getViewForItem posts
 * a metrics request and records its key in outstandingMetricsRequests. When an
 * EmailMetricsReceivedEvent arrives, both adapters are redrawn so the cached numbers appear, and
 * the key is removed. On stop, the keys still pending are passed to the map to clear; a refresh
 * clears the map entirely.
 */
package com.hubspot.email;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.hubspot.BaseListFragment;
import com.hubspot.R;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.annotations.TrackWith;
import com.hubspot.events.email.EmailListReceivedEvent;
import com.hubspot.events.email.EmailMetricsReceivedEvent;
import com.hubspot.events.email.EmailMetricsRequestEvent;
import com.hubspot.infinitelistview.PagedListWrapper;
import com.hubspot.infinitelistview.events.NewListItemsAvailableEvent;
import com.hubspot.infinitelistview.events.NewListItemsAvailableForQueryEvent;
import com.hubspot.mrhand.email.ContentEmailClient;
import com.hubspot.mrhand.email.EmailListWrapper;
import com.hubspot.mrhand.email.EmailMetrics;
import com.hubspot.mrhand.email.EmailWrapper;
import com.hubspot.mrhand.email.FilterState;
import com.hubspot.utils.CalendarUtils;
import com.hubspot.utils.DisplayUtils;
import com.hubspot.view.DotIndicatorView;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.inject.Inject;

import org.parceler.Parcels;

@TrackWith("email_app_opened")
public class EmailListFragment extends BaseListFragment<EmailListActivity, EmailWrapper> implements ActionBar.OnNavigationListener {

  /**
   * Start offsets of the latest plain and search requests. The response callbacks read them to
   * compute the next page offset and whether more emails remain.
   */
  int offset, queryOffset;

  public static final String ARGS_EMAIL_KEY = "email";
  public static final String EMAIL_INFINITE_LIST_ID = "emailInfiniteList";

  /**
   * Shared cache of per-email metrics that also tracks requests in flight. It is filled by Dagger
   * field injection, not by the constructor.
   */
  @Inject EmailMetricsMap emailMetricsMapping;

  ContentEmailClient contentEmailClient = new ContentEmailClient();

  /**
   * Keys of metrics requests that are still outstanding; they are cleared from the shared
   * metrics map when the fragment stops or the list is refreshed.
   */
  Set<String> outstandingMetricsRequests = new HashSet<String>();

  /**
   * Current spinner filter, passed to every list request; it starts at ALL, which matches spinner
   * position 0.
   */
  FilterState filter = FilterState.ALL;


  /******************************
  * Lifecycle Methods
  *******************************/

  @Override public void onStop() {
    super.onStop();
    //Remove all the metrics requests that we initiated, but were unable to complete
    emailMetricsMapping.clearSubsetOfOutstandingRequests(outstandingMetricsRequests);
    // Emptied after the hand-off so a later stop does not pass the same keys again.
    outstandingMetricsRequests.clear();
  }


  /******************************
  * Fetch Helper Methods
  *******************************/

  public void fetchMetricsForEmail(EmailWrapper email) {
    // Only sent and automated emails have metrics; for any other state nothing is posted and no
    // key is recorded.
    EmailState state = EmailState.stateFromString(email.getState());
    if (state.getCondensedState().equals(EmailState.CondensedState.SENT) || state.getCondensedState().equals(EmailState.CondensedState.AUTOMATED)) {
      // The key comes from EmailMetricsMap.generateKey over the campaign ids and email id, the
      // same key the received-event handler removes. It is recorded before posting, so a stop or
      // refresh that comes before the reply still counts it as outstanding.
      outstandingMetricsRequests.add(EmailMetricsMap.generateKey(email.getCampaignIds(), email.getEmailId()));
      HubSpotApi.getInstance().eventBus.post(new EmailMetricsRequestEvent(email.getCampaignIds(), email.getEmailId()));
    }
  }

  /******************************
  * BaseListFragment Methods
  *******************************/

  @Override public void getItems(Serializable _offset, Serializable timestamp) {
    // A null offset means the first page. Example: offset 40, with 20 emails returned out of 75 in
    // total, gives a next offset of 60 and more pages available, because 60 < 75.
    offset = _offset == null ? 0 : (Integer) _offset;

    // Page size is 20. The null argument is the search query, so this fetch applies only the
    // spinner filter.
    final Request emailRequest = contentEmailClient.getEmails(20, offset, null, filter,
        new Response.Listener<EmailListWrapper>() {
          @Override public void onResponse(EmailListWrapper emailListWrapper) {
            List<EmailWrapper> emails = emailListWrapper.getEmails();
            // The page is delivered through the event bus rather than returned; the identifier
            // ties it to this fragment's infinite list.
            HubSpotApi.getInstance().eventBus.post(new NewListItemsAvailableEvent(
                new PagedListWrapper<EmailWrapper>(emails,
                    offset + emails.size(),
                    offset + emails.size() < emailListWrapper.getNumberOfEmailsForPortal()),
                getItemsIdentifier()));
          }
        }, defaultErrorListener());

    apiRequest(emailRequest);
  }


  @Override public void getItemsForQuery(final String query, Serializable _offset, Serializable timestamp) {
    // Pages the same way as getItems but keeps its own offset, so paging through search results
    // leaves the main list's position alone. The query is carried in the posted event along with
    // the list identifier.
    queryOffset = _offset == null ? 0 : (Integer) _offset;

    final Request emailRequest = contentEmailClient.getEmails(20, queryOffset, query, filter,
        new Response.Listener<EmailListWrapper>() {
          @Override public void onResponse(EmailListWrapper emailListWrapper) {
            List<EmailWrapper> emails = emailListWrapper.getEmails();
            HubSpotApi.getInstance().eventBus.post(new NewListItemsAvailableForQueryEvent(
                getItemsIdentifier(), query,
                new PagedListWrapper<EmailWrapper>(
                    emails,
                    queryOffset + emails.size(),
                    queryOffset + emails.size() < emailListWrapper.getNumberOfEmailsForPortal())));
          }
        }, defaultErrorListener());

    apiRequest(emailRequest);
  }


  @Override public View getViewForItem(final EmailWrapper email, View convertView, ViewGroup parent) {
    final EmailWrapperViewHolder ewvh;
    // A new row is inflated and given a holder in its tag; a recycled row reuses the holder it
    // already has.
    if (convertView == null) {
      convertView = View.inflate(parent.getContext(), R.layout.email_list_item, null);
      ewvh = new EmailWrapperViewHolder(convertView);
      convertView.setTag(ewvh);
    } else {
      ewvh = (EmailWrapperViewHolder) convertView.getTag();
    }

    // An unrecognised state string gives a null state. That case takes the plain branch below,
    // which shows the title and date but no status, detail or metrics.
    EmailState emailState = EmailState.stateFromString(email.getState());
    if (email != null && emailState != null) {
      ewvh.indicator.setColor(emailState.getColor());
      ewvh.title.setText(email.getTitle());
      ewvh.dateTime.setText(CalendarUtils.format(email.getPublishDateMillis(), CalendarUtils.DateStyle.WEEKDAY_MON_DAY_YEAR_TIME, Locale.getDefault()));

      int emailStatusResourceId;
      // Any condensed state other than the five listed, including drafts, is shown as draft.
      switch (emailState.getCondensedState()) {
        case SENT:
          emailStatusResourceId = R.string.email_state_sent;
          break;
        case AUTOMATED:
          emailStatusResourceId = R.string.email_state_automated;
          break;
        case PROCESSING:
          emailStatusResourceId = R.string.email_state_processing;
          break;
        case SCHEDULED:
          emailStatusResourceId = R.string.email_state_scheduled;
          break;
        case ERROR:
          emailStatusResourceId = R.string.email_state_error;
          break;
        default:
          emailStatusResourceId = R.string.email_state_draft;
      }
      ewvh.status.setText(emailStatusResourceId);

      int emailStatusDetailResourceId;
      // The detail label depends on the finer API state: A/B, blog and RSS emails get a tag. -1
      // marks every other state and hides the label.
      switch (emailState.getApiState()) {
        case DRAFT_AB:
        case DRAFT_AB_VARIANT:
        case PUBLISHED_AB:
        case PUBLISHED_AB_VARIANT:
        case SCHEDULED_AB:
          emailStatusDetailResourceId = R.string.email_state_detail_ab;
          break;
        case BLOG_EMAIL_DRAFT:
        case BLOG_EMAIL_PUBLISHED:
          emailStatusDetailResourceId = R.string.email_state_detail_blog;
          break;
        case RSS_TO_EMAIL_DRAFT:
        case RSS_TO_EMAIL_PUBLISHED:
          emailStatusDetailResourceId = R.string.email_state_detail_rss;
          break;
        default:
          emailStatusDetailResourceId = -1;
      }

      // Visibility is set on both paths because a recycled row may still show the previous email's
      // detail label.
      if (emailStatusDetailResourceId > -1) {
        ewvh.statusDetail.setText(emailStatusDetailResourceId);
        ewvh.statusDetail.setVisibility(View.VISIBLE);
      } else {
        ewvh.statusDetail.setVisibility(View.GONE);
      }

      // For sent or automated emails, cached metrics are shown if present. Otherwise the container
      // is made INVISIBLE, which keeps its space so the row does not change height when the
      // numbers arrive, and a fetch starts. All other states use GONE.
      if (emailState.getCondensedState().equals(EmailState.CondensedState.SENT) || emailState.getCondensedState().equals(EmailState.CondensedState.AUTOMATED)) {
        if (emailMetricsMapping.containsMetricsForEmail(email.getCampaignIds(), email.getEmailId())) {
          EmailMetrics emailMetrics = emailMetricsMapping.getMetricsForEmail(email.getCampaignIds(), email.getEmailId());
          // The counts shown come from the OVERALL variant's counters, not from the individual A/B
          // variants.
          ewvh.delivered.setText(DisplayUtils.formattedNumber(emailMetrics.getMessage().get(ABVariant.OVERALL).getCounters().getDelivered()));
          ewvh.opened.setText(DisplayUtils.formattedNumber(emailMetrics.getMessage().get(ABVariant.OVERALL).getCounters().getOpened()));
          ewvh.clicked.setText(DisplayUtils.formattedNumber(emailMetrics.getMessage().get(ABVariant.OVERALL).getCounters().getClicked()));
          ewvh.metricsContainer.setVisibility(View.VISIBLE);
        } else {
          ewvh.metricsContainer.setVisibility(View.INVISIBLE);
          // Runs on every bind of a row whose metrics are not yet cached; the set holds the key
          // once, however many binds occur.
          fetchMetricsForEmail(email);
        }
      } else {
        ewvh.metricsContainer.setVisibility(View.GONE);
      }
    } else if (email != null) {
      ewvh.title.setText(email.getTitle());
      ewvh.dateTime.setText(CalendarUtils.format(email.getPublishDateMillis(), CalendarUtils.DateStyle.WEEKDAY_MON_DAY_YEAR_TIME, Locale.getDefault()));
      ewvh.status.setText("");
      ewvh.statusDetail.setVisibility(View.GONE);
      ewvh.metricsContainer.setVisibility(View.GONE);
    }

    // A new listener is attached on each bind, so a click acts on the email currently bound to
    // this recycled row.
    ewvh.root.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {

        // The state is parsed again at click time, and a click on an email with an unrecognised
        // state is ignored.
        EmailState clickedState = EmailState.stateFromString(email.getState());
        if (clickedState == null) {
          return;
        }
        EmailState.ApiState apiState = clickedState.getApiState();

        // These are the same five A/B API states that get the A/B detail label. For them a
        // selection dialog is shown, built around the drill-down intent, instead of opening it
        // directly.
        if (apiState.equals(EmailState.ApiState.DRAFT_AB) || apiState.equals(EmailState.ApiState.DRAFT_AB_VARIANT)
            || apiState.equals(EmailState.ApiState.PUBLISHED_AB) || apiState.equals(EmailState.ApiState.PUBLISHED_AB_VARIANT)
            || apiState.equals(EmailState.ApiState.SCHEDULED_AB)) {
          EmailABSelectionDialogFragment esdf = EmailABSelectionDialogFragment.newInstance(buildIntentForEmailDrilldown(email));
          getBaseActivity().showDialog(esdf);
        } else {
          startActivity(buildIntentForEmailDrilldown(email));
        }
      }
    });

    return convertView;
  }

  @Override public String getItemsIdentifier() {
    return EMAIL_INFINITE_LIST_ID;
  }

  @Override public boolean hasSearchBar() {
    return true;
  }

  /**
   * Packs the email, and its metrics if cached, into the extras. Sent and automated emails open
   * EmailDetailActivity; all others open EmailPreviewActivity.
   */
  private Intent buildIntentForEmailDrilldown(EmailWrapper email) {
    Bundle extras = new Bundle();
    EmailState state = EmailState.stateFromString(email.getState());

    extras.putParcelable(ARGS_EMAIL_KEY, Parcels.wrap(email));
    // Metrics are optional in the extras: the "metrics" key is set only when the cache already
    // holds them.
    if (emailMetricsMapping.containsMetricsForEmail(email.getCampaignIds(), email.getEmailId())) {
      extras.putParcelable("metrics", Parcels.wrap(emailMetricsMapping.getMetricsForEmail(email.getCampaignIds(), email.getEmailId())));
    }
    Intent intent;
    if (state.getCondensedState().equals(EmailState.CondensedState.SENT) || state.getCondensedState().equals(EmailState.CondensedState.AUTOMATED)) {
      intent = new Intent(getActivity(), EmailDetailActivity.class);
    } else {
      intent = new Intent(getActivity(), EmailPreviewActivity.class);
    }
    intent.putExtras(extras);
    return intent;
  }


  @Override public int getOptionsMenuResourceId() {
    return R.menu.email_list;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled = true;

    // The base class handles the item first. Only items it leaves unhandled reach this switch, and
    // an unknown id makes the method return false.
    if (!super.onOptionsItemSelected(item)) {
      switch (item.getItemId()) {
        case R.id.action_email_list_refresh:
          // A refresh discards all pending requests, both the local keys and those in the shared
          // map, and all cached metrics before reloading both lists. Rows bound afterwards
          // therefore fetch new numbers.
          outstandingMetricsRequests.clear();
          emailMetricsMapping.clearOutstandingRequests();
          emailMetricsMapping.clear();
          itemsList.refresh();
          searchItemsList.refresh();
          break;
        default:
          handled = false;
      }
    }

    return handled;
  }

  //EVENT HANDLERS

  public void onEvent(EmailListReceivedEvent event) {
    // Builds the next page from a list that arrived via the bus, using the offset from the last
    // getItems call; the example at getItems applies here too.
    EmailListWrapper emailListWrapper = event.emailListWrapper;
    List<EmailWrapper> emails = emailListWrapper.getEmails();

    HubSpotApi.getInstance().eventBus.post(new NewListItemsAvailableEvent(
        new PagedListWrapper<EmailWrapper>(
            emails,
            offset + emails.size(),
            offset + emails.size() < emailListWrapper.getNumberOfEmailsForPortal()),
        getItemsIdentifier()));
  }

  /**
   * Redraws both adapters so their rows now find the metrics in the cache, then removes the
   * request's key so a stop no longer clears it.
   */
  public void onEvent(EmailMetricsReceivedEvent emre) {
    itemsAdapter.notifyDataSetChanged();
    searchAdapter.notifyDataSetChanged();
    outstandingMetricsRequests.remove(EmailMetricsMap.generateKey(emre.campaignIds, emre.emailId));
  }

  @Override
  public boolean onNavigationItemSelected(int itemPosition, long itemId) {

    // Spinner positions 0 to 8 map to the filters in this order; any other position keeps the
    // current filter.
    FilterState originalFilter = filter;

    switch (itemPosition) {
      case 0:
        filter = FilterState.ALL;
        break;
      case 1:
        filter = FilterState.PUBLISHED;
        break;
      case 2:
        filter = FilterState.SCHEDULED;
        break;
      case 3:
        filter = FilterState.DRAFT;
        break;
      case 4:
        filter = FilterState.AUTOMATED;
        break;
      case 5:
        filter = FilterState.ARCHIVED;
        break;
      case 6:
        filter = FilterState.FOLLOW_UP;
        break;
      case 7:
        filter = FilterState.BLOG;
        break;
      case 8:
        filter = FilterState.AB;
        break;
      default:
        break;
    }

    // Reloads only when the filter actually changed, so choosing the same option again sends no
    // request. The method returns true either way.
    if (originalFilter != filter) {
      // Refresh the list with updated data
      itemsList.refresh();
      searchItemsList.refresh();
    }


    return true;
  }


  /******************************
  * Inner Classes
  *******************************/

  static class EmailWrapperViewHolder {
    /**
     * Each field is bound to the row widget with the given id when the constructor runs; all ten
     * are required.
     */
    @InjectView(R.id.email_list_item_root) RelativeLayout root;
    @InjectView(R.id.email_list_item_indicator) DotIndicatorView indicator;
    @InjectView(R.id.email_list_item_title) TextView title;
    @InjectView(R.id.email_list_item_datetime) TextView dateTime;
    @InjectView(R.id.email_list_item_status) TextView status;
    @InjectView(R.id.email_list_item_status_detail) TextView statusDetail;
    @InjectView(R.id.email_list_item_metrics_container) LinearLayout metricsContainer;
    @InjectView(R.id.email_list_item_delivered) TextView delivered;
    @InjectView(R.id.email_list_item_opened) TextView opened;
    @InjectView(R.id.email_list_item_clicked) TextView clicked;

    /**
     * Expects the inflated email_list_item row; binding throws if any of the ten ids is missing
     * from it.
     */
    EmailWrapperViewHolder(View view) {
      ButterKnife.inject(this, view);
    }
  }
}
