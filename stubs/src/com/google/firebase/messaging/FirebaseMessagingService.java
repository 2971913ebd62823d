// Stand-in for Firebase Cloud Messaging's receiving service (the real library is not used here).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service that receives push messages. Subclasses override onMessageReceived(RemoteMessage); a
 * message is delivered by calling it with a RemoteMessage built as the push server would send it.
 */
public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
