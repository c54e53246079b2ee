package com.hubspot.grader;

import android.os.Bundle;

import com.hubspot.BaseDrawerActivity;
import com.hubspot.android.api.HubSpotApi;

public class GraderActivity extends BaseDrawerActivity {

  /** Intent extra holding a URL to grade instantly. */
  public static final String ARGS_INSTANT_GRADE_URL_KEY = "instantGradeUrl";

  @Override
  protected boolean showSurveyPopUp() {
    return false;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // With the instant-grade extra, the start fragment is told to grade that URL; without it, no
    // URL is set, and the launchedFromLogin extra (the login page's link) tells it where Back goes.
    if (getIntent() != null && getIntent().hasExtra(ARGS_INSTANT_GRADE_URL_KEY)) {
      GraderStartFragment frag = new GraderStartFragment();
      frag.setGradeInstantly(getIntent().getStringExtra(ARGS_INSTANT_GRADE_URL_KEY));
      setContainerFragment(frag);
    } else {
      GraderStartFragment frag = new GraderStartFragment();
      frag.setLaunchedFromLogin(getIntent().getBooleanExtra(GraderStartFragment.ARGS_LAUNCHED_FROM_LOGIN_KEY, false));
      setContainerFragment(frag);
    }

    // Without auth there is no drawer menu. Back pops the fragment back stack, and finishes the
    // activity once the stack is empty.
    if (!hasMenu()) {
      setActionBarBackAction(new Runnable() {
        @Override
        public void run() {
          if (getFragmentManager().getBackStackEntryCount() == 0) {
            finish();
          } else {
            getFragmentManager().popBackStack();
          }
        }
      });
    }
  }

  @Override
  public boolean hasMenu() {
    // The drawer menu depends only on whether the API is authenticated.
    return HubSpotApi.getInstance().isAuthed();
  }
}
