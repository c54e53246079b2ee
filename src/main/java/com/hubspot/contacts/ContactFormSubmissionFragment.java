/*
 * Shows which contact properties a single form submission set. getInstance stores the submission
 * and contact parcels as fragment arguments, and onCreate unwraps them with Parceler. onCreateView
 * binds the header views, and onActivityCreated then builds the adapter's values by matching each
 * property version's sourceId against the submission's conversionId.
 */
package com.hubspot.contacts;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.hubspot.BaseFragment;
import com.hubspot.R;
import com.hubspot.annotations.TrackWith;
import com.hubspot.mrhand.contacts.Contact;
import com.hubspot.mrhand.contacts.FormSubmission;
import com.hubspot.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

import org.parceler.Parcels;

/**
 * A fragment that, when opened, shows which properties/fields were filled out when a contact
 * submitted a form
 */
@TrackWith("contacts_form_submission_detail_viewed")
public class ContactFormSubmissionFragment
    extends BaseFragment<ContactFormSubmissionActivity> {

  @Inject
  ContactsDataMap dataMap;

  @InjectView(R.id.contacts_formsub_name)
  TextView formSubName;
  @InjectView(R.id.contacts_formsub_subheader)
  TextView subHeader;
  @InjectView(R.id.contacts_formsub_icon)
  TextView icon;
  @InjectView(R.id.contacts_formsub_proplist)
  ListView propList;

  Contact contact;
  FormSubmission formSubmission;

  StarredPropertyAndGroupAdapter adapter;

  /**
   * Both parcels go into the arguments bundle so that a fragment recreated by the framework gets
   * the same data back.
   */
  public static ContactFormSubmissionFragment getInstance(Parcelable formSub,
      Parcelable contact) {
    ContactFormSubmissionFragment frag = new ContactFormSubmissionFragment();
    Bundle args = new Bundle();
    args.putParcelable(ContactFormSubmissionActivity.FORMSUB_KEY, formSub);
    args.putParcelable(ContactFormSubmissionActivity.FORMSUB_CONTACT_KEY, contact);
    frag.setArguments(args);
    return frag;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    formSubmission = Parcels
        .unwrap(getArguments().getParcelable(ContactFormSubmissionActivity.FORMSUB_KEY));
    contact = Parcels
        .unwrap(getArguments().getParcelable(ContactFormSubmissionActivity.FORMSUB_CONTACT_KEY));
    getBaseActivity().setTitle(getString(R.string.contacts_formsub));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View toReturn = getBaseActivity().getLayoutInflater()
        .inflate(R.layout.contacts_formsubdetail, null);
    ButterKnife.inject(this, toReturn);
    DisplayUtils.pictosifyTextView(icon);

    formSubName.setText(formSubmission.formTitle);
    // The subheader fills the format string with the contact's first name and the submission time
    // as a relative span such as "5 minutes ago".
    subHeader.setText(String.format(getString(R.string.contacts_formsub_submittedby),
        contact.getFirstName(),
        DateUtils.getRelativeTimeSpanString(getBaseActivity(), formSubmission.getTimestamp())));
    return toReturn;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    HashMap<String, String> newValues = new HashMap<String, String>();
    ArrayList<String> nonEditedValues = new ArrayList<String>();

    // Walks every version of every property. When several versions of one property carry this
    // conversionId, the later one in list order overwrites the value in newValues.
    for (String key : contact.fullProperties.keySet()) {
      Contact.ContactProperty property = contact.fullProperties.get(key);
      if (property.versions != null) {
        for (Contact.ContactProperty.Version version : property.versions) {
          if (formSubmission.conversionId.equals(version.sourceId)) {
            newValues.put(key, version.value);
            // A key is marked non-edited only when a matching version sits at index 0. Example:
            // with versions [v0 from c1, v1 from c2] and conversionId c1, v0's value is recorded
            // and the key is marked; with c2, v1's value is recorded but the key isn't marked.
            if (property.versions.indexOf(version) == 0) {
              nonEditedValues.add(key);
            }
          }
        }
      }
    }

    // The same newValues map both narrows the property set and supplies the values the adapter
    // displays, alongside the non-edited keys.
    adapter = new StarredPropertyAndGroupAdapter(
        dataMap.getAllProperties().getNonEmptyProperties(newValues), newValues, nonEditedValues);

    propList.setAdapter(adapter);

  }

}
