/*
 * Reads a cached JSON string off the main thread, parses it with the given Gson into the requested
 * class, and passes the result to the listener on the main thread through onPostExecute. Only the
 * first CacheManager passed to execute is read.
 */
package com.calnotro.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.calnotro.managers.CacheManager;
import com.calnotro.managers.ResultListenerNG;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;

public class ReadCacheFileTask<T> extends AsyncTask<CacheManager, Void, T> {

    private static final String TAG = ReadCacheFileTask.class.getSimpleName();

    private final Gson gson;
    private final Class<T> clazz;
    private final ResultListenerNG<T> resultListener;

    public ReadCacheFileTask(final Gson gson,
                             final Class<T> clazz,
                             final ResultListenerNG<T> resultListener) {

        this.resultListener = resultListener;
        this.gson = gson;
        this.clazz = clazz;
    }

    @Override
    protected T doInBackground(CacheManager... params) {
        Log.d(TAG, "doInBackground");
        T parsed = null;

        // Any exception while reading or parsing is logged and leaves parsed null.
        try {

            String response = params[0].readCache();
            ByteArrayInputStream inputStream = new ByteArrayInputStream(response.getBytes("utf-8"));
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            JsonReader reader = new JsonReader(bufferedReader);
            parsed = gson.fromJson(reader, clazz);

        } catch (Exception e) {

            Log.e(TAG, "Exception: " + e);
        }
        return parsed;
    }

    @Override
    protected void onPostExecute(T result) {
        Log.d(TAG, "onPostExecute");
        // onSuccess is called even when reading or parsing failed, so the listener must accept a
        // null result.
        this.resultListener.onSuccess(result);
    }
}
