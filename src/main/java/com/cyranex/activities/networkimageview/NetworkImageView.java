package com.cyranex.activities.networkimageview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Volley's NetworkImageView for the app's rows: with ImageCacheManager's loader it shows URLs,
 * file paths and content Uris, and the default image while empty, loading or failed.
 */
public class NetworkImageView extends com.android.volley.toolbox.NetworkImageView {

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
