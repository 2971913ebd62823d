// Stand-in for Play services' API token type (the real Play services library is not used here).
package com.google.android.gms.common.api;

/**
 * Names an API that can be added to a GoogleApiClient, with options of type O.
 */
public class Api<O> {
}
