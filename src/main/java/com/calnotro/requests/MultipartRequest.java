/*
 * Sends a Volley POST whose body is a multipart form, built once at construction from an optional
 * file payload plus the query map's entries, and parses the JSON reply into the requested class
 * with Gson. getBodyContentType and getBody both read that one entity, so the header and the body
 * come from the same object. Headers carry the auth parameters either as separate headers or as a
 * Basic Authorization header, depending on Config.AUTH_METHOD. Errors go through
 * OAuthRequestHandling, and parsed replies go to the listener given at construction.
 */
package com.calnotro.requests;

import android.util.Base64;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;
import com.calnotro.HttpMultipartMode.SimpleMultipartEntity;
import com.calnotro.config.Config;
import com.calnotro.managers.DataManagerHelper;
import com.calnotro.managers.QueryMap;
import com.calnotro.utils.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MultipartRequest<T> extends Request<T> {

    private static final String TAG = MultipartRequest.class.getSimpleName();

    /**
     * Dates in replies are parsed with Config.DATE_FORMAT; all other settings are Gson defaults.
     */
    private final Gson gson = new GsonBuilder().setDateFormat(Config.DATE_FORMAT).create();
    private final Class<T> clazz;
    private final Response.Listener<T> mListener;
    private Response.ErrorListener errorListener;
    private final byte[] bytes;
    private String filename;
    private QueryMap queryMap;
    private final String mimeType;
    /**
     * Created by the field initializer, which runs before the constructor body, so
     * buildMultipartEntity can add parts to it.
     */
    private SimpleMultipartEntity entity = new SimpleMultipartEntity();;

    /**
     * Make a request and return a parsed object from JSON.
     *
     * @param url URL of the request to make
     * @param clazz Relevant class object for Gson's reflection
     */
    public MultipartRequest(final String url,
                            final QueryMap queryMap,
                            final Response.ErrorListener errorListener,
                            final Response.Listener<T> listener,
                            final Class<T> clazz,
                            String filename, byte[] bytes, final String mimeType) {

        super(Method.POST, url, errorListener);
        this.clazz = clazz;
        this.mListener = listener;
        this.errorListener = errorListener;
        this.bytes = bytes;
        this.filename = filename;
        this.queryMap = queryMap;
        this.mimeType = mimeType;

        // Must run after the fields above are set, because it reads bytes, filename, mimeType and
        // queryMap.
        buildMultipartEntity();
    }

    public MultipartRequest(final String url,
                            final QueryMap queryMap,
                            final Response.ErrorListener errorListener,
                            final Response.Listener<T> listener,
                            final Class<T> clazz,
                            String filename, File file, final String mimeType) {

        // Reads the whole file into memory before delegating, so the request holds the full file
        // contents as a byte array.
        this(url, queryMap, errorListener, listener, clazz, filename, FileUtils.readFileToByteArray(file), mimeType);
    }

    @Override
    public void deliverError(VolleyError error) {
        // Hands the error to the shared handler together with the listener stored in this class,
        // rather than delivering it directly.
        OAuthRequestHandling.processRequestError(this, error, errorListener);
    }

    private void buildMultipartEntity() {
        Log.d(TAG, "buildMultipartEntity");


        // A null byte array leaves the request without a file part, so only the form fields are
        // sent.
        if (bytes != null) {
            entity.addFile(filename, bytes, mimeType);
        }

        Log.d(TAG, "Adding query map entries to multipart request.");
        // queryMap must be non-null. Entries with null values are skipped, and the others are sent
        // as text via toString, so a value 5 becomes the part text "5".
        for (Map.Entry<String, Object> entry : queryMap.entrySet()) {
            if (entry.getValue() != null)
                entity.addPart(entry.getKey(), entry.getValue().toString());
        }
    }

    @Override
    public String getBodyContentType()
    {
        Log.d(TAG, "getBodyContentType");
        return entity.getContentType().getValue();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        Log.d(TAG, "getBody");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            entity.writeTo(bos);
        }
        catch (IOException e)
        {
            // On failure the bytes written so far are still returned instead of an exception being
            // thrown.
            VolleyLog.e("IOException writing to ByteArrayOutputStream");
        }
        return bos.toByteArray();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {

        if (response.headers.get("ETag") != null) {
            Log.d(TAG, "Adding missing Cache-Control header to allow etag to be handled correctly");
            // HttpHeaderParser.parseCacheHeaders reads Cache-Control, so this gives ETag replies a
            // one-day (86400 s) lifetime, after which the entry must be revalidated.
            response.headers.put("Cache-Control", "max-age=86400, must-revalidate");
        }

        ByteArrayInputStream inputStream = new ByteArrayInputStream(response.data);
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        JsonReader reader = new JsonReader(inputStreamReader);
        T parsed = gson.fromJson(reader, clazz);

        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(T response) {
        Log.d(TAG, "deliverResponse: " + response);
        mListener.onResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> params = new HashMap<String, String>();
        Set set = DataManagerHelper.getAuthParams().entrySet();
        Iterator it = set.iterator();

        // POST mode copies each auth parameter into its own header.
        if (Config.AUTH_METHOD == Config.AuthMethod.POST) {
            while (it.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry) it.next();
                Log.d(TAG, "auth param: " + entry.getKey());
                params.put(entry.getKey(), entry.getValue());
            }
        } else {
            while (it.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry) it.next();
                // Each entry is encoded as key:value. For example, user and pw give "user:pw" and
                // the header "Basic dXNlcjpwdw==". Every entry writes the same Authorization key,
                // so the last entry iterated is the one sent.
                String creds = String.format("%s:%s", entry.getKey(), entry.getValue());
                String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                params.put("Authorization", auth);
            }
        }
        return params;
    }
}
