/*
 * Builds an Android Uri from enum values. The constructor sets the scheme, the authority and one
 * or two path segments, and callers then append more segments and query parameters before toString
 * builds the string. Segments appear in the order they are appended.
 */
package com.calnotro.toolbox;

import android.net.Uri;

import java.util.Locale;

public class SuperUri {

    private Uri.Builder uri = new Uri.Builder();

    public SuperUri(Enum<?> scheme, String authority, Enum<?> area, Enum<?> function) {

        // The enum's text is lowercased with Locale.US, so a constant HTTPS gives the scheme
        // "https" whatever the device locale.
        scheme(scheme.toString().toLowerCase(Locale.US));
        authority(authority);
        area(area);

        if (function != null)
            function(function);
    }

    public SuperUri(Enum<?> scheme, String authority, Enum<?> area) {
        this(scheme, authority, area, null);
    }

    public void authority(String authority) {
        // The authority is taken as already encoded, so it is not escaped again.
        uri.encodedAuthority(authority);
    }

    public void area(Enum<?> area) {
        appendPath(area);
    }

    public void function(Enum<?> function) {
        appendPath(function);
    }

    public void scheme(String scheme) {
        uri.scheme(scheme);
    }

    public void appendQueryParameter(Enum<?> key, String value) {
        uri.appendQueryParameter(key.toString(), value);
    }

    public void appendQueryParameter(Enum<?> key, long value) {
        // Numbers become decimal text; for example, 42 becomes "42".
        uri.appendQueryParameter(key.toString(), value + "");
    }

    public void appendQueryParameter(Enum<?> key, int value) {
        uri.appendQueryParameter(key.toString(), value + "");
    }

    public void appendPath(String path) {
        uri.appendPath(path);
    }

    public void appendPath(Enum<?> newSegment) {
        uri.appendPath(newSegment.toString());
    }

    @Override
    public String toString() {
        return uri.build().toString();
    }
}
