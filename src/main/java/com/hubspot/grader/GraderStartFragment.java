/*
 * Start screen of the grader: a URL field, a grade button, and a history list of earlier URLs,
 * newest first. Grading checks that the URL parses, hides the keyboard and, after 150 ms, posts
 * startGrade. startGrade shows a cancellable loading message, sends a start request, and opens the
 * returned report in a GraderReportFragment. A history row opens a stored complete report
 * directly, or grades its URL again. When the screen was opened from login, back and the logo
 * return to the login page, and a URL passed in is graded once the entry animation ends; these
 * flags survive recreation through the saved state.
 */
package com.hubspot.grader;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.hubspot.ActionBarManager;
import com.hubspot.BackPressedListener;
import com.hubspot.BaseActivity;
import com.hubspot.BaseFragment;
import com.hubspot.R;
import com.hubspot.adapter.BaseAdapter;
import com.hubspot.annotations.TrackWith;
import com.hubspot.grader.report.GraderReport;
import com.hubspot.login.LoginActivity;
import com.hubspot.mrhand.grader.GraderClient;
import com.hubspot.utils.PreferencesManager;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

@TrackWith("grader_app_opened")
public class GraderStartFragment extends GraderFragment {
    /**
     * Keys for the saved instance state.
     */
    public static final String ARGS_URL_TO_GRADE_KEY = "urlToGrade";
    public static final String ARGS_GRADE_INSTANTLY_KEY = "gradeInstantly";
    public static final String ARGS_LAUNCHED_FROM_LOGIN_KEY = "launchedFromLogin";

    Button gradeButton;
    TextView urlField;
    ListView historyList;

    PreferencesManager prefs;

    GraderClient graderClient = new GraderClient();

    /**
     * Set by setGradeInstantly or setLaunchedFromLogin before the fragment is shown, and restored
     * from saved state.
     */
    boolean gradeInstantly = false;
    boolean launchedFromLogin = false;
    String urlToGrade = "";

    /**
     * Holds the delayed startGrade so onPause can remove it.
     */
    Handler handler = new Handler();

    protected Runnable goToLogin = new Runnable() {
        @Override
        public void run() {
            // Back to the login page this screen was opened from (brought forward if it is still
            // below), and the grader closes.
            Intent login = new Intent(getActivity(), LoginActivity.class);
            login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(login);
            getActivity().finish();
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves both flags and the URL so a recreated fragment restores them in onActivityCreated.
        outState.putBoolean(ARGS_LAUNCHED_FROM_LOGIN_KEY, launchedFromLogin);
        outState.putBoolean(ARGS_GRADE_INSTANTLY_KEY, gradeInstantly);
        outState.putString(ARGS_URL_TO_GRADE_KEY, urlToGrade);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View theView = inflater.inflate(R.layout.grader_start, null);

        return theView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Each value is restored only if its key is present, otherwise the field default stays.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(ARGS_LAUNCHED_FROM_LOGIN_KEY)) {
                launchedFromLogin = savedInstanceState.getBoolean(ARGS_LAUNCHED_FROM_LOGIN_KEY);
            }

            if (savedInstanceState.containsKey(ARGS_GRADE_INSTANTLY_KEY)) {
                gradeInstantly = savedInstanceState.getBoolean(ARGS_GRADE_INSTANTLY_KEY);
            }

            if (savedInstanceState.containsKey(ARGS_URL_TO_GRADE_KEY)) {
                urlToGrade = savedInstanceState.getString(ARGS_URL_TO_GRADE_KEY);
            }
        }

        initUiVariables();

        prefs = getBaseActivity().getPreferences();
    }

    @Override
    public String getTitle() {
        return getString(R.string.grader_apptitle);
    }

    @Override
    protected void onAnimationFinishedAfterCreation() {
        ArrayList<String> urls = prefs.getCachedUrls();

        // Most recently graded first
        Collections.sort(urls, new Comparator<String>() {
            @Override
            public int compare(String s, String s2) {
                // Arguments are compared in reverse for descending time: a URL stored at 200 comes
                // before one stored at 100.
                return Long.valueOf(prefs.getTimeForGraderUrl(s2)).compareTo(Long.valueOf(prefs.getTimeForGraderUrl(s)));
            }
        });

        historyList.setAdapter(new HistoryAdapter(urls));

        if (gradeInstantly) {
            urlField.setText(urlToGrade);

            // The flag is cleared before grading so the automatic grade runs once. An empty URL is
            // shown in the field but not graded.
            gradeInstantly = false;

            if (!urlToGrade.equals("")) {
                doGrade();
            }
        }

        if (launchedFromLogin) {
            // The logo area and the back button both return to the login page; the back listener
            // also removes itself.
            getBaseActivity().getActionBarManager().setLogoAreaBack(goToLogin);
            getBaseActivity().setBackPressedListener(new BackPressedListener() {
                @Override
                public boolean onBackPressed() {
                    goToLogin.run();
                    getBaseActivity().clearBackPressedListener();
                    return true;
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A grade posted less than 150 ms earlier does not start after the screen is left.
        handler.removeCallbacks(startGrade);
    }

    protected View.OnClickListener gradeClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            doGrade();
        }
    };

    protected Runnable startGrade = new Runnable() {
        @Override
        public void run() {
            // Cancelling the loading message cancels in-flight requests and dismisses it.
            getBaseActivity().notifyLoading(getString(R.string.grader_loading), new Runnable() {
                @Override
                public void run() {
                    cancelRequests();
                    getBaseActivity().dismissMessage();
                }
            });
            gradeInstantly = false;
            Request graderReq = graderClient.startGrader(urlToGrade, new Response.Listener<GraderReport>() {
                @Override
                public void onResponse(GraderReport graderReport) {
                    GraderReportFragment frag = GraderReportFragment.newInstance(graderReport);
                    // The back listener is cleared so back on the report screen no longer returns
                    // to the login page.
                    getBaseActivity().clearBackPressedListener();
                    getBaseActivity().pushFragment(frag, "graderReportFragTag", true, true);
                }
            }, defaultErrorListener());
            apiRequest(graderReq);
        }
    };

    /**
     * An instant grade also marks the screen as opened from login.
     */
    public void setGradeInstantly(String url) {
        urlToGrade = url;
        gradeInstantly = true;
        launchedFromLogin = true;
    }

    public void setLaunchedFromLogin(boolean launchedLogin) {
        launchedFromLogin = launchedLogin;
    }

    protected void doGrade() {
        doGrade(urlField.getText().toString());
    }

    /**
     * URI.create throws IllegalArgumentException on a string that does not parse, such as "a b"
     * with a space, which leads to the toast. The untrimmed text is what gets stored and graded.
     */
    protected void doGrade(String url) {
        try {
            URI.create(url.trim());
            urlToGrade = url;

            getBaseActivity().hideSoftKeyboard();

            // The 150 ms delay lets the keyboard hide before the loading message appears.
            handler.postDelayed(startGrade, 150);
        } catch (IllegalArgumentException ex) {
            toast(R.string.network_error_message);
            getBaseActivity().dismissMessage();
        }
    }

    private void initUiVariables() {
        urlField = getTextView(R.id.grader_start_url);
        // The views are set up only when the layout provides them.
        if (urlField != null) {
            urlField.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        }

        gradeButton = getButton(R.id.grader_start_gradebutton);
        if (gradeButton != null) {
            gradeButton.setOnClickListener(gradeClickedListener);
        }

        historyList = getListView(R.id.grader_start_historylist);
    }


    /**
     * Same effect as the loading message's cancel action: dismiss the message and cancel requests.
     */
    public ActionBarManager.ActionItemCallback cancelLoading = new ActionBarManager.ActionItemCallback() {
        @Override
        public void doAction(BaseActivity parent) {
            parent.dismissMessage();
            cancelRequests();
        }
    };

    protected class HistoryAdapter extends BaseAdapter<ArrayList<String>, String> {
        public HistoryAdapter(ArrayList<String> objects) {
            super(objects);
        }

        @Override
        public View getView(int pos, View recycledView, ViewGroup parent) {
            View view = recycledView;
            if (view == null) {
                view = getBaseActivity().getLayoutInflater().inflate(R.layout.grader_historyrow, null);
            }

            TextView url = BaseFragment.getTextView(view, R.id.grader_historyrow_url);
            TextView time = BaseFragment.getTextView(view, R.id.grader_historyrow_time);

            final String historyUrl = getItem(pos);
            // The row shows how long ago the URL was stored, e.g. "5 minutes ago".
            String timeStr = String.valueOf(DateUtils.getRelativeTimeSpanString(Long.valueOf(prefs.getTimeForGraderUrl(historyUrl))));

            url.setText(historyUrl);
            time.setText(timeStr);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GraderReport cachedReport = prefs.getGraderReport(historyUrl);

                    // Only a stored report that is complete opens directly; a missing or
                    // unfinished one is graded again.
                    if (cachedReport != null && cachedReport.getStatus() == GraderReport.ReportStatus.REPORT_COMPLETE) {
                        GraderReportFragment frag = GraderReportFragment.newInstance(cachedReport);
                        getBaseActivity().clearBackPressedListener();
                        getBaseActivity().pushFragment(frag, "graderReportFragTag", true, true);
                    }
                    else {
                        doGrade(historyUrl);
                    }
                }
            });
            return view;
        }
    }
}
