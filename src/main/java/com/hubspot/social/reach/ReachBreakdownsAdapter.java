/*
 * List adapter that shows one row per reach breakdown item: a coloured indicator, the network
 * name, the reach and the growth. Rows are inflated once and then reused, and each row keeps its
 * ReachBreakdownItemViewHolder in the view tag. getView decides whether to show a disabled overlay
 * from the item's reach and from GraphSelectionStateManager. That manager is injected lazily on
 * the first getView, so a plain `new ReachBreakdownsAdapter()` works without Dagger. Row position
 * i doubles as the index into ReachUtilities.Network.values(), so the item order must follow the
 * enum order.
 */
package com.hubspot.social.reach;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.hubspot.HubSpotApplication;
import com.hubspot.R;
import com.hubspot.utils.DisplayUtils;
import com.hubspot.view.DotIndicatorView;

import dagger.ObjectGraph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class ReachBreakdownsAdapter extends BaseAdapter {

  /**
   * Null until the first getView call injects it, or until Dagger fills it through the generated
   * adapter.
   */
  @Inject
  GraphSelectionStateManager selectionStateManager;

  private List<ReachBreakdownItem> reachBreakdownItems;

  static class ReachBreakdownItemViewHolder {

    @InjectView(R.id.reach_breakdowns_item_indicator)
    DotIndicatorView indicator;
    @InjectView(R.id.reach_breakdowns_item_network)
    TextView network;
    @InjectView(R.id.reach_breakdowns_item_reach)
    TextView reach;
    @InjectView(R.id.reach_breakdowns_item_growth)
    TextView growth;
    @InjectView(R.id.reach_breakdowns_item_disabled_overlay)
    View overlay;

    public ReachBreakdownItemViewHolder(View v) {
      ButterKnife.inject(this, v);
    }
  }

  public ReachBreakdownsAdapter() {
    this.reachBreakdownItems = new ArrayList<>();
  }

  /**
   * Stores the caller's list itself, not a copy, so later changes the caller makes to that list
   * show up in the adapter.
   */
  public ReachBreakdownsAdapter(List<ReachBreakdownItem> reachBreakdownItems) {
    this.reachBreakdownItems = reachBreakdownItems;
  }

  /**
   * Replaces the list and notifies observers, so the attached ListView asks for its rows again.
   */
  public void setItems(List<ReachBreakdownItem> reachBreakdownItems) {
    this.reachBreakdownItems = reachBreakdownItems;
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return this.reachBreakdownItems.size();
  }

  @Override
  public ReachBreakdownItem getItem(int i) {
    return reachBreakdownItems.get(i);
  }

  @Override
  public long getItemId(int i) {
    // The position is used as the id, so ids are not stable when the list changes.
    return i;
  }

  @SuppressLint("ResourceAsColor")
  @Override
  public View getView(int i, View view, ViewGroup viewGroup) {
    Context ctx = viewGroup.getContext();

    // Injects on demand through a child graph with no extra modules (the empty array). This
    // happens only once per adapter, because the field stays set afterwards.
    if (selectionStateManager == null) {
      HubSpotApplication app = HubSpotApplication.get(ctx);
      ObjectGraph activityGraph = app.getApplicationGraph().plus(Collections.emptyList()
          .toArray());
      activityGraph.inject(this);
    }

    ReachBreakdownItem breakdownItem = getItem(i);
    ReachBreakdownItemViewHolder viewHolder;

    // A new row is inflated and its holder is saved in the tag. A recycled row gets its holder
    // back from the tag, so every row view must carry a ReachBreakdownItemViewHolder tag.
    if (view == null) {
      view = View.inflate(ctx, R.layout.reach_breakdowns_item, null);
      viewHolder = new ReachBreakdownItemViewHolder(view);
      view.setTag(viewHolder);
    } else {
      viewHolder = (ReachBreakdownItemViewHolder) view.getTag();
    }

    viewHolder.indicator.setColor(breakdownItem.getIndicatorColorResourceId());
    viewHolder.network.setText(ctx.getString(breakdownItem.getNetworkNameResourceId()));
    viewHolder.reach.setText(DisplayUtils.formattedNumber(breakdownItem.getReach()));
    viewHolder.growth.setText(DisplayUtils.formattedNumber(breakdownItem.getGrowth()));

    // The overlay is hidden only when reach is nonzero and the network at this position is not
    // HIDDEN. Position i must be less than the number of Network constants. For example, reach 500
    // with state HIDDEN shows the overlay and keeps the network colour, while reach 0 shows the
    // overlay in any state.
    if (breakdownItem.getReach() != 0 && selectionStateManager.getState(ReachUtilities
        .Network.values()[i]) != GraphSelectionStateManager.State.HIDDEN) {
      viewHolder.overlay.setVisibility(View.GONE);
    } else {
      viewHolder.overlay.setVisibility(View.VISIBLE);
      // Only rows with zero reach get their indicator recoloured to spacer_color. This overrides
      // the colour set above, and that colour is set again on the next bind.
      if (breakdownItem.getReach() == 0)
        viewHolder.indicator.setColor(R.color.spacer_color);
    }

    return view;
  }
}
