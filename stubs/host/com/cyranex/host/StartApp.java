/*
 * The host's launcher under Robolectric: starts the app as a device does (the manifest's
 * MyApplication, then a launcher entry: the home MainActivity, or the one start.activity names),
 * with the media store and decoder stand-ins indexing a folder of audio and video files, answers
 * the permission request as a user who allows, writes a picture of the screen to a PNG file and
 * prints the texts on the screen.
 *
 *   mvn -B -q test -Dtest=StartApp -Dmedia.folder=<folder> [-Dstart.png=<file>]
 *       [-Dstart.activity=MusicBrowserActivity]
 *
 * Without media.folder it uses the example folder stubs/media; the picture goes to
 * target/start.png unless start.png names another file.
 */
package com.cyranex.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyranex.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {AudioEffectStandIn.class, AudioEffectStandIn.EqualizerStandIn.class})
public class StartApp {

    @Test
    public void start() throws Exception {
        File folder = new File(System.getProperty("media.folder", "stubs/media"));
        MediaStoreStandIn.install(folder);
        DecoderStandIn.install();

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = MainActivity.class.getPackage().getName() + "."
                + System.getProperty("start.activity", "MainActivity");
        Intent start = new Intent(launcher).setComponent(RuntimeEnvironment.getApplication()
                .getPackageManager().queryIntentActivities(launcher, 0).stream()
                .map(entry -> entry.getComponentInfo().getComponentName())
                .filter(component -> component.getClassName().equals(name)).findFirst().get());
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), start)
                .setup().get();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        // The app's background tasks run on real threads; the main looper runs what they post.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            ServiceStandIn.deliver();
        }

        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File png = new File(System.getProperty("start.png", "target/start.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen picture: " + png.getAbsolutePath());
        printTexts(screen);
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
