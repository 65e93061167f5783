/*
 * Reads promote-related settings from CubeCfgDataWrapper, each with a fallback default. getStyle
 * chooses the promote page style from remote config, restricts it to validStyles, and lets a
 * per-package entry override it when the entry matches this app's package name.
 */
package com.melratec.game.main.page.promote.a;

import app.core.Flags;

import android.text.TextUtils;

import com.melratec.game.cubeconfig.CubeCfgDataWrapper;
import com.melratec.game.main.app.MelraTecApplication;

import java.util.ArrayList;
import java.util.List;

public final class PromoteConfig {

  public static int defaultStyle = -1;

  /**
   * Allowed style numbers are 1 and 2; both the global value and any per-package value must appear
   * in this list.
   */
  public static List<Integer> validStyles = new ArrayList<>();

  static {
    validStyles.add(1);
    validStyles.add(2);
  }

  public static int getStyle() {
    // Returns before any config is read, so neither list is consulted in this mode.
    if (Flags.prefetchEnabled) {
      return -1;
    }
    int style = CubeCfgDataWrapper.getInt("clickrate_test", "style", 1);

    // A configured style outside the list, such as 5, falls back to 1.
    if (!validStyles.contains(style)) {
      style = 1;
    }

    // Entries look like "package,style" separated by ';'; a matching package overrides the style.
    String pkgStyles = CubeCfgDataWrapper.getString("clickrate_test", "pkgstyle", "");
    // An empty config string splits into one empty element, which the emptiness check skips,
    // leaving the global style unchanged.
    String pkgList[] = pkgStyles.split(";");

    if (pkgList != null && pkgList.length > 0) {
      for (int i = 0; i < pkgList.length; ++i) {
        String pkgStyle = pkgList[i];
        if (pkgStyle == null || TextUtils.isEmpty(pkgStyle.trim())) {
          continue;
        }

        String arr[] = pkgStyle.split(",");
        if (arr == null || arr.length < 2) {
          continue;
        }

        String pkg = arr[0];
        String style2 = arr[1];

        if (pkg == null || style2 == null) {
          continue;
        }

        pkg = pkg.trim();
        style2 = style2.trim();

        // Example: with "x.y,2;x.z,1" and package x.z, the first entry is skipped and the second
        // sets the style to 1.
        if (!TextUtils.isEmpty(pkg) && !TextUtils.isEmpty(style2)) {
          if (MelraTecApplication.getInstance().getPackageName().equals(pkg)) {
            // isDigitsOnly keeps signs and letters away from parseInt, so entries such as "-2" or
            // "a" are ignored and the loop moves on.
            if (TextUtils.isDigitsOnly(style2)) {
              int style2i = Integer.parseInt(style2);
              if (validStyles.contains(style2i)) {
                style = style2i;
                // The first matching entry with a valid style wins; later entries are not read.
                break;
              }
            }
          }
        }
      }
    }

    return style;
  }

  public static int getResultGuideDailyTimes() {
    return CubeCfgDataWrapper.getInt("resultpage_guide", "dailytimes", 1);
  }

  public static int getResultGuideNewUserProtect() {
    return CubeCfgDataWrapper.getInt("resultpage_guide", "newuser_protect", 12);
  }

  public static int getBackAlertDailyTimes() {
    return CubeCfgDataWrapper.getInt("backalert", "dailytimes", 1);
  }

  public static int getBackAlertNewUserProtect() {
    return CubeCfgDataWrapper.getInt("backalert", "newuser_protect", 12);
  }

  public static boolean isMainHangerShown() {
    // Only a value of exactly 1 counts as shown; 0, the default, and any other number mean hidden.
    int showValue = CubeCfgDataWrapper.getInt("mainpage_hanger", "show", 0);
    return showValue == 1;
  }

  public static String getMainHangerId() {
    return CubeCfgDataWrapper.getString("mainpage_hanger", "id", "");
  }

  public static int getMainHangerVerFresh() {
    return CubeCfgDataWrapper.getInt("mainpage_hanger", "ver_fresh", 0);
  }

  public static int getMainHangerNewUserProtect() {
    return CubeCfgDataWrapper.getInt("mainpage_hanger", "newuser_protect", 3);
  }
}
