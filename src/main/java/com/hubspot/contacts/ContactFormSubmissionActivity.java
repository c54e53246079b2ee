package com.hubspot.contacts;

import android.os.Bundle;

import com.hubspot.BaseActivity;

/**
 * Just a wrapper-activity for ContactFormSubmissionFragment. Used when you want to see what was
 * submitted as part of a form (including field-by-field values).
 */
public class ContactFormSubmissionActivity extends BaseActivity {

  public static final String FORMSUB_KEY = "formsub";
  public static final String FORMSUB_CONTACT_KEY = "formsub_contact";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Both parcels are passed through unchanged. The fragment unwraps them, so they must be
    // Parceler-wrapped FormSubmission and Contact objects.
    ContactFormSubmissionFragment frag = ContactFormSubmissionFragment.getInstance(
        getIntent().getParcelableExtra(FORMSUB_KEY),
        getIntent().getParcelableExtra(FORMSUB_CONTACT_KEY));
    setContainerFragment(frag);
  }
}
