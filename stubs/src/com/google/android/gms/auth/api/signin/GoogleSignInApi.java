// Stand-in for the Google Sign-In API entry point (the real Play services library is not used here).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Google sign-out; a no-op, since the stand-in has no Google account to sign out of.
 */
public class GoogleSignInApi {

    public void signOut(GoogleApiClient client) {
    }
}
