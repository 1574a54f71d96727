/*
 * Tests the location entry points against a shadow LocationManager. A helper launches the
 * activity, grants fine location and enables or disables the GPS and network providers. A fix at
 * 31.5, 121.25 is then simulated, and the matching Lua handler is expected to get it as JSON.
 * Stopping, failing without a provider, and the two settings screens are covered too.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.shadows.ShadowLocationManager;

public class LocationTest extends AppTestBase {

    /**
     * Each call launches a fresh activity and grants fine location, so only the provider flags
     * decide whether a start succeeds.
     */
    private ShadowLocationManager locationManager(boolean bGps, boolean bNetwork) {
        launch();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager shadow = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, bGps);
        shadow.setProviderEnabled(LocationManager.NETWORK_PROVIDER, bNetwork);
        return shadow;
    }

    private static Location fix(String provider) {
        Location location = new Location(provider);
        location.setLatitude(31.5);
        location.setLongitude(121.25);
        return location;
    }

    @Test
    public void gpsFixReachesLuaOnceAndStopAllowsANewStart() {
        // Handler 51 is started and stopped before any fix, so only 52 may receive it. This shows
        // that stopping removes the listener and that a later start registers again.
        ShadowLocationManager shadow = locationManager(true, false);
        AppActivity.startGPSValue(51);
        idle();
        AppActivity.stopGPSValue();
        idle();
        AppActivity.startGPSValue(52);
        idle();
        shadow.simulateLocation(fix(LocationManager.GPS_PROVIDER));
        idle();
        assertNull(lua(51));
        assertEquals("{\"latitude\":31.5,\"longitude\":121.25}", lua(52));

        // After a delivered fix the listener has removed itself, so this third start must register
        // again to get the next fix.
        AppActivity.startGPSValue(53);
        idle();
        shadow.simulateLocation(fix(LocationManager.GPS_PROVIDER));
        idle();
        assertEquals("{\"latitude\":31.5,\"longitude\":121.25}", lua(53));
    }

    @Test
    public void gpsWithoutProviderFails() {
        locationManager(false, false);
        AppActivity.startGPSValue(54);
        idle();
        // The plain GPS path reports a failure as "FAIL", while the Baidu path reports
        // {"result":"fail"}.
        assertEquals("FAIL", lua(54));
    }

    @Test
    public void baiduLocationFromTheNetworkProvider() {
        ShadowLocationManager shadow = locationManager(false, true);
        AppActivity.startBDGPSValue(55);
        idle();
        shadow.simulateLocation(fix(LocationManager.NETWORK_PROVIDER));
        idle();
        assertEquals("{\"latitude\":31.5,\"longitude\":121.25}", lua(55));

        // The stop comes before the looper runs, and the later fix must not reach handler 56.
        AppActivity.startBDGPSValue(56);
        AppActivity.stopBDGPSValue();
        idle();
        shadow.simulateLocation(fix(LocationManager.NETWORK_PROVIDER));
        idle();
        assertNull(lua(56));
    }

    @Test
    public void baiduLocationWithoutProviderFails() {
        locationManager(false, false);
        AppActivity.startBDGPSValue(57);
        idle();
        assertEquals("{\"result\":\"fail\"}", lua(57));
    }

    @Test
    public void settingsScreens() {
        launch();
        AppActivity.onOpenGPSSetting();
        idle();
        // Each settings call starts an activity with the matching Settings action.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted().getAction());
        AppActivity.onOpenSystemSetting(Settings.ACTION_WIFI_SETTINGS);
        idle();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, nextStarted().getAction());
    }
}
