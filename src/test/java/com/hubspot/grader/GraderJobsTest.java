package com.hubspot.grader;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hubspot.AppTest;
import com.hubspot.BaseActivity;
import com.hubspot.R;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.grader.report.GraderReport;
import com.hubspot.login.LoginActivity;
import com.hubspot.mrhand.grader.GraderClient;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The website grader, opened from the login page without sign-in, against the stand-in grader
 * (seed-grader.json: bakery.example grades 93, plumber.example 7; a site it has never seen is
 * graded from its address alone).
 *
 * The report's details come from a page that the app loads in a hidden web view: the page's script
 * sets window.graderReport and goes to a "#allDone" URL, which the app's WebViewClient intercepts
 * by loading a javascript: URL that hands window.graderReport to the app's "graderInterface"
 * bridge. Robolectric's web view runs no script and never navigates by itself, so
 * {@link #runReportPageScript} does those script steps, and only those: it loads the very URL the
 * app gave the web view from the server, takes graderReport and the next URL from that page, asks
 * the app's WebViewClient about the navigation, and, when the app answers with the javascript: URL,
 * calls the bridge object the app registered, as that URL says.
 */
@Config(shadows = GraderJobsTest.ShadowPageWebView.class)
public class GraderJobsTest extends AppTest {
    private static final String BAKERY = "http://www.bakery.example";
    private static final String PLUMBER = "plumber.example";

    /** Robolectric's web view, remembering the last one the app loaded a URL into. */
    @Implements(WebView.class)
    public static class ShadowPageWebView extends ShadowWebView {
        static WebView last;
        @RealObject WebView realWebView;

        @Implementation
        @Override
        protected void loadUrl(String url) {
            super.loadUrl(url);
            last = realWebView;
        }
    }

    @Before
    public void noWebViewYet() {
        ShadowPageWebView.last = null;
    }

    // ---- helpers: the way a user goes ----

    /** The login page's "Grade a website" link, then the grader it starts. */
    private static GraderActivity openGraderFromLogin() {
        LoginActivity login = startLauncher();
        click(login, R.id.login_grade_website);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(GraderActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(GraderStartFragment.ARGS_LAUNCHED_FROM_LOGIN_KEY, false));
        GraderActivity grader = startNext();
        idle(700);
        return grader;
    }

    private static GraderReportFragment typeAndGrade(GraderActivity grader, String url) {
        ((EditText) grader.findViewById(R.id.grader_start_url)).setText(url);
        click(grader, R.id.grader_start_gradebutton);
        assertTrue(waitFor(() -> reportFragment(grader) != null));
        return reportFragment(grader);
    }

    private static GraderReportFragment reportFragment(Activity a) {
        Fragment f = a.getFragmentManager().findFragmentByTag("graderReportFragTag");
        return f instanceof GraderReportFragment && f.isVisible() ? (GraderReportFragment) f : null;
    }

    /** Waits while the app polls, then lets the details page do its part; the report shows. */
    private static void waitForReport(GraderReportFragment frag) throws Exception {
        String guid = frag.report.getReportGuid();
        assertTrue("never finished: " + frag.report, waitFor(() -> ShadowPageWebView.last != null
                && shadowOf(ShadowPageWebView.last).getLastLoadedUrl().contains(guid)));
        assertEquals(GraderReport.ReportStatus.REPORT_FINISHED, frag.report.getStatus());
        assertEquals("https://marketing.grader.com/report/parse/" + guid + "?lang=en",
                shadowOf(ShadowPageWebView.last).getLastLoadedUrl());
        runReportPageScript();
        assertEquals(GraderReport.ReportStatus.REPORT_COMPLETE, frag.report.getStatus());
        idle(1500);
    }

    /** The report page's script and the app's javascript: URL, as a web view would run them (see the class note). */
    private static void runReportPageScript() throws Exception {
        WebView webView = ShadowPageWebView.last;
        ShadowWebView shadow = shadowOf(webView);
        String pageUrl = shadow.getLastLoadedUrl();
        String html = fetch(pageUrl);
        Matcher m = Pattern.compile("<script type=\"application/json\" id=\"graderReport\" data-next=\"([^\"]+)\">(.*?)</script>",
                Pattern.DOTALL).matcher(html);
        assertTrue("no report on the page: " + html, m.find());
        String graderReport = m.group(2);
        String next = new URL(new URL(pageUrl), m.group(1)).toString();

        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, next));
        assertEquals("javascript:window.graderInterface.detailsCallback(window.graderReport);", shadow.getLastLoadedUrl());
        Object bridge = shadow.getJavascriptInterface("graderInterface");
        Method callback = bridge.getClass().getMethod("detailsCallback", String.class);
        assertTrue(callback.isAnnotationPresent(JavascriptInterface.class));
        callback.setAccessible(true);
        callback.invoke(bridge, graderReport);
    }

    private static String fetch(String url) {
        return send("GET", url, null, null).text();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String message(BaseActivity a) {
        View bar = a.getActionBar().getCustomView();
        return bar == null ? null : text(bar, R.id.actionbar_loading_message);
    }

    /** The report's category rows as "Name checked / total". */
    private static List<String> categoryRows(GraderReportFragment frag) {
        ListView list = frag.getView().findViewById(R.id.grader_report_categories);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.grader_progress_title) + " " + text(row, R.id.grader_progress_text));
        }
        return rows;
    }

    private static View categoryRow(GraderReportFragment frag, int pos) {
        ListView list = frag.getView().findViewById(R.id.grader_report_categories);
        return list.getAdapter().getView(pos, null, list);
    }

    private static <T extends Fragment> T visible(Activity a, String tag) {
        @SuppressWarnings("unchecked")
        T f = (T) a.getFragmentManager().findFragmentByTag(tag);
        assertNotNull("no fragment " + tag, f);
        return f;
    }

    private static void collectTexts(View v, int id, List<String> into) {
        if (v.getId() == id && !into.contains(((TextView) v).getText().toString())) {
            into.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectTexts(((ViewGroup) v).getChildAt(i), id, into);
        }
    }

    /**
     * The system Back over a pushed fragment. The platform's Activity.onBackPressed pops the
     * fragment back stack first; Robolectric's shadow of it only finishes the activity, so the pop
     * is done here as the platform would, once the app's own Back hooks are out of the way.
     */
    private static void systemBack(BaseActivity a) throws Exception {
        for (String hook : new String[] {"internalListener", "backPressedListener"}) {
            java.lang.reflect.Field f = BaseActivity.class.getDeclaredField(hook);
            f.setAccessible(true);
            assertNull("the app would take this Back itself: " + hook, f.get(a));
        }
        assertTrue(a.getFragmentManager().popBackStackImmediate());
        idle(1000);
    }

    private static GraderReportFragment gradedReport(String url) throws Exception {
        GraderActivity grader = openGraderFromLogin();
        GraderReportFragment frag = typeAndGrade(grader, url);
        waitForReport(frag);
        return frag;
    }

    // ---- the jobs ----

    /** Type a URL and Grade; the app polls, then shows score, site, accounts and five categories. */
    @Test
    public void gradeAWebsiteFromTheLoginPage() throws Exception {
        GraderActivity grader = openGraderFromLogin();
        assertFalse(HubSpotApi.getInstance().isAuthed());
        ((EditText) grader.findViewById(R.id.grader_start_url)).setText(BAKERY);
        click(grader, R.id.grader_start_gradebutton);
        idle(200);
        assertEquals(grader.getString(R.string.grader_loading), message(grader));
        assertTrue(waitFor(() -> reportFragment(grader) != null));
        GraderReportFragment frag = reportFragment(grader);
        assertEquals(BAKERY, text(frag.getView(), R.id.grader_report_loading_url));

        waitForReport(frag);
        View v = frag.getView();
        assertEquals(View.GONE, v.findViewById(R.id.grader_report_loadcontainer).getVisibility());
        assertEquals("93", text(v, R.id.grader_report_score));
        assertEquals(BAKERY, text(v, R.id.grader_report_url));
        assertEquals(Color.parseColor("#FF6600"), ((TextView) v.findViewById(R.id.grader_report_blog)).getCurrentTextColor());
        assertEquals(Color.parseColor("#4099FF"), ((TextView) v.findViewById(R.id.grader_report_twitter)).getCurrentTextColor());
        assertEquals(Color.parseColor("#3B5999"), ((TextView) v.findViewById(R.id.grader_report_facebook)).getCurrentTextColor());
        assertEquals("[Blogging 3 / 3, Social media 3 / 3, SEO 2 / 3, Lead generation 3 / 3, Mobile 3 / 3]",
                categoryRows(frag).toString());
        assertEquals("http://blog.bakery.example", frag.report.getBlogUrl());
        assertEquals("http://www.facebook.com/bakeryexample", frag.report.getFbUrl());

        // Turning the phone rebuilds the screen, and the rebuilt report screen has no report.
        lastStarted.recreate();
    }

    /** Refusals: text that is no URI never leaves the phone; a URI that is no website is refused by the grader. */
    @Test
    public void aBadAddressSaysSo() {
        GraderActivity grader = openGraderFromLogin();
        ((EditText) grader.findViewById(R.id.grader_start_url)).setText("http://bad address");
        click(grader, R.id.grader_start_gradebutton);
        assertEquals(grader.getString(R.string.network_error_message), ShadowToast.getTextOfLatestToast());
        idle(500);
        assertNull(reportFragment(grader));
        assertFalse(grader.isShowingMessage());

        ((EditText) grader.findViewById(R.id.grader_start_url)).setText("not-a-website");
        click(grader, R.id.grader_start_gradebutton);
        assertTrue(waitFor(() -> grader.getString(R.string.default_error_message).equals(message(grader))));
        idle(500);
        assertNull(reportFragment(grader));
    }

    /** Past URLs newest first; a finished report opens from the list without a new grading. */
    @Test
    public void historyListsPastUrlsNewestFirstAndOpensAFinishedReportOffline() throws Exception {
        GraderActivity first = openGraderFromLogin();
        waitForReport(typeAndGrade(first, BAKERY));
        systemBack(first);
        waitForReport(typeAndGrade(first, PLUMBER));

        GraderActivity again = openGraderFromLogin();
        ListView history = again.findViewById(R.id.grader_start_historylist);
        ListAdapter rows = history.getAdapter();
        assertEquals(2, rows.getCount());
        View newest = rows.getView(0, null, history);
        assertEquals(PLUMBER, text(newest, R.id.grader_historyrow_url));
        assertEquals(BAKERY, text(rows.getView(1, null, history), R.id.grader_historyrow_url));
        assertFalse(text(newest, R.id.grader_historyrow_time).isEmpty());

        GraderReport stored = again.getPreferences().getGraderReport(BAKERY);
        ShadowPageWebView.last = null;
        assertTrue(rows.getView(1, null, history).performClick());
        idle(1000);
        GraderReportFragment frag = reportFragment(again);
        assertEquals(GraderReport.ReportStatus.REPORT_COMPLETE, frag.report.getStatus());
        assertEquals(stored.getReportGuid(), frag.report.getReportGuid());
        assertEquals("93", text(frag.getView(), R.id.grader_report_score));
        assertEquals(5, categoryRows(frag).size());
        assertNull("a web view was loaded", ShadowPageWebView.last);
        assertFalse(again.isShowingMessage());
    }

    /** Refresh starts a new grading of the same site, polled and shown again. */
    @Test
    public void refreshGradesTheSiteAgain() throws Exception {
        GraderReportFragment frag = gradedReport(PLUMBER);
        String firstGuid = frag.report.getReportGuid();
        assertTrue(frag.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh)));
        idle(100);
        assertEquals(frag.getString(R.string.grader_refreshing), message(frag.getBaseActivity()));
        assertTrue(waitFor(() -> !firstGuid.equals(frag.report.getReportGuid())));
        waitForReport(frag);
        assertEquals("7", text(frag.getView(), R.id.grader_report_score));
        assertEquals(5, frag.report.getChecklists().size());
        assertEquals("[Blogging 0 / 3, Social media 0 / 3, SEO 1 / 3, Lead generation 0 / 3, Mobile 0 / 3]",
                categoryRows(frag).toString());
    }

    /** Share opens an email chooser with the report's permalink, which the grader serves; no email app gives a toast. */
    @Test
    public void shareTheReportByEmail() throws Exception {
        GraderReportFragment frag = gradedReport(BAKERY);
        assertTrue(frag.onOptionsItemSelected(new RoboMenuItem(R.id.action_share)));
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("Website Grader report for " + BAKERY, mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String permalink = "http://marketing.grader.com/report/" + BAKERY;
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith(permalink));
        assertTrue(fetch(permalink).contains(BAKERY + ": 93</h1>"));

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(frag.onOptionsItemSelected(new RoboMenuItem(R.id.action_share)));
        assertEquals(frag.getString(R.string.noemail_error_message), ShadowToast.getTextOfLatestToast());
    }

    /** Edit accounts, Save: the grader stores them and grades again with them. */
    @Test
    public void fixAccountsUpdatesTheServerAndGradesAgain() throws Exception {
        String site = "fix-" + UUID.randomUUID().toString().substring(0, 8) + ".example";
        GraderReportFragment frag = gradedReport(site);
        BaseActivity grader = frag.getBaseActivity();
        assertEquals(Color.LTGRAY, ((TextView) frag.getView().findViewById(R.id.grader_report_blog)).getCurrentTextColor());
        assertEquals("[Blogging 0 / 3, Social media 0 / 3, SEO 0 / 3, Lead generation 0 / 3, Mobile 0 / 3]",
                categoryRows(frag).toString());
        String firstGuid = frag.report.getReportGuid();

        click(grader, R.id.grader_report_fix);
        idle(500);
        ((EditText) grader.findViewById(R.id.grader_socialfix_blogurl)).setText("http://blog." + site);
        ((EditText) grader.findViewById(R.id.grader_socialfix_twitter)).setText("joesplumbing");
        ((EditText) grader.findViewById(R.id.grader_socialfix_facebook)).setText("joesplumbing");
        click(grader, R.id.popup_apply_container);
        assertTrue(waitFor(() -> !firstGuid.equals(frag.report.getReportGuid())));
        waitForReport(frag);

        // What the new grading reports back comes from the server's store.
        assertEquals("http://blog." + site, frag.report.getBlogUrl());
        assertEquals("joesplumbing", frag.report.getTwitterHandle());
        assertEquals("http://www.facebook.com/joesplumbing", frag.report.getFbUrl());
        assertEquals(Color.parseColor("#FF6600"), ((TextView) frag.getView().findViewById(R.id.grader_report_blog)).getCurrentTextColor());
        assertEquals("[Blogging 2 / 3, Social media 3 / 3, SEO 0 / 3, Lead generation 0 / 3, Mobile 0 / 3]",
                categoryRows(frag).toString());
        assertEquals("33", text(frag.getView(), R.id.grader_report_score));

        // The popup offers the page name again, not the full Facebook address.
        click(grader, R.id.grader_report_fix);
        idle(500);
        assertEquals("joesplumbing", ((EditText) grader.findViewById(R.id.grader_socialfix_facebook)).getText().toString());
    }

    /** A category row opens its checklist, checked and unchecked items. */
    @Test
    public void aCategoryShowsItsChecklist() throws Exception {
        GraderReportFragment frag = gradedReport(PLUMBER);
        Activity grader = frag.getActivity();
        assertTrue(categoryRow(frag, 2).performClick());
        idle(1000);
        GraderCategoryFragment category = visible(grader, "graderCategoryFragTag");
        View v = category.getView();
        assertEquals("SEO", text(v, R.id.grader_progress_title));
        assertEquals("1 / 3", text(v, R.id.grader_progress_text));
        ListView list = v.findViewById(R.id.grader_category_checklist);
        assertEquals(3, list.getAdapter().getCount());
        View titles = list.getAdapter().getView(0, null, list);
        assertEquals("Your pages have titles", text(titles, R.id.grader_checklist_title));
        assertEquals("3", text(titles, R.id.grader_checklist_icon));
        View descriptions = list.getAdapter().getView(1, null, list);
        assertEquals("Your pages have meta descriptions", text(descriptions, R.id.grader_checklist_title));
        assertEquals("r", text(descriptions, R.id.grader_checklist_icon));
    }

    /** An unchecked item has a "How to fix" tab whose button opens the fix link; a checked one has not. */
    @Test
    public void aChecklistItemShowsItsTabsAndHowToFix() throws Exception {
        GraderReportFragment frag = gradedReport(PLUMBER);
        Activity grader = frag.getActivity();
        assertTrue(categoryRow(frag, 2).performClick());
        idle(1000);
        ListView list = visible(grader, "graderCategoryFragTag").getView().findViewById(R.id.grader_category_checklist);
        assertTrue(list.getAdapter().getView(1, null, list).performClick());
        idle(1000);
        View detail = visible(grader, "graderCheckItemFragTag").getView();
        ViewPager pager = detail.findViewById(R.id.grader_checkitemdetail_pager);
        assertEquals(3, pager.getAdapter().getCount());
        List<String> headers = new ArrayList<>();
        List<String> bodies = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            pager.setCurrentItem(i);
            idle(500);
            collectTexts(pager, R.id.grader_checkitemdetail_header, headers);
            collectTexts(pager, R.id.grader_checkitemdetail_body, bodies);
        }
        assertEquals("[Why it matters, What we found, How to fix it]", headers.toString());
        assertEquals("Search results show the meta description under the title. Learn more", bodies.get(0));
        assertEquals("0 of 1 pages have a meta description.", bodies.get(1));
        assertEquals("Write a one-sentence description for every page.", bodies.get(2));

        View cta = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (text(page, R.id.grader_checkitemdetail_header).equals("How to fix it")) {
                cta = page.findViewById(R.id.grader_checkitemdetail_actionbutton);
            }
        }
        assertEquals(View.VISIBLE, cta.getVisibility());
        assertTrue(cta.performClick());
        Intent open = nextStarted();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://marketing.grader.com/help/meta-descriptions", open.getDataString());

        systemBack((BaseActivity) grader);
        assertTrue(list.getAdapter().getView(0, null, list).performClick());
        idle(1000);
        ViewPager checkedPager = visible(grader, "graderCheckItemFragTag").getView().findViewById(R.id.grader_checkitemdetail_pager);
        assertEquals(2, checkedPager.getAdapter().getCount());
    }

    /** Back on the grader's start page goes back to the login page. */
    @Test
    public void backFromTheGraderReturnsToTheLoginPage() {
        GraderActivity grader = openGraderFromLogin();
        grader.onBackPressed();
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(grader.isFinishing());
    }

    // ---- the rules underneath ----

    /** STARTED, PENDING while the grader works, REPORT_FINISHED with the accounts, REPORT_COMPLETE with the details; an unknown run errs. */
    @Test
    public void reportStatusGoesFromPendingToFinishedToComplete() throws Exception {
        HubSpotApi.createInstanceInContext(RuntimeEnvironment.getApplication());
        GraderReport[] started = new GraderReport[1];
        HubSpotApi.requestWithoutAuth(new GraderClient().startGrader("https://bakery.example/order", r -> started[0] = r, e -> { }));
        assertTrue(waitFor(() -> started[0] != null));
        GraderReport report = started[0];
        assertEquals(GraderReport.ReportStatus.STARTED, report.getStatus());

        report.checkIfComplete();
        assertTrue(waitFor(() -> report.getStatus() != GraderReport.ReportStatus.STARTED));
        assertEquals(GraderReport.ReportStatus.PENDING, report.getStatus());
        assertFalse(report.hasBlog());

        report.getAllReportDetails(RuntimeEnvironment.getApplication());
        assertNull("details were asked for before the grading finished", ShadowPageWebView.last);

        Thread.sleep(1300);
        report.checkIfComplete();
        assertTrue(waitFor(() -> report.getStatus() != GraderReport.ReportStatus.PENDING));
        assertEquals(GraderReport.ReportStatus.REPORT_FINISHED, report.getStatus());
        assertEquals("bakeryexample", report.getTwitterHandle());

        report.getAllReportDetails(RuntimeEnvironment.getApplication());
        runReportPageScript();
        assertEquals(GraderReport.ReportStatus.REPORT_COMPLETE, report.getStatus());
        assertEquals(93.0, report.getScore(), 0);
        assertEquals(5, report.getChecklists().size());
        assertEquals(2, report.getChecklists().get(2).checkedCount);

        GraderReport unknown = new GraderReport("bakery.example");
        unknown.setReportGuid("no-such-run");
        unknown.checkIfComplete();
        assertTrue(waitFor(() -> unknown.getStatus() == GraderReport.ReportStatus.ERRORED));
    }

    /** The grader judges the address, not the text: scheme, www, case and path lead to the same site; text that is no address is refused. */
    @Test
    public void theGraderReadsTheSiteFromTheAddress() throws Exception {
        HubSpotApi.createInstanceInContext(RuntimeEnvironment.getApplication());
        List<GraderReport> reports = new ArrayList<>();
        List<Integer> refused = new ArrayList<>();
        for (String url : new String[] {"https://www.bakery.example/order", "BAKERY.example", "localhost", ""}) {
            HubSpotApi.requestWithoutAuth(new GraderClient().startGrader(url, reports::add,
                    e -> refused.add(e.networkResponse.statusCode)));
        }
        assertTrue(waitFor(() -> reports.size() + refused.size() == 4));
        assertEquals("[400, 400]", refused.toString());
        assertEquals(2, reports.size());
        assertNotEquals(reports.get(0).getReportGuid(), reports.get(1).getReportGuid());
        Thread.sleep(1300);
        for (GraderReport report : reports) {
            report.checkIfComplete();
            assertTrue(waitFor(() -> report.getStatus() == GraderReport.ReportStatus.REPORT_FINISHED));
            assertEquals("http://blog.bakery.example", report.getBlogUrl());
        }
    }
}
