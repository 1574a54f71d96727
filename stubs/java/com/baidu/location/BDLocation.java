/*
 * Stand-in for Baidu's location SDK, which no registry serves: a fix from Android's LocationManager
 * (see LocationService). The Type constants keep Baidu's values. Baidu's address lookup is a server
 * that is not rebuilt, so the address fields stay empty.
 */
package com.baidu.location;

import android.location.Location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private final int locType;
    private final Location location;

    /** A fix of the given type, or with location null a failure of that type. */
    public BDLocation(int locType, Location location) {
        this.locType = locType;
        this.location = location == null ? new Location("") : location;
    }

    public int getLocType() { return locType; }
    public String getLocTypeDescription() { return location.getProvider(); }
    public String getTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(location.getTime()));
    }
    public double getLatitude() { return location.getLatitude(); }
    public double getLongitude() { return location.getLongitude(); }
    public float getRadius() { return location.getAccuracy(); }
    /** km/h, as Baidu gives it. */
    public float getSpeed() { return location.getSpeed() * 3.6f; }
    public double getAltitude() { return location.getAltitude(); }
    public boolean hasAltitude() { return location.hasAltitude(); }
    public float getDirection() { return location.getBearing(); }
    public int getSatelliteNumber() {
        return location.getExtras() == null ? 0 : location.getExtras().getInt("satellites");
    }
    public int getGpsAccuracyStatus() { return 0; }
    public int getUserIndoorState() { return -1; }
    public int getOperators() { return 0; }
    public String getCountryCode() { return null; }
    public String getCountry() { return null; }
    public String getCityCode() { return null; }
    public String getCity() { return null; }
    public String getDistrict() { return null; }
    public String getStreet() { return null; }
    public String getAddrStr() { return null; }
    public String getLocationDescribe() { return null; }
    public List<Poi> getPoiList() { return null; }
}
