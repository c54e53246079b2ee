/*
 * Drives the navigation drawer. It shows a list of section headers and entries, filtered by the
 * signed-in user's scopes, the portal's gates and suspension state. It also shows a portal spinner
 * that relaunches login when another portal is picked, plus buttons for settings and quick
 * compose. Entries come from MenuItems.MENU_SECTIONS through MenuSection; the adapter starts with
 * every item and is narrowed in onActivityCreated through applyMenuFilter. Clicks go to the host
 * BaseDrawerActivity's pushActivity. onCreateView runs before onActivityCreated sets
 * parentActivity, so parentActivity is read only when something is clicked.
 */
package com.hubspot.menu;

import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.hubspot.BaseDrawerActivity;
import com.hubspot.R;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.android.api.auth.AuthInformation;
import com.hubspot.android.api.auth.CurrentPortalInformation;
import com.hubspot.android.api.auth.Portal;
import com.hubspot.android.api.auth.User;
import com.hubspot.login.LoginActivity;
import com.hubspot.settings.SettingsActivity;
import com.hubspot.social.publishing.ComposeActivity;
import com.hubspot.utils.DisplayUtils;
import com.hubspot.utils.TextUtils;
import com.hubspot.view.MaskedNetworkImageView;

import java.util.List;

public class MenuFragment extends ListFragment {
	private static final int HEADER_COLOR = 0xFF966738;
	private static final int HEADER_SEPARATOR_COLOR = 0xFF966738;
	/**
	 * Passed to the one-argument setTextSize, which treats it as sp.
	 */
	private static final int CONTENT_SIZE = 18;
	private static final int CONTENT_COLOR = 0xffffffff;
	/**
	 * Built when the field is initialised, with every section's header and items unfiltered, so
	 * until applyMenuFilter runs the list shows every entry whatever the user's rights.
	 */
	private MenuAdapter mMenuAdapter =
	   new MenuAdapter(MenuSection.allItemsInSections(
		  MenuItems.MENU_SECTIONS));
	/**
	 * Assigned in onActivityCreated; click handlers and getView dereference it, so they rely on
	 * that callback having run.
	 */
	private BaseDrawerActivity parentActivity;
	
	public static MenuFragment newInstance() {
		final MenuFragment menuFrag = new MenuFragment();
		return menuFrag;
	}
	
	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		parentActivity = (BaseDrawerActivity) getActivity();
		setListAdapter(mMenuAdapter);
		// Narrows the list to what the current user may see; a null AuthInformation leaves the
		// full list in place.
		applyMenuFilter(HubSpotApi.getInstance().getAuthInformation());

	}
	

	@Override
	public View onCreateView(final LayoutInflater inflater, 
	                         final ViewGroup container, final Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to container
		// itself.
		final View view = inflater.inflate(R.layout.menu, container, false);
		final Spinner hubSelector = (Spinner) view
		   .findViewById(R.id.menu_hub_id);
		
		// The portal spinner gets an adapter only when signed in; otherwise it stays empty.
		if (HubSpotApi.getInstance().isAuthed()) {
			// Building the adapter may append the current portal to the list it is given when the
			// user is a super user (see PortalAdapter).
			final PortalAdapter spinnerArrayAdapter = new PortalAdapter(
			   getActivity(), R.layout.menu_hubselector_header,
			   HubSpotApi.getInstance().getPortals());
			
			hubSelector.setAdapter(spinnerArrayAdapter);
			
			// Preselects the row whose portal equals the current portal's toPortal(). For example,
			// portals [A, B] with current B selects index 1; if nothing matches, the spinner keeps
			// its default selection.
			for (int selectionIndex = 0;
				 selectionIndex < HubSpotApi.getInstance().getPortals().size();
				 selectionIndex++) {
				if (HubSpotApi.getInstance().getPortals().get(
				   selectionIndex).equals(
				   HubSpotApi.getInstance().getAuthInformation()
							 .getCurrentPortal().toPortal())) {
					hubSelector.setSelection(selectionIndex);
					break;
				}
			}
			
			// A Spinner reports a selection when it is first laid out; because the preselected row
			// equals the current portal, the inequality check below turns that call into a no-op.
			hubSelector
			   .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				   @Override
				   public void onItemSelected(final AdapterView<?> adapter,
											  final View v,
											  final int pos, final long id) {
					   // Skips any switch while auth information or the portal list is null.
					   if (HubSpotApi.getInstance().getAuthInformation()
									 != null &&
						   HubSpotApi.getInstance().getPortals() != null) {
						   Portal portal = HubSpotApi.getInstance()
													 .getPortals().get(pos);
						   // Only a different portal causes a switch. Login restarts as a new task
						   // that keeps no history and clears the existing one, and it carries the
						   // chosen portal's id under the extra portalId.
						   if (!portal.equals(HubSpotApi.getInstance()
													   .getAuthInformation()
													   .getCurrentPortal()
													   .toPortal())) {
							   final Intent intent = new Intent(
								  MenuFragment.this.getActivity()
												   .getApplicationContext(),
								  LoginActivity.class);
							   intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
											   Intent.FLAG_ACTIVITY_NO_HISTORY |
											   Intent.FLAG_ACTIVITY_CLEAR_TASK);
							   intent.putExtra("portalId",
											   ((Portal) HubSpotApi
												  .getInstance()
												  .getPortals().get(pos))
												  .getPortalId());
							   MenuFragment.this.startActivity(intent);
						   }
					   }
				   }


				   @Override
				   public void onNothingSelected(final AdapterView<?> adapter) {
				   }
			   });
		}
		
		
		final ListView listView = (ListView) view.findViewById(
		   android.R.id.list);
		// No list divider; sections are separated by the views that MenuAdapter.getView builds for
		// headers.
		listView.setDivider(null);
		final RelativeLayout quickComposeContainer = (RelativeLayout)
		   view.findViewById(R.id.drawer_quick_compose_container);
		DisplayUtils.pictosifyTextView((TextView)
										  view.findViewById(
										     R.id.drawer_quick_compose_icon));
		DisplayUtils.sansSerifLightifyTextView((TextView)
												  view.findViewById(
												     R.id
													 .drawer_quick_compose_text));
		
		// The round placeholder stays until the gravatar below loads, and stays for good when
		// there is no auth information.
		final MaskedNetworkImageView icon = (MaskedNetworkImageView)
		   view.findViewById(R.id.drawer_user_image);
		icon.setImageDrawable(
		   getResources().getDrawable(R.drawable.placeholder_round));

		final ImageView settingsIcon =
		   (ImageView) view.findViewById(R.id.drawer_settings_icon);
		
		// Quick compose is hidden in landscape and shown otherwise; this is decided again each
		// time onCreateView builds the view.
		if (getResources().getConfiguration().orientation ==
			Configuration.ORIENTATION_LANDSCAPE) {
			quickComposeContainer.setVisibility(View.GONE);
		} else {
			quickComposeContainer.setVisibility(View.VISIBLE);
		}
		
		settingsIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				parentActivity.pushActivity(SettingsActivity.class);
			}
		});
		
		quickComposeContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				parentActivity.pushActivity(ComposeActivity.class);
			}
		});
		
		final AuthInformation authInformation =
		   HubSpotApi.getInstance().getAuthInformation();
		if (authInformation != null) {
			// The avatar URL is derived from the user's email and loaded through the shared image
			// loader.
			final String profPicUrl = TextUtils.getGravatarUrl(
			   authInformation.getUser().getEmail());
			icon.setImageUrl(profPicUrl, HubSpotApi.getImageLoader());
		}
		return view;
	}
	
	/**
	 * Recomputes the adapter's items for the given auth state and refreshes the list; null is
	 * ignored, so the items shown before stay.
	 */
	public void applyMenuFilter(final AuthInformation authInformation) {
		if (authInformation != null) {
			mMenuAdapter.filterMenuOptions(authInformation);
			mMenuAdapter.notifyDataSetChanged();
		}
	}
	
	public int toDp(final int px) {
		return DisplayUtils.toDp(px);
	}
	
	/**
	 * Halves dp by integer division before converting, so toPx(20) asks DisplayUtils.toPx for 10
	 * and toPx(5) asks for 2. Every padding and the spacer height in getView go through this.
	 */
	public int toPx(final int dp) {
		return DisplayUtils.toPx(dp / 2);
	}
	
	/**
	 * Backs the drawer list with a flat array of header and entry MenuItems; initialMenuOptions
	 * keeps the unfiltered array and mMenuOptions holds what the list shows.
	 */
	private class MenuAdapter extends BaseAdapter {
		private MenuItem[] initialMenuOptions;
		private MenuItem[] mMenuOptions;
		
		public MenuAdapter(final MenuItem[] menuOptions) {
			initialMenuOptions = menuOptions;
			mMenuOptions = initialMenuOptions;
		}
		
		public void filterMenuOptions(
		   final AuthInformation authInformation) {
			// Replaces the shown items only; callers must call notifyDataSetChanged afterwards, as
			// applyMenuFilter does.
			mMenuOptions = filter(authInformation);
		}
		
		/**
		 * authInformation must be non-null. The result is always recomputed from MENU_SECTIONS
		 * rather than from the current items, so repeated filtering does not compound.
		 */
		private MenuItem[] filter(final AuthInformation authInformation) {
			final User loggedInUser = authInformation.getUser();
			final CurrentPortalInformation currentPortalInformation =
			   authInformation.getCurrentPortal();
			return MenuSection.itemsInSectionForUser(
			   MenuItems.MENU_SECTIONS,
			   loggedInUser, currentPortalInformation);
		}
		
		@Override
		public int getCount() {
			return mMenuOptions.length;
		}
		
		@Override
		public Object getItem(final int position) {
			return mMenuOptions[position];
		}
		
		@Override
		public long getItemId(final int position) {
			// The position doubles as the id, so ids shift whenever filtering changes the list.
			return position;
		}
		
		@Override
		public int getViewTypeCount() {
			return 2;
		}
		
		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}
		
		@Override
		public boolean isEnabled(final int position) {
			// Header rows are disabled so they can't be selected or clicked; entry rows are
			// enabled.
			return !((MenuItem) getItem(position)).isHeader();
		}

		
		@Override
		public View getView(final int position, final View convertView,
							final ViewGroup parent) {
			// convertView is ignored; each call builds a fresh LinearLayout.
			final MenuItem menuItem = mMenuOptions[position];
			final LinearLayout view = new LinearLayout(parentActivity);
			
			// Headers draw no title text. The first row gets a blank spacer toPx(20) tall, and
			// later headers get a 2-pixel line in HEADER_SEPARATOR_COLOR inside padding.
			if (menuItem.isHeader()) {
				if (position != 0) { // not the first section
					// Draw line separators between sections
					View separator = new View(parentActivity);
					separator.setBackgroundColor(HEADER_SEPARATOR_COLOR);
					ViewGroup.LayoutParams layoutParams =
					   new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
					separator.setLayoutParams(layoutParams);
					view.setPadding(toPx(20), toPx(5), toPx(15), toPx(5));
					view.setOrientation(LinearLayout.VERTICAL);
					view.addView(separator);
				} else { // first section
					// draw a top padding spacer
					View paddingView = new View(parentActivity);
					ViewGroup.LayoutParams layoutParams = new ViewGroup.
																  LayoutParams(
					   ViewGroup.LayoutParams.MATCH_PARENT, toPx(20));
					paddingView.setLayoutParams(layoutParams);
					view.setOrientation(LinearLayout.VERTICAL);
					view.addView(paddingView);
				}
			} else {
				// Entry row: a pictogram icon, then the label, side by side, with a click that
				// pushes the item's activity.
				view.setBackgroundResource(R.drawable.clickable);
				TextView text = new TextView(parentActivity);
				text.setText(getString(menuItem.getTextId()));
				text.setTextColor(CONTENT_COLOR);
				text.setTextSize(CONTENT_SIZE);
				DisplayUtils.sansSerifLightifyTextView(text);
				
				TextView icon = new TextView(parentActivity);
				icon.setText(menuItem.getIcon());
				icon.setPadding(toPx(45), toPx(10), toPx(25), 0);
				icon.setTextSize(17);
				DisplayUtils.pictosifyTextView(icon);
				icon.setTextColor(CONTENT_COLOR);
				
				
				view.setPadding(0, toPx(15), 0, toPx(15));
				view.setOrientation(LinearLayout.HORIZONTAL);
				
				if (position == 0) {
					view.setPadding(toPx(10), toPx(5), toPx(5), toPx(5));
				}
				
				// The click is handled on the row view itself, not through the ListView's item
				// click.
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View view) {
						parentActivity.pushActivity(
						   menuItem.getActivityClass());
					}
				});
				
				view.addView(icon);
				view.addView(text);
				
			}
			return view;
		}
	}
	
	public MenuAdapter getMenuAdapter() {
		return mMenuAdapter;
	}
	
	/**
	 * Spinner adapter for portals. For super users, the constructor appends the current portal to
	 * the list passed in when it is not already there, so constructing the adapter can change that
	 * list. It requires auth information with a user and a current portal.
	 */
	public class PortalAdapter extends ArrayAdapter<Portal> {
		public PortalAdapter(final Context context,
							 final int textViewResourceId,
							 final List<Portal> portals) {
			super(context, textViewResourceId, portals);
			
			Portal currentPortal = HubSpotApi.getInstance().getAuthInformation().getCurrentPortal().toPortal();
			if (HubSpotApi.getInstance().getAuthInformation().getUser().isSuperUser()) {
				if (!portals.contains(currentPortal)) {
					portals.add(currentPortal);
				}
			}
			
		}

		
		/**
		 * The collapsed spinner view shows the portal URL and its id formatted with
		 * menu_hub_id_format, inflated fresh on each call.
		 */
		@Override
		public View getView(final int position,
							final View convertView,
							final ViewGroup parent) {
			final View v = View.inflate(getContext(),
										R.layout.util_spinner_base_item, null);
			final Portal p = getItem(position);
			((TextView) v.findViewById(R.id.sources_selector_option_text))
				.setText(p.getUrl());
			
			((TextView) v.findViewById(R.id.menu_switcherid)).setText(
			   String.format(getString(R.string.menu_hub_id_format),
							 p.getPortalId().toString()));
			return v;
		}


		
		/**
		 * Drop-down rows use the switcher layout but fill the same two fields.
		 */
		@Override
		public View getDropDownView(final int position,
									 final View convertView,
									 final ViewGroup parent) {
			final View v = View.inflate(getContext(),
										R.layout
											.util_spinner_switcher_item, null);
			final Portal p = getItem(position);
			((TextView) v.findViewById(R.id.sources_selector_option_text))
				.setText(p.getUrl());
			((TextView) v.findViewById(R.id.menu_switcherid)).setText(
			   String.format(getString(R.string.menu_hub_id_format),
							 p.getPortalId().toString()));
			return v;
		}
	}
}
