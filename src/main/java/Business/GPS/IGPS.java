package Business.GPS;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Location callbacks of a screen that asks GPSManager for its position.
 */
public interface IGPS extends LocationListener {
    void onLocationChanged(Location location);

    void onStatusChanged(String provider, int status, Bundle extras);

    void onProviderEnabled(String provider);

    void onProviderDisabled(String provider);
}
