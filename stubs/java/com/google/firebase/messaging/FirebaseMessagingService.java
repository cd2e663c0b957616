// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService, which Maven Central does not
// serve. There is no push host here: a message reaches the service through onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
