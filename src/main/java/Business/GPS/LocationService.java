/*
 * A bound service that, once started, receives position updates through GPSManager and posts each
 * one to UpdateStaffPositionWSTask. Bound clients reach the service through LocationServiceBinder
 * and must call startUpdatingLocation; until then no updates arrive. Each report reads the current
 * user and the stored site again, so it follows a change of user or site without a restart.
 * onDestroy unregisters the listener that startUpdatingLocation registered.
 */
package Business.GPS;

import DAL.Implementations.UserDAO;

import Models.User;

import WS.UpdateStaffPositionWSTask;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Started and bound by SlotsActivity. Once startUpdatingLocation is called, every new position is
 * reported to TrackStaff for the site stored under "SiteData".
 */
public class LocationService extends Service implements IGPS {

    /**
     * Returns this same service object, so a bound client can call startUpdatingLocation on it
     * directly.
     */
    private final IBinder binder = new LocationServiceBinder();
    private GPSManager gps;

    public class LocationServiceBinder extends Binder {
        public LocationService getService() {
            return LocationService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * With this service as delegate, getLocation registers for updates from the first enabled
     * provider, GPS before network, at most every 60 s or 10 m; its returned fix is ignored. A
     * Service is not an Activity, so no permission prompt is shown, and without permission nothing
     * is registered.
     */
    public void startUpdatingLocation() {
        gps = new GPSManager(this);
        gps.setDelegate(this);
        gps.getLocation();
    }

    @Override
    public void onDestroy() {
        // gps is set only by startUpdatingLocation, so updates are removed only if they may have
        // been requested.
        if (gps != null) {
            ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        }
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        User user = new UserDAO(this).GetCurrentUser();
        // After logout no user is active, and positions are dropped.
        if (user == null) {
            return;
        }
        // Without a stored site the position cannot be reported, as in SlotsActivity.
        try {
            // A missing SiteID reads as "", which makes parseInt throw; the catch below then drops
            // this position.
            int siteID = Integer.parseInt(getSharedPreferences("SiteData", MODE_PRIVATE).getString("SiteID", ""));
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("Lat", "" + location.getLatitude()));
            params.add(new BasicNameValuePair("Lgn", "" + location.getLongitude()));
            List<NameValuePair> headers = new ArrayList<NameValuePair>();
            headers.add(new BasicNameValuePair("Authorization", "Basic " + UserDAO.prepareUserToken(user)));
            UpdateStaffPositionWSTask task = new UpdateStaffPositionWSTask(this, siteID);
            task.setParams(params);
            task.setHeaders(headers);
            task.execute();
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
