/*
 * Subclasses build API requests from enums. gsonGenericSSLRequest joins Config's scheme and
 * authority with an area, resource segments and a function into a URL, turns the QueryMap into an
 * encoded form query, and queues a GsonRequest on RequestManager's queue. Success goes straight to
 * the ResultListenerNG. A failure first goes to the subclass's errorHandler, then to the listener
 * as an ErrorModel built by toErrorModel.
 */
package com.calnotro.managers;

import android.app.Activity;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calnotro.config.Config;
import com.calnotro.models.ErrorModel;
import com.calnotro.requests.GsonRequest;
import com.calnotro.toolbox.SuperUri;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

/**
 * Base of the data managers: builds API URLs from Config and the caller's enums, and sends
 * requests on RequestManager's queue, handing results to a ResultListenerNG.
 */
public abstract class DataManagerHelper {

    public enum RequestContentType {
        FORM, JSON
    }

    protected final Activity activity;

    public DataManagerHelper(Activity activity) {
        this.activity = activity;
    }

    /** Called with every failure, before the listener hears of it. */
    protected abstract void errorHandler(VolleyError error);

    /** The OAuth client's credentials, client id to secret. */
    public static Map<String, String> getAuthParams() {
        // A single-entry map whose key is the client id and whose value is the secret, both read
        // from system properties at call time.
        return Collections.singletonMap(Config.getClientId(), Config.getClientSecret());
    }

    protected ResourceMap getResourceMap() {
        return new ResourceMap();
    }

    protected QueryMap getQueryMap() {
        return new QueryMap();
    }

    protected void addClientIdAndSecret(QueryMap queryMap) {
        queryMap.put("client_id", Config.getClientId());
        queryMap.put("client_secret", Config.getClientSecret());
    }

    /**
     * Requests scheme://authority/area/resource.../function. The query map goes in the URL for GET
     * and as a form body otherwise.
     */
    protected <T> void gsonGenericSSLRequest(Enum<?> area, ResourceMap resourceMap, Enum<?> function, QueryMap queryMap,
                                             int method, Class<T> clazz, final ResultListenerNG<T> resultListener) {
        SuperUri uri = new SuperUri(Config.getScheme(), Config.getAuthority(), area);
        // Segments are appended in the ResourceMap's list order, between the area and the
        // function.
        for (Enum<?> segment : resourceMap) {
            uri.appendPath(segment);
        }
        uri.function(function);
        final Uri.Builder form = new Uri.Builder();
        // Entries keep the QueryMap's insertion order, and values become text through
        // String.valueOf, so a null value is sent as the text null.
        for (Map.Entry<String, Object> entry : queryMap.entrySet()) {
            form.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        // For example, {a=1, b=x y} gives a=1&b=x%20y, while an empty map gives null, so no ? is
        // added and no body is sent.
        String query = form.build().getEncodedQuery();
        String url = uri.toString() + (method == Request.Method.GET && query != null ? "?" + query : "");

        Response.Listener<T> listener = new Response.Listener<T>() {
            @Override
            public void onResponse(T response) {
                resultListener.onSuccess(response);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errorHandler(error);
                resultListener.onError(toErrorModel(error));
            }
        };
        // For any method but GET, the same encoded query becomes the UTF-8 body, which the getBody
        // override below returns.
        final byte[] body = method == Request.Method.GET || query == null ? null : query.getBytes(StandardCharsets.UTF_8);
        RequestManager.getRequestQueue().add(new GsonRequest<T>(method, url, null, RequestContentType.FORM, clazz, 0, listener, errorListener) {
            @Override
            public byte[] getBody() {
                return body;
            }
        });
    }

    private static ErrorModel toErrorModel(VolleyError error) {
        // No HTTP response came with the failure, so status 0 stands for none and the error's own
        // text is kept.
        if (error.networkResponse == null) {
            return new ErrorModel(0, error.toString());
        }
        String body = new String(error.networkResponse.data, StandardCharsets.UTF_8);
        try {
            // A JSON body with an error field gives that field. A JSON body without one, or a body
            // that isn't JSON, keeps its whole text.
            body = new JSONObject(body).optString("error", body);
        } catch (JSONException e) {
            // not JSON: the text itself is the error
        }
        return new ErrorModel(error.networkResponse.statusCode, body);
    }
}
