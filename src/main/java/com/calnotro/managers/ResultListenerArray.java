/*
 * Callback pair for asynchronous results whose failure is a plain message string.
 */
package com.calnotro.managers;

public interface ResultListenerArray<T> {
    public void onSuccess(T result);

    public void onError(String errorMessage);
}
