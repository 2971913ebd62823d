package com.dravotro.cbcollectorve.Helpers;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Keeps the server's copy of this device's token current.
 */
public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        // Send the refreshed token to the server
        SaveHelper saveHelper=new SaveHelper(this);
        // Runs whenever the token changes, so the server receives each new token.
        saveHelper.updateDeviceOnServer(refreshedToken);
    }
}
