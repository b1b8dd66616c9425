package com.zalvovel.zalvovel.extras;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.zalvovel.zalvovel.BankAuthorizationActivity;
import com.zalvovel.zalvovel.activity.Add_Bank_List;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class Constants {

    private final Context context;

    public Constants(Context context) {
        this.context = context;
    }

    /**
     * A message in an OK dialog. The type only picks the dialog's icon (9 warns); an empty title shows none.
     */
    public void showMessage(String message, Context context, int type, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(android.R.string.ok, null);
        if (title != null && !title.isEmpty()) {
            builder.setTitle(title);
        }
        if (type == 9) {
            builder.setIcon(android.R.drawable.ic_dialog_alert);
        }
        builder.show();
    }

    /**
     * A message in an OK dialog. The action "" or "0" just informs. After "refresh_banks" (a bank was linked) OK closes
     * the bank-login screen and the provider list, so the bank list the user comes back to reloads.
     */
    public void ShowValidation(String message, Context context, final String action) {
        new AlertDialog.Builder(context).setMessage(message).setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if ("refresh_banks".equals(action)) {
                            finish(BankAuthorizationActivity.bankAuthorizationActivity);
                            finish(Add_Bank_List.add_bank_list);
                        }
                    }
                }).show();
    }

    private static void finish(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
    }

    public static String formatDate(String date, String inPattern, String outPattern) throws ParseException {
        return new SimpleDateFormat(outPattern, Locale.getDefault())
                .format(new SimpleDateFormat(inPattern, Locale.getDefault()).parse(date));
    }
}
