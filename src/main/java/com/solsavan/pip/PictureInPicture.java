/*
 * Cordova plugin with two actions. "enter" asks the host activity to enter picture-in-picture at
 * an aspect ratio taken from the arguments. "setPipAllowed" sets the static pipAllowed flag, which
 * com.solsavan.player.MainActivity checks before entering PiP on its own when the user leaves. Any
 * other action returns false.
 */
package com.solsavan.pip;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class PictureInPicture extends CordovaPlugin {

    /**
     * Process-wide and false by default, so automatic PiP in com.solsavan.player.MainActivity
     * stays off until the page enables it.
     */
    public static boolean pipAllowed = false;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (action.equals("enter")) {
            // Missing or non-numeric arguments fall back to 16 and 9: empty args give 16:9, while
            // [4, 3] gives 4:3.
            int width = args.optInt(0, 16);
            int height = args.optInt(1, 9);
            this.enterPiP(width, height, callbackContext);
            return true;
        }
        if (action.equals("setPipAllowed")) {
            // A missing or non-boolean argument yields false, disabling automatic PiP.
            pipAllowed = args.optBoolean(0, false);
            callbackContext.success();
            return true;
        }
        return false;
    }

    private void enterPiP(int width, int height, CallbackContext callbackContext) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            try {
                android.util.Rational aspectRatio = new android.util.Rational(width, height);
                com.solsavan.player.ApiModelHelper.ensurePipApi();
                android.app.PictureInPictureParams params = com.solsavan.player.ApiModelHelper.newPictureInPictureParamsBuilder()
                        .setAspectRatio(aspectRatio)
                        .build();
                
                // The activity's boolean result decides between success and error; any exception
                // is reported through the catch with its message.
                boolean success = com.solsavan.player.ApiModelHelper.enterPictureInPictureMode(this.cordova.getActivity(), params);
                if (success) {
                    callbackContext.success();
                } else {
                    callbackContext.error("Failed to enter Picture-in-Picture mode.");
                }
            } catch (Exception e) {
                callbackContext.error("Exception entering PiP: " + e.getMessage());
            }
        } else {
            // Below API 26 it reports an error without attempting PiP.
            callbackContext.error("Picture-in-Picture requires Android 8.0 (API level 26) or higher.");
        }
    }
}
