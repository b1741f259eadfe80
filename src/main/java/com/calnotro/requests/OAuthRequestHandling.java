/*
 * Handles errors for all requests: it logs the status and body when a network response exists,
 * then passes the error to the caller's listener on every path. The method is static and
 * synchronized, so errors from concurrent requests are handled one at a time.
 */
package com.calnotro.requests;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.concurrent.Semaphore;

public class OAuthRequestHandling {

    private static final String TAG = OAuthRequestHandling.class.getSimpleName();
    private static Semaphore refreshToken = new Semaphore(1);

    public static synchronized void processRequestError(Request<?> req, VolleyError error, Response.ErrorListener errorListener) {

        // Without a network response there is no status or body to log, so the error is forwarded
        // at once.
        if (error.networkResponse == null) {

            errorListener.onErrorResponse(error);

        } else {

            NetworkResponse errorResponse = error.networkResponse;

            try {
                Log.d(TAG, "statusCode: " + errorResponse.statusCode);
                // Decoding is guarded so that any exception here is only logged and the listener
                // is still called.
                Log.e(TAG, "processRequestError: " + new String(errorResponse.data));
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e);
            }

            if (401 == errorResponse.statusCode) {

                Log.d(TAG, "401 - Auth token expired/invalid - lets refresh token using the refresh token");
                errorListener.onErrorResponse(error);

            } else {

                errorListener.onErrorResponse(error);

            }
        }
    }
}
