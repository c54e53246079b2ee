/*
 * Shows an NPS survey as one scrolling list and collects the answers before posting them.
 * onCreateView unwraps the Survey from the arguments and flattens each non-email field into a
 * header item followed by its input items. It hands that list to NPSAdapter, whose listeners write
 * answers into npsResults keyed by Field. Submitting from the button or the menu runs
 * checkRequiredFields over npsResults and posts them if the check passes; a successful response
 * finishes the host activity with RESULT_OK. Every field must already have a list in npsResults
 * before rows are bound, since getView and the listeners read it by field.
 */
package com.hubspot.nps;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Response;
import com.hubspot.BaseFragment;
import com.hubspot.R;
import com.hubspot.annotations.TrackWith;
import com.hubspot.mrhand.nps.Field;
import com.hubspot.mrhand.nps.FormFieldGroup;
import com.hubspot.mrhand.nps.NPSClient;
import com.hubspot.mrhand.nps.NPSItem;
import com.hubspot.mrhand.nps.Option;
import com.hubspot.mrhand.nps.Survey;
import com.hubspot.mrhand.nps.SurveyWrapper;
import com.hubspot.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.parceler.Parcels;

@TrackWith("general_nps_survey")
public class NPSFragment extends BaseFragment {

    /**
     * View type ids double as indexes for ListView recycling, so each TYPE_ value must lie from 0
     * to TYPE_MAX_COUNT - 1; the six values here are 0 through 5.
     */
    private static final int TYPE_MAX_COUNT = 6;
    private static final int TYPE_SURVEY_HEADER = 0;

    // Open field text
    private static final int TYPE_STRING_TEXT = 1;

    // Open field textarea
    private static final int TYPE_STRING_TEXTAREA = 2;

    // Enumeration radio boxes
    private static final int TYPE_ENUMERATION_RADIO = 3;
    private static final int TYPE_ENUMERATION_CHECKBOX = 4;

    // Rating bar
    private static final int TYPE_NUMBER = 5;

    /**
     * Builds the status and survey requests that the fragment queues through apiRequest.
     */
    NPSClient npsClient = new NPSClient();
    /**
     * Rows in display order: each field's header is followed directly by that field's input rows,
     * an ordering that getParentPos and the radio listener depend on.
     */
    ArrayList<NPSItem> npsItemsList;
    Survey survey;


    List<Field> fieldsList;
    /**
     * Each field starts with an empty list. Text, radio and rating answers replace it with a
     * single-element list, while checkbox answers add to and remove from the original list.
     */
    public HashMap<Field,List<String>> npsResults;

    NPSAdapter npsAdapter;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        apiRequest(npsClient.sendNPSStatus("Opened", null, defaultErrorListener()));

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.nps_survey_fragment, container, false);

        // The arguments must carry the wrapped survey under NPS_SURVEY_PARCEL_KEY; with no
        // arguments the unwrap below fails.
        Bundle bundle = getArguments();

        getBaseActivity().setTitle(getString(R.string.nps_title));

        ListView npsListView = (ListView) view.findViewById(R.id.nps_survey_listview);
        RelativeLayout submitButton = (RelativeLayout) view.findViewById(R.id.nps_survey_submit_container);

        DisplayUtils.sansSerifLightifyTextView((TextView) view.findViewById(R.id.nps_survey_submit_text));


        // Get the survey and build the list items
        survey = ((SurveyWrapper) Parcels.unwrap(bundle.getParcelable("NPS_SURVEY_PARCEL_KEY"))).getSurvey();
        fieldsList = survey.getFormFieldGroups().get(0).getFields();

        List<FormFieldGroup> formFieldGroups = survey.getFormFieldGroups();
        npsResults = new HashMap<Field, List<String>>();

        npsItemsList = new ArrayList<NPSItem>();

        // Each form field group contributes only the single field returned by getField.
        for (int i=0; i<formFieldGroups.size(); i++) {

            Field f = formFieldGroups.get(i).getField();

            // The email field gets no rows and no npsResults entry, so it is never validated or
            // included in the posted answers.
            if (!f.getName().equals("email")) {


                // Fill in the empty arraylist for storing our results
                npsResults.put(f, new ArrayList<String>());


                // All Fields have headers
                NPSItem header = new NPSItem(f.getLabel(), TYPE_SURVEY_HEADER, f);
                header.setDescription(f.getDescription());
                header.setName(f.getName());
                npsItemsList.add(header);

                // The type of string is a text input
                if (f.getType().equals("string")) {

                    // Text and textarea differ only in type id, since getView inflates the same
                    // layout for both. A string field with any other field type gets a header and
                    // no input row.
                    if (f.getFieldType().equals("text")) {
                        npsItemsList.add(new NPSItem(f.getPlaceholder(), TYPE_STRING_TEXT, f));
                    } else if (f.getFieldType().equals("textarea")) {
                        npsItemsList.add(new NPSItem(f.getPlaceholder(), TYPE_STRING_TEXTAREA, f));
                    }

                } else if (f.getType().equals("enumeration")) {

                    // Adds one row per option, labelled with that option's label, so a field with
                    // three options adds three rows after its header.
                    if (f.getFieldType().equals("radio")) {
                        for (Option opt : f.getOptions()) {
                            npsItemsList.add(new NPSItem(opt.getLabel(), TYPE_ENUMERATION_RADIO, f));
                        }
                    } else if (f.getFieldType().equals("checkbox")) {
                        for (Option opt : f.getOptions()) {
                            npsItemsList.add(new NPSItem(opt.getLabel(), TYPE_ENUMERATION_CHECKBOX, f));
                        }
                    }

                } else if (f.getType().equals("number")) {
                    npsItemsList.add(new NPSItem(f.getPlaceholder(), TYPE_NUMBER, f));
                }

            }
        }


        // The adapter receives this same list object, so selection flags toggled on its NPSItems
        // are the state read back when rows are rebound.
        npsAdapter = new NPSAdapter(inflater, getActivity(), npsItemsList);


        // Set the adapter
        npsListView.setAdapter(npsAdapter);

        // The submit button and the menu action both go through finishFragment, so either one
        // applies the same validation.
        submitButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishFragment();
                    }
                }
        );

        return view;
    }

    @Override
    public int getOptionsMenuResourceId() {
        return R.menu.nps_survey;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The base class gets the first chance. Only an unhandled click on the submit action is
        // consumed here, and any other item returns false.
        boolean handled = super.onOptionsItemSelected(item);
        if (!handled) {
            handled = true;
            switch (item.getItemId()) {
                case R.id.action_nps_survey_submit:

                    finishFragment();
                    break;
                default:
                    handled = false;
                    break;
            }
        }

        return handled;
    }

    /**
     * Sends the whole answer map with the survey's guid; afterResultsPost runs on success and the
     * default error listener runs on failure.
     */
    private void postResults() {
        apiRequest(npsClient.sendNPSSurvey(survey.getGuid(), npsResults, afterResultsPost, defaultErrorListener()));
    }

    /**
     * Posts only when every required field has an answer; otherwise it shows a toast and stays on
     * the survey.
     */
    private void finishFragment() {
        if (checkRequiredFields()) {
            postResults();
        } else {
            toast(R.string.nps_required_fields);
        }
    }

    /**
     * Checks only the fields present in npsResults. Example: a required checkbox field with an
     * empty list fails the first test, and a required string field holding [""] after the user
     * clears the text fails the second. The second test's get(0) is reached only for a non-empty
     * list, because an empty required list has already returned false.
     */
    private boolean checkRequiredFields() {

        for (Field f : npsResults.keySet()) {
            if (f.isRequired() && npsResults.get(f).size() == 0) {
                return false;
            }

            if (f.isRequired() && f.getType().equals("string") && npsResults.get(f).get(0).length() == 0) {
                return false;
            }
        }
        return true;
    }


    /**
     * getActivity is checked because the response can arrive after the fragment has detached, when
     * it returns null.
     */
    private Response.Listener<JSONObject> afterResultsPost = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            if (getActivity() != null) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }

        }
    };


    /**
     * Declared as an inner class rather than a static one, so its listeners read and write the
     * enclosing fragment's npsResults directly.
     */
    public class NPSAdapter extends BaseAdapter {

        LayoutInflater inflater = null;
        Context context;
        /**
         * Holds the same list the fragment built; the adapter never adds or removes items, it only
         * flips their selection flags.
         */
        ArrayList<NPSItem> npsItemsList;

        public NPSAdapter(LayoutInflater inflater, Context context,
                          ArrayList<NPSItem> data) {
            this.inflater = inflater;
            this.context = context;
            this.npsItemsList = data;
        }

        @Override
        public int getCount() {
            return npsItemsList.size();
        }

        @Override
        public NPSItem getItem(int position) {
            return npsItemsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int pos) {
            // Returns the NPSItem's stored type, which onCreateView always sets to one of the
            // TYPE_ constants, keeping it within getViewTypeCount.
            return npsItemsList.get(pos).getType();

        }

        @Override
        public int getViewTypeCount() {
            return TYPE_MAX_COUNT;
        }

        /**
         * Walks back to the nearest header at or before position, and a header returns its own
         * position. Example: with a header at 4 and options at 5, 6 and 7, position 6 gives 4. A
         * header must exist at or before position, which onCreateView's ordering ensures.
         */
        private int getParentPos(int position) {
            // Find the position of the closest preceding SurveyHeader
            while (getItemViewType(position) != TYPE_SURVEY_HEADER) {
                position--;
            }

            return position;
        }

        @Override
        /*
         * Set the info on the viewholder
         */
        public View getView(final int position, View convertView, ViewGroup parent) {

            // ListView only passes back a view whose type matches getItemViewType, so a recycled
            // view's tag holds the holder class chosen by the same switch below.
            View vi = convertView;
            int type = getItemViewType(position);

            final NPSItem item = npsItemsList.get(position);
            final Field parentField = item.getParent();

            SurveyHeaderViewHolder shvh = null;
            TextOptionViewHolder tovh = null;
            EnumerationOptionViewHolder eovh = null;
            RatingViewHolder rvh = null;


            // New rows get a holder stored as the view's tag and recycled rows reuse it, so
            // exactly one holder variable ends up non-null for the row's type.
            if (convertView == null) {
                switch (type) {
                    case TYPE_SURVEY_HEADER:
                        vi = inflater.inflate(R.layout.nps_survey_question_header, null);
                        shvh = new SurveyHeaderViewHolder(vi);
                        vi.setTag(shvh);
                        break;
                    case TYPE_STRING_TEXT:
                    case TYPE_STRING_TEXTAREA:
                        vi = inflater.inflate(R.layout.nps_survey_type_text, null);
                        tovh = new TextOptionViewHolder(vi);
                        vi.setTag(tovh);
                        break;
                    case TYPE_ENUMERATION_RADIO:
                    case TYPE_ENUMERATION_CHECKBOX:
                        vi = inflater.inflate(R.layout.nps_survey_type_option, null);
                        eovh = new EnumerationOptionViewHolder(vi);
                        vi.setTag(eovh);
                        break;
                    case TYPE_NUMBER:
                        vi = inflater.inflate(R.layout.nps_survey_type_rating, null);
                        rvh = new RatingViewHolder(vi);
                        vi.setTag(rvh);
                        break;
                }
            } else {
                switch (type) {
                    case TYPE_SURVEY_HEADER:
                        shvh = (SurveyHeaderViewHolder) vi.getTag();
                        break;
                    case TYPE_STRING_TEXT:
                    case TYPE_STRING_TEXTAREA:
                        tovh = (TextOptionViewHolder) vi.getTag();
                        break;
                    case TYPE_ENUMERATION_RADIO:
                    case TYPE_ENUMERATION_CHECKBOX:
                        eovh = (EnumerationOptionViewHolder) vi.getTag();
                        break;
                    case TYPE_NUMBER:
                        rvh = (RatingViewHolder) vi.getTag();
                        break;
                }
            }

            switch (type) {
                case TYPE_SURVEY_HEADER:

                    DisplayUtils.sansSerifLightifyTextView(shvh.title);
                    DisplayUtils.sansSerifLightifyTextView(shvh.subtitle);

                    shvh.title.setText(getItem(position).getLabel());
                    shvh.subtitle.setText(getItem(position).getDescription());
                    break;
                case TYPE_STRING_TEXT:
                case TYPE_STRING_TEXTAREA:
                    DisplayUtils.sansSerifLightifyTextView(tovh.placeholder);
                    // The old watcher must come off before setText. It is bound to whichever field
                    // this recycled view last showed and would otherwise overwrite that field's
                    // answer with the new text.
                    if (tovh.watcher != null) {
                        tovh.placeholder.removeTextChangedListener(tovh.watcher);
                    }

                    // Restores a non-empty saved answer. Otherwise it clears text left over from a
                    // recycled row and shows the item label as a hint. Example: a saved [ "great"
                    // ] refills the box, while [] or [""] shows the hint.
                    if (!(npsResults.get(parentField).size() == 0 || npsResults.get(parentField).get(0).length() == 0)) {

                        tovh.placeholder.setText(npsResults.get(parentField).get(0));
                    } else {
                        tovh.placeholder.setText("");
                        tovh.placeholder.setHint(getItem(position).getLabel());
                    }


                    // Keeps the new watcher on the holder so the next rebind can detach it; from
                    // here on, each edit replaces this field's answer with the full current text.
                    tovh.watcher = setEditTextListener(item, parentField);
                    tovh.placeholder.addTextChangedListener(tovh.watcher);
                    break;
                case TYPE_ENUMERATION_RADIO:
                    DisplayUtils.sansSerifLightifyTextView(eovh.title);
                    eovh.title.setText(getItem(position).getLabel());

                    DisplayUtils.pictosifyTextView(eovh.icon);

                    // Paints the row from the item's own selected flag, so a recycled view shows
                    // the right state.
                    toggleSelectView(vi, item);

                    // The header position lets the radio listener find and clear every option row
                    // of this field.
                    final int parentPos = getParentPos(position);


                    eovh.container.setOnClickListener(setRadioListener(item, parentField, parentPos));

                    break;
                case TYPE_ENUMERATION_CHECKBOX:
                    DisplayUtils.sansSerifLightifyTextView(eovh.title);
                    eovh.title.setText(getItem(position).getLabel());

                    DisplayUtils.pictosifyTextView(eovh.icon);

                    toggleSelectView(vi, item);

                    eovh.container.setOnClickListener(setCheckboxListener(item, parentField));
                    break;
                case TYPE_NUMBER:
                    DisplayUtils.sansSerifLightifyTextView(rvh.satisfied);
                    DisplayUtils.sansSerifLightifyTextView(rvh.unsatisfied);

                    DisplayUtils.sansSerifLightifyTextView(rvh.ratingNumber);
                    DisplayUtils.sansSerifLightifyTextView(rvh.subtitle);
                    DisplayUtils.sansSerifLightifyTextView(rvh.prompt);

                    // The listener captures this row's views and field. It is replaced on every
                    // bind, so a recycled rating view updates the field it currently shows.
                    rvh.ratingBar.setOnRatingBarChangeListener(setRatingListener(parentField, rvh.ratingNumber, rvh.textContainer, rvh.prompt));
                    break;

            }

            return vi;

        }

        /**
         * ButterKnife.inject fills the annotated fields from v through the matching ViewInjector
         * class, which throws if an id is missing.
         */
        class SurveyHeaderViewHolder {
            @InjectView(R.id.nps_survey_question_title)
            TextView title;

            @InjectView(R.id.nps_survey_question_description)
            TextView subtitle;

            SurveyHeaderViewHolder(View v) {
                ButterKnife.inject(this, v);
            }

        }

        class TextOptionViewHolder {

            @InjectView(R.id.nps_answer_text)
            EditText placeholder;

            TextWatcher watcher;

            TextOptionViewHolder(View v) {
                ButterKnife.inject(this, v);
            }
        }

        /**
         * ViewHolder class to keep track of option views
         */
        class EnumerationOptionViewHolder {

            @InjectView(R.id.nps_answer_option_title)
            TextView title;

            @InjectView(R.id.nps_answer_option_icon)
            TextView icon;

            @InjectView(R.id.nps_answer_option_container)
            RelativeLayout container;

            EnumerationOptionViewHolder(View v) {

                ButterKnife.inject(this, v);
            }
        }

        class RatingViewHolder {

            @InjectView(R.id.nps_rating_unsatisfied_text)
            TextView unsatisfied;

            @InjectView(R.id.nps_rating_satisfied_text)
            TextView satisfied;

            @InjectView(R.id.nps_answer_rating_subtitle)
            TextView subtitle;

            @InjectView(R.id.nps_answer_rating_text)
            TextView ratingNumber;

            @InjectView(R.id.nps_answer_rating_prompt)
            TextView prompt;

            @InjectView(R.id.nps_rating_text_container)
            LinearLayout textContainer;

            @InjectView(R.id.nps_answer_ratingbar)
            RatingBar ratingBar;

            RatingViewHolder(View v) {
                ButterKnife.inject(this, v);
            }

        }

        /**
         * Records only changes made by the user. A rating below one is raised to one and the bar
         * is reset, then one is subtracted and the fraction dropped. Example: 3.5 stars shows "2"
         * and stores "2.0", because the float is turned into text; 0.5 stars becomes 1 and stores
         * "0.0".
         */
        private RatingBar.OnRatingBarChangeListener setRatingListener(final Field parent, final TextView ratingNumber, final LinearLayout container, final TextView prompt) {

            return new RatingBar.OnRatingBarChangeListener() {

                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                    if (fromUser) {
                        prompt.setVisibility(View.GONE);
                        container.setVisibility(View.VISIBLE);

                        if (rating < 1) {
                            rating = 1;
                            // setRating calls back into this listener with fromUser false, which
                            // the check above ignores.
                            ratingBar.setRating(1);
                        }
                        // Shift the rating down by one and drop any fraction
                        rating = (int) (rating - 1);

                        ratingNumber.setText((int) rating + "");
                        npsResults.put(parent, Arrays.asList(rating + ""));
                    }
                }
            };
        }

        /**
         * Toggles the item's flag and mirrors it in the field's mutable list: selecting appends
         * the label, and deselecting removes the first equal label. notifyDataSetChanged then
         * repaints the visible rows from their flags.
         */
        private View.OnClickListener setCheckboxListener(final NPSItem item, final Field parent) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    item.toggleSelected();

                    // If we are switching to selected, add to our results
                    if (item.isSelected()) {
                        npsResults.get(parent).add(item.getLabel());

                        // If we are switching to unselected, remove from our results
                    } else {
                        npsResults.get(parent).remove(item.getLabel());
                    }

                    notifyDataSetChanged();
                }
            };
        }


        /**
         * Clears the items from parentPos + 1 through parentPos + option count, then selects this
         * item and makes its label the field's only answer. Example: a header at 4 with three
         * options clears items 5, 6 and 7.
         */
        private View.OnClickListener setRadioListener(final NPSItem item, final Field parent, final int parentPos) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Make sure all the radio boxes of this group are not selected
                    for (int p = parentPos; p < parentPos + parent.getOptions().size(); p++) {
                        npsItemsList.get(p + 1).setSelected(false);
                    }

                    //Set this one to selected
                    item.setSelected(true);

                    // Add to our results
                    npsResults.put(parent, Arrays.asList(item.getLabel()));

                    notifyDataSetChanged();

                }
            };
        }

        /**
         * Only afterTextChanged acts: it stores the full current text as the field's single
         * answer, including an empty string when the box is cleared.
         */
        private TextWatcher setEditTextListener(final NPSItem item, final Field parent) {
            return new TextWatcher(){


                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void afterTextChanged(Editable s) {
                    // Add to our results
                    npsResults.put(parent, Arrays.asList(s.toString()));
                }
            };
        }

        /**
         * Selected rows get the light orange background and a visible icon. Other rows get white
         * with the icon INVISIBLE, which keeps its space in the layout so the title does not
         * shift.
         */
        private void toggleSelectView(View v, NPSItem item) {
            if (item.isSelected()) {
                v.setBackgroundColor(v.getResources().getColor(R.color.selected_orange_light));
                TextView checkboxIcon = (TextView) v.findViewById(R.id.nps_answer_option_icon);
                checkboxIcon.setVisibility(View.VISIBLE);
            } else {
                v.setBackgroundColor(v.getResources().getColor(R.color.white));
                TextView checkboxIcon = (TextView) v.findViewById(R.id.nps_answer_option_icon);
                checkboxIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

}
