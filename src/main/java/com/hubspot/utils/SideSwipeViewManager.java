/*
 * Builds a swipeable set of pages on a ViewPager, with an optional tab strip and a sliding
 * selector bar. Pages go into the views list and the inner adapter serves them to the pager. Tabs
 * go into the tabs list and into tabsContainer, and tapping a tab calls swipeToIndex. When a tab
 * bar resource is given, the constructor builds the selector and the container and installs
 * tabPageChangeListener. That listener moves the selector as the pager scrolls, recolors tab
 * labels and forwards each event to customListener. The tab methods need that tab bar, because
 * tabsContainer and tabSelector are only created in setupTabBar.
 */
package com.hubspot.utils;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hubspot.R;

import java.util.ArrayList;

public class SideSwipeViewManager {
	
	/**
	 * These stay null unless the constructor was given a tab bar resource above zero.
	 */
	public LinearLayout tabsContainer, tabSelector;
	public RelativeLayout tabBar;
	ViewPager pager;
	ViewPager.OnPageChangeListener customListener;
	Runnable tabTouchCallback;
	
	LayoutInflater inflater;
	View view;
	Typeface pictos;
	
	boolean usingTabBar = false;
	ArrayList<View> views = new ArrayList<View>();
	ArrayList<View> tabs = new ArrayList<View>();
	SideSwipePagerAdapter adapter = new SideSwipePagerAdapter();
	
	/**
	 * Both values are in pixels; tabWidth is replaced by a measured value each time a tab is
	 * added.
	 */
	int tabWidth, tabHeight;
	int selectorColor = Color.LTGRAY;
	
	/**
	 * tabWidth is given in dp and converted to pixels, while the tab height is fixed at 50 dp.
	 */
	public SideSwipeViewManager(View view, int viewPagerResource, int tabBarResource, int selectedColor, int tabWidth){
		this.view = view;
		inflater = LayoutInflater.from(view.getContext());
		this.tabWidth = toPx(tabWidth);
		tabHeight = toPx(50);
		
		pager = (ViewPager)view.findViewById(viewPagerResource);
		pager.setAdapter(adapter);
		selectorColor = selectedColor;		
		
		// The three-argument constructor passes 0 here, so it builds a pager with no tab bar or
		// selector.
		if(tabBarResource > 0){
			usingTabBar = true;
			tabBar = (RelativeLayout)view.findViewById(tabBarResource);
			// Any children declared in the layout are cleared, so the bar holds only the selector
			// and the tab container.
			tabBar.removeAllViews();
			setupTabBar();
			setOnPageChangeListener(tabPageChangeListener);
		}
		
		// The typeface is loaded after the tab bar is set up, so addPictosTab must be called after
		// construction.
		pictos = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/HSMobilePictos.ttf");
	}
	
	public SideSwipeViewManager(View launcher, int viewPager, int selectedColor){
		this(launcher, viewPager, 0, selectedColor);
	}
	
	public SideSwipeViewManager(View launcher, int viewPager, int tabBar, int selectedColor){
		// The default tab width is 75 dp.
		this(launcher, viewPager, tabBar, selectedColor, 75);
	}
	
	public void setupTabBar(){
		LinearLayout selector = new LinearLayout(view.getContext());
		// The selector starts 1 px wide; the measuring step posted by addTab widens it to one
		// tab's width.
		LinearLayout.LayoutParams selectorParams = new LinearLayout.LayoutParams(1, tabHeight);
		selector.setLayoutParams(selectorParams);
		selector.setBackgroundColor(selectorColor);
		tabSelector = selector;
		tabBar.addView(selector);
		
		LinearLayout tabsContainer = new LinearLayout(view.getContext());
		LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, tabHeight);
		tabsContainer.setLayoutParams(containerParams);
		tabsContainer.setBackgroundColor(Color.TRANSPARENT);
		tabsContainer.setGravity(Gravity.CENTER_VERTICAL);
		this.tabsContainer = tabsContainer;
		tabBar.addView(tabsContainer);
	}
	
	public int addView(View layout){
		views.add(layout);
		// The pager reads getCount again only after this notification, so a page added without it
		// would not appear.
		adapter.notifyDataSetChanged();
		return views.size() - 1;
	}
	
	public int addView(int resourceId){
		addView(inflater.inflate(resourceId, null));
		return views.size() - 1;
	}
	
	/**
	 * The first tab added takes selectorColor and later ones medium gray, so the initial highlight
	 * matches page 0.
	 */
	public void addPictosTab(String text){
		LinearLayout tab = (LinearLayout)inflater.inflate(R.layout.util_pictostab, null);
		tab.setLayoutParams(new LinearLayout.LayoutParams(tabWidth, tabHeight, 1));
		
		TextView tabLabel = (TextView)tab.findViewById(R.id.util_tab_label);
		tabLabel.setTypeface(pictos);
		tabLabel.setText(text);
		tabLabel.setBackgroundColor(Color.TRANSPARENT);
		tabLabel.setTextColor(tabLabel.getResources().getColor(R.color.medium_gray));
		tabLabel.setAllCaps(false);
		
		if(tabsContainer.getChildCount() == 0){
			tabLabel.setTextColor(selectorColor);
		}
		addTab(tab);
	}
	
	/**
	 * This sets primary orange, not selectorColor, and changes no other tab's label.
	 */
	public void setSelectedTab(int index){
		TextView tabLabel = (TextView)tabs.get(index).findViewById(R.id.util_tab_label);
		tabLabel.setTextColor(tabLabel.getResources().getColor(R.color.primary_orange));
	}
	
	public void unselectedTab(int index){
		TextView tabLabel = (TextView)tabs.get(index).findViewById(R.id.util_tab_label);
		tabLabel.setTextColor(tabLabel.getResources().getColor(R.color.medium_gray));
	}
	
	public void addTab(View tab){
		tab.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The position in the tabs list is used as the page index, so tabs and pages must
				// be added in the same order.
				swipeToIndex(tabs.indexOf(v));
				if(tabTouchCallback != null){
					tabTouchCallback.run();
				}
			}
		});
		
		tabs.add(tab);
		tabsContainer.addView(tab);
		// The width can only be read after layout, so it is measured on a later pass. For example,
		// a 300 px container with 3 children gives tabs 100 px wide.
		tabsContainer.post(new Runnable(){
			@Override
			public void run() {
				tabWidth = tabsContainer.getMeasuredWidth() / tabsContainer.getChildCount();
				tabSelector.getLayoutParams().width = tabWidth;
				tabSelector.requestLayout();
			}
		});
	}
	
	/**
	 * The new tab and the new page only line up when tabs and views have the same count before the
	 * call.
	 */
	public View addTabViewAndFind(View tab, int layoutResourceId, int viewResourceId){
		addTab(tab);
		int viewPosition = addView(layoutResourceId);
		return findViewByIdOnPage(viewPosition, viewResourceId);
	}
	
	public View findViewByIdOnPage(int position, int viewResourceId){
		return views.get(position).findViewById(viewResourceId);
	}
	
	/**
	 * Pages are searched in the order they were added, and the first match wins; null means no
	 * page has that id.
	 */
	public View findViewById(int resourceId){
		for(View v : views){
			if(v.findViewById(resourceId) != null){
				return v.findViewById(resourceId);
			}
		}
		return null;
	}
	
	public void swipeToIndex(int index){
		pager.setCurrentItem(index);
		// The selector jumps straight to the tab's offset, for example index 2 at 100 px moves it
		// to 200 px.
		tabSelector.setTranslationX(tabWidth * index);
	}
	
	/**
	 * This replaces the pager's listener, including the internal one that drives the selector;
	 * setCustomPageChangeListener chains through it instead.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener){
		pager.setOnPageChangeListener(listener);
	}
	
	public void setCustomPageChangeListener(ViewPager.OnPageChangeListener listener){
		customListener = listener;
	}
	
	public void resetTabSelector(){
		tabSelector.setTranslationX(pager.getCurrentItem() * tabWidth);
	}
	
	public void setOnTabsTouchedCallback(Runnable tabTouched){
		this.tabTouchCallback = tabTouched;
	}
	
	public int getSelectedTab(){
		return pager.getCurrentItem();
	}
	
	/**
	 * Each callback passes the event to customListener first, then updates the tab bar.
	 */
	ViewPager.OnPageChangeListener tabPageChangeListener = new ViewPager.OnPageChangeListener(){
		
		@Override
		public void onPageScrollStateChanged(int state) {
			if(customListener != null){
				customListener.onPageScrollStateChanged(state);
			}
		}
		
		@Override
		public void onPageScrolled(int page, float traveled, int pixelsTraveled) {
			if(customListener != null){
				customListener.onPageScrolled(page, traveled, pixelsTraveled);
			}
			// The offset is tabWidth times page plus fraction, for example page 1 half scrolled at
			// 100 px gives 150 px.
			tabSelector.setTranslationX(tabWidth * traveled + tabWidth * page);
			// This shifts the full-height selector down, leaving its top edge 2 dp above the
			// bottom of its area.
			tabSelector.setTranslationY(tabSelector.getMeasuredHeight() - toPx(2));
		}
		
		@Override
		public void onPageSelected(int position) {
			if(customListener != null){
				customListener.onPageSelected(position);
			}
			
			// Children without a util_tab_label view are skipped, so custom tabs keep their own
			// colors.
			for(int i=0; i<tabsContainer.getChildCount(); i++){
				View tab = tabsContainer.getChildAt(i);
				TextView label = (TextView)tab.findViewById(R.id.util_tab_label);
				if(label != null){
					if(i == position){
						label.setTextColor(selectorColor);
					} else {
						label.setTextColor(view.getContext().getResources().getColor(R.color.light_gray));
					}
				}
			}
		}
	};
	
	public int getTabWidth() {
		return tabWidth;
	}

	/**
	 * The value is taken in dp, but the next addTab measurement overwrites it.
	 */
	public void setTabWidth(int tabWidth) {
		this.tabWidth = toPx(tabWidth);
	}

	public int getTabHeight() {
		return tabHeight;
	}

	/**
	 * Unlike setTabWidth, this takes pixels, and it only affects views created afterwards.
	 */
	public void setTabHeight(int tabHeight) {
		this.tabHeight = tabHeight;
	}

	public int getSelectorColor() {
		return selectorColor;
	}

	/**
	 * The bar's background is set only in setupTabBar, so changing this later affects label colors
	 * only.
	 */
	public void setSelectorColor(int selectorColor) {
		this.selectorColor = selectorColor;
	}
	
	public int toPx(int dp){
		return DisplayUtils.toPx(dp);
	}
	
	public int toDp(int px){
		return DisplayUtils.toDp(px);
	}
	
	/**
	 * The stored page views serve as the adapter's item keys, so isViewFromObject compares them by
	 * identity.
	 */
	private class SideSwipePagerAdapter extends PagerAdapter {
		
		@Override
		public int getCount() {
			return views.size();
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public Object instantiateItem(View collection, final int position) {
			View layout = views.get(position);
			((ViewPager)collection).addView(layout);
			return layout;
		}
		
		@Override
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager)collection).removeView((View)view);
		}
	}
}
