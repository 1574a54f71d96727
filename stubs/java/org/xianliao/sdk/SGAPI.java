/*
 * Stand-in for the XianLiao Open SDK, which no registry serves; the XianLiao app itself is not
 * rebuilt. Requests go to the app as intents; the app answers with an intent to
 * <caller package>.sgapi.SGEntryActivity carrying "type", "errCode", "errStr", "code" and "state",
 * which handleIntent turns back into a Response.
 */
package org.xianliao.sdk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class SGAPI {

    public static final String SG_PACKAGE = "org.xianliao";
    public static final String ACTION_REQUEST = "org.xianliao.sdk.REQUEST";
    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_SHARE = 2;
    public static final int TYPE_INVITE = 3;

    public interface ISGEventHandler {
        void onResp(Response resp);
    }

    public static class Response {
        public int type;
        public int errCode;
        public String errStr;
        public String code;
        public String state;
    }

    private final Context context;
    private final String appId;

    public SGAPI(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public boolean isSGAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo(SG_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Sends a request of the given type with its fields; false when it can't reach the app. */
    public boolean sendReq(int type, Bundle fields) {
        if (!isSGAppInstalled()) {
            return false;
        }
        Intent intent = new Intent(ACTION_REQUEST).setPackage(SG_PACKAGE).putExtras(fields)
                .putExtra("appId", appId).putExtra("type", type)
                .putExtra("callerPackage", context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** Hands the app's answer to the handler; false when the intent carries none. */
    public boolean handleIntent(Intent intent, ISGEventHandler handler) {
        if (intent == null || !intent.hasExtra("errCode")) {
            return false;
        }
        Response resp = new Response();
        resp.type = intent.getIntExtra("type", 0);
        resp.errCode = intent.getIntExtra("errCode", -1);
        resp.errStr = intent.getStringExtra("errStr");
        resp.code = intent.getStringExtra("code");
        resp.state = intent.getStringExtra("state");
        handler.onResp(resp);
        return true;
    }
}
