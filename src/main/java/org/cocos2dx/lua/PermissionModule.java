/*
 * Checks and requests Android runtime permissions for the Lua game layer and signals a Lua
 * callback when the check sequence ends. onInitPermissions stores a retained Lua function handle
 * and, on the UI thread, requests READ_EXTERNAL_STORAGE if it is missing.
 * onRequestPermissionsResult then either shows a dialog that leads to the app settings or
 * finishes. onPermissionOver calls the stored Lua function on the GL thread, releases it and
 * resets the handle to -1. bGoSetting makes onResume finish the sequence after the user returns
 * from the settings screen.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * 权限模块
 */
public class PermissionModule {

    public static final int REQ_CODE_PERMISSION = 1001;
    public static final int REQ_CODE_PERMISSION_SIGNLE = 1002;
    private static final String TAG = "PermissionModule";
    /**
     * Set only by goSetting and cleared by onPermissionOver, so onResume finishes the sequence
     * once per visit to the settings screen.
     */
    static  boolean bGoSetting = false;
    /**
     * -1 means no Lua callback is pending; any other value is a retained Lua function handle.
     */
    static  int   m_CheckPermission = -1;
    public static void onResume(){
        if( bGoSetting ){
            onPermissionOver();
        }
    }

    /**
     * Both request codes are handled alike. The first denied permission that the system says needs
     * a rationale shows the dialog and stops. A denial without a rationale does not block, and the
     * sequence still ends in onPermissionOver.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQ_CODE_PERMISSION || requestCode == REQ_CODE_PERMISSION_SIGNLE) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {// 有被拒绝的权限
                    if (ActivityCompat.shouldShowRequestPermissionRationale(AppActivity.getAppInstance(), permissions[i])) {
                        // 如果系统建议说应该显示权限对话框
                        // Show dialog about why permission is needed and
                        // include "Go to settings" button.
                        showMissingPermissionDialog();
                        return; // 跳出
                    }
                }
            }
            onPermissionOver();
        }
    }

    /**
     * The dialog cannot be dismissed without a choice. "取消" ends the check at once, while "设置"
     * leaves the ending to onResume through bGoSetting.
     */
    public static void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(AppActivity.getAppInstance());
        builder.setTitle("帮助");
        builder.setMessage("当前应用缺少必要权限。\n \n 请点击 \"设置\"-\"权限\"-打开所需权限。");

        // 拒绝, 结束权限检查
        builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                onPermissionOver();
            }
        });

        builder.setPositiveButton("设置",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                goSetting();
            }
        });

        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Empty input returns false. Below API 23 this returns true, since permissions are granted at
     * install there.
     */
    public static boolean CheckPermission(String szQuery) {
        if( TextUtils.isEmpty(szQuery)) return false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//Android 6.0 动态请求权限
            int perm = PermissionChecker.checkSelfPermission(AppActivity.getAppInstance(), szQuery);
            if ( perm == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }else{// 小于6.0返回true
            return true;
        }
        return false;
    }

    public static void goSetting() {
        bGoSetting = true;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + AppActivity.getAppInstance().getPackageName());
        intent.setData(uri);
        AppActivity.getAppInstance().startActivity(intent);
    }

    /**
     * The result comes back through onRequestPermissionsResult, whose onPermissionOver only logs
     * unless a Lua handle is still pending. Below API 23 this does nothing.
     */
    public static void onReQueryPermisson(String szQuery) {
        if( TextUtils.isEmpty(szQuery)) return ;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//Android 6.0 动态请求权限
            AppActivity.getAppInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String[] tmpPermission = new String[] {
                            szQuery
                    };
                    ActivityCompat.requestPermissions(AppActivity.getAppInstance(), tmpPermission, REQ_CODE_PERMISSION_SIGNLE);
                }
            });
        }
    }
    /**
     * The handle is retained so that it stays valid until onPermissionOver calls and releases it;
     * -1 skips retaining.
     */
    public static void onInitPermissions(int nHandler) {
        m_CheckPermission = nHandler;

        if( m_CheckPermission != -1 ){
            Cocos2dxLuaJavaBridge.retainLuaFunction(nHandler);
        }

        AppActivity.getAppInstance().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//Android 6.0 动态请求权限
                    String[] tmpPermission = new String[] {
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                            };


                    List<String> tmpNeedPermission = new ArrayList<String>();
                    for (String perm : tmpPermission) {
                        int nResult = PermissionChecker.checkSelfPermission(AppActivity.getAppInstance(), perm);
                        if ( nResult != PackageManager.PERMISSION_GRANTED) {
                            tmpNeedPermission.add(perm);
                        }
                    }

                    if (!tmpNeedPermission.isEmpty()) {// 请求权限方法
                        String[] permissions = tmpNeedPermission.toArray(new String[tmpNeedPermission.size()]);//将List转为数组
                        ActivityCompat.requestPermissions(AppActivity.getAppInstance(), permissions, REQ_CODE_PERMISSION);
                    }else{
                        onPermissionOver();
                    }
                }else{//小于6.0直接结束
                    onPermissionOver();
                }
            }
        });
    }
    public static void onPermissionOver(){
        bGoSetting = false;

        // The handle is copied and reset before posting, so a repeated call (for example, onResume
        // after the dialog has already ended the check) finds -1. The function is therefore never
        // called or released twice.
        final int nHandler = m_CheckPermission;
        m_CheckPermission = -1;
        if( nHandler != -1 ){
            AppActivity.getAppInstance().runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // The Lua side receives only an empty string, not which permissions were
                    // granted, so it must call CheckPermission itself.
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(nHandler,"");
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(nHandler);
                }
            });
        }else{
            Log.e(TAG,"m_CheckPermission is -1");
        }
    }
}
