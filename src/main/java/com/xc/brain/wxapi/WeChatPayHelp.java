/*
 * Builds a WeChat PayReq from the order JSON and sends it, turning every outcome into exactly one
 * onWeChatPayResult call from m_Handler. Failures found before sending post message -1 with a
 * text. WXPayEntryActivity posts WeChat's answer as message 100 with the error code in arg1,
 * through the static instance, so the answer reaches the most recently built helper. The result is
 * "succeed" only for message 100 with code 0, and otherwise the message text or "fail".
 */
package com.xc.brain.wxapi;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatPayHelp
{
    /**
     * 微信接口
     */
    IWXAPI m_Api = null;
    /**
     * Set by each constructor; sendMessage drops the answer while it is null.
     */
    static WeChatPayHelp instance;

    /**
     * Code 100 is WeChat's answer from WXPayEntryActivity; -1 a failure found before the request
     * was sent.
     */
    Handler m_Handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // For example, message 100 with arg1 -2 and no text gives "fail". Message -1 has arg1
            // 0, because obtainMessage(what, obj) leaves arg1 unset, so the what check keeps it
            // out of "succeed" and its text is passed on.
            if( msg.what == 100 && msg.arg1 == 0 ){
                m_IWeChatPayResult.onWeChatPayResult("succeed");
            }else{
                m_IWeChatPayResult.onWeChatPayResult(msg.obj == null ? "fail" : msg.obj.toString());
            }
        }
    };

    /**
     * 自定义接口
     */
    public interface IWeChatPayResult
    {
        void onWeChatPayResult(String result);
    }

    IWeChatPayResult m_IWeChatPayResult;

    public WeChatPayHelp(Context context,IWeChatPayResult mIWeChatPayResult)
    {
        m_IWeChatPayResult = mIWeChatPayResult;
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
     * 支付(外部接口): "order" holds the game server's JSON for a WeChat app payment.
     */
    public void onWechatPay(Bundle bundle)
    {
        if (!m_Api.isWXAppInstalled()){
            // Posted rather than called directly, so early failures arrive asynchronously on the
            // handler's looper, just like WeChat's answer.
            m_Handler.obtainMessage(-1,"微信未安装！").sendToTarget();
            return ;
        }

        PayReq req = new PayReq();
        try {
            // A missing "order" becomes "", which fails to parse. That failure, and any missing
            // key, ends in the JSONException branch with "订单错误！".
            JSONObject order = new JSONObject(bundle.getString("order", ""));
            req.appId = order.getString("appid");
            req.partnerId = order.getString("partnerid");
            req.prepayId = order.getString("prepayid");
            req.packageValue = order.getString("package");
            req.nonceStr = order.getString("noncestr");
            req.timeStamp = order.getString("timestamp");
            req.sign = order.getString("sign");
        } catch (JSONException e) {
            m_Handler.obtainMessage(-1,"订单错误！").sendToTarget();
            return ;
        }

        // When sendReq accepts the request, the result comes later from WXPayEntryActivity;
        // nothing is posted here.
        if( !m_Api.sendReq(req)){
            m_Handler.obtainMessage(-1,"支付失败").sendToTarget();
        }
    }
}
