/*
 * Holds a setting row's icon resource, title and action code; SettingItemClickListener switches on
 * the action code.
 */
package com.melratec.game.main.page.setting;

public final class SettingItem {
    public String title;
    public int action;
    public int iconRes;

    public SettingItem(int iconRes, String title, int action) {
        this.iconRes = iconRes;
        this.title = title;
        this.action = action;
    }
}
