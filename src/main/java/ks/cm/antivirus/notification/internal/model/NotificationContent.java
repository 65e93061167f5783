/*
 * Gson model for the display fields of a push payload; getAction returns the open_action text
 * instead of the inherited field.
 */
package ks.cm.antivirus.notification.internal.model;

import com.google.gson.annotations.SerializedName;

public class NotificationContent extends BaseNotification {

    /**
     * Numeric text such as "1001"; NotificationParser and NotificationViewFactory pick the model
     * and the view by its value.
     */
    @SerializedName(value = "open_action")
    public String openAction;
    /**
     * title text
     */
    @SerializedName(value = "title")
    public String title;
    /**
     * 内容
     */
    @SerializedName(value = "content")
    public String content;
    @SerializedName(value = "left_url")
    public String leftUrl;
    @SerializedName(value = "number")
    public String number;
    /**
     * icon1 url
     */
    @SerializedName(value = "icon1")
    public String icon1;
    /**
     * icon2 url
     */
    @SerializedName(value = "icon2")
    public String icon2;
    /**
     * icon3 url
     */
    @SerializedName(value = "icon3")
    public String icon3;
    /**
     * button content
     */
    @SerializedName(value = "btn_txt")
    public String buttonText;
    /**
     * 内容颜色
     */
    @SerializedName(value = "color")
    public String color;

    /**
     * Callers holding a BaseNotification get open_action here, not the inherited action field.
     */
    @Override
    public final String getAction() {
        return openAction;
    }
}
