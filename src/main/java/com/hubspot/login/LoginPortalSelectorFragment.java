/*
 * Shows a list of portals to choose from and logs into the one tapped. newInstance wraps each
 * Portal with Parcels into the argument bundle along with the auth mode. onCreate unwraps them
 * into the portals list, and onCreateView gives that list to a LoginPortalsAdapter over an
 * inflated ListView. Each row keeps a PortalViewHolder in its view tag, and its click handler
 * calls loginToPortal with the stored auth mode. On success it posts a LoginCompleteEvent on the
 * default EventBus; on error it dismisses the progress message and shows a toast. onCreate needs
 * the arguments that newInstance sets.
 */
package com.hubspot.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hubspot.BaseDialogFragment;
import com.hubspot.R;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.android.api.auth.AuthInformation;
import com.hubspot.android.api.auth.Portal;
import com.hubspot.android.api.events.LoginCompleteEvent;
import com.hubspot.android.logging.Log;
import com.hubspot.annotations.DontTrack;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

@DontTrack
public class LoginPortalSelectorFragment extends BaseDialogFragment {
    /**
     * newInstance writes the bundle under these two keys and onCreate reads it back with them, so
     * both sides must use the same names.
     */
    private static final String PORTALS_KEY = "portals", AUTH_MODE_KEY = "authMode";

    ListView loginPortalsListView;

    /**
     * Read from the arguments in onCreate and passed to loginToPortal in each row's click handler.
     */
    HubSpotApi.AuthMode mAuthMode;
    List<Portal> portals;

    public static LoginPortalSelectorFragment newInstance(final List<Portal> portals,
            final HubSpotApi.AuthMode authMode) {
        final LoginPortalSelectorFragment f = new LoginPortalSelectorFragment();
        final Bundle args = new Bundle();
        // putParcelableArrayList needs Parcelable elements, so each Portal is wrapped through
        // Parcels, and the list is sized to the input up front.
        final ArrayList<Parcelable> parcelablePortals = new ArrayList<Parcelable>(portals.size());
        for (final Portal portal : portals) {
            parcelablePortals.add(Parcels.wrap(portal));
        }
        args.putParcelableArrayList(PORTALS_KEY, parcelablePortals);
        args.putSerializable(AUTH_MODE_KEY, authMode);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        // The list is rebuilt from the arguments on every onCreate, including after the fragment
        // is recreated, not from saved instance state.
        portals = new ArrayList<Portal>();
        final List<Parcelable> parcelablePortals = args.getParcelableArrayList(PORTALS_KEY);
        for (Parcelable portal : parcelablePortals) {
            portals.add(Parcels.unwrap(portal));
        }

        // The auth mode went in with putSerializable, so it comes back as a Serializable and must
        // be cast.
        mAuthMode = (HubSpotApi.AuthMode) args.getSerializable(AUTH_MODE_KEY);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // getDialog is null when the fragment is not shown as a dialog, and then the title is
        // skipped.
        final Dialog theDialog = getDialog();
        if (theDialog != null) {
            theDialog.setTitle(R.string.login_select_portal);
        }

        // The root of this layout is the ListView itself, so it is cast and returned as the
        // fragment's view. Passing false leaves attaching it to the container to the fragment
        // manager.
        loginPortalsListView = (ListView) inflater.inflate(R.layout.login_portals_list, container, false);
        // The adapter wraps the same portals list built in onCreate.
        final LoginPortalsAdapter adapter = new LoginPortalsAdapter(getBaseActivity(),
                    R.layout.login_portals_list_item, portals);
        loginPortalsListView.setAdapter(adapter);
        return loginPortalsListView;
    }

    static class PortalViewHolder {
        @InjectView(R.id.login_portal_item_text_left)
        TextView portalUrl;
        @InjectView(R.id.login_portal_item_text_right)
        TextView portalId;

        public PortalViewHolder(View v) {
            ButterKnife.inject(this, v);
        }
    }

    protected class LoginPortalsAdapter extends ArrayAdapter<Portal> {

        public LoginPortalsAdapter(Context context, int textViewResourceId, List<Portal> portals) {
            super(context, textViewResourceId, portals);
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            final View view;
            final PortalViewHolder viewHolder;
            // A recycled row already holds its PortalViewHolder in its tag from when it was first
            // inflated, so the ids are not looked up again.
            if (convertView != null) {
                view = convertView;
                viewHolder = (PortalViewHolder) view.getTag();
            } else {
                view = View.inflate(getBaseActivity(), R.layout.login_portals_list_item, null);
                viewHolder = new PortalViewHolder(view);
                view.setTag(viewHolder);
            }

            final Portal portal = getItem(position);
            viewHolder.portalUrl.setText(portal.getUrl());
            // The hub id string resource is filled in with the portal id, then parsed by
            // Html.fromHtml, so any markup in that resource is drawn as styled text.
            viewHolder.portalId.setText(Html.fromHtml(String.format(getResources().getString(R.string.login_hub_id),
                    portal.getPortalId())));

            // The listener is replaced on every bind, so a recycled row always logs into the
            // portal now at its position and not the one it showed before.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.log("Logging into portal " + portal);
                    getBaseActivity().showMessage(getString(R.string.login_logging_in));

                    HubSpotApi.getInstance().loginToPortal(mAuthMode, portal.getPortalId(), new Response.Listener<AuthInformation>() {
                        @Override
                        public void onResponse(AuthInformation authInfo) {
                            EventBus.getDefault().post(new LoginCompleteEvent(authInfo.getCurrentPortal().toPortal()));
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // After a detach there is no activity; toast checks for that too.
                            if (getBaseActivity() != null) {
                                getBaseActivity().dismissMessage();
                            }
                            toast(R.string.default_error_message);
                        }
                    });
                }
            });

            return view;
        }
    }
}
