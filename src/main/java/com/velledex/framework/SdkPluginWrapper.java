/*
 * Connects the native game code to the channel account and payment SDK through one shared
 * instance. Strike calls getInstance().init with the activity, which stores it, builds a
 * main-looper handler and registers the SDK's init and account-switch callbacks. init must run
 * before invokeMethod, startPaymentProcess, onKeyDown or onRoleLogin, because they use the stored
 * activity or handler. Requests from native code are packed into Bundles and posted to that
 * handler, which calls the SDK on the main thread, and SDK results flow back through the native
 * methods at the end. The remaining methods relay activity lifecycle events to the SDK.
 */
package com.velledex.framework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;

import com.sqwan.msdk.SQwanCore;
import com.sqwan.msdk.api.SQAppConfig;
import com.sqwan.msdk.api.SQResultListener;

import java.util.HashMap;

public class SdkPluginWrapper
{
	private static final int MSG_START_PAY = 1;
	private static final int MSG_INVOKE_3rd_ACCOUNT_METHOD = 3;
	private static final int MSG_ON_3rd_ACCOUNT_LOGIN_SUCCESS = 10;
	
	/**
	 * Created lazily by getInstance and reassigned in init, so both paths give the same object
	 * when init is called on the instance that getInstance returned.
	 */
	static SdkPluginWrapper s_instance = null;
	
	
	private Activity mMainActivity;
	private MyHandler mMyHandler;
	
	private String appkey = "YOUR_SQWAN_APP_KEY";
	private SQAppConfig config;
	
	public static SdkPluginWrapper getInstance(){
		// Not synchronized; the first call creates an instance with no activity or handler, and
		// init supplies both.
		if(s_instance == null){
			s_instance = new SdkPluginWrapper();
		}
		return s_instance;
	}
	
	public boolean init(Activity ctx){
		s_instance = this;
		mMainActivity = ctx;
		// Uses the main looper, so every posted request is handled on the UI thread.
		mMyHandler = new MyHandler(ctx.getBaseContext().getMainLooper());
		initSQwanSDK();
		return true;
	}
	
	
	public void initSQwanSDK(){
		SQwanCore.getInstance().init(mMainActivity, appkey, new SQResultListener() {

			@Override
			public void onSuccess(Bundle bundle) {
				//初始化成功
			}

			@Override
			public void onFailture(int statusCode, String error) {
				//初始化失败
			}			
		});
		
		SQwanCore.getInstance().setSwitchAccountListener(new SQResultListener() {

			@Override
			public void onSuccess(Bundle bundle) {
				
				nativeChannelAccountLogout();
				
				// 退出登录 或切换账号时，游戏退出到登录界面
			}

			@Override
			public void onFailture(int statusCode, String error) {
				// 退出登录失败
				System.out.println(error);
			}
		});
	}
	/**
	 * 用户进入游戏后，上报角色信息
	 */
	public void onRoleLogin(final int zoneId,final int roleId,final int roleLevel,final String roleName, final String zoneName){
		// Runs on the UI thread. Balance and VIP level are read from native code, falling back to
		// "novalue" and "vip" when it returns null, and any exception silently drops the report.
		mMainActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					String balance = nativeGetOnePro("zuanShiNumer");
					if(balance == null)
						balance = "novalue";
					String vipLevelString = nativeGetOnePro("vipLevel");
					if(vipLevelString == null)
						vipLevelString = "vip";
					HashMap<String, String> infos=new HashMap<String, String>();
					// Numeric IDs and the level are sent as decimal strings, so zoneId 12 becomes
					// "12"; partyName is always empty.
					infos.put("serverId", String.valueOf(zoneId));
					infos.put("serverName", zoneName);
					infos.put("roleId", String.valueOf(roleId));
					infos.put("roleName", roleName);
					infos.put("roleLevel", String.valueOf(roleLevel));
					infos.put("balance", balance);
					infos.put("partyName", "");
					infos.put("vipLevel", vipLevelString);
					SQwanCore.getInstance().submitRoleInfo(infos);
				} catch (Exception e) {
				}
				
			}
		});
		
	}
	
	public void onResume(){
		SQwanCore.getInstance().onResume();
	}
	
	public void onPause(){
		SQwanCore.getInstance().onPause();
	}
	
	public void onStop(){
		SQwanCore.getInstance().onStop();
	}
	
	public void onDestroy(){
		SQwanCore.getInstance().onDestroy();
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		SQwanCore.getInstance().onActivityResult(requestCode, resultCode, data);
	}
	
	public void onNewIntent(Intent intent){
		SQwanCore.getInstance().onNewIntent(intent);
	}
	
	public void onKeyDown(int keycode, KeyEvent event){
		// Only the back key's key-up starts the SDK logout; key-down and other keys do nothing
		// here.
		if (keycode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			SQwanCore.getInstance().logout(mMainActivity, new SQResultListener() {

				@Override
				public void onSuccess(Bundle bundle) {
					// 退出登录成功，结束游戏进程
					mMainActivity.finish();
					// After a successful logout the activity finishes and System.exit ends the
					// process; on failure the game keeps running.
					System.exit(0);
				}

				@Override
				public void onFailture(int statusCode, String error) {
					// 退出登录失败
				}
			});
	        
		}
	}
	
	
	/**
	 * Defers the call: the method name travels in the message Bundle under "name" and is handled
	 * by _invokeSdkMethod on the main looper.
	 */
	public void invokeMethod(String method){
		
		Message msg = mMyHandler.obtainMessage(MSG_INVOKE_3rd_ACCOUNT_METHOD);
        Bundle  b = new Bundle();
        b.putString("name", method);
        msg.setData(b);
        mMyHandler.sendMessage(msg);
	}
	
	private void _invokeSdkMethod(String method){

		// Names match case-insensitively, and method must be non-null. "logout" and "gamecenter"
		// do nothing here, and unknown names are ignored.
		if(method.equalsIgnoreCase("login")){
			//登录操作
			SQwanCore.getInstance().login(mMainActivity, new SQResultListener() {
				@Override
				public void onSuccess(Bundle bundle) {
					// 登录成功
					Message msg = mMyHandler.obtainMessage(MSG_ON_3rd_ACCOUNT_LOGIN_SUCCESS);
	                Bundle  b = new Bundle();
	                b.putString("uname", "");
	                b.putString("uid", "0");
	                b.putString("token", bundle.getString("token"));
	                msg.setData(b);
	                mMyHandler.sendMessage(msg);
				}

				@Override
				public void onFailture(int statusCode, String error) {
					// 登录失败
					System.out.println(error);
				}
			});
		}
		else if(method.equalsIgnoreCase("switchAccount")){
			//切换账号
			SQwanCore.getInstance().changeAccount(mMainActivity, new SQResultListener() {
				@Override
				public void onSuccess(Bundle bundle) {
					// 切换成功
				}

				@Override
				public void onFailture(int statusCode, String error) {
					// 切换失败
					System.out.println(error);
				}
			});
		}
		else if(method.equalsIgnoreCase("logout")){
			//登出
		}
		else if(method.equalsIgnoreCase("createRole")){
			//创建角色
			String serverIdString = SdkPluginWrapper.nativeGetOnePro("zoneId");

			// Role creation is reported only when native code returns a zone ID; a null result
			// skips the call.
			if(serverIdString != null)
				SQwanCore.getInstance().creatRole(mMainActivity, serverIdString);
		}
		else if(method.equalsIgnoreCase("gamecenter")){
			//游戏中心
		}
	}
	
	/**
	 * Packs the order into a Bundle and posts MSG_START_PAY, so the SDK pay screen opens on the
	 * main looper after this method returns.
	 */
	public void startPaymentProcess(float price,int roleId,int zoneId, int offerId, String billNo, String billName)
	{
		Message msg = mMyHandler.obtainMessage(MSG_START_PAY);
        Bundle  b = new Bundle();
        b.putFloat("price", price);
        b.putInt("roleId", roleId);
        b.putInt("zoneId", zoneId);
        b.putInt("offerId", offerId);
        b.putString("billNo", billNo);
        b.putString("billName", billName);
        
        msg.setData(b);
        mMyHandler.sendMessage(msg);
	}
	
	class MyHandler extends Handler {  
        public MyHandler(){  
              super();  
        }  
        public MyHandler(Looper L){  
             super(L);  
        }  
        public void handleMessage(Message msg) {  
            Bundle  b = msg.getData();
            switch (msg.what) {
	            case MSG_START_PAY:{
	    			// The zone ID is sent as a decimal string and the price as the float passed
	    			// in; the SDK callback then reports success or failure to native code.
	    			SQwanCore.getInstance().pay(mMainActivity, b.getString("billNo"), b.getString("billName"), "钻石", String.valueOf(b.getInt("zoneId")), "", "", "", "", 1, b.getFloat("price"), 10, new SQResultListener() {

						@Override
						public void onSuccess(Bundle bundle) {
							nativeOnPayCompleted(true);
						}

						@Override
						public void onFailture(int statusCode, String error) {
							//支付失败
							nativeOnPayCompleted(false);
						}
					});
	            }
	            break;
	            case MSG_INVOKE_3rd_ACCOUNT_METHOD:
	            {
	            	// Posted names are dispatched here one message at a time, in the order they
	            	// were posted.
	            	_invokeSdkMethod(b.getString("name"));
	            }
	            break;
	            case MSG_ON_3rd_ACCOUNT_LOGIN_SUCCESS:
	            {
	            	String uname = b.getString("uname");
					String uid = b.getString("uid");
					String token = b.getString("token");
					// The machine ID, IP and extra fields are always passed as empty strings.
					String machineid = "";
					String ip = "";
					String ext = "";
	            	nativeChannelAccountLogin(uname, uid, token, machineid, ip, ext);
	            }
	            break;
	        }
        }  
	};
	
	
	/**
	 * Reads a named game property from native code, such as "zoneId", "zuanShiNumer" or
	 * "vipLevel"; callers treat null as missing.
	 */
	private static native String nativeGetOnePro(String key);
	private static native void nativeOnPayCompleted(boolean res);
	private static native void nativeChannelAccountLogin(String uname, String uid, String token, String machineid, String ip, String ext);
	private static native void nativeChannelAccountLogout();

}
