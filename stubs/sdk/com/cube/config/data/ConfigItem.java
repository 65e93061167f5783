/*
 * Stand-in for com.cube.config.data.ConfigItem of the cloud config SDK (not served): one config item,
 * its JSON text in content.
 */
package com.cube.config.data;

public final class ConfigItem {
    public final int funcType;
    public final String section;
    public String content;

    ConfigItem(int funcType, String section, String content) {
        this.funcType = funcType;
        this.section = section;
        this.content = content;
    }
}
