/*
 * Renders channels as checkbox rows and keeps at most one channel selected. getView fills each row
 * from its Channel and checks the box only for the channel equal to the stored selection. It wires
 * both the checkbox and the whole row to the same steps: scroll the ListView to the row, store the
 * channel, redraw every row with notifyDataSetChanged, then run the caller's callback. Because the
 * channel is stored before the callback runs, the callback can read the new choice from
 * getSelectedChannel.
 */
package com.hubspot.mrhand.social;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.hubspot.R;
import com.hubspot.android.api.HubSpotApi;

import java.util.List;

public class ChannelsAdapter extends ArrayAdapter<Channel> {
  /**
   * Caches the row's child views in the row's tag, so a recycled row skips the findViewById
   * lookups.
   */
  private class ChannelViewHolder {
    CheckBox         checkBox;
    TextView         channelName;
    TextView         channelHandle;
    NetworkImageView channelImage;
    ImageView        channelTypeImage;
  }

  /**
   * Null means nothing is selected, and then every row's box is drawn unchecked.
   */
  private Channel mSelectedChannel;
  /**
   * Runs after every selection change; it must be non-null, since both listeners call it without a
   * check.
   */
  private Runnable onChannelSelected;

  public ChannelsAdapter(
    Context context,
    List<Channel> channels,
    Runnable onChannelSelected) {

    super(context, R.layout.compose_channel_row, channels);
    this.onChannelSelected = onChannelSelected;
  }

  public ChannelsAdapter(
      Context context,
      List<Channel> channels,
      Channel selectedChannel,
      Runnable onChannelSelected) {
    this(context, channels, onChannelSelected);
    mSelectedChannel = selectedChannel;
  }

  private void selectChannel(Channel c) {
    mSelectedChannel = c;
  }

  public Channel getSelectedChannel() {
    return mSelectedChannel;
  }

  @Override
  public View getView(final int position, View convertView, final ViewGroup parent) {
    LayoutInflater li = LayoutInflater.from(parent.getContext());
    View theView = convertView;
    ChannelViewHolder viewHolder;

    if (convertView == null) {
      theView = li.inflate(R.layout.compose_channel_row, parent, false);
      viewHolder = new ChannelViewHolder();
      viewHolder.channelName = (TextView) theView.findViewById(R.id.channel_row_channelname);
      viewHolder.channelHandle = (TextView) theView.findViewById(R.id.channel_row_channelhandle);
      viewHolder.checkBox = (CheckBox) theView.findViewById(R.id.channel_row_checkbox);
      viewHolder.channelImage = (NetworkImageView) theView.findViewById(R.id.channel_row_image);
      viewHolder.channelTypeImage = (ImageView) theView.findViewById(R.id.channel_row_typeicon);
      theView.setTag(viewHolder);
    } else {
      viewHolder = (ChannelViewHolder)theView.getTag();
    }
    // A recycled row still carries the listener bound to its previous channel and position;
    // clearing it first keeps the setChecked calls below from firing that stale listener.
    viewHolder.checkBox.setOnCheckedChangeListener(null);
    final Channel thisChannel = getItem(position);

    viewHolder.channelName.setText(thisChannel.getName());
    viewHolder.channelHandle.setText(thisChannel.getChannelHandle());
    viewHolder.channelImage.setImageUrl(thisChannel.getImageUrl(), HubSpotApi.getImageLoader());
    viewHolder.channelTypeImage.setImageDrawable(getContext().getResources().getDrawable(thisChannel.getTypeImageId()));
    if (this.mSelectedChannel == null) {
      viewHolder.checkBox.setChecked(false);
    } else {
      viewHolder.checkBox.setChecked(thisChannel.equals(this.mSelectedChannel));
    }

    // Ignores isChecked: unchecking the selected row's box still selects that channel again, and
    // the redraw checks it back, so the box can move the selection to another channel but cannot
    // clear it.
    final CompoundButton.OnCheckedChangeListener checkedChangeListener =  new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ((ListView)parent).setSelection(position);
        selectChannel(thisChannel);
        // Redraws all rows so the previously checked row shows unchecked.
        notifyDataSetChanged();
        onChannelSelected.run();
      }
    };

    viewHolder.checkBox.setOnCheckedChangeListener(checkedChangeListener);

    // Final copy so the anonymous click listener can capture the holder.
    final ChannelViewHolder holder = viewHolder;
    theView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Toggles the box with its listener detached; otherwise the listener would run the
        // selection steps and then this method would run them a second time.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(!holder.checkBox.isChecked());
        holder.checkBox.setOnCheckedChangeListener(checkedChangeListener);
        ((ListView)parent).setSelection(position);
        selectChannel(thisChannel);
        notifyDataSetChanged();
        onChannelSelected.run();
      }
    });
    return theView;
  }
}
