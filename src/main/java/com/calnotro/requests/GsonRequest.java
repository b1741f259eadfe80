/*
 * Generic Volley request that parses a JSON response into a given class with Gson, using
 * Config.DATE_FORMAT for dates. When a 301, 302 or 303 arrives, deliverError resolves Location
 * against the current URL. If the target passes resolveRedirect's host and scheme check, it queues
 * a new copy of the request for that URL. All other errors go to OAuthRequestHandling. If Gson
 * cannot parse a response that was accepted as JSON, parseNetworkResponse still reports success,
 * using an empty instance or array from getObject. Auth headers are built the same way as in the
 * other request classes.
 */
package com.calnotro.requests;

import android.util.Base64;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;
import com.calnotro.config.Config;
import com.calnotro.managers.DataManagerHelper;
import com.calnotro.managers.RequestManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class GsonRequest<T> extends JsonRequest<T> {

    private static final String TAG = GsonRequest.class.getSimpleName();
    private final Gson gson;
    private final Class<T> clazz;
    private final Response.Listener<T> listener;
    private final JSONObject jsonRequest;
    private final Response.ErrorListener errorListener;
    /**
     * requestContentType, ttl and method are read only in deliverError, to rebuild an identical
     * request for a redirect.
     */
    private final DataManagerHelper.RequestContentType requestContentType;
    private final int ttl;
    private final int method;

    public GsonRequest(int method, String url, JSONObject jsonRequest, DataManagerHelper.RequestContentType requestContentType, Class<T> clazz, int ttl, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, (jsonRequest == null) ? null : jsonRequest.toString(), listener, errorListener);
        this.method = method;
        this.ttl = ttl;
        this.jsonRequest = jsonRequest;
        gson = new GsonBuilder().setDateFormat(Config.DATE_FORMAT).create();
        this.clazz = clazz;
        this.listener = listener;
        this.errorListener = errorListener;
        this.requestContentType = requestContentType;
    }

    public GsonRequest(int method, String url, JSONObject jsonRequest, Class<T> clazz, int ttl, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        // Convenience constructor that defaults the content type to FORM.
        this(method, url, jsonRequest, DataManagerHelper.RequestContentType.FORM, clazz, ttl, listener, errorListener);
    }

    @Override
    public void deliverError(VolleyError error) {
        Log.d(TAG, "deliverError");

        // With no network response, for example on a timeout, the status stays 0 and the redirect
        // branch is skipped.
        int networkStatusCode = 0;
        if (error.networkResponse != null) {
            networkStatusCode = error.networkResponse.statusCode;
        }

        String newUrl = null;
        if ((HttpURLConnection.HTTP_MOVED_PERM == networkStatusCode) || (networkStatusCode == HttpURLConnection.HTTP_MOVED_TEMP)
                || (networkStatusCode == HttpURLConnection.HTTP_SEE_OTHER)) {
            String location = error.networkResponse.headers.get("Location");
            Log.d(TAG, "Location: " + location);
            newUrl = resolveRedirect(location);
        }

        if (newUrl != null) {
            // on a "301", "302" or "303" redirect, re-issue the request
            // to the location given in the http response header
            GsonRequest<T> newRequest = new GsonRequest<T>(method, newUrl, jsonRequest, requestContentType, clazz, ttl, listener, errorListener);
            // The new request reuses the same listeners, so the caller receives the redirected
            // result. The original request is not retried.
            RequestManager.getRequestQueue().add(newRequest);
        } else {
            OAuthRequestHandling.processRequestError(this, error, errorListener);
        }
    }

    private String resolveRedirect(String location) {
        if (location == null) {
            return null;
        }
        try {
            URL base = new URL(getUrl());
            URL target = new URL(base, location);
            boolean schemeKept = base.getProtocol().equalsIgnoreCase(target.getProtocol()) || "https".equalsIgnoreCase(target.getProtocol());
            if (schemeKept && base.getHost().equalsIgnoreCase(target.getHost())) {
                return target.toString();
            }
        } catch (MalformedURLException e) {
            Log.e(TAG, "MalformedURLException: " + e);
        }
        return null;
    }

    /**
     * Same header rules as FileRequest.getHeaders: separate headers under POST, otherwise one
     * Basic Authorization header set by the last entry.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> params = new HashMap<String, String>();
        Iterator<Map.Entry<String, String>> it = DataManagerHelper.getAuthParams().entrySet().iterator();

        if (Config.AUTH_METHOD == Config.AuthMethod.POST) {
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                params.put(entry.getKey(), entry.getValue());
            }
        } else {
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                String creds = String.format("%s:%s", entry.getKey(), entry.getValue());
                String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                params.put("Authorization", auth);
            }
        }

        return params;
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Log.d(TAG, "parseNetworkResponse");
        Log.d(TAG, "parseNetworkResponse length: " + response.data.length);

        String contentType = response.headers.get("Content-Type");
        Log.d(TAG, "contentType: " + contentType);

        String responseCode = response.headers.get("X-Android-Response-Source");
        Log.d(TAG, "X-Android-Response-Source: " + responseCode);
        Log.d(TAG, "statusCode: " + response.statusCode);

        if (response.headers.get("ETag") != null) {
            String etag = response.headers.get("ETag");
            Log.d(TAG, "etag: " + etag);
        }

        // A response is parsed when the status is 200, or when the Content-Type is exactly
        // "application/json; charset=utf-8" and the body is not empty. For example, a 201 with
        // that exact header and data is parsed, but a 201 labelled plain "application/json"
        // becomes a ParseError.
        if ((response.statusCode == 200) || (("application/json; charset=utf-8".equals(contentType) && (response.data.length > 0)))) {
            Log.d(TAG, "json content type - lets parse it");

            ByteArrayInputStream inputStream = new ByteArrayInputStream(response.data);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            JsonReader reader = new JsonReader(bufferedReader);

            T object;
            try {
                object = gson.fromJson(reader, clazz);
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e);
                // If parsing fails, the fallback from getObject is delivered as a success rather
                // than an error.
                object = getObject();
            }

            // Cache headers come from the response, so Volley's cache follows the server's
            // directives.
            return Response.success(object, HttpHeaderParser.parseCacheHeaders(response));
        } else {
            Log.d(TAG, "Something other than json received...");
            return Response.error(new ParseError(response));
        }
    }

    /**
     * Builds the fallback value. An array type gives a zero-length array of its component type,
     * and any other class uses its no-arg constructor. If construction throws, the exception is
     * logged and null is returned.
     */
    @SuppressWarnings("unchecked")
    public T getObject() {
        T object = null;
        try {
            if (clazz.isArray()) {
                object = clazz.cast(Array.newInstance(clazz.getComponentType(), 0));
                Log.d(TAG, "Successfully created empty array instance from clazz");
            } else {
                object = clazz.newInstance();
                Log.d(TAG, "Successfully created empty object instance from clazz");
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e);
        }

        return object;
    }

    @Override
    public String getBodyContentType() {
        // The content type comes from Config, with the params encoding appended as the charset.
        return Config.REQUEST_BODY_CONTENT_TYPE.toString() + "; charset=" + getParamsEncoding();
    }

    @Override
    public byte[] getBody() {
        return super.getBody();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        if (this.jsonRequest != null) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("data", this.jsonRequest.toString());
            return params;
        } else {
            return super.getParams();
        }
    }
}
