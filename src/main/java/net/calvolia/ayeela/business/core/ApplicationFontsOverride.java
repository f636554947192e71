/*
 * Loads a TrueType font from the app's assets and stores it into Typeface.MONOSPACE by reflection,
 * so later reads of that static field return it. setDefaultFont builds the typeface and
 * replaceFont installs it; reflection errors are printed and the previous typeface stays in place.
 */
package net.calvolia.ayeela.business.core;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

final class ApplicationFontsOverride {
    static void setDefaultFont(final Context context, final String fontName) {
        // The format call always yields fonts/comfortaa/comfortaa_r.ttf; if that asset is missing,
        // createFromAsset throws here and replaceFont never runs.
        final Typeface font = Typeface.createFromAsset(
                context.getAssets(),
                String.format("fonts/%s/comfortaa_%s.ttf", "comfortaa","r"));
        replaceFont(font);
    }

    /**
     * Replaces the static MONOSPACE typeface through reflection.
     */
    private static void replaceFont(final Typeface font) {
        try {
            final Field staticField = Typeface.class.getDeclaredField("MONOSPACE");
            staticField.setAccessible(true);
            staticField.set(null, font);
        } catch (final NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
