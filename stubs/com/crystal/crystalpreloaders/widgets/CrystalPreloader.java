// Stand-in for com.crystal.crystalpreloaders.widgets.CrystalPreloader (Crystal Preloaders): a plain
// indeterminate loading spinner.
package com.crystal.crystalpreloaders.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CrystalPreloader extends ProgressBar {
    public CrystalPreloader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
