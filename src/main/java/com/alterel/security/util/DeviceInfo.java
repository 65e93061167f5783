/*
 * Collects device and environment facts for the rest of the app: SIM country and network codes, an
 * Android ID with an optional override and a zero-padded form, the OS version, a timezone offset,
 * the vendor ROM name and version, and whether ADB is enabled. The Android ID and ROM info are
 * kept in static fields after the first lookup, so the class holds process-wide state and is used
 * only through static calls. Country-code lookups chain through the app Registry and the SIM
 * operator, moving to the next source whenever a result is empty. Lowercased Build fields and
 * model-name sets back the device-model checks.
 */
package com.alterel.security.util;

import android.content.Context;
import android.os.Build;
import android.os.SystemProperties;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.core.AppComponents;
import app.core.component.Cache;
import app.core.component.Registry;

import java.util.Arrays;
import java.util.HashSet;
import java.util.TimeZone;

public final class DeviceInfo {
    //device model str
    private static final String   model               = Build.MODEL.toLowerCase();
    private static final String   manufacturer        = Build.MANUFACTURER.toLowerCase();
    private static final String   brand               = Build.BRAND.toLowerCase();

    /**
     * Each set lists model identifiers under a vendor-named field; a HashSet keeps repeated
     * entries only once, and its membership tests are exact and case-sensitive, unlike the
     * substring matching isRedmiNote does.
     */
    private static final HashSet<String> sonyModelsD = new HashSet<String>(
            Arrays.asList("c6902", "l39h", "c6903", "c6906", "c6916", "c6943", "l39t", "so-01f", "sol23"));
    private static final HashSet<String> sonyModelsE = new HashSet<String>(
            Arrays.asList("e6603", "e6633", "e6653", "e6683", "so-01h", "so-02h", "so-03h"));
    private static final HashSet<String> sonyModelsF = new HashSet<String>(
            Arrays.asList("e5803", "e5823"));
    private static final HashSet<String> sonyModelsG = new HashSet<String>(
            Arrays.asList("e6833", "e6853", "e6883"));
    private static final HashSet<String> huaweiModelsH = new HashSet<String>(
            Arrays.asList("vky-l29"));
    private static final HashSet<String> huaweiModelsI = new HashSet<String>(
            Arrays.asList("mha-l29"));
    private static final HashSet<String> huaweiModelsJ = new HashSet<String>(
            Arrays.asList("huawei nxt-al10","huawei nxt-l29","nxt-dl00","nxt-cl00","nxt-tl00"));
    private static final HashSet<String> huaweiModelsK = new HashSet<String>(
            Arrays.asList("plk-l01", "plk-al10", "plk-tl01", "plk-ul00", "plk-cl00", "plk-al00"));
    private static final HashSet<String> lgModelsL = new HashSet<String>(
            Arrays.asList("vs987", "h850", "h820", "us992", "h830", "ls992", "f700", "h860"));
    private static final HashSet<String> lgModelsM = new HashSet<String>(
            Arrays.asList("lg-h900", "h901", "h960", "f600", "vs990", "lg-h961n", "h962", "h968", "f600"));
    private static final HashSet<String> lgModelsN = new HashSet<String>(
            Arrays.asList("lg-h815"));
    private static final HashSet<String> lgModelsO = new HashSet<String>(
            Arrays.asList("as986", "lg-as811", "lg-as991", "lg-f500k", "lg-f500l", "lg-f500s", "lg-h810", "lg-h811", "lg-h812",
                    "lg-h815", "lg-h818", "lg-h819", "lgls991", "lgus991", "lgv32", "vs986", "lg-h736", "lg-h735", "lg-h540", "lg-h542", "lg-h525",
                    "lg-h525n", "lg-h734"));
    private static final HashSet<String> lgModelsP = new HashSet<String>(
            Arrays.asList("lg-h990", "lg-f800", "lg-910", "lg-915", "lg-ls997", "lg-vs995", "lg-us996", "lg-h918"));
    private static final HashSet<String> huaweiModelsQ = new HashSet<String>(
            Arrays.asList("eva-l19", "eva-l09", "eva-l29"));
    private static final HashSet<String> huaweiModelsR = new HashSet<String>(
            Arrays.asList("vie-l09", "vie-l29"));
    private static final HashSet<String> huaweiModelsS = new HashSet<String>(
            Arrays.asList("nxt-al01", "nxt-dl00", "nxt-cl00", "nxt-tl00"));
    private static final HashSet<String> huaweiModelsT = new HashSet<String>(
            Arrays.asList("mt7-cl00", "mt7-tl00", "mt7-j1", "mt7-l09", "mt7-ul00", "mt7-tl10"));
    private static final HashSet<String> huaweiModelsU = new HashSet<String>(
            Arrays.asList("crr-ul00", "crr-cr00", "tl00", "crr-l09"));
    private static final HashSet<String> huaweiModelsV = new HashSet<String>(
            Arrays.asList("rio-l02", "rio-l01", "rio-l03", "rio-ul00", "rio-tl00", "rio-cl00", "plk-al00"));
    private static final HashSet<String> huaweiModelsW = new HashSet<String>(
            Arrays.asList("bln-l21", "bln-l22", "bln-l23", "bln-l24"));
    private static final HashSet<String> huaweiModelsX = new HashSet<String>(
            Arrays.asList("kiw-al10", "kiw-tl00", "kiw-cl10", "kiw-cl10", "kiw-ul00", "kiw-l24", "kiw-l21"));
    private static final HashSet<String> huaweiModelsY = new HashSet<String>(
            Arrays.asList("ale-l21", "503hw", "ale-l02", "ale-l23", "autana lte", "huawei ale-cl00", "huawei ale-l04", "ale-tl00", "ale-ul00"));
    private static final HashSet<String> huaweiModelsZ = new HashSet<String>(
            Arrays.asList("vns-l31"));
    private static final HashSet<String> huaweiModelsA = new HashSet<String>(
            Arrays.asList("p6-u06"));
    private static final HashSet<String> huaweiModelsB = new HashSet<String>(
            Arrays.asList("p7-l10"));
    private static final HashSet<String> huaweiModelsC = new HashSet<String>(
            Arrays.asList("gra-l09"));
    private static final HashSet<String> xiaomiModelsD = new HashSet<String>(
            Arrays.asList("MI 5"));
    //Redmi Note 3
    private static final HashSet<String>     redmiNote3Models   = new HashSet<String>(
            Arrays.asList("Redmi Note 3", "redmi note 3"));
    //Mi Note LTE
    private static final HashSet<String>    miNoteLteModels = new HashSet<String>(
            Arrays.asList("mi note lte"));
    //Mi MAX
    private static final HashSet<String>    miMaxModels = new HashSet<String>(
            Arrays.asList("mi max"));
    //p9000
    private static final HashSet<String>    p9000Models = new HashSet<String>(
            Arrays.asList("p9000"));
    //联想
    private static final HashSet<String>    lenovoModelsI = new HashSet<String>(
            Arrays.asList("lenovo a7010","lenovo p1c72","lenovo p1c58"));
    private static final HashSet<String>    lenovoModelsJ = new HashSet<String>(
            Arrays.asList("lenovo a7010a48"));
    private static final HashSet<String>    lenovoModelsK = new HashSet<String>(
            Arrays.asList("lenovo p1a42"));
    private static final HashSet<String>    a7SeriesModels = new HashSet<String>(
            Arrays.asList("a7-30","a7-30d","a7-30dc","a7-30gc","a7-30h","a7-30hc"));
    private static final HashSet<String>    oppoModelsM = new HashSet<String>(
            Arrays.asList("r7plusf"));
    private static final HashSet<String>    oppoModelsN = new HashSet<String>(
            Arrays.asList("CPH1611"));
    //乐视
    private static final HashSet<String>    letvModels = new HashSet<String>(
            Arrays.asList("le x507","letv x500","letv x501"));
    private static final HashSet<String>    sonyModelsP = new HashSet<String>(
            Arrays.asList("f5121","f5122"));
    private static final HashSet<String>    sonyModelsQ = new HashSet<String>(
            Arrays.asList("f8131","f8132"));
    private static final HashSet<String>    robinModels = new HashSet<String>(
            Arrays.asList("robin"));
    //三星
    private static final HashSet<String> samsungModelsS = new HashSet<String>(
            Arrays.asList("sm-n910", "sm-n916", "sc-05f"));
    private static final HashSet<String> samsungModelsT = new HashSet<String>(
            Arrays.asList("sm-g900", "scl23", "sm-s902", "sm-g901", "sm-g906"));
    private static final HashSet<String> samsungModelsU = new HashSet<String>(
            Arrays.asList("sm-g920","sc-05g"));
    private static final HashSet<String> samsungModelsV = new HashSet<String>(
            Arrays.asList("sm-n915","sc-01g"));
    private static final HashSet<String> samsungModelsW = new HashSet<String>(
            Arrays.asList("sm-g925", "sc-04g"));
    private static final HashSet<String> samsungModelsX = new HashSet<String>(
            Arrays.asList("sm-g930"));
    //HTC
    private static final HashSet<String>    htcModelsY = new HashSet<String>(
            Arrays.asList("htc_m10f"));

    private static final HashSet<String>    samsungModelsZ= new HashSet<String>(
            Arrays.asList("gt-i9300"));

    private static final HashSet<String>    samsungModelsAa= new HashSet<String>(
            Arrays.asList("sm-g955","sm-g950"));

    private static final HashSet<String> samsungTabModelsAb = new HashSet<String>(
            Arrays.asList("sm-t330", "sm-t331", "sm-t335"));
    private static final HashSet<String> samsungTabModelsAc = new HashSet<String>(
            Arrays.asList("sm-t710", "sm-t715"));
    private static final HashSet<String> samsungTabModelsAd = new HashSet<String>(
            Arrays.asList("sm-t377", "sm-t375"));
    private static final HashSet<String> samsungTabModelsAe = new HashSet<String>(
            Arrays.asList("sm-t560", "sm-t561"));
    private static final HashSet<String> samsungTabModelsAf = new HashSet<String>(
            Arrays.asList("sm-t810", "sm-t815"));
    private static final HashSet<String> samsungTabModelsAg = new HashSet<String>(
            Arrays.asList("sm-t900", "sm-t905"));
    private static final HashSet<String> samsungTabModelsAh = new HashSet<String>(
            Arrays.asList("sm-t520", "sm-t525"));
    private static final HashSet<String> samsungTabModelsAi = new HashSet<String>(
            Arrays.asList("sm-t700", "sm-705"));
    private static final HashSet<String> samsungTabModelsAj = new HashSet<String>(
            Arrays.asList("sm-t800", "sm-805", "sm-807t"));

    private static boolean cachedFlagA;
    private static boolean cachedFlagB;

    private static int cachedInt;
    private static String cachedString;
    private static String cachedAndroidId;
    private static RomInfo cachedRomInfo;

    /**
     * Cache key whose non-empty value replaces the real Android ID in getAndroidId, ahead of both
     * the stored value and the system setting.
     */
    private static String SIMULATED_AID_KEY = "p_k_simulated_aid";

    /**
     * Uses substring matching, not equality: a lowercased model such as 'redmi note 3 pro'
     * contains 'redmi note 3' and returns true.
     */
    public static boolean isRedmiNote(){

        for(String id : redmiNote3Models){
            if(model.toLowerCase().contains(id)){
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the SIM operator string, which holds the MCC followed by the MNC, and returns its
     * first three characters; for '46000' this gives '460'. A null context, a missing operator or
     * one shorter than five characters gives null.
     */
    private static String getSimMcc(Context context) {
        if (context == null)
            return null;
        String mcc = null;

        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String networkOperator = null;
        try {
            // A null TelephonyManager or any error here is swallowed, leaving networkOperator null
            // and the result null.
            networkOperator = tm.getSimOperator();
        } catch(Throwable e) {
            new StringBuilder("getMCCInternal: ").append(e.getMessage());
        }
        if(networkOperator != null) {
            int length = networkOperator.length();
            // Five characters is the shortest string that holds a three-digit MCC plus a two-digit
            // MNC; anything shorter yields null.
            if(length >= 5) {
                mcc = networkOperator.substring(0, 3);
            }
        }

        return mcc;
    }

    /**
     * Parses the SIM operator the same way as getSimMcc but returns characters 3 and 4, so '46000'
     * gives '00'.
     */
    public static String getSimMnc(Context context) {
        if (context == null)
            return null;
        String mnc = null;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String networkOperator = null;
        try {
            networkOperator = telephonyManager.getSimOperator();
        } catch(Exception e) {
            new StringBuilder("getMNC: ").append(e.getMessage());
        }

        if(networkOperator != null) {
            int length = networkOperator.length();
            if(length >= 5) {
                // substring(3, 5) always takes exactly two characters, whether the operator string
                // has five or six.
                mnc = networkOperator.substring(3, 5);
            }
        }
        return mnc;
    }

    /**
     * Lookup order is the override, then the stored value, then the system setting; the override
     * is read from the cache on every call, so setting it takes effect at once without clearing
     * the stored value.
     */
    public static String getAndroidId(Context context) {
        String simulatedAID = null;

        Cache serviceCache = AppComponents.getCache();
        // A missing app cache behaves like an empty override.
        if(serviceCache == null) simulatedAID = null;
        else simulatedAID = serviceCache.getString(SIMULATED_AID_KEY, "");

        // Simulated AID
        if(!TextUtils.isEmpty(simulatedAID)) return simulatedAID;

        // Cached AID
        if (cachedAndroidId != null) {
            return cachedAndroidId;
        }

        // AID from system settings
        try {
            // The setting is stored before it is returned; if it is null, the field stays unset
            // and the next call queries again.
            cachedAndroidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return cachedAndroidId;
        } catch (Throwable e) {
            // Failures such as a null context return an empty string and store nothing.
            return "";
        }
    }

    /**
     * Left-pads the Android ID with '0' to 32 characters: a 16-character ID gets 16 zeros in
     * front, a null ID becomes 32 zeros, and an ID of 32 or more characters is returned unchanged.
     * A null context returns null.
     */
    public static String getPaddedAndroidId(Context context) {
        if(context == null)
            return null;

        String deviceId = getAndroidId(context);
        int length = deviceId != null ? deviceId.length() : 0;
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < 32 - length; ++i)
            sb.append('0');

        if(deviceId != null)
            sb.append(deviceId);

        return sb.toString();
    }

    /**
     * Tries the Registry's MCC, then its fallback MCC, then the longer chain in getMccFallback,
     * running each step only when the previous result is empty; a null context returns null before
     * any lookup.
     */
    public static String getMcc(Context context)
    {
        String str = null;
        Registry regionInfo = AppComponents.getRegistry();
        if (context == null)
            return str;
        if (regionInfo != null) {
            try {
                // An empty string is turned into null and exceptions are discarded, so either case
                // moves on to the next source.
                str = regionInfo.getMcc();
                if (TextUtils.isEmpty(str))
                    str = null;
            } catch (Exception e) {
                new StringBuilder("getMCC: ").append(e.getMessage());
                str = null;
            }
        }

        if((TextUtils.isEmpty(str)) && (regionInfo != null))
            str = regionInfo.getFallbackMcc();

        if(TextUtils.isEmpty(str))
            str = getMccFallback(context);

        return str;
    }

    /**
     * Resolution chain: Registry MCC, SIM MCC, Registry fallback MCC, SIM MCC again, and last the
     * Registry default, or an empty string when there is no Registry. With a null context the
     * first three steps are skipped and the SIM lookup returns null, so the result comes from the
     * default.
     */
    private static String getMccFallback(Context context)
    {
        String str = null;
        Registry regionInfo = AppComponents.getRegistry();

        if (context != null) {
            if (regionInfo != null)
                try {
                    str = regionInfo.getMcc();
                    if (TextUtils.isEmpty(str))
                        str = null;
                } catch (Exception e) {
                    new StringBuilder("getMCC2: ").append(e.getMessage());
                    str = null;
                }

            if (TextUtils.isEmpty(str))
                str = getSimMcc(context);

            if ((TextUtils.isEmpty(str)) && (regionInfo != null))
                try {
                    str = regionInfo.getFallbackMcc();
                } catch (Exception e) {
                    new StringBuilder("getMCC2: ").append(e.getMessage());
                }
        }

        if (TextUtils.isEmpty(str))
            str = getSimMcc(context);

        if (TextUtils.isEmpty(str))
        {
            // Last resort: whatever getDefaultMcc returns is passed back as is, without an
            // emptiness check.
            if (regionInfo != null)
                str = regionInfo.getDefaultMcc();
            else
                str = "";
            return str;
        }

        if (!TextUtils.isEmpty(str));

        return str;
    }

    /**
     * Uses Build.VERSION.RELEASE, and only if reading it throws does it fall back to the
     * ro.build.version.release property, or 'unknown' when that property is unset.
     */
    public static String getOsVersion() {
        String osVersion = null;
        try {
            osVersion = Build.VERSION.RELEASE;
        } catch (Throwable e) {
            osVersion = android.os.SystemProperties.get("ro.build.version.release", "unknown");
        }
        return osVersion;
    }

    /**
     * Raw UTC offset in minutes plus 720, so offsets down to UTC-12 stay non-negative; daylight
     * saving is not included. UTC+8 is 28,800,000 ms, or 480 minutes, giving 1200; UTC-5 gives
     * -300 + 720 = 420; UTC gives 720.
     */
    public static int getTimezoneOffsetMinutes() {
        return TimeZone.getDefault().getRawOffset() / 1000 / 60 + 720;
    }

    /**
     * A name and version pair with public mutable fields; the private constructor means only
     * DeviceInfo creates instances.
     */
    public static final class RomInfo {
        public String name;
        public String version;

        private RomInfo(String name, String version) {
            this.name = name;
            this.version = version;
        }
    }

    /**
     * Detects the ROM on the first call and returns the stored instance after that; detectRomInfo
     * builds a new object on every path that returns, so one successful call fills the field.
     */
    public static RomInfo getRomInfo()
    {
        RomInfo localRomInfo = cachedRomInfo;
        if (localRomInfo != null)
            localRomInfo = cachedRomInfo;
        else
            localRomInfo = cachedRomInfo = detectRomInfo();

        return localRomInfo;
    }

    /**
     * Checks vendor system properties in a fixed order and returns the first whose value is not
     * the 'UNKNOWN' default, so a device that sets two of them reports the earlier vendor. After
     * those it inspects the display ID and then the build fingerprint.
     */
    private static RomInfo detectRomInfo()
    {
        String miuiRom = SystemProperties.get("ro.miui.ui.version.name", "UNKNOWN");
        if ((miuiRom != null) && (!miuiRom.equals("UNKNOWN")))
            return new RomInfo("MIUI", miuiRom);

        String EmuiRom = SystemProperties.get("ro.build.version.emui", "UNKNOWN");
        if ((EmuiRom != null) && (!EmuiRom.equals("UNKNOWN")))
            return new RomInfo("EMUI", EmuiRom);

        String oppoRom = SystemProperties.get("ro.build.version.opporom", "UNKNOWN");
        if ((oppoRom != null) && (!oppoRom.equals("UNKNOWN")))
            return new RomInfo("OPPO", oppoRom);

        String yunosRom = SystemProperties.get("ro.yunos.version", "UNKNOWN");
        if ((yunosRom != null) && (!yunosRom.equals("UNKNOWN")))
            return new RomInfo("YunOS", yunosRom);

        String vivoRom = SystemProperties.get("ro.vivo.os.build.display.id", "UNKNOWN");
        if ((vivoRom != null) && (!vivoRom.equals("UNKNOWN")))
            return new RomInfo("VIVO", vivoRom);

        String letvRom = SystemProperties.get("ro.letv.release.version", "UNKNOWN");
        if ((letvRom != null) && (!letvRom.equals("UNKNOWN")))
            return new RomInfo("letv", letvRom);

        String coolpadRom = SystemProperties.get("ro.coolpad.ui.theme", "UNKNOWN");
        if ((coolpadRom != null) && (!coolpadRom.equals("UNKNOWN")))
            return new RomInfo("Coolpad", coolpadRom);

        String nubiaRom = SystemProperties.get("ro.build.nubia.rom.code", "UNKNOWN");
        if ((nubiaRom != null) && (!nubiaRom.equals("UNKNOWN")))
            return new RomInfo("nubia", nubiaRom);

        // romVer is kept for the later fallbacks: it becomes the version for a fingerprint Flyme
        // match and the name in the 'error' and 'NULL' cases.
        String romVer = SystemProperties.get("ro.build.display.id", "UNKNOWN");
        if ((romVer != null) && (!romVer.equals("UNKNOWN")))
        {
            // The display ID is matched case-insensitively through this lowercased copy, but the
            // original text is returned as the version.
            String str = romVer.toLowerCase();
            if (str.contains("amigo"))
                return new RomInfo("GiONEE", romVer);
            if (str.contains("flyme"))
                return new RomInfo("Flyme", romVer);
        }

        String fingerPrint = "";
        try
        {
            // The fingerprint is lowercased here, so the ROM name derived from it below is
            // lowercase too.
            fingerPrint = Build.FINGERPRINT.toLowerCase();
            if (fingerPrint.contains("flyme"))
                return new RomInfo("FLYME", romVer);
        }
        catch (Exception localException1)
        {
            new StringBuilder("updateRomData: ").append(localException1.getMessage());
        }
        try
        {
            if (!TextUtils.isEmpty(fingerPrint))
            {
                // For a fingerprint like 'vendor/product/device:...', the name is 'vendor' and the
                // version comes from ro.build.version.incremental; a fingerprint with no slash
                // returns the display ID as the name and 'error' as the version.
                int i = fingerPrint.indexOf("/");
                if (i < 0)
                    return new RomInfo(romVer, "error");

                // the fingerprint starts with the brand, followed by '/'
                String romName = fingerPrint.substring(0, i);
                romVer = SystemProperties.get("ro.build.version.incremental", "UNKNOWN");
                return new RomInfo(romName, romVer);
            }
        }
        catch (Exception localException2)
        {
            new StringBuilder("updateRomData: ").append(localException2.getMessage());
        }

        // Reached when the fingerprint is empty or parsing threw: the display ID, or 'UNKNOWN',
        // becomes the name and the literal 'NULL' the version.
        return new RomInfo(romVer, "NULL");
    }

    /**
     * Reads the adb_enabled secure setting with a default of 0; any positive value means enabled,
     * and any exception, including one from a null context, gives false.
     */
    public static boolean isAdbEnabled(Context context)
    {
        try
        {
            int i = Settings.Secure.getInt(context.getContentResolver(), "adb_enabled", 0);
            if (i > 0)
                return true;
        }
        catch (Exception localException)
        {
            return false;
        }
        return false;
    }
}
