// Stands in for the coverflow library's PagerContainer; holds only the members the app calls.
package me.crosswall.lib.coverflow.core;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A frame around a ViewPager (its first child) that may let the side pages show past the pager's edges. */
public class PagerContainer extends FrameLayout {

    public PagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPager getViewPager() {
        return (ViewPager) getChildAt(0);
    }

    public void setOverlapEnabled(boolean overlap) {
        setClipChildren(!overlap);
    }
}
