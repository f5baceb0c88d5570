package Business.GPS;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Reads the device position: the last known GPS fix, else the last known network fix. The
 * delegate, when set, is registered for further updates from the provider that is enabled.
 */
public class GPSManager {
    private static final long MIN_TIME_MS = 60000;
    private static final float MIN_DISTANCE_M = 10;
    private static final int LOCATION_PERMISSION_REQUEST = 1;

    private final Context context;
    private IGPS delegate;

    public GPSManager(Context context) {
        this.context = context;
    }

    public void setDelegate(IGPS delegate) {
        this.delegate = delegate;
    }

    /**
     * Returns null without the location permission (asking for it when the context is a screen)
     * or when no provider has a fix.
     */
    public Location getLocation() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (context instanceof Activity) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST);
            }
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location location = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (location == null && manager.isProviderEnabled(provider)) {
                if (delegate != null) {
                    manager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, delegate);
                }
                location = manager.getLastKnownLocation(provider);
            }
        }
        return location;
    }
}
