/*
 * Cordova activity that loads the launch URL, first moving its task to the back when started with
 * the cdvStartInBackground extra. When the user leaves or the activity pauses, it requests 16:9
 * picture-in-picture only if the other MainActivity's isPlayerActive and the plugin's pipAllowed
 * are both set. It mirrors its enteringPiP flag into com.quaderia.smartest.app.MainActivity, and
 * clears both copies on failure or when PiP ends.
 */
package com.solsavan.player;

import android.os.Bundle;

import com.solsavan.pip.PictureInPicture;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity {

    private static final String TAG = "PiP_Fix";
    
    public static boolean enteringPiP = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        // A missing extra reads as false; moveTaskToBack(true) moves the task whether or not this
        // activity is its root.
        if (bundle != null && bundle.getBoolean("cdvStartInBackground", false)) {
            moveTaskToBack(true);
        }

        loadUrl(launchUrl);
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        enterPipIfPlayerActive();
    }

    @Override
    public void onPause() {
        // Called before super.onPause(), while the activity is still resumed.
        enterPipIfPlayerActive();
        super.onPause();
    }

    private void enterPipIfPlayerActive() {
        // All four conditions must hold: with isPlayerActive true but pipAllowed still at its
        // default false, nothing happens.
        if (com.quaderia.smartest.app.MainActivity.isPlayerActive && PictureInPicture.pipAllowed && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && !ApiModelHelper.isInPictureInPictureMode(this)) {
            try {
                enteringPiP = true; // Set the flag in both activities
                com.quaderia.smartest.app.MainActivity.enteringPiP = true;
                ApiModelHelper.ensurePipApi();
                android.app.PictureInPictureParams params = ApiModelHelper.newPictureInPictureParamsBuilder()
                        .setAspectRatio(new android.util.Rational(16, 9))
                        .build();
                enterPictureInPictureMode(params);
                // Logged whenever no exception was thrown, whatever enterPictureInPictureMode
                // returned.
                android.util.Log.d(TAG, "Entered PiP mode from onPause/onUserLeaveHint");
            } catch (Exception e) {
                enteringPiP = false;
                com.quaderia.smartest.app.MainActivity.enteringPiP = false;
                android.util.Log.e(TAG, "Failed to enter PiP: " + e.getMessage());
            }
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);
        if (!isInPictureInPictureMode) {
            // Both copies are cleared, so neither activity still shows a pending entry.
            enteringPiP = false;
            com.quaderia.smartest.app.MainActivity.enteringPiP = false;
        }
    }
}
