/*
 * Holds an OAuth token response parsed by Gson: each field is filled from the JSON key named in
 * its SerializedName and read back through a getter. A key absent from the response leaves the
 * field at its default, null or 0. The fixed serialVersionUID keeps serialized instances readable
 * while the fields stay the same.
 */
package com.calnotro.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OAuth implements Serializable {

    private static final long serialVersionUID = 3506459246904623101L;

    @SerializedName("access_token")
    private String access_token;

    @SerializedName("token_type")
    private String token_type;

    /**
     * expires and expires_in are both read as longs; when the server sends only one of them, the
     * other stays 0.
     */
    @SerializedName("expires")
    private long expires;

    @SerializedName("expires_in")
    private long expires_in;

    @SerializedName("refresh_token")
    private String refresh_token;

    public String getAccessToken() {
        return access_token;
    }

    public String getTokenType() {
        return token_type;
    }

    public long getExpires() {
        return expires;
    }

    public long getExpiresIn() {
        return expires_in;
    }

    public String getRefreshToken() {
        return refresh_token;
    }
}
