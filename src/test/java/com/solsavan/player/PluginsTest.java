/*
 * Launches com.solsavan.player.MainActivity before each test, then calls plugins as Cordova's
 * bridge would: by service name through the web view's plugin manager, with a CallbackContext
 * whose sendPluginResult keeps the result in a field. The tests cover the PictureInPicture
 * plugin's actions and SolsavanDrm's getDeviceId, with ShadowMediaDrm supplying the DRM schemes
 * and properties. Because pipAllowed and the shadow's collections are static, reset puts them back
 * after each test: pipAllowed closed, Widevine available and no properties.
 */
package com.solsavan.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaDrm;
import android.util.Rational;

import com.solsavan.pip.PictureInPicture;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import widevine.ShadowMediaDrm;

/** The page's plugin calls, through the plugins that the launched activity's plugin manager creates. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPipActivity.class)
public class PluginsTest {

    private MainActivity activity;
    /**
     * Last result a plugin sent through the callback; it stays null, or keeps an earlier test's
     * value, until a plugin sends one.
     */
    private PluginResult result;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void reset() {
        PictureInPicture.pipAllowed = false;
        ShadowMediaDrm.schemes.add(ShadowMediaDrm.WIDEVINE);
        ShadowMediaDrm.properties.clear();
    }

    /** What Cordova's bridge does for cordova.exec(success, error, service, action, args). */
    private boolean exec(String service, String action, String args) throws Exception {
        CordovaWebView webView = ((SystemWebView) activity.findViewById(LaunchTest.WEB_VIEW_ID)).getCordovaWebView();
        CallbackContext callback = new CallbackContext("callback", webView) {
            @Override
            public void sendPluginResult(PluginResult pluginResult) {
                result = pluginResult;
            }
        };
        // The boolean returned is whether the plugin took the action; results arrive separately
        // through the callback.
        return webView.getPluginManager().getPlugin(service).execute(action, new JSONArray(args), callback);
    }

    private void assertResult(PluginResult.Status status, String message) {
        // getStatus returns an int, so the expected status is compared by its ordinal.
        assertEquals(status.ordinal(), result.getStatus());
        assertEquals(message, result.getStrMessage());
    }

    @Test
    public void enterPutsTheActivityInPictureInPicture() throws Exception {
        // The two numbers are the numerator and denominator of the aspect ratio passed to the
        // request.
        assertTrue(exec("PictureInPicture", "enter", "[4, 3]"));
        assertResult(PluginResult.Status.OK, "OK");
        assertTrue(activity.isInPictureInPictureMode());
        assertEquals(new Rational(4, 3), ShadowPipActivity.lastParams.getAspectRatio());
    }

    @Test
    public void enterFallsBackTo16By9AndUnknownActionsAreRefused() throws Exception {
        // Both an empty argument list and a non-numeric first argument fall back to a 16:9 ratio.
        for (String args : new String[] {"[]", "[\"wide\", null]"}) {
            assertTrue(exec("PictureInPicture", "enter", args));
            assertEquals(new Rational(16, 9), ShadowPipActivity.lastParams.getAspectRatio());
        }
        // An unknown action makes execute return false.
        assertFalse(exec("PictureInPicture", "leave", "[]"));
    }

    @Test
    public void setPipAllowedSetsTheFlagAndAMissingArgumentClearsIt() throws Exception {
        assertTrue(exec("PictureInPicture", "setPipAllowed", "[true]"));
        assertResult(PluginResult.Status.OK, "OK");
        assertTrue(PictureInPicture.pipAllowed);
        // With no argument, the flag is cleared.
        exec("PictureInPicture", "setPipAllowed", "[]");
        assertFalse(PictureInPicture.pipAllowed);
    }

    @Test
    public void getDeviceIdAnswersTheWidevineIdInUppercaseHex() throws Exception {
        // Each byte becomes two uppercase hex digits: 0x0A keeps its leading zero as 0A, 0xFF is
        // read unsigned as FF, and 0x10 gives 10, so the answer is 0AFF10.
        ShadowMediaDrm.properties.put(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID, new byte[] {0x0A, (byte) 0xFF, 0x10});
        assertTrue(exec("SolsavanDrm", "getDeviceId", "[]"));
        assertResult(PluginResult.Status.OK, "0AFF10");
    }

    @Test
    public void getDeviceIdWithoutWidevineIsAnError() throws Exception {
        // With no scheme supported, the shadowed MediaDrm constructor throws
        // UnsupportedSchemeException, which the plugin reports as an error result.
        ShadowMediaDrm.schemes.clear();
        exec("SolsavanDrm", "getDeviceId", "[]");
        assertResult(PluginResult.Status.ERROR, "Widevine not supported");
    }
}
