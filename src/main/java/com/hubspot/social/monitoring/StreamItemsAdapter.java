/*
 * Renders monitored stream items as list rows for an infinitely scrolling list, reusing the
 * broadcast row layout and its view holder. getView inflates or recycles a row and hands it to
 * populateViewHolder. That method fills every field from the item, tints the row by the
 * intelligence coordinator's contact lookup and, while tweetsClickable is true, sends taps to the
 * host's callbacks or to a full-screen image viewer. addItems drops items already shown from the
 * front of each new page before the base class appends it. The coordinator is filled by injection
 * in the constructor, so it is in place before any row is bound.
 */
package com.hubspot.social.monitoring;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.NetworkImageView;
import com.hubspot.HubSpotApplication;
import com.hubspot.R;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.infinitelistview.BaseInfiniteScrollAdapter;
import com.hubspot.infinitelistview.PagedListWrapper;
import com.hubspot.mrhand.social.monitoring.StreamItem;
import com.hubspot.social.BroadcastViewHolder;
import com.hubspot.social.ImageViewerActivity;
import com.hubspot.utils.DateUtils;
import com.hubspot.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class StreamItemsAdapter extends BaseInfiniteScrollAdapter<StreamItem> {

    LayoutInflater layoutInflater;
    Resources resources;
    /**
     * Host that receives user and tweet taps; each listener calls it at tap time, not at bind
     * time.
     */
    StreamItemsAdapterCallbacks callbacks;

    @Inject MonitoringIntelligenceCoordinator intelCoordinator;

    public interface StreamItemsAdapterCallbacks {
        public void launchTweetDetail(StreamItem thisStreamItem);
        public void launchUserDetail(StreamItem thisStreamItem);
    }

    /**
     * Read on each bind, so a change applies only to rows bound afterwards; setTweetsClickable
     * does not refresh rows already on screen.
     */
    boolean tweetsClickable = true;

    public StreamItemsAdapter(Context context, StreamItemsAdapterCallbacks streamItemsAdapterCallbacks) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        resources = context.getResources();
        callbacks = streamItemsAdapterCallbacks;
        // Fills intelCoordinator; populateViewHolder dereferences it on every row, so injection
        // has to finish here before the list asks for views.
        HubSpotApplication.get(context).inject(this);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        BroadcastViewHolder broadcastViewHolder;

        if (convertView == null) {
            View rowContainer = layoutInflater.inflate(R.layout.publishing_broadcast_row, container, false);
            broadcastViewHolder = new BroadcastViewHolder(rowContainer);
            // The holder is kept on the row under a key derived from the holder's class name, so
            // the else branch can read it back when the list recycles the row instead of looking
            // up its views again.
            rowContainer.setTag(BroadcastViewHolder.class.getSimpleName().hashCode(), broadcastViewHolder);
        } else {
            View rowContainer = convertView;
            broadcastViewHolder = (BroadcastViewHolder) rowContainer.getTag(BroadcastViewHolder.class.getSimpleName().hashCode());
        }

        populateViewHolder(container.getContext(), broadcastViewHolder, position);
        return broadcastViewHolder.container;
    }

    private void populateViewHolder(final Context context, BroadcastViewHolder broadcastViewHolder, int position) {
        final StreamItem thisStreamItem = getItem(position);

        broadcastViewHolder.channelName.setText(thisStreamItem.getName());

        broadcastViewHolder.channelHandle.setVisibility(View.VISIBLE);
        broadcastViewHolder.channelHandle.setText("@" + thisStreamItem.getUserName());

        if (tweetsClickable) {
            broadcastViewHolder.body.setText(thisStreamItem.getTextAsHtml());
            TextUtils.replaceTwitterEntitiesWithHref(broadcastViewHolder.body);
            TextUtils.linkifyTextViewContents(broadcastViewHolder.body);
        } else {
            broadcastViewHolder.body.setText(thisStreamItem.getBody());
        }

        broadcastViewHolder.rowImage.setImageUrl(thisStreamItem.getAvatarUrl(), HubSpotApi.getImageLoader());

        broadcastViewHolder.time.setText(DateUtils.renderDateSinceNow(context, thisStreamItem.getCreatedAt()));

        // Recycled rows keep whatever the previous item set, so each visibility, text and color
        // here is set on every bind rather than only in the cases that change it.
        broadcastViewHolder.rowChannelTypeIcon.setVisibility(View.GONE);
        broadcastViewHolder.interactionsContainer.setVisibility(View.GONE);
        broadcastViewHolder.pendingIcon.setText("q");
        // The marker is shown only for replies.
        broadcastViewHolder.pendingIcon.setVisibility(thisStreamItem.isReply() ? View.VISIBLE : View.GONE);
        broadcastViewHolder.pendingIcon.setTextColor(Color.LTGRAY);

        IntelligenceResult intelligenceResult = intelCoordinator.getIntelligenceFor(thisStreamItem);
        // Green for a contact marked as a customer, orange for any other contact; no result or no
        // contact gives white, which also clears a color left by the row's previous item.
        if (intelligenceResult != null && intelligenceResult.getContact() != null) {
            broadcastViewHolder.container.setBackgroundColor(
                    resources.getColor(intelligenceResult.getContact().isCustomer ? R.color.green_customer : R.color.orange_contact)
            );
        } else {
            broadcastViewHolder.container.setBackgroundColor(Color.WHITE);
        }

        if (tweetsClickable) {
            broadcastViewHolder.rowImage.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    callbacks.launchUserDetail(thisStreamItem);
                }
            });

            broadcastViewHolder.container.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    callbacks.launchTweetDetail(thisStreamItem);
                }
            });

            broadcastViewHolder.body.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap opens the detail only while the body view reports itself clickable.
                    if (v.isClickable()) {
                        callbacks.launchTweetDetail(thisStreamItem);
                    }
                }
            });
        }

        // With no image URL the body image is hidden, so a recycled row does not show the previous
        // item's picture.
        if (thisStreamItem.getImageUrl() != null) {
            broadcastViewHolder.bodyImage.setImageUrl(thisStreamItem.getImageUrl(), HubSpotApi.getImageLoader());
            broadcastViewHolder.bodyImage.setVisibility(View.VISIBLE);

            if (tweetsClickable) {
                broadcastViewHolder.bodyImage.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The tapped view is handed to ImageViewerActivity.getIntent together with
                        // the image URL, the author name and the body text.
                        NetworkImageView bodyImage = (NetworkImageView) v;
                        Intent intent = ImageViewerActivity.getIntent(bodyImage, thisStreamItem.getImageUrl(), thisStreamItem.getName(), thisStreamItem.getBody());
                        context.startActivity(intent);
                    }
                });
            }
        } else {
            broadcastViewHolder.bodyImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void addItems(PagedListWrapper<StreamItem> newItemsWrapper) {
        // Removes from the front of the new page each item that equals one already in the list,
        // and stops at the first one that doesn't, so only a leading run of repeats is dropped.
        // For example, with [A, B] shown and a page of [A, B, C, A], A and B are removed and [C,
        // A] goes on to the base class.
        List<StreamItem> existingItems = super.pagedList.getEnclosedList();
        // The loop walks this copy because it removes from the enclosed list as it goes.
        List<StreamItem> itemsDuplicate = new ArrayList<StreamItem>(newItemsWrapper.getEnclosedList());
        List<StreamItem> itemsToAdd = newItemsWrapper.getEnclosedList();

        for (StreamItem thisItem : itemsDuplicate) {
            if (!existingItems.contains(thisItem)) {
                break;
            } else {
                itemsToAdd.remove(thisItem);
            }
        }

        super.addItems(newItemsWrapper);
    }

    public void setTweetsClickable(boolean tweetsClickable) {
        this.tweetsClickable = tweetsClickable;
    }

}
