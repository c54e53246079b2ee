/*
 * Wraps HubSpot API access in one process-wide object: createInstanceInContext builds two Volley
 * queues over a shared OkHttp stack and cookie manager, then restores cookies, auth information,
 * credentials, portals and auth mode from SharedPreferences. Callers enqueue through request or
 * makeRequest; when a request needs auth and its access token is expired, the api queue is stopped
 * and refreshToken sends a login or api-verify request on the separate auth queue, whose listener
 * restarts the api queue so the held requests are sent. mRefreshRequest and apiQueueStopped are
 * the shared state that gate a second refresh and a second queue start. Login outcomes are posted
 * on the EventBus as TokenRefreshedEvent, PortalChangedEvent or AuthHardFailEvent, and successful
 * logins are persisted by saveAuthCredentials.
 */
package com.hubspot.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hubspot.android.api.auth.AccessToken;
import com.hubspot.android.api.auth.ApiVerifyRequest;
import com.hubspot.android.api.auth.AuthInformation;
import com.hubspot.android.api.auth.Credentials;
import com.hubspot.android.api.auth.CurrentPortalInformation;
import com.hubspot.android.api.auth.LoginToPortalRequest;
import com.hubspot.android.api.auth.Portal;
import com.hubspot.android.api.auth.PortalListRequest;
import com.hubspot.android.api.auth.User;
import com.hubspot.android.api.events.AuthHardFailEvent;
import com.hubspot.android.api.events.PortalChangedEvent;
import com.hubspot.android.api.events.TokenRefreshedEvent;
import com.hubspot.android.api.jackson.HttpCookieModule;
import com.hubspot.android.logging.Log;
import com.hubspot.mrhand.push.DeviceToken;
import com.hubspot.sentry.Sentry;
import com.hubspot.sentry.SentryEvent;
import com.hubspot.tracking.Tracker;
import com.hubspot.utils.PreferencesManager;

import de.greenrobot.event.EventBus;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.identity.Registration;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Singleton interface to HubSpot APIs: holds the request queues, the cookie store
 * and the saved auth state, and refreshes auth when a request needs it.
 */
public class HubSpotApi {

    private static final Logger log = LoggerFactory.getLogger(HubSpotApi.class);

    private static HubSpotApi instance = null;
    /**
     * The process-wide default bus; subscribers elsewhere receive the token, portal and hard-fail
     * events posted by the login and refresh listeners.
     */
    public EventBus eventBus = EventBus.getDefault();
    private CookieManager cookieManager;
    /**
     * Login and refresh requests go on this queue, so they still run while the api queue is
     * stopped waiting for a fresh token.
     */
    private RequestQueue authRequestQueue;
    private RequestQueue apiRequestQueue;
    /** Set when the api queue is stopped, so a request without auth restarts only a stopped queue. */
    private boolean apiQueueStopped;
    private ImageLoader imageLoader;
    private OkHttpStack okHttpStack;
    private HubSpotEnvironment currentEnvironment = HubSpotEnvironment.MOBILE_PROD;
    private List<Portal> portals = new ArrayList<Portal>();
    private AuthInformation authInformation;
    private SharedPreferences preferences;
    private Credentials creds;
    private AuthMode authMode;
    private ObjectMapper mapper = new ObjectMapper();
    /**
     * Non-null while a refresh is in flight; refreshToken skips a new refresh while it is set, and
     * the refresh listeners and loginToPortalWithCredentials reset it to null.
     */
    private Request mRefreshRequest;

    private static final String SHARED_PREFERENCES_STRING = "HUBSPOT_APP";
    private static final String COOKIES_KEY = "cookieList";
    private static final String AUTH_INFO_KEY = "authInfo";
    private static final String CREDENTIALS_KEY = "credentials";
    private static final String PORTALS_KEY = "portals";
    private static final String AUTHMODE_KEY = "authMode";


    /** 12 second timeout, 2 retries */
    public static DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(12 * 1000, 2, 1.0f);
    /** 25 second timeout, 2 retries */
    public static DefaultRetryPolicy graderRetryPolicy = new DefaultRetryPolicy(25 * 1000, 2, 1.0f);

    /**
     * FAIL_ON_UNKNOWN_PROPERTIES off lets extra JSON fields be ignored,
     * ACCEPT_SINGLE_VALUE_AS_ARRAY turns a lone value into a one-element list where a list is
     * expected, and the cookie module lets HttpCookie lists be written and read back.
     */
    public HubSpotApi() {
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
        mapper.registerModule(new HttpCookieModule());
    }

    /**
     * Only the first call builds the instance; later calls ignore their Context and return the
     * same object.
     */
    public static HubSpotApi createInstanceInContext(Context context) {
        if (instance == null) {
            instance = new HubSpotApi();
            instance.okHttpStack = new OkHttpStack();
            instance.cookieManager = new CookieManager();
            instance.cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
            // Installing the manager as the JVM default handler and on the OkHttp client means
            // both queues and any other URL connections share one cookie store.
            CookieHandler.setDefault(instance.cookieManager);
            instance.okHttpStack.getClient().setCookieHandler(instance.cookieManager);
            instance.authRequestQueue = Volley.newRequestQueue(context, instance.okHttpStack);
            instance.apiRequestQueue = Volley.newRequestQueue(context, instance.okHttpStack);
            // Preferences must be set before loadFromSavedState and before any save method, since
            // they all read or write through this field.
            instance.preferences = context.getSharedPreferences(SHARED_PREFERENCES_STRING, Context.MODE_PRIVATE);
            instance.imageLoader = new ImageLoader(instance.apiRequestQueue, new ImageLoader.ImageCache() {
                // The LruCache uses its default entry size of one, so it holds at most 10 bitmaps
                // and evicts the least recently used URL beyond that.
                private final LruCache<String, Bitmap> mCache = new LruCache<>(10);

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    mCache.put(url, bitmap);
                }

                @Override
                public Bitmap getBitmap(String url) {
                    return mCache.get(url);
                }
            });
            // The instance is already assigned to the static field here, which loadCookies needs
            // because it reaches the cookie store through getInstance().
            instance.authMode = AuthMode.NO_AUTH;
            instance.loadFromSavedState();
        }
        return instance;
    }

    /**
     * NO_AUTH is the starting mode; loginToPortal with it calls the error listener, and
     * refreshToken sends nothing for it.
     */
    public enum AuthMode {
        NO_AUTH,
        ACCESS_TOKEN_AUTH,
        GOOGLE_COOKIE_AUTH
    }

    /**
     * Logs but still returns null when createInstanceInContext has not run, so callers then fail
     * on their first use of the result.
     */
    public static HubSpotApi getInstance() {
        if (instance == null) {
            Log.log("Cannot getInstance() of HubSpotApi without instantiating it with a Context.");
        }
        return instance;
    }

    public static String buildUrl(String suffix) {
        return String.format("https://%s/%s", getInstance().getCurrentEnvironment().getApiBaseUrl(), suffix);
    }

    /**
     * Logs the URL and the current cookie count, then hands off to makeRequest, which may stop the
     * api queue for a token refresh first.
     */
    public static void request(Request req) {
        Log.log("Enqueued query to " + req.getUrl());
        log.info("cookie count {}", getInstance().cookieManager.getCookieStore().getCookies().size());
        getInstance().makeRequest(req);
    }

    /**
     * The retry policy set here is replaced by defaultRetryPolicy at the start of makeRequest.
     */
    public static void requestWithoutAuth(HubSpotApiRequest req) {
        req.setRetryPolicy(graderRetryPolicy);
        // With usesAuth false, makeRequest restarts a stopped api queue unless a refresh is in flight.
        req.setUsesAuth(false);
        getInstance().makeRequest(req);
    }

    public static ImageLoader getImageLoader() {
        return getInstance().imageLoader;
    }

    /**
     * Fills auth state from PreferencesManager only when none was restored from this class's own
     * preferences; any one of auth info, credentials or a non-empty portal list stops it.
     */
    public void loadFromPreferencesManager(PreferencesManager prefsManager) {
        // If the app already has authInformation, credentials or portals,
        // then don't load authInformation from PreferencesManager.
        if (authInformation != null || creds != null || (portals != null && !portals.isEmpty())) {
            return;
        }

        // Credentials are taken even when no token is stored, so a later login can use them.
        creds = new Credentials(prefsManager.getEmail(), prefsManager.getPassword());

        SharedPreferences authPrefs = prefsManager.getAuthPrefs();
        String token = authPrefs.getString("auth_token_token", "");
        String clientGuid = authPrefs.getString("auth_token_client_guid", "");
        String refreshToken = authPrefs.getString("auth_token_refresh_token", "");
        // An expiry of -1 is the value used when no expiry was stored.
        Long expiry = authPrefs.getLong("auth_token_expiry", -1);

        // If the token is empty, return early because not authorized yet
        if (token.length() == 0) {
            return;
        }

        // Build User out of prefsManager info
        User newUser = new User(prefsManager.getUserEmail(),
                Long.valueOf(prefsManager.getUserId()), prefsManager.userScopesAsStringList(),
                prefsManager.userRolesAsStringList());

        // The AccessToken is built from the stored token, expiry, client guid and refresh token;
        // the portal id is parsed from a stored string with Long.valueOf.
        AccessToken newToken = new AccessToken(token, expiry, clientGuid, refreshToken);
        authInformation = new AuthInformation();
        CurrentPortalInformation newCurrentPortal = new CurrentPortalInformation();
        newCurrentPortal.setPortalId(Long.valueOf(authPrefs.getString("auth_portal_id", "")));
        newCurrentPortal.setDomain(authPrefs.getString("auth_portal_url", ""));
        authInformation.setUser(newUser);
        authInformation.setCurrentPortal(newCurrentPortal);
        authInformation.setAccessToken(newToken);
        // Registers the restored user with Intercom once authInformation holds the user.
        updateIntercom();
    }
    /**
     * Cookies are loaded first, even when no auth is saved; auth is restored only when the auth
     * info, credentials and portals strings are all present.
     */
    private void loadFromSavedState() {
        String authString = preferences.getString(AUTH_INFO_KEY, null);
        String credsString = preferences.getString(CREDENTIALS_KEY, null);
        String portalsString = preferences.getString(PORTALS_KEY, null);
        String authModeString = preferences.getString(AUTHMODE_KEY, "");

        loadCookies();
        if (authString == null || credsString == null || portalsString == null) {
            Log.log("No auth saved.");
            return;
        }

        try {
            authInformation = mapper.readValue(authString, AuthInformation.class);
            creds = mapper.readValue(credsString, Credentials.class);
            portals = mapper.readValue(portalsString, new TypeReference<List<Portal>>() {});
            // An empty stored auth mode is read as ACCESS_TOKEN_AUTH, so saved state without an
            // auth mode key refreshes by logging in with credentials.
            if (authModeString.length() == 0) {
                authMode = AuthMode.ACCESS_TOKEN_AUTH;
            } else {
                authMode = mapper.readValue(authModeString, AuthMode.class);
            }

            // The saved environment decides where buildUrl points; without one the client falls
            // back to MOBILE_PROD.
            if (authInformation.getEnvironment() != null) {
                Log.log("Found environment: " + authInformation.getEnvironment() + " in mode " + authMode);
                setCurrentEnvironment(authInformation.getEnvironment());
            } else {
                Log.log("No env set, assuming production.");
                setCurrentEnvironment(HubSpotEnvironment.MOBILE_PROD);
            }
            // The restored portal id, user id and product type are registered with Tracker as
            // super properties, the same three that saveAuthCredentials registers.
            JSONObject superProperties = new JSONObject();
            superProperties.put("portalId", authInformation.getCurrentPortal().getPortalId());
            superProperties.put("userId", authInformation.getUser().getUserId());
            superProperties.put("productType", authInformation.getCurrentPortal().getProductType());

            Tracker.registerSuperProperties(superProperties);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Serializes every cookie in the shared store to a JSON list under the cookieList key; commit
     * writes synchronously.
     */
    public void saveCookies() {
        CookieStore cookieStore = HubSpotApi.getInstance().getCookieManager().getCookieStore();
        List<HttpCookie> cookies = cookieStore.getCookies();
        try {
            String cookieString = mapper.writeValueAsString(cookies);
            preferences.edit()
                    .putString(COOKIES_KEY, cookieString)
                    .commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the saved JSON list, defaulting to "[]" so a first run adds no cookies; each cookie is
     * added with a null URI.
     */
    private void loadCookies() {
        TypeReference<List<HttpCookie>> cookieListRef = new TypeReference<List<HttpCookie>>() {
        };
        CookieStore cookieStore = HubSpotApi.getInstance().getCookieManager().getCookieStore();

        try {
            List<HttpCookie> cookies = mapper.readValue(
                    preferences.getString(COOKIES_KEY, "[]"),
                    cookieListRef);
            for (HttpCookie cookie : cookies) {
                cookieStore.add(null, cookie);
                Log.log("Found cookie " + cookie.getName());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * Stamps the current environment into authInformation before serializing, so
     * loadFromSavedState can restore it; authInformation must be non-null and hold a current
     * portal and user.
     */
    public void saveAuthCredentials() {
        try {
            authInformation.setEnvironment(getCurrentEnvironment());

            String authInfoString = mapper.writeValueAsString(authInformation);
            String credentialsString = mapper.writeValueAsString(creds);
            String portalsString = mapper.writeValueAsString(portals);
            String authmodeString = mapper.writeValueAsString(authMode);
            preferences.edit()
                    .putString(AUTH_INFO_KEY, authInfoString)
                    .putString(CREDENTIALS_KEY, credentialsString)
                    .putString(PORTALS_KEY, portalsString)
                    .putString(AUTHMODE_KEY, authmodeString)
                    .commit();
            preferences.edit()
                    .putString(AUTH_INFO_KEY, authInfoString)
                    .putString(CREDENTIALS_KEY, credentialsString)
                    .putString(PORTALS_KEY, portalsString)
                    .commit();
            JSONObject superProperties = new JSONObject();
            superProperties.put("portalId", authInformation.getCurrentPortal().getPortalId());
            superProperties.put("userId", authInformation.getUser().getUserId());
            superProperties.put("productType", authInformation.getCurrentPortal().getProductType());

            Tracker.registerSuperProperties(superProperties);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (JsonGenerationException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * After this isAuthed returns false, and the next loadFromSavedState finds no auth info and
     * returns early after loading cookies; the stored auth mode key stays.
     */
    public void clearAuth() {
        authInformation = null;
        creds = null;
        Tracker.clearSuperProperties();
        preferences.edit()
                .remove(AUTH_INFO_KEY)
                .remove(CREDENTIALS_KEY)
                .remove(PORTALS_KEY)
                .remove(COOKIES_KEY)
                .commit();
    }

    /**
     * Makes a request with the apiRequestQueue
     *
     * @param request the request to enqueue
     */
    public void makeRequest(Request request) {
        // Every request gets the 12 second, 2 retry policy, whatever policy the caller set.
        request.setRetryPolicy(defaultRetryPolicy);
        // Check if the request will be a HubSpotApiRequest
        // If so, we want to see whether it requires auth and,
        // if so, whether the access token is expired
        if (request instanceof HubSpotApiRequest) {
            HubSpotApiRequest tempRequest = (HubSpotApiRequest) request;

            // This needs authInformation with an access token whenever a request uses auth; an
            // expired token causes the queue to be stopped and the request then added to the
            // stopped queue rather than sent.
            if (tempRequest.usesAuth() && authInformation.getAccessToken().isExpired()) {
                // apiRequestQueue.stop() ensures that all requests requiring auth
                // that are sent before the refresh token call is finished get put
                // in a queue.  After the refreshToken request comes back successfully
                // we can restart the queue and all the expired auth requests will
                // be made with a fresh token.
                apiRequestQueue.stop();
                apiQueueStopped = true;
                refreshToken();
            } else if (!tempRequest.usesAuth() && mRefreshRequest == null) {
                // Only requests without auth restart the queue; a queue stopped for a refresh is
                // restarted when the login answers.
                startApiQueue();
            }
        }
        // Added even when the queue is stopped; Volley holds it until start() runs new dispatchers
        // over the pending requests.
        apiRequestQueue.add(request);
    }

    /**
     * Starts the api queue only when it was stopped: Volley's start() first stops a running queue,
     * which interrupts the requests in flight.
     */
    private void startApiQueue() {
        // The flag makes repeated starts harmless: after a refresh both the login listener and
        // stopRequestsAndReLoginToPortal call this, and only the first one restarts the queue.
        if (apiQueueStopped) {
            apiQueueStopped = false;
            apiRequestQueue.start();
        }
    }

    /**
     * Retrieves the list of portals for the given credentials
     *
     * @param successCallback called when the portal list succeeds
     * @param errorListener   called when the portal list request errors
     */
    public void getPortalList(String username, String password, final Response.Listener<List<Portal>> successCallback, Response.ErrorListener errorListener) {
        // Sent on the auth queue, so it runs even while the api queue is stopped.
        PortalListRequest r = new PortalListRequest(username, password,
                new Response.Listener<List<Portal>>() {
                    @Override
                    public void onResponse(List<Portal> portalInformationList) {
                        // Portals and credentials are stored only on success;
                        // loginToPortalWithCredentials later reads creds, so a credential login
                        // needs them from here, setCreds or saved state.
                        portals = portalInformationList;
                        creds = new Credentials(username, password);
                        successCallback.onResponse(portalInformationList);
                    }
                },
                errorListener);
        authRequestQueue.add(r);
    }

    /**
     * Logs into a specific portal
     *
     * @param portalId        the portal to log into
     * @param successCallback called when the login succeeds
     * @param errorListener   called when the login fails
     */
    public void loginToPortal(Long portalId, Response.Listener<AuthInformation> successCallback, Response.ErrorListener errorListener) {
        // Uses the current authMode field, so after a fresh start in NO_AUTH this ends in the
        // error listener with an AuthFailureError.
        loginToPortal(authMode, portalId, successCallback, errorListener);
    }

    public void loginToPortal(final AuthMode authMode,
                              final Long portalId,
                               Response.Listener<AuthInformation> successCallback, Response.ErrorListener errorListener) {
        switch(authMode) {
            case ACCESS_TOKEN_AUTH:
                loginToPortalWithCredentials(portalId, successCallback, errorListener);
                break;
            case GOOGLE_COOKIE_AUTH:
                loginToPortalWithCookie(portalId, successCallback, errorListener);
                break;
            default:
                errorListener.onErrorResponse(new AuthFailureError("Invalid auth mode"));
                break;
        }
    }

    /**
     * Requires authInformation with a user; the user id is sent to Intercom as a string together
     * with the email.
     */
    private void updateIntercom() {
        Intercom.client().registerIdentifiedUser(new Registration().withUserId(String.valueOf(authInformation.getUser().getUserId())).withEmail(authInformation.getUser().getEmail()));
    }

    private Request loginToPortalWithCredentials(final Long portalId,
                                      Response.Listener<AuthInformation> successCallback,
                                      Response.ErrorListener errorListener) {
        // -1 stands for no current portal; e.g. a first login to portal 123 compares 123 with -1
        // and posts PortalChangedEvent(123, -1), while a refresh of 123 compares equal and posts
        // TokenRefreshedEvent.
        final Long oldPortalId = (getAuthInformation() != null && getAuthInformation().getCurrentPortal() != null) ? getAuthInformation().getCurrentPortal().getPortalId(): -1;

        LoginToPortalRequest ltpr = new LoginToPortalRequest(creds.getEmail(), creds.getPassword(), portalId,
                new Response.Listener<AuthInformation>() {
                    @Override
                    public void onResponse(AuthInformation authInfo) {
                        authMode = AuthMode.ACCESS_TOKEN_AUTH;

                        // The listener replaces authInformation, persists it, and only then
                        // restarts the api queue, so held requests are sent after authInformation
                        // holds the new token.
                        authInformation = authInfo;
                        updateIntercom();

                        saveAuthCredentials();
                        // Start up requests again, since we are now authed
                        startApiQueue();
                        if (portalId != null && portalId.equals(oldPortalId)) {
                            eventBus.post(new TokenRefreshedEvent(authInfo.getAccessToken()));
                        } else {
                            eventBus.post(new PortalChangedEvent(portalId, oldPortalId));
                        }

                        if (successCallback != null) {
                            successCallback.onResponse(authInfo);
                        }
                    }
                }, errorListener);

        Log.log(String.format("Logging into portal %d with username %s", portalId, creds.getEmail()));

        ltpr.setTag(this);
        // Tagging before cancelAll cancels earlier tagged auth-queue requests, such as a pending
        // login or api-verify refresh, while the new login is added afterwards and survives.
        authRequestQueue.cancelAll(this);
        // A cancelled refresh calls neither listener, so its in-flight marker is cleared here.
        mRefreshRequest = null;
        authRequestQueue.add(ltpr);

        return ltpr;
    }

    /**
     * Unlike the credential path, this posts PortalChangedEvent whenever portalId is non-null,
     * even when it equals the old portal, and it does not cancel earlier auth requests.
     */
    private void loginToPortalWithCookie(final Long portalId,
                                         final Response.Listener<AuthInformation> successCallback,
                                         final Response.ErrorListener errorListener) {
        final Long oldPortalId = (getAuthInformation() != null && getAuthInformation().getCurrentPortal() != null) ? getAuthInformation().getCurrentPortal().getPortalId(): -1;
        ApiVerifyRequest request = new ApiVerifyRequest(portalId, new Response.Listener<AuthInformation>() {
            @Override
            public void onResponse(AuthInformation authInfo) {
                authMode = AuthMode.GOOGLE_COOKIE_AUTH;
                authInformation = authInfo;
                updateIntercom();
                saveAuthCredentials();

                // Start up requests again, since we are now authed
                startApiQueue();
                if (portalId != null) {
                    eventBus.post(new PortalChangedEvent(portalId, oldPortalId));
                }
                if (successCallback != null) {
                    successCallback.onResponse(authInfo);
                }
            }
        }, errorListener);
        authRequestQueue.add(request);
    }

    /**
     * Stops API requests and logs into the current portal again. If that fails,
     * cancels all requests and posts an AuthHardFailEvent.
     */
    public void stopRequestsAndReLoginToPortal() {
        // The queue is stopped before logging in so no api request goes out with the old token;
        // the flag lets the login listener restart it.
        apiRequestQueue.stop();
        apiQueueStopped = true;
        // Needs authInformation with a current portal; the current authMode picks credential login
        // or api-verify.
        loginToPortal(getAuthInformation().getCurrentPortal().getPortalId(), new Response.Listener<AuthInformation>() {
            @Override
            public void onResponse(AuthInformation authInformation) {
                startApiQueue();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On failure every api request is cancelled, AuthHardFailEvent is posted and an
                // INFO event is sent to Sentry; the api queue stays stopped.
                cancelAllRequests();
                eventBus.post(new AuthHardFailEvent());
                Sentry.getInstance().sendEvent(new SentryEvent("AuthHardFailEvent", SentryEvent.SentryLogLevel.INFO, "Token refresh & re-login both failed"));
            }
        });
    }

    /**
     * If a refresh is already in flight, refreshToken sends nothing and the queue stays stopped
     * until that refresh answers.
     */
    public void stopRequestsAndRefreshToken() {
        apiRequestQueue.stop();
        apiQueueStopped = true;
        refreshToken();
    }

    /**
     * With NO_AUTH nothing is sent, so a queue stopped by makeRequest stays stopped until a
     * request without auth restarts it.
     */
    public void refreshToken() {
        Log.log("Refreshing token...");
        // Gating on the marker keeps several expired requests in a row from each starting their
        // own login.
        if (mRefreshRequest != null) {
            Log.log("Refresh request already in progress, not retrying.");
        } else if (authMode == AuthMode.ACCESS_TOKEN_AUTH) {
            // The returned login request serves as the in-flight marker. Its own listener already
            // restarts the api queue and posts TokenRefreshedEvent when the portal stays the same;
            // starting the queue twice would interrupt the requests the first start let through.
            mRefreshRequest = loginToPortalWithCredentials(getInstance().getAuthInformation().getCurrentPortal().getPortalId(),
                    new Response.Listener<AuthInformation>() {
                        @Override
                        public void onResponse(AuthInformation response) {
                            mRefreshRequest = null;
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            mRefreshRequest = null;
                            Log.log("Failed to refresh token.");
                            cancelAllRequests();
                            eventBus.post(new AuthHardFailEvent());
                            Sentry.getInstance().sendEvent(new SentryEvent("AuthHardFailEvent", SentryEvent.SentryLogLevel.INFO, "Token refresh & re-login both failed"));
                        }
                    }
            );
        } else if (authMode == AuthMode.GOOGLE_COOKIE_AUTH) {
           // The cookie path restarts the queue and posts TokenRefreshedEvent itself, because it
           // does not go through loginToPortalWithCredentials.
           mRefreshRequest = new ApiVerifyRequest(getAuthInformation().getCurrentPortal().getPortalId(),
                   new Response.Listener<AuthInformation>() {
                       @Override
                       public void onResponse(AuthInformation authInfo) {
                           mRefreshRequest = null;
                           authInformation = authInfo;
                           saveAuthCredentials();
                           startApiQueue();
                           eventBus.post(new TokenRefreshedEvent(authInfo.getAccessToken()));
                       }
                   }, new Response.ErrorListener() {
               @Override
               public void onErrorResponse(VolleyError error) {
                   mRefreshRequest = null;
                   Log.log("Failed to refresh from api-verify");
                   cancelAllRequests();
                   eventBus.post(new AuthHardFailEvent());
                   Sentry.getInstance().sendEvent(new SentryEvent("AuthHardFailEvent", SentryEvent.SentryLogLevel.INFO, "Got an error on api-verify"));
               }
           });
            // The tag lets a later credential login cancel this api-verify request through
            // cancelAll(this).
            mRefreshRequest.setTag(this);
            authRequestQueue.add(mRefreshRequest);
        }
    }

    /**
     * Cancels matching requests on the api queue only; login and refresh requests on the auth
     * queue are untouched.
     */
    public void cancelRequests(Object tag) {
        apiRequestQueue.cancelAll(tag);
    }

    public void cancelRequests(RequestQueue.RequestFilter requestFilter) {
        apiRequestQueue.cancelAll(requestFilter);
    }

    /**
     * The filter accepts every request, so all pending api queue requests are cancelled, including
     * ones held while the queue is stopped.
     */
    public void cancelAllRequests() {
        apiRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }

    /**
     * True whenever authInformation is set, whether or not its access token has expired.
     */
    public boolean isAuthed() {
        return authInformation != null;
    }

    /**
     * Requires authInformation to be set; the token is persisted immediately with the rest of the
     * auth state.
     */
    public void setDeviceToken(DeviceToken dt) {
        authInformation.setDeviceToken(dt);
        saveAuthCredentials();
    }

    public AuthInformation getAuthInformation() {
        return authInformation;
    }

    public Credentials getCreds() {
        return creds;
    }

    public void setCreds(Credentials creds) {
        this.creds = creds;
    }

    public List<Portal> getPortals() {
        return portals;
    }

    public HubSpotEnvironment getCurrentEnvironment() {
        return currentEnvironment;
    }

    /**
     * Changing the environment changes the host in every URL buildUrl returns afterward;
     * saveAuthCredentials stores it in authInformation.
     */
    public void setCurrentEnvironment(HubSpotEnvironment currentEnvironment) {
        this.currentEnvironment = currentEnvironment;
    }

    public AuthMode getAuthMode() {
        return authMode;
    }

    /**
     * The mode chooses how loginToPortal and refreshToken authenticate; it is written to
     * preferences on the next saveAuthCredentials.
     */
    public void setAuthMode(AuthMode authMode) {
        this.authMode = authMode;
    }

    /**
     * saveCookies and loadCookies reach the shared cookie store through this getter via
     * getInstance().
     */
    public CookieManager getCookieManager() {
        return cookieManager;
    }
}
