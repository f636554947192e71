package net.calvolia.ayeela.business.glideModule;

import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module. com.bumptech.glide.GeneratedAppGlideModuleImpl wraps it and makes Glide
 * hand out GlideRequests.
 */
public final class AyeelaGlideModule extends AppGlideModule {
}
