/*
 * Unbound background service. On creation it registers a broadcast receiver for the action
 * "NotificationService" and logs whether a Firebase instance token is available. On destruction it
 * unregisters that receiver.
 */
package cz.quaravan.zasaznova;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

public class NotificationService extends Service {

    private MyBroadcastReceiver myBroadcastReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The null check keeps a single receiver instance for each service object.
        if (myBroadcastReceiver == null) {
            myBroadcastReceiver = new MyBroadcastReceiver();
        }

        // Logs only whether the token exists, never its value.
        Log.d("TAG", "Firebase token:" + (FirebaseInstanceId.getInstance().getToken() != null ? "available" : "null"));

        IntentFilter filter = new IntentFilter("NotificationService");
        registerReceiver(myBroadcastReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (myBroadcastReceiver != null)
            unregisterReceiver(myBroadcastReceiver);
    }

    private static class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }
}
