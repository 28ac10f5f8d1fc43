/*
 * Launches the app as the home screen would and checks the path to the tabs. The launcher intent
 * must resolve to WelcomeActivity. After 3 s of idled main-looper time, the welcome screen has
 * started MainActivity and is finishing. MainActivity opens on the selected home tab with one
 * fragment in its content area, and tapping the My tab selects it.
 */
package com.norlenia.hiyougo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.norlenia.hiyougo.ui.WelcomeActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void openTheAppAndReachTheTabs() {
        TestServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The manifest's launcher activity is found as the system finds it, from MAIN and LAUNCHER
        // in this package.
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        assertEquals(WelcomeActivity.class.getName(), found.get(0).activityInfo.name);

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        // Runs the main looper 3 s forward on Robolectric's clock, so a delayed start posted by
        // the welcome screen fires without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("首页", ((TextView) main.findViewById(R.id.main_tab_home)).getText().toString());
        assertTrue(main.findViewById(R.id.main_tab_home).isSelected());
        // The home fragment is the single child of the content container.
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.main_content)).getChildCount());
        main.findViewById(R.id.main_tab_my).performClick();
        // Lets the tab change's posted work run before the selection is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.main_tab_my).isSelected());
    }
}
