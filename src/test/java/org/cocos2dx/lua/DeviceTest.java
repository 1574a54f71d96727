/*
 * Robolectric tests for AppActivity's static device helpers: battery level, device identifiers,
 * local IP, the account-name filter, clipboard copying, starting intents, APK install and the web
 * exit. Each test arranges shadow system services, then compares what the static calls return or
 * start.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.security.Permission;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

public class DeviceTest extends AppTestBase {

    @Test
    public void batteryFollowsTheBroadcast() {
        launch();
        // Before any battery broadcast has arrived, the getter reports 1.
        assertEquals(1, AppActivity.getBattery());
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50));
        idle();
        // The level is scaled to a percentage: 45 of a scale of 50 is 45 * 100 / 50 = 90.
        assertEquals(90, AppActivity.getBattery());
    }

    @Test
    public void deviceIds() {
        launch();
        // The phone-state permission is granted so that the telephony getters return the shadow
        // values below.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("356938035643809");
        shadowOf(tm).setSimSerialNumber("8986001");
        shadowOf(tm).setSubscriberId("460001234567890");
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");

        // Mirrors how the machine ID is derived. The ANDROID_ID hash forms the UUID's high 64
        // bits. The device-id hash shifted into the upper 32 bits, ORed with the SIM serial hash,
        // forms the low 64.
        assertEquals(new UUID("a1b2".hashCode(), ((long) "356938035643809".hashCode() << 32) | "8986001".hashCode()).toString(),
                AppActivity.getMachineID());
        // getIMEI is expected to return the subscriber ID set above, not the device ID.
        assertEquals("460001234567890", AppActivity.getIMEI());
        assertEquals("11-22-33", AppActivity.getUUID());
        // The MAC address must be either six dash-separated uppercase hex pairs or the fixed
        // fallback value.
        assertTrue(AppActivity.getMacAddress().matches("([0-9A-F]{2}-){5}[0-9A-F]{2}|11-22-33-44-55"));
    }

    @Test
    public void localIpOnlyWhileWifiIsConnected() throws Exception {
        launch();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[] {(byte) 192, (byte) 168, 1, 20}));
        shadowOf(wifi).setConnectionInfo(info);
        assertEquals("0.0.0.0", AppActivity.getLocalIpAddress());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("192.168.1.20", AppActivity.getLocalIpAddress());
    }

    @Test
    public void accountFilterAllowsLettersDigitsUnderscoreAndHan() {
        assertTrue(AppActivity.onAccountFilter("ab_1中文"));
        // An empty name passes, while null fails.
        assertTrue(AppActivity.onAccountFilter(""));
        assertFalse(AppActivity.onAccountFilter("ab c"));
        assertFalse(AppActivity.onAccountFilter("a-b"));
        assertFalse(AppActivity.onAccountFilter(null));
    }

    @Test
    public void copyStartActionAndInstall() {
        launch();
        // The copied text has its surrounding spaces trimmed.
        AppActivity.onClickCopy("  room 42 ", "ok");
        idle();
        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("room 42", cmb.getPrimaryClip().getItemAt(0).getText().toString());

        AppActivity.onLuaStartAction(Intent.ACTION_DIAL, "tel:10086");
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        AppActivity.onStepApk("/data/base.apk");
        Intent install = nextStarted();
        assertEquals("file:///data/base.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void loadWebOpensTheUrlFinishesAndExits() {
        launch();
        SecurityManager previous = System.getSecurityManager();
        // This security manager allows everything except System.exit, which it turns into an
        // exception. The test can then check that the exit status is 0 without ending the JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            AppActivity.OnLoadWeb("https://example.com/pay");
            idle();
            fail("the process should have exited");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // Even though the exit was intercepted, the browser intent was started and the activity is
        // finishing.
        assertEquals("https://example.com/pay", nextStarted().getDataString());
        assertTrue(activity.isFinishing());
    }
}
