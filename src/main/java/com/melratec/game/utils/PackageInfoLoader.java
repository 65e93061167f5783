/*
 * A single shared loader that caches PackageManager lookups in concurrent maps of references:
 * package info, application info paired with labels, and labels themselves. In most processes
 * values are held through StrongWeakReference, which the garbage collector never empties. In the
 * process ProcessUtils.isDogProcess reports, SoftReference is used and values can be reclaimed
 * under memory pressure. Broadcast receivers registered once in the constructor empty the caches
 * when packages change, and the label caches when the locale changes. Every PackageManager call
 * made here is serialized on one lock.
 */
package com.melratec.game.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import app.core.base.pkg.AppInfoHolder;
import com.alterel.security.SecureReceiver;
import com.alterel.security.util.Lazy;
import com.c.debug.Logger;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.app.ProcessUtils;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class PackageInfoLoader {

	/**
	 * The loader, and with it the registration of its receivers, is created on the first get().
	 */
	private static Lazy<PackageInfoLoader> sInstance = new Lazy<PackageInfoLoader>() {
		@Override
		protected final PackageInfoLoader compute() {
			return new PackageInfoLoader();
		}
	};
	public static PackageInfoLoader getInstance() {
		return sInstance.get();
	}	
	
	/**
	 * Cached for names known to be missing and compared by identity. Its null referent therefore
	 * can't be mistaken for an empty or cleared entry.
	 */
	private static final StrongWeakReference<PackageInfo> NOT_FOUND_REF = new StrongWeakReference<PackageInfo>(null);
	private final ConcurrentHashMap<String, Reference<PackageInfo>> packageInfoCache;
	/**
	 * Swapped for a fresh reference with a null referent whenever a package broadcast arrives.
	 */
	private Reference<List<PackageInfo>> packageListRef;
	private boolean initialized;
	
	protected PackageInfoLoader() {
		packageInfoCache = new ConcurrentHashMap<String, Reference<PackageInfo>>();
		packageListRef = ReferenceFactory.createPackageListReference();
		initialized = false;
		// The receivers that empty the caches are registered once, with the loader.
		PackageReceiver packageReceiver = new PackageReceiver();
		packageReceiver.loader = this;
		IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		// Package broadcasts carry a package: URI, so without this data scheme the filter would
		// match none of them.
		packageFilter.addDataScheme("package");
		LocaleChangeReceiver localeReceiver = new LocaleChangeReceiver();
		localeReceiver.loader = this;
		MelraTecApplication.getInstance().registerReceiver(packageReceiver, packageFilter);
		MelraTecApplication.getInstance().registerReceiver(localeReceiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
		initialized = true;
	}

	private class PackageReceiver extends SecureReceiver {

		PackageInfoLoader loader;
		
		/**
		 * Any install, removal, replacement or change can make every cached entry stale, so all
		 * five maps are emptied and the list reference is replaced.
		 */
		@Override
		public final void onReceiveAsync(Context context, Intent intent) {
			String action = intent.getAction();
			Logger.logVerbose();
			if (Intent.ACTION_PACKAGE_ADDED.equals(action)
					|| Intent.ACTION_PACKAGE_REMOVED.equals(action)
					|| Intent.ACTION_PACKAGE_REPLACED.equals(action)
					|| Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
				
				loader.packageListRef = ReferenceFactory.createPackageListReference();
		        loader.resolveInfoCache.clear();
		        loader.packageInfoCache.clear();
		        loader.applicationInfoCache.clear();
		        loader.labelCache.clear();
		        loader.appInfoHolderCache.clear();
			}
		}
	}
	
	private class LocaleChangeReceiver extends SecureReceiver {

		PackageInfoLoader loader;
		
		@Override
		public final void onReceiveAsync(Context context, Intent intent) {
			String action = intent.getAction();
			Logger.logVerbose();
			// A locale change only affects label text, so only the label cache and the holders
			// that carry labels are dropped; package and application info are kept.
			if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
				loader.labelCache.clear();
				loader.appInfoHolderCache.clear();
			}
		}
	}
	
	/**
	 * labelCache keys join the package name and label resource, for example
	 * "com.example:2131623980", so a new label resource after an update gets a new key.
	 */
	private final ConcurrentHashMap<String, Reference<String>> labelCache = new ConcurrentHashMap<String, Reference<String>>();
	private final ConcurrentHashMap<String, Reference<List<ResolveInfo>>> resolveInfoCache = new ConcurrentHashMap<String, Reference<List<ResolveInfo>>>();
	private final ConcurrentHashMap<String, Reference<ApplicationInfo>> applicationInfoCache = new ConcurrentHashMap<String, Reference<ApplicationInfo>>();
	private final ConcurrentHashMap<String, Reference<AppInfoHolder>> appInfoHolderCache = new ConcurrentHashMap<String, Reference<AppInfoHolder>>();
	/**
	 * Guards every PackageManager call made by the loader, including loadLabel.
	 */
	private final Object lock = new Object();
	
	/**
	 * A hit in appInfoHolderCache returns at once. Otherwise the info is fetched with
	 * GET_META_DATA, labelled through getAppLabel and cached with a strong holder in every
	 * process.
	 */
	public final AppInfoHolder getApplicationInfo2(final String pkgName) {
		
		AppInfoHolder holder = null;
		try {
			Reference<AppInfoHolder> aref = appInfoHolderCache.get(pkgName);
		
			holder = aref == null ? null : aref.get();
			if (holder != null) {
				return holder;
			}
			
			ApplicationInfo info = null;
			
			String label = null;
			
			try {
				synchronized (lock) {
					info = MelraTecApplication.getInstance().getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
				}	
				label = getAppLabel(info);
				holder = new AppInfoHolder(info, label);
				appInfoHolderCache.put(pkgName, new StrongWeakReference<AppInfoHolder>(holder));
			} catch (PackageManager.NameNotFoundException e) {
				// The rethrow lands in the outer catch, so a missing package yields null. Misses
				// are not remembered, and each call queries again.
				throw e;
			}	
			
		} catch(Exception e) {
			new StringBuilder("getCMSApplicationInfo: ").append(e.getMessage());
		}
		
		return holder;
	}
	
	/**
	 * Lookup order: the not-found sentinel throws at once, then the cached entry, then the package
	 * list, then a direct PackageManager query.
	 */
	public final PackageInfo getPackageInfo3(final String pckName) throws PackageManager.NameNotFoundException {
		Reference<PackageInfo> pkgref = packageInfoCache.get(pckName);
		PackageInfo packageInfo = null;
		
		if (pkgref == NOT_FOUND_REF) {
			throw new PackageManager.NameNotFoundException();
		}

		packageInfo = pkgref == null ? null : pkgref.get();
		if (packageInfo != null) {
			return packageInfo;
		}
		
		// Only when a package list is held is the answer taken from it. A name absent from the
		// list is then recorded as not found without asking PackageManager.
		List<PackageInfo> pkgList = packageListRef.get();
		if (pkgList != null) {			
			
			for (PackageInfo p : pkgList) {
				// Names match ignoring case, but the result is cached under the name exactly as
				// passed.
				if (p.packageName.equalsIgnoreCase(pckName)) {
					packageInfo = p;
					break;
				}
			}
			
			if(packageInfo == null) {
				packageInfoCache.put(pckName, NOT_FOUND_REF);
				throw new PackageManager.NameNotFoundException();
			} else {
				packageInfoCache.put(pckName, ReferenceFactory.createPackageReference(packageInfo));
			}
			
		} else if (packageInfo == null) {
			try {
				synchronized (lock) {
					packageInfo = MelraTecApplication.getInstance().getPackageManager().getPackageInfo(pckName, 4224);
				}
			} catch (PackageManager.NameNotFoundException e) {
				// Remembers the miss, so later calls throw at once until a package broadcast
				// empties the map. Other exceptions return null and cache nothing.
				packageInfoCache.put(pckName, NOT_FOUND_REF);
				throw e;
			} catch (Exception e) {
				new StringBuilder("getPackageInfo: ").append(e.getMessage());
			}
			if (packageInfo != null)
				packageInfoCache.put(pckName, ReferenceFactory.createPackageReference(packageInfo));
		}
		return packageInfo;
	}	
	
	/**
	 * Bypasses every cache and uses flags 0.
	 */
	public final PackageInfo getPackageInfoDirect(final String pckName) {
		try {
			Logger.logVerbose();
			PackageInfo pi = null;
			synchronized (lock) {
				pi = MelraTecApplication.getInstance().getPackageManager().getPackageInfo(pckName, 0);
			}
			return pi;
		} catch (PackageManager.NameNotFoundException e) {
			// NameNotFoundException leaves this method unchecked through sneakyThrow, so callers
			// can receive it although the signature doesn't declare it.
			throw sneakyThrow(e);
		}
	}	
	
	private String getAppLabel(ApplicationInfo info) {
		if (info == null) {
			return "";
		}
		try {
			String label = null;
			Reference<String> ref = null;
			// A null info gives "" above. If loading the label throws, the package name is
			// returned instead.
			String key = info.packageName + ":" + info.labelRes;
			ref = labelCache.get(key);
			label = ref == null ? null : ref.get();
			if (label == null) {
				synchronized (lock) {
					label = info.loadLabel(MelraTecApplication.getInstance().getPackageManager()).toString();
				}
				
				// Same strong-or-soft choice as ReferenceFactory, keyed on
				// ProcessUtils.isDogProcess.
				ref = !ProcessUtils.isDogProcess()
						? new StrongWeakReference<String>(label)
						: new SoftReference<String>(label);
				labelCache.put(key, ref);
			}
			return label;
		} catch (Exception e) {
			com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
		}
		return info.packageName;
	}	
	
	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site and the cast is erased at run time,
		// so the checked exception passes the compiler. The declared return type lets callers
		// write throw sneakyThrow(e).
		throw (T) thrown;
	}
	
	private static final class ReferenceFactory {
		
        /**
         * Both factories return SoftReference when ProcessUtils.isDogProcess is true and
         * StrongWeakReference otherwise.
         */
        public static Reference<List<PackageInfo>> createPackageListReference() {
        	Reference<List<PackageInfo>> ref = null;
        	if (!ProcessUtils.isDogProcess()) {
        		ref = new StrongWeakReference<List<PackageInfo>>(null);
        		return ref;
        	}
        	ref = new SoftReference<List<PackageInfo>>(null);
        	return ref;
        }
        
        public static Reference<PackageInfo> createPackageReference(PackageInfo value) {
        	Reference<PackageInfo> ref = null;
        	if (!ProcessUtils.isDogProcess()) {
        		ref = new StrongWeakReference<PackageInfo>(value);
        		return ref;
        	}
        	ref = new SoftReference<PackageInfo>(value);
        	return ref;
        }
	}
	
    /**
     * A WeakReference that also keeps its referent in a strong field and returns that field from
     * get(). Collection clearing the weak referent therefore never changes what callers see; only
     * clear() drops the value.
     */
    private static final class StrongWeakReference<T> extends WeakReference<T> {
        
        T strongRef;

        public StrongWeakReference(T referent) {
            super(referent);
            strongRef = referent;
        }

        @Override
        public final T get() {
            return strongRef;
        }       
        
        @Override
        public final boolean enqueue() {
            return false;
        }

        @Override
        public final boolean isEnqueued() {
            return false;
        }       
        
        /**
         * Only the strong field is emptied, which is what get() reads.
         */
        @Override
        public final void clear() {
        	strongRef = null;
        }       
    }	
}
