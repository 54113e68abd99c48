/*
 * Finds the package's launcher activities through the package manager, starts each one with
 * Robolectric and checks that its web view loaded the local page; it also checks the
 * background-start extra. loadedUrl is shared with the other test classes to read the last URL a
 * web view was given.
 */
package com.solsavan.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.webkit.WebView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launch job; the README's start command runs this class. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** Cordova's CordovaActivity gives its web view this id. */
    static final int WEB_VIEW_ID = 100;

    /**
     * Reads the last URL recorded by Robolectric's web view shadow for the view with Cordova's id.
     */
    static String loadedUrl(Activity activity) {
        return shadowOf((WebView) activity.findViewById(WEB_VIEW_ID)).getLastLoadedUrl();
    }

    @Test
    public void eachLauncherEntryStartsAndLoadsThePage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        List<ResolveInfo> entries = context.getPackageManager().queryIntentActivities(launcher, 0);
        // The manifest must declare exactly two launcher activities in this package.
        assertEquals(2, entries.size());
        for (ResolveInfo entry : entries) {
            Intent intent = new Intent(launcher).setClassName(context, entry.activityInfo.name);
            // Each activity gets the launcher intent aimed at its own class, as a tap on that
            // launcher entry would send.
            Activity activity = Robolectric.buildActivity(Class.forName(entry.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
            System.out.println("Started " + activity.getClass().getName() + ", its WebView loaded " + loadedUrl(activity));
            assertEquals("https://localhost/index.html", loadedUrl(activity));
        }
    }

    @Test
    public void startInBackgroundMovesTheTaskBack() {
        // With cdvStartInBackground set, setup has to end with the activity's task moved to the
        // back.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("cdvStartInBackground", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }
}
