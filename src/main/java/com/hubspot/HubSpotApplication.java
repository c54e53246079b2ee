/*
 * Application subclass that builds the Dagger object graph at startup and exposes it for
 * injection, then starts the push, error-reporting, tracking and messaging libraries. The graph is
 * created first in onCreate so that it exists before anything can call injectContext. The static
 * context is set only at the end of onCreate, so getContext returns null until then.
 */
package com.hubspot;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.support.multidex.MultiDex;

import com.hubspot.push.PushBroadcastReceiver;
import com.hubspot.push.PushNotificationManager;
import com.hubspot.sentry.Sentry;
import com.hubspot.tracking.Tracker;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

import dagger.ObjectGraph;

import io.intercom.android.sdk.Intercom;

import java.util.Arrays;
import java.util.List;

public class HubSpotApplication extends Application {
	private ObjectGraph graph;

	@Override
	public void onCreate() {
		super.onCreate();
		// The modules come from getModules, which a subclass can override to supply other module
		// instances.
		graph = ObjectGraph.create(getModules().toArray());

        AirshipConfigOptions airshipOptions = AirshipConfigOptions.loadDefaultOptions(this);
        // When FLAG_DEBUGGABLE is clear, push runs in production mode; debuggable builds use the
        // development setup.
        airshipOptions.inProduction = !isDebuggable();
		UAirship.takeOff(this, airshipOptions);
        PushManager.shared().setIntentReceiver(PushBroadcastReceiver.class);
		PushManager.shared().setNotificationBuilder(PushNotificationManager.getInstance());

        Sentry.init(this);

		Tracker.initialize(this);

		Intercom.initialize(this, "YOUR_INTERCOM_API_KEY", "YOUR_INTERCOM_APP_ID");

		context = getApplicationContext();
	}

	protected List<Object> getModules() {
		return Arrays.asList(
				new HubSpotAppModule(getApplicationContext()),
				new HubSpotSocialModule(),
                new HubSpotEmailModule()
		);
	}

	public void inject(Object objectgraph) {
		graph.inject(objectgraph);
	}

	public static HubSpotApplication get(Context context) {
		// Casts the application context, so this throws ClassCastException if the running
		// Application is not a HubSpotApplication.
		return (HubSpotApplication) context.getApplicationContext();
	}

	/** A tool for injecting dependencies into the given context. */
	public static void injectContext(Context context) {
		HubSpotApplication.get(context).inject(context);
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs before onCreate, so classes in secondary dex files can load during startup.
		MultiDex.install(this);
	}

    public ObjectGraph getApplicationGraph() {
        return graph;
    }

    public boolean isDebuggable() {
        return 0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
    }

	private static Context context;

	public static Context getContext() {
		return context;
	}
}
