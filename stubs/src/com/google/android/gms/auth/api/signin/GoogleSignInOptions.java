// Stand-in for Google Sign-In options (the real Play services library is not used here).
package com.google.android.gms.auth.api.signin;

/**
 * Sign-in options; the stand-in keeps none of them.
 */
public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }

    /**
     * Builds GoogleSignInOptions.
     */
    public static class Builder {

        public Builder(GoogleSignInOptions options) {
        }

        public Builder requestIdToken(String serverClientId) {
            return this;
        }

        public Builder requestEmail() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
