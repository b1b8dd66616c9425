// Stands in for the coverflow library's CoverFlow; holds only the members the app calls.
package me.crosswall.lib.coverflow;

import android.support.v4.view.ViewPager;
import android.view.View;

public class CoverFlow {

    /** Sets the pager's page margin and a transformer that shrinks and pulls in the side pages. */
    public static class Builder {
        private ViewPager viewPager;
        private float scale, pagerMargin, spaceSize;

        public Builder with(ViewPager viewPager) {
            this.viewPager = viewPager;
            return this;
        }

        public Builder scale(float scale) {
            this.scale = scale;
            return this;
        }

        public Builder pagerMargin(float pagerMargin) {
            this.pagerMargin = pagerMargin;
            return this;
        }

        public Builder spaceSize(float spaceSize) {
            this.spaceSize = spaceSize;
            return this;
        }

        public void build() {
            final float scale = this.scale, spaceSize = this.spaceSize;
            viewPager.setPageMargin((int) pagerMargin);
            viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
                @Override
                public void transformPage(View page, float position) {
                    float p = Math.max(-1, Math.min(1, position));
                    float s = 1 - scale * Math.abs(p);
                    page.setScaleX(s);
                    page.setScaleY(s);
                    page.setTranslationX(-p * spaceSize * page.getWidth());
                }
            });
        }
    }
}
