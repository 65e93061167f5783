/*
 * Fetcher that loads nothing. It passes the uri it was built with straight to the callback,
 * synchronously inside loadData, so the decoders registered for Uri receive it as their data.
 * Cleanup and cancel have nothing to release or stop.
 */
package app.icon;

import android.net.Uri;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

final class UriDataFetcher implements DataFetcher<Uri> {
    public void cleanup() {
        // noop
    }

    public void cancel() {
        // noop
    }

    @Override
    public Class<Uri> getDataClass() {
        return Uri.class;
    }

    @Override
    public DataSource getDataSource() {
        // 非网络请求
        return DataSource.LOCAL;
    }

    @Override
    public void loadData(Priority priority,
                  DataFetcher.DataCallback<? super Uri> callback) {
        callback.onDataReady(uri);
    }

    final PackageUriLoader owner;
    final Uri uri;

    UriDataFetcher(PackageUriLoader owner, Uri uri) {
        this.owner = owner;
        this.uri = uri;
    }
}
