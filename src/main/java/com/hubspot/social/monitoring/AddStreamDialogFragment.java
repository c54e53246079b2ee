/*
 * Dialog that lets the user build a Twitter search stream from keywords and see a live preview
 * before saving it. onCreateDialog inflates the title, body and list-header views, and
 * onActivityCreated runs after it to inject dependencies, wire the adapters and restore keywords
 * from saved state or arguments. Each keyword change rebuilds the name hint and sends a preview
 * request. The reply is posted to the shared event bus and comes back through onEvent while the
 * dialog is started. Save and Cancel are forwarded to the host activity, which can read the
 * finished request through getStreamRequestBody.
 */
package com.hubspot.social.monitoring;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hubspot.HubSpotApplication;
import com.hubspot.R;
import com.hubspot.adapter.DismissiveArrayAdapter;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.events.monitoring.StreamPreviewItemsReceivedEvent;
import com.hubspot.infinitelistview.PagedListWrapper;
import com.hubspot.mrhand.social.monitoring.AddStreamRequest;
import com.hubspot.mrhand.social.monitoring.MonitoringClient;
import com.hubspot.mrhand.social.monitoring.PreviewStreamRequest;
import com.hubspot.mrhand.social.monitoring.Stream;
import com.hubspot.mrhand.social.monitoring.StreamItem;
import com.hubspot.mrhand.social.monitoring.StreamItemsResponse;
import com.hubspot.utils.DisplayUtils;
import com.linearlistview.LinearListView;

import dagger.ObjectGraph;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Set;

import javax.inject.Inject;

public class AddStreamDialogFragment extends DialogFragment
        implements AdapterView.OnItemSelectedListener, StreamItemsAdapter.StreamItemsAdapterCallbacks {

    /**
     * onActivityCreated reads the ARGS_ keys from the arguments. The SAVED_ keys are written in
     * onSaveInstanceState and read back in onActivityCreated.
     */
    public static final String ARGS_QUERY_TYPE_KEY = "type";
    public static final String ARGS_KEYWORDS_KEY = "keywords";
    public static final String SAVED_KEYWORDS_KEY = "savedkeywords";
    public static final String SAVED_TITLE_KEY = "savedtitle";
    public static final String SAVED_HINT_KEY = "savedhint";

    /**
     * Host activity, cast in onAttach; it receives the Save, Cancel and dialog-cancel callbacks.
     */
    AddStreamListener listener;

    AlertDialog dialog;

    /**
     * Both injected fields stay null until fragmentGraph.inject runs in onActivityCreated.
     */
    @Inject
    MonitoringStreamManager streamManager;
    @Inject
    MonitoringClient monitoringClient;
    EditText streamName;
    EditText editText;
    Button add;
    LinearListView enteredKeywordsList;
    Spinner keywordOptions;
    ListView previewList;
    RelativeLayout header;
    LinearLayout input;

    LinearLayout dialogBody;
    EditText titleView;

    DismissiveArrayAdapter<String> searchTermsAdapter;
    StreamItemsAdapter streamItemsAdapter;

    TextView previewHelperText;
    View placeholderFooterView;
    /**
     * Set only through onItemSelected: spinner position 0 gives ALL and position 1 gives ANY.
     * getStreamRequestBody switches on it.
     */
    KeywordSelectionType keywordSelectionType;

    /**
     * Child of the application graph with no added modules, used only to inject this fragment.
     */
    private ObjectGraph fragmentGraph;

    public enum KeywordSelectionType {
        ANY,
        ALL
    }

    public static AddStreamDialogFragment newInstance() {
        return new AddStreamDialogFragment();
    }

    /**
     * The arguments carry the spinner choice and the starting keywords. The keywords are used only
     * when none were restored from saved state.
     */
    public static AddStreamDialogFragment newInstance(KeywordSelectionType keywordSelectionType, final String... keywords) {

        AddStreamDialogFragment fragment = new AddStreamDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARGS_QUERY_TYPE_KEY, keywordSelectionType);
        bundle.putStringArray(ARGS_KEYWORDS_KEY, keywords);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails fast with a ClassCastException naming the activity when the host does not
        // implement AddStreamListener.
        try {
            // Instantiate the AddStreamListener so we can send events to the host
            listener = (AddStreamListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement AddStreamListener");
        }
    }

    @Override
    public AlertDialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater li = getActivity().getLayoutInflater();


        // These views are inflated without a parent because each is placed later as the dialog
        // title, the dialog body or a ListView header.
        titleView = (EditText) li.inflate(R.layout.monitoring_add_stream_dialog_title, null);
        dialogBody = (LinearLayout) li.inflate(R.layout.monitoring_add_stream_dialog, null);
        enteredKeywordsList = (LinearListView) li.inflate(R.layout.monitoring_add_stream_dialog_header_list, null);
        header = (RelativeLayout) li.inflate(R.layout.monitoring_add_stream_dialog_header, null);
        input = (LinearLayout) li.inflate(R.layout.monitoring_add_stream_dialog_header_item, null);
        previewList = (ListView) dialogBody.findViewById(R.id.monitoring_add_stream_preview);
        previewHelperText = (TextView) dialogBody.findViewById(R.id.monitoring_add_stream_preview_helper_text);

        /** Keywords section */
        keywordOptions = (Spinner)header.findViewById(R.id.monitoring_add_stream_keyword_options);
        // The order of the string array must match onItemSelected and the selection set in
        // onActivityCreated: first entry ALL, second ANY.
        ArrayAdapter<CharSequence> keywordOptionsAdapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.monitoring_add_stream_keyword_options, android.R.layout.simple_spinner_item);
        keywordOptionsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        keywordOptions.setAdapter(keywordOptionsAdapter);
        keywordOptions.setOnItemSelectedListener(this);

        /** Initialize the placeholder footer view */
        placeholderFooterView = li.inflate(R.layout.monitoring_add_stream_placeholder_footer, null);

        /** Stream name section */
        streamName = (EditText) titleView.findViewById(R.id.monitoring_add_stream_name_edittext);
        // The hint is gray while the name field has focus and blue otherwise, because the hint
        // doubles as the default stream name.
        streamName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ((EditText)v).setHintTextColor(getResources().getColor(R.color.light_gray));
                } else {
                    ((EditText)v).setHintTextColor(getResources().getColor(android.R.color.holo_blue_light));
                }
            }
        });

        /** The following listeners are here in order to allow the user to add
         * their keywords with the keyboard */
        editText = (EditText) input.findViewById(R.id.monitoring_add_stream_edittext);
        // Pressing Done on the keyboard reuses the Add button's click handler. add is assigned a
        // few lines below, which works because this listener only runs once the dialog is on
        // screen.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    add.callOnClick();
                    result = true;
                }
                return result;
            }
        });

        add = (Button) input.findViewById(R.id.monitoring_add_stream_add_button);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank or whitespace-only input is ignored. Otherwise the trimmed keyword is
                // appended, the field is cleared, and the hint and preview are refreshed;
                // duplicate keywords are not filtered.
                String newKeyword = editText.getText().toString().trim();
                if (!newKeyword.equals("")) {
                    searchTermsAdapter.add(newKeyword);
                    editText.setText("");
                    setStreamNameHint();
                    getStreamPreview();
                }
            }
        });

        // Both buttons only notify the listener; reading the entered data is left to the host.
        dialog = new AlertDialog.Builder(getActivity())
                .setCustomTitle(titleView)
                .setView(dialogBody)
                .setPositiveButton(R.string.monitoring_add_stream_save, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        listener.onPositiveClick(AddStreamDialogFragment.this);
                    }
                })
                .setNegativeButton(R.string.monitoring_add_stream_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        listener.onNegativeClick(AddStreamDialogFragment.this);
                    }
                })
                .create();

        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateDialog, so the views wired here already exist. Injection has to come
        // before any preview request, because those requests use streamManager and
        // monitoringClient.
        HubSpotApplication app = HubSpotApplication.get(getActivity());
        fragmentGraph = app.getApplicationGraph().plus(Collections.emptyList().toArray());
        fragmentGraph.inject(this);
        streamItemsAdapter = new StreamItemsAdapter(getActivity(), this);
        searchTermsAdapter = new DismissiveArrayAdapter<String>
                (getActivity(), R.layout.monitoring_add_stream_dialog_header_dismissive_item, R.id.monitoring_add_stream_dismiss_button) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView searchTerm = (TextView)view.findViewById(R.id.monitoring_add_stream_text);
                searchTerm.setText(getItem(position));
                Button dismissButton = (Button) view.findViewById(R.id.monitoring_add_stream_dismiss_button);
                dismissButton.setTypeface(DisplayUtils.getPictosTypeface(getActivity()));
                return view;
            }
        };
        // On clicks reported by the keyword adapter (built with the dismiss button id), the Save
        // button state, name hint and preview are recomputed from the current keyword list.
        searchTermsAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePositiveButtonState();
                setStreamNameHint();
                getStreamPreview();
            }
        });

        enteredKeywordsList.setAdapter(searchTermsAdapter);

        // Header views are added before setAdapter, as older ListView versions require. This order
        // puts the spinner row first, then the keyword list, then the input row.
        previewList.addHeaderView(header);
        previewList.addHeaderView(enteredKeywordsList);
        previewList.addHeaderView(input);
        previewList.setAdapter(streamItemsAdapter);

        // Saved keywords take precedence over argument keywords: the arguments seed the list only
        // when nothing was restored. A non-empty saved title is restored as text; otherwise the
        // saved hint is restored.
        ArrayList<String> restoredKeywords = new ArrayList<String>();
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(SAVED_KEYWORDS_KEY)) {
                restoredKeywords.addAll(savedInstanceState.getStringArrayList(SAVED_KEYWORDS_KEY));
            }
            if (savedInstanceState.containsKey(SAVED_TITLE_KEY) && savedInstanceState.getString(SAVED_TITLE_KEY).length() > 0) {
                streamName.setText(savedInstanceState.getString(SAVED_TITLE_KEY));
            } else if (savedInstanceState.containsKey(SAVED_HINT_KEY)) {
                 streamName.setHint(savedInstanceState.getString(SAVED_HINT_KEY));
            }
        }
        for (String s : restoredKeywords) {
            searchTermsAdapter.add(s);
        }
        /** Arguments may carry initial keywords and selection type */
        Bundle bundle = getArguments();
        if (bundle != null) {
            KeywordSelectionType defaultKeywordSelectionType = (KeywordSelectionType) bundle.getSerializable(ARGS_QUERY_TYPE_KEY);
            String[] initialKeywords = bundle.getStringArray(ARGS_KEYWORDS_KEY);
            if (restoredKeywords.size() == 0) {
                for (String initialKeyword : initialKeywords) {
                    searchTermsAdapter.add(initialKeyword);
                }
            }
            // Recomputes the hint from the keywords now present, which replaces any restored hint
            // whenever arguments exist.
            setStreamNameHint();
            // ALL maps to position 0 and ANY to position 1, mirroring onItemSelected.
            keywordOptions.setSelection(defaultKeywordSelectionType.equals(KeywordSelectionType.ALL) ? 0 : 1);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registration lasts from onStart to onStop, so preview replies that arrive while the
        // dialog is stopped do not reach onEvent.
        HubSpotApi.getInstance().eventBus.register(this);
        // Called after super.onStart, which shows the dialog, because AlertDialog buttons exist
        // only once the dialog has been created.
        togglePositiveButtonState();
        // Clearing these window flags lets the EditText fields inside the list headers take focus
        // and bring up the soft keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    @Override
    public void onStop() {
        super.onStop();
        HubSpotApi.getInstance().eventBus.unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Stores the keywords, the typed name and the current hint so onActivityCreated can
        // rebuild the dialog after recreation.
        savedInstanceState.putStringArrayList(SAVED_KEYWORDS_KEY, searchTermsAdapter.getArray());
        savedInstanceState.putString(SAVED_TITLE_KEY, streamName.getText().toString());
        savedInstanceState.putString(SAVED_HINT_KEY, streamName.getHint().toString());
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Save is enabled only while at least one keyword is present.
     */
    private void togglePositiveButtonState() {
        if (searchTermsAdapter.getCount() == 0) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        } else {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        }
    }

    /**
     * Joins the keywords with ", " to form the default name; for example, ["nike", "shoes"] gives
     * "nike, shoes". With no keywords, the fixed title string is shown instead.
     */
    private void setStreamNameHint() {
        if (searchTermsAdapter.getCount() > 0) {
            String hint = "";
            ArrayList<String> keywords = searchTermsAdapter.getArray();
            for (int i = 0; i < keywords.size(); i++) {
                hint += keywords.get(i);
                if (i != keywords.size() - 1) {
                    hint += ", ";
                }
            }
            streamName.setHint(hint);
        } else {
            streamName.setHint(R.string.monitoring_add_stream_title);
        }
    }

    /**
     * Clears the current preview items first. When keywords exist, the placeholder footer is
     * removed and then added so it appears exactly once while waiting; onEvent or the request's
     * error listener removes it again.
     */
    private void getStreamPreview() {
        streamItemsAdapter.clearItems();
        if (searchTermsAdapter.getCount() == 0) {
            previewHelperText.setVisibility(View.VISIBLE);
        } else {
            previewHelperText.setVisibility(View.GONE);
            previewList.removeFooterView(placeholderFooterView);
            previewList.addFooterView(placeholderFooterView);
            // The preview body needs the selected monitoring account. When none is selected yet,
            // account data is fetched first and the request is sent from that callback.
            if (streamManager.getSelectedMonitoringAccount() == null) {
                //Haven't fetched stuff yet so do that first
                streamManager.initialChannelAndStreamFetch(new Response.Listener<Set<Stream>>() {
                    @Override
                    public void onResponse(Set<Stream> response) {
                        sendStreamPreviewRequest();
                    }
                }, true);
            } else {
                sendStreamPreviewRequest();
            }
        }
    }

    private void sendStreamPreviewRequest() {
        // Success is not handled here: the response is posted to the event bus, and onEvent checks
        // it against the current query.
        PreviewStreamRequest request = monitoringClient.getStreamPreview(getStreamRequestBody(), new Response.Listener<StreamItemsResponse>() {
            @Override
            public void onResponse(StreamItemsResponse response) {
                HubSpotApi.getInstance().eventBus.post(new StreamPreviewItemsReceivedEvent(response));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                previewList.removeFooterView(placeholderFooterView);
            }
        });
        // Tagging with this fragment lets the request be found by tag in Volley's queue.
        request.setTag(this);
        HubSpotApi.request(request);
    }

    /**
     * Every keyword is followed by ", ", including the last, so ["nike", "shoes"] gives "nike,
     * shoes, ". onEvent compares reply queries against this same string.
     */
    private String buildQuery() {
        ArrayList<String> keywords = searchTermsAdapter.getArray();
        String input = "";
        for (String keyword : keywords) {
            input += keyword + ", ";
        }
        return input;
    }

    /**
     * Expects keywordSelectionType to have been set by the spinner and a monitoring account to be
     * selected, as getStreamPreview ensures before sending. An empty name field falls back to the
     * hint, which is normally the joined keywords.
     */
    public AddStreamRequest.RequestBody getStreamRequestBody() {
        long portalId = HubSpotApi.getInstance().getAuthInformation().getCurrentPortal().getPortalId();
        long currentTime = Calendar.getInstance().getTimeInMillis();
        String query = null; // all must be in the tweet
        String queryAny = null; // any of the keywords in the tweet
        String streamNameStr = streamName.getText().toString();
        if (streamNameStr.equals("")) {
            streamNameStr = streamName.getHint().toString();
        }

        // For ALL, the keyword string goes into query; for ANY, it goes into queryAny. The other
        // field stays null.
        switch(keywordSelectionType) {
            case ALL:
                query = buildQuery();
                break;
            case ANY:
                queryAny = buildQuery();
                break;
            default:
                break;
        }

        AddStreamRequest.Definition definition = new AddStreamRequest.Definition(streamManager.getSelectedMonitoringAccount().getAccountGuid(), false,
                query, queryAny, streamManager.getSelectedMonitoringAccount().getChannelId(), streamManager.getSelectedMonitoringAccount().getChannelHandle());

        AddStreamRequest.NotificationSetting notificationSetting = new AddStreamRequest.NotificationSetting(AddStreamRequest.NotificationType.HOURLY);
        // Creation and update times are both set to the current time, and the stream is typed as a
        // Twitter search with hourly notifications.
        AddStreamRequest.RequestBody body = new AddStreamRequest.RequestBody(portalId, streamNameStr, null, null, currentTime, currentTime, AddStreamRequest.StreamType.TWITTER_SEARCH,
                definition, notificationSetting);

        return body;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        switch(position) {
            case 0:
                keywordSelectionType = KeywordSelectionType.ALL;
                break;
            case 1:
                keywordSelectionType = KeywordSelectionType.ANY;
                break;
            default:
                break;
        }
        // Changing the mode re-runs the preview only when there are keywords to search for.
        if (searchTermsAdapter.getCount() > 0) {
            getStreamPreview();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void launchUserDetail(StreamItem streamItem) {}

    @Override
    public void launchTweetDetail(StreamItem streamItem) {}

    /**
     * Only replies that pass the query check below are shown. The footer is removed, the list is
     * replaced with the reply's items, those items are made non-clickable, and the Save button
     * state is refreshed.
     */
    public void onEvent(StreamPreviewItemsReceivedEvent event) {
        //Make sure the request corresponds to the current query
        if (buildQuery().equals(event.response.getStream().getDefinition().getQuery()) ||
                !buildQuery().equals(event.response.getStream().getDefinition().getQueryAll())) {
            previewList.removeFooterView(placeholderFooterView);
            PagedListWrapper<StreamItem> newItems = new PagedListWrapper<StreamItem>(event.response.getItems(), 0, false);
            streamItemsAdapter.clearItemsNoRefresh();
            streamItemsAdapter.addItems(newItems);
            streamItemsAdapter.setTweetsClickable(false);
            togglePositiveButtonState();
        }
    }

    @Override
     public void onCancel(DialogInterface dialogInterface) {
         listener.onNegativeClick(this);
    }

    /**
     * Implemented by the host activity. Both callbacks pass this fragment so the host can read its
     * state, for example through getStreamRequestBody.
     */
    public interface AddStreamListener {
        public void onPositiveClick(AddStreamDialogFragment dialog);
        public void onNegativeClick(AddStreamDialogFragment dialog);
    }
}
