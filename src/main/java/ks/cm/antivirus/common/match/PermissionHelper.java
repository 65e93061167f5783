/*
 * Checks which of a set of permission names the app does not currently hold, and keeps fixed
 * lookup data for permissions. A static block fills permissionCodeMap once at class load. It uses
 * either permission-group names or single permission names, depending on MiuiUtils.isMiui(). The
 * public single-entry arrays can be passed straight to getDeniedPermissions as its varargs.
 */
package ks.cm.antivirus.common.match;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.alterel.security.util.MiuiUtils;

import java.util.ArrayList;

public final class PermissionHelper {

	/**
	 * groupCamera and permissionCamera stay at the int default 0, so camera gets code 0 in both
	 * schemes. These fields are public and not final, so the map holds whatever values they had at
	 * class load.
	 */
	public static int groupCamera;
	public static int groupContacts = 1;
	public static int groupLocation = 2;
	public static int groupPhone = 3;
	public static int groupSms = 4;
	public static int groupStorage = 5;
	public static int groupMicrophone = 6;

	public static int permissionCamera;
	public static int permissionReadContacts = 1;
	public static int permissionReadCallLog = 2;
	public static int permissionReadPhoneState = 3;
	public static int permissionCallPhone = 4;
	public static int permissionReadSms = 5;
	public static int permissionReadExternalStorage = 6;
	public static int permissionAccessLocation = 7;
	public static int permissionProcessOutgoingCalls = 8;
	public static int permissionMicrophoneGroup = 9;

	private static boolean loaded;
	private static int cachedValue = -1;
	private static int[] intCacheFirst;
	private static int[] intCacheSecond;
	private static ArrayMap<Integer, String[]> permissionArrayCache = new ArrayMap<Integer, String[]>(5);
	private static ArrayMap<String, Integer> permissionCodeMap;

	public static String[] contactsPermissions;
	public static String[] locationPermissions;
	public static String[] storagePermissions;

	static {
		if (!MiuiUtils.isMiui()) {
			permissionCodeMap = new ArrayMap<String, Integer>(9);
			permissionCodeMap.put("android.permission-group.CAMERA", groupCamera);
			permissionCodeMap.put("android.permission-group.CONTACTS", groupContacts);
			permissionCodeMap.put("android.permission-group.LOCATION", groupLocation);
			permissionCodeMap.put("android.permission-group.PHONE", groupPhone);
			permissionCodeMap.put("android.permission-group.SMS", groupSms);
			permissionCodeMap.put("android.permission-group.STORAGE", groupStorage);
			permissionCodeMap.put("android.permission-group.MICROPHONE", groupMicrophone);
		} else {
			permissionCodeMap = new ArrayMap<String, Integer>(11);
			permissionCodeMap.put("android.permission.CAMERA", permissionCamera);
			permissionCodeMap.put("android.permission.READ_CONTACTS", permissionReadContacts);
			permissionCodeMap.put("android.permission.READ_CALL_LOG", permissionReadCallLog);
			permissionCodeMap.put("android.permission.READ_PHONE_STATE", permissionReadPhoneState);
			permissionCodeMap.put("android.permission.CALL_PHONE", permissionCallPhone);
			permissionCodeMap.put("android.permission.READ_SMS", permissionReadSms);
			permissionCodeMap.put("android.permission.READ_EXTERNAL_STORAGE", permissionReadExternalStorage);
			// Read and write external storage map to the same code, as do coarse and fine location
			// below, so a code does not identify a single name.
			permissionCodeMap.put("android.permission.WRITE_EXTERNAL_STORAGE", permissionReadExternalStorage);
			permissionCodeMap.put("android.permission.ACCESS_COARSE_LOCATION", permissionAccessLocation);
			permissionCodeMap.put("android.permission.ACCESS_FINE_LOCATION", permissionAccessLocation);
			permissionCodeMap.put("android.permission.PROCESS_OUTGOING_CALLS", permissionProcessOutgoingCalls);
			// This scheme ends with a group name rather than a single permission.
			permissionCodeMap.put("android.permission-group.MICROPHONE", permissionMicrophoneGroup);
		}

		contactsPermissions = new String[] {
				Manifest.permission.READ_CONTACTS,
		};

		storagePermissions = new String[]{
				Manifest.permission.WRITE_EXTERNAL_STORAGE
		};

		locationPermissions = new String[]{
				Manifest.permission.ACCESS_COARSE_LOCATION
		};
	}

	public static String[] getDeniedPermissions(final Context context, final String... permissions) {
		// A null array gives an empty result rather than null. Null or empty entries are skipped,
		// while duplicates and order are kept.
		if (permissions == null) {
			return new String[0];
		}
		final ArrayList<String> arrayList = new ArrayList<String>(permissions.length);
		for (int i = 0; i < permissions.length; ++i) {
			if (!TextUtils.isEmpty(permissions[i])) {
				// READ_EXTERNAL_STORAGE is checked only from API 16, where it was added; below
				// that it is never reported as denied.
				if (Build.VERSION.SDK_INT >= 16
						|| !permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
					try {
						// Any result other than 0, the granted value, counts as denied, and a
						// SecurityException from the check is treated the same way.
						if (ContextCompat.checkSelfPermission(context, permissions[i]) != 0) {
							arrayList.add(permissions[i]);
						}
					} catch (SecurityException e){
						arrayList.add(permissions[i]);
					}
				}
			}
		}
		return arrayList.toArray(new String[arrayList.size()]);
	}
}
