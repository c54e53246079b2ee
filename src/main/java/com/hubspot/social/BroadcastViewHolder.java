/*
 * Holds direct references to the child views of one broadcast list row, so a list adapter can
 * refill a recycled row without searching its view tree again. The constructor expects the row's
 * root view and looks each field up by layout id. It also passes the pending indicator text view
 * through DisplayUtils.pictosifyTextView before the row is used.
 */
package com.hubspot.social;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.hubspot.R;
import com.hubspot.utils.DisplayUtils;

public class BroadcastViewHolder {
    public RelativeLayout container;

    public NetworkImageView rowImage;
    public ImageView rowChannelTypeIcon;

    public TextView channelName;
    public TextView pendingIcon;
    public TextView channelHandle;
    public TextView body;
    public NetworkImageView bodyImage;
    public TextView time;
    public LinearLayout interactionsContainer;

    public BroadcastViewHolder(View v) {
        // The cast throws ClassCastException if the row's root view is not a RelativeLayout.
        container = (RelativeLayout)v;
        time = (TextView)v.findViewById(R.id.broadcast_row_time);
        channelName = (TextView)v.findViewById(R.id.broadcast_row_channelname);
        channelHandle = (TextView)v.findViewById(R.id.broadcast_row_channelhandle);
        body = (TextView)v.findViewById(R.id.broadcast_row_body);
        bodyImage = (NetworkImageView)v.findViewById(R.id.broadcast_row_body_image);
        rowImage = (NetworkImageView)v.findViewById(R.id.broadcast_row_image);
        rowChannelTypeIcon = (ImageView)v.findViewById(R.id.broadcast_row_channeltype);
        pendingIcon = (TextView)v.findViewById(R.id.broadcast_row_pendingicon);
        interactionsContainer = (LinearLayout)v.findViewById(R.id.broadcast_row_interactioncontainer);
        DisplayUtils.pictosifyTextView(pendingIcon);
    }
}
