/*
 * Callback pair delivering either a typed result or an ErrorModel failure.
 */
package com.calnotro.managers;

import com.calnotro.models.ErrorModel;

public interface ResultListenerNG<T> {
    public void onSuccess(T result);

    public void onError(ErrorModel error);
}
