package com.melratec.game.ad.data.fetch;

import android.text.TextUtils;

import com.c.debug.Logger;
import com.melratec.game.main.app.MelraTecApplication;

import d.a.h_2;
import d.a.i_2;

import e.aa;
import e.ac;
import e.ad;
import e.e_2;
import e.f_2;
import e.x;

import java.io.EOFException;
import java.io.IOException;

/**
 * Fetches the text at url for one subscription, building a new x for every call.
 */
public final class AdFetchSubscriber implements i_2<String> {
    final AdDataFetcher fetcher;
    final String url;

    public AdFetchSubscriber(AdDataFetcher adDataFetcher, String str) {
        this.fetcher = adDataFetcher;
        this.url = str;
    }

    @Override
    public final void a(h_2<String> h_2Var) {
        // A null or empty url is answered with a Throwable at once, and no request is made.
        if (TextUtils.isEmpty(this.url)) {
            h_2Var.a(new Throwable("url is empty"));
            return;
        }
        x client = new x();
        client.a(new aa.a_2().a(this.url).a()).a(new f_2() {
            @Override // e.f_2
            public final void a(IOException iOException) {
                // Failures are posted to the main handler instead of being passed on from this
                // callback's thread.
                MelraTecApplication.getInstance().mainHandler.post(new Runnable() {
                    @Override // java.lang.Runnable
                    public final void run() {
                        h_2Var.a(new Throwable(iOException.getLocalizedMessage()));
                    }
                });
            }

            @Override // e.f_2
            public final void a(e_2 e_2Var, ac acVar) throws EOFException {
                // A missing body or an unsuccessful response is only logged, so h_2Var then
                // receives nothing at all.
                ad adVar = acVar.g;
                if (adVar == null) {
                    Logger.logInfo();
                } else if (!acVar.a()) {
                    Logger.logInfo();
                } else {
                    // The string is obtained here before posting, so the Runnable only forwards
                    // it.
                    final String e = adVar.e();
                    MelraTecApplication.getInstance().mainHandler.post(new Runnable() {
                        @Override // java.lang.Runnable
                        public final void run() {
                            h_2Var.a(e);
                            h_2Var.n_();
                        }
                    });
                }
            }
        });
    }
}
