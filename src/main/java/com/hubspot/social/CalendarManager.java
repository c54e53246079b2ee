/*
 * Lays out 52 weeks as rows of a sticky-header list, grouped under month headers, and tracks a
 * selected day and per-day states. fillCalendar aligns the start date, setupWeeks fills the shared
 * Weeks list, and StickyWeekAdapter turns each Week into seven day cells, using its month id as
 * the header id. setSelectedDay and setDayState change that data and refresh the adapter, so
 * fillCalendar must run first. Scrolling goes through the main-thread Handler: a selection posts a
 * scroll to its week, and an idle list posts a snap to the nearest row boundary.
 */
package com.hubspot.social;

import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hubspot.BaseDrawerActivity;
import com.hubspot.R;
import com.hubspot.android.logging.Log;
import com.hubspot.tracking.Tracker;
import com.hubspot.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class CalendarManager {

    public final static String TAG = "CalendarManager";

    /**
     * Number of passes in setupWeeks, one calendar week each; the list holds more entries than
     * this, because a week that crosses into a new month is listed once per month.
     */
    public final static int NUM_WEEKS = 52;

    Calendar start;
    Calendar selectedDay;

    int orangeColor;
    int lightOrangeColor;
    int rowHeight;

    StickyWeekAdapter adapter;
    BaseDrawerActivity parentActivity;
    LayoutInflater inflater;
    StickyListHeadersListView listView;
    DayClickedCallback dayClickedCallback;
    Runnable scrollCallback;

    Weeks weeks = new Weeks();

    boolean smoothScrolling = false;
    boolean twoHeaders = false;

    enum ScrollDirection {UP, DOWN, NONE};

    protected Runnable snapCalendar = new Runnable() {
        @Override
        public void run() {
            snapCalendar();
        }
    };

    public static enum DayState {
        NORMAL,
        TODAY,
        POST_PRESENT,
        TODAY_POST_PRESENT,
    }

    Handler handler = new Handler();
    int target = 0;
    SelectedDayRunnable scrollToSelectedDay = new SelectedDayRunnable() {
        boolean animated = true;
        @Override
        public void run() {
            int lastVis = listView.getLastVisiblePosition();
            // A target in the first two visible positions, or at or past the last visible one,
            // counts as out of view and gets scrolled to; anything in between is left in place.
            // Both directions then act the same way, either animated or jumping with setSelection.
            int firstVis = listView.getFirstVisiblePosition()+2;
            // getWeekForDay matches both the week number and the month id, so in a month-crossing
            // week the target is the copy listed under the selected day's month.
            target = weeks.lastIndexOf(weeks.getWeekForDay(selectedDay));
            ScrollDirection scrollDirection = ScrollDirection.NONE;
            if(target < firstVis ) {
                scrollDirection = ScrollDirection.UP;
            }
            if(target >= lastVis ) {
                scrollDirection = ScrollDirection.DOWN;
            }

            if(scrollDirection == ScrollDirection.UP) {
                if (animated) {
                    listView.smoothScrollToPosition(target);
                } else {
                    listView.setSelection(target);
                }
            } else if(scrollDirection == ScrollDirection.DOWN) {
                if (animated) {
                    listView.smoothScrollToPosition(target);
                } else {
                    listView.setSelection(target);
                }
            }
        }

        @Override
        public void setAnimatedScroll(boolean animated) {
            this.animated = animated;
        }
    };

    Runnable forceSelection = new Runnable() {
        @Override
        public void run() {
            listView.setSelectionFromTop(target, 0);
        }
    };

    public CalendarManager(BaseDrawerActivity parent, StickyListHeadersListView lv) {
        parentActivity = parent;
        orangeColor = parent.getResources().getColor(R.color.primary_orange);
        lightOrangeColor = parent.getResources().getColor(R.color.selected_orange_light);
        inflater = parent.getLayoutInflater();
        listView = lv;
        // 55dp converted to pixels; snapCalendar treats this as the height of every row.
        rowHeight = DisplayUtils.toPx(55);
    }

    /**
     * Moves the caller's Calendar in place to DAY_OF_WEEK 1 (Calendar.SUNDAY) of week 1 of its
     * month, which can fall in the previous month. It then builds the weeks and attaches a new
     * adapter.
     */
    public void fillCalendar(Calendar start) {
        start.set(Calendar.WEEK_OF_MONTH, 1);
        start.set(Calendar.DAY_OF_WEEK, 1);
        zeroCalendar(start);
        this.start = start;
        setupWeeks();
        setupListSnap();
        adapter = new StickyWeekAdapter();
        listView.setAdapter(adapter);
    }

    protected void zeroCalendar(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
    }

    /**
     * Needs fillCalendar first, since it uses the adapter. The refresh redraws the highlight, and
     * the scroll is posted rather than run here.
     */
    public void setSelectedDay(Calendar day, boolean animate) {
        selectedDay = day;
        adapter.notifyDataSetChanged();
        scrollToSelectedDay(animate);
    }

    public void setSelectedDay(Calendar day) {
        setSelectedDay(day, true);
    }

    public void setDayClickedCallback(DayClickedCallback callback) {
        this.dayClickedCallback = callback;
    }

    public void setScrollCallback(Runnable cb) {
        this.scrollCallback = cb;
    }

    /**
     * Drives snapping: while the list is touched or flung, any pending snap is cancelled, and once
     * the list goes idle a single snap is queued 50 ms later.
     */
    public void setupListSnap() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                twoHeaders = totalItemCount == 3;
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        handler.removeCallbacks(snapCalendar);
                        handler.postDelayed(snapCalendar, 50l);
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        // This case has no break, so after the callback it falls through and also
                        // cancels a pending snap.
                        if(scrollCallback != null) {
                            scrollCallback.run();
                        }
                    case SCROLL_STATE_FLING:
                        handler.removeCallbacks(snapCalendar);
                        break;

                }
            }
        });
    }

    protected void snapCalendar() {
        Log.log("Snapping with " + listView.getListChildCount());
        Tracker.track(parentActivity, "calendar_scrolled");
        View c = listView.getListChildAt(0);
        // Only the first visible child's top is used. Example with rowHeight 165: a top of -40 is
        // above -82, so the list scrolls by -40 and that row comes fully back; a top of -120
        // scrolls by 165-120 = 45, so the next row lands at the top.
        int offsetDistance = c.getTop() % rowHeight;
        // Scroll to the nearest row boundary
        int smoothScrollDistance = offsetDistance > -rowHeight / 2 ? offsetDistance : rowHeight + offsetDistance;
        listView.smoothScrollBy(smoothScrollDistance, 500);
    }

    protected void setupWeeks() {
        Calendar cal = (Calendar) start.clone();
        long curMonth = getMonthId(cal);
        // Each pass adds the week starting at cal under curMonth. If the month ends inside that
        // week, a second entry for the same dates is added under the next month id with firstWeek
        // set. Example: in a 30-day month, a Sunday on the 28th gives 30 < 35, so the week of the
        // 28th to the 3rd appears twice.
        for(int i = 0; i < NUM_WEEKS; i++) {

                weeks.add(new CalendarManager.Week( (Calendar) cal.clone(), curMonth));
            // A week spanning two months is listed again as the first week of the next month
            if( cal.getActualMaximum(Calendar.DAY_OF_MONTH) < cal.get(Calendar.DAY_OF_MONTH) + 7) {
                weeks.add(new CalendarManager.Week( (Calendar) cal.clone(), ++curMonth, true) );
            }
            cal.add(Calendar.WEEK_OF_YEAR, 1);
            // Landing on the 1st means the previous week ended exactly on the month's last day, so
            // the duplicate just added is dropped. The week starting on the 1st keeps the already
            // incremented month id.
            if(cal.get(Calendar.DAY_OF_MONTH) == 1) {
                weeks.remove(weeks.size()-1);
            }
        }
        // Drops the first entry built when the start week begins in the previous month. That
        // entry carries the previous month's id, and the list then opens with the current month's
        // firstWeek copy.
        if(start.get(Calendar.DAY_OF_MONTH) != 1) {
            weeks.remove(0);
        }
    }

    /**
     * Counts months from year 0, so consecutive months differ by 1 across a year change: December
     * 2023 is 24287 and January 2024 is 24288.
     */
    protected long getMonthId(Calendar c) {
        return c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH);
    }

    protected String[] getMonthLabel(long monthId) {
        Calendar c = Calendar.getInstance();
        // From the 1st, so that a month shorter than today's day of month is not rolled into the next.
        c.set(Calendar.DAY_OF_MONTH, 1);
        // Reverses getMonthId: 24290 gives month index 2 and year 2024, shown in the default
        // locale as March and 2024.
        c.set(Calendar.MONTH, (int)(monthId%12));
        c.set(Calendar.YEAR, (int)((monthId - (monthId%12))/12) );
        return new String[] { c.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()),
                (c.get(Calendar.YEAR)) + "" };
    }

    protected void logDate(Calendar c) {
        Log.log(TAG, c.get(Calendar.DAY_OF_MONTH) + " " + c.get(Calendar.MONTH) + " " + c.get(Calendar.YEAR));
    }

    /**
     * Cancels any queued selection scroll before posting, so several quick calls produce one
     * scroll that uses the last animation flag.
     */
    public void scrollToSelectedDay(boolean animated) {
        try {
            scrollToSelectedDay.setAnimatedScroll(animated);
            handler.removeCallbacks(forceSelection);
            handler.removeCallbacks(scrollToSelectedDay);
            handler.post(scrollToSelectedDay);
        } catch (Exception e) {
        }
    }

    protected boolean sameWeek(Calendar c1, Calendar c2) {
        return c1.get(Calendar.WEEK_OF_YEAR) == c2.get(Calendar.WEEK_OF_YEAR);
    }

    private class StickyWeekAdapter extends BaseAdapter implements StickyListHeadersAdapter {

        @Override
        public View getHeaderView(int pos, View headerView, ViewGroup viewGroup) {
            // A recycled header keeps its holder in the tag. The label comes from the week's month
            // id, so all rows with that id share one header.
            HeaderViewHolder h;
            if(headerView == null) {
                headerView = parentActivity.getLayoutInflater().inflate(R.layout.calendar_monthrow, null);
                h = new HeaderViewHolder();
                h.monthName = (TextView)headerView.findViewById(R.id.calendar_monthrow_month);
                h.yearName = (TextView)headerView.findViewById(R.id.calendar_monthrow_year);
                headerView.setTag(h);
            } else {
                h = (HeaderViewHolder)headerView.getTag();
            }
            String[] headerContents = getMonthLabel(weeks.get(pos).month);
            h.monthName.setText(headerContents[0]);
            h.yearName.setText(headerContents[1]);

            return headerView;
        }

        @Override
        public long getHeaderId(int i) {
            // Consecutive entries with the same month id form one header group; the firstWeek copy
            // of a crossing week opens the next month's group.
            return weeks.get(i).month;
        }

        @Override
        public int getCount() {
            return weeks.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int pos, View calRow, ViewGroup viewGroup) {
            LinearLayout weekRow = (LinearLayout)(calRow != null ? calRow :
                    inflater.inflate(R.layout.calendar_weekrow, null));

            final Week thisWeek = weeks.get(pos);
            thisWeek.setPos(pos);
            thisWeek.setView(weekRow);

            DayState[] states = thisWeek.dayStates;
            for(int i = 0; i < 7; i++)
            {
                DayState state = DayState.NORMAL;
                if(states != null) {
                    // An unset slot is null, which matches none of the state checks below and so
                    // draws like NORMAL.
                    state = states[i];
                }

                View day = weekRow.getChildAt(i);
                TextView dayNumber = (TextView)day.findViewById(R.id.calendar_daycell_number);
                ImageView indicator = (ImageView) day.findViewById(R.id.calendar_daycell_indicator);
                LinearLayout highlight = (LinearLayout)day.findViewById(R.id.calendar_daycell_highlight);

                int priorityColor = state == DayState.TODAY || state == DayState.TODAY_POST_PRESENT ? orangeColor : Color.BLACK;
                // Day numbers are counted against the month of the row's Sunday. Example, a 30-day
                // month with Sunday on the 28th: the plain entry gives 28..34, and 31..34 are
                // greyed and shown as 1..4. The firstWeek copy subtracts 30 to give -2..4, and
                // -2..0 are greyed and shown as 28..30.
                int offsetDayNum = thisWeek.sunday.get(Calendar.DAY_OF_MONTH) + i;
                int maxDay = thisWeek.sunday.getActualMaximum(Calendar.DAY_OF_MONTH);

                if(thisWeek.firstWeek){
                    offsetDayNum -= maxDay;
                }

                boolean preFirst = offsetDayNum < 1;
                boolean postLast = offsetDayNum > maxDay;

                if(preFirst || postLast){
                    priorityColor = Color.LTGRAY;
                }

                dayNumber.setTextColor(priorityColor);

                if(preFirst) {
                    offsetDayNum += maxDay;
                } else if(postLast) {
                    offsetDayNum -= maxDay;
                }

                dayNumber.setText(offsetDayNum+"");

                // The indicator shows only for post-present states on days inside the row's month.
                int indicatorVisibility = state == DayState.POST_PRESENT || state == DayState.TODAY_POST_PRESENT
                            ? (!preFirst && !postLast ? View.VISIBLE : View.GONE) : View.GONE;
                indicator.setVisibility(indicatorVisibility);

                // The week-number check compares no year; the month-id check supplies it and picks
                // one of the two copies of a crossing week.
                if(selectedDay != null && sameWeek(selectedDay, thisWeek.sunday) &&
                        (selectedDay.get(Calendar.DAY_OF_WEEK) - 1) == i &&
                        thisWeek.month == getMonthId(selectedDay)) {
                    highlight.setAlpha(1);
                } else {
                    if(highlight.getAlpha() > 0 ) {
                        highlight.setAlpha(0);
                    }
                }

                final Calendar clickedDay = (Calendar) thisWeek.sunday.clone();
                clickedDay.add(Calendar.DAY_OF_WEEK, i);
                // Clearing the listener on out-of-month cells matters because a recycled row may
                // still carry a listener from an earlier position.
                if(!preFirst && !postLast) {
                    day.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (dayClickedCallback != null) {
                                dayClickedCallback.dayClicked(clickedDay);
                            }
                        }
                    });
                } else {
                    day.setOnClickListener(null);
                }
            }

            return weekRow;
        }

        protected class HeaderViewHolder {
            TextView monthName;
            TextView yearName;
        }
    }

    public interface DayClickedCallback {
        public void dayClicked(Calendar cal);
    }

    /**
     * One list row. sunday is its first day and month is the id of the header group it sits under.
     * firstWeek marks the copy of a crossing week listed under the later month, which makes
     * getView count its day numbers back by one month length.
     */
    protected class Week {
        Calendar sunday;
        long month;
        boolean firstWeek;

        DayState[] dayStates;

        int pos;
        View view;

        public Week(Calendar sunday, long month) {
            this(sunday, month, false);
        }

        public Week(Calendar sunday, long month, boolean firstWeek) {
            this(sunday, month, firstWeek, new DayState[7]);
        }

        public Week(Calendar sunday, long month, boolean firstWeek, DayState[] dayStates) {
            this.sunday = sunday;
            this.month = month;
            this.firstWeek = firstWeek;
            this.dayStates = dayStates;
        }

        public void setDayState(int day, DayState state) {
            dayStates[day] = state;
        }

        public void setPos(int pos) {
            this.pos = pos;
        }

        public void setView(View v) {
            this.view = v;
        }
    }

    protected class Weeks extends ArrayList<Week> {
        private static final long serialVersionUID = 1L;

        /**
         * Zeroes the time of the caller's Calendar in place, then writes the state into the
         * matching week; a day outside the built range has no week and is ignored.
         */
        public void setDayState(Calendar day, DayState state) {
            zeroCalendar(day);
            Week w = getWeekForDay(day);
            if(w != null && w.dayStates != null && day != null && w.dayStates.length >= 7){
                w.dayStates[day.get(Calendar.DAY_OF_WEEK)-1] = state;
            }
        }

        public void clearDayStates() {
            for(Week w: this) {
                w.dayStates = new DayState[7];
            }
        }

        /**
         * Linear search that returns the first entry with the same week number and month id, or
         * null; the month id separates the two copies of a crossing week.
         */
        public Week getWeekForDay(Calendar day) {
            for (Week week: this) {
                if (week.sunday.get(Calendar.WEEK_OF_YEAR) == day.get(Calendar.WEEK_OF_YEAR) &&
                        week.month == getMonthId(day) ) {
                    return week;
                }
            }
            return null;
        }

    }

    private interface SelectedDayRunnable extends Runnable {
        public void setAnimatedScroll(boolean animated);
    }

    public void setDayState(Calendar day, DayState state) {
        weeks.setDayState(day, state);
        adapter.notifyDataSetChanged();
    }

    /**
     * Unlike setDayState, this does not refresh the adapter, so rows show their old states until
     * the next refresh.
     */
    public void clearDayStates() {
        weeks.clearDayStates();
    }

    public Calendar getSelectedDay() {
        return selectedDay;
    }


}
