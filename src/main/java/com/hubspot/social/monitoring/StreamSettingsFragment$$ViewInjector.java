/*
 * Binds StreamSettingsFragment's three views from a layout and wires its two handlers. inject
 * looks up each view in source and throws IllegalStateException naming the field if one is
 * missing. It stores each view on the target and attaches listeners that forward the switch's
 * checked changes to switchToggled and the delete button's clicks to deleteClicked. reset clears
 * the stored views again.
 */
package com.hubspot.social.monitoring;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.ButterKnife;

import com.hubspot.R;

public class StreamSettingsFragment$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, final StreamSettingsFragment target, Object source) {
		View view;
		view = finder.findById(source, R.id.social_monitoring_streamsettings_pushnotificationtogglelayout);
	    if (view == null) {
	        throw new IllegalStateException("Required view with id '" + 2131821091 + "' for field 'mPushNotificationToggleView' was not found. If this view is optional add '@Optional' annotation.");
	    }
		target.mPushNotificationToggleView = view;
		view = finder.findById(source, R.id.social_monitoring_streamsettings_pushtoggle);
	    if (view == null) {
	        throw new IllegalStateException("Required view with id '" + 2131821092 + "' for field 'mPushEnabledSwitch' and method 'switchToggled' was not found. If this view is optional add '@Optional' annotation.");
	    }
		// The checked-change listener is attached here, so any later setChecked, including the one
		// in onCreateView, reaches switchToggled.
		target.mPushEnabledSwitch = (Switch) view;
	    ((CompoundButton) view).setOnCheckedChangeListener(
	      new CompoundButton.OnCheckedChangeListener() {
	        @Override
	        public void onCheckedChanged(CompoundButton p0, boolean p1) {
	          target.switchToggled(p0, p1);
	        }
	      }
	    );
		view = finder.findById(source, R.id.social_monitoring_delete_stream_button);
	    if (view == null) {
	        throw new IllegalStateException("Required view with id '" + 2131821093 + "' for field 'delete' and method 'deleteClicked' was not found. If this view is optional add '@Optional' annotation.");
	    }
		target.delete = (Button) view;
	    ((View) view).setOnClickListener(
	      new View.OnClickListener() {
	        @Override
	        public void onClick(View p0) {
	          target.deleteClicked(p0);
	        }
	      }
	    );
	}

	/**
	 * Only the fields are cleared; the listeners stay attached to the views.
	 */
	public static void reset(StreamSettingsFragment target) {
		target.mPushNotificationToggleView = null;
		target.mPushEnabledSwitch = null;
		target.delete = null;
	}
}
