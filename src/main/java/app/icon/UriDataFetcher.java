package app.icon;

import android.net.Uri;

import com.a.a.d.a.b_2;
import com.a.a.i_2;

/**
 * Nothing is loaded, so there is nothing to cancel or clean up.
 */
final class UriDataFetcher implements b_2<Uri> {
    public void a() {
        // noop
    }

    public void b() {
        // noop
    }

    @Override
    public Class<Uri> c() {
        return Uri.class;
    }

    @Override
    public com.a.a.d.a_2 d() {
        // 非网络请求
        return com.a.a.d.a_2.LOCAL;
    }

    @Override
    public void a(i_2 priority,
                  b_2.a_2<? super Uri> callback) {
        // The normalized Uri is delivered synchronously on the calling thread.
        callback.a(uri);
    }

    final PackageUriLoader owner;
    final Uri uri;

    UriDataFetcher(PackageUriLoader owner, Uri uri) {
        this.owner = owner;
        this.uri = uri;
    }
}
