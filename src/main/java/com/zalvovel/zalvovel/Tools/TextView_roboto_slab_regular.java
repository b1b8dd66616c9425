/*
 * A text view that loads the RobotoSlab-Regular font from the app's assets and applies it in both
 * constructors, so instances created in code and inflated from layouts match.
 */
package com.zalvovel.zalvovel.Tools;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class TextView_roboto_slab_regular extends AppCompatTextView {

    public TextView_roboto_slab_regular(Context context) {
        super(context);

        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoSlab-Regular.ttf");
        setTypeface(myTypeface, Typeface.NORMAL);
    }

    /**
     * Used for XML inflation; setting the typeface after super replaces whatever typeface the
     * attributes chose, including any typeface style.
     */
    public TextView_roboto_slab_regular(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoSlab-Regular.ttf");
        setTypeface(myTypeface, Typeface.NORMAL);
    }
}
