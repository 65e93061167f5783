/*
 * Cache key for a normalized icon uri. Two keys match when their uris are equal, whatever their
 * owner. The disk key is the uri string's bytes in the platform default charset.
 */
package app.icon;

import android.net.Uri;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

final class UriCacheKey implements Key {
	final PackageUriLoader owner;
	final Uri uri;
	
	UriCacheKey(PackageUriLoader owner, Uri uri) {
		this.owner = owner;
		this.uri = uri;
	}
	
	@Override
	public void updateDiskCacheKey(MessageDigest messageDigest) {
		messageDigest.update(uri.toString().getBytes());
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof UriCacheKey)) {
			return false;
		}
		return uri.equals(((UriCacheKey) o).uri);
	}
	
	@Override
	public int hashCode() {
		return uri.hashCode();
	}
}
