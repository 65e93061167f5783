/*
 * Builds the common request parameter map from app, locale, SIM, device and channel data. Each
 * optional value comes through a getter that returns "" rather than null, and the key is left out
 * when it is empty. country and enabled are always put. Spaces are stripped from the language, OS
 * version, manufacturer and channel values.
 */
package com.melratec.game.utils;

import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.alterel.security.util.DeviceInfo;
import com.melratec.game.main.app.MelraTecApplication;
import ks.cm.antivirus.common.channel.ChannelHelper;
import ks.cm.antivirus.common.match.LocaleInfo;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class RequestParams {	

	public static Map buildRequestParams() {
		
		Map params = null;
		// android.util.ArrayMap exists only from API 19, so older releases get a HashMap.
		if (Build.VERSION.SDK_INT >= 19) {
			params = new ArrayMap();
		} else {
			params = new HashMap();
		}
		
		params.put("appflag", "melratec");
		params.put("platform", "fcm");
		
		String languageC = DialogUtils.getLocaleLanguageCountry();
		if (!TextUtils.isEmpty(languageC)) {
			params.put("phonelanguage", languageC.replace(" ", ""));
		}
		
		String mcc = getMccCode();
		if (!TextUtils.isEmpty(mcc)) {
			params.put("mcc", mcc);
		}
		
		String mnc = DeviceInfo.getSimMnc(MelraTecApplication.getInstance().getApplicationContext());
		if (!TextUtils.isEmpty(mnc)) {
			params.put("mnc", mnc);
		}
		
		String version = getAppVersionName();
		if (!TextUtils.isEmpty(version)) {
			params.put("apkversion", version);
		}
		
		try {
			String androidVersion = DeviceInfo.getOsVersion();
			if (!TextUtils.isEmpty(androidVersion)) {
				params.put("sdkversion", androidVersion.replace(" ", ""));
			}
		} catch (Exception e) {
			com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
		}
		
		try {
			String deviceVendor = Build.MANUFACTURER;
			if (!TextUtils.isEmpty(deviceVendor)) {
				params.put("manufacture", deviceVendor.replace(" ", ""));
			}
		} catch (Exception e) {
			com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
		}
		
		String channel = getChannel();
		if (!TextUtils.isEmpty(channel)) {
			params.put("channel", channel.replace(" ", ""));
		}
		
		// The "cl" value is built from Locale.getDefault rather than the application locale used
		// for "phonelanguage", country first, as in "US_en".
		String continentLanguage = getLocaleCountryLanguage();
		if (!TextUtils.isEmpty(continentLanguage)) {
			params.put("cl", continentLanguage);
		}
		
		String aid = getAndroidId();
		if (!TextUtils.isEmpty(aid)) {
			params.put("aid", aid);
		}
		
		String timezone = getTimeZoneId();
		if (!TextUtils.isEmpty(timezone)) {
			params.put("timezone", timezone);
		}
		
		LocaleInfo localeInfo = DialogUtils.getLocaleInfo(MelraTecApplication.getInstance());
		String country = localeInfo.country;
		// Put even when empty; getLocaleInfo supplies "" as its fallback country.
		params.put("country", country);
		
		MelraTecApplication.getInstance().getApplicationContext();
		// Always the string "1".
		params.put("enabled", Integer.toString(1));
		
		return params;
	}
	
	/**
	 * A default locale of US and en gives "US_en". An empty country falls back to
	 * DialogUtils.getLocaleCountryLanguage on the application locale. An empty language alone
	 * returns "", so the parameter is omitted.
	 */
	public static String getLocaleCountryLanguage() {
		String country = Locale.getDefault().getCountry();
		String language = Locale.getDefault().getLanguage();
		if (TextUtils.isEmpty(country) || TextUtils.isEmpty(language)) {
			if (TextUtils.isEmpty(country)) {
				return DialogUtils.getLocaleCountryLanguage();
			}
			return "";
		}
		return new StringBuilder().append(country).append("_").append(language).toString();
	}
	
	public static String getMccCode() {
		String mcc = DeviceInfo.getMcc(MelraTecApplication.getInstance().getApplicationContext());
		if (!TextUtils.isEmpty(mcc)) {
			return mcc;
		}
		return "";
	}
	
	public static String getTimeZoneId() {
		String id = TimeZone.getDefault().getID();
		if (!TextUtils.isEmpty(id)) {
			return id;
		}
		return "";
	}
	
	public static String getChannel() {
		String channel = ChannelHelper.getChannelId();
		if (!TextUtils.isEmpty(channel)) {
			return channel;
		}
		return "";
	}
	
	public static String getAppVersionName() {
		// Formats a fixed version code and removes any spaces from the result.
		String version = VersionFormatter.formatVersion(10152013).replace(" ", "");
		if (!TextUtils.isEmpty(version)) {
			return version;
		}
		return "";
	}
	
	public static String getAndroidId() {
		String aid = DeviceInfo.getAndroidId(MelraTecApplication.getInstance());
		if (!TextUtils.isEmpty(aid)) {
			return aid;
		}
		return "";
	}	
}
