/*
 * Sends login, share and invite requests to XianLiao through SGAPI and turns each outcome into a
 * callback on the activity that built the helper. That activity must implement ISGLogonResult and
 * ISGShareResult, since it is cast to them. An error found before sending, such as a missing app
 * or a refused request, is reported at once through the same callbacks that carry the app's
 * answers. Those answers arrive in onResp when SGEntryActivity hands its intent to the static
 * instance.
 */
package com.xc.brain.sgapi;

import android.app.Activity;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;
import org.xianliao.sdk.SGAPI;

/**
 * 仙聊: login, share and invite requests to the XianLiao app. Its answers come back through
 * SGEntryActivity to the activity that made this helper.
 */
public class SGHelp implements SGAPI.ISGEventHandler
{
    // 仙聊开放平台应用ID
    public static final String SG_AppID = "xc_brain";

    /**
     * Set by every constructor, so SGEntryActivity delivers answers to the most recently built
     * helper. While it is null, incoming answers are dropped.
     */
    static SGHelp instance;
    SGAPI m_Api;
    Activity m_Activity;

    public interface ISGLogonResult
    {
        void onSGLogonResult(String szResult);
    }

    public interface ISGShareResult
    {
        void onSGShareResult(int errcode, String result);
    }

    public interface ISGInviteResult
    {
        void onSGInviteResult(int errcode, String result);
    }

    public SGHelp(Activity activity)
    {
        m_Activity = activity;
        m_Api = new SGAPI(activity, SG_AppID);
        instance = this;
    }

    /**
     * The script callback travels as the request's state.
     */
    public void ScriptLogin(String szScriptCallback)
    {
        Bundle bundle = new Bundle();
        bundle.putString("state", szScriptCallback);
        // Login failures before sending use the same JSON shape as a failed login answer, so Lua
        // handles both alike.
        String szError = send(SGAPI.TYPE_LOGIN, bundle);
        if( szError != null ){
            onLogonFail(szError);
        }
    }

    public void ScriptShareText(String szText)
    {
        Bundle bundle = new Bundle();
        bundle.putString("text", szText);
        share(SGAPI.TYPE_SHARE, bundle);
    }

    public void ScriptShareImage(int nShareType, String szUri)
    {
        Bundle bundle = new Bundle();
        bundle.putInt("shareType", nShareType);
        bundle.putString("imageUri", szUri);
        share(SGAPI.TYPE_SHARE, bundle);
    }

    /**
     * Invites go through share(), so both their early errors and the app's answer arrive through
     * ISGShareResult.
     */
    public void ScriptShareInvite(String szTitle, String szDesc, String szIcon, String szUrl, String szThumb, String szExtra, String szRoomToken, int nScene)
    {
        Bundle bundle = new Bundle();
        bundle.putString("title", szTitle);
        bundle.putString("desc", szDesc);
        bundle.putString("iconUrl", szIcon);
        bundle.putString("url", szUrl);
        bundle.putString("thumb", szThumb);
        bundle.putString("extra", szExtra);
        bundle.putString("roomToken", szRoomToken);
        bundle.putInt("scene", nScene);
        share(SGAPI.TYPE_INVITE, bundle);
    }

    /**
     * A login answer gives its code, or the failure as at start-up; share and invite answers give
     * their error code and text.
     */
    @Override
    public void onResp(SGAPI.Response resp)
    {
        // A successful login passes the bare code string, while a failure passes
        // {"result":false,"msg":...}. Lua has to tell the two forms apart.
        if( resp.type == SGAPI.TYPE_LOGIN ){
            if( resp.errCode == 0 ){
                ((ISGLogonResult) m_Activity).onSGLogonResult(resp.code);
            }else{
                onLogonFail(resp.errStr);
            }
        }else{
            ((ISGShareResult) m_Activity).onSGShareResult(resp.errCode, resp.errStr);
        }
    }

    /**
     * Early share and invite failures are reported with errcode -1 and the error text.
     */
    private void share(int nType, Bundle bundle)
    {
        String szError = send(nType, bundle);
        if( szError != null ){
            ((ISGShareResult) m_Activity).onSGShareResult(-1, szError);
        }
    }

    /**
     * Returns null once the request is with the app, else the error to report.
     */
    private String send(int nType, Bundle bundle)
    {
        // Checked first so that a missing app gets its own message instead of the generic request
        // failure.
        if( !m_Api.isSGAppInstalled() ){
            return "仙聊未安装！";
        }
        if( !m_Api.sendReq(nType, bundle) ){
            return "请求失败";
        }
        return null;
    }

    /**
     * Builds for example {"result":false,"msg":"请求失败"}. The catch only prints the trace, and the
     * callback still fires with whatever was put.
     */
    private void onLogonFail(String szMsg)
    {
        JSONObject jsResult = new JSONObject();
        try {
            jsResult.put("result", false);
            jsResult.put("msg", szMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ((ISGLogonResult) m_Activity).onSGLogonResult(jsResult.toString());
    }
}
