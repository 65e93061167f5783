/*
 * Assembles a notification with a custom layout. The constructors pick a RemoteViewsBuilder, the
 * setters fill its title, button and click targets, and build() turns the collected state into a
 * Notification. build() gets the content, delete and optional full-screen PendingIntents from
 * NotificationActionBuilder or NotificationReceiver, applies LED, sound and vibration options,
 * sizes the button text and attaches the views under a fixed channel id. Images come afterwards:
 * loadIcons and loadImage take the built Notification, and Glide fills the views asynchronously
 * and re-posts it under notificationId. The dismiss policy fetched in the constructor supplies the
 * policy id that every action intent built here carries.
 */
package ks.cm.antivirus.notification.internal;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemProperties;
import android.support.v4.app.NotificationCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.NotificationTarget;
import com.alterel.security.notification.NotificationBuilder.GroupKeyBuilder;
import com.alterel.security.util.DeviceInfo;
import com.alterel.security.util.DisplayUtil;
import com.alterel.security.util.MiuiUtils;
import com.c.debug.Logger;
import ks.cm.antivirus.notification.internal.rule.DismissRule;
import ks.cm.antivirus.notification.internal.policy.PolicyFactory;
import app.resources.AppResources;

import java.util.ArrayList;

/**
 * Basic builder class for notifications
 *
 */
public final class NotificationBuilder {

	/**
	 * Serves as the notify id, as the id and request code passed when build() creates
	 * PendingIntents, and as the id the Glide targets re-post under.
	 */
	public int notificationId;
	
	protected Context context;
	private RemoteViewsBuilder layout;
	public GroupKeyBuilder builder;
	/**
	 * When true, build() makes the notification ongoing and turns auto-cancel off; it defaults to
	 * false.
	 */
	private boolean quiet;
	private boolean flagged;

	private NotificationActionBuilder buttonAction;
	public NotificationActionBuilder contentAction;
	private NotificationActionBuilder replyAction;
	
	public String  imageUrl;
	public CharSequence title;
	public ArrayList<String> iconUrls;
	private ArrayList<Integer> iconIds = new ArrayList<>();
	public RemoteViewsBuilder remoteViews;
	private PendingIntent contentPendingIntent;
	private PendingIntent deletePendingIntent;

	private CharSequence titleText;
	private String buttonText;
	
	/**
	 * Taken from PolicyFactory.getPolicy(1); its getPolicyId() goes into every PendingIntent that
	 * build() creates.
	 */
	public DismissRule channel;

	private LedOptions ledOptions;
	/**
	 * build() overwrites this with ledOptions.priority when LED options are set, and that value
	 * stays for later builds.
	 */
	private int priority = Notification.PRIORITY_DEFAULT;

	private NotificationBuilder(int notificationId, RemoteViewsBuilder layout, Context context) {
		super();
		// context must be assigned first because GroupKeyBuilder is constructed from it.
		this.context = context;
		this.notificationId = notificationId;
		this.builder = new GroupKeyBuilder(this.context);

		this.channel = PolicyFactory.getPolicy(1);

		// setAutoCancel returns the same builder typed as NotificationCompat.Builder; build()
		// later replaces these ongoing and auto-cancel defaults from quiet.
		NotificationCompat.Builder b = this.builder.setAutoCancel(true);
		b.setOngoing(false);
		b.setSmallIcon(AppResources.DrawableIds.melratec_launch);
		// The passed layout becomes remoteViews, which the setters write into and build() sets as
		// the content view.
		this.remoteViews = layout;
	}

	public NotificationBuilder(int notificationId, Context context) {
		// Resolves to the LayoutFactory overload, so DefaultLayoutFactory creates the layout.
		this (notificationId, new DefaultLayoutFactory(), context);
	}

	/**
	 * Build the NotificationBuilder with the given layout resource.
	 */

	public NotificationBuilder(int notificationId, int layoutResId, Context context) {
		this(notificationId, new RemoteViewsBuilder(context, layoutResId), context);
	}

	private NotificationBuilder(int notificationId, LayoutFactory layoutFactory, Context context) {
		this(notificationId, layoutFactory.createLayout(context), context);
	}

	public final NotificationBuilder setTitle(final CharSequence title) {
		remoteViews.setText(AppResources.ViewIds.title, title);
		builder.setContentTitle(title);
		titleText = title;
		return this;
	}

	/**
	 * Call after build(). The target updates imagenotileft inside remoteViews.views and re-posts
	 * the notification under notificationId once the bitmap arrives; Glide requires into() to be
	 * called on the main thread.
	 */
	public final void loadImage(final Notification notification){
		final NotificationTarget imageTarget = new NotificationTarget(context, AppResources.ViewIds.imagenotileft, remoteViews.views, notification, notificationId);
		Glide.with(context).asBitmap().load(imageUrl).into(imageTarget);
	}

	/**
	 * The intent is stored as buttonAction, which build() turns into the tap (content) intent;
	 * contentAction feeds the delete intent instead.
	 */
	public final NotificationBuilder setContentIntent(final Intent intent) {
		buttonAction = new NotificationActionBuilder(intent, (byte) 1, -1);
		return this;
	}

	public final NotificationBuilder setButtonText(final String text) {
		// DefaultLayoutFactory hides btnRight, so it has to be shown again here.
		remoteViews.setVisible(AppResources.ViewIds.btnRight, View.VISIBLE);
		remoteViews.setText(AppResources.ViewIds.btnRight, text!=null?text.toUpperCase():null);
		// Kept uppercased for build()'s size rule; a null text stays null, which leads to the 11sp
		// size.
		buttonText = text!=null?text.toUpperCase():null;
		return this;
	}
	
	/**
	 * With null iconUrls nothing changes. Otherwise the layout switches to the icon row (icons
	 * shown, text hidden, title cut to one line), and Glide loads each URL into the next of five
	 * slots.
	 */
	public final void loadIcons(final Notification notification) {
		if (null == iconUrls) {
			return;
		}
		int count = 0;
		remoteViews.setVisible(AppResources.ViewIds.icons, View.VISIBLE);
		remoteViews.setVisible(AppResources.ViewIds.text, View.GONE);
		remoteViews.setIntValue(AppResources.ViewIds.title, "setMaxLines", 1);

		RemoteViews views = remoteViews.views;
		
		int[] iconIds = {AppResources.ViewIds.icon_1,AppResources.ViewIds.icon_2,AppResources.ViewIds.icon_3,AppResources.ViewIds.icon_4,AppResources.ViewIds.icon_5};

		for (final String url : iconUrls) {
			try {
				final NotificationTarget iconTarget = new NotificationTarget(context, iconIds[count], views, notification, notificationId);
				Glide.with(context).asBitmap().load(url).into(iconTarget);
				// count advances only after a load has been started, so a URL whose call throws
				// does not use up a slot. A sixth URL indexes past the array; that exception is
				// caught and logged, and the URL is skipped.
				count++;
			} catch (Exception e) {
				if (Logger.isLoggable()) {
					Logger.logDebug();
				}
			}
		}
		
		// Example: 7 URLs fill icon_1 to icon_5 and show icon_more, while 5 or fewer hide it.
		if(iconUrls.size()>5){
			remoteViews.setVisible(AppResources.ViewIds.icon_more,View.VISIBLE);
		}else{
			remoteViews.setVisible(AppResources.ViewIds.icon_more,View.GONE);
		}

	}

	public final Notification build() {
		final boolean quiet = this.quiet;
		// isQuiet is the negation of quiet and is passed as the auto-cancel flag to the reply
		// builder and bindClicks; with the default quiet of false it is true.
		boolean isQuiet = !quiet;
		int id = notificationId;
		int policyId = channel.getPolicyId();
		Context ctx = context;
		builder.setOngoing(quiet);
		builder.setAutoCancel(isQuiet);

		GroupKeyBuilder b = builder;
		NotificationActionBuilder buttonAction = this.buttonAction;
		if (buttonAction != null) {
			// The tap intent is built from the action that setContentIntent stored, with
			// autoCancel false.
			b.setContentIntent(contentPendingIntent = buttonAction.build(ctx, id, policyId, false));
		}
		// without a delete action, the delete intent goes to NotificationReceiver
		if(contentAction!=null){
			deletePendingIntent = contentAction.build(ctx, id, policyId, false);
			b.setDeleteIntent(deletePendingIntent);
		}else{
			// ID_WITHOUT_STATISTICS selects a DELETE broadcast with no real action; the
			// notification id serves as both tag and id, so it also becomes the request code.
			deletePendingIntent = NotificationReceiver.createActionIntent(context, NotificationReceiver.ID_WITHOUT_STATISTICS,null, id, id, false, policyId);
			b.setDeleteIntent(deletePendingIntent);
		}

		if (replyAction != null) {
			final PendingIntent reply = replyAction.build(ctx, id, policyId, isQuiet);
			// flagged is passed as setFullScreenIntent's highPriority argument.
			b.setFullScreenIntent(reply, flagged);
		}

		if (layout != null) {
			b.setCustomBigContentView(layout.views);
		}
		// Sets NotifyIdPrefix.PREFIX plus the id as the root view's content description; any
		// exception is ignored so that build continues.
		try {
			if(remoteViews != null){
				remoteViews.views.setCharSequence(AppResources.ViewIds.root, "setContentDescription", NotifyIdPrefix.PREFIX + id);
			}
		} catch (Exception e) {
		}

		if (ledOptions != null) {
			priority = ledOptions.priority;
			final int defaults = ledOptions.defaults;
			final Uri sound = ledOptions.sound;
			final long[] vibrate = ledOptions.vibrate;
			final int ledColor = ledOptions.ledColor;

			// A zero defaults value or colour and a null sound or vibration leave the builder's
			// settings as they are; lights are set only when the colour is nonzero.
			if (0 != defaults) {
				b.setDefaults(defaults);
			}
			if (null != sound) {
				b.setSound(sound);
			}
			if (null != vibrate) {
				b.setVibrate(vibrate);
			}
			if (0 != ledColor) {
				final int onMS = ledOptions.ledOnMs;
				final int offMS = ledOptions.ledOffMs;
				b.setLights(ledColor, onMS, offMS);
			}
		}

		//bindActionBtn
		remoteViews.bindClicks(ctx, id, policyId, isQuiet);
		//bindTextSize
		if (buttonText != null && buttonText.length() < 8) {
			// Button text shorter than 8 characters gets 13sp, and anything else, null included,
			// gets 11sp. For example, "OPEN" (4) gets 13sp and "CLEAN NOW" (9) gets 11sp.
			remoteViews.views.setTextViewTextSize(AppResources.ViewIds.btnRight, TypedValue.COMPLEX_UNIT_SP, 13.0F);
		} else {
			remoteViews.views.setTextViewTextSize(AppResources.ViewIds.btnRight, TypedValue.COMPLEX_UNIT_SP, 11.0F);
		}
		
		// This same RemoteViews object is also the one that later Glide loads write into.
		b.setContent(remoteViews.views);
		//set when default
		NotificationCompat.Builder compat = b.setWhen(System.currentTimeMillis());
		compat.setPriority(priority);
		// Must match the channel that NotificationController.notify creates on Android O and
		// later; without that channel, those versions do not show the notification.
		compat.setChannelId("melratec");
		return compat.build();
	}


	/**
	 * Supplies the RemoteViewsBuilder for the constructor that takes a factory.
	 */
	public static interface LayoutFactory {

		public RemoteViewsBuilder createLayout(Context context);
	}

	public static final class DefaultLayoutFactory implements LayoutFactory {

		@Override
		public final RemoteViewsBuilder createLayout(Context context) {
			int layoutId = AppResources.LayoutIds.a0000_intl_urlclean_custom_notification;

			final RemoteViewsBuilder builder = new RemoteViewsBuilder(context, layoutId);
			
			//compatible miui and other
			if(MiuiUtils.isMiui8() || DeviceInfo.isRedmiNote()){
				// Runs when MiuiUtils.isMiui8() or DeviceInfo.isRedmiNote() holds. A density of
				// 4.0 or more raises the text sizes to 16, 14 and 13. When only isRedmiNote()
				// holds, the container also turns transparent, the title white and the body text
				// grey.
				Logger.logDebug();
				if(DisplayUtil.getDensity()>=4.0){
					Logger.logDebug();
					builder.setTextSize(AppResources.ViewIds.title, 16);
					builder.setTextSize(AppResources.ViewIds.text, 14);
					builder.setTextSize(AppResources.ViewIds.btnRight, 13);
				}
				if(!MiuiUtils.isMiui8()){
					builder.setIntValue(AppResources.ViewIds.container, "setBackgroundColor", Color.TRANSPARENT);
					builder.setTextColor(AppResources.ViewIds.title,Color.parseColor("#ffffff"));
					builder.setTextColor(AppResources.ViewIds.text,Color.parseColor("#999999"));
				}
			}
			//compatible EMUI 2
			String emuiVersion = SystemProperties.get("ro.build.version.emui", "unkonw");
			// The property falls back to a placeholder when it is absent; a value that starts with
			// this prefix, ignoring case, turns the title black.
			String emuiV = "EmotionUi_"+"2";
			if(emuiVersion.toLowerCase().startsWith(emuiV.toLowerCase())){
				builder.setTextColor(AppResources.ViewIds.title,Color.BLACK);
			}
			// btnRight always starts hidden; setButtonText makes it visible.
			builder.setVisible(AppResources.ViewIds.btnRight, View.GONE);
			return builder;
		}
	}

	private static final int BIG_TEXT_STYLE = 1 << 1;
	private static final int BIG_PICTURE_STYLE = 1 << 7;
}
