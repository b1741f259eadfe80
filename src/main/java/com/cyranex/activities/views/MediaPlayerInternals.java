/*
 * Calls MediaPlayer methods that are not in the public SDK through reflection, looking each one up
 * by name on the player's runtime class. Each helper returns null or false when the method is
 * missing, cannot be accessed or throws an exception.
 */
package com.cyranex.activities.views;

import android.media.MediaPlayer;

import com.cyranex.activities.media.Metadata;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MediaPlayerInternals {
    public static Metadata getMetadata(MediaPlayer mp, boolean update_only, boolean apply_filter) {
        Metadata data = null;
        try {
            // getMethod finds only public methods, inherited ones included, that match this exact
            // two-boolean signature.
            Method method = mp.getClass().getMethod("getMetadata", boolean.class, boolean.class);
            // Both flags are passed on unchanged, and the result is cast to this app's Metadata
            // type.
            data = (Metadata) method.invoke(mp, update_only, apply_filter);
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }
        return data;
    }

    public static boolean suspend(MediaPlayer mp) {
        boolean ret = false;
        try {
            Method method = mp.getClass().getMethod("suspend");
            // The returned Boolean is unboxed into ret, which stays false after any caught
            // failure.
            ret = (Boolean) method.invoke(mp);
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }
        return ret;
    }

    public static boolean resume(MediaPlayer mp) {
        boolean ret = false;
        try {
            Method method = mp.getClass().getMethod("resume");
            ret = (Boolean) method.invoke(mp);
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }
        return ret;
    }
}
