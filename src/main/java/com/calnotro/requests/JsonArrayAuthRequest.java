/*
 * Fetches a JSON array from a URL using the url-only JsonArrayRequest constructor, which issues a
 * GET with no body. The only addition is auth headers built from DataManagerHelper's auth params,
 * in the form chosen by Config.AUTH_METHOD.
 */
package com.calnotro.requests;

import android.util.Base64;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;
import com.calnotro.config.Config;
import com.calnotro.managers.DataManagerHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;

public class JsonArrayAuthRequest extends JsonArrayRequest {

    private static final String TAG = JsonArrayAuthRequest.class.getSimpleName();

    public JsonArrayAuthRequest(String url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    /**
     * Under AuthMethod.POST, each auth param becomes its own header, and its key is logged.
     * Otherwise each entry is encoded as Basic key:value into one Authorization header. That
     * header is overwritten per entry, so with several params the last one iterated wins. An empty
     * auth map yields no auth headers in either mode.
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
