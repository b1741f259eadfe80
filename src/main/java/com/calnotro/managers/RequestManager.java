/*
 * Keeps one Volley RequestQueue built on a custom HurlStack. init must run before getRequestQueue
 * is used, and calling it again stops the old queue and replaces it. The stack sends http and
 * https URLs over the network without following redirects, and answers every other URL from the
 * ContentResolver.
 */
package com.calnotro.managers;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

/**
 * Holds the app's Volley queue. It leaves redirects to the requests (GsonRequest follows only
 * same-host ones), and serves file paths and content Uris from the ContentResolver.
 */
public class RequestManager {

    private static RequestQueue requestQueue;

    public static void init(Context context) {
        // Stopping the previous queue keeps a second init from leaving two queues running.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        requestQueue = Volley.newRequestQueue(context, new Stack(context.getContentResolver()));
    }

    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }

    private static class Stack extends HurlStack {

        private final ContentResolver resolver;

        Stack(ContentResolver resolver) {
            this.resolver = resolver;
        }

        @Override
        public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
            String url = request.getUrl();
            // This prefix test matches both http and https URLs.
            if (url.startsWith("http")) {
                return super.executeRequest(request, additionalHeaders);
            }
            Uri uri = url.startsWith("/") ? Uri.fromFile(new File(url)) : Uri.parse(url);
            return new HttpResponse(200, Collections.<Header>emptyList(), -1, resolver.openInputStream(uri));
        }

        @Override
        protected HttpURLConnection createConnection(URL url) throws IOException {
            HttpURLConnection connection = super.createConnection(url);
            // With redirects off, a 3xx response reaches the request itself, which decides whether
            // to follow it.
            connection.setInstanceFollowRedirects(false);
            return connection;
        }
    }
}
