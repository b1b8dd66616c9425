package com.zalvovel.zalvovel.Tools;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable span that hands its taps to a listener.
 */
public class ClickSpan extends ClickableSpan {

    public interface OnClickListener {
        void onClick();
    }

    private OnClickListener mListener;

    public ClickSpan(OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (mListener != null) mListener.onClick();
    }
}
