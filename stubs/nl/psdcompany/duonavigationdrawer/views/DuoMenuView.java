// Stands in for DuoNavigationDrawer's DuoMenuView; holds only the members the app calls.
package nl.psdcompany.duonavigationdrawer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * The drawer's menu: one row per adapter item, built once by setAdapter. The rows stay the same
 * views afterwards (no rebuild on notifyDataSetChanged), so an adapter may keep and re-bind them.
 */
public class DuoMenuView extends ScrollView {

    public interface OnMenuClickListener {
        void onFooterClicked();

        void onHeaderClicked();

        void onOptionClicked(int position, Object objectClicked);
    }

    private final LinearLayout mOptions;
    private OnMenuClickListener mListener;

    public DuoMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mOptions = new LinearLayout(context);
        mOptions.setOrientation(LinearLayout.VERTICAL);
        addView(mOptions);
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        mListener = listener;
    }

    public void setAdapter(final Adapter adapter) {
        mOptions.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View row = adapter.getView(i, null, mOptions);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) mListener.onOptionClicked(position, adapter.getItem(position));
                }
            });
            mOptions.addView(row);
        }
    }

    /** This menu has no header. */
    public View getHeaderView() {
        return null;
    }
}
