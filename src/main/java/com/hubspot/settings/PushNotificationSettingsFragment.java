/*
 * Shows, for each push type, a header row followed by one switch row per portal, and lets the user
 * turn each type on or off per portal. onCreateView builds the list, seeds an empty registration
 * map for every push type and starts fetchPushRegistrations, whose response fills
 * pushRegistrations and sets hasLoaded so the adapter stops reporting zero rows. Each switch
 * change sends an enable or disable request; a success updates the shared map and a failure flips
 * the switch back. The header view carries the global vibrate and sound switches, which write
 * straight to the push library's preferences.
 */
package com.hubspot.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hubspot.BaseFragment;
import com.hubspot.R;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.android.api.auth.Portal;
import com.hubspot.annotations.TrackWith;
import com.hubspot.mrhand.push.PushClient;
import com.hubspot.mrhand.push.PushRegistration;
import com.hubspot.mrhand.push.PushType;
import com.hubspot.tracking.Tracker;
import com.hubspot.utils.DisplayUtils;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@TrackWith("settings_viewed_push_settings")
public class PushNotificationSettingsFragment extends BaseFragment<SettingsActivity> {
  LayoutInflater layoutInflater;
  /**
   * Keyed first by push type, then by portal id; a present entry means that type is on for that
   * portal, and rows read their checked state from here.
   */
  private Map<PushType, Map<Long, PushRegistration>> pushRegistrations;
  private PushClient pushClient;
  private ListView listView;
  private PushSettingsListAdapter adapter;
  /**
   * Stays false until the first registrations response arrives, which keeps getCount at 0 so no
   * switch is drawn in an unknown state.
   */
  private boolean hasLoaded;

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @SuppressLint("InflateParams")
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View thisView = inflater.inflate(R.layout.settings_push_settings, null);
    listView = (ListView) thisView.findViewById(R.id.settings_push_listview);

    View header = inflater.inflate(R.layout.settings_push_settings_options, null, false);
    listView.addHeaderView(header);

    layoutInflater = inflater;
    adapter = new PushSettingsListAdapter();
    // Every type gets its own empty inner map up front, so the get(type) calls in onResponse and
    // populatePortalRow never return null for a known type.
    pushRegistrations = new HashMap<PushType, Map<Long, PushRegistration>>();
    for(PushType type : PushType.values()) {
    	pushRegistrations.put(type, new HashMap<Long, PushRegistration>());
    }
    listView.setAdapter(adapter);
    Switch vibratePushSettingSwitch = (Switch)thisView.findViewById(R.id.settings_push_vibrate_toggleswitch);
    Switch soundPushSettingSwitch = (Switch)thisView.findViewById(R.id.settings_push_sound_toggleswitch);
    PushPreferences prefs = PushManager.shared().getPreferences();
    vibratePushSettingSwitch.setChecked(prefs.isVibrateEnabled());
    soundPushSettingSwitch.setChecked(prefs.isSoundEnabled());

    vibratePushSettingSwitch.setOnCheckedChangeListener(settingsPushListener);
    soundPushSettingSwitch.setOnCheckedChangeListener(settingsPushListener);

    getBaseActivity().setTitle(getString(R.string.settings_push_settings));
    pushClient = new PushClient();
    // Runs after the adapter and map exist, because its response writes into the map and notifies
    // the adapter.
    fetchPushRegistrations();
    return thisView;
  }

  @Override
  public boolean shouldShowOverflowItems() {
    return false;
  }
  
  private void fetchPushRegistrations() {
    Resources res = getResources();
    getBaseActivity().showMessage(res.getString(R.string.settings_push_loading));
    apiRequest(pushClient.getRegistrations(new Response.Listener<List<PushRegistration>>(){
      @Override
      public void onResponse(List<PushRegistration> pushRegs) {
        getBaseActivity().dismissMessage();        
        // Each registration lands under its own type and portal id; a later duplicate for the same
        // pair replaces the earlier one.
        for(PushRegistration reg : pushRegs) {
          pushRegistrations.get(reg.getPushType()).put(reg.getPortalId(), reg);
        }
        hasLoaded = true;
        adapter.notifyDataSetChanged();
      }
    }, defaultErrorListener()));
  }

  private class PushSettingsListItem {
    public final PushType pushType;
    public final Portal portal;
    public PushSettingsListItem(PushType pushType, Portal portal) {
      super();
      this.pushType = pushType;
      this.portal = portal;
    }
  }
  
  /**
   * Shared by the vibrate and sound switches and tells them apart by view id; changes are saved to
   * the preferences at once, with no server call.
   */
  private CompoundButton.OnCheckedChangeListener settingsPushListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			PushPreferences prefs = PushManager.shared().getPreferences();
			switch (buttonView.getId()) {
				case R.id.settings_push_vibrate_toggleswitch:
					if (isChecked) {
						// Get instance of Vibrator from current Context
						Vibrator v = (Vibrator) getActivity().getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
						// A 500 ms buzz gives feedback only when vibration is being turned on.
						v.vibrate(500);
						prefs.setVibrateEnabled(true);
					} else {
						prefs.setVibrateEnabled(false);
					}
				break;
				case R.id.settings_push_sound_toggleswitch:
					prefs.setSoundEnabled(isChecked);
					break;
				default:
				break;
			}
		}
	};

  /**
   * Lays the list out as NUM_PUSH_SETTINGS sections of (portal count + 1) rows each: one header,
   * then one row per portal, so every position maps to a section and an offset by division and
   * remainder.
   */
  private class PushSettingsListAdapter extends BaseAdapter {
    private final int NUM_PUSH_SETTINGS = 2;
    private final int HEADER_ROW_TYPE = 0;
    private final int PORTAL_ROW_TYPE = 1;

    public List<Portal> getPortals() {
      return HubSpotApi.getInstance().getPortals();
    }
    @Override
    public int getCount() {
      // With 3 portals this gives (3 + 1) * 2 = 8 rows: positions 0 and 4 are headers, and 1–3 and
      // 5–7 are portal rows.
      return !hasLoaded ? 0 : (getPortals().size() + 1) * NUM_PUSH_SETTINGS;
    }
    
    @Override
    public int getItemViewType(int position) {
      // An offset of 0 within a section marks a header; with 3 portals, positions 0 and 4 give 0 %
      // 4 and 4 % 4.
      return position % (getPortals().size() + 1) == 0 ? HEADER_ROW_TYPE : PORTAL_ROW_TYPE;
    }
    
    @Override
    public int getViewTypeCount() {
      return 2;
    }
    
    @Override
    public Object getItem(int position) {
      // The section index picks the push type; the portal index is the offset minus one for the
      // header, so with 3 portals position 6 gives section 1 and portal index 6 % 4 - 1 = 1.
      PushType type = PushType.valueOf(position / (getPortals().size() + 1));
      Object item = type;
      if(getItemViewType(position) != HEADER_ROW_TYPE) {
        final Portal thisPortal = HubSpotApi.getInstance().getPortals().get((position % (getPortals().size() + 1)) - 1);
        item = new PushSettingsListItem(type, thisPortal);
      }
      return item;
    }
    @Override
    public long getItemId(int position) {
      return position;
    }
    
    private void populatePortalRow(int pos, View portalRow) {
        TextView portalNameTextView = (TextView)portalRow.findViewById(R.id.settings_push_portalname);
        DisplayUtils.sansSerifLightifyTextView(portalNameTextView);
        TextView portalIdInfoView = (TextView)portalRow.findViewById(R.id.settings_push_row_portalid);
        DisplayUtils.sansSerifLightifyTextView(portalIdInfoView);
        Switch portalPushSettingSwitch = (Switch)portalRow.findViewById(R.id.settings_push_toggleswitch);
        // Detached before setChecked so that binding a recycled row to a new position does not
        // fire the previous row's listener and send a request.
        portalPushSettingSwitch.setOnCheckedChangeListener(null);
        
        // figure out what portal and event type push settings we are rendering
        final PushSettingsListItem portalInfo = (PushSettingsListItem)getItem(pos);
        // we are on a portal row, select the appropriate portal's push settings and populate its fields
        portalNameTextView.setText(portalInfo.portal.getUrl());
        portalIdInfoView.setText(String.format("Hub ID %s", portalInfo.portal.getPortalId().toString()));
        
        PushRegistration reg = pushRegistrations.get(portalInfo.pushType).get(portalInfo.portal.getPortalId());
        // A missing map entry shows the switch off.
        portalPushSettingSwitch.setChecked(reg != null && reg.getPushType().equals(portalInfo.pushType));
        
        // Start tracking state changes
        portalPushSettingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
          
          @Override
          public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
              // Disabled until the request finishes, so the user cannot start a second request on
              // the same row meanwhile.
              buttonView.setEnabled(false);
              final CompoundButton theSwitch = buttonView;
              final CompoundButton.OnCheckedChangeListener self = this;
              
              Response.ErrorListener pushFailedListener = new Response.ErrorListener() {
                public void onErrorResponse(VolleyError error) {
                  // The switch goes back to the setting the server still has, without sending it.
                  theSwitch.setOnCheckedChangeListener(null);
                  theSwitch.setChecked(!isChecked);
                  theSwitch.setOnCheckedChangeListener(self);
                  theSwitch.setEnabled(true);
                };
              };

              // isChecked is the new state the user chose: on sends enable, off sends disable.
              // Both share pushFailedListener, which restores !isChecked.
              if (isChecked) {
                apiRequest(pushClient.enablePushType(portalInfo.pushType, portalInfo.portal, 
                    new Response.Listener<String>() {
                      public void onResponse(String response) {
                        // After success the switch is enabled again, and the map is updated so a
                        // rebound row shows the new state.
                        theSwitch.setEnabled(true);
                        // Kept in the map, so the row shows it when it is bound again.
                        PushRegistration reg = new PushRegistration();
                        reg.setPortalId(portalInfo.portal.getPortalId());
                        reg.setPushType(portalInfo.pushType);
                        pushRegistrations.get(portalInfo.pushType).put(portalInfo.portal.getPortalId(), reg);
                        Tracker.track(getBaseActivity(), "general_push_enabled");
                      };
                    }, 
                    pushFailedListener));
              } else {
                apiRequest(pushClient.disablePushType(portalInfo.pushType, portalInfo.portal, 
                    new Response.Listener<String>() {
                      public void onResponse(String response) {
                        theSwitch.setEnabled(true);
                        // Removing the entry is what makes populatePortalRow show this row off
                        // again.
                        pushRegistrations.get(portalInfo.pushType).remove(portalInfo.portal.getPortalId());
                        Tracker.track(getBaseActivity(), "general_push_disabled");
                      };
                    }, 
                    pushFailedListener));
              }
          }
        });
    }
    
    
    private void populateHeaderRow(int pos, View headerRow) {
      TextView headerTextView = (TextView)headerRow.findViewById(R.id.settings_push_divider_text);
      DisplayUtils.sansSerifLightifyTextView(headerTextView);
      final PushType thisPushType = (PushType)getItem(pos);
      headerTextView.setText(thisPushType.getName());
    }
    
    @Override
    public View getView(final int pos, View recycledView, ViewGroup parent) {
      View container = recycledView;

      // Only a null recycled view is inflated fresh; a recycled one is reused because
      // getItemViewType keeps header and portal layouts in separate pools.
      if(recycledView == null) {
        if(getItemViewType(pos) == HEADER_ROW_TYPE) {
          container = layoutInflater.inflate(R.layout.settings_push_settings_header, null);
        } else {
          container = layoutInflater.inflate(R.layout.settings_push_row, null);
        }
      }
      
      if(getItemViewType(pos) == HEADER_ROW_TYPE) {
        populateHeaderRow(pos, container);
      } else {
        populatePortalRow(pos, container);  
      }
      
      return container;
    }    
  }
}
