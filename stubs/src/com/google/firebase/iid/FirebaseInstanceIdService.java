// Stand-in for Firebase Instance ID's token-refresh service (the real library is not used here).
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service told when the device token changes. Subclasses override onTokenRefresh(); nothing in the
 * stand-in calls it by itself.
 */
public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
