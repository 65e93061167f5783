/*
 * Decodes package uris into the icon of an installed app or of one of its activities, using the
 * package manager. The host names the package, and the path without its leading slash names the
 * activity. With no path, the application icon is used. An unknown package or activity prints the
 * exception and returns null, so this decoder produces no resource.
 */
package app.icon;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Util;
import com.c.debug.Logger;

/**
 * 支持packageName和activityName的自定义request
 *
 * 等价形式：
 * 	<ul>
 * 		<li>package://【packageName】</li>
 * 		<li>package_icon://【packageName】</li>
 * 		<li>activity_icon://【packageName】-【activityName】</li>
 * 	</ul>
 *
 */
final class PackageIconLoader implements ResourceDecoder<Uri, Drawable> {
	@Override
	public Resource<Drawable> decode(Uri uri, int width, int height, Options options) {
		final String packageName, activityName;
		{
			packageName = uri.getHost();
			final String path = uri.getPath();
			if (TextUtils.isEmpty(path)) {
				activityName = null;
			} else {
				activityName = path.substring(1);
			}
		}
		
		final Drawable icon;
		if (activityName == null) {
			Drawable tempIcon;
			try {
				final PackageManager packageManager = context.getPackageManager();
				tempIcon = packageManager.getApplicationIcon(packageName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				tempIcon = null;
			}
			icon = tempIcon;
		} else {
			Drawable tempIcon;
			try {
				final ComponentName name = new ComponentName(packageName, activityName);
				final PackageManager packageManager = context.getPackageManager();
				tempIcon = packageManager.getActivityIcon(name);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				tempIcon = null;
			}
			icon = tempIcon;
		}
		
		if (icon == null) {
			return null;
		}
		
		return new com.bumptech.glide.load.resource.drawable.DrawableResource<Drawable>(icon) {
			@Override
			public Class<Drawable> getResourceClass() {
				return Drawable.class;
			}
			
			// The drawable comes from the package manager, not from Glide's bitmap pool, so there
			// is nothing to return to the pool.
			@Override
			public void recycle() {
				// noop
			}
			
			@Override
			public int getSize() {
				final Drawable drawable = this.drawable;
				if (drawable instanceof BitmapDrawable) {
					final Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
					if (bitmap.isRecycled()) {
						new StringBuilder("bitmap is recycled. uri=").append(uri);
						Logger.logVerbose();
						return 1;
					}
					return Util.getBitmapByteSize(((BitmapDrawable) drawable).getBitmap());
				}
				return 1;
			}
		};
	}
	
	private final Context context;
	
	@Override
	public boolean handles(Uri uri, Options options) {
		return "package".equals(uri.getScheme());
	}
	
	PackageIconLoader(Context context) {
		this.context = context;
	}
}
