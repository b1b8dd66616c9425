/*
 * The forgot-password dialog on the login screen is fed four emails, each with a different
 * outcome. An empty or malformed address gets a warning in the dialog at once, and an unknown
 * address gets "Invalid Email." once the server answers. A registered address gets an alert that
 * the reset link was sent, and the dialog closes.
 */
package com.zalvovel.zalvovel;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvovel.zalvovel.activity.Login_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

public class ForgotPasswordTest extends AppTest {

    @Test
    public void emptyMalformedUnknownAndKnownEmailsEachGetTheirAnswer() throws Exception {
        Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
        click(login, R.id.tv_forgot_pwd);
        Dialog form = ShadowDialog.getLatestDialog();
        TextView warning = (TextView) form.findViewById(R.id.tv_warning);
        assertEquals("Please, Enter Email Address.", send(form, ""));
        assertEquals("Please, Enter Valid Email Address.", send(form, "someone@"));
        send(form, "nobody@example.com");
        // The warning for an unknown address arrives only with the server reply, so it is polled.
        waitFor(() -> warning.getText().toString().equals("Invalid Email."));

        String email = newUser(false);
        send(form, email);
        waitFor(() -> dialogText().equals("A link to reset your password has been sent to " + email + "."));
        assertEquals(false, form.isShowing());
    }

    /**
     * Fills the email field, taps OK, and returns the warning text at that moment. Only the checks
     * that need no server have their answer ready in the returned text.
     */
    private static String send(Dialog form, String email) {
        ((EditText) form.findViewById(R.id.ed_email)).setText(email);
        form.findViewById(R.id.tv_ok).performClick();
        return ((TextView) form.findViewById(R.id.tv_warning)).getText().toString();
    }
}
