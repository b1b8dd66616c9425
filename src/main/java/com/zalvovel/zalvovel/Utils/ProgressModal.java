/*
 * Wraps one ProgressDialog created for the given context: showDialog sets the message and shows it
 * so neither back nor an outside touch can close it, and dismissDialog hides it.
 */
package com.zalvovel.zalvovel.Utils;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressModal {

    ProgressDialog progressDialog;
    Context context;

    public ProgressModal(Context context) {
        this.context = context;
        progressDialog = new ProgressDialog(context);
    }

    public void showDialog(String msg) {
        progressDialog.setMessage(msg);
        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    public void dismissDialog() {
        // Checking isShowing makes a dismiss without a prior show, or a repeated dismiss, do
        // nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
