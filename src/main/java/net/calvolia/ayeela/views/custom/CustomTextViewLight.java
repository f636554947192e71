/*
 * Text view whose only constructor, taking the Context and AttributeSet used for XML inflation,
 * loads an asset typeface and applies it. With fontName and light the path becomes
 * fonts/comfortaa/comfortaa_l.ttf.
 */
package net.calvolia.ayeela.views.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CustomTextViewLight extends AppCompatTextView {
    public CustomTextViewLight(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        String fontName = "comfortaa";

        String light = "l";

        Typeface tf = Typeface.createFromAsset (context.getAssets(),
                String.format("fonts/%s/" + fontName + "_%s" + ".ttf",fontName,light));
        setTypeface(tf);
    }
}
