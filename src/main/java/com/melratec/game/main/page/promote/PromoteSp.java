/*
 * Static accessors over GlobalPref instance 1 for the promote back-alert counters and the arcade
 * shortcut flags; unset counters read as 0 and unset flags read as false.
 */
package com.melratec.game.main.page.promote;

import com.melratec.game.main.sp.GlobalPref;

public final class PromoteSp {

  public static int getBackAlertShowToday() {
    return GlobalPref.getInstance(1).getInt("promote_back_alert_show_today", 0);
  }

  public static int getBackAlertClickTry() {
    return GlobalPref.getInstance(1).getInt("promote_back_alert_click_try", 0);
  }

  /**
   * Reads the stored count (0 when unset) and writes it back plus one, so a count of 2 becomes 3.
   */
  public static void incrementBackAlertClickCancel() {
    int beforeCount = getBackAlertClickCancel();
    GlobalPref.getInstance(1).putInt("promote_back_alert_click_cancel", beforeCount + 1);
  }

  public static int getBackAlertClickCancel() {
    return GlobalPref.getInstance(1).getInt("promote_back_alert_click_cancel",  0);
  }

  public static void markArcadeShortcutCreated() {
    GlobalPref.getInstance(1).putBoolean("arcade_shortcut_created",  true);
  }

  /**
   * Reads a different key from the one markArcadeShortcutCreated writes, so calling that method
   * does not change this result.
   */
  public static boolean isArcadeShortcutNewCreated () {
    return GlobalPref.getInstance(1).getBoolean("arcade_shortcut_new_created", false);
  }

  public static void setArcadeShortcutNewCreated(boolean newCreated) {
    GlobalPref.getInstance(1).putBoolean("arcade_shortcut_new_created", newCreated);
  }
}
