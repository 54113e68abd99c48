package widevine;

import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's DRM module, which Robolectric does not have (MediaDrm's native calls
 * return null there). The stand-in device has the schemes in {@link #schemes} (Widevine unless a
 * test takes it away) and answers each property with the bytes set in {@link #properties}.
 * Registered in src/test/resources/robolectric.properties.
 */
@Implements(MediaDrm.class)
public class ShadowMediaDrm {

    public static final UUID WIDEVINE = UUID.fromString("edef8ba9-79d6-4ace-a3c8-27dcd51d21ed");
    public static final Set<UUID> schemes = new HashSet<>(Set.of(WIDEVINE));
    public static final Map<String, byte[]> properties = new HashMap<>();

    @Implementation
    protected void __constructor__(UUID uuid) throws UnsupportedSchemeException {
        if (!schemes.contains(uuid)) {
            throw new UnsupportedSchemeException("Unsupported scheme " + uuid);
        }
    }

    @Implementation
    protected byte[] getPropertyByteArray(String propertyName) {
        return properties.get(propertyName);
    }

    @Implementation
    protected void release() {
    }
}
