/*
 * Shows the help and legal page in a WebView, loaded from the server's base URL with "helplegal"
 * appended, and lets the toolbar icon leave the screen.
 */
package com.zalvovel.zalvovel.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.zalvovel.zalvovel.R;
import com.zalvovel.zalvovel.Utils.Utils;

public class Help_legal_Fragment extends Fragment {
    Toolbar mToolbar;
    ImageView ivDrawer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.help_fragment_view, container, false);
        mToolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        ivDrawer = (ImageView) rootView.findViewById(R.id.ivDrawer);
        ivDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the top entry of the host activity's back stack; when the stack is empty
                // the tap does nothing.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        WebView myWebView = (WebView) rootView.findViewById(R.id.webView);
        // Plain concatenation: the trailing slash that Retrofit's baseUrl requires of Base_Url
        // separates it from "helplegal".
        myWebView.loadUrl(Utils.Base_Url+"helplegal");
        WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        return rootView;
    }
}
