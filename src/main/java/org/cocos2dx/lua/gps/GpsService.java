/*
 * Listens on the first enabled provider, GPS before network, with callbacks on the main looper. On
 * the first fix it stops listening and passes {"latitude":..,"longitude":..} to
 * AppActivity.GPSStartResult. startGpsInfo returns false when location permission is missing or no
 * provider is enabled, so the caller can report failure at once. release removes the listener and
 * does nothing before a start has stored the manager.
 */
package org.cocos2dx.lua.gps;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GPS定位: listens on the first enabled provider and passes the first fix to
 * AppActivity.GPSStartResult with the keys of the Baidu result.
 */
public class GpsService implements LocationListener {

    LocationManager m_LocationManager;

    /**
     * Returns false when the location permission is missing or no provider is enabled.
     */
    public boolean startGpsInfo(Activity activity) {
        // Either the fine or the coarse location permission is enough to continue.
        if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        // Kept so that release can remove this listener later.
        m_LocationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // The array order makes GPS win whenever both providers are enabled.
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (m_LocationManager.isProviderEnabled(provider)) {
                // A minimum time and distance of 0 deliver every update. Looper.getMainLooper()
                // makes the callbacks run on the UI thread whichever thread started the service.
                m_LocationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
                return true;
            }
        }
        return false;
    }

    /**
     * 打开GPS设置页面
     */
    public void OpenSetting(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    public void release() {
        if (m_LocationManager != null) {
            m_LocationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Updates are removed before reporting, so one start yields one result even if more fixes
        // are queued.
        release();
        JSONObject jbResult = new JSONObject();
        try {
            jbResult.put("latitude", location.getLatitude());
            jbResult.put("longitude", location.getLongitude());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppActivity.getAppInstance().GPSStartResult(jbResult);
    }
}
