/*
 * Provides the shared base for the app's fragment screens. On attach it builds a per-fragment
 * Dagger graph from the application graph plus getModules() and injects itself. On activity
 * creation it restores Icepick state, configures the action bar, pushes the title and records an
 * analytics open event. After each resume, a runnable posted 650 ms later fires a
 * once-per-attachment animation-finished hook, and also a resume-after-time hook if the pause
 * lasted longer than RESUME_THRESHHOLD_MS. Requests sent through apiRequest are tagged with the
 * fragment so they can be cancelled together on destroy, and the options menu is assembled from
 * overridable action-bar hooks.
 */
package com.hubspot;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.android.api.RetryableErrorListener;
import com.hubspot.android.logging.Log;
import com.hubspot.annotations.DontTrack;
import com.hubspot.annotations.TrackWith;
import com.hubspot.tracking.Tracker;
import com.hubspot.utils.DisplayUtils;

import dagger.ObjectGraph;

import icepick.Icepick;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public abstract class BaseFragment<ParentActivity extends BaseActivity> extends Fragment implements
		ActionBarFragmentInfoProvider
{

	/**
	 * Minimum gap in milliseconds between onPause and the delayed resume check for
	 * onResumeAfterTime to run; it is public and static, so changing it affects every fragment.
	 */
	public static long RESUME_THRESHHOLD_MS = 15000;

	/**
	 * Time of the most recent pause; null until the first onPause and never cleared afterwards, so
	 * each later resume is measured against the latest pause.
	 */
	private Date pauseDate;

	Menu menu;

	/**
	 * Set once the animation-finished hook has run and reset in onDetach, so the hook runs once
	 * per attachment rather than on every resume.
	 */
	public boolean ranAnimationFinished = false;
	/**
	 * Bound to the looper of the thread that constructs the fragment; it carries the delayed
	 * resume and back-animation runnables.
	 */
	Handler handler = new Handler();

	protected String title = null;

	/**
	 * Set in onAttach and used as the Context for the views built in getInteractionsIconWithText.
	 */
	ParentActivity parentActivity;

	private ObjectGraph fragmentGraph;

	/**
	 * Fragment creation, enables the options menu and sets the title.
	 * 
	 * @param savedInstanceState
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu below is not called for this fragment.
		setHasOptionsMenu(true);
		// getActivity() is already set here because onAttach runs before onCreate, so the stored
		// title reaches the activity.
		setTitle(getTitle());
	}

	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Saved fields are restored before configureActionBar and tracking run, so overrides
		// called below see the restored values.
		Icepick.restoreInstanceState(this, savedInstanceState);
		configureActionBar();
		getBaseActivity().setTitle(getTitle());
		Log.logLifecycle("activity created", this.getClass());
		trackFragmentOpen(savedInstanceState);
	}

	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		Icepick.saveInstanceState(this, savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		HubSpotApplication application = HubSpotApplication.get(activity);

		// Extends the application graph with this fragment's modules; with the default empty list
		// it adds no bindings of its own. Injection happens here, before onCreate, so injected
		// fields are ready in every later lifecycle method.
		fragmentGraph = application.getApplicationGraph().plus(getModules().toArray());
		fragmentGraph.inject(this);

		Log.logLifecycle("attaching", this.getClass());
		// whether or not a fragment can be added (or in our case replaced) is
		// determined by the
		// runtime, so it should be safe to cast here.
		parentActivity = getBaseActivity();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Requests tagged in apiRequest are cancelled by that tag, so their listeners are not
		// invoked after destroy unless a subclass returns false here.
		if (shouldCancelRequestsOnDestroy())
		{
			cancelRequests();
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		Log.logLifecycle("detaching", this.getClass());
		// Lets the animation-finished hook run again if the fragment is attached anew.
		ranAnimationFinished = false;
	}

	public void onResume()
	{
		super.onResume();
		Log.logLifecycle("resuming", this.getClass());
		// The hooks in afterAnimationFinished run 650 ms after resume, not immediately.
		handler.postDelayed(afterAnimationFinished, 650);
	}

	public void onPause()
	{
		super.onPause();
		Log.logLifecycle("pausing", this.getClass());
		// Removing both runnables keeps them from firing while paused; the next resume reposts
		// afterAnimationFinished.
		handler.removeCallbacks(afterAnimationFinished);
		handler.removeCallbacks(backAnimationFinishedRunnable);
		// Recorded so the next resume's delayed check can measure how long the fragment stayed
		// paused.
		pauseDate = new Date();
	}

	/**
	 * Track the Fragment being opened
	 * 
	 * @param savedInstanceState
	 *            - This will be null if the Fragment has been opened for the
	 *            first time. If this is not null, then the Fragment is being
	 *            re-opened by the Activity and we should NOT track it's
	 *            creation.
	 */
	protected void trackFragmentOpen(Bundle savedInstanceState)
	{
		// Only a first open, with no saved state, is tracked; a recreation passes a bundle and is
		// skipped.
		if (savedInstanceState == null)
		{
			boolean fragmentWasTracked = false;
			// Both TrackWith and DontTrack count as handled; getAnnotations includes inherited
			// ones only for annotation types marked @Inherited.
			for (Annotation annotation : this.getClass().getAnnotations())
			{
				if (annotation instanceof TrackWith)
				{
					fragmentWasTracked = true;
					TrackWith trackingAnnotation = (TrackWith) annotation;
					Tracker.track(getActivity(), trackingAnnotation.value());
				}
				else if (annotation instanceof DontTrack)
				{
					fragmentWasTracked = true;
				}
			}
			// With neither annotation present, builds whose versionName contains DEBUG throw;
			// other builds only log the message.
			if (!fragmentWasTracked)
			{
				String logString = String.format(
						"%s was NOT tracked. Add a @TrackWith annotation to the class. This is only an error in debug builds "
								+ "currently, but WILL become a compilation failure soon.",
						getClass().toString());

				try
				{
					if (getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName
							.contains("DEBUG"))
						throw new RuntimeException(logString);
				} catch (PackageManager.NameNotFoundException e)
				{
					// A missing package is only printed, and the message is still logged below.
					e.printStackTrace();
				}
				com.hubspot.android.logging.Log.log(logString);
			}
		}
	}

	protected List<Object> getModules()
	{
		// Default adds no modules; override to supply fragment-scoped Dagger modules, which are
		// read once in onAttach.
		return Collections.emptyList();
	}

	@Deprecated
	protected void onAnimationFinishedAfterCreation()
	{
		Log.logLifecycle("animation finished", this.getClass());
		// Overrides must call super, or the flag stays false and the hook fires again on every
		// resume.
		ranAnimationFinished = true;
	}

	/**
	 * Example: paused at 10000 ms and resumed at 30000 ms, this runs at 30650 ms; 30650 - 10000 =
	 * 20650 > 15000, so onResumeAfterTime fires. On the first resume pauseDate is null and only
	 * the animation hook is considered.
	 */
	protected Runnable afterAnimationFinished = new Runnable()
	{
		public void run()
		{
			if (pauseDate != null)
			{
				Date currentDate = new Date();
				if (currentDate.getTime() - pauseDate.getTime() > RESUME_THRESHHOLD_MS)
					onResumeAfterTime();
			}
			if (!ranAnimationFinished)
				onAnimationFinishedAfterCreation();
		}
	};

	/**
	 * Empty hook, run only when a resume follows a pause longer than RESUME_THRESHHOLD_MS.
	 */
	protected void onResumeAfterTime() {}

	/**
	 * Posted 750 ms after the fragment is shown again and removed in onPause.
	 */
	protected Runnable backAnimationFinishedRunnable = new Runnable()
	{

		@Override
		public void run()
		{
			onBackAnimationFinished();
		}

	};

	protected void onBackAnimationFinished() {}

	public void onHiddenChanged(boolean hidden)
	{
		// When the fragment is shown again, its stored title goes back on the activity and
		// onBackAnimationFinished is scheduled.
		if (!hidden) //only called when the fragment is NOT hidden
		{
			getBaseActivity().setTitle(title);
			handler.postDelayed(backAnimationFinishedRunnable, 750);
		}
		super.onHiddenChanged(hidden);
	}

	public Menu getMenu()
	{
		return menu;
	}

	/**
	 * Holds on to the title in memory in the fragment.
	 */
	@Deprecated
	public void setTitle(String title)
	{
		// Stored here so onHiddenChanged can restore it; it is also pushed to the activity at
		// once, so this must be called while attached.
		this.title = title;
		getBaseActivity().setTitle(title);
	}

	public void configureActionBar()
	{}

	@SuppressWarnings("unchecked")
	public ParentActivity getBaseActivity()
	{
		return (ParentActivity) getActivity();
	}

	public void toast(String str)
	{
		getBaseActivity().toast(str);
	}

	public void toast(int resId)
	{
		getBaseActivity().toast(resId);
	}

	/**
	 * Returns null before onCreateView or after the view is destroyed, and the typed getters below
	 * then return null too; they throw ClassCastException if the id names a view of another type.
	 */
	public View findViewById(int id)
	{
		return getView() == null ? null : getView().findViewById(id);
	}

	public TextView getTextView(int id)
	{
		return (TextView) findViewById(id);
	}

	public static TextView getTextView(View v, int id)
	{
		return (TextView) v.findViewById(id);
	}

	public WebView getWebView(int id)
	{
		return (WebView) findViewById(id);
	}

	public static WebView getWebView(View v, int id)
	{
		return (WebView) v.findViewById(id);
	}

	public LinearLayout getLinearLayout(int id)
	{
		return (LinearLayout) findViewById(id);
	}

	public static LinearLayout getLinearLayout(View v, int id)
	{
		return (LinearLayout) v.findViewById(id);
	}

	public RelativeLayout getRelativeLayout(int id)
	{
		return (RelativeLayout) findViewById(id);
	}
	
	public static RelativeLayout getRelativeLayout(View v, int id)
	{
		return (RelativeLayout) v.findViewById(id);
	}

	public Button getButton(int id)
	{
		return (Button) findViewById(id);
	}

	public static Button getButton(View v, int id)
	{
		return (Button) v.findViewById(id);
	}

	public ImageView getImageView(int id)
	{
		return (ImageView) findViewById(id);
	}

	public static ImageView getImageView(View v, int id)
	{
		return (ImageView) v.findViewById(id);
	}

	public static ListView getListView(View v, int id)
	{
		return (ListView) v.findViewById(id);
	}

	public ListView getListView(int id)
	{
		return (ListView) findViewById(id);
	}

	public static GridLayout getGridLayout(View v, int id)
	{
		return (GridLayout) v.findViewById(id);
	}

	public GridLayout getGridLayout(int id)
	{
		return (GridLayout) findViewById(id);
	}

	public static ViewGroup getViewGroup(View v, int id)
	{
		return (ViewGroup) v.findViewById(id);
	}

	public EditText getEditText(int id)
	{
		return (EditText) findViewById(id);
	}

	public static EditText getEditText(View v, int id)
	{
		return (EditText) v.findViewById(id);
	}

	protected LinearLayout getInteractionsIconWithText(String iconText, String text, int color, boolean isSelectable)
	{
		// Needs parentActivity, so it works only after onAttach. Builds a row of an icon glyph (18
		// sp, pictos font, 10 px right gap) and a label (15 sp) in the given color; weight 1 lets
		// sibling rows share the parent's width.
		LinearLayout rv = new LinearLayout(parentActivity);
		rv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		rv.setPadding(0, 25, 0, 0);
		rv.setGravity(Gravity.CENTER);

		TextView iconTextView = new TextView(parentActivity);
		iconTextView.setText(iconText);

		DisplayUtils.pictosifyTextView(iconTextView);
		iconTextView.setTextSize(18);
		iconTextView.setTextColor(color);
		iconTextView.setPadding(0, 0, 10, 0);
		rv.addView(iconTextView);

		TextView tv = new TextView(parentActivity);
		tv.setText(text);

		DisplayUtils.sansSerifLightifyTextView(tv);
		tv.setTextColor(color);
		tv.setTextSize(15);
		tv.setGravity(Gravity.CENTER);
		rv.addView(tv);

		if (isSelectable)
			rv.setBackgroundDrawable(getResources().getDrawable(R.drawable.clickable));

		return rv;
	}

	public Response.ErrorListener defaultErrorListener()
	{
		// Returns null when detached, since the message strings need an attached fragment's
		// resources.
		return getActivity() == null ? null : defaultErrorListenerWithMessage(getResources().getString(R.string.default_error_message), getResources().getString(R.string.reload));
	}

	public Response.ErrorListener defaultErrorListenerWithMessage(final String msg, final String retryMsg)
	{
		return new RetryableErrorListener()
		{
			public void onErrorResponse(VolleyError error)
			{
				// Acts only while the activity shows a message, which it replaces with a timeout
				// notice; a retry action is offered only when an action bar exists.
				if (getBaseActivity() != null && getBaseActivity().isShowingMessage())
				{
					getBaseActivity().dismissMessage();
					if (getBaseActivity().hasActionBar())
						getBaseActivity().notifyTimeout(msg, retryMsg, getRequestRetryRunnable());
					else
						getBaseActivity().notifyTimeout(msg);
				}
			}
		};
	}

	public Response.ErrorListener toastErrorListener(final String msg)
	{
		return new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				// Unlike the default listener, this makes no attachment or message check before
				// dismissing and toasting.
				getBaseActivity().dismissMessage();
				toast(msg);
			}
		};
	}

	public void apiRequest(Request request)
	{
		// The fragment itself is the tag, so cancelRequests reaches every request sent through
		// here.
		request.setTag(this);
		HubSpotApi.request(request);
	}

	public void cancelRequests()
	{
		HubSpotApi.getInstance().cancelRequests(this);
	}

	/* ActionBar START */
	@Override
	@Deprecated
	public String getTitle()
	{
		return title;
	}

	@Override
	public int getOptionsMenuResourceId()
	{
		return 0;
	}

	@Override
	public int getDropDownMenuResourceId()
	{
		return 0;
	}

	@Override
	public SpinnerAdapter getDropdownMenuSpinnerAdapter()
	{
		return null;
	}

	@Override
	public ActionBar.OnNavigationListener getDropdownMenuNavigationListener()
	{
		// A subclass enables dropdown navigation just by implementing OnNavigationListener;
		// otherwise onCreateOptionsMenu hides list navigation.
		return this instanceof ActionBar.OnNavigationListener ? (ActionBar.OnNavigationListener) this : null;
	}

	@Override
	public int getInitialDropdownSpinnerPosition()
	{
		return 0;
	}

	@Override
	public boolean shouldShowOverflowItems()
	{
		return true;
	}

	/* ActionBar END */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// Zero means no menu resource, which is the default from getOptionsMenuResourceId.
		if (getOptionsMenuResourceId() != 0)
			inflater.inflate(getOptionsMenuResourceId(), menu);

		if (getDropdownMenuNavigationListener() != null)
		{
			// A dropdown resource id takes precedence over a spinner adapter; if both are absent
			// no list is shown, but a non-zero initial position is still applied.
			if (getDropDownMenuResourceId() != 0)
				getBaseActivity().getActionBarManager().showListNavigation(getDropDownMenuResourceId(), getDropdownMenuNavigationListener());
			else if (getDropdownMenuSpinnerAdapter() != null)
				getBaseActivity().getActionBarManager().showListNavigation(getDropdownMenuSpinnerAdapter(), getDropdownMenuNavigationListener());
			if (getInitialDropdownSpinnerPosition() != 0)
				getBaseActivity().getActionBarManager().setSelectionInListNavigation(getInitialDropdownSpinnerPosition());
		}
		else
		{
			getBaseActivity().hideListNavigation();
		}

		getBaseActivity().notifyPrepareOptionsMenu(menu);
		configureActionBar();
		
		// Hide the menu items if we are showing a message in place of the menu bar
		if (getBaseActivity().isShowingMessage())
		{
			for (int i = 0; i < menu.size(); i++){
				menu.getItem(i).setVisible(false);
			}
		}

		// Stored after any hiding above, so getMenu returns the menu as configured here.
		this.menu = menu;

		super.onCreateOptionsMenu(menu, inflater);
	}

	public boolean shouldCancelRequestsOnDestroy()
	{
		// Override to define whether HubSpotRequests should be cancelled when
		// the fragment is destroyed
		return true;
	}
}
