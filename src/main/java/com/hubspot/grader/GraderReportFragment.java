/*
 * Shows one website grader report and follows it until it is complete. While grading is under way,
 * a loading panel is shown. The fragment listens on the API event bus and reacts to each report
 * status: it retries on error, checks again after two seconds while pending, fetches details when
 * finished, and on completion animates in the score, URL, social icons and category list, then
 * stores the report in preferences. The report must be set through newInstance before the fragment
 * is attached, because the views and the handler are only set up when it is present.
 */
package com.hubspot.grader;

import android.animation.Animator;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hubspot.ActionBarManager;
import com.hubspot.BackPressedListener;
import com.hubspot.BaseActivity;
import com.hubspot.R;
import com.hubspot.adapter.BaseAdapter;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.android.logging.Log;
import com.hubspot.annotations.TrackWith;
import com.hubspot.grader.report.Category;
import com.hubspot.grader.report.Checklist;
import com.hubspot.grader.report.GraderReport;
import com.hubspot.grader.report.ReportStatusUpdatedEvent;
import com.hubspot.mrhand.grader.GraderCommonUtils;
import com.hubspot.tracking.Tracker;
import com.hubspot.utils.AnimationUtils;
import com.hubspot.utils.DisplayUtils;
import com.hubspot.utils.PopupViewManager;
import com.hubspot.utils.PreferencesManager;

import java.util.ArrayList;
import java.util.List;

@TrackWith("grader_sawreport")
public class GraderReportFragment extends GraderFragment {
    public static final String TAG = "GraderReportFragment";

    /**
     * The report is kept only in a field, not in the arguments bundle, so this factory is the only
     * way the fragment gets one.
     */
    public static GraderReportFragment newInstance(GraderReport graderReport) {
        GraderReportFragment frag = new GraderReportFragment();
        frag.report = graderReport;
        return frag;
    }

    /**
     * Runs for the refresh menu item: records the tracking event, then starts the same refresh as
     * doRefresh.
     */
    protected ActionBarManager.ActionItemCallback refreshCallback = new ActionBarManager.ActionItemCallback() {
        @Override
        public void doAction(BaseActivity parent) {
            Tracker.track(getBaseActivity(), "grader_graded_again");
            doRefresh();
        }
    };

    /**
     * Asks the report whether grading has finished. It is posted 2000 ms after a PENDING status,
     * or after the entry animation if the report is not yet complete, and cancelLoading removes
     * it.
     */
    protected Runnable internalGradingCheck = new Runnable() {
        @Override
        public void run() {
            report.checkIfComplete();
        }
    };

    GraderReport report;

    LinearLayout loadContainer;

    LinearLayout loadLeft;
    LinearLayout loadRight;
    LinearLayout loadBar;
    TextView urlLoadingTextView;

    LinearLayout topContainer;
    LinearLayout gradeContainer;
    TextView urlTextView;
    TextView scoreTextView;
    TextView blog;
    TextView twitter;
    TextView fb;
    ListView categoriesList;

    /**
     * Created in initUiVariables, so it exists only when a report was supplied; it holds any
     * pending internalGradingCheck.
     */
    Handler handler;

    PreferencesManager prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with the unregister in onDestroy, so onEventMainThread gets status events for the
        // whole life of the fragment, not only while it is visible.
        HubSpotApi.getInstance().eventBus.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        HubSpotApi.getInstance().eventBus.unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View theView = inflater.inflate(R.layout.grader_report, null);

        return theView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A fragment the system rebuilt has no report; its view stays empty.
        if (report != null) {
            initUiVariables();
        }

        // Read when the report reaches REPORT_COMPLETE, to store it.
        prefs = getBaseActivity().getPreferences();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = true;
        // The switch runs only for items the base class did not handle; an unknown item returns
        // false.
        if (!super.onOptionsItemSelected(item)) {
            switch(item.getItemId()) {
                case R.id.action_share:
                    Intent i = new Intent(Intent.ACTION_SEND);
                    // The message/rfc822 type makes the chooser offer email apps. The subject gets
                    // the report URL, and the body gets the URL and the permalink.
                    i.setType("message/rfc822");

                    String messageContents = String.format(getString(R.string.grader_email_message), report.getUrl(), report.getPermalink());
                    i.putExtra(Intent.EXTRA_SUBJECT, String.format(getString(R.string.grader_email_subject), report.getUrl()));
                    i.putExtra(Intent.EXTRA_TEXT, messageContents);
                    try {
                        startActivity(Intent.createChooser(i, getString(R.string.grader_email_shareIntent)));
                    } catch (ActivityNotFoundException ex) {
                        // With no app able to send, the user sees a toast instead of a crash.
                        toast(R.string.noemail_error_message);
                    }
                    break;
                case R.id.action_refresh:
                    refreshCallback.doAction(getBaseActivity());
                    break;
                default:
                    isHandled = false;
            }
        }

        return isHandled;
    }

    @Override
    public int getOptionsMenuResourceId() {
        return R.menu.grader;
    }

    /**
     * Shows a loading message whose cancel action calls cancelLoading, then asks the report to
     * refresh. Later progress comes back through onEventMainThread.
     */
    protected void doRefresh() {
        getBaseActivity().notifyLoading(getString(R.string.grader_refreshing), new Runnable() {
            @Override
            public void run() {
                cancelLoading();
            }
        });

        report.refreshReport();
    }

    /**
     * A report that is already complete, such as one opened from history, skips the loading
     * animation. The grade container and list are snapped to the end state that endLoading
     * animates to. Otherwise the first completion check is scheduled two seconds out.
     */
    @Override
    protected void onAnimationFinishedAfterCreation() {
        if (report.getStatus() == GraderReport.ReportStatus.REPORT_COMPLETE) {
            gradeContainer.setTranslationY(0);
            gradeContainer.setAlpha(1F);

            loadContainer.setVisibility(View.GONE);

            categoriesList.setTranslationY(0);
            categoriesList.setAlpha(1F);

            setupSocialIcons();
            setupGradeContainer();
        } else {
            handler.postDelayed(internalGradingCheck, 2000);
        }
    }

    /**
     * Dismisses any message and drops a scheduled completion check; onStop and the loading
     * message's cancel action both rely on this.
     */
    protected void cancelLoading() {
        getBaseActivity().dismissMessage();
        handler.removeCallbacks(internalGradingCheck);
    }

    @Override
    public void onStop() {
        cancelLoading();

        super.onStop();
    }

    /**
     * Each icon shows in its own colour when the report has that account, and in light gray when
     * it doesn't.
     */
    protected void setupSocialIcons() {
        blog.setTextColor(report.hasBlog() ? Color.parseColor("#FF6600") : Color.LTGRAY);
        twitter.setTextColor(report.hasTwitterHandle() ? Color.parseColor("#4099FF") : Color.LTGRAY);
        fb.setTextColor(report.hasFacebook() ? Color.parseColor("#3B5999") : Color.LTGRAY);

        DisplayUtils.pictosifyTextView(getTextView(R.id.grader_report_fix));
        // The fix button opens the shared popup with an editing form, pre-filled with the accounts
        // the report already has.
        getTextView(R.id.grader_report_fix).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBaseActivity().getPopup().setTitle(getString(R.string.grader_edit_accounts));

                getBaseActivity().getPopup().setYes(getString(R.string.save));
                getBaseActivity().getPopup().setNo(getString(R.string.cancel));

                getBaseActivity().getPopup().setContent(R.layout.grader_socialfix);

                final EditText blogFix = (EditText)getBaseActivity().getPopup().findViewById(R.id.grader_socialfix_blogurl);
                final EditText twitterFix = (EditText)getBaseActivity().getPopup().findViewById(R.id.grader_socialfix_twitter);
                final EditText facebookFix = (EditText)getBaseActivity().getPopup().findViewById(R.id.grader_socialfix_facebook);

                if (report.hasBlog()) {
                    blogFix.setText(report.getBlogUrl());
                }
                if (report.hasTwitterHandle()) {
                    twitterFix.setText(report.getTwitterHandle());
                }
                if (report.hasFacebook()) {
                    facebookFix.setText(report.getFbUrl().replace("http://www.facebook.com/", ""));
                }

                // While the popup is open, back hides it and removes this listener.
                getBaseActivity().setBackPressedListener(new BackPressedListener() {
                    @Override
                    public boolean onBackPressed() {
                        getBaseActivity().clearBackPressedListener();
                        getBaseActivity().getPopup().hide();

                        return true;
                    }
                });

                getBaseActivity().getPopup().setCallback(new PopupViewManager.PopupActionCallback() {
                    @Override
                    public boolean onApply(View contentView) {
                        // The new values are applied only after the popup has finished hiding,
                        // with an updating message shown first.
                        getBaseActivity().getPopup().hide(new Runnable() {
                            @Override
                            public void run() {
                                getBaseActivity().showMessage(getString(R.string.grader_updating_accounts));

                                String fullFbString = "";
                                if (!facebookFix.getText().toString().equals("")) {
                                    fullFbString = "http://www.facebook.com/" + facebookFix.getText().toString();
                                }

                                report.setBlogUrl(blogFix.getText().toString());
                                report.setFbUrl(fullFbString);
                                report.setTwitterHandle(twitterFix.getText().toString());

                                // Called after all three setters, so the update sees the new blog,
                                // Facebook and Twitter values together.
                                report.updateSocialMedia();
                            }
                        });
                        return false;
                    }

                    @Override
                    public void onCancel(View contentView) {
                        // Cancel removes the back listener that was set when the popup opened.
                        getBaseActivity().clearBackPressedListener();
                    }
                });
                getBaseActivity().getPopup().show();
            }
        });
    }

    /**
     * Hides the loading bar, then slides the loading container up by 115 pixels while fading it
     * out. Only when that animation ends are the views filled, and the grade container and list
     * are eased into place.
     */
    protected void endLoading() {
        getBaseActivity().dismissMessage();
        loadBar.setVisibility(View.GONE);
        loadContainer.animate().translationY(-115).alpha(0).setListener(new AnimationUtils.AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                loadContainer.setVisibility(View.GONE);

                setupSocialIcons();
                setupGradeContainer();

                gradeContainer.animate().setInterpolator(AnimationUtils.fifthOrderInterpolator).translationY(0).alpha(1);
                categoriesList.animate().setInterpolator(AnimationUtils.fifthOrderInterpolator).translationY(0).alpha(1);
            }
        });
    }

    /**
     * Categories and checklists are parallel lists read at the same index, and only pairs where
     * both are non-null are listed. For categories [A, null, C] and checklists [a, b, null], only
     * A is shown. The checklists list must be at least as long as the categories list.
     */
    protected void setupGradeContainer() {
        List<Category> categoriesWithChecklists = new ArrayList<Category>();
        for (int i = 0; i < report.getCategories().size(); ++i) {
            Category category = report.getCategories().get(i);
            Checklist checklist = report.getChecklists().get(i);

            if (category != null && checklist != null) {
                categoriesWithChecklists.add(category);
            }
        }
        categoriesList.setAdapter(new GraderCategoryAdapter(categoriesWithChecklists));


        scoreTextView.setText(report.getReadableScore());
        urlTextView.setText(report.getUrl());
    }

    private void initUiVariables() {
        loadLeft = getLinearLayout(R.id.grader_report_loadleft);
        loadRight = getLinearLayout(R.id.grader_report_loadright);
        loadBar = getLinearLayout(R.id.grader_report_loadbar);
        // The loading bar starts hidden, and the URL being graded is shown in the loading panel.
        loadBar.setVisibility(View.GONE);

        urlLoadingTextView = getTextView(R.id.grader_report_loading_url);
        urlLoadingTextView.setText(report.getUrl());

        loadContainer = getLinearLayout(R.id.grader_report_loadcontainer);

        topContainer = getLinearLayout(R.id.grader_report_topcontainer);
        gradeContainer = getLinearLayout(R.id.grader_report_gradecontainer);

        urlTextView = getTextView(R.id.grader_report_url);
        scoreTextView = getTextView(R.id.grader_report_score);

        // Built on the main thread in onActivityCreated, so posted checks run on the main thread.
        handler = new Handler();

        categoriesList = getListView(R.id.grader_report_categories);

        blog = getTextView(R.id.grader_report_blog);
        fb = getTextView(R.id.grader_report_facebook);
        twitter = getTextView(R.id.grader_report_twitter);

        DisplayUtils.pictosifyTextView(blog);
        DisplayUtils.pictosifyTextView(fb);
        DisplayUtils.pictosifyTextView(twitter);
    }

    @Override
    public String getTitle() {
        return getString(R.string.grader_report_title);
    }

    /**
     * Holds the filtered categories, but getView reads the pair back from the report's full lists.
     */
    public class GraderCategoryAdapter extends BaseAdapter<List<Category>, Category> {
        public GraderCategoryAdapter(List<Category> objects) {
            super(objects);
        }

        @Override
        public View getView(int pos, View recycledView, ViewGroup parent) {
            View view = recycledView;
            if (view == null) {
                view = getBaseActivity().getLayoutInflater().inflate(R.layout.grader_progressbar, null);
            }

            // Maps a list position to the report index of the pos-th pair where both entries are
            // non-null, the same filter setupGradeContainer uses. With categories [A, null, C, D]
            // and checklists [a, b, c, null], position 1 stops at index 2, which is C with c.
            int index = -1;
            int seen = -1;
            while (seen < pos) {
                ++index;
                if (report.getCategories().get(index) != null && report.getChecklists().get(index) != null) {
                    ++seen;
                }
            }

            final Category category = report.getCategories().get(index);
            final Checklist checklist = report.getChecklists().get(index);

            GraderCommonUtils.populateGraderProgressView(view, category, checklist);

            // Tapping a row opens a GraderCategoryFragment for that category and checklist.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GraderCategoryFragment frag = new GraderCategoryFragment();
                    frag.setCategory(category);
                    frag.setChecklist(checklist);

                    getBaseActivity().pushFragment(frag, "graderCategoryFragTag", true, true);
                }
            });

            return view;
        }
    }

    /**
     * The status is read from the event's report, but every action works on this fragment's own
     * report.
     */
    public void onEventMainThread(ReportStatusUpdatedEvent statusUpdatedEvent) {
        Log.log("Report was updated. Let's do some stuff. Status: " + statusUpdatedEvent.report.getStatus());

        switch (statusUpdatedEvent.report.getStatus()) {
            case ERRORED:
                // The timeout notice's action retries by asking the report to refresh.
                getBaseActivity().notifyTimeout(getString(R.string.grader_error), getString(R.string.grader_refreshing), new Runnable() {
                    @Override
                    public void run() {
                        report.refreshReport();
                    }
                });
                break;
            case PENDING:
                // Still grading, so check again in two seconds.
                handler.postDelayed(internalGradingCheck, 2000);
                break;

            case REPORT_FINISHED:
                // Grading is done, but the full report details still have to be loaded.
                report.getAllReportDetails(getActivity());
                break;

            case REFRESHING:
                getBaseActivity().notifyLoading(getString(R.string.grader_refreshing), new Runnable() {
                    @Override
                    public void run() {
                        cancelLoading();
                    }
                });
                report.refreshReport();
                break;

            case REPORT_COMPLETE:
                // Shows the results and stores the report; the start screen's history reads it
                // back by URL.
                endLoading();
                prefs.storeGraderReport(report);
                break;
        }
    }
}
