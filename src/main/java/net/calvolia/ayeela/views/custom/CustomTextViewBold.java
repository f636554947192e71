/*
 * Text view whose only constructor, taking the Context and AttributeSet used when inflating from
 * layout XML, replaces the default typeface with an asset font, here
 * fonts/comfortaa/comfortaa_b.ttf.
 */
package net.calvolia.ayeela.views.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CustomTextViewBold extends AppCompatTextView {
    public CustomTextViewBold(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        String fontName = "comfortaa";

        String bold = "b";

        Typeface tf = Typeface.createFromAsset (context.getAssets(),
                String.format("fonts/%s/" + fontName + "_%s" + ".ttf",fontName,bold));
        setTypeface(tf);
    }
}
