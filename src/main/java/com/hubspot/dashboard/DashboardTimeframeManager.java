/*
 * Holds the one dashboard timeframe shared by the dashboard pages, starting at CURRENT_MONTH.
 */
package com.hubspot.dashboard;

import com.hubspot.events.dashboard.TimeframeSelectedEvent;
import com.hubspot.mrhand.katamari.Timeframe;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DashboardTimeframeManager {

	private Timeframe timeframe = Timeframe.CURRENT_MONTH;

	@Inject
	DashboardTimeframeManager() {
	}

	Timeframe getTimeframe() {
		return timeframe;
	}

	public void setTimeframe(Timeframe timeframe) {
		this.timeframe = timeframe;
		// Posts on the default EventBus even when the value is unchanged; the spinner listener
		// compares values before calling.
		EventBus.getDefault().post(new TimeframeSelectedEvent(timeframe));
	}

}
