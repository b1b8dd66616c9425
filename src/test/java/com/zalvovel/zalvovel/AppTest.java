package com.zalvovel.zalvovel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvovel.zalvovel.Utils.Utils;
import com.zalvovel.zalvovel.activity.Login_Activity;
import com.zalvovel.zalvovel.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import server.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the stand-in server, started once in this process on a free port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static StandInServer server;
    private static final AtomicInteger users = new AtomicInteger();

    @Before
    public void startServer() {
        if (server == null) {
            server = StandInServer.start(0);
        }
        Utils.Base_Url = "http://localhost:" + server.port() + "/";
    }

    /** Points the app at a port on this machine that nothing listens on, so that its calls from now on fail as they do
     *  with no network (the next test starts on the server again). */
    protected static void goOffline() throws Exception {
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
            Utils.Base_Url = "http://localhost:" + free.getLocalPort() + "/";
        }
    }

    /** Points the app at a gateway on this machine that answers every call with a "502 Bad Gateway" page, not JSON;
     *  stop it when done (the next test starts on the server again). */
    protected static com.sun.net.httpserver.HttpServer gatewayErrorPage() throws Exception {
        com.sun.net.httpserver.HttpServer gateway = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress(0), 0);
        gateway.createContext("/", ex -> {
            ex.sendResponseHeaders(502, 0);
            ex.getResponseBody().write("<html><body>502 Bad Gateway</body></html>".getBytes());
            ex.close();
        });
        gateway.start();
        Utils.Base_Url = "http://localhost:" + gateway.getAddress().getPort() + "/";
        return gateway;
    }

    /** Whether the dialog shown last (a progress dialog, say) is still up. */
    protected static boolean dialogShowing() {
        shadowOf(getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    /** Whether a progress ("Please wait...") dialog is still up. */
    protected static boolean waiting() {
        shadowOf(getMainLooper()).idle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof android.app.ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** The requests that the server has served since the given count of its access log, one line each. */
    protected static String requestsSince(int mark) {
        return String.join("\n", server.accessLog.subList(mark, server.accessLog.size()));
    }

    /** Idles the main looper, so that replies reach the screen, until the condition holds (half a minute at most). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(10);
        }
    }

    /** A fresh e-mail address that the server has an account for, with the password "secret1"; verified users
     *  have uploaded an identity document. */
    protected static String newUser(boolean verified) throws Exception {
        String email = "user" + users.incrementAndGet() + "_" + System.nanoTime() + "@example.com";
        JSONObject data = new JSONObject(post("api/v1/register?email=" + email + "&password=secret1&phone=5550100&deviceType=2",
                null, RequestBody.create(null, new byte[0]))).getJSONObject("data");
        if (verified) {
            post("api/v1/update_profile/" + data.getString("user_id") + "?email=" + email, data.getString("accessToken"),
                    new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("document_type", "identity")
                            .addFormDataPart("custom_file", "passport.png", RequestBody.create(null, new byte[]{1, 2}))
                            .build());
        }
        return email;
    }

    protected static String post(String path, String accessToken, RequestBody body) throws Exception {
        Request.Builder request = new Request.Builder().url(Utils.Base_Url + path).post(body);
        if (accessToken != null) {
            request.header("accessToken", accessToken);
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return response.body().string();
        }
    }

    /** Logs in through the login screen and returns the main screen it opens. */
    protected static MainActivity signIn(String email) throws Exception {
        // Logged out first, so that the screen waits for this login instead of going straight on with the last one.
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("LOGIN", 0).edit().clear().commit();
        final Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText("secret1");
        login.findViewById(R.id.rlLogin).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(getMainLooper()).idle();
        return main;
    }

    /** The texts that the views under this one show, in layout order. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The message of the dialog shown last, or "" when none is showing. */
    protected static String dialogText() {
        shadowOf(getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /** Taps a button (DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE) of the dialog shown last. */
    protected static void clickDialogButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        }
        shadowOf(getMainLooper()).idle();
    }

    protected static void click(Activity activity, int id) {
        shadowOf(getMainLooper()).idle();
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }
}
