package com.hubspot.infinitelistview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hubspot.infinitelistview.events.NewListItemsAvailableEvent;
import com.hubspot.infinitelistview.events.RequestNewItemsEvent;

import de.greenrobot.event.EventBus;

import icepick.Icepick;

/*
 * This ListView handles a lot of complex functionality
 *
 * * This ListView is your adapter! Pass it an adapter that
 * extends BaseInfiniteAdapter and it will handle the pagination for you
 *
 * * Drop this guy in your layout xml to get pull-to-refresh functionality.
 * InfiniteListView expects the enclosing Context to implement PullToRefreshHandler
 *
 * BE WARNED, this comment is not a very good README file. There is some plumbing
 * that must happen in your adapter and/or fragment to deliver new items
 * through the EventBus.
 */
public class InfiniteListView extends ListView {
    /**
     * Hosts the delayed footer callbacks and the animation-flag reset. Emptied on detach.
     */
    Handler handler = new Handler();
    private final Object footerCallbackToken = new Object();
    Context context;

    EventBus eventBus = EventBus.getDefault();

    ProgressBar footerSpinner;
    TextView footerText;
    String emptyText;
    String initialLoadingText;
    String refreshLoadingText;
    String infiniteLoadingText;
    LinearLayout footerView;

    /**
     * True from a wrapper notifyDataSetChanged until the next main-loop turn.
     */
    Boolean notifyingDataSetChanged = false;

    Boolean animateRowsIn = true;

    Boolean pullToRefresh = true;
    /**
     * Blocks duplicate page requests and pull-to-refresh until addItems clears it.
     */
    Boolean requestingNewItems = false;

    BaseInfiniteScrollAdapter wrappedAdapter;
    BaseAdapter wrappingAdapter;

    PullToRefreshHandler refreshHandler;
    OnTouchListener customTouchListener;
    OnScrollListener customScrollListener;

    int scrollState = 0;

    String itemsIdentifier;

    /**
     * Set by onRestoreInstanceState and never reset in this class.
     */
    PagedListWrapper restoredItems;
    int firstVisPos = 0;
    int topOffset = 0;

    boolean autoScrolling = false;


    // for pull to refresh
    int downY = 0;
    int delta = 0;

    /**
     * Public constructor to pass to super()
     * @param context
     */
    public InfiniteListView(Context context) {
        super(context);
        init(null);
    }

    /**
     * Public constructor to pass to super()
     * @param context
     * @param attrs
     */
    public InfiniteListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    /**
     * Public constructor to pass to super()
     * @param context
     * @param attrs
     * @param defStyle
     */
    public InfiniteListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public void init(AttributeSet attrs) {
        // Without attributes, the four texts stay null and the footer starts with no text.
        if (attrs != null) {
            TypedArray attrArray = getContext().getTheme().obtainStyledAttributes(
                    attrs,
                    R.styleable.InfiniteListView,
                    0, 0);

            try {
                animateRowsIn = attrArray.getBoolean(R.styleable.InfiniteListView_animateRowsIn, animateRowsIn);
                pullToRefresh = attrArray.getBoolean(R.styleable.InfiniteListView_pullToRefresh, pullToRefresh);
                itemsIdentifier = attrArray.getString(R.styleable.InfiniteListView_itemsIdentifier);

                // getResourceId falls back to the default when the attribute is a literal string
                // rather than a string resource.
                initialLoadingText = getResources().getString(attrArray.getResourceId(R.styleable.InfiniteListView_initialLoadingText, R.string.base_infinitescroll_loading));
                refreshLoadingText = getResources().getString(attrArray.getResourceId(R.styleable.InfiniteListView_refreshLoadingText, R.string.base_infinitescroll_refreshing));
                infiniteLoadingText = getResources().getString(attrArray.getResourceId(R.styleable.InfiniteListView_infiniteLoadingText, R.string.base_infinitescroll_retrievingmore));
                emptyText = getResources().getString(attrArray.getResourceId(R.styleable.InfiniteListView_emptyText, R.string.base_infinitescroll_emptytext));
            } finally {
                attrArray.recycle();
            }
        }

        context = getContext();

        footerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.infiniscroll_footer, null);

        footerSpinner = (ProgressBar) footerView.findViewById(R.id.infiniscroll_spinner);
        // This 200 ms duration also sets the delay before animateFooter runs its callback.
        footerSpinner.animate().setDuration(200).setInterpolator(new AccelerateDecelerateInterpolator());

        footerText = (TextView) footerView.findViewById(R.id.infiniscroll_text);
        footerText.animate().setDuration(200).setInterpolator(new AccelerateDecelerateInterpolator());
        footerText.setText(initialLoadingText);

        if (pullToRefresh) {
            try {
                // On failure, refreshHandler stays null and pull-to-refresh is turned off.
                refreshHandler = (PullToRefreshHandler) context;
            } catch (ClassCastException cce) {
                pullToRefresh = false;
                Log.e("HAInfiniteListView", "Attempted to attach ILV to a context that doesn't" +
                        " implement PullToRefreshHandler. Use hubspot:pullToRefresh='false' or " +
                        "implement PullToRefreshHandler in your Context.");
            }
        }

        // Callers add their own listener through setCustomScrollListener, since
        // setOnScrollListener would replace this one.
        setOnScrollListener(onScrollListener);

        // setPullToRefresh(true) also installs the touch listener when the Context implements
        // PullToRefreshHandler.
        if (pullToRefresh) {
            setOnTouchListener(onTouchListener);
        }

        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // EventBus delivers to the public onEvent method. Paired with unregister in
        // onDetachedFromWindow.
        eventBus.register(this);

        // Replays the page saved by onSaveInstanceState, which requires setAdapter to have been
        // called.
        if (restoredItems != null) {
            addItems(restoredItems);
        }
    }

    public void startInfiniteScroll() {
        // After a restore the saved page is replayed on attach, so no new request is posted.
        if (restoredItems == null) {
            requestNewItems();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        eventBus.unregister(this);

        // Drops every pending post, including delayed footer callbacks and the
        // notifyingDataSetChanged reset.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Posts an event to the EventBus asking for new items.
     */
    public void requestNewItems() {
        requestingNewItems = true;
        // Requires setAdapter first. The adapter's current offsets are sent; after a clear they
        // are null.
        eventBus.post(new RequestNewItemsEvent(getItemsIdentifier(), wrappedAdapter.pagedList.offset, wrappedAdapter.pagedList.offset2));
    }


    /**
     * Receives a NewListItemsAvailableEvent. This event should be posted to the event bus
     * when new items are available.
     *
     * If the event's itemsIdentifier  == this.itemsIdentifier, this will add new items to the
     * wrapped adapter and update the footer.
     *
     * @param event The Event bus event posted to the Event bus.
     */
    public void onEvent(NewListItemsAvailableEvent event) {
        // Events for other identifiers are ignored, so several lists can share the default bus.
        if (event.getItemsIdentifier().equals(getItemsIdentifier())) {
            addItems(event.getNewItems());
        }
    }

    /**
     * Call this method when the app receives new items to insert in this list
     *
     * @param items A PagedListWrapper with new items + offset data
     */
    public void addItems(PagedListWrapper items) {
        wrappedAdapter.addItems(items);

        wrappedAdapter.notifyDataSetChanged();
        wrappingAdapter.notifyDataSetChanged();

        // Suppresses row entry animations while the saved position is reapplied.
        autoScrolling = true;
        // A saved position of 0 is never applied. The restore runs once and is then zeroed.
        if (firstVisPos > 0) {
            setSelectionFromTop(firstVisPos, topOffset);
            firstVisPos = 0;
            topOffset = 0;
        }
        if (!items.hasMore) {
            // This class's getCount excludes the footer, so 0 means there are no data rows.
            if (getCount() == 0) {
                footerSpinner.setVisibility(GONE);
                footerText.setText(emptyText);
            } else {
                // With rows present and no more pages, the footer is removed. refresh and clear
                // add it back.
                removeFooterView(footerView);
            }
        } else {
            footerSpinner.setVisibility(VISIBLE);
            footerText.setText(infiniteLoadingText);
        }
        autoScrolling = false;
        requestingNewItems = false;
    }


    /**
     * Checks if the list needs more data to keep infinitely scrolling
     */
    private OnScrollListener onScrollListener = new OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (customScrollListener != null) {
                customScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }

            if (totalItemCount != 0) {
                // Snaps a row near the middle to its resting state and cancels any pending entry
                // animation.
                if (visibleItemCount > 1) {
                    View midpointView = getChildAt(visibleItemCount / 2);
                    if (midpointView != null) {
                        midpointView.animate().cancel();
                        midpointView.setTranslationY(0);
                        midpointView.setAlpha(1.0f);
                    }
                }

                // The footer is counted in totalItemCount, so this fires once the footer scrolls
                // into view; e.g. first 10 + visible 5 >= total 15.
                boolean needsMoreData = firstVisibleItem + visibleItemCount >= totalItemCount;
                // requestingNewItems stays true until addItems, so repeated scroll callbacks post
                // only one request.
                if (needsMoreData && !requestingNewItems && wrappedAdapter.hasMoreItems()) {
                    animateFooter(true, null);
                    requestNewItems();
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // State changes are also forwarded to customScrollListener.
            if (customScrollListener != null) {
                customScrollListener.onScrollStateChanged(view, scrollState);
            }
            InfiniteListView.this.scrollState = scrollState;
        }

    };

    /**
     * Tracks a user's Y position for pull-to-refresh.
     */
    private OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            boolean consumed = false;
            if (customTouchListener != null) {
                customTouchListener.onTouch(view, event);
            }

            if (pullToRefresh && isAtTop() && !requestingNewItems) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // A downY of 0 means no drag yet, so the first MOVE sets the baseline, not the
                    // DOWN.
                    if (downY == 0) {
                        downY = (int)event.getY();
                    }
                    delta = (int)event.getY() - downY;

                    // A drag above the baseline ends the pull and returns false, so the list
                    // scrolls normally.
                    if (delta < 0) {
                        finishPullToRefresh();
                        return consumed;
                    } else {
                        refreshHandler.notifyDragToRefresh(delta, getRefreshCallback());
                        // Moves the list about 0.3 of the finger travel: a delta of 100 gives (100
                        // + 50) / 5 = 30 px.
                        setTranslationY((delta + (delta/2))/5);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    animate().setDuration(150).setInterpolator(new AccelerateDecelerateInterpolator()).translationY(0);
                    setSelectionFromTop(0, 0);
                    finishPullToRefresh();
                }
                // Events are left unconsumed, so ListView's own onTouchEvent still handles
                // presses and clicks. The custom listener's result is ignored.
                consumed = false;
            }

            return consumed;
        }
    };

    /**
     * Resets the drag baseline, so the next MOVE starts a new pull. refreshHandler must be set.
     */
    public void finishPullToRefresh() {
        downY = 0;
        delta = 0;
        refreshHandler.notifyDragFinished();
    }

    /**
     * Checks if the first list item is displayed at the top of the ListView
     * @return true if the ListView is scrolled to the top
     */
    private boolean isAtTop() {
        // Needs the first row's top at exactly 0. Top padding or a partly scrolled first row makes
        // this false.
        return (getFirstVisiblePosition() == 0 &&
                getChildAt(0) != null &&
                getChildAt(0).getTop() == 0);
    }

    /**
     * Pass this method to PullToRefreshHandler to get a Runnable back.
     * When the handler calls the Runnable, the ListView will refresh.
     *
     * @return a Runnable to notify the list it should reset its contents
     */
    public Runnable getRefreshCallback() {
        // A new callback is built on each MOVE, and the handler decides when to run it.
        return new Runnable() {
            @Override
            public void run() {
                finishPullToRefresh();
                setTranslationY(0);
                refresh();
            }
        };
    }

    /**
     * Resets the ListView content to the infinite scroll loading state.
     */
    public void refresh() {
        // addItems removes the footer once paging ends, so it is added back here. No request is
        // posted here.
        if (getFooterViewsCount() == 0) {
            addFooterView(footerView);
        }

        footerText.setText(refreshLoadingText);
        footerSpinner.setVisibility(VISIBLE);
        wrappedAdapter.clearItems();
        wrappingAdapter.notifyDataSetChanged();
    }

    public void clear() {
        wrappedAdapter.clearItems();
        footerText.setText(initialLoadingText);
        if (getFooterViewsCount() == 0) {
            addFooterView(footerView);
        }

        animateFooter(true, null);
    }

    /**
     * Puts the footer in a good state for animating in
     */
    public void resetFooter() {
        // Shifts the spinner 50 dp left and the text 50 dp right, so animateFooter(true, ...)
        // slides them back to 0.
        footerSpinner.setAlpha(0.0f);
        footerSpinner.setTranslationX(toPx(-50));
        footerText.setAlpha(0.0f);
        footerText.setTranslationX(toPx(50));
    }

    public void animateFooter(final boolean animateIn, final Runnable after) {
        footerSpinner.animate().alpha(animateIn ? 1.0f : 0.0f).translationX(animateIn ? 0 : toPx(-10));
        footerText.animate().alpha(animateIn ? 1.0f : 0.0f).translationX(animateIn ? 0 : toPx(10));

        // Clears only an earlier pending footer callback.
        handler.removeCallbacksAndMessages(footerCallbackToken);

        if (after != null) {
            // Runs after the spinner animator's duration, once the fade has ended. When animating
            // out, the text switches first.
            handler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    if (!animateIn) {
                        footerText.setText(infiniteLoadingText);
                    }
                    after.run();
                }
            }, footerCallbackToken, SystemClock.uptimeMillis() + footerSpinner.animate().getDuration());
        }
    }


    @Override
    public Parcelable onSaveInstanceState() {
        // Super state goes under "icepick", and onRestoreInstanceState reads the same keys.
        // Requires setAdapter first.
        Parcelable superParcel = Icepick.saveInstanceState(this, super.onSaveInstanceState());

        Bundle state = new Bundle();
        state.putParcelable("icepick", superParcel);

        state.putBundle("items", wrappedAdapter.pagedList.getParcel());
        state.putInt("firstVis", getFirstVisiblePosition());
        // The first child's top, which is negative when it is partly scrolled off.
        state.putInt("topOffset", (getChildAt(0) != null) ? getChildAt(0).getTop() : 0);

        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        Bundle inState = (Bundle) state;
        Parcelable superParcel = Icepick.restoreInstanceState(this, (Parcelable) inState.getParcelable("icepick"));

        // Items are held for onAttachedToWindow; position and offset are held for the next
        // addItems.
        restoredItems = new PagedListWrapper(inState.getBundle("items"));
        firstVisPos = inState.getInt("firstVis");
        topOffset = inState.getInt("topOffset");

        super.onRestoreInstanceState(superParcel);
    }

    /**
     * Overrides setAdapter to cast the provided adapter into a BaseInfiniteScrollAdapter.
     * Once the adapter is cast, the footer is re-added to the bottom of the ListView and
     * then calls super.setAdapter().
     *
     * Throws a logcat error if the adapter cannot be cast into a BaseInfiniteScrollAdapter
     * @param adapter a subclass of BaseInfiniteScrollAdapter
     */

    @Override
    public void setAdapter(ListAdapter adapter) {
        try {
            // On a failed cast, only a log is written and wrappedAdapter keeps its previous value.
            wrappedAdapter = (BaseInfiniteScrollAdapter) adapter;
        } catch (ClassCastException cce) {
            Log.e("HAInfiniteListView", "InfiniteListView requires a BaseInfiniteAdapter, but the provided adapter cannot be cast to BaseInfiniteAdapter.");
            cce.printStackTrace();
        }

        if (footerView != null) {
            removeFooterView(footerView);
        }

        // The footer is added before super.setAdapter because older ListView versions accept
        // footers only before an adapter is set. Removing it first keeps a single footer across
        // repeated calls.
        addFooterView(footerView);

        wrappingAdapter = null;
        super.setAdapter(getWrappingAdapter(wrappedAdapter));
    }


    /**
     * Override this function to add additional filters to the events that the InfiniteListView
     * will receive. If you pass the wrong items identifier, initial items will never show up on
     * the ListView. You will need to manually addItems() in some way.
     *
     * Receives a RequestNewItemsEvent and returns true if the EventId matches this ListView's itemsIdentifier
     * @param requestNewItemsEvent the event to filter
     * @return true if this ListView should handle this event
     */
    public boolean isReleventRequest(RequestNewItemsEvent requestNewItemsEvent) {
        return requestNewItemsEvent.getItemsIdentifier().equals(getItemsIdentifier());
    }



    /**
     * Returns a BaseAdapter that wraps all calls to BaseInfiniteScrollAdapter and adds
     * some animatons on list row bindt
     *
     * @param wrappedAdapter The BaseInfiniteScrollAdapter to wrap in a BaseAdapter
     * @return the wrapped adapter
     */
    public BaseAdapter getWrappingAdapter(final BaseAdapter wrappedAdapter) {
        // setAdapter clears it, so it is rebuilt for each new adapter. Other calls ignore the
        // argument and return the current wrapper.
        if (wrappingAdapter == null) {
            wrappingAdapter = new BaseAdapter() {
                @Override
                public boolean areAllItemsEnabled() {
                    return wrappedAdapter.areAllItemsEnabled();
                }

                @Override
                public boolean isEnabled(int position) {
                    return wrappedAdapter.isEnabled(position);
                }

                // Observers are registered on the wrapped adapter, so its notifyDataSetChanged
                // reaches the list. The wrapper's own super.notifyDataSetChanged has no observers
                // and only toggles the animation flag.
                @Override
                public void registerDataSetObserver(DataSetObserver dataSetObserver) {
                    wrappedAdapter.registerDataSetObserver(dataSetObserver);
                }

                @Override
                public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
                    wrappedAdapter.unregisterDataSetObserver(dataSetObserver);
                }

                @Override
                public int getCount() {
                    return wrappedAdapter.getCount();
                }

                @Override
                public Object getItem(int i) {
                    return wrappedAdapter.getItem(i);
                }

                @Override
                public long getItemId(int i) {
                    return wrappedAdapter.getItemId(i);
                }

                @Override
                public boolean hasStableIds() {
                    return wrappedAdapter.hasStableIds();
                }

                @Override
                public View getView(int position, View convertView, ViewGroup viewGroup) {
                    View container = wrappedAdapter.getView(position, convertView, viewGroup);
                    // Rows animate in only while the list is scrolling, not during a data change
                    // or a position restore.
                    if (animateRowsIn && !notifyingDataSetChanged && !autoScrolling) {
                        if (scrollState != OnScrollListener.SCROLL_STATE_IDLE) {
                            boolean isLandingFromButton = getFirstVisiblePosition() <= position;
                            // Rows at or below the first visible one start 10 dp lower; rows
                            // above it start higher.
                            container.setTranslationY(isLandingFromButton ? toPx(10) : toPx(-10));
                            container.setAlpha(0.4f);
                            container.animate().setDuration(150).setInterpolator(new AccelerateDecelerateInterpolator()).translationY(0).alpha(1.0f);
                        }
                    }

                    return container;
                }

                @Override
                public int getItemViewType(int i) {
                    return wrappedAdapter.getItemViewType(i);
                }

                @Override
                public int getViewTypeCount() {
                    return wrappedAdapter.getViewTypeCount();
                }

                @Override
                public boolean isEmpty() {
                    return wrappedAdapter.isEmpty();
                }

                @Override
                public void notifyDataSetChanged() {
                    notifyingDataSetChanged = true;
                    super.notifyDataSetChanged();
                    // Cleared on the next main-loop turn, so getView calls from the layout pass
                    // this change triggers skip the entry animation.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyingDataSetChanged = false;
                        }
                    });
                }
            };
        }

        return wrappingAdapter;
    }

    @Override
    public int getCount() {
        // Counts adapter rows only, never the footer. Requires setAdapter first.
        return wrappedAdapter.getCount();
    }

    public boolean shouldAnimateRowsIn() {
        return animateRowsIn;
    }

    public void setCustomTouchListener(OnTouchListener customTouchListener) {
        this.customTouchListener = customTouchListener;
    }

    public void clearCustomTouchListener() {
        this.customTouchListener = null;
    }

    public void setCustomScrollListener(OnScrollListener customScrollListener) {
        this.customScrollListener = customScrollListener;
    }

    public void clearCustomScrollListener() {
        this.customScrollListener = null;
    }

    public void setAnimateRowsIn(boolean animateRowsIn) {
        this.animateRowsIn = animateRowsIn;
    }

    public boolean isPullToRefresh() {
        return pullToRefresh;
    }

    public void setPullToRefresh(boolean pullToRefresh) {
        this.pullToRefresh = pullToRefresh;
        if (pullToRefresh && context instanceof PullToRefreshHandler) {
            refreshHandler = (PullToRefreshHandler) context;
            setOnTouchListener(onTouchListener);
        }
    }

    public String getItemsIdentifier() {
        return itemsIdentifier;
    }

    public void setItemsIdentifier(String itemsIdentifier) {
        // Existing rows are cleared first, since they belong to the old identifier.
        if (wrappedAdapter != null) {
            this.clear();
        }
        this.itemsIdentifier = itemsIdentifier;
    }

    public String getEmptyText() {
        return emptyText;
    }

    public void setEmptyText(String emptyText) {
        this.emptyText = emptyText;
    }

    public static int toPx(int dp) {
        // Uses system density, not the view's. Adding 0.5 rounds positive values, but the cast
        // truncates toward zero: -50 dp at density 2 is -99.5, giving -99.
        return (int)(dp * Resources.getSystem().getDisplayMetrics().density + 0.5);
    }
}
