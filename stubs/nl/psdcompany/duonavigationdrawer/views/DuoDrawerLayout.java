// Stands in for DuoNavigationDrawer's DuoDrawerLayout; holds only the members the app calls.
package nl.psdcompany.duonavigationdrawer.views;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * A DrawerLayout whose one drawer is its DuoMenuView child; the int overloads ignore the gravity.
 * It opens and closes at once, without the sliding animation.
 */
public class DuoDrawerLayout extends DrawerLayout {

    public DuoDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getMenuView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof DuoMenuView) return getChildAt(i);
        }
        return null;
    }

    @Override
    public void openDrawer(int gravity) {
        openDrawer(getMenuView(), false);
    }

    @Override
    public boolean isDrawerOpen(int gravity) {
        return isDrawerOpen(getMenuView());
    }

    public void closeDrawer() {
        closeDrawer(getMenuView(), false);
    }
}
