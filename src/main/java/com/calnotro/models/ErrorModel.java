package com.calnotro.models;

/**
 * A failed request: the HTTP status (0 when no response came) and the error the body named, if
 * any (the "error" field of an OAuth error, else the failure's text).
 */
public class ErrorModel {

    private final int statusCode;
    private final String error;

    public ErrorModel(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getError() {
        return error;
    }
}
