/*
 * Runs a Unity player as the only content view of a full-screen activity. It forwards lifecycle,
 * intent, result, permission and configuration callbacks to the AresSDK singleton and to the
 * player. onCreate builds the player, stores the activity in static g_Activity, reads the package
 * version into static fields, hides the system bars, and then starts the platform and ad SDKs in a
 * fixed order. The static sendUnityMessage depends on onCreate having run first. Input events go
 * to the player, and ZeusAds sees each touch first.
 */
package tr.brisarex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;
import com.zeus.sdk.AresSDK;
import com.zeus.ads.api.ZeusAds;

public class TRActivity extends Activity
{
	/**
	 * Set in onCreate; getUnityPlayer and sendUnityMessage dereference it, so calling either
	 * before onCreate throws NullPointerException.
	 */
	public static TRActivity g_Activity;
	/**
	 * Keeps "1.0.0" if the package lookup in initGameType fails.
	 */
	public static String versionName = "1.0.0";
	public static int versionCode;
	// defines
	private static final String TAG = "MyGame";

	// statics
	public static Boolean isDebug = false;
	private static Boolean _isOpenAllLevel = false;

	/**
	 * onCreate replaces this with the device API level, and onWindowFocusChanged reads it to
	 * decide whether to apply immersive flags.
	 */
	private int _sdkVersion = Build.VERSION_CODES.ICE_CREAM_SANDWICH;

	protected UnityPlayer mUnityPlayer;

	// Setup activity layout
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before content is added, so this has to precede
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Rewrites the "unity" extra before the player is constructed, so a subclass override can
		// change the arguments the player reads.
		getIntent().putExtra("unity",
				updateUnityCommandLineArguments(getIntent().getStringExtra("unity")));
		mUnityPlayer = new UnityPlayer(this);

		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
		g_Activity = this;
		this.getWindow().setFormat(PixelFormat.RGBX_8888);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		initGameType();
		initAds();
		initStatistics();
		// Build.VERSION.SDK holds the API level as a string, for example "19" for KitKat, which
		// passes the check below.
		_sdkVersion = Integer.parseInt(Build.VERSION.SDK);
		if (_sdkVersion >= Build.VERSION_CODES.KITKAT) {
			// Non-sticky immersive mode here; each later focus gain reapplies the flags with
			// IMMERSIVE_STICKY.
			int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
			getWindow().getDecorView().setSystemUiVisibility(uiOptions);
		}
		
		// The platform SDK starts before the ad SDK, and AresSDK.onCreate runs last, after both.
		TRPlatform.initAresPlatform();
		
		MyADPlatform.initAresAdSdk();

		AresSDK.getInstance().onCreate();
	}

	void initAds() {
		
	}

	void initStatistics() {

	}

	protected static UnityPlayer getUnityPlayer()
	{
		return g_Activity.mUnityPlayer;
	}

	public static void sendUnityMessage()
	{
		// Booleans arrive in Unity as "true" or "false" on the FrameworkInit object.
		UnityPlayer.UnitySendMessage("FrameworkInit", "OnDebug", isDebug.toString());
		UnityPlayer.UnitySendMessage("FrameworkInit", "OnOpenLevel", _isOpenAllLevel.toString());

		// If the version lookup throws, only the version message is skipped, because the two flag
		// messages above were already sent.
		try {
			PackageManager manager = g_Activity.getPackageManager();
			PackageInfo info = manager.getPackageInfo(g_Activity.getPackageName(), 0);
			String version = info.versionName;

			UnityPlayer.UnitySendMessage("FrameworkInit", "OnGetVersion", version);
		} catch (Exception e) {
			
		}
	}

	protected void initGameType() {
		final String packageName = this.getPackageName();
		try {
			// If the lookup fails, versionCode and versionName keep their prior values.
			versionCode = getPackageManager().getPackageInfo(packageName, 0).versionCode;
			versionName = getPackageManager().getPackageInfo(packageName, 0).versionName;
		}catch (Exception e){  }

	}

	// Quit Unity
	@Override
	protected void onDestroy () {
		// The SDKs and the player are torn down before super.onDestroy, and System.exit(0) then
		// ends the whole process.
		AresSDK.getInstance().onDestroy();
		ZeusAds.getInstance().exit();
		mUnityPlayer.destroy();
		super.onDestroy();
		System.exit(0);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		AresSDK.getInstance().onNewIntent(intent);
		// Replace the launch intent so the latest one can be read later.
		setIntent(intent);
		mUnityPlayer.newIntent(intent);
	}

	@Override public void onRestart() {
		AresSDK.getInstance().onRestart();
		super.onRestart();
	}
	@Override protected void onStart() {
		AresSDK.getInstance().onStart();
		super.onStart();
	}
	@Override protected void onResume() {
		AresSDK.getInstance().onResume();
		super.onResume();
		// The player resumes only after super.onResume, and it pauses and stops after the matching
		// super calls.
		mUnityPlayer.resume();
	}
	@Override protected void onPause() {
		AresSDK.getInstance().onPause();
		super.onPause();
		mUnityPlayer.pause();
	}
	@Override public void onStop() {
		AresSDK.getInstance().onStop();
		super.onStop();
		mUnityPlayer.stop();
	}

	@Override
	public void onBackPressed() {
		// A true result means ZeusAds consumed the back press, so default handling is skipped.
		if(ZeusAds.getInstance().onBackPressed()) {
			return;
		}

		super.onBackPressed();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null data is only logged; it is still forwarded to AresSDK and super.
		if(data==null)
			Log.d("onActivityResult","requestCode =  "+requestCode+"   ,resultCode="+resultCode);
		AresSDK.getInstance().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		AresSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
	}

	// Low memory
	@Override public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// Only the critical running level frees player memory; milder trim levels are ignored.
		if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
			mUnityPlayer.lowMemory();
		}
	}

	@Override public void onLowMemory() {
		super.onLowMemory();
		mUnityPlayer.lowMemory();
	}

	@Override public void onConfigurationChanged(Configuration newConfig) {
		AresSDK.getInstance().onConfigurationChanged(newConfig);
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override
	@SuppressLint("NewApi")
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);

		// System bars can reappear while the window is unfocused, so the flags are reapplied on
		// every focus gain.
		if (hasFocus && _sdkVersion >= Build.VERSION_CODES.KITKAT) {
			int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			getWindow().getDecorView().setSystemUiVisibility(uiOptions);
		}
	}

	@Override public boolean dispatchKeyEvent(KeyEvent event) {
		// ACTION_MULTIPLE events go straight to the player; other keys follow normal dispatch into
		// onKeyDown and onKeyUp below.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}

	/**
	 * The player's return value decides whether the event counts as consumed.
	 */
	@Override public boolean onKeyUp(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
	@Override public boolean onKeyDown(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
	@Override public boolean onTouchEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }
	@Override public boolean onGenericMotionEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }

	void setPowerManager() {
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		if (pm != null) {
			WakeLock lock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "WakeLock");
			lock.acquire();
		}
	}

	/**
	 * Returns the argument unchanged, which may be null when the intent has no "unity" extra.
	 */
	protected String updateUnityCommandLineArguments(String cmdLine) {
		return cmdLine;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// ZeusAds sees every touch before normal dispatch, and its result does not affect the
		// returned value.
		ZeusAds.getInstance().dispatchTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
