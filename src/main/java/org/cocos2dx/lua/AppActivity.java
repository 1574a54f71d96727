/*
 * Hosts the Cocos2d-x Lua game and connects Lua scripts to Android features: social login, pay and
 * share helpers, location, battery, audio recording, device identifiers, clipboard, APK install
 * and launch intents. Most static entry points called from Lua retain a Lua function handle in a
 * static field and post a numbered message to m_Handler, so the platform work runs on the main
 * thread. The helper's answer comes back through an interface callback and is often reposted to
 * m_Handler. The handle is then invoked with a string result on the GL thread and released. Every
 * static entry point dereferences the static instance assigned in onCreate, so onCreate must have
 * run first. Launch and new intents are parsed into room, token and video fields that Lua reads
 * back through the static getters.
 */
package org.cocos2dx.lua;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.Poi;
import com.baidu.location.service.LocationService;
import com.xc.brain.DownLoadHelp;
import com.xc.brain.MediaRecorderConter;
import com.xc.brain.alipay.AlipayHelp;
import com.xc.brain.sgapi.SGHelp;
import com.xc.brain.wxapi.Constants;
import com.xc.brain.wxapi.WeChatLogonHelp;
import com.xc.brain.wxapi.WeChatPayHelp;
import com.xc.brain.wxapi.WeChatShareHelp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Field;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.gps.GpsService;
import org.cocos2dx.lua.mostone.MoStoneHelp;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The implemented interfaces are the callback contracts of the helpers; each helper is built with
 * this activity as its listener, so its results arrive through the overrides below.
 */
public class AppActivity extends Cocos2dxActivity implements WeChatLogonHelp.IWeChatLogonResult, WeChatShareHelp.IWeChatShareResult,
WeChatPayHelp.IWeChatPayResult, AlipayHelp.IAlipayResult, SGHelp.ISGInviteResult, SGHelp.ISGLogonResult, SGHelp.ISGShareResult {
	
	public static final String TAG = "AppActivity";
	/**
	 * Name of the URI query parameter holding the room number when the activity is opened by a
	 * link with data.
	 */
	public static final String MAP_KEY = "RoomID";
	/**
	 * Name of the intent extra checked instead when the intent carries no data URI; a hit also
	 * pulls the roomToken and openId extras.
	 */
	public static final String MAP_KEY_EX = "roomId"; //仙聊适配

	public static int Operate_Code = 0;   //判断不同的操作方式 1，微信登录；2，微信支付；3，微信分享；4，支付宝支付
	
	@Override
    	protected void onCreate(Bundle savedInstanceState){
   		super.onCreate(savedInstanceState);   		
    		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    		// The orientation comes from native code, so the native library has to be usable by
    		// this point, after super.onCreate.
    		if(nativeIsLandScape()) {
    			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    		}else {
    			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    		}
    		
    		// Assigned before any helper or message is created, because the static bridge methods
    		// and the battery receiver all read instance.
    		instance = this;
    	
		/****************
		 ↓↓——————————————平台相关
		****************/

		// 仙聊
    	m_SGHelp = new SGHelp(this);

		// 小蓝蜂
        MoStoneHelp.getInstance().init();

		 //注册广播
        if(m_BatteryStatsReceiver == null) {
        		// ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the
        		// current level at once and m_nBatteryIndex is updated soon after startup.
        		// onDestroy unregisters this receiver.
        		m_BatteryStatsReceiver = new BatteryStatsReceiver();
	        IntentFilter statusFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
	       	registerReceiver(m_BatteryStatsReceiver, statusFilter);
        }
		// 创建录音类
        	if(m_MediaRecorderConter == null) {
        		m_MediaRecorderConter = new MediaRecorderConter();
        	}
		
		// 获取MapKey
		Intent intent = getIntent();
		// Checks run in a fixed order, the same as in onNewIntent, so change both together. A data
		// URI with RoomID wins; a data URI without it is tried as video info. With no data URI,
		// the roomId extra is used along with its token and openId; otherwise the backinfo extra
		// is used. Example: a link whose query has RoomID=123456 leaves szMapNum as "123456".
		if (intent != null) {
			Uri data = intent.getData();
			if (data != null) {
				String MapKey =  data.getQueryParameter(MAP_KEY);
				if (MapKey != null) {
					szMapNum = MapKey;
				} else {
					onVideoInfo(data);
				}
			} else {
				String MapKey = intent.getStringExtra(MAP_KEY_EX);	 //仙聊适配
				if (MapKey != null) {
					szMapNum = MapKey;
					szXianLiaoRoomToken = intent.getStringExtra("roomToken");
					szXianLiaoOpenID = intent.getStringExtra("openId");
				} else {
					String szBackInfo = intent.getStringExtra("backinfo");
					if (szBackInfo != null) {
						szMapNum = szBackInfo;
					}
				}
			}
		}

	// 创建GPS类
	 m_GpsService = new GpsService(); 
     }
	 
	public static AppActivity getAppInstance() {
		return instance;
	}
	
	//////////////////////////////////////////////////////////////////////////////////
	//        				Other
	//////////////////////////////////////////////////////////////////////////////////
	protected void onDestroy() {
		
		// Pairs with the registration in onCreate; the download and GPS helpers are released
		// before the superclass tears down the activity.
		unregisterReceiver(m_BatteryStatsReceiver); //取消注册的广播
		if(m_DownLoadHelp != null) {
			m_DownLoadHelp.release();
		}
		if(m_GpsService != null) {
			m_GpsService.release();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        PermissionModule.onResume();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// The new intent is parsed directly and not stored with setIntent, so getIntent() still
		// returns the launch intent afterwards.
		super.onNewIntent(intent);
		
		// 获取MapKey
		if (intent != null) {
			Uri data = intent.getData();
			if (data != null) {
				String MapKey =  data.getQueryParameter(MAP_KEY);
				if (MapKey != null) {
					szMapNum = MapKey;
				} else {
					onVideoInfo(data);
				}
			} else {
				String MapKey = intent.getStringExtra(MAP_KEY_EX); //仙聊适配
				if (MapKey != null) {
					szMapNum = MapKey;
					szXianLiaoRoomToken = intent.getStringExtra("roomToken");
					szXianLiaoOpenID = intent.getStringExtra("openId");
				} else {
					String szBackInfo = intent.getStringExtra("backinfo");
					if (szBackInfo != null) {
						szMapNum = szBackInfo;
					}
				}
			}
		}
	}
	
	/**
	 * Builds jsVideo only when VideoNum is present and non-empty; each optional key is added only
	 * when non-empty. Example: a query VideoNum=7&KindID=3 gives {"VideoNum":"7","KindID":"3"}.
	 * Without VideoNum, any earlier jsVideo is kept unchanged; a JSON error clears it.
	 */
	public void onVideoInfo(Uri data) {
		if(data != null) {
			String VideoKey =  data.getQueryParameter("VideoNum");
			if(VideoKey != null && !VideoKey.equals("")) {
				jsVideo = new JSONObject();
				String MapId =  data.getQueryParameter("MapID");
				String StationId =  data.getQueryParameter("StationID");
				String KindId =  data.getQueryParameter("KindID");
				try {
					jsVideo.put("VideoNum", VideoKey);
					if(MapId != null && !MapId.equals("")) {
						jsVideo.put("MapID", MapId);
					}
					if(StationId != null && !StationId.equals("")) {
						jsVideo.put("StationID", StationId);
					}
					if(KindId != null && !KindId.equals("")) {
						jsVideo.put("KindID", KindId);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					jsVideo = null;
				}
			}
		}
	}

	/**
	 * Lua gets an empty string rather than null when no video info is pending; cleanVideoInfo
	 * clears it after it has been used.
	 */
	public static String getVideoInfo() {
		if(instance != null && instance.jsVideo != null) {
			return instance.jsVideo.toString();
		} else {
			return "";
		}
	}

	public static void cleanVideoInfo() {
		if(instance != null) {
			instance.jsVideo = null;
		}
	}
	
	public static String getMapNum() {
		if(instance != null && instance.szMapNum != null) {
			return instance.szMapNum;
		}
		
		return "";
	}

	/**
	 * A null argument is ignored, so the room number can only be reset by passing an empty string.
	 */
	public static void setMapNum(String szNum) {
		if(instance != null && szNum != null) {
			instance.szMapNum = szNum;
		}
	}
	
	public static String getXianLiaoRoomToken() {
		if(instance != null && instance.szXianLiaoRoomToken != null) {
			return instance.szXianLiaoRoomToken;
		}
		
		return "";
	}

	public static String getXianLiaoOpenID() {
		if(instance != null && instance.szXianLiaoOpenID != null) {
			return instance.szXianLiaoOpenID;
		}
		
		return "";
	}

	/**
	 * Counts only Wi-Fi and, where the constant exists, Ethernet as connected; a mobile-data
	 * connection returns false.
	 */
	private boolean isNetworkConnected(){  //wifi或有线网络是否连接
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            List<Integer> networkTypes = new ArrayList<>();
            networkTypes.add(ConnectivityManager.TYPE_WIFI);
            try {
                // TYPE_ETHERNET is read by reflection; if the field is missing, the list holds
                // only TYPE_WIFI and the check continues without error.
                Field TYPE_ETHERNET = ConnectivityManager.class.getDeclaredField("TYPE_ETHERNET");
                // 读取有线网络的静态变量 TYPE_ETHERNET 的值
                networkTypes.add(TYPE_ETHERNET.getInt(null));
            } catch (NoSuchFieldException e) {
                // nothing to do...
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }

            if (networkInfo != null && networkTypes.contains(networkInfo.getType())) {
                return true;
            }
        }

        return false;
    }

    /**
     * WifiInfo packs the IPv4 address with the first octet in the lowest byte, so bytes are read
     * from low to high. Example: 0x0101A8C0 gives 192.168.1.1.
     */
    public String getHostIpAddress() {

        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        int ipAddress = wifiManager.getConnectionInfo().getIpAddress();

        return (ipAddress & 0xFF) + "." +
                ((ipAddress >>> 8) & 0xFF) + "." +
                ((ipAddress >>> 16) & 0xFF) + "." +
                ((ipAddress >>> 24) & 0xFF);
    }

    public static String getLocalIpAddress() {
		hostIPAdress = instance.isNetworkConnected() ? instance.getHostIpAddress() : "0.0.0.0";
		return hostIPAdress;
	}

	static String hostIPAdress = "0.0.0.0";
	/*************************************************************************************
	 下载Android 基础 App
	 ************************************************************************************/
	// 下载东西帮助类
	DownLoadHelp m_DownLoadHelp;
	/**
	 * One DownLoadHelp is reused: a running download is released before the next startDown, so
	 * only the latest URL is downloaded.
	 */
	private void onStartDownApk(String szUrl,int nType) {
		if(m_DownLoadHelp == null) {
			m_DownLoadHelp = new DownLoadHelp();
		}else {
			m_DownLoadHelp.release();
		}

		m_DownLoadHelp.startDown(this, szUrl,nType);
	}

	/**
	 * 开始下载
	 * @param szUrl
	 */
	public static void onUpDateBaseApp(String szUrl,int nType) {
		instance.onStartDownApk(szUrl,nType);
	}
	
	/**
	 * 加载网页
	 */
	public static void OnLoadWeb(String szUrl) {
		// Message 300 opens the URL and then finishes the activity and exits the process, so the
		// game does not keep running after this call.
		instance.m_Handler.obtainMessage(300,szUrl).sendToTarget();
	}

	/****
	 * 微信
	 ***/
	// 微信帮助类
	WeChatLogonHelp m_WeChatLogonHelp;
	WeChatShareHelp m_WeChatShareHelp;
	WeChatPayHelp m_WeChatPayHelp;
	// 微信回调句柄
    static int m_WXHandler = -1;
	// 保存句柄
	public static void onWeChatLogon(int nHandler) {
		Operate_Code = 1;
		// m_WXHandler is one slot shared by login, pay and share, so each request overwrites the
		// handle stored by the previous one.
		m_WXHandler = nHandler;
		// Retained before posting so the Lua function stays alive until onWeChatLogonResult calls
		// and releases it.
		Cocos2dxLuaJavaBridge.retainLuaFunction(nHandler);

		instance.m_Handler.obtainMessage(0).sendToTarget();
	}

	/**
	 * 初始化微信信息
	 * @param szSecret
	 */
	public static void onInitWXInfo(String szSecret,String szAppID) {
		// Only writes the static fields of Constants; nothing here validates the values.
		Constants.WX_Secret = szSecret;
		Constants.WX_AppID = szAppID;
	}

	@Override
	public void onWeChatLogonResult(String szCode) {
		// A null code becomes "fail", so Lua always receives a string. This is also reached
		// directly from message 0 when the request could not be started.
		if(szCode == null) {
			szCode = "fail";
		}
		final String szResult = szCode;
		// Lua functions are called on the GL thread through runOnGLThread, never from the main or
		// helper thread that delivered the result.
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(m_WXHandler, szResult);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(m_WXHandler);
			}
		});
	}

	/*****
	 * 支付宝
	 **********/
    // 支付宝支付
	AlipayHelp m_AlipayHelp;
	static int m_nAlipayHandler = -1;
	public static void onAliPayPay(int nHandle , String szContent) {
		Operate_Code = 4;
		m_nAlipayHandler = nHandle;
		// Retained here and released in onAliPayResult after the Lua call; message 100 with null
		// content reports "fail" at once.
		Cocos2dxLuaJavaBridge.retainLuaFunction(nHandle);

		instance.m_Handler.obtainMessage(100,szContent).sendToTarget();
	}

	/**
	 * Receives the reposted helper result from message 101, or null from message 100; null becomes
	 * "fail", otherwise toString() of the result is passed to Lua.
	 */
	private void onAliPayResult(Object result) {
		String szResult = "fail";
		if(result != null) {
			szResult = result.toString();
		}

		// 处理消息
		final String text = szResult;
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(m_nAlipayHandler, text);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(m_nAlipayHandler);
			}
		});
	}
	/********************
	 *********************/
	/**
	 * 支付
	 * @param nHandler
	 * @param order
	 */
	public static void onWeChatPay(int nHandler, String order) {
		Operate_Code = 2;
		m_WXHandler = nHandler;
		// The order text travels under the "order" key, which is what m_WeChatPayHelp.onWechatPay
		// receives in message 10.
		Bundle bundle = new Bundle();
		bundle.putString("order", order);
		Cocos2dxLuaJavaBridge.retainLuaFunction(nHandler);
		
		instance.m_Handler.obtainMessage(10, bundle).sendToTarget();
	}
	
	/**
	 * Handles message 11, the reposted pay callback, or a null bundle in message 10; a null result
	 * becomes "fail".
	 */
	private void onWeChatPayResult(Object result) {
		String szResult = "fail";
		if(result != null) {
			szResult = result.toString();
		}

		// 处理消息
		final String text = szResult;
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(m_WXHandler, text);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(m_WXHandler);
			}
		});
	}

	/**
     * @param rId
     * @param shareMode: 分享模式 0 web 1 text  2  img
     * @param shareFlag: 分享标记 0：0x0   1 :朋友圈   2： 收藏
     * @param shareTitle
     * @param shareMsg
     */
    public static void onWeChatShare(int rId, int shareMode,int shareFlag,String shareTitle,String shareMsg,String shareUrl,String shareBitmap) { 	
  		Operate_Code = 3;
    		m_WXHandler = rId;
    		// The bundle keys, including sharetitel as spelled, are what message 20 hands to
    		// WeChatShareHelp.onWeChatShare unchanged.
    		Bundle bundle = new Bundle();
    		bundle.putInt("sharemode", shareMode);
    		bundle.putInt("shareflag", shareFlag);
    		bundle.putString("sharetitel", shareTitle);
    		bundle.putString("shareurl", shareUrl);
    		bundle.putString("sharemsg", shareMsg);
    		bundle.putString("sharebitmap", shareBitmap);
    		Cocos2dxLuaJavaBridge.retainLuaFunction(rId);

		instance.m_Handler.obtainMessage(20, bundle).sendToTarget();	
   }
   
   /**
    * Only errCode -1 is treated as failure, and then the result text (or "fail" if null) goes to
    * Lua. Any other code, such as 0, reports "succeed". Example: -1 with "cancel" sends "cancel".
    */
   private void onWeChatShareResult(int errCode, Object result) {
	   String szResult = "fail";
	   if(errCode == -1) {  // 是否分享成功
		   if(result != null) {
			   szResult = result.toString();
		   }
	   }else {
		   szResult = "succeed";
	   }

	   final String text = szResult;
	   runOnGLThread(new Runnable() {
		   @Override
		   public void run() {
			   Cocos2dxLuaJavaBridge.callLuaFunctionWithString(m_WXHandler, text);
			   Cocos2dxLuaJavaBridge.releaseLuaFunction(m_WXHandler);
		   }
	   });
   }

	/*******
	 * 电池
	 ********/
	// 接受手机电量的广播变量
	BatteryStatsReceiver m_BatteryStatsReceiver;
	/**
	 * Converts the level and scale extras to a percent and posts message 200, so m_nBatteryIndex
	 * is written only on the main thread.
	 */
	public class BatteryStatsReceiver extends BroadcastReceiver{
	        @Override
	        public void onReceive(Context context, Intent intent) {
				if(intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)){
					int level = intent.getIntExtra("level", 0);
					int scale = intent.getIntExtra("scale", 100);
					// Example: level 45 with scale 50 gives 90. A missing scale defaults to 100,
					// and the result is clamped to 0..100.
					int curpower = (level * 100) / scale;
					curpower = Math.max(Math.min(curpower, 100),0);
					instance.m_Handler.obtainMessage(200,curpower,0).sendToTarget();
				}
	        }
    }

    public static int getBattery() {
    		// Returns the last value handled by message 200; until the first battery broadcast is
    		// handled it is 1.
    		return instance.m_nBatteryIndex;
    }
	
	 /*****
	  * 读取文件内容为字符串
	  * @param fileName
	  * @return
	  * @throws IOException
	  */

	 public static String loadFileAsString(String fileName) throws IOException {
         // Reads the whole file in 1024-character chunks into one string; a missing or unreadable
         // file raises IOException to the caller.
         StringBuffer jsonString = new StringBuffer(1000);
         BufferedReader reader = new BufferedReader(new FileReader(fileName));
         char[] buf = new char[1024];
         int numRead = 0;
         while ((numRead = reader.read(buf)) != -1) {
                String readData = String.valueOf(buf, 0, numRead);
                jsonString.append(readData);
         }
         reader.close();
         return jsonString.toString();
	 }


	/**
	 * 获取Mac地址适配7.0
	 * @return
	 */
	public static String getMacAddress() {
		// Picks a source by API level: below M, WifiInfo with a sysfs fallback; M up to before N,
		// the output of a cat process; N and above, NetworkInterface. Example: "0A:1B:2C:3D:4E:5F"
		// is returned as "0A-1B-2C-3D-4E-5F". A null or empty result is replaced by the fixed
		// string below.
		String szMac = "";
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			szMac = getDefMacAddress();
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {   //小于7.0
			szMac = getMacAddressFromFile();
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			szMac = getMacFromHardware();
		}

		if(szMac == null || szMac.equals("")) {
			return "11-22-33-44-55";
		} else {
			return szMac.replace(":", "-");
		}
	}

	public static String getDefMacAddress() {
		String szMac = "";
		android.net.wifi.WifiManager wifiManager = (android.net.wifi.WifiManager) instance.getSystemService(
				Context.WIFI_SERVICE);
		android.net.wifi.WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		szMac = wifiInfo.getMacAddress();

		if(szMac != null && !szMac.equals("")) {
			return szMac;
		}

		// Reached when WifiInfo returns null or an empty string; the sysfs files are tried next.
		return getMacAddressLinux();
	}

	/**
	 * eth0 is read first, and only if its file exists; wlan0 is read when eth0 gives nothing. The
	 * content is upper-cased and cut to 17 characters, the length of six colon-separated hex
	 * pairs. A missing wlan0 file throws IOException and leads to null.
	 */
	public static String getMacAddressLinux() {
		String szMac = null;
		try {
			if((szMac == null || szMac.equals("")) && new File("/sys/class/net/eth0/address").exists()) {
				szMac = loadFileAsString("/sys/class/net/eth0/address")
						.toUpperCase().substring(0, 17);
			}

			if(szMac == null || szMac.equals("")) {
				szMac = loadFileAsString("/sys/class/net/wlan0/address")
						.toUpperCase().substring(0, 17);
			}
		} catch (IOException e) {
			e.printStackTrace();
			szMac = null;
		}
		return szMac;
	}



	// 获得7.0的Mac地址
	public static String getMacAddressFromFile() {
		// Runs cat as a child process and keeps the first line of its output, trimmed. The result
		// is null if there is no output or the command fails to start.
		String strMacAddr = null;
		try {
			// 获取7.0的Mac地址
			Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);
			String line = "";
			while (line != null) {
				line = input.readLine();
				if (line != null) {
					strMacAddr = line.trim();
					break;
				}
			}
			input.close();
			pp.destroy();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return strMacAddr;
	}

	// 获得7.0的Mac地址
	public static String getMacFromHardware() {
		// Scans all interfaces for one named wlan0 in either case. The first match decides the
		// result: its hardware address or "" when that address is null. No match, or any
		// exception, also gives "".
		try {
			// 获取7.0的Mac地址
			List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface nif : all) {
				if (!nif.getName().equals("wlan0") && !nif.getName().equals("WLAN0")) {
					continue;
				}
				byte[] macBytes = nif.getHardwareAddress();
				if (macBytes == null) {
					return "";
				}

				StringBuilder sbMac = new StringBuilder();
				// 格式化为十六进制
				for (byte b : macBytes) {
					// Formatter adds 256 to a negative byte for %X, so 0xB1 prints as "B1" and not
					// with a sign; every byte gives two digits and a colon.
					sbMac.append(String.format("%02X:", b));
				}
				// Drops the trailing colon; the isEmpty check guards the zero-length address case,
				// where there is nothing to delete.
				if (!TextUtils.isEmpty(sbMac)) {
					sbMac.deleteCharAt(sbMac.length() - 1);
				}
				return sbMac.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
    /**
     * 安装apk
     * @param szFile
     */
     public static void onStepApk(String szFile) {
    			Intent intent = new Intent(Intent.ACTION_VIEW);
    			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        // Below M the argument is parsed as a URI string, so it must carry its scheme;
		        // from M on it is treated as a plain file path and wrapped with Uri.fromFile.
		        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
		            intent.setDataAndType(Uri.parse(szFile), "application/vnd.android.package-archive");
		        } else {
		            intent.setDataAndType(Uri.fromFile(new File(szFile)), "application/vnd.android.package-archive");
		        }
		        instance.startActivity(intent);
     }
     
     /**
      * 获取机器码
      * @return
      */
     public static String getMachineID() {
    		//得到设备的identifier
    		TelephonyManager tm = (TelephonyManager) instance.getSystemService(Context.TELEPHONY_SERVICE);  
		// Prefixing "" turns a null from the telephony calls into the text "null", so hashCode
		// never sees null. These telephony calls need the READ_PHONE_STATE permission.
		String tmDevice = "" + tm.getDeviceId();  
		String tmSerial = "" + tm.getSimSerialNumber();  
		String androidId = "" + android.provider.Settings.Secure.getString(instance.getContentResolver(),  
		           android.provider.Settings.Secure.ANDROID_ID);  
		// The most significant 64 bits come from the Android ID hash, sign-extended. The least
		// significant 64 bits put the device hash in the upper half, ORed with the serial hash. A
		// negative serial hash is sign-extended and fills the upper 32 bits with ones.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());  
		return deviceUuid.toString();
     }
     
     /**
      * 获取设备UUID（固定值）
      * @return
      */
    public static String getUUID() {
    		// Returns a fixed string; no device data is read.
    		return "11-22-33";
    }

    public static String getIMEI(){
        TelephonyManager tm =
                (TelephonyManager) instance.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns the SIM subscriber ID from getSubscriberId, not the device ID; it can be null,
        // and it needs phone-state permission.
        return tm.getSubscriberId();
    }
  /******
   * 麦克风相关
   *********/
    // 创建MediaRecorder
    static MediaRecorderConter m_MediaRecorderConter;
    // 设置录音可以的大小
    public static void SetMediaMaxSize(long lMaxSize) {
	    // Each recorder wrapper checks the static recorder from onCreate and otherwise returns a
	    // neutral value: nothing, false, null or 0.
	    if(m_MediaRecorderConter != null) {
	    	m_MediaRecorderConter.setMediaMaxSize(lMaxSize);
	    }
    }
    public static void SetMediaMaxTime(int nMaxTime) {
	    if(m_MediaRecorderConter != null) {
	    	m_MediaRecorderConter.setMediaMaxTime(nMaxTime);
	    }
    }
    
    // 开始录音
    public static boolean StartMediaRecord() {
	    if(m_MediaRecorderConter != null) {
	    	return  m_MediaRecorderConter.startRecord();
	    }
	    
	    return false;
    }
    
    // 结束录音
    public static String StopMediaRecord() {
	    if(m_MediaRecorderConter != null) {
	    	// stopRecord runs before getRecordName, so the name returned is the one for the
	    	// recording that just ended.
	    	m_MediaRecorderConter.stopRecord();
	    	return m_MediaRecorderConter.getRecordName();
	    }
	    return null;
    }
    
    // 获取麦克风音量
    public static int GetMediaVoice() {
	    if(m_MediaRecorderConter != null) {
	    	return  m_MediaRecorderConter.getVolume();
	    }
	    
	    return 0;
    }

    /**
     * 字符串过滤
     * @param szText
     * @return
     */
    public static boolean onAccountFilter(String szText) {
	    	// 过滤规则 非数字字母下划线汉字过滤
	    	if(szText == null) {
	    		return false;
	    	}
	    	
        // 只允许字母、数字、下划线和汉字
        String regEx  = "[^a-zA-Z0-9_\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(szText);
        String sNew = m.replaceAll("").trim();
    
        // True only if nothing was removed. Example: "abc_1" passes; "ab c" becomes "abc",
        // differs, and fails; an empty string passes.
        if(sNew != null && szText.equals(sNew)) {
	    		return true;
        }
	    	
	    	return false;
    }

    /**
     * Implemented in native code; calling it before the native library is loaded throws
     * UnsatisfiedLinkError.
     */
    private static native boolean nativeIsLandScape();
    
    private static native boolean nativeIsDebug();
	/**
	 * Set in onCreate and never cleared in this class; every static bridge method and the battery
	 * receiver dereference it.
	 */
	public static AppActivity instance;
	// 房间号
	public String szMapNum = "";
	// 仙聊roomToken
	public String szXianLiaoRoomToken = "";
	// 仙聊OpenID
	public String szXianLiaoOpenID = "";
	// 视频房间信息
	public JSONObject jsVideo = null;
	
	@SuppressLint("HandlerLeak")
	Handler m_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 0:
				if(m_WeChatLogonHelp == null) {
					m_WeChatLogonHelp = new WeChatLogonHelp(AppActivity.this, AppActivity.this);
				}
				// A non-null return is an error string and means no login request went out. Lua
				// then gets {"result":false,"msg":...} at once; otherwise the code arrives later
				// through onWeChatLogonResult.
				String szError = m_WeChatLogonHelp.onAndroidWXLogon();
				if(szError != null) {
					JSONObject jsResult = new JSONObject();					
					try {
						jsResult.put("result", false);
						jsResult.put("msg", szError);
						onWeChatLogonResult(jsResult.toString());
					} catch (JSONException e) {
						e.printStackTrace();
                        onWeChatLogonResult(null);
					}
				}
				break;
				
			case 10:   // 支付
				Bundle bundle = (Bundle)msg.obj;
				if(bundle != null) {
					if(m_WeChatPayHelp == null) {
						m_WeChatPayHelp = new WeChatPayHelp(AppActivity.this, AppActivity.this);
					}
					m_WeChatPayHelp.onWechatPay(bundle);
				}else {
					onWeChatPayResult(null);
				}
				break;
				
			case 11:
				// Result reposted by the interface callback onWeChatPayResult(String), so the
				// Object overload runs on the main thread.
				onWeChatPayResult(msg.obj);
				break;
			
			case 20:  // 微信分享
				if(m_WeChatShareHelp == null) {
					m_WeChatShareHelp = new WeChatShareHelp(AppActivity.this, AppActivity.this);
				}
				
				Bundle sharebundle = (Bundle)msg.obj;
				if(m_WeChatShareHelp != null && sharebundle!= null) {
					m_WeChatShareHelp.onWeChatShare(sharebundle);
				}else {
					// Reached only when the bundle is null; the -1 code makes onWeChatShareResult
					// report failure with "fail".
					onWeChatShareResult(-1, "fail"); 
				}
				break;
				
			case 21:
				// arg1 carries the share error code and obj the text, both packed by the interface
				// callback onWeChatShareResult.
				onWeChatShareResult(msg.arg1, msg.obj);
				break;

			// 打开网页并退出
			case 300:
				// After the view intent is started, finish() and System.exit(0) end the process,
				// so the break is never reached.
				Uri uri = Uri.parse(msg.obj.toString());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				instance.startActivity(intent);
				AppActivity.this.finish();
				System.exit(0);
				break;
			case 100:  // 支付宝支付
				// Null content reports failure at once; otherwise the payment string goes to
				// AlipayHelp under the "config" key.
				if(msg.obj == null) {
					onAliPayResult(null);
				}else {
					if(m_AlipayHelp == null) {
						m_AlipayHelp = new AlipayHelp(AppActivity.this);
					}
					Bundle alipayBundle = new Bundle();
					alipayBundle.putString("config", msg.obj.toString());
					m_AlipayHelp.onAlipay(alipayBundle);
				}
				break;
			case 101:  // 支付宝支付回调
				onAliPayResult(msg.obj);
				break;
				
			case 200:
				if(msg.arg1 != m_nBatteryIndex) {
					m_nBatteryIndex = msg.arg1;
				}
				break;
			
			case 10000:  // 通过Url 安装apk
				// Installs from a URI string, unlike onStepApk, which also handles plain file
				// paths.
				if(msg.obj != null) {
					Intent intent_UpdateApp = new Intent(Intent.ACTION_VIEW);
					intent_UpdateApp.setDataAndType(Uri.parse(msg.obj.toString()),
			                "application/vnd.android.package-archive");
					
					AppActivity.this.startActivity(intent_UpdateApp);
				}
				break;
				
			case 20000:
				// A false return means GPS could not start, and Lua receives "FAIL" at once
				// through GPSStartResult(null).
				if(!m_GpsService.startGpsInfo(AppActivity.this)) {
					AppActivity.this.GPSStartResult(null);
				}
				break;
				
			case 20001: // 打开GPS设置页面
				m_GpsService.OpenSetting(AppActivity.this);
				break;
			
			case 20002: // 打开系统设置
				Intent OpenIntent = new Intent();
				// obj must be an action string, such as a Settings screen action; a null obj would
				// throw here.
				OpenIntent.setAction(msg.obj.toString());
				AppActivity.this.startActivity(OpenIntent);
				break;
				
			case 20003:  // 关闭GPS
				if(m_GpsService != null) {
					m_GpsService.release();
				}
				break;
			
			case 20004: // 点击粘贴
				Bundle bundle20004 = (Bundle)msg.obj;
				// getString with defaults means a missing key gives "" or the fallback message
				// instead of null, so onClickCopyText can trim safely.
				onClickCopyText(bundle20004.getString("copyContext", ""), bundle20004.getString("msg", "未知错误!"));
				break;

			case 60000: //百度GPS
				onBDGPS();
				break;
			case 60003: // 关闭百度GPS
				onStopBDGPS();
				break;
			}
		}
	};

	// 基础电池 0 - 100;
	int m_nBatteryIndex = 1;

	/****************
	 仙聊
	 ****************/
	SGHelp m_SGHelp = null;
	/**
	 * -1 marks no pending request; each slot holds one retained Lua handle at a time.
	 */
	static int m_nSGLoginHandler = -1;
	static int m_nSGShareHandler = -1;
	static int m_nSGInviteHandler = -1;

	/**
	 * 仙聊登录
	 * @param szScriptCallback
	 */
	public static void onSGLogin(int nHandler, String szScriptCallback) {
		// Unlike the pay and share helpers, the SG calls go to the helper directly on the caller's
		// thread, without a message to m_Handler.
		m_nSGLoginHandler = nHandler;
		Cocos2dxLuaJavaBridge.retainLuaFunction(m_nSGLoginHandler);
		instance.m_SGHelp.ScriptLogin(szScriptCallback);
	}

	/**
	 * 仙聊分享文字
	 * @param nHandler
	 * @param szText
	 */
	public static void onSGShareText(int nHandler, String szText) {
		m_nSGShareHandler = nHandler;
		Cocos2dxLuaJavaBridge.retainLuaFunction(m_nSGShareHandler);
		instance.m_SGHelp.ScriptShareText(szText);
	}

	/**
	 * 分享图片
	 * @param nHandler
	 * @param szUri
	 */
	public static void onSGShareImage(int nHandler, int share_type, String szUri) {
		m_nSGShareHandler = nHandler;
		Cocos2dxLuaJavaBridge.retainLuaFunction(m_nSGShareHandler);
		instance.m_SGHelp.ScriptShareImage(share_type, szUri);
	}

	/**
	 * @param nHandler
	 * @param Title: 标题
	 * @param desc:   描述
	 * @param icon_url: icon 图标
	 * @param url:  分享的连接
	 * @param thumb: 缩略图
	 * @param extra: 扩展数据
	 * @param room_token: 房间
	 */
	public static void onSGInviteGame(int nHandler, String szTitle,String szDesc,String szIcon,String szUrl, String szthumd,String szExtra, String szRoomToken,int nScene) {
		// Uses the share slot, so a result reaching onSGShareResult answers an invite in the same
		// way as a share.
		m_nSGShareHandler = nHandler;
		Cocos2dxLuaJavaBridge.retainLuaFunction(m_nSGShareHandler);
		instance.m_SGHelp.ScriptShareInvite(szTitle, szDesc, szIcon, szUrl, szthumd, szExtra, szRoomToken, nScene);
	}

	@Override
	public void onSGInviteResult(int errcode, String result) {
	}

	@Override
	public void onSGShareResult(int errcode, String Result) {
		String result = Result;
		// Code 0 reports "succeed"; any other code passes the helper text through, or "fail" when
		// it is null.
		if(errcode == 0) {
			result = "succeed";
		} else {
			if(result == null) {
				result = "fail";
			}
		}

		if(m_nSGShareHandler != -1) {
			final String szResult = result;
			// The handle is captured now, so a newer request that replaces the slot before the
			// runnable runs is not consumed. The slot is cleared only if it still holds the
			// captured handle.
			final int nTmpHandler = m_nSGShareHandler;

			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(nTmpHandler, szResult);
					Cocos2dxLuaJavaBridge.releaseLuaFunction(nTmpHandler);
					if (nTmpHandler == m_nSGShareHandler) {
						m_nSGShareHandler = -1;
					}
				}
			});
		}
	}

	@Override
	public void onSGLogonResult(String szResult) {
		if(m_nSGLoginHandler != -1) {
			// Uses the same capture-and-compare pattern as onSGShareResult; szResult is passed to
			// Lua as given, even when null.
			final int nTmpHandler = m_nSGLoginHandler;
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(nTmpHandler, szResult);
					Cocos2dxLuaJavaBridge.releaseLuaFunction(nTmpHandler);
					if (nTmpHandler == m_nSGLoginHandler) {
						m_nSGLoginHandler = -1;
					}
				}
			});
		}
	}
	
	// GPS定位类
	GpsService m_GpsService;
	// 微信回调
	@Override
	public void onWeChatShareResult(int errCode, String result) {	
		// Reposted as message 21 so the result is processed on the main thread, with the error
		// code in arg1.
		m_Handler.obtainMessage(21,errCode,0,result).sendToTarget();
	}
	

	@Override
	public void onWeChatPayResult(String result) {
		m_Handler.obtainMessage(11,result).sendToTarget();
	}
	
	// 支付宝回调
	@Override
	public void onAlipayResult(String result) {
		m_Handler.obtainMessage(101,result).sendToTarget();
	}

	static int m_nGPSHandler = -1;
	/**
	 * Calls are ignored while a GPS request is pending; m_nGPSHandler is reset to -1 once the
	 * result is delivered or stopGPSValue releases it.
	 */
	public static void startGPSValue(int nHandler) {
		if(m_nGPSHandler != -1) {
			return;
		}
		
		m_nGPSHandler = nHandler;
		// Retained before posting message 20000; released in GPSStartResult or stopGPSValue,
		// whichever runs first.
		Cocos2dxLuaJavaBridge.retainLuaFunction(m_nGPSHandler);
		instance.m_Handler.obtainMessage(20000).sendToTarget();
	}

	public static void stopGPSValue() {
		if(m_nGPSHandler != -1) {
			Cocos2dxLuaJavaBridge.releaseLuaFunction(m_nGPSHandler);
			m_nGPSHandler = -1;
		}

		// Posts 20003 even when nothing was pending, so the GPS service is released either way.
		instance.m_Handler.obtainMessage(20003).sendToTarget();
	}
	 
	public static void onOpenGPSSetting() {
		instance.m_Handler.obtainMessage(20001).sendToTarget();
	}
	 
	public static void onOpenSystemSetting(String value) {
		instance.m_Handler.obtainMessage(20002, value).sendToTarget();
	}

	 
	public void GPSStartResult(JSONObject obj) {
		// No pending handle, as after stopGPSValue, shows a toast and drops the result.
		if(m_nGPSHandler == -1) {
			  Toast.makeText(this, "位置信息回调句柄为空!", Toast.LENGTH_SHORT).show(); 
			  return;
		}
		
		// A null object, as from a failed start in message 20000, becomes "FAIL".
		final String szResult = obj!= null?obj.toString():"FAIL";
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				// The static handle is read when the runnable runs, not when it was queued, and is
				// reset to -1 afterwards.
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(m_nGPSHandler, szResult);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(m_nGPSHandler);
				m_nGPSHandler = -1;
			}
		});
	}
	
	public static void onLuaStartAction(String Action, String Uri) {
		// The action and URI come straight from Lua; if no activity matches, startActivity throws
		// ActivityNotFoundException.
		Intent intent = new Intent(Action, android.net.Uri.parse(Uri));
		instance.startActivity(intent);
	}
	
	public static void onClickCopy(String text,String msg) {
		Bundle bundle = new Bundle();
		bundle.putString("copyContext", text);
		bundle.putString("msg", msg);
		// Posted as 20004 so the clipboard is reached from the main thread.
		instance.m_Handler.obtainMessage(20004, bundle).sendToTarget();
	}
	
	@SuppressWarnings("deprecation")
	public void onClickCopyText(String id, String msg) {
		ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// Uses the deprecated android.text.ClipboardManager; the text is trimmed before it is
		// copied.
		cmb.setText(id.trim());
	}

	//////////////////////////////////////////////////////////////////////////////
	//                   百度定位相关
	/////////////////////////////////////////////////////////////////////////////
	static int m_nBDHandler = -1;
	public static void startBDGPSValue(int nHandler) {
		// Same single-pending-request rule as startGPSValue, but with a separate handle, so both
		// location paths can run at once.
		if(m_nBDHandler != -1) {
			return;
		}
		
		m_nBDHandler = nHandler;
		Cocos2dxLuaJavaBridge.retainLuaFunction(m_nBDHandler);
		instance.m_Handler.obtainMessage(60000).sendToTarget();
	}

	public static void stopBDGPSValue() {
		if(m_nBDHandler != -1) {
			Cocos2dxLuaJavaBridge.releaseLuaFunction(m_nBDHandler);
			m_nBDHandler = -1;
		}

		// Posts 60003 even when nothing was pending, so the location client is stopped either way.
		instance.m_Handler.obtainMessage(60003).sendToTarget();
	}
	
	public void onBDGPS() {
		if(mLocationClient == null) {
			// Created once with the application context and reused; each call registers mListener
			// and starts the client again.
			mLocationClient = new LocationService(getApplicationContext());
		}
		// 注册监听并开始定位
  		mLocationClient.registerListener(mListener);
		mLocationClient.start();

	}
	
	public void onStopBDGPS() {
		 // Does nothing if the client was never created; otherwise the listener is removed before
		 // the client stops.
		 if (mLocationClient != null) {
			mLocationClient.unregisterListener(mListener);
			mLocationClient.stop();
	     }
	}
	 private BDAbstractLocationListener mListener = new BDAbstractLocationListener(){
         @Override
         public void onReceiveLocation(BDLocation location){
    	 	 // A missing location, TypeServerError, TypeNetWorkException or TypeCriteriaException
    	 	 // sends {"result":"fail"}. Every other type goes down the success path.
    	 	 if(location!= null && location.getLocType() != BDLocation.TypeServerError
    	 	 		 && location.getLocType() != BDLocation.TypeNetWorkException
    	 	 		 && location.getLocType() != BDLocation.TypeCriteriaException) {
		             StringBuffer sb = new StringBuffer(256);
		             sb.append("time : ");
		             sb.append(location.getTime());
		             sb.append("\nlocType : ");// 定位类型
		             sb.append(location.getLocType());
		             sb.append("\nlocType description : ");// *****对应的定位类型说明*****
		             sb.append(location.getLocTypeDescription());
		             sb.append("\nlatitude : ");// 纬度
		             sb.append(location.getLatitude());
		             sb.append("\nlontitude : ");// 经度
		             sb.append(location.getLongitude());
		             sb.append("\nradius : ");// 半径
		             sb.append(location.getRadius());
		             sb.append("\nCountryCode : ");// 国家码
		             sb.append(location.getCountryCode());
		             sb.append("\nCountry : ");// 国家名称
		             sb.append(location.getCountry());
		             sb.append("\ncitycode : ");// 城市编码
		             sb.append(location.getCityCode());
		             sb.append("\ncity : ");// 城市
		             sb.append(location.getCity());
		             sb.append("\nDistrict : ");// 区
		             sb.append(location.getDistrict());
		             sb.append("\nStreet : ");// 街道
		             sb.append(location.getStreet());
		             sb.append("\naddr : ");// 地址信息
		             sb.append(location.getAddrStr());
		             sb.append("\nUserIndoorState: ");// *****返回用户室内外判断结果*****
		             sb.append(location.getUserIndoorState());
		             sb.append("\nDirection(not all devices have value): ");
		             sb.append(location.getDirection());// 方向
		             sb.append("\nlocationdescribe: ");
		             sb.append(location.getLocationDescribe());// 位置语义化信息
		             sb.append("\nPoi: ");// POI信息
		             if (location.getPoiList() != null && !location.getPoiList().isEmpty()) {
		                 for (int i = 0; i < location.getPoiList().size(); i++) {
		                     Poi poi = location.getPoiList().get(i);
		                     sb.append(poi.getName() + ";");
		                 }
		             }
		             if (location.getLocType() == BDLocation.TypeGpsLocation){// GPS定位结果
		                 sb.append("\nspeed : ");
		                 sb.append(location.getSpeed());// 速度 单位：km/h
		                 sb.append("\nsatellite : ");
		                 sb.append(location.getSatelliteNumber());// 卫星数目
		                 sb.append("\nheight : ");
		                 sb.append(location.getAltitude());// 海拔高度 单位：米
		                 sb.append("\ngps status : ");
		                 sb.append(location.getGpsAccuracyStatus());// *****gps质量判断*****
		                 sb.append("\ndescribe : ");
		                 sb.append("gps定位成功");
		     
		             } else if (location.getLocType() == BDLocation.TypeNetWorkLocation){// 网络定位结果
		                 if (location.hasAltitude()) {// *****如果有海拔高度*****
		                     sb.append("\nheight : ");
		                     sb.append(location.getAltitude());// 单位：米
		                 }
		                 sb.append("\noperationers : ");// 运营商信息
		                 sb.append(location.getOperators());
		                 sb.append("\ndescribe : ");
		                 sb.append("网络定位成功");
		     
		             } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {// 离线定位结果
		                 sb.append("\ndescribe : ");
		                 sb.append("离线定位成功，离线定位结果也是有效的");
		     
		             } else if (location.getLocType() == BDLocation.TypeServerError) {
		                 sb.append("\ndescribe : ");
		                 sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
		     
		             } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
		                 sb.append("\ndescribe : ");
		                 sb.append("网络不同导致定位失败，请检查网络是否通畅");
		     
		             } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
		                 sb.append("\ndescribe : ");
		                 sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
		             }
		             
					 JSONObject jbResult = new JSONObject();
					 try {
						 // Only latitude, longitude and desc go to Lua; org.json's put with a null
						 // value removes the key, so desc is left out when there is no describe
						 // text.
						 jbResult.put("latitude", location.getLatitude());
						 jbResult.put("longitude", location.getLongitude());
						 jbResult.put("desc", location.getLocationDescribe());
					 } catch (JSONException e) {
						 e.printStackTrace();
					 }

					 // BDGPSStartResult stops the client first, so each startBDGPSValue yields at
					 // most one answer.
					 AppActivity.instance.BDGPSStartResult(jbResult);
    	 	 } else {
				 JSONObject jbResult = new JSONObject();
				 try {
					 jbResult.put("result", "fail");
				 } catch (JSONException e) {
					 e.printStackTrace();
				 }

				 AppActivity.instance.BDGPSStartResult(jbResult);
			 }
         }
	 };

	LocationService mLocationClient = null;
	/**
	 * Stops location before checking the handle, so updates end even when the result is dropped
	 * after stopBDGPSValue. The handle is read when the runnable runs, then reset to -1.
	 */
	public void BDGPSStartResult(JSONObject obj) {
		// 停止定位
		onStopBDGPS();
		// 处理回调
		if(m_nBDHandler == -1) {
			Toast.makeText(this, "位置信息回调句柄为空!", Toast.LENGTH_SHORT).show();
			return;
		}

		final String szResult = obj!= null?obj.toString():"FAIL";
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(m_nBDHandler, szResult);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(m_nBDHandler);
				m_nBDHandler = -1;
			}
		});
	}

    /**
     * 权限请求结果转发给PermissionModule
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The superclass runs first, then PermissionModule gets the same arguments.
        PermissionModule.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
