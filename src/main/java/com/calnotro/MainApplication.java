package com.calnotro;

import android.app.Application;

import com.calnotro.managers.ImageCacheManager;
import com.calnotro.managers.RequestManager;

/**
 * The networking library's Application: it keeps the folder that downloaded files are saved in
 * and starts the shared request queue and image loader.
 */
public class MainApplication extends Application {

    public static String FILE_REQUEST_PATH;

    @Override
    public void onCreate() {
        super.onCreate();
        FILE_REQUEST_PATH = getFilesDir().getAbsolutePath();
        RequestManager.init(this);
        ImageCacheManager.init(RequestManager.getRequestQueue());
    }
}
