/*
 * Walks the app's screens one after another under Robolectric: each activity is set up, given time
 * for background replies to reach the main looper, laid out, dumped as text and as a PNG, and then
 * the clock is advanced so that any activity it starts becomes the next screen. The chain stops
 * after five screens or when nothing new is started.
 */
package com.norlenia.hiyougo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: starts the app. Run with  mvn -B -ntp test -Dtest=AppLauncher
 * It starts the backend replacement, launches the manifest's MAIN/LAUNCHER activity under
 * Robolectric, follows the screens it opens, prints their texts and draws them to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        System.out.println("backend replacement: " + TestServer.start().url());
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
        if (found.isEmpty()) throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
        // Only the first matching launcher activity is used.
        String name = found.get(0).activityInfo.name;
        // The screens.dir system property overrides the output folder.
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        for (int n = 1; name != null && n <= 5; n++) {
            intent.setClassName(app, name);
            Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
            for (int i = 0; i < 30; i++) {   // let the screen's server replies arrive
                // Real sleeps let worker threads finish and idle() then runs what they posted,
                // about 3 s per screen in all.
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            View root = activity.getWindow().getDecorView();
            // The decor already has the configured size, 360 × 640 dp at hdpi or 540 × 960 px;
            // measuring EXACTLY at it and laying out again applies view changes made by late
            // replies.
            root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
            root.layout(0, 0, root.getWidth(), root.getHeight());
            System.out.println("=== screen " + n + ": " + name + " (" + root.getWidth() + "x" + root.getHeight() + ")");
            printTexts(root);
            Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            // NATIVE graphics mode makes this draw real pixels into the bitmap.
            root.draw(new Canvas(bmp));
            File png = new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("    -> " + png.getAbsolutePath());
            // Runs posts delayed up to 10 s on the paused main looper, so an activity started from
            // a delayed callback is caught as well.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            Intent next = shadowOf(app).getNextStartedActivity();
            name = null;
            if (next != null) {
                ResolveInfo ri = app.getPackageManager().resolveActivity(next, 0);
                // An explicit component names the class directly, an implicit intent is resolved
                // through the manifest, and when neither works the loop ends.
                name = next.getComponent() != null ? next.getComponent().getClassName() : ri != null ? ri.activityInfo.name : null;
                intent = next;
            }
        }
    }

    static void printTexts(View v) {
        // Depth first; isShown is false when the view or any ancestor is hidden, so whole hidden
        // subtrees are skipped.
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String id = v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId());
            System.out.println("    " + v.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + ": \"" + ((TextView) v).getText() + "\"");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
        }
    }
}
