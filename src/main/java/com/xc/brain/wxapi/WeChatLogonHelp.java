package com.xc.brain.wxapi;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatLogonHelp
{
    /**
     * 微信接口
     */
    IWXAPI m_Api = null;
    static WeChatLogonHelp instance;

    /**
     * Message 100 carries WeChat's auth code from WXEntryActivity, or null when the user refused
     * or cancelled.
     */
    Handler m_Handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if( msg.what == 100 ){
                m_IWeChatLogonResult.onWeChatLogonResult(msg.obj == null ? null : msg.obj.toString());
            }
        }
    };

    /**
     * 自定义接口
     */
    public interface IWeChatLogonResult
    {
        void onWeChatLogonResult(String szCode);
    }

    IWeChatLogonResult m_IWeChatLogonResult;

    public WeChatLogonHelp(Context context,IWeChatLogonResult mIWeChatLogonResult)
    {
        m_IWeChatLogonResult = mIWeChatLogonResult;
        m_Api = WXAPIFactory.createWXAPI(context, Constants.WX_AppID);
        m_Api.registerApp( Constants.WX_AppID );
        instance = this;
    }

    /**
     * Posts to the most recently constructed helper; dropped when none has been built.
     */
    public static void sendMessage(int what,int arg1,int arg2,Object obj){
        if( instance == null ){
            return ;
        }

        instance.m_Handler.obtainMessage(what,arg1,arg2,obj).sendToTarget();
    }

    /**
     * 登录(外部接口). Returns null once the request is with WeChat, else the error to report.
     */
    public String onAndroidWXLogon()
    {
        if (!m_Api.isWXAppInstalled()){
            return "微信未安装！";
        }

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        if( !m_Api.sendReq(req)){
            return "登录失败";
        }
        return null;
    }
}
