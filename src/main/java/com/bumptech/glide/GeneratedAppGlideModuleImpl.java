/*
 * Forwards Glide's generated-module hooks to a single AyeelaGlideModule that the constructor
 * creates. applyOptions, registerComponents and isManifestParsingEnabled pass their calls on
 * unchanged. No module class is excluded, and the request manager factory makes Glide build
 * GlideRequests.
 */
package com.bumptech.glide;

import android.content.Context;

import net.calvolia.ayeela.business.glideModule.AyeelaGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor would write for AyeelaGlideModule: Glide finds this class by
 * name (with a Context constructor) and takes its request manager factory.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final AyeelaGlideModule appGlideModule;

    public GeneratedAppGlideModuleImpl(Context context) {
        // The context argument is not used; the module is built without one.
        appGlideModule = new AyeelaGlideModule();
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
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    public Set<Class<?>> getExcludedModuleClasses() {
        // An empty set leaves every module in place.
        return Collections.emptySet();
    }

    @Override
    GeneratedRequestManagerFactory getRequestManagerFactory() {
        // A new factory is returned on each call.
        return new GeneratedRequestManagerFactory();
    }
}
