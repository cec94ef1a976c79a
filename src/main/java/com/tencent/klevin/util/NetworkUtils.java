/*
 * Reads device network and telephony details for reporting: SIM operator code, the first
 * non-loopback IPv4 address, the active network type as an int or a label, the browser user agent,
 * the Wi-Fi SSID, and connectivity checks. getReportNetStatus combines isNetworkAvailable and
 * getNetworkType into a report label. Each call queries the system services again; the class keeps
 * no state beyond its log tag.
 */
package com.tencent.klevin.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class NetworkUtils {
	public static final String TAG = "KLEINSDK_NetworkUtils";

	public static String getCarrier(Context ctx) {
		TelephonyManager telephonyManager = (TelephonyManager) ctx.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		// getSimOperator gives the MCC+MNC code string; an empty result is reported as "unknown".
		String result = telephonyManager.getSimOperator();
		if (TextUtils.isEmpty(result)){
			result = "unknown";
		}
		return result;
	}

	public static String getLocalIPAddress() {
		try {
			Enumeration<NetworkInterface> intfs = NetworkInterface.getNetworkInterfaces();
			// Returns the first non-loopback IPv4 address in interface enumeration order. It
			// returns "IpIsNull" when none is found or enumeration throws.
			while (intfs != null && intfs.hasMoreElements()) {
				NetworkInterface intf = intfs.nextElement();
				Enumeration<InetAddress> iaddrs = intf.getInetAddresses();
				while (iaddrs.hasMoreElements()) {
					InetAddress iaddr = iaddrs.nextElement();
					if (!iaddr.isLoopbackAddress() && iaddr instanceof Inet4Address) {
						return iaddr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "getLocalIPAddress 失败");
		}
		return "IpIsNull";
	}

	public static int getNetworkIntType(Context ctx) {
		ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// -1 means there is no active network; otherwise the result is a ConnectivityManager TYPE_
		// constant.
		int result = -1;

		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null) {
			result = networkInfo.getType();
		}

		return result;
	}

	public static String getNetworkType(Context ctx) {
		ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		String result = "unknown";

		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null) {
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				result = "wifi";
			} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				// Starts from the subtype name, so subtypes not listed below can still be mapped
				// by name in the default branch.
				result = networkInfo.getSubtypeName();
				switch (networkInfo.getSubtype()) {
					case TelephonyManager.NETWORK_TYPE_GPRS:
					case TelephonyManager.NETWORK_TYPE_EDGE:
					case TelephonyManager.NETWORK_TYPE_CDMA:
					case TelephonyManager.NETWORK_TYPE_1xRTT:
					case TelephonyManager.NETWORK_TYPE_IDEN:
						result = "2G";
						break;
					case TelephonyManager.NETWORK_TYPE_UMTS:
					case TelephonyManager.NETWORK_TYPE_HSDPA:
					case TelephonyManager.NETWORK_TYPE_HSUPA:
					case TelephonyManager.NETWORK_TYPE_HSPA:
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
					case TelephonyManager.NETWORK_TYPE_EVDO_B:
					case TelephonyManager.NETWORK_TYPE_EHRPD:
					case TelephonyManager.NETWORK_TYPE_HSPAP:
						result = "3G";
						break;
					case TelephonyManager.NETWORK_TYPE_LTE:
						result = "4G";
						break;
					// NR has no break and falls into default. "5G" matches none of the names
					// there, so it is kept.
					case TelephonyManager.NETWORK_TYPE_NR:
						result = "5G";
					default:
						// Unlisted subtypes are matched by name, so "WCDMA" becomes "3G". Any
						// other name, such as "HSPA+", is returned as is. Non-Wi-Fi, non-mobile
						// networks stay "unknown".
						if (result.equalsIgnoreCase("TD-SCDMA") || result.equalsIgnoreCase("WCDMA")
								|| result.equalsIgnoreCase("CDMA2000")) {
							result = "3G";
						}
						break;
				}
			}
		}
		Log.d(TAG, "Network Type : " + result);
		return result;
	}

	public static String getUA(Context ctx) {
		// On API 16 and below, a WebView is built just to read its user agent; newer versions use
		// the static WebSettings call.
		return Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN ?new WebView(ctx).getSettings().getUserAgentString() : WebSettings.getDefaultUserAgent(ctx);
	}

	public static String getWifiSSID(Context ctx) {
		WifiManager wifiManager =
				(WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		String ssid = "";
		if (wifiManager != null) {
			WifiInfo info = wifiManager.getConnectionInfo();
			// From KitKat on, the quotes around the SSID are stripped, so "\"Home\"" becomes
			// "Home". The result is "" when WifiManager is null.
			ssid =
					Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ? info.getSSID()
							: info.getSSID().replace("\"", "");
		}

		return ssid;
	}

	public static boolean isNetworkAvailable(Context ctx) {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo[] networkInfos;
			if (connectivityManager != null) {
				// Checks every network, not just the active one. Any CONNECTED entry gives true,
				// and an exception gives false.
				networkInfos = connectivityManager.getAllNetworkInfo();
				if (networkInfos != null) {
					for (int i = 0; i < networkInfos.length; i++) {
						if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
							return true;
						}
					}

				}
			}
			return false;
		} catch (Exception exception) {
			return false;
		}
	}

	public static boolean isWifiConnection(Context ctx) {
		ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean result = false;

		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null) {
			// Only the active network counts; true only when it is Wi-Fi.
			result = networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
		}

		return result;
	}

	public static String getReportNetStatus(Context ctx){
		String result = "UNKNOWN";
		if (!isNetworkAvailable(ctx)) {
			result = "UNKNOWN";//无网络
		} else {
			// Maps getNetworkType's labels, for example "4G" becomes "MOBILE_4G". Raw subtype
			// names and "unknown" fall to "UNKNOWN".
			switch (getNetworkType(ctx)) {
			case "wifi":
				result = "WIFI";
				break;
			case "2G":
				result = "MOBILE_2G";
				break;
			case "3G":
				result = "MOBILE_3G";
				break;
			case "4G":
				result = "MOBILE_4G";
				break;
			case "5G":
				result = "MOBILE_5G";
				break;
			default:
				result = "UNKNOWN";
				break;
			}
		}
		return result;
	}

	public int getSimOperatorInfo(Context ctx){
        // An instance method, unlike the rest of the class. It maps operator codes to 1, 2 or 3
        // and returns 4 for null, empty or any other code.
        TelephonyManager telephonyManager = (TelephonyManager) ctx.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        String result = telephonyManager.getSimOperator();
        int retId = 4;
        if(result == null){
        	retId = 4;
		}else{
			switch (result) {
				case "46000":
				case "46002":
					//中国移动
					retId = 1;
					break;
				case "46001":
					//中国联通
					retId = 2;
					break;
				case "46003":
					//中国电信
					retId = 3;
					break;
				default:
					//其他
					retId = 4;
					break;
			}
		}
        return retId;
	}
}
