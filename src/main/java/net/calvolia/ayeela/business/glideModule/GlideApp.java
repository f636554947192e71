package net.calvolia.ayeela.business.glideModule;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Entry point to Glide that returns the project's GlideRequests (see GeneratedAppGlideModuleImpl).
 */
public final class GlideApp {

    private GlideApp() {
    }

    public static GlideRequests with(Context context) {
        return (GlideRequests) Glide.with(context);
    }
}
