package app.icon;

import android.net.Uri;

import com.a.a.d.h_2;

import java.security.MessageDigest;

final class UriCacheKey implements h_2 {
	final PackageUriLoader owner;
	final Uri uri;
	
	UriCacheKey(PackageUriLoader owner, Uri uri) {
		this.owner = owner;
		this.uri = uri;
	}
	
	@Override
	public void a(MessageDigest messageDigest) {
		// The key bytes are the normalized URI text in the default charset. The owner is not part
		// of the key.
		messageDigest.update(uri.toString().getBytes());
	}
}
