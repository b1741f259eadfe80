package com.calnotro.config;

import java.util.Locale;

/**
 * The networking library's settings. Where the API lives and the OAuth client come from Java
 * system properties (calnotro.api.scheme, calnotro.api.authority, calnotro.oauth.client_id,
 * calnotro.oauth.client_secret), read on every request.
 */
public class Config {

    /** POST sends each auth param as its own header; BASIC sends them as Basic authorization. */
    public enum AuthMethod {
        POST, BASIC
    }

    public enum Scheme {
        HTTP, HTTPS
    }

    public static AuthMethod AUTH_METHOD = AuthMethod.POST;

    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    public static final String REQUEST_BODY_CONTENT_TYPE = "application/x-www-form-urlencoded";

    public static Scheme getScheme() {
        return Scheme.valueOf(System.getProperty("calnotro.api.scheme", "https").toUpperCase(Locale.US));
    }

    public static String getAuthority() {
        return System.getProperty("calnotro.api.authority", "localhost");
    }

    public static String getClientId() {
        return System.getProperty("calnotro.oauth.client_id", "calnotro");
    }

    public static String getClientSecret() {
        return System.getProperty("calnotro.oauth.client_secret", "");
    }
}
