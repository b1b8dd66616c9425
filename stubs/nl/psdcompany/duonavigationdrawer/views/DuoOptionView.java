// Stands in for DuoNavigationDrawer's DuoOptionView (with an icon and a count badge); holds only the members the app calls.
package nl.psdcompany.duonavigationdrawer.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** One menu row: icon, title and, when asked, a badge with a count. */
public class DuoOptionView extends LinearLayout {

    private final ImageView mIcon;
    private final TextView mTitle;
    private final TextView mBadge;

    public DuoOptionView(Context context) {
        super(context);
        int dp = (int) getResources().getDisplayMetrics().density;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(16 * dp, 12 * dp, 16 * dp, 12 * dp);
        mIcon = new ImageView(context);
        addView(mIcon, new LayoutParams(24 * dp, 24 * dp));
        mTitle = new TextView(context);
        mTitle.setTextSize(16);
        mTitle.setPadding(16 * dp, 0, 0, 0);
        addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mBadge = new TextView(context);
        mBadge.setTextColor(Color.WHITE);
        mBadge.setPadding(8 * dp, 2 * dp, 8 * dp, 2 * dp);
        GradientDrawable round = new GradientDrawable();
        round.setColor(Color.RED);
        round.setCornerRadius(12 * dp);
        mBadge.setBackground(round);
        mBadge.setVisibility(GONE);
        addView(mBadge);
    }

    public void bind(String title, Drawable icon, Drawable selector, boolean showBadge, String badgeText) {
        mTitle.setText(title);
        mIcon.setImageDrawable(icon);
        if (selector != null) setBackground(selector);
        mBadge.setText(badgeText);
        mBadge.setVisibility(showBadge ? VISIBLE : GONE);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        mTitle.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
    }
}
