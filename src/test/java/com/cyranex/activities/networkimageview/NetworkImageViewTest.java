/*
 * Loads a small PNG from the app's files directory into a CircleImageView through
 * ImageCacheManager's shared loader, once by plain path and once as a file URI. Each pass lays the
 * view out, turns the main looper in 100 ms steps until a bitmap drawable appears, then sets an
 * empty URL and checks that the default resource is shown.
 */
package com.cyranex.activities.networkimageview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;

import com.calnotro.managers.ImageCacheManager;
import com.cyranex.activities.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The rows' image view loading local art through ImageCacheManager's loader (whose batched
 * responses wait 100 ms on the main looper).
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkImageViewTest {

    @Test
    public void showsAFilePathOrFileUriAndTheDefaultForAnEmptyUrl() throws Exception {
        File art = new File(RuntimeEnvironment.getApplication().getFilesDir(), "art.png");
        try (FileOutputStream out = new FileOutputStream(art)) {
            // An 8×6 PNG; a loaded width of 8 shows the bitmap came from this file and not from
            // the default icon.
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        for (String url : new String[]{art.getPath(), Uri.fromFile(art).toString()}) {
            CircleImageView view = new CircleImageView(RuntimeEnvironment.getApplication());
            view.setDefaultImageResId(R.drawable.new_defaulticon);
            view.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
            view.layout(0, 0, 40, 30);
            // Up to 100 rounds, about 10 s of looper time: each waits up to 100 ms for a message
            // from the loader, then advances 100 ms so batched responses are delivered, stopping
            // once the bitmap arrives.
            for (int i = 0; i < 100 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
                ((ShadowPausedLooper) shadowOf(Looper.getMainLooper())).poll(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            assertEquals(8, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());

            // An empty URL shows the default resource at once, with no looper turn needed.
            view.setImageUrl("", ImageCacheManager.getInstance().getImageLoader());
            assertEquals(R.drawable.new_defaulticon, shadowOf(view.getDrawable()).getCreatedFromResId());
        }
    }
}
