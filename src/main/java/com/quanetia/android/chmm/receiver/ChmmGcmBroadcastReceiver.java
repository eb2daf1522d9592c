package com.quanetia.android.chmm.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.quanetia.android.chmm.R;
import com.quanetia.android.chmm.activity.MainActivity;
import com.quanetia.android.chmm.activity.SplashActivity;
import com.quanetia.android.chmm.activity.UpdateInventoryActivity;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a GCM push into a notification. The fields hold the push currently being handled, and the
 * helper methods read them rather than the intent.
 */
public class ChmmGcmBroadcastReceiver extends BroadcastReceiver {
    private NotificationManager notificationManager;
    private String messageTitle;
    private String landing_page;
    private String notification_id;
    private String push_type;
    private String message;
    private String lp_object;

    /**
     * Constant names must match the incoming codes exactly, because they are looked up with
     * valueOf.
     */
    public static enum NotificationType {AU, DEFAULT, MSG, RU};
    public static enum LandingPageType {CNF, DEFAULT, PND, INV};

    @Override
    public void onReceive(Context context, Intent intent) {
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
        notificationManager  = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);


        // "lp" is parsed first, a missing one as no landing page. If it is not valid JSON, the
        // JSONException skips the rest and no notification is posted.
        try {
            lp_object = intent.getExtras().getString("lp", "{}");
            landing_page = new JSONObject(lp_object).optString("p");
            messageTitle = intent.getExtras().getString("mt");
            notification_id = intent.getExtras().getString("id");
            message = intent.getExtras().getString("msg");
            push_type = intent.getExtras().getString("pt");



            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                generateNotification(context, "Send error: " + message, intent);

            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                generateNotification(context, "Deleted messages on server: " + message, intent);

            } else {
                // Post notification of received message.
                generateNotification(context, message, intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Put the message into a notification and post it.
    private void generateNotification(Context context, String message, Intent gcmIntent){
        // A null intent or an empty message does not post; it cancels any notification already
        // shown under this id.
        Intent notificationIntent = getRedirectionIntent(context);
        if(notificationIntent != null && message != null && message.length() > 0){
            // setFlags replaces the SINGLE_TOP set in getRedirectionIntent. CLEAR_TOP reuses a
            // running target activity and drops those above it.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);


            // This ensures that navigating backward from the Activity leads out of your app to the Home screen.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

            // Adds the Intent that starts the Activity together with its parent stack
            stackBuilder.addNextIntentWithParentStack(notificationIntent);
            // The push id is the request code, so pushes with different ids keep separate
            // PendingIntents. A repeated id has its extras updated in place. A non-numeric id
            // throws NumberFormatException.
            PendingIntent pendingNotificationIntent = stackBuilder.getPendingIntent(Integer.parseInt(notification_id),
                    PendingIntent.FLAG_UPDATE_CURRENT);

            Notification notification  = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.icon_cleartrip)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setContentTitle(messageTitle)
                    .setContentText(message)
                    .setContentIntent(pendingNotificationIntent)
                    .setDeleteIntent(getDeleteIntent(context))
                    .build();

            // Tapping removes the notification.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            //to be more alert
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_VIBRATE;

            // Posting with an id already shown replaces that notification.
            notificationManager.notify(Integer.parseInt(notification_id), notification);
        }else if(notification_id != null) {
            notificationManager.cancel(Integer.parseInt(notification_id));
        }
    }

    /**
     * Packs the push fields back into JSON so NotificationBroadcastReceiver can read them when the
     * notification is swiped away. The push id is the request code, so each shown notification
     * keeps its own delete intent; FLAG_CANCEL_CURRENT replaces only one under a repeated id.
     */
    private PendingIntent getDeleteIntent(Context context) {
        Intent deleteIntent = new Intent(context, NotificationBroadcastReceiver.class);
        try{
            JSONObject notification_json = new JSONObject();
            notification_json.put("msg", message);
            notification_json.put("mt", messageTitle);
            notification_json.put("id", notification_id);
            notification_json.put("pt", push_type);

            JSONObject jsonObj = new JSONObject(lp_object);
            // "lp" is not yet set, so accumulate stores it as a nested object rather than an
            // array.
            notification_json.accumulate("lp", jsonObj);
            deleteIntent.putExtra("notification_json", notification_json.toString());
        }catch(Exception e){
            e.printStackTrace();
        }

        // The action lets the receiving side tell dismissals apart.
        deleteIntent.setAction("notification_cancelled");
        return PendingIntent.getBroadcast(context, Integer.parseInt(notification_id), deleteIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Chooses where a tap leads. AU opens the store page. MSG routes by landing page. RU, and a
     * missing or unknown type, which counts as DEFAULT, yield null, so the notification is
     * cancelled instead of shown.
     */
    private Intent getRedirectionIntent(Context ctx) {
        Intent i = null;
        NotificationType nt = NotificationType.DEFAULT;
        try {
            nt = NotificationType.valueOf(String.valueOf(push_type));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (nt == NotificationType.AU) {
            final String appPackageName = "com.quanetia.android";
            Uri marketUri = Uri.parse("market://details?id=" + appPackageName);
            i = new Intent(Intent.ACTION_VIEW, marketUri);
        } else if (nt == NotificationType.MSG) {
            LandingPageType lpt = LandingPageType.DEFAULT;
            // A missing, empty or unknown "p" falls back to the splash screen.
            if(landing_page!=null && landing_page.length() > 0){
                try {
                    lpt = LandingPageType.valueOf(landing_page);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }

            switch(lpt){
                case PND:
                    i = new Intent(ctx, MainActivity.class);
                    i.putExtra("notification_type",lpt.name());
                    break;
                case INV:
                    i = new Intent(ctx, UpdateInventoryActivity.class);
                    i.putExtra("notification_type",lpt.name());
                    int hid = 0;
                    String hname = "";
                    int rtid = 0;
                    String rtname = "";
                    String release_hour = "";
                    String i_date = "";
                    String i_count = "";
                    try {
                        // The ids are ints, as UpdateInventoryActivity reads them; optInt gives 0 and
                        // optString "" for absent keys.
                        hid  = new JSONObject(lp_object).optInt("hid");
                        hname = new JSONObject(lp_object).optString("hname");
                        rtid = new JSONObject(lp_object).optInt("rtid");
                        rtname  = new JSONObject(lp_object).optString("rtname");
                        release_hour  = new JSONObject(lp_object).optString("release_hour");
                        i_date  = new JSONObject(lp_object).optString("inventory_date");
                        i_count  = new JSONObject(lp_object).optString("inventory_count");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    i.putExtra("HotelId", hid);
                    i.putExtra("RoomTypeId", rtid);
                    i.putExtra("hotel_name", hname);
                    i.putExtra("RoomTypeName", rtname);
                    i.putExtra("inventoryDate", i_date);
                    i.putExtra("inventoryCount", i_count);
                    i.putExtra("invReleaseHours", release_hour);

                    break;
                case CNF:
                    i = new Intent(ctx, MainActivity.class);
                    i.putExtra("notification_type",lpt.name());

                    String tid = "";
                    try {
                        JSONObject tid_jsn  = new JSONObject(lp_object);
                        tid = tid_jsn.optString("tid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    i.putExtra("tid",tid);
                    break;
                case DEFAULT:
                    i = new Intent(ctx, SplashActivity.class);
                    break;

                default:
                    break;

            }
        } else if (nt == NotificationType.RU) {

        }

        if(i!=null){
            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        return i;
    }
}
