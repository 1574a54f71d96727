/*
 * Stand-in for Baidu's location SDK, which no registry serves: it takes its fix from Android's
 * LocationManager, GPS first, then the network provider, and hands each one to the registered
 * listeners. With no enabled provider or no location permission it reports TypeCriteriaException,
 * as Baidu does when it has nothing to locate by.
 */
package com.baidu.location.service;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationService implements LocationListener {

    private final LocationManager locationManager;
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();

    public LocationService(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean registerListener(BDAbstractLocationListener listener) {
        return listener != null && listeners.add(listener);
    }

    public void unregisterListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
                    return;
                }
            } catch (SecurityException e) {
                break;
            }
        }
        deliver(new BDLocation(BDLocation.TypeCriteriaException, null));
    }

    public void stop() {
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        deliver(new BDLocation(LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation, location));
    }

    private void deliver(BDLocation location) {
        for (BDAbstractLocationListener listener : listeners) {
            listener.onReceiveLocation(location);
        }
    }
}
