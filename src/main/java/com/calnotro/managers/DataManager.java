/*
 * Sends OAuth token requests to the server: one obtains a token from a username and password, the
 * other exchanges a refresh token for a new one. Both methods follow the same steps. They fill a
 * resource map and a query map taken from the base class, add the client id and secret, and POST
 * through gsonGenericSSLRequest. The response is parsed into an OAuth object and handed to the
 * listener. The private enums supply the area, resource, function and parameter names, and each
 * enum's toString returns the lowercase text it was built with.
 */
package com.calnotro.managers;

import android.app.Activity;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.calnotro.models.OAuth;

public class DataManager extends DataManagerHelper {
    private static final String TAG = DataManager.class.getSimpleName();

    public DataManager() {
        super(null);
    }

    public DataManager(Activity activity) {
        super(activity);
    }

    @Override
    protected void errorHandler(VolleyError error) {
        // Any global handling can be done here
    }

    /**
     * Password grant: sends grant_type "password" with the user's credentials plus the client
     * credentials, using the API area, OAUTH resource and TOKEN function. The listener receives
     * the OAuth result or an ErrorModel.
     */
    public void requestOAuthToken(String username, String password, final ResultListenerNG<OAuth> resultListener) {
        ResourceMap rm = getResourceMap();
        rm.put(Resource.OAUTH);
        QueryMap qm = getQueryMap();
        qm.put(Parameter.GRANT_TYPE, "password");
        qm.put(Parameter.USERNAME, username);
        qm.put(Parameter.PASSWORD, password);
        // Client credentials are added last, after the grant-specific fields, in both token
        // methods, so every token request carries them.
        addClientIdAndSecret(qm);

        gsonGenericSSLRequest(Area.API, rm, Function.TOKEN, qm, Request.Method.POST, OAuth.class, resultListener);
    }

    /**
     * Refresh grant: the same endpoint and method as requestOAuthToken, but with grant_type
     * "refresh_token" and the refresh token in place of the username and password.
     */
    public void refreshOAuthToken(String refreshToken, final ResultListenerNG<OAuth> resultListener) {
        Log.d(TAG, "refreshOAuthToken");
        ResourceMap rm = getResourceMap();
        rm.put(Resource.OAUTH);
        QueryMap qm = getQueryMap();
        qm.put(Parameter.GRANT_TYPE, "refresh_token");
        qm.put(Parameter.REFRESH_TOKEN, refreshToken);
        addClientIdAndSecret(qm);

        gsonGenericSSLRequest(Area.API, rm, Function.TOKEN, qm, Request.Method.POST, OAuth.class, resultListener);
    }

    /**
     * Area, Resource and Function each have one constant, and their toString returns the path text
     * it carries, e.g. Resource.OAUTH gives "oauth".
     */
    private enum Area {
        API("api");

        private String string;

        Area(String string) {
            this.string = string;
        }

        @Override
        public String toString() {
            return string;
        }
    }

    private enum Resource {
        OAUTH("oauth");

        private String string;

        Resource(String string) {
            this.string = string;
        }

        @Override
        public String toString() {
            return string;
        }
    }

    private enum Function {
        TOKEN("token");

        private String string;

        Function(String string) {
            this.string = string;
        }

        @Override
        public String toString() {
            return string;
        }
    }

    /**
     * These names match the standard OAuth 2 token request fields, so the constants must keep
     * exactly these lowercase strings.
     */
    private enum Parameter {
        CLIENT_ID("client_id"), CLIENT_SECRET("client_secret"), GRANT_TYPE("grant_type"), USERNAME("username"), PASSWORD("password"),
        REFRESH_TOKEN("refresh_token");

        private String string;

        Parameter(String string) {
            this.string = string;
        }

        @Override
        public String toString() {
            return string;
        }
    }
}
