/*
 * Downloads a response body into a file whose name the caller supplies, placed under
 * MainApplication.FILE_REQUEST_PATH, and delivers that File. The JSON passed in is not sent as
 * JSON. getBody rewrites it as a URL-encoded form with lowercased keys, and getBodyContentType
 * declares that form type to match. getHeaders adds the auth params from DataManagerHelper either
 * as separate headers or as one Basic Authorization header, depending on Config.AUTH_METHOD.
 * Errors are passed to OAuthRequestHandling.processRequestError instead of going straight to the
 * listener.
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
import com.calnotro.MainApplication;
import com.calnotro.config.Config;
import com.calnotro.managers.DataManagerHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FileRequest extends JsonRequest<File> {

    private static final String TAG = FileRequest.class.getSimpleName();
    private final Response.Listener<File> listener;
    private final Response.ErrorListener errorListener;
    private final String filename;

    public FileRequest(int method, String url, JSONObject jsonRequest, String filename, Response.Listener<File> listener, Response.ErrorListener errorListener) {
        // The base class keeps the JSON as a string; getBody later reparses that string into form
        // fields.
        super(method, url, (jsonRequest == null) ? null : jsonRequest.toString(), listener, errorListener);
        this.listener = listener;
        this.filename = filename;
        this.errorListener = errorListener;

    }

    @Override
    public void deliverError(VolleyError error) {
        // The error listener is handed to the shared OAuth error handling, which decides what the
        // caller receives.
        OAuthRequestHandling.processRequestError(this, error, errorListener);
    }

    @Override
    protected void deliverResponse(File response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<File> parseNetworkResponse(NetworkResponse response) {
        OutputStream out = null;
        InputStream in = null;
        try {
            Log.d(TAG, "parseNetworkResponse");
            File file = new File(MainApplication.FILE_REQUEST_PATH, filename);
            byte[] buffer = new byte[1024];
            // The file is opened with append set to false, so a download with the same filename
            // replaces the earlier file.
            out = new FileOutputStream(file, false);
            in = new ByteArrayInputStream(response.data);

            int c;
            // The copy runs in 1024-byte chunks, e.g. a 2500-byte body is written as 1024, 1024
            // and 452 bytes.
            while ((c = in.read(buffer)) != -1) {
                out.write(buffer, 0, c);
            }

            out.flush();

            return Response.success(file, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, "IOException: " + e);
                }
            }

            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e(TAG, "IOException: " + e);
                }
            }
        }
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
    }

    /**
     * Reparses the JSON body and turns each top-level key into a lowercased form field whose value
     * is cast to String, then URL-encodes the fields. For example, {"Name":"a b"} becomes
     * "name=a+b". Invalid JSON or a value that is not a String ends in the catch, and the method
     * returns null. A null body from the base class also returns null.
     */
    public byte[] getBody() {
        byte[] body = super.getBody();

        if (body != null) {
            String jsonBody = new String(body);
            List<BasicNameValuePair> paramsAsList = new ArrayList<BasicNameValuePair>();
            try {
                JSONObject jObject = new JSONObject(jsonBody);
                Iterator<?> keys = jObject.keys();

                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    paramsAsList.add(new BasicNameValuePair(key.toLowerCase(Locale.ENGLISH), (String) jObject.get(key)));
                }

                return URLEncodedUtils.format(paramsAsList, getParamsEncoding()).getBytes(getParamsEncoding());
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e);
            }
        }

        return null;
    }

    /**
     * Under AuthMethod.POST, each auth param is copied as its own header. Otherwise each entry is
     * joined as key:value and Base64-encoded into "Authorization", e.g. id and pw give "Basic
     * aWQ6cHc=". Because every entry writes the same key, the last one iterated sets the header.
     */
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> params = new HashMap<String, String>();
        Iterator<Map.Entry<String, String>> it = DataManagerHelper.getAuthParams().entrySet().iterator();

        if (Config.AUTH_METHOD == Config.AuthMethod.POST) {
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                Log.d(TAG, "auth param: " + entry.getKey());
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

}
