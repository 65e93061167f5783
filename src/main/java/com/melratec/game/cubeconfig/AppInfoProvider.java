/*
 * Supplies app identity values to the cube config library through its AppInfo interface. Channel,
 * MCC and Android ID come from helpers on each call. Version, product ID and package name are
 * constants. User ID, language and country are empty strings.
 */
package com.melratec.game.cubeconfig;

import com.alterel.security.util.DeviceInfo;
import com.cube.config.info.AppInfo;
import com.melratec.game.main.app.MelraTecApplication;
import ks.cm.antivirus.common.channel.ChannelHelper;

public final class AppInfoProvider implements AppInfo {

    @Override
    public String getUserId() {
        return "";
    }

    @Override
    public String getChannelId() {
        return ChannelHelper.getChannelId();
    }

    @Override
    public String getLanguage() {
        return "";
    }

    @Override
    public String getCountry() {
        return "";
    }

    @Override
    public String getMcc() {
        return DeviceInfo.getMcc(MelraTecApplication.getInstance());
    }

    @Override
    public String getAndroidId() {
        return DeviceInfo.getAndroidId(MelraTecApplication.getInstance());
    }

    @Override
    public String getVersion() {
        return "1.1.5";
    }

    @Override
    public String getProductId() {
        return "10152013";
    }

    @Override
    public String getPackageName() {
        return "com.melratec.game";
    }
}
