/*
 * Static helpers for several jobs. Some build locale strings from the application locale or the
 * stored language choice. Some check Wi-Fi and connectivity state and sort the active network into
 * a generation code. Others show a short bottom popup tip, or a toast when there is no activity,
 * and find the device's first public IPv4 address. Every network and locale lookup catches its own
 * failures and returns a fallback value instead of throwing.
 */
package com.melratec.game.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alterel.security.util.ActivityStarter;
import com.alterel.security.util.DisplayUtil;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.sp.GlobalPref;
import com.melratec.game.main.toast.ToastManager;
import com.melratec.game.music.pianotiles.R;
import ks.cm.antivirus.common.match.LocaleInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public final class DialogUtils {

	/**
	 * Delegates entirely to ActivityStarter.startActivitySafely and returns its result unchanged.
	 */
	public static boolean canHandleIntent(Context context, Intent intent) {
		return ActivityStarter.startActivitySafely(context, intent);
	}

	/**
	 * Joins the application locale as language first: en and US give "en_US". An empty country
	 * still leaves the underscore, giving "en_".
	 */
	public static String getLocaleLanguageCountry() {
		String languageCountry = MelraTecApplication.getInstance().getLocale().getLanguage()
			+ "_";
		languageCountry += MelraTecApplication.getInstance().getLocale().getCountry();
		return languageCountry;
	}
	
	/**
	 * Same two parts in the opposite order, country first: en and US give "US_en".
	 */
	public static String getLocaleCountryLanguage() {
		String languageCountry = MelraTecApplication.getInstance().getLocale().getLanguage();
		languageCountry = MelraTecApplication.getInstance().getLocale().getCountry()
			+ "_" + languageCountry;
		return languageCountry;
	}
	
	/**
	 * A stored selection wins. Only the placeholders "language_default" and "country_default",
	 * compared ignoring case, fall back to the configuration locale. Any throwable resets the
	 * result to language "en" and an empty country, dropping a stored choice as well.
	 */
	public static LocaleInfo getLocaleInfo(Context context) {
		String language = GlobalPref.getInstance(0).getString2("language_selected", "language_default");
	    String country = GlobalPref.getInstance(0).getString2("country_selected", "country_default");
	    
		try {
			Configuration config = context.getResources().getConfiguration();
			if ((context != null) && (language.equalsIgnoreCase("language_default"))
				&& (config != null) && (config.locale != null)) {
				language = config.locale.getLanguage();
			}
			if ((context != null) && (country.equalsIgnoreCase("country_default"))
				&& (config != null) && (config.locale != null))
				country = config.locale.getCountry();
		} catch (Throwable e) {
			country = "";
			language = "en";
		}
		return new LocaleInfo(context, language, country);
	}
	
	/**
	 * Returns the language part after the same stored-choice and fallback rules as getLocaleInfo.
	 */
	public static String getLocaleLanguageCode(Context context) {
        LocaleInfo localeInfo = getLocaleInfo(context);
	    return localeInfo.language;
	}
	
	 /**
	  * Wi-Fi counts as connected only when it is enabled and the connection info reports a
	  * non-zero address. Null connection info counts as address 0, and any throwable gives false.
	  */
	 public static boolean isWifiConnected(Context context) {
		if (context == null) {
			return false;
		}
	    boolean wifiActive = false;
	    try {
	        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
	        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
	        int ip = (wifiInfo == null) ? 0 : wifiInfo.getIpAddress();
	        wifiActive = wifiManager.isWifiEnabled() && (ip != 0);
	    } catch (Throwable e) {
	        new StringBuilder("isWiFiActive: ").append(e.getMessage());
	    }
	    return wifiActive;
	}
	 
	/**
	 * True only when there is an active network and it reports connected. A null context, no
	 * active network or any throwable gives false.
	 */
	public static boolean isNetworkConnected(Context context) {
		if (context == null) {
			return false;
		}
		boolean networkActive = false;
		try {
		    ConnectivityManager conMan = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo activeNetwork = conMan.getActiveNetworkInfo();
		    networkActive = activeNetwork == null ? false : activeNetwork.isConnected();
		} catch (Throwable e) {
		    new StringBuilder("isNetworkActive: ").append(e.getMessage());
		}
	  
		return networkActive;
	}	
	 
	/**
	 * Set once by the static initializer from Build.SERIAL; stays "" if reading it throws.
	 */
	public static String deviceSerial = "";
	
	static  {
		try {
			deviceSerial = Build.SERIAL;
		} catch(Throwable e) {
			com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
		}
	}		
	
    /**
     * Math.random() * 99 + 1 lies in [1, 100), so rand is 1 to 99. Only 1 to 10 pass, about 10 in
     * 99 calls.
     */
    public static boolean isRandomSampled() {
        int rand = (int) (Math.random() * 99 + 1);
        return rand <= 10;
    }
    
    static int lastNetworkType = -1;
    
    private static int cachedValue = -1;
    
	/**
	 * Returns -1 when the connectivity service can't be obtained or nothing is connected. A
	 * throwing getActiveNetworkInfo leaves activeNetwork null, so that case also gives -1.
	 */
	public static int getNetworkType() {
		
		Context context = MelraTecApplication.getInstance();
		ConnectivityManager conMan = null;
		
		try {
			conMan = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		} catch(Exception e) {
			return -1;
		}
		
		NetworkInfo activeNetwork = null;
		try {
		  activeNetwork = conMan.getActiveNetworkInfo();
		} catch (Exception e) {
			com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);	
		}
	  
		if ((activeNetwork == null) || (!activeNetwork.isConnected())) {
			return -1;
		}
		
		// 1 = wifi, 2 = 2G, 3 = 3G, 4 = 4G, 0 = unknown mobile type
		if (ConnectivityManager.TYPE_WIFI == activeNetwork.getType()) {
			return 1;
		}
		
		// The subtype is read only for non-Wi-Fi networks. For example, NETWORK_TYPE_HSPA gives 3,
		// and any subtype not listed here falls through to 0.
		int netType = activeNetwork.getSubtype();
			
		switch (netType) {
		    case TelephonyManager.NETWORK_TYPE_1xRTT:
		    case TelephonyManager.NETWORK_TYPE_CDMA:
		    case TelephonyManager.NETWORK_TYPE_EDGE:
		    case TelephonyManager.NETWORK_TYPE_GPRS:
		    case TelephonyManager.NETWORK_TYPE_IDEN:
		    	return 2;	        
		    case TelephonyManager.NETWORK_TYPE_EHRPD:
		    case TelephonyManager.NETWORK_TYPE_EVDO_0:
		    case TelephonyManager.NETWORK_TYPE_EVDO_A:
		    case TelephonyManager.NETWORK_TYPE_EVDO_B:
		    case TelephonyManager.NETWORK_TYPE_HSDPA:
		    case TelephonyManager.NETWORK_TYPE_HSPA:
		    case TelephonyManager.NETWORK_TYPE_HSPAP:
		    case TelephonyManager.NETWORK_TYPE_HSUPA:
		    case TelephonyManager.NETWORK_TYPE_UMTS:
		    	return 3;		
		    case TelephonyManager.NETWORK_TYPE_LTE:
		    	return 4;
	    }	
		return 0;
	}
	
	/**
	 * Without an activity the same message goes out as a toast. With one, a popup from the
	 * network-unavailable layout is shown at the bottom of the window.
	 */
	public static void showNetworkUnavailableTip(Activity activity) {
		
		if (activity == null) {			
			ToastManager.show(MelraTecApplication.getInstance().getString(R.string.game_neterror));
		} else {
			final View contentView = LayoutInflater.from(activity).inflate(R.layout.network_unavailable_layout, null, false);
			// Full width and 48 dp high; at a density of 3.0 that is 144 px.
			final PopupWindow popupWindow = new PopupWindow(
					contentView, 
					ViewGroup.LayoutParams.MATCH_PARENT, 
					(int) (DisplayUtil.getDensity() * 48));
			
			final View decorView = activity.getWindow().getDecorView();
			// Showing is posted to the decor view's queue rather than done at once, because
			// showAtLocation needs the decor view's window to be attached.
			decorView.post(new Runnable() { 
				@Override
				public void run() {
					popupWindow.showAtLocation(decorView, Gravity.BOTTOM, 0, 0);
				}				
			});
			
			// Dismissed after 3000 ms unless, from API 17 where isDestroyed exists, the activity
			// is destroyed.
			decorView.postDelayed(new Runnable() { 
				@Override
				public void run() {
					// Nothing to dismiss if the popup was never shown or is already gone.
					if (popupWindow == null || !popupWindow.isShowing()) {
						return;
					}
					if (activity.isFinishing()) {
						if (Build.VERSION.SDK_INT < 17 || !activity.isDestroyed()) {
							popupWindow.dismiss();
						}
						return;
					}
					if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
						return;
					}
					popupWindow.dismiss();					
				}				
			}, 3000);
			
		}
		
	}
	
	/**
	 * A null text shows nothing, and a null activity gets a toast. A layoutId of 0 or less, such
	 * as the -1 from the two-argument overload, uses the network-unavailable layout.
	 */
	public static void showTip(final Activity activity, final String tipText, int layoutId) {
		
		if (tipText == null) {
			return;
		}
		
		if (activity == null) {			
			ToastManager.show(tipText);
		} else {
			
			View contentView = null;
			
			if (layoutId > 0) {
				contentView = LayoutInflater.from(activity).inflate(layoutId, null, false);
			} else {
			    contentView = LayoutInflater.from(activity).inflate(R.layout.network_unavailable_layout, null, false);
			}
			
			// The text is set only if the inflated layout has a view with id tips, and that view
			// is cast to TextView.
			View tip = contentView.findViewById(R.id.tips);
			if (tip != null) {
				((TextView)tip).setText(tipText);
			}
			
			final PopupWindow popupWindow = new PopupWindow(
					contentView, 
					ViewGroup.LayoutParams.MATCH_PARENT, 
					(int) (DisplayUtil.getDensity() * 48));
			
			final View decorView = activity.getWindow().getDecorView();
			decorView.post(new Runnable() { 
				@Override
				public void run() {
					// Unlike the network tip, the popup is not shown at all if the activity is
					// already finishing when the posted task runs.
					if (activity == null || activity.isFinishing()) {
						return;
					}
					popupWindow.showAtLocation(decorView, Gravity.BOTTOM, 0, 0);
				}				
			});
			
			decorView.postDelayed(new Runnable() { 
				@Override
				public void run() {
					// Dismisses 3000 ms later unless the activity is destroyed on API 17 or
					// higher. isShowing is not checked first here.
					if (activity == null || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed())) {
						return;
					}
					popupWindow.dismiss();					
				}				
			}, 3000);
			
		}		
	}	
	
	public static void showTip(final Activity activity, final String tipText) {
		showTip(activity, tipText, -1);
	}	

	/**
	 * These overloads only forward. Those taking just an activity show the network-unavailable
	 * tip, and those with text go through showTip with the default layout.
	 */
	public static void show(Activity activity) {
		showNetworkUnavailableTip(activity);
	}

	public static void show(Activity activity, String tipText) {
		showTip(activity, tipText);
	}

	public static void showMessage(Activity activity, String tipText) {
		showTip(activity, tipText);
	}

	public static void showNetworkError(Activity activity) {
		showNetworkUnavailableTip(activity);
	}

	public static void showNetworkErrorDialog(Activity activity) {
		showNetworkUnavailableTip(activity);
	}

	public static void showNoNetwork(Activity activity) {
		showNetworkUnavailableTip(activity);
	}

	public static void showNoNetworkDialog(Activity activity) {
		showNetworkUnavailableTip(activity);
	}

	/**
	 * The first public (not loopback, link-local or site-local) IPv4 address of this device, or ""
	 * when it has none.
	 */
	public static String getPublicIp() {
		// Interfaces and addresses are scanned in enumeration order, so the first match wins. Any
		// throwable during the scan, including one from a null enumeration, ends it with "".
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (address instanceof Inet4Address && !address.isLoopbackAddress()
							&& !address.isLinkLocalAddress() && !address.isSiteLocalAddress()) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Throwable e) {
			new StringBuilder("getPublicIp: ").append(e.getMessage());
		}
		return "";
	}
}
