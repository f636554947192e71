/*
 * Edit text whose only constructor, taking the Context and AttributeSet used when inflating from
 * layout XML, swaps the default typeface for an asset font, here fonts/comfortaa/comfortaa_r.ttf.
 */
package net.calvolia.ayeela.views.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class CustomEditText extends AppCompatEditText {
    public CustomEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        String fontName = "comfortaa";

        String regular = "r";

        Typeface tf = Typeface.createFromAsset (context.getAssets(),
                String.format("fonts/%s/" + fontName + "_%s" + ".ttf",fontName,regular));
        setTypeface(tf);
    }
}
