/*
 * Hosts the Cocos2d-x game as the main activity and bridges it to Android services. Lifecycle
 * callbacks are forwarded to the SDK wrapper singleton and to MainService's foreground and
 * background hooks. onCreate registers the instance for static lookup through getInstance and
 * builds a main-looper handler. init lays out the GL surface, key handling and a hidden web
 * dialog. openWebView posts a message that this handler turns into showing and loading that
 * dialog, and the close button hides it and reports back to native code on the GL thread. The
 * remaining public methods answer device, version, channel and network queries.
 */
package com.velledex.Strike;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.Quabelio.kdzs.sy37.R;
import com.velledex.framework.SdkPluginWrapper;
import com.testin.agent.TestinAgent;

import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHandler;
import org.cocos2dx.lib.Cocos2dxRenderer;

public class Strike extends Cocos2dxActivity{
	/**
	 * Set in onCreate and returned by getInstance; it stays null until the activity has been
	 * created.
	 */
	static Strike s_instance = null;
	/**
	 * Milliseconds in one day: 24 × 3600 × 1000 = 86,400,000.
	 */
	public static int DAY = 24*3600*1000;
	protected final static String TAG = null;
	private static final int MSG_SHOW_WEBDLG = 4;//显示网页对话框
	
	private RelativeLayout mWebDlg = null;
	private WebView mWebView = null;
	private ImageButton mBtnCloseWebView = null;

	private boolean         flag=false;   

    static {
        // Loads the native library that supplies nativeOnWebPageClosed; this runs once, when the
        // class is first initialised and before any native call.
        System.loadLibrary("strike");
    }

    //活动结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	SdkPluginWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
    }
    
    //重新开始意向
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	
    	SdkPluginWrapper.getInstance().onNewIntent(intent);
    }
    
    //键盘事件
	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		
		boolean processed = true;
		//返回键
		switch (keycode) {
		// Returning true for the back key consumes it, so the superclass never handles it and only
		// the SDK wrapper sees it.
		case KeyEvent.KEYCODE_BACK:
			// 屏蔽该键
			SdkPluginWrapper.getInstance().onKeyDown(keycode, event);
			
			break;
		default:
			// Every other key falls back to the superclass, and its result is returned.
			processed = super.onKeyDown(keycode, event);
			break;
		}
        return processed;
	}
    
    @Override
    protected void onResume() {
    	SdkPluginWrapper.getInstance().onResume();
        // onStart also calls onGameEnterForground, so coming back from the stopped state notifies
        // the service twice (start, then resume); pause and stop likewise both call
        // onGameEnterBackground.
        MainService.onGameEnterForground();
    	
    	super.onResume();
    }   
    
    @Override
    protected void onStart() {
    	super.onStart();
    	MainService.onGameEnterForground();
    }
    
    @Override
    protected void onPause() {
    	MainService.onGameEnterBackground();
    	
    	super.onPause();
    	SdkPluginWrapper.getInstance().onPause();
    }
    
    @Override
    protected void onStop() {
    	MainService.onGameEnterBackground();
    	
    	SdkPluginWrapper.getInstance().onStop();
    	super.onStop();
    }
    
    @Override
    protected void onDestroy() {
    	MainService.onGameEnterBackground();
    	
    	SdkPluginWrapper.getInstance().onDestroy();
    	super.onDestroy();
    }
    
    /**
     * Stores the text in a static field, so it outlives this activity instance and any code
     * reading GameConfig sees it.
     */
    public void setTimedReminderText(String text){
    	GameConfig.TIMED_REMINDER_TEXT = text;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Published for getInstance before the handler below exists, so openWebView may only be
        // used once onCreate has returned.
        s_instance = this;
		TestinAgent.init(this);
        // Gives the wrapper this activity and lets it create its own main-looper handler; the
        // wrapper's invokeMethod, payment and back-key calls depend on this.
        SdkPluginWrapper.getInstance().init(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        // Bound to the main looper, so the web dialog changes posted by openWebView run on the UI
        // thread whichever thread calls it.
        mMyHandler = new MyHandler(getBaseContext().getMainLooper());
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Strike should create stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }
    
    public static Strike getInstance(){
    	return s_instance;
    }
    
    /**
     * Replaces the framework's default view setup with the main layout; the content view must be
     * set before the findViewById lookups below.
     */
    public void init() {
        super.init();

		mHandler = new Cocos2dxHandler(this);
		
		this.setContentView(R.layout.main);

        mGLSurfaceView = findViewById(R.id.game_gl_surfaceview);
        // Strike should create stencil buffer
        mGLSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        
        mGLSurfaceView.setCocos2dxRenderer(new Cocos2dxRenderer());
        mGLSurfaceView.setCocos2dxEditText(findViewById(R.id.game_textField));
        // A view key listener receives both key-down and key-up events. Back is consumed for both
        // and passed to the wrapper, which acts only on key-up, while other keys return false so
        // the view's own handling continues.
        mGLSurfaceView.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keycode, KeyEvent event) {
				boolean processed = true;
				//返回键
				switch (keycode) {
				case KeyEvent.KEYCODE_BACK:
					// 屏蔽该键
					SdkPluginWrapper.getInstance().onKeyDown(keycode, event);
					
					break;
				default:
					processed = false;
					break;
				}
				return processed;
			}
		});

        // The web dialog starts hidden and is shown only by the handler's MSG_SHOW_WEBDLG case.
        mWebDlg = findViewById(R.id.webdlg_layout);
        mWebDlg.setVisibility(View.GONE);
        mWebView = findViewById(R.id.game_webView);
    	mWebView.setBackgroundColor(0xffe2c458);
    	mWebView.setWebViewClient( new WebViewClient( ){
    		@Override
    		public boolean shouldOverrideUrlLoading( WebView   view,   String   url )
    		{
    			// Every link loads inside this same WebView except a URL containing "tel:", which
    			// is dropped; returning true keeps the system from handing the URL elsewhere. For
    			// example, "tel:12345" gives index 0, so nothing is loaded.
    			if( url.indexOf( "tel:" ) < 0 )
    			{
    				view.loadUrl( url );
    			}
    			return   true;
    		}
    	});
    
        mBtnCloseWebView = findViewById(R.id.game_btn_webclose);
        mBtnCloseWebView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mWebDlg.setVisibility(View.GONE);
				// Focus returns to the GL view so that its key listener again receives the back
				// key.
				mGLSurfaceView.requestFocus();
				
				// The native callback is queued onto the GL thread instead of being called from
				// the UI thread that handles the click.
				Strike.this.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						nativeOnWebPageClosed();
					}
				});
            }
		});
    }
    
    /**
     * Only posts the URL; the main-looper handler shows the dialog and loads the page later, so
     * this returns before the page opens.
     */
    public void openWebView(String webUrl){
    	Message msg = mMyHandler.obtainMessage(MSG_SHOW_WEBDLG);
        Bundle  b = new Bundle();
        b.putString("url", webUrl);
        msg.setData(b);
        mMyHandler.sendMessage(msg);
    	
    }
    
    public int getChannelId() {
		// The channelId string resource must hold a decimal integer; anything else makes parseInt
		// throw NumberFormatException.
		String channelId = (String) this.getResources().getText(R.string.channelId);
		return Integer.parseInt(channelId);
	}

    public String getDeviceId_2() {
		String s = "no permission";
        try {

                TelephonyManager tm = (TelephonyManager) this.getBaseContext()
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // Concatenating with "" turns a null result into the string "null", so the
                // hashCode calls below never fail on null.
                String tmDevice = "" + tm.getDeviceId();
                String tmSerial = "" + tm.getSimSerialNumber();
                String androidId = "" + android.provider.Settings.Secure.getString(getContentResolver(),android.provider.Settings.Secure.ANDROID_ID);
                // The Android ID hash fills the high 64 bits, and the device and SIM serial hashes
                // are packed into the low 64. Any exception, such as a missing phone permission,
                // leaves the "no permission" text.
                UUID deviceUuid = new UUID(androidId.hashCode(),
                        ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
                s = deviceUuid.toString();
        } catch (Exception e) {
        }
        return s;
    }
    
    public String getDeviceModel(){
    	String s = "no permission";
    	try{
    		// Formats as "[manufacturer]model"; for example, manufacturer M and model X1 give
    		// "[M]X1".
    		s = "[" + android.os.Build.MANUFACTURER + "]" + android.os.Build.MODEL;
    	}catch (Exception e){    		
    	}
    	return s;
    }

    private int getVersionCode() {
        // Stays 0 if the package lookup fails.
        int versionCode = 0;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;

    }

    public String getVersionName() {
        // Stays empty if the package lookup fails.
        String verName = "";
        try {
            verName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }
    
    /**
     * Returns 0 for no active connection or any error, 2 when Wi-Fi is connected, 3 when only
     * mobile data is, and 1 for any other connected type. Wi-Fi is checked first, so with both up
     * the result is 2.
     */
    public int isNetworkConnected(){
    	int result = 0;
    	try{
			ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			if( info != null && info.isConnected() ){
				NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if (wifiInfo != null && wifiInfo.isConnected()) {
					result = 2;
				}
				else if (mobileInfo != null && mobileInfo.isConnected())
				{
					result = 3;
				}
				else
				{
					result = 1;
				}
			}
    	}catch(Exception exception){
    		result = 0;
    	}
    	return result;
    }
    
    private MyHandler mMyHandler;
    /**
     * Runs messages on the looper passed in, which onCreate sets to the main looper.
     */
    class MyHandler extends Handler {  
        public MyHandler(){  
              super();  
        }  
        public MyHandler(Looper L){  
             super(L);  
        }  
        public void handleMessage(Message msg) {  
            Bundle b = msg.getData();  
            switch(msg.what)
            {
            case MSG_SHOW_WEBDLG:
            {
            	mWebDlg.setVisibility(View.VISIBLE);
            	// Cache and history are cleared before each load, so cached content and back
            	// navigation from a previous page do not carry over.
            	mWebView.clearCache(true);
            	mWebView.clearHistory();
            	WebSettings settings = mWebView.getSettings();
            	settings.setJavaScriptEnabled(true);
            	
            	// Reads the same "url" key that openWebView writes.
            	String url = b.getString("url");
            	mWebView.loadUrl(url);
            	mWebView.requestFocus();
            }
            	break;
            }
        }
   }
    
    

    /**
     * Implemented in the native library loaded above; it is called on the GL thread when the web
     * dialog's close button is pressed.
     */
    private static native void nativeOnWebPageClosed();
}
