/*
 * Builds Android notifications for pushes delivered through Urban Airship, acting as its
 * PushNotificationBuilder. buildNotification splits the push's "url" on "/" and uses the second
 * segment to choose: contacts pushes are added to a per-portal history and shown as
 * form-submission notifications, stream pushes ("socialmonitoring" or "sm") are added to a
 * per-stream-name history and shown as stream notifications, and anything else gets a plain
 * message notification. Both histories are static maps shared with the clear methods, which cancel
 * the posted notification and drop its history so the next push starts a fresh count. getNextId
 * derives ids from the url with the same function the pending intents use, so repeated pushes for
 * one portal or stream replace a single notification with a growing summary.
 */
package com.hubspot.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.Html;
import android.text.Spanned;

import com.hubspot.R;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.android.api.auth.Portal;
import com.hubspot.android.logging.Log;
import com.hubspot.contacts.RecentContactsActivity;
import com.hubspot.routing.Router;
import com.hubspot.social.monitoring.MonitoringActivity;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushNotificationBuilder;
import com.urbanairship.push.PushPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Singleton;

@Singleton
public class PushNotificationManager implements PushNotificationBuilder {

  /**
   * Keyed by the push's "streamName" extra, not by its url; lists grow in arrival order and are
   * emptied only by clearStreamNotificationsForStream.
   */
  private static HashMap<String, ArrayList<ReceivedPushNotification>> streamItemsPushHistory = new HashMap<String, ArrayList<ReceivedPushNotification>>();
  /**
   * Keyed by the portal id taken from the first url segment; lists are emptied only by
   * clearSubmissionNotificationsForPortal.
   */
  private static HashMap<String, ArrayList<ReceivedPushNotification>> formSubmissionsPushHistory = new HashMap<String, ArrayList<ReceivedPushNotification>>();
  private static PushNotificationManager sharedInstance;

  public static PushNotificationManager getInstance() {
    // Created on first call and then reused.
    if (sharedInstance == null) {
      sharedInstance = new PushNotificationManager();
    }
    return sharedInstance;
  }

  PushNotificationManager() {

  }

  public static final String PUSH_STREAM_URL = "socialmonitoring";
  public static final String PUSH_SHORT_STREAM_URL = "sm";
  public static final String PUSH_CONTACTDETAIL_URL = "contacts";
  public static final String PUSH_FORM_SUBMISSION = "formsub";

  @Override
  public Notification buildNotification(String UAString, Map<String, String> push) {

    Log.log("Received a push...");
    Notification notification = null;
    String[] portalAndType = getPortalAndTypeForReceivedPush(push);
    Log.log("URL is: " + push.get("url"));
    // Null means the push had no "url" or the url split into fewer than two segments.
    if(portalAndType == null) {
      notification = getGenericNotification(push);
    }
    else if(portalAndType[1].equals(PUSH_CONTACTDETAIL_URL)) {
      ReceivedPushNotification receivedPushNotification = new ReceivedPushNotification(push, PUSH_FORM_SUBMISSION);
      // The push is recorded before the notification is built, because getContactsNotification
      // reads the history and expects this push to be in it.
      addPushToHistoryMapWithKey(receivedPushNotification, formSubmissionsPushHistory, portalAndType[0]);
      notification = getContactsNotification(receivedPushNotification);
    }
    else if((portalAndType[1].equals(PUSH_SHORT_STREAM_URL)) || (portalAndType[1].equals(PUSH_STREAM_URL))) {
      ReceivedPushNotification receivedPushNotification = new ReceivedPushNotification(push, PUSH_STREAM_URL);
      // Index 1 of the handle/stream/content triple is the stream name, matching how
      // getStreamNotification looks the history up.
      addPushToHistoryMapWithKey(receivedPushNotification, streamItemsPushHistory, getHandleStreamContentFromMap(push)[1]);
      notification = getStreamNotification(receivedPushNotification);
    }
    else {
      notification = getGenericNotification(push);
    }
    return notification;
  }

  /**
   * Appends to the key's list, creating a one-element list the first time a key is seen.
   */
  public void addPushToHistoryMapWithKey(ReceivedPushNotification push, HashMap<String, ArrayList<ReceivedPushNotification>> pushHistoryMap, String key) {
    if(pushHistoryMap.containsKey(key)) {
      pushHistoryMap.get(key).add(push);
    }
    else {
      ArrayList<ReceivedPushNotification> streams = new ArrayList<ReceivedPushNotification>();
      streams.add(push);
      pushHistoryMap.put(key, streams);
    }
  }

  @Override
  public int getNextId(String UAString, Map<String, String> push) {
    // Notification id is derived from the push's type and url
    return getIdFromPushExtras(push);
  }

  public Notification getGenericNotification(Map<String, String> push) {

    // The "msg" extra serves as title, text and ticker; no content intent or auto-cancel is set
    // here.
    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getContext())
      .setSmallIcon(R.drawable.hubspot_sprocket_notification)
      .setLargeIcon(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.new_icon))
      .setContentTitle(push.get("msg"))
      .setContentText(push.get("msg"))
      .setTicker(push.get("msg"));
    Notification notification  = mBuilder.build();
    return notification;
  }

  public Notification getContactsNotification(ReceivedPushNotification receivedPushNotification) {

    Map<String, String> push = receivedPushNotification.pushExtras;
    // The portal's history already includes this push, so its size is at least 1 and pushes.get(0)
    // is the oldest submission for the portal.
    String contactsPortal = getPortalAndTypeForReceivedPush(push)[0];
    String portalName = getPortalName(contactsPortal);
    ArrayList<ReceivedPushNotification> pushes = formSubmissionsPushHistory.get(contactsPortal);
    int formSubmissionsCount = pushes.size();
    Map<String, String> pushExtras = pushes.get(0).pushExtras;
    // Takes the text between the first and second colon of the oldest push's msg, so "X: Y" gives
    // "Y".
    String firstSubmissionName = pushExtras.get("msg").split(":")[1].trim();
    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getContext())
      .setSmallIcon(R.drawable.hubspot_sprocket_notification)
      .setLargeIcon(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.new_icon))
      .setNumber(formSubmissionsCount)
      .setContentTitle(getContext().getResources().getQuantityString(R.plurals.push_formsub_new, formSubmissionsCount))
      .setTicker(firstSubmissionName + " " + String.format(getString(R.string.push_formsub_submitted), portalName).toLowerCase());

    // Set notification defaults to user/device preferences
    PushPreferences prefs = PushManager.shared().getPreferences();

    // Set sound preference on notification
    if (prefs.isSoundEnabled()) {
      Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
      mBuilder.setSound(defaultSound);
    }
    // Set vibrate preference on notification
    if (prefs.isVibrateEnabled()) {
      // Android vibrate pattern: 0 ms delay, 500 ms on, 200 ms off.
      mBuilder.setVibrate(new long[] {0, 500, 200});
    }

    // Several submissions for one portal collapse into an inbox list that opens the portal's
    // recent contacts; a single one opens its own route.
    if(formSubmissionsCount > 1) {
      // More than one form submission, clicking opens the recent contacts of the portal
      String title = getContext().getResources().getQuantityString(R.plurals.push_formsub_new, formSubmissionsCount, formSubmissionsCount);
      mBuilder.setContentTitle(title);
      mBuilder.setContentText(portalName);
      NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
      inboxStyle.setBigContentTitle(title);
      inboxStyle.setSummaryText(portalName);
      // Add each push to the inboxStyle
      for (int i=0; i < pushes.size(); i++) {
        String msg = pushes.get(i).pushExtras.get("msg");
        String handle = msg.split(":")[1].trim();
        // Each line shows the name from that push's msg, taken the same way as
        // firstSubmissionName, followed by the action text.
        inboxStyle.addLine(getWhiteGrayTextLine(handle, getString(R.string.push_formsub_action)));
      }
      mBuilder.setStyle(inboxStyle);
      // Open the recent contacts activity with the portalId filled out
      Intent resultIntent = new Intent(getContext(), RecentContactsActivity.class);
      // Long.valueOf throws if the first url segment is not numeric. The request code comes from
      // the current push, so FLAG_UPDATE_CURRENT refreshes the extras of the portal's existing
      // pending intent.
      resultIntent.putExtra("portalId", Long.valueOf(contactsPortal));
      mBuilder.setContentIntent(PendingIntent.getActivity(getContext(), getIdFromPushExtras(push), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT));
    }
    else {

          mBuilder.setContentTitle(firstSubmissionName);
          mBuilder.setContentText(String.format(getString(R.string.push_formsub_submitted), portalName));

          // Set up the contacts detail intent for a singular form submission
          Intent resultIntent = Router.createIntentFromRoute(pushExtras.get("url"));
          // Create the TaskStackBuilder
          TaskStackBuilder stackBuilder = TaskStackBuilder.create(getContext());

          // Adds the target activity's declared parents to the back stack; if the intent has no
          // component or the class cannot be loaded, the exception is logged and the stack holds
          // only the target.
          try {
              String intentComponentClass = resultIntent.getComponent().getClassName();
              Class componentClass = Class.forName(intentComponentClass);
              stackBuilder.addParentStack(componentClass);
          } catch (Exception e) {
              Log.log("Something's wrong with the parent activity - it probably doesn't exist.");
          }
          stackBuilder.addNextIntent(resultIntent);
          // Get the PendingIntent containing the entire back stack
          PendingIntent resultPendingIntent =
                  stackBuilder.getPendingIntent(
                          getIdFromPushExtras(push),
                          PendingIntent.FLAG_UPDATE_CURRENT
                  );
          mBuilder.setContentIntent(resultPendingIntent);

    }
    // LED uses the orange color, 200 ms on and 500 ms off.
    mBuilder.setLights(getContext().getResources().getColor(R.color.selected_orange_light), 200, 500);
    mBuilder.setAutoCancel(true);
    Notification notification  = mBuilder.build();
    return notification;
  }

  public Notification getStreamNotification(ReceivedPushNotification receivedPushNotification) {

    Map<String, String> push = receivedPushNotification.pushExtras;
    String[] handleAndStream = getHandleStreamContentFromMap(push);

    String handle = handleAndStream[0];
    String streamName = handleAndStream[1];
    String itemText = handleAndStream[2];

    // This push was added under its stream name before this call, so the count includes it.
    ArrayList<ReceivedPushNotification> streamItemPushHistory = streamItemsPushHistory.get(streamName);
    int streamCount = streamItemPushHistory.size();
    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getContext())
      .setSmallIcon(R.drawable.hubspot_sprocket_notification)
      .setLargeIcon(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.new_icon))
      .setNumber(streamCount)
      .setContentTitle(getContext().getResources().getQuantityString(R.plurals.push_streamitems_new, streamCount, streamCount))
      .setTicker(streamName + " - " + handle + ": " + itemText);

    // Set notification defaults to user/device preferences
    PushPreferences prefs = PushManager.shared().getPreferences();

    // Set sound preference on notification
    if (prefs.isSoundEnabled()) {
      Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
      mBuilder.setSound(defaultSound);
    }
    // Set vibrate preference on notification
    if (prefs.isVibrateEnabled()) {
      mBuilder.setVibrate(new long[] {0, 500, 200});
    }

    // Several pushes for one stream name list every recorded item as handle plus text; a single
    // push shows its text in BigTextStyle.
    if(streamCount > 1) {
      // More than one push item, clicking opens stream view
      mBuilder.setContentText(streamName);
      NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
      String title = getContext().getResources().getQuantityString(R.plurals.push_streamitems_new, streamCount, streamCount);
      inboxStyle.setBigContentTitle(title);
      inboxStyle.setSummaryText(streamName);
      // Add each push to the inboxStyle
      for (int i=0; i < streamItemPushHistory.size(); i++) {
        Map<String, String> pushExtra = streamItemPushHistory.get(i).pushExtras;
        String[] bits = getHandleStreamContentFromMap(pushExtra);
        inboxStyle.addLine(getWhiteGrayTextLine(bits[0], bits[2]));
      }
      mBuilder.setStyle(inboxStyle);
    }
    else {
      // Just one push, set style as BigTextStyle
      mBuilder.setContentTitle(streamName);
      mBuilder.setContentText(getWhiteGrayTextLine(handle, itemText));
      mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(getWhiteGrayTextLine(handle, itemText)));
    }
    mBuilder.setLights(getContext().getResources().getColor(R.color.selected_orange_light), 200, 500);

    // Creates an intent for when we select the notification.
    PendingIntent pendingIntent;
    mBuilder.setAutoCancel(true);
    // A single item opens its routed url; otherwise MonitoringActivity is opened for the stream
    // named in the url. FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same
    // request code.
    if(streamCount == 1) {
      Intent intent = Router.createIntentFromRoute(push.get("url"));
      pendingIntent = PendingIntent.getActivity(
        getContext(),
        getIdFromPushExtras(push),
        intent,
        PendingIntent.FLAG_CANCEL_CURRENT
      );
    }
    else {
      // Needs at least four url segments: for "p/sm/a/s" the stream id is "s".
      String[] urlBits = push.get("url").split("/");
      String streamId = urlBits[3];
      Intent notificationIntent = new Intent(UAirship.shared().getApplicationContext(), MonitoringActivity.class);
      notificationIntent.putExtra("streamGuid", streamId);
      notificationIntent.setAction(PushController.ACTION_VIEW_MONITORING_STREAM);
      // Reorders an existing MonitoringActivity to the front instead of starting a new one.
      notificationIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      pendingIntent = PendingIntent.getActivity(getContext(), getIdFromPushExtras(push), notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }
    mBuilder.setContentIntent(pendingIntent);
    Notification notification  = mBuilder.build();
    return notification;
  }

  public Spanned getWhiteGrayTextLine(String boldLine, String line) {
    // The first part is wrapped in a white font tag and followed by two spaces, with the rest in
    // the default color.
    return Html.fromHtml("<font color='#ffffff'>" + boldLine + "</font>  " + line);
  }


  /**
   * Contacts pushes map to a per-portal id, stream pushes to the hash of the fourth url segment,
   * and anything else to 0; for "p/sm/a/s" the id is "s".hashCode().
   */
  private static int getIdFromPushExtras(Map<String, String> push) {
    int idSeed = 0;

    String[] portalAndType = getPortalAndTypeForReceivedPush(push);
    if(portalAndType != null) {
      if(portalAndType[1].equals(PUSH_CONTACTDETAIL_URL)) {
        // Getting the push id for a contacts push
        idSeed = getPushIdForPortalId(portalAndType[0]);
      }
      else if (portalAndType[1].equals(PUSH_STREAM_URL) || (portalAndType[1].equals(PUSH_SHORT_STREAM_URL))) {
        // Getting the push id for a stream push
        idSeed = portalAndType[3].hashCode();
      }
    }
    return idSeed;
  }

  private static int getPushIdForPortalId(String portalId) {
    // "contacts".hashCode() minus the numeric portal id, so portal 53 gives that hash minus 53;
    // the clear method uses the same formula so it cancels the same notification. Integer.valueOf
    // throws for non-numeric ids or ids outside int range.
    return PUSH_CONTACTDETAIL_URL.hashCode() - Integer.valueOf(portalId);
  }

  private static void clearNotifications(int idToClear) {
    String ns = Context.NOTIFICATION_SERVICE;
    NotificationManager notificationService;
    notificationService = (NotificationManager) getContext().getSystemService(ns);
    // Cancels by id only, with no tag.
    notificationService.cancel(idToClear);
  }

  public static void clearSubmissionNotificationsForPortal(String portalId) {
    int idToClear = getPushIdForPortalId(portalId);
    clearNotifications(idToClear);
    // Removing the history restarts the count at 1 for the portal's next push.
    formSubmissionsPushHistory.remove(portalId);
  }

  public static void clearStreamNotificationsForStream(String streamId) {
    // Callers pass the stream name (the history key); the notification was posted under the id
    // taken from its push's url, so that id is looked up from the history when there is one.
    ArrayList<ReceivedPushNotification> pushes = streamItemsPushHistory.get(streamId);
    // With no history the id falls back to the hash of the given name.
    clearNotifications(pushes == null ? streamId.hashCode() : getIdFromPushExtras(pushes.get(0).pushExtras));
    streamItemsPushHistory.remove(streamId);
  }

  /**
   * Returns every url segment, portal first and type second: "53/contacts/9" gives
   * ["53","contacts","9"]. Since split drops trailing empty strings, "53/" yields ["53"] and
   * therefore null.
   */
  public static String[] getPortalAndTypeForReceivedPush(Map<String, String> pushArgs) {
    String url = null;
    String[] urlBits = null;

    if (!pushArgs.containsKey("url")) {
      return null;
    }
    url = pushArgs.get("url");
    urlBits = url.split("/");
    if (urlBits.length < 2) {
      urlBits = null;
    }
    return urlBits;
  }

  public static String[] getHandleStreamContentFromMap(Map<String, String> pushArgs) {
    // Order is handle, stream name, item text; a missing key leaves null in its slot.
    return new String[]{pushArgs.get("streamItemName"), pushArgs.get("streamName"), pushArgs.get("streamItemText")};
  }

  @Deprecated
  public static String[] getOldHandleStreamContentFromMap(Map<String, String> pushArgs) {
    String msg = pushArgs.get("msg");
    // Format of the msg is:
    // [Handle]: [Content] [Matching] ...[streamName]

    String handle = msg.split(":")[0];
    // For the msg h: "abc" Matching s, the handle is "h" and the stream is "s".
    String stream = msg.substring(msg.lastIndexOf("Matching ") + "Matching ".length(), msg.length());

    // Starts three characters past the first ': "' and stops one character before the last "
    // Matching", so the example above yields abc without its quotes.
    String content = msg.substring(msg.indexOf(": \"") + 3, msg.lastIndexOf(" Matching") - 1);
    String[] data = {handle, stream, content};
    return data;
  }

  /**
   * Returns the matching portal's url; a null or empty portal list gives the formatted push_portal
   * string, while a list with no match gives "".
   */
  public String getPortalName(String portalId) {
    List<Portal> portals = HubSpotApi.getInstance().getPortals();
    if (portals != null && portals.size() != 0) {
      for (Portal portal : portals) {
        if (Long.valueOf(portalId).equals(portal.getPortalId())) {
          return portal.getUrl();
        }
      }
    }
    else {
      return String.format(getString(R.string.push_portal), portalId);
    }
    return "";
  }

  public static Context getContext() {
    // Every builder and clear method takes its context from UAirship's shared application context.
    return UAirship.shared().getApplicationContext();
  }

  public String getString(int resourceId) {
    return getContext().getString(resourceId);
  }
}
