/*
 * Tests the dashboard's date rules by recomputing each timeframe's label and day counts from
 * LocalDate.now(), then comparing them with the marketing page's spinners and the series lengths
 * of each loaded answer. Quarters are derived from the month number, and day counts include both
 * ends. The second test walks every timeframe through reload from DashboardJobsTest. It checks the
 * cards against the server JSON for the timeframe's Span, then checks the comparison spinner's
 * entries.
 */
package com.hubspot.dashboard;

import android.widget.Spinner;

import com.hubspot.AppTest;
import com.hubspot.R;
import com.hubspot.mrhand.katamari.Comparison;
import com.hubspot.mrhand.katamari.KatamariMarketingResponse;
import com.hubspot.mrhand.katamari.Span;
import com.hubspot.mrhand.katamari.Timeframe;

import org.junit.Test;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Locale;

import static com.hubspot.dashboard.DashboardJobsTest.assertCards;
import static com.hubspot.dashboard.DashboardJobsTest.label;
import static com.hubspot.dashboard.DashboardJobsTest.marketing;
import static com.hubspot.dashboard.DashboardJobsTest.openDashboard;
import static com.hubspot.dashboard.DashboardJobsTest.reload;
import static com.hubspot.dashboard.DashboardJobsTest.showing;
import static com.hubspot.dashboard.DashboardJobsTest.spinner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The rules the dashboard's jobs rest on: what each timeframe is called and which days it asks for,
 * and which comparisons each timeframe offers.
 */
public class DashboardRulesTest extends AppTest {

    static String month(LocalDate d) {
        // Uses the default locale, so the expected labels follow the same locale as the app's
        // labels.
        return d.getMonth().getDisplayName(TextStyle.FULL, Locale.getDefault());
    }

    static String day(LocalDate d) {
        return d.getMonth().getDisplayName(TextStyle.SHORT, Locale.getDefault()) + " " + d.getDayOfMonth();
    }

    static LocalDate quarterStart(LocalDate d) {
        // e.g. month 8 gives (8 - 1) / 3 * 3 + 1 = 7, so the quarter starts on the first of month
        // 7.
        return LocalDate.of(d.getYear(), (d.getMonthValue() - 1) / 3 * 3 + 1, 1);
    }

    static String quarter(LocalDate first) {
        // e.g. a quarter starting in month 7 gives (7 - 1) / 3 + 1 = 3, so Q3.
        return "Q" + ((first.getMonthValue() - 1) / 3 + 1) + " " + first.getYear();
    }

    static int days(LocalDate from, LocalDate to) {
        // Counts both ends, e.g. the 1st to the 3rd is 3 days.
        return (int) (to.toEpochDay() - from.toEpochDay() + 1);
    }

    @Test
    public void timeframesAreNamedAfterTheirPeriods() {
        DashboardActivity a = openDashboard();
        LocalDate today = LocalDate.now();
        LocalDate thisQuarter = quarterStart(today);
        // Spinner order matches Timeframe ordinals; rolling spans include today, so 30 days start
        // 29 days back.
        String[] expected = {
                "This Month (" + month(today) + ")",
                "Previous Month (" + month(today.minusMonths(1)) + ")",
                "Past 30 Days (" + day(today.minusDays(29)) + " – " + day(today) + ")",
                "Past 90 Days (" + day(today.minusDays(89)) + " – " + day(today) + ")",
                "This Quarter (" + quarter(thisQuarter) + ")",
                "Previous Quarter (" + quarter(thisQuarter.minusMonths(3)) + ")"};
        Spinner timeframes = spinner(marketing(a), R.id.dashboard_timeframe);
        assertEquals(expected.length, timeframes.getCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], label(timeframes, i));
        }
        assertEquals(0, timeframes.getSelectedItemPosition());
    }

    /**
     * Each timeframe asks for its days up to today, compares them with the period before by default,
     * and offers the month comparisons only for months.
     */
    @Test
    public void eachTimeframeAsksForItsDaysAndOffersItsComparisons() throws Exception {
        DashboardActivity a = openDashboard();
        DashboardMarketingFragment m = marketing(a);
        Spinner timeframes = spinner(m, R.id.dashboard_timeframe);
        Spinner comparisons = spinner(m, R.id.dashboard_comparison);
        LocalDate today = LocalDate.now();
        LocalDate thisMonth = today.withDayOfMonth(1);
        LocalDate lastMonth = thisMonth.minusMonths(1);
        LocalDate thisQuarter = quarterStart(today);
        LocalDate lastQuarter = thisQuarter.minusMonths(3);
        // days shown, days of the period compared with, label of the period compared with
        Object[][] expected = {
                {days(thisMonth, today), days(lastMonth, thisMonth.minusDays(1)), month(lastMonth)},
                {days(lastMonth, thisMonth.minusDays(1)), days(lastMonth.minusMonths(1), lastMonth.minusDays(1)), month(lastMonth.minusMonths(1))},
                {30, 30, " – " + day(today.minusDays(30))},
                {90, 90, " – " + day(today.minusDays(90))},
                {days(thisQuarter, today), days(lastQuarter, thisQuarter.minusDays(1)), quarter(lastQuarter)},
                {days(lastQuarter, thisQuarter.minusDays(1)), days(lastQuarter.minusMonths(3), lastQuarter.minusDays(1)), quarter(lastQuarter.minusMonths(3))}};
        // Position 0 is already selected on opening, so it comes last, after another choice;
        // selecting it then is a change that brings the new answer reload waits for.
        int[] order = {1, 2, 3, 4, 5, 0};
        for (int i : order) {
            // Spinner position i is Timeframe ordinal i, so the expected row i describes this
            // timeframe.
            Timeframe timeframe = Timeframe.values()[i];
            KatamariMarketingResponse shown = reload(m, () -> timeframes.setSelection(i), showing(m, timeframe, Comparison.PREVIOUS));
            String what = timeframe.name();
            assertEquals(what, expected[i][0], shown.getSources().getVisits().getData().getSeries().size());
            // Series lengths give the days asked for: visits data for the span, and leads
            // comparison for the period before it.
            assertEquals(what, expected[i][1], shown.getSources().getLeads().getComparison().getSeries().size());
            // The server is queried by the Span that the app maps the timeframe to, e.g.
            // CURRENT_MONTH to MONTH_TO_DATE.
            assertCards(a, DashboardServer.katamari(Span.getSpanForTimeframe(timeframe).name(), "sources", "PREVIOUS"));

            boolean month = timeframe == Timeframe.CURRENT_MONTH || timeframe == Timeframe.PREVIOUS_MONTH;
            assertEquals(what, month ? 4 : 2, comparisons.getCount());
            // Every timeframe change resets the comparison to the first entry, the period before.
            assertEquals(what, 0, comparisons.getSelectedItemPosition());
            String previous = label(comparisons, 0);
            // Rolling spans name the previous period as a date range, so only its end is checked;
            // e.g. the 30 days before the past 30 end 30 days ago.
            assertTrue(what + ": " + previous, i == 2 || i == 3 ? previous.endsWith((String) expected[i][2]) : previous.equals(expected[i][2]));
            if (month) {
                assertEquals("3-month average", label(comparisons, 1));
                assertEquals("Year over year", label(comparisons, 2));
                assertEquals("Goals", label(comparisons, 3));
            } else {
                assertEquals("Year over year", label(comparisons, 1));
            }
        }
    }
}
