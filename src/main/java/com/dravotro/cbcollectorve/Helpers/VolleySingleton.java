/*
 * Creates the shared instance on the first getInstance call and the queue only on the first
 * getRequestQueue call; later calls return the same objects.
 */
package com.dravotro.cbcollectorve.Helpers;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's one Volley RequestQueue, made once from the application context.
 */
public class VolleySingleton {
    private static VolleySingleton mInstance;
    private RequestQueue mRequestQueue;
    private Context mContext;

    private VolleySingleton(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized so two threads calling first cannot build two instances; the context passed to
     * later calls is ignored.
     */
    public static synchronized VolleySingleton getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VolleySingleton(context);
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext);
        }
        return mRequestQueue;
    }
}
