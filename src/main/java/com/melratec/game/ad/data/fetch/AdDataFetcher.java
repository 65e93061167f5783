/*
 * Builds an RxJava Observable that downloads the text at a URL anew on each subscription.
 */
package com.melratec.game.ad.data.fetch;

public final class AdDataFetcher {
    public AdDataFetcher() {}

    public final io.reactivex.Observable<String> fetch(String url) {
        return io.reactivex.Observable.create(new AdFetchSubscriber(this, url));
    }
}
