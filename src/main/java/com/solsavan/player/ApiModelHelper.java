/*
 * Static one-call wrappers around activity and framework APIs for runtime permissions,
 * notification channels and picture-in-picture. The PiP query and entry methods are overloaded for
 * AppCompatActivity and both MainActivity classes; Java picks the overload from the argument's
 * static type, and every overload forwards to the same activity method. The PiP callers in this
 * code check for API 26 before calling the PiP methods.
 */
package com.solsavan.player;

import android.app.NotificationChannel;
import android.app.PictureInPictureParams;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Helper publiczny do obsługi API 26+ i klasy NotificationChannel.
 */
public final class ApiModelHelper {
    public static int checkSelfPermission(AppCompatActivity activity, String permission) {
        // Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
        return activity.checkSelfPermission(permission);
    }

    public static NotificationChannel createNotificationChannel(String id, CharSequence name, int importance) {
        // Only builds the object; a channel takes effect once it is registered with
        // NotificationManager.
        return new NotificationChannel(id, name, importance);
    }

    public static PictureInPictureParams.Builder newPictureInPictureParamsBuilder() {
        // A new builder on each call; callers set the aspect ratio and build it.
        return new PictureInPictureParams.Builder();
    }

    // Intentionally empty
    public static void ensurePipApi() {}

    public static void requestPermissions(AppCompatActivity activity, String[] permissions, int requestCode) {
        // The outcome arrives in the activity's onRequestPermissionsResult with the same
        // requestCode.
        activity.requestPermissions(permissions, requestCode);
    }

    // Overloads for AppCompatActivity
    public static boolean isInPictureInPictureMode(AppCompatActivity activity) {
        return activity.isInPictureInPictureMode();
    }
    public static boolean enterPictureInPictureMode(AppCompatActivity activity, PictureInPictureParams params) {
        // PictureInPicture uses this boolean to choose between success and error.
        return activity.enterPictureInPictureMode(params);
    }

    // Overloads for com.quaderia.smartest.app.MainActivity
    public static boolean isInPictureInPictureMode(com.quaderia.smartest.app.MainActivity activity) {
        return activity.isInPictureInPictureMode();
    }
    public static boolean enterPictureInPictureMode(com.quaderia.smartest.app.MainActivity activity, PictureInPictureParams params) {
        // The quaderia MainActivity uses only the query overload; it calls
        // enterPictureInPictureMode on itself.
        return activity.enterPictureInPictureMode(params);
    }

    // Overloads for com.solsavan.player.MainActivity
    public static boolean isInPictureInPictureMode(MainActivity activity) {
        return activity.isInPictureInPictureMode();
    }
    public static boolean enterPictureInPictureMode(MainActivity activity, PictureInPictureParams params) {
        return activity.enterPictureInPictureMode(params);
    }
}
