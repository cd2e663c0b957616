/*
 * Handles incoming Firebase Cloud Messaging messages. It logs the sender and any data payload.
 * When a message has a notification part, its title and body are forwarded as a broadcast with
 * action "MainActivityBroadcast" and extras "title" and "message". Whatever receiver registers for
 * that action decides how to present them. A separate helper builds a local notification: on
 * Android O and later it first creates a high-importance channel, and on older versions it uses
 * NotificationCompat.
 */
package cz.quaravan.zasaznova;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MessageService";

    public MyFirebaseMessagingService(){
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.d(TAG, "MessageService - " + remoteMessage.getFrom());

        // The data payload is only logged here, and nothing else in this class reads it.
        if(remoteMessage.getData().size() > 0){
            Log.d(TAG, "MessageService:getData - " + remoteMessage.getData());
        }

        // A message without a notification part ends here, after logging.
        if(remoteMessage.getNotification() != null){

            Log.d(TAG,"MessageService:getNotification - " + remoteMessage.getNotification().getBody());
            Log.d(TAG,"MessageService:getNotification - " + remoteMessage.getNotification().getTitle());

            // Any exception while building or sending the broadcast is logged and swallowed, so
            // the callback still returns normally.
            try{
                Intent intent = new Intent("MainActivityBroadcast");
                intent.putExtra("title", remoteMessage.getNotification().getTitle());
                intent.putExtra("message", remoteMessage.getNotification().getBody());
                sendBroadcast(intent);
            }catch (Exception e){
                Log.d(TAG,e.toString());
            }

        }
    }

    /**
     * Not called yet.
     */
    private void showNotification(String title, String message) {

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android O a notification must name a channel, so the channel is registered before
        // posting. Registering an id that already exists is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String channel_id = "10001";
            CharSequence channel_name = getApplicationContext().getResources().getString(R.string.app_name);
            String description = "Test";
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel notificationChannel = new NotificationChannel(channel_id, channel_name, importance);
            notificationChannel.setDescription(description);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);

            notificationManager.createNotificationChannel(notificationChannel);

            Notification.Builder builder = new Notification.Builder(getApplicationContext(), channel_id)
                    .setCategory("msg")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true);

            // Both branches use the fixed id 1, so a later call replaces a notification still on
            // screen instead of adding another.
            notificationManager.notify(1, builder.build());

        }else{

            NotificationCompat.Builder notificationBuilder =  new NotificationCompat.Builder(getApplicationContext())
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(R.mipmap.ic_launcher);

            notificationManager.notify(1, notificationBuilder.build());
        }

    }
}
