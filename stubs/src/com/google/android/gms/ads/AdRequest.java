// Stand-in for the AdMob ad request (the real ads library is not used here).
package com.google.android.gms.ads;

/**
 * An ad request for the AdView stand-in; it carries nothing.
 */
public class AdRequest {

    private AdRequest() {
    }

    /**
     * Builds an AdRequest.
     */
    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
