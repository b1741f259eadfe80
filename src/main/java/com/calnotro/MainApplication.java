package com.calnotro;

import android.app.Application;

/**
 * The networking library's Application: it keeps the folder that downloaded files are saved in.
 */
public class MainApplication extends Application {

    public static String FILE_REQUEST_PATH;

    @Override
    public void onCreate() {
        super.onCreate();
        FILE_REQUEST_PATH = getFilesDir().getAbsolutePath();
    }
}
