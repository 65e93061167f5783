/*
 * Holds one IconGlideModule, made when Glide instantiates this class, and forwards each module
 * hook to it. Glide calls applyOptions while the GlideBuilder is still being configured and
 * registerComponents once the Glide instance exists, so the module's setup runs in that order.
 */
package com.bumptech.glide;

import android.content.Context;

import app.icon.IconGlideModule;
import app.icon.IconRequestManager;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor writes for the app's AppGlideModule (IconGlideModule): Glide
 * finds this class by name, runs the module's options and registrations, and builds every
 * RequestManager as an IconRequestManager.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final IconGlideModule appGlideModule;

    GeneratedAppGlideModuleImpl() {
        appGlideModule = new IconGlideModule();
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // The module's own answer decides whether Glide also scans the manifest for GlideModule
        // entries.
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    public Set<Class<?>> getExcludedModuleClasses() {
        // An empty set means no library module is skipped.
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return new RequestManagerRetriever.RequestManagerFactory() {
            @Override
            public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
                // Each call builds a new manager bound to the lifecycle and tree node Glide passes
                // in.
                return new IconRequestManager(glide, lifecycle, treeNode, context);
            }
        };
    }
}
