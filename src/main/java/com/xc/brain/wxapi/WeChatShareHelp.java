/*
 * Shares either a web link or an image to WeChat through the Tencent open SDK and reports the
 * outcome through an IWeChatShareResult callback. onWeChatShare copies the share settings from a
 * Bundle into the public fields and posts a delayed message 1 to m_Handler. The handler then calls
 * ShareUrl when nShareMode is 0 and ShareBitmap otherwise. Both share methods report early
 * failures by posting what -1 with a text reason, and the handler turns -1, 0 and 100 messages
 * into callback calls with code -1 or 0. The static sendMessage lets other code post into the most
 * recently constructed instance's handler.
 */
package com.xc.brain.wxapi;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.cocos2dx.lua.AppActivity;

public class WeChatShareHelp
{
    public String szShareUrl;
    public String szShareTitel;
    public String szShareMessage;
    public int nShareFlag;
    public String szBitmapPath;
    Context context;
    public int nShareMode;                      //分享的类型 0:网址 其他:图片
    public int nShareScale;                     //分享的图片缩放比例(除以10)
    /**
     * 微信接口
     */
    IWXAPI m_Api = null;
    /**
     * Set by each constructor call, so the last constructed object receives every sendMessage
     * post; while it is null, sendMessage drops the post.
     */
    static WeChatShareHelp instance;

    /**
     * Handler
     */
    Handler m_Handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // The handler is built without a Looper argument, so it dispatches on the thread that
            // constructed this object. Codes 0, 100 and -1 call the constructor's callback without
            // a null check, so that callback must not be null.
            switch (msg.what)
            {
                case 0:     //分享成功
                {
                    m_IWeChatShareResult.onWeChatShareResult(0,"succeed");
                }
                break;

                // Posted through sendMessage: arg1 0 reports success, and any other arg1 reports
                // -1 with obj's text or "fail". For example, sendMessage(100, -2, 0, "cancel")
                // gives onWeChatShareResult(-1, "cancel").
                case 100:{
                    if( msg.arg1 == 0 ){
                        m_IWeChatShareResult.onWeChatShareResult(0,"succeed");
                    }else{
                        m_IWeChatShareResult.onWeChatShareResult(-1, msg.obj == null ? "fail" : msg.obj.toString());
                    }

                }break;

                case -1:    //分享失败
                {
                    m_IWeChatShareResult.onWeChatShareResult(-1,  msg.obj == null ? "参数错误！" : msg.obj.toString());
                }
                break;

                // The fields are read at dispatch time, so a second onWeChatShare call inside the
                // delay overwrites what the first one's message shares.
                case 1://执行分享
                {
                    if( nShareMode == 0 ){
                        ShareUrl();
                    }else{
                        ShareBitmap();
                    }
                }break;
            }
        }
    };

    /**
     * 自定义接口
     */
    public interface IWeChatShareResult
    {
        void onWeChatShareResult(int nCode,String wxcode);
    }

    IWeChatShareResult m_IWeChatShareResult;

    /**
     * Constructor.
     */
    public WeChatShareHelp(Context context,IWeChatShareResult mIWeChatShareResult)
    {
        m_IWeChatShareResult = mIWeChatShareResult;
        // Binds the SDK entry point to Constants.WX_AppID and registers it before this object
        // becomes the static instance.
        m_Api = WXAPIFactory.createWXAPI(context, Constants.WX_AppID);
        m_Api.registerApp( Constants.WX_AppID );
        instance = this;
    }
    public static void sendMessage(int what,int arg1,int arg2,Object obj){
        if( instance == null ){
            return ;
        }

        instance.m_Handler.obtainMessage(what,arg1,arg2,obj).sendToTarget();
    }
    /**
     * 分享(外部接口)
     */
    public void onWeChatShare(Bundle bundle)
    {
        // Missing keys fall back to these defaults: mode 0 (URL share), scene 0, and scale 10
        // (original size). A null bundle posts a bare -1 after one second, which the handler
        // reports as "参数错误！" because obj is null.
        if( bundle != null ){
            nShareMode  = bundle.getInt("sharemode",0);
            nShareFlag  = bundle.getInt("shareflag",0);
            szShareTitel = bundle.getString("sharetitel","分享");
            szShareMessage = bundle.getString("sharemsg","分享信息");
            szShareUrl = bundle.getString("shareurl","");
            szBitmapPath =  bundle.getString("sharebitmap","");
            nShareScale = bundle.getInt("sharescale",10);

            m_Handler.sendMessageDelayed(m_Handler.obtainMessage(1),1500);
        }else{
            m_Handler.sendMessageDelayed(m_Handler.obtainMessage(-1),1000);
        }
    }

    /**
     * 分享网址
     */
    public void ShareUrl() {
		// The checks run in order (API bound, WeChat installed, URL non-empty), and each failure
		// posts -1 with its reason and stops.
		if (m_Api == null ){
            m_Handler.obtainMessage(-1,"微信接口未绑定！").sendToTarget();
            return ;
        }

        if (!m_Api.isWXAppInstalled()){
            m_Handler.obtainMessage(-1,"微信未安装！").sendToTarget();
            return ;
        }

        if( szShareUrl == null || szShareUrl.equals("")){
            m_Handler.obtainMessage(-1,"无效分享地址！").sendToTarget();
            return ;
        }

        m_Api.registerApp( Constants.WX_AppID );
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = szShareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = szShareTitel;
        msg.description = szShareMessage;
        Bitmap bmp = null;
        // The thumbnail is optional. A path containing "assets" is read from the APK assets after
        // "assets/" is stripped, so "assets/img/a.png" opens "img/a.png". Any other path is
        // decoded as a file. If decoding fails, bmp stays null and the link is shared without a
        // thumbnail.
        if( !szBitmapPath.equals("")) {
            if( szBitmapPath.indexOf("assets") != -1 ) {
                String tmpBitmapPath = szBitmapPath.replace("assets/", "");
                AssetManager assetManager = AppActivity.getAppInstance().getResources().getAssets();
                InputStream is = null;
                try {
                    is = assetManager.open(tmpBitmapPath);
                    bmp = BitmapFactory.decodeStream(is);
                    is.close();
                }catch (IOException e) {
                    e.printStackTrace();
                }
            }else{
                bmp = BitmapFactory.decodeFile(szBitmapPath);
            }
        }
        if( bmp != null ){
            msg.setThumbImage(bmp);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = nShareFlag;
        // Only a request the SDK refuses is reported from here; a successful send posts nothing.
        if( !m_Api.sendReq(req)){
            m_Handler.obtainMessage(-1,"分享失败").sendToTarget();
        }
	}

    /**
     * 分享图片
     */
    public void ShareBitmap() {

        if (m_Api == null ) {
            m_Handler.obtainMessage(-1,"微信接口未绑定！").sendToTarget();
            return ;
        }
        if (!m_Api.isWXAppInstalled()){
            m_Handler.obtainMessage(-1,"微信未安装！").sendToTarget();
            return ;
        }

        Bitmap bmp = null;
        if( !szBitmapPath.equals("")){
            if( szBitmapPath.indexOf("assets") != -1 ) {
                Log.e("szBitmapPath", "has:" + szBitmapPath);
                String tmpBitmapPath = szBitmapPath.replace("assets/", "");
                AssetManager assetManager = AppActivity.getAppInstance().getResources().getAssets();
                InputStream is = null;
                Log.e("tmpBitmapPath", tmpBitmapPath);

                try {
                    is = assetManager.open(tmpBitmapPath);
                    bmp = BitmapFactory.decodeStream(is);
                    is.close();
                }catch (IOException e) {
                    e.printStackTrace();
                }
            }else {
                Log.e("tmpBitmapPath", "no has");
                bmp = BitmapFactory.decodeFile(szBitmapPath);
            }
        }
        // Unlike ShareUrl, a missing image is an error here, because the image is the shared
        // content.
        if( bmp == null ){
            m_Handler.obtainMessage(-1,"图片获取失败！").sendToTarget();
            return ;
        }
        // The multiplication happens before the division, so a 1080x1920 image at scale 5 becomes
        // 540x960. Scale 0, or a tiny image, is raised to the 100-pixel floor on each side, and no
        // upper limit is applied.
        int nHeight = bmp.getHeight() * nShareScale / 10;
        int nWidth =  bmp.getWidth() * nShareScale / 10;
        if( nHeight < 100 ) nHeight = 100;
        if( nWidth < 100 )  nWidth = 100;

        Bitmap scaledBmp = Bitmap.createScaledBitmap(bmp, nWidth, nHeight, true);
        if( scaledBmp == null ){
            m_Handler.obtainMessage(-1,"图片获取失败！").sendToTarget();
            return ;
        }

        WXImageObject imgObj = new WXImageObject(scaledBmp);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        int nThumbWidth = 130;
        int nThumbHeight =  75;
        // A landscape or square image gets a 130x75 thumbnail and a portrait image gets 75x130.
        if( nHeight > nWidth ){
            nThumbWidth= 75;
            nThumbHeight= 130;
        }
        Bitmap thumbBmp = Bitmap.createScaledBitmap(scaledBmp, nThumbWidth, nThumbHeight, true);
        // thumbBmp is recycled once it is encoded. scaledBmp stays alive because imgObj holds it.
        msg.thumbData = bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction string has a fixed prefix plus the current millisecond time; ShareUrl
        // uses the bare time.
        req.transaction = "imgshareappdata" + System.currentTimeMillis();
        req.message = msg;
        req.scene = nShareFlag;
        Log.e("WeChatShareHelp","分享图片");
        if( !m_Api.sendReq(req)){
            m_Handler.obtainMessage(-1,"分享失败").sendToTarget();
        }
    }

    /**
     * Bitmap转换成PNG格式的byte[]
     */
    public byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        // Compresses to PNG, where the quality value 100 has no effect. Recycling happens only
        // after compress has written the bytes, so the caller must not use bmp again when
        // needRecycle is true.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle){
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try{
            output.close();
        }catch(Exception e){
            e.printStackTrace();
        }
        return result;
    }
}
