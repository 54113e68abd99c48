/*
 * Hosts the Cordova web view on top of one process-wide ExoPlayer and PlayerView held in static
 * fields, so each new instance of this activity reuses the same player and binds a fresh view to
 * it. onCreate builds the player once, detaches the old view, creates the new one, adds a listener
 * that logs state and passes errors to the page's JavaScript, then loads the launch URL and starts
 * a repeating task that keeps the page background transparent. On leave or pause it requests 16:9
 * picture-in-picture while isPlayerActive is set, and tracks the attempt in enteringPiP. onDestroy
 * stops the repeating task and removes the listener.
 */
package com.quaderia.smartest.app;

import android.os.Bundle;
import android.util.Log;

import com.solsavan.player.ApiModelHelper;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity {

    private static final String TAG = "VIDEO_FIX";
    /**
     * Bound to the main looper, so posted tasks run on the UI thread; only the background monitor
     * posts here, and onDestroy clears it.
     */
    private android.os.Handler taskHandler = new android.os.Handler(android.os.Looper.getMainLooper());
    // This activity's listener on the shared player, removed in onDestroy.
    private com.google.android.exoplayer2.Player.Listener playerListener;

    /**
     * Static so they outlive the activity: a recreated activity finds the same player and replaces
     * only the view.
     */
    public static com.google.android.exoplayer2.ui.PlayerView sharedPlayerView;
    public static com.google.android.exoplayer2.ExoPlayer sharedPlayer;
    
    /**
     * com.solsavan.player.MainActivity also reads this; PiP is attempted on leave only while it is
     * true.
     */
    public static boolean isPlayerActive = false;
    /**
     * Set just before a PiP request and cleared when the request throws or PiP ends;
     * com.solsavan.player.MainActivity also writes it.
     */
    public static boolean enteringPiP = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.e(TAG, "IPTV-INIT: Starting...");
        getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT));

        // Built only on the first onCreate in the process; later instances reuse it, so playback
        // state survives activity recreation.
        if (sharedPlayer == null) {
            sharedPlayer = new com.google.android.exoplayer2.ExoPlayer.Builder(this).build();
        }

        // The previous activity's view lets go of the player, and of its listener on it.
        if (sharedPlayerView != null) {
            sharedPlayerView.setPlayer(null);
        }

        // Resolved by name at runtime; getIdentifier returns 0 when no such layout exists, which
        // selects the fallback branch.
        int playerLayoutId = getResources().getIdentifier("integrated_player_view", "layout", getPackageName());
        if (playerLayoutId != 0) {
            Log.e(TAG, "IPTV-INIT: Inflating integrated_player_view");
            // Inflated without a parent, so this method does not attach it to any view hierarchy.
            sharedPlayerView = (com.google.android.exoplayer2.ui.PlayerView) getLayoutInflater().inflate(playerLayoutId, null);
        } else {
            Log.e(TAG, "IPTV-INIT: Layout not found, falling back to programmatic (SurfaceView)");
            sharedPlayerView = new com.google.android.exoplayer2.ui.PlayerView(this);
        }

        sharedPlayerView.setPlayer(sharedPlayer);
        sharedPlayerView.setUseController(false);
        sharedPlayerView.setBackgroundColor(android.graphics.Color.TRANSPARENT);

        playerListener = new com.google.android.exoplayer2.Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                Log.d("BUFFER_DEBUG", "State Change: " + state + " (isBuffering: " + (state == com.google.android.exoplayer2.Player.STATE_BUFFERING) + ")");
            }

            @Override
            public void onIsLoadingChanged(boolean isLoading) {
                Log.d("BUFFER_DEBUG", "IsLoading Changed: " + isLoading);
            }

            @Override
            public void onPlayerError(com.google.android.exoplayer2.PlaybackException error) {
                Log.e("BUFFER_DEBUG", "Player Error: " + error.getMessage());
                // Toast and WebView calls must run on the UI thread, hence the hop.
                runOnUiThread(() -> {
                    android.widget.Toast.makeText(MainActivity.this, "Stream Error: Check Connection", android.widget.Toast.LENGTH_LONG).show();
                    if (appView != null) {
                         // Escape the message so it stays inside the single-quoted JS string literal
                         String safeMessage = error.getMessage().replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
                         // The page's handleNativePlayerError gets the escaped message, e.g. can't
                         // load becomes can\'t load; if that handler is absent,
                         // toggleBuffering(true) runs instead, and if neither exists nothing
                         // happens.
                         appView.loadUrl("javascript:if(window.handleNativePlayerError) { window.handleNativePlayerError('" + safeMessage + "'); } else if(window.toggleBuffering) { window.toggleBuffering(true); }");
                    }
                });
            }
        };
        // Kept in a field so onDestroy removes exactly this listener; otherwise each recreated
        // activity would leave another listener on the static player, holding the old activity.
        sharedPlayer.addListener(playerListener);
        
        loadUrl(launchUrl);
        startAlphaMonitor();
    }

    /**
     * Runs first after 2000 ms and then every 2000 ms, forcing transparent body and html
     * backgrounds with important priority; if appView or its view is null, that run only
     * reschedules.
     */
    private void startAlphaMonitor() {
        taskHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (appView != null && appView.getView() != null) {
                    appView.loadUrl("javascript:if(document.body){document.body.style.setProperty('background', 'transparent', 'important');document.documentElement.style.setProperty('background', 'transparent', 'important');}");
                }
                taskHandler.postDelayed(this, 2000);
            }
        }, 2000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback, ending the self-rescheduling loop.
        taskHandler.removeCallbacksAndMessages(null);
        sharedPlayer.removeListener(playerListener);
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        enterPipIfPlayerActive();
    }

    @Override
    public void onPause() {
        // Requested before super.onPause(), while the activity is still resumed.
        enterPipIfPlayerActive();
        super.onPause();
    }

    private void enterPipIfPlayerActive() {
        // The last check skips the request when the activity is already in PiP mode.
        if (isPlayerActive && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && !ApiModelHelper.isInPictureInPictureMode(this)) {
            try {
                enteringPiP = true; // Проставляем флаг ПЕРЕД попыткой входа
                ApiModelHelper.ensurePipApi();
                android.app.PictureInPictureParams params = ApiModelHelper.newPictureInPictureParamsBuilder()
                        .setAspectRatio(new android.util.Rational(16, 9))
                        .build();
                // enteringPiP stays true until onPictureInPictureModeChanged reports leaving PiP
                // or the call throws.
                enterPictureInPictureMode(params);
            } catch (Exception e) {
                enteringPiP = false; // Сбрасываем при ошибке
                Log.e(TAG, "Failed to enter PiP: " + e.getMessage());
            }
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);
        if (!isInPictureInPictureMode) {
            enteringPiP = false; // Вышли из PiP — флаг больше не нужен
        }
    }
}
