/*
 * Drives the satisfaction survey from both sides: the server is told to start a survey, a drawer
 * screen's prompt slides in, and the user declines it or opens the survey screen, whose questions
 * are list rows that tapStar, pick and type fill in before submitting. What was sent is checked by
 * reading the server's results (statuses, response count, score and submissions) for the survey's
 * guid. openSurvey hands back an Object array of the dashboard, the guid, the request intent and
 * the survey activity, which tests cast by index. surveyAnswer reads BaseDrawerActivity's private
 * "survey" field through reflection.
 */
package com.hubspot.nps;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.hubspot.AppTest;
import com.hubspot.BaseDrawerActivity;
import com.hubspot.R;
import com.hubspot.dashboard.DashboardActivity;
import com.hubspot.mrhand.nps.NPSItem;
import com.hubspot.mrhand.nps.SurveyWrapper;
import com.hubspot.settings.MiscServer;
import com.hubspot.sources.SourcesActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The survey prompt on a drawer screen and the survey screen it opens, against the stand-in server. */
public class SurveyJobsTest extends AppTest {
    /** A marketer starts a new survey in the signed-in portal: the user has neither answered nor declined it. */
    private static String launchSurvey() throws JSONException {
        // The returned guid keys every later results call.
        return MiscServer.object(MiscServer.call("POST", "mobileforms-standin/v1/surveys", null)).getString("guid");
    }

    private static JSONObject results(String guid) {
        return MiscServer.object(MiscServer.call("GET", "mobileforms-standin/v1/surveys/" + guid + "/results", null));
    }

    /**
     * Collects the "value" of each status entry, such as "Opened" or "Cancelled", in server order.
     */
    private static List<String> statuses(String guid) throws JSONException {
        List<String> out = new ArrayList<>();
        JSONArray all = results(guid).getJSONArray("statuses");
        for (int i = 0; i < all.length(); i++) out.add(all.getJSONObject(i).getString("value"));
        return out;
    }

    /** The survey answer the drawer screen got from the server, or null while none came. */
    private static SurveyWrapper surveyAnswer(BaseDrawerActivity activity) throws Exception {
        Field f = BaseDrawerActivity.class.getDeclaredField("survey");
        f.setAccessible(true);
        return (SurveyWrapper) f.get(activity);
    }

    /** The prompt, once it has slid in (it is asked for 3 s after the screen opens). */
    private static View prompt(BaseDrawerActivity activity) {
        // Waiting 3.1 s passes the 3 s delay; the prompt then counts as shown only when visible
        // and slid fully in, at translationY 0.
        idle(3100);
        View prompt = activity.findViewById(R.id.nps_survey_container);
        assertTrue("the prompt did not slide in", waitFor(() -> prompt.getVisibility() == View.VISIBLE && prompt.getTranslationY() == 0f));
        return prompt;
    }

    /** Signs in, lets a new survey start, accepts the prompt and opens the survey screen as the system would. */
    private Object[] openSurvey() throws Exception {
        DashboardActivity dashboard = signIn(USER, PASSWORD);
        // The survey is started after sign-in and before the prompt delay runs out, so the
        // screen's request finds it.
        String guid = launchSurvey();
        View prompt = prompt(dashboard);
        click(dashboard, R.id.nps_survey_prompt_accept);
        // Accepting starts NPSActivity for a result with the NPS request code; it is not actually
        // run, so it is built below from the same intent.
        ShadowActivity.IntentForResult asked = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(NPSActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(BaseDrawerActivity.NPS_SURVEY_INTENT_KEY, asked.requestCode);
        assertTrue(waitFor(() -> prompt.getVisibility() == View.GONE));
        NPSActivity survey = Robolectric.buildActivity(NPSActivity.class, asked.intent).setup().get();
        // Indices used by tests: 0 dashboard, 1 guid, 2 request intent, 3 survey activity.
        return new Object[] {dashboard, guid, asked.intent, survey};
    }

    private static ListView list(Activity survey) {
        return (ListView) survey.findViewById(R.id.nps_survey_listview);
    }

    /** The row the user sees for the item with this label (a header, an option, a text box or the stars). */
    private static View row(Activity survey, int type, String label) {
        ListView list = list(survey);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            NPSItem item = (NPSItem) adapter.getItem(i);
            // A negative type matches item types 3 and 4, the two kinds of option row; the label
            // may match the item's own label or its question's name, and null matches any. The
            // first match wins.
            if ((type < 0 ? item.getType() == 3 || item.getType() == 4 : item.getType() == type) && (label == null || label.equals(item.getLabel()) || label.equals(item.getParent().getName()))) {
                return adapter.getView(i, null, list);
            }
        }
        throw new AssertionError("no row " + label);
    }

    /** Taps the star at index (0 = the first) of the survey's rating row. */
    private static void tapStar(Activity survey, int index) {
        View row = row(survey, 5, "nps_score");
        // A row made by getView has no size, so it is measured and laid out at 1080 px wide; the
        // tap position below depends on the bar's real width.
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, 1080, row.getMeasuredHeight());
        RatingBar stars = (RatingBar) row.findViewById(R.id.nps_answer_ratingbar);
        float width = stars.getWidth() - stars.getPaddingLeft() - stars.getPaddingRight();
        // Aims at the centre of the chosen star: with, say, 10 stars, no padding and 1000 px,
        // index 9 gives x = 950.
        float x = stars.getPaddingLeft() + width * (index + 0.5f) / stars.getNumStars();
        long t = SystemClock.uptimeMillis();
        stars.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        stars.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 5, 0));
        // The rating text shows the star's zero-based index, so the first star is a score of 0.
        assertEquals(String.valueOf(index), ((TextView) row.findViewById(R.id.nps_answer_rating_text)).getText().toString());
    }

    private static void type(Activity survey, String field, String text) {
        // The "improve" box is item type 2; any other text field is type 1.
        View row = row(survey, field.equals("improve") ? 2 : 1, field);
        ((EditText) row.findViewById(R.id.nps_answer_text)).setText(text);
    }

    private static void pick(Activity survey, String label) {
        View row = row(survey, -1, label);
        assertTrue(row.findViewById(R.id.nps_answer_option_container).performClick());
    }

    @Test
    public void thePromptSlidesInWhenTheServerAsksAndARefusalIsKept() throws Exception {
        DashboardActivity dashboard = signIn(USER, PASSWORD);
        String guid = launchSurvey();
        View prompt = prompt(dashboard);
        assertEquals(dashboard.getString(R.string.nps_prompt_title),
                ((TextView) prompt.findViewById(R.id.nps_survey_prompt_title)).getText().toString());

        click(dashboard, R.id.nps_survey_prompt_reject);
        assertTrue(waitFor(() -> prompt.getVisibility() == View.GONE));
        // BooleanSupplier cannot throw JSONException, so it is rethrown as an AssertionError.
        assertTrue(waitFor(() -> {
            try {
                return statuses(guid).contains("Cancelled");
            } catch (JSONException e) {
                throw new AssertionError(e);
            }
        }));

        // A later screen's survey request must report that nothing is to be shown, with a message
        // mentioning the refusal, and the prompt must stay hidden.
        SourcesActivity next = Robolectric.buildActivity(SourcesActivity.class).setup().get();
        idle(3100);
        assertTrue(waitFor(() -> {
            try {
                return surveyAnswer(next) != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
        assertFalse(surveyAnswer(next).isSurveyToShow());
        assertTrue(surveyAnswer(next).getMessage().contains("declined"));
        assertEquals(View.GONE, next.findViewById(R.id.nps_survey_container).getVisibility());
    }

    @Test
    public void acceptingOpensTheSurveyScreenWithItsQuestions() throws Exception {
        Object[] opened = openSurvey();
        NPSActivity survey = (NPSActivity) opened[3];
        assertEquals(survey.getString(R.string.nps_title), survey.getActionBar().getTitle().toString());
        List<String> questions = new ArrayList<>();
        ListAdapter adapter = list(survey).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            NPSItem item = (NPSItem) adapter.getItem(i);
            // Type 0 items are the question rows; the user's email question has none.
            if (item.getType() == 0) questions.add(item.getParent().getName());
        }
        // The email field is the user's own: it gets no row.
        assertEquals("[nps_score, role, features, improve, company]", questions.toString());
        // One term per question in the order above, 16 rows in all.
        assertEquals(2 + 5 + 5 + 2 + 2, adapter.getCount());
        String guid = (String) opened[1];
        // Opening the survey screen must be reported to the server as the "Opened" status.
        assertTrue(waitFor(() -> {
            try {
                return statuses(guid).contains("Opened");
            } catch (JSONException e) {
                throw new AssertionError(e);
            }
        }));
    }

    @Test
    public void eachKindOfAnswerIsSentAndStoredAndTheUserIsThanked() throws Exception {
        Object[] opened = openSurvey();
        DashboardActivity dashboard = (DashboardActivity) opened[0];
        String guid = (String) opened[1];
        NPSActivity survey = (NPSActivity) opened[3];

        // The tenth star (index 9) is a score of 9, and one such answer gives an NPS of 100.
        tapStar(survey, 9);
        // Role keeps only the last pick, so "Owner" replaces "Sales"; features toggle, so the
        // second tap on Contacts removes it and "Dashboard, Social" is stored.
        pick(survey, "Sales");
        pick(survey, "Owner");
        pick(survey, "Dashboard");
        pick(survey, "Contacts");
        pick(survey, "Social");
        pick(survey, "Contacts");
        type(survey, "improve", "Faster search");
        type(survey, "company", "Lee Robotics");
        click(survey, R.id.nps_survey_submit_container);

        assertTrue(waitFor(survey::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(survey).getResultCode());
        JSONObject stored = results(guid);
        assertEquals(1, stored.getInt("responses"));
        assertEquals(100, stored.getInt("nps"));
        JSONObject answers = stored.getJSONArray("submissions").getJSONObject(0).getJSONObject("answers");
        // The email answer is filled in from the signed-in user.
        assertEquals(USER, answers.getString("email"));
        assertEquals("9.0", answers.getString("nps_score"));
        assertEquals("Owner", answers.getString("role"));
        assertEquals("Dashboard, Social", answers.getString("features"));
        assertEquals("Faster search", answers.getString("improve"));
        assertEquals("Lee Robotics", answers.getString("company"));

        // Handing the request's result back to the dashboard shows the thank-you toast, and the
        // server then offers no survey to this address.
        shadowOf(dashboard).receiveResult((Intent) opened[2], Activity.RESULT_OK, null);
        assertEquals(dashboard.getString(R.string.nps_feedback), ShadowToast.getTextOfLatestToast());
        String asked = MiscServer.call("GET", "mobileforms/v1/surveys/nps?emailAddress=" + USER, null);
        assertFalse(MiscServer.object(asked).getBoolean("surveyToShow"));
    }

    @Test
    public void aRequiredAnswerLeftEmptyIsRefusedBeforeAnythingIsSent() throws Exception {
        Object[] opened = openSurvey();
        String guid = (String) opened[1];
        NPSActivity survey = (NPSActivity) opened[3];
        String refusal = survey.getString(R.string.nps_required_fields);

        // Submitting with nothing answered is refused with a toast before any request is made.
        click(survey, R.id.nps_survey_submit_container);
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());

        tapStar(survey, 0);
        pick(survey, "Marketing");
        // Typing and then clearing the improve box must leave it unanswered, so the submit is
        // still refused, the screen stays open and the server has no response.
        type(survey, "improve", "x");
        type(survey, "improve", "");
        ShadowToast.reset();
        click(survey, R.id.nps_survey_submit_container);
        assertEquals("text typed and cleared counts as no answer", refusal, ShadowToast.getTextOfLatestToast());
        idle(500);
        assertFalse(survey.isFinishing());
        assertEquals(0, results(guid).getInt("responses"));

        // The optional questions may stay empty; the first star is a score of 0, a detractor.
        type(survey, "improve", "Price");
        click(survey, R.id.nps_survey_submit_container);
        assertTrue(waitFor(survey::isFinishing));
        JSONObject stored = results(guid);
        assertEquals(-100, stored.getInt("nps"));
        JSONObject answers = stored.getJSONArray("submissions").getJSONObject(0).getJSONObject("answers");
        assertEquals("0.0", answers.getString("nps_score"));
        assertFalse(answers.has("features"));
        assertFalse(answers.has("company"));
        assertNotNull(answers.getString("role"));
    }
}
