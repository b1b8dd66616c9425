/*
 * An editable text field that loads the RobotoSlab-Regular font from the app's assets and applies
 * it in both constructors, so instances created in code and inflated from layouts look the same.
 */
package com.zalvovel.zalvovel.Tools;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class Edittext_roboto_slab_regualr extends AppCompatEditText {

    public Edittext_roboto_slab_regualr(Context context) {
        super(context);

        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoSlab-Regular.ttf");
        setTypeface(myTypeface, Typeface.NORMAL);
    }

    /**
     * Used when the view is inflated from XML; the typeface is set after super, so it replaces any
     * typeface the attributes applied.
     */
    public Edittext_roboto_slab_regualr(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoSlab-Regular.ttf");
        setTypeface(myTypeface, Typeface.NORMAL);
    }
}
