/*
 * Cordova plugin whose only action, "getDeviceId", returns the device unique ID that MediaDrm
 * reports for the Widevine scheme, as an uppercase hex string. Any other action returns false, so
 * Cordova treats it as unhandled.
 */
package com.solsavan.drm;

import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;

import java.util.UUID;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class SolsavanDrm extends CordovaPlugin {

    private static final UUID WIDEVINE_UUID = UUID.fromString("edef8ba9-79d6-4ace-a3c8-27dcd51d21ed");

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (action.equals("getDeviceId")) {
            this.getDeviceId(callbackContext);
            return true;
        }
        return false;
    }

    /**
     * Each byte is masked to its unsigned value and padded to two hex digits, then the whole
     * string is uppercased: bytes 0x0A and 0xFF give "0AFF". An unsupported scheme gets a fixed
     * error text; other failures include the exception message.
     */
    private void getDeviceId(CallbackContext callbackContext) {
        MediaDrm mediaDrm = null;
        try {
            mediaDrm = new MediaDrm(WIDEVINE_UUID);
            byte[] deviceUniqueId = mediaDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID);
            
            StringBuilder sb = new StringBuilder();
            for (byte b : deviceUniqueId) {
                String hex = Integer.toHexString(b & 0xFF);
                if (hex.length() == 1) sb.append('0');
                sb.append(hex);
            }
            
            callbackContext.success(sb.toString().toUpperCase());
        } catch (UnsupportedSchemeException e) {
            callbackContext.error("Widevine not supported");
        } catch (Exception e) {
            callbackContext.error("Error getting DRM ID: " + e.getMessage());
        } finally {
            // Runs on every path after construction, so the MediaDrm session is always released.
            if (mediaDrm != null) {
                mediaDrm.release();
            }
        }
    }
}
