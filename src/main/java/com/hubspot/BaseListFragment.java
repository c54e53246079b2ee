/*
 * Turns the base fragment into a paged list screen with an optional search box, using a main list
 * and a search list whose adapters both render rows through getViewForItem. Page requests arrive
 * as RequestNewItemsEvent on the API event bus and are routed by list identifier to getItems or
 * getItemsForQuery. Subclasses post fetched pages back with addListItems or addListItemsForQuery.
 * Typing in the box is debounced by SEARCH_TIME, swaps which list is visible and drives a
 * cancelable action-bar message.
 */
package com.hubspot;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hubspot.android.api.HubSpotApi;
import com.hubspot.infinitelistview.BaseInfiniteScrollAdapter;
import com.hubspot.infinitelistview.InfiniteListView;
import com.hubspot.infinitelistview.PagedListWrapper;
import com.hubspot.infinitelistview.events.NewListItemsAvailableEvent;
import com.hubspot.infinitelistview.events.NewListItemsAvailableForQueryEvent;
import com.hubspot.infinitelistview.events.RequestNewItemsEvent;
import com.hubspot.tracking.Tracker;
import com.hubspot.utils.DisplayUtils;

import icepick.Icepick;

import java.io.Serializable;

public abstract class BaseListFragment<ParentActivity extends BaseActivity, DataType> extends
		BaseFragment<ParentActivity>
{
	static int lastVisItem = -1;
	/**
	 * Debounce delay in milliseconds between the last keystroke and the search request; static, so
	 * shared by all list fragments.
	 */
	public static int SEARCH_TIME = 500;
	/**
	 * Kept so that a value set before the views exist is applied in initUiVariables.
	 */
	public String emptyText;

	protected BaseInfiniteScrollAdapter<DataType> itemsAdapter;
	public InfiniteListView itemsList;

	protected BaseInfiniteScrollAdapter<DataType> searchAdapter;
	public InfiniteListView searchItemsList;
	TextView searchField;
	TextView searchIcon;
	String searchQuery = "";

	/**
	 * Query whose results fill the search list, or empty when none are shown; it tells a new
	 * query's first page from a later page and prevents repeat searches.
	 */
	String itemsShowingForQuery = "";
	/**
	 * Whether the first page for itemsShowingForQuery had items; it picks the action-bar label.
	 */
	Boolean gotResults = false;

	/**
	 * Hides the base class's handler field, so onStop clears only the search debounce posted on
	 * this one.
	 */
	Handler handler = new Handler();
	Boolean performingSearch = false;

	/**
	 * Query with a request outstanding; cleared whenever any query result arrives.
	 */
	String requestInflightForQuery = "";

	public DataType getItem(int index)
	{
		return itemsAdapter.getItem(index);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rv = inflater.inflate(R.layout.base_listfragment, null);
		return rv;
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		// Views, the search watcher and the bus registration are set up before super restores
		// saved fields and configures the action bar, so code run from there finds the lists in
		// place.
		initUiVariables();
		HubSpotApi.getInstance().eventBus.register(this);
		super.onActivityCreated(savedInstanceState);
	}

	public void onAnimationFinishedAfterCreation()
	{
		// Infinite scrolling starts only when the delayed base hook fires, at most once per
		// attachment; the super call sets the flag that prevents reruns.
		itemsList.startInfiniteScroll();
		updateActionBarResults();
		super.onAnimationFinishedAfterCreation();
	}

	public void onHiddenChanged(boolean hidden)
	{
		if (!hidden) //only called when the fragment is NOT hidden
		{
			// Re-shows the search message when the fragment returns with a search active.
			updateActionBarResults();
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onSaveInstanceState(Bundle b)
	{
		super.onSaveInstanceState(b);
		Icepick.saveInstanceState(this, b);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Pairs with the register call in onActivityCreated.
		HubSpotApi.getInstance().eventBus.unregister(this);
	}

	/**
	 * Gets the number of items currently in the list.
	 */
	public int getItemCount()
	{
		return itemsList.getCount();
	}

	/**
	 * @param event
	 */
	public void onEvent(RequestNewItemsEvent event)
	{
		// Both identifiers are checked independently; a search request uses the current
		// searchQuery and passes the event's offsets through.
		if (event.getItemsIdentifier().equals(searchItemsList.getItemsIdentifier()))
			getItemsForQuery(searchQuery, event.getOffset(), event.getOffset2());

		if (event.getItemsIdentifier().equals(itemsList.getItemsIdentifier()))
			getItems(event.getOffset(), event.getOffset2());
	}

	/**
	 * Handles list item for query result
	 * 
	 * @param event
	 *            the event of returning results
	 */
	public void onEvent(NewListItemsAvailableForQueryEvent event)
	{
		// Cleared for every result, even a stale one, so the same text can be requested again.
		requestInflightForQuery = "";

		// Check to make sure this is still what's being searched.
		if (event.getQuery().equals(searchField.getText().toString()))
		{
			// Example: results for "an" arriving after the box reads "ann" are dropped; results
			// for "ann" while "an" is showing replace the list; a further page for "ann" is
			// appended.
			if (!event.getQuery().equals(itemsShowingForQuery))
			{
				itemsShowingForQuery = event.getQuery();
				searchItemsList.clear();
				searchItemsList.addItems(event.getNewItems());

				// Set only from a new query's first page, so later empty pages do not change the
				// label.
				gotResults = event.getNewItems().enclosedList.size() > 0;
			}
			else
				searchItemsList.addItems(event.getNewItems());

			updateActionBarResults();
		}
	}

	public void addListItems(PagedListWrapper<DataType> items)
	{
		// Posted on the bus rather than added directly; the event carries this fragment's
		// identifier.
		HubSpotApi.getInstance().eventBus
				.post(new NewListItemsAvailableEvent(items, getItemsIdentifier()));
	}

	public void addListItemsForQuery(PagedListWrapper<DataType> items, String query)
	{
		HubSpotApi.getInstance().eventBus.post(
				new NewListItemsAvailableForQueryEvent(getItemsIdentifier(), query, items));
	}

	public void setupSearch()
	{
		// Skips the request when the text already has results showing or a request in flight.
		final Runnable searchForItems = new Runnable()
		{
			public void run()
			{
				// Make sure not already showing results
				// for this query and not an inflight query.
				if (!(searchField.getText().toString().equals(itemsShowingForQuery))
						&& !(searchField.getText().toString().equals(requestInflightForQuery)))
				{
					requestInflightForQuery = searchField.getText().toString();
					getItemsForQuery(requestInflightForQuery, null, null);
				}
			}
		};

		searchField.setEnabled(true);
		searchField.addTextChangedListener(new TextWatcher()
		{
			public void afterTextChanged(Editable s)
			{
				searchQuery = s.toString();
				updatePerformingSearch();

				if (performingSearch)
				{
					// Removing before reposting restarts the delay, so keys typed less than
					// SEARCH_TIME apart lead to one request, SEARCH_TIME after the last key.
					handler.removeCallbacks(searchForItems);
					handler.postDelayed(searchForItems, SEARCH_TIME);
				}

				else
				{
					// Clearing the box cancels a pending search.
					handler.removeCallbacks(searchForItems);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				;
			}

			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				;
			}
		});

		searchItemsList.setCustomTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Touching the results takes focus off the box; returning false reports the touch
				// as not consumed.
				searchField.clearFocus();
				return false;
			}
		});
	}

	public void updatePerformingSearch()
	{

		boolean wasPerformingSearch = performingSearch;
		performingSearch = searchQuery.toString().length() > 0;

		// Tracked only on the change from no search to a search, not on each keystroke.
		if (!wasPerformingSearch && performingSearch)
			Tracker.track(getBaseActivity(), "contacts_searched");

		if (performingSearch)
		{
			itemsList.setVisibility(View.GONE);
			searchItemsList.setVisibility(View.VISIBLE);
		}

		else
		{
			if (isVisible())
				getBaseActivity().dismissMessage();

			// Ending a search resets the showing query, the result flag and the search list, so
			// the next search starts fresh.
			itemsShowingForQuery = "";
			searchItemsList.setVisibility(View.GONE);
			itemsList.setVisibility(View.VISIBLE);
			gotResults = false;
			searchItemsList.clear();
		}
	}

	protected void updateActionBarResults()
	{

		// The cancel action empties the box, which through the text watcher ends the search and
		// brings back the main list.
		if (performingSearch && isVisible())
			getBaseActivity().showCancelableMessage(
					gotResults ? "Search Results" : "No Results",
					new ActionBarManager.ActionItemCallback()
					{
						@Override
						public void doAction(BaseActivity parentActivity)
						{
							searchField.setText("");
						}
					});
	}

	/**
	 * Initialize the UI variables for the view.
	 */
	public void initUiVariables()
	{
		itemsList = (InfiniteListView) getListView(R.id.base_list);
		// This identifier routes RequestNewItemsEvent back to getItems.
		itemsList.setItemsIdentifier(getItemsIdentifier());

		if (emptyText != null)
		{
			itemsList.setEmptyText(emptyText);
		}

		searchItemsList = (InfiniteListView) getListView(R.id.base_search_list);

		searchIcon = getTextView(R.id.base_searchicon);
		DisplayUtils.pictosifyTextView(searchIcon);
		searchField = getTextView(R.id.base_searchbox);

		getLinearLayout(R.id.base_searchcontainer).setVisibility(
				hasSearchBar() ? View.VISIBLE : View.GONE);

		// setupSearch needs searchField and searchItemsList, so it follows their lookup.
		setupSearch();

		itemsAdapter = new BaseInfiniteScrollAdapter<DataType>()
		{
			@Override
			public View getView(int pos, View convertView, ViewGroup parent)
			{
				return getViewForItem(getItem(pos), convertView, parent);
			}
		};

		itemsList.setAdapter(itemsAdapter);

		searchAdapter = new BaseInfiniteScrollAdapter<DataType>()
		{
			@Override
			public View getView(int pos, View convertView, ViewGroup parent)
			{
				return getViewForItem(getItem(pos), convertView, parent);
			}
		};

		searchItemsList.setAdapter(searchAdapter);

		itemsList.setCustomTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				searchField.clearFocus();
				return false;
			}
		});
	}

	public void refresh() {
		itemsList.refresh();
	}

	public void setEmptyText(String emptyText)
	{
		this.emptyText = emptyText;
		// Applied now if the views exist; otherwise initUiVariables applies the stored value.
		if (itemsList != null)
		{
			itemsList.setEmptyText(emptyText);
		}

    }

	/**
	 * Called with the offsets carried by a RequestNewItemsEvent; a new search passes null offsets
	 * to getItemsForQuery.
	 */
	public abstract void getItems(Serializable offset, Serializable offset2);

	public abstract void getItemsForQuery(String query, Serializable offset, Serializable offset2);

	public abstract View getViewForItem(DataType item, View convertView, ViewGroup parent);

	public abstract String getItemsIdentifier();

	public abstract boolean hasSearchBar();

}
