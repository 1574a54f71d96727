/*
 * Drives the runtime permission check through Robolectric. Each test launches the activity, starts
 * a check with a Lua handle and, where a request is made, answers it by hand. It then asserts what
 * value reached Lua for that handle. A null means nothing was sent yet, and "" means the check has
 * ended.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class PermissionModuleTest extends AppTestBase {

    private static final String STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;

    /**
     * Replays a result for the last request the shadow activity recorded. It first asserts the
     * request carried REQ_CODE_PERMISSION, so a reply never reaches another request's code. It
     * idles afterwards so the caller's assertions see the outcome.
     */
    private void answer(int nResult) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(PermissionModule.REQ_CODE_PERMISSION, request.requestCode);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {nResult});
        idle();
    }

    @Test
    public void grantedRequestCallsLuaOnce() {
        launch();
        PermissionModule.onInitPermissions(11);
        idle();
        // Before any answer, handle 11 has received nothing.
        assertNull(lua(11));
        answer(PackageManager.PERMISSION_GRANTED);
        assertEquals("", lua(11));
        // The check has already ended here. Counting the bridge's log lines that start with "call
        // 11" proves a later onPermissionOver does not call Lua a second time.
        PermissionModule.onPermissionOver();
        assertEquals(1, org.robolectric.shadows.ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge").stream()
                .filter(item -> item.msg.startsWith("call 11")).count());
    }

    @Test
    public void alreadyGrantedOrDeniedForGoodFinishesAtOnce() {
        launch();
        // The permission is granted up front, so the check finishes with "" and no request is
        // recorded.
        shadowOf(activity).grantPermissions(STORAGE);
        PermissionModule.onInitPermissions(12);
        idle();
        assertEquals("", lua(12));
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // After a denial with no rationale flag, Lua still gets "" and no alert dialog is shown.
        shadowOf(activity).denyPermissions(STORAGE);
        PermissionModule.onInitPermissions(13);
        idle();
        answer(PackageManager.PERMISSION_DENIED);
        assertEquals("", lua(13));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** A denial that the system wants explained opens the dialog, and the button is clicked. */
    private void deniedWithRationale(int nHandler, int nButton) {
        launch();
        // The rationale flag sends a denial down the dialog path instead of ending the check.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        PermissionModule.onInitPermissions(nHandler);
        idle();
        answer(PackageManager.PERMISSION_DENIED);
        // While the dialog is open, Lua has not been called.
        assertNull(lua(nHandler));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(nButton).performClick();
        idle();
    }

    @Test
    public void rationaleDialogCancelEndsTheCheck() {
        // The negative button ends the check with "".
        deniedWithRationale(14, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("", lua(14));
    }

    @Test
    public void rationaleDialogSettingsEndsOnReturn() {
        deniedWithRationale(15, DialogInterface.BUTTON_POSITIVE);
        // The positive button opens this app's details screen in Settings.
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.xc.brain", settings.getDataString());
        // Lua gets "" only after the activity comes back, through pause and then resume.
        assertNull(lua(15));
        controller.pause().resume();
        assertEquals("", lua(15));
    }

    @Test
    public void checkAndReQueryPermission() {
        launch();
        // An empty name and an ungranted permission both give false.
        assertFalse(PermissionModule.CheckPermission(""));
        assertFalse(PermissionModule.CheckPermission(STORAGE));
        shadowOf(activity).grantPermissions(STORAGE);
        assertTrue(PermissionModule.CheckPermission(STORAGE));

        // A single re-query uses REQ_CODE_PERMISSION_SIGNLE and puts the given permission first.
        PermissionModule.onReQueryPermisson(Manifest.permission.RECORD_AUDIO);
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(PermissionModule.REQ_CODE_PERMISSION_SIGNLE, request.requestCode);
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
    }
}
