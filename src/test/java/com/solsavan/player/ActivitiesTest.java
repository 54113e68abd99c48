/*
 * Drives the two MainActivity classes through Robolectric lifecycle calls and checks
 * picture-in-picture entry, the shared ExoPlayer and its PlayerView, the playback-error path, the
 * periodic transparency script and the ApiModelHelper calls. The activities and PictureInPicture
 * keep their flags and player in static fields that outlive any one activity or test, so
 * resetStatics clears them before each test. ShadowPipActivity counts each picture-in-picture
 * request and keeps its parameters. Web view loads are read back through LaunchTest.loadedUrl.
 */
package com.solsavan.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Rational;
import android.webkit.WebView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.PlayerView;
import com.quaderia.smartest.app.MainActivity;
import com.solsavan.pip.PictureInPicture;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The activities' own jobs, driven through Android's lifecycle calls. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPipActivity.class)
public class ActivitiesTest {

    /**
     * The exact script the periodic monitor loads: when the page has a body, it forces both the
     * body and the root element to a transparent background with important priority.
     */
    private static final String MONITOR_JS = "javascript:if(document.body){document.body.style.setProperty('background', 'transparent', 'important');document.documentElement.style.setProperty('background', 'transparent', 'important');}";

    /**
     * Runs before each test; without it a gate or enteringPiP flag left open by an earlier test
     * would let a later activity enter picture-in-picture or fail the flag checks.
     */
    @Before
    public void resetStatics() {
        MainActivity.sharedPlayer = null;
        MainActivity.isPlayerActive = false;
        MainActivity.enteringPiP = false;
        com.solsavan.player.MainActivity.enteringPiP = false;
        PictureInPicture.pipAllowed = false;
        ShadowPipActivity.requests = 0;
    }

    /**
     * com.solsavan.player.MainActivity needs both gates open: isPlayerActive on the other
     * MainActivity and PictureInPicture.pipAllowed. userLeaving followed by pause is the order
     * Android uses when the user leaves; a count of 1 shows the pause does not issue a second
     * request. The default aspect is 16:9, entering sets enteringPiP on both classes and leaving
     * clears both.
     */
    @Test
    public void playerActivityEntersPipOnceWhenTheUserLeaves() {
        MainActivity.isPlayerActive = true;
        PictureInPicture.pipAllowed = true;
        ActivityController<com.solsavan.player.MainActivity> controller = Robolectric.buildActivity(com.solsavan.player.MainActivity.class).setup();
        controller.userLeaving().pause();
        assertTrue(controller.get().isInPictureInPictureMode());
        assertEquals(1, ShadowPipActivity.requests);
        assertEquals(new Rational(16, 9), ShadowPipActivity.lastParams.getAspectRatio());
        assertTrue(com.solsavan.player.MainActivity.enteringPiP && MainActivity.enteringPiP);
        controller.get().onPictureInPictureModeChanged(false);
        assertFalse(com.solsavan.player.MainActivity.enteringPiP || MainActivity.enteringPiP);
    }

    /**
     * Here pipAllowed stays false from the reset and no userLeaving is sent, so for this activity
     * the active player alone is enough for pause to enter picture-in-picture.
     */
    @Test
    public void sharedPlayerActivityEntersPipWhenItPauses() {
        MainActivity.isPlayerActive = true;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().pause();
        assertTrue(controller.get().isInPictureInPictureMode());
        assertTrue(MainActivity.enteringPiP);
        controller.get().onPictureInPictureModeChanged(false);
        assertFalse(MainActivity.enteringPiP);
    }

    /**
     * Three closed-gate cases: pipAllowed open but no active player, for each activity, then an
     * active player with pipAllowed closed. None may make a request or set either enteringPiP
     * flag.
     */
    @Test
    public void noPipWhenAGateIsClosed() {
        PictureInPicture.pipAllowed = true;
        Robolectric.buildActivity(com.solsavan.player.MainActivity.class).setup().userLeaving().pause();
        Robolectric.buildActivity(MainActivity.class).setup().userLeaving().pause();
        MainActivity.isPlayerActive = true;
        PictureInPicture.pipAllowed = false;
        Robolectric.buildActivity(com.solsavan.player.MainActivity.class).setup().userLeaving().pause();
        assertEquals(0, ShadowPipActivity.requests);
        assertFalse(com.solsavan.player.MainActivity.enteringPiP || MainActivity.enteringPiP);
    }

    /**
     * Checks that setup makes the window and player view transparent, hides the playback controls
     * and loads the local page, and that recreation keeps the same player while moving it to a new
     * view.
     */
    @Test
    public void onCreateSetsUpOneSharedPlayerAndItsView() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ExoPlayer player = MainActivity.sharedPlayer;
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) controller.get().getWindow().getDecorView().getBackground()).getColor());
        assertSame(player, MainActivity.sharedPlayerView.getPlayer());
        assertFalse(MainActivity.sharedPlayerView.getUseController());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) MainActivity.sharedPlayerView.getBackground()).getColor());
        assertEquals("https://localhost/index.html", LaunchTest.loadedUrl(controller.get()));
        PlayerView firstView = MainActivity.sharedPlayerView;
        controller.recreate();
        assertSame(player, MainActivity.sharedPlayer);
        assertSame(player, MainActivity.sharedPlayerView.getPlayer());
        // The old view has been detached from the player, so the one player is never attached to
        // two views at once.
        assertNull(firstView.getPlayer());
    }

    @Test
    public void aPlaybackErrorIsShownAndHandedToThePageOnceAfterRecreation() throws InterruptedException {
        // Recreating before the error makes the test cover the listener of the second activity
        // instance; one toast shows the error is not handled once per instance.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        // From the monitor's first run on, each of its runs ends a 100 ms step below, before the error's call.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The file does not exist, so preparing the player fails with a source error.
        MainActivity.sharedPlayer.setMediaItem(MediaItem.fromUri("file:///no/such/stream.ts"));
        MainActivity.sharedPlayer.prepare();
        // The player loads on its own threads, so each step idles the main looper 100 ms and
        // sleeps 20 ms of real time, for at most 100 steps (10 s of looper time), stopping at the
        // first toast.
        for (int step = 0; step < 100 && ShadowToast.getLatestToast() == null; step++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals("Stream Error: Check Connection", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("javascript:if(window.handleNativePlayerError) { window.handleNativePlayerError('Source error'); } else if(window.toggleBuffering) { window.toggleBuffering(true); }",
                LaunchTest.loadedUrl(activity));
    }

    /**
     * Loading about:blank before each two-second idle proves the script was loaded again within
     * that window rather than left over from an earlier run.
     */
    @Test
    public void theMonitorRunsEveryTwoSecondsUntilDestroyed() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        WebView webView = controller.get().findViewById(LaunchTest.WEB_VIEW_ID);
        for (int run = 0; run < 2; run++) {
            webView.loadUrl("about:blank");
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            assertEquals(MONITOR_JS, shadowOf(webView).getLastLoadedUrl());
        }
        // After destroy, four seconds (two periods) pass with the blank page still last, so the
        // monitor's pending runs are gone.
        controller.pause().stop().destroy();
        webView.loadUrl("about:blank");
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * ApiModelHelper calls reach the host activity: the permission check follows shadow grants,
     * the request is recorded with its permissions and request code 7, and the built channel keeps
     * its id, name and importance.
     */
    @Test
    public void apiModelHelperReachesTheHost() {
        com.solsavan.player.MainActivity activity = Robolectric.buildActivity(com.solsavan.player.MainActivity.class).setup().get();
        assertEquals(PackageManager.PERMISSION_DENIED, ApiModelHelper.checkSelfPermission(activity, Manifest.permission.CAMERA));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(PackageManager.PERMISSION_GRANTED, ApiModelHelper.checkSelfPermission(activity, Manifest.permission.CAMERA));

        ApiModelHelper.requestPermissions(activity, new String[] {Manifest.permission.CAMERA}, 7);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, request.requestedPermissions);
        assertEquals(7, request.requestCode);

        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(ApiModelHelper.createNotificationChannel("streams", "Streams", NotificationManager.IMPORTANCE_LOW));
        NotificationChannel channel = manager.getNotificationChannel("streams");
        assertEquals("Streams", channel.getName());
        assertEquals(NotificationManager.IMPORTANCE_LOW, channel.getImportance());
    }
}
