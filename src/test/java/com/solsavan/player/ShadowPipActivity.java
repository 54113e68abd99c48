/*
 * Records the parameters of each picture-in-picture request and counts requests in static fields
 * that tests read and reset, then hands the call to Robolectric's usual shadow so the activity
 * still reports picture-in-picture mode.
 */
package com.solsavan.player;

import android.app.Activity;
import android.app.PictureInPictureParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Robolectric's activity shadow, also keeping what each picture-in-picture request asked for. */
@Implements(Activity.class)
public class ShadowPipActivity extends ShadowActivity {

    static PictureInPictureParams lastParams;
    static int requests;

    @Implementation
    @Override
    protected boolean enterPictureInPictureMode(PictureInPictureParams params) {
        lastParams = params;
        requests++;
        return super.enterPictureInPictureMode(params);
    }
}
