/*
 * Follows the app from its launcher activity through every activity it starts, until one starts
 * nothing, and checks that this last screen is the login screen. Each step builds an activity from
 * the recorded intent, runs its pending main-thread work, then takes the next intent it started.
 * The final screen's texts are printed and its drawing is saved as a PNG for inspection.
 */
package com.zalvovel.zalvovel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zalvovel.zalvovel.activity.Login_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part: starts the stand-in server, launches the manifest's launcher activity, follows it to the screen it
 * reaches, prints that activity and the texts on it, and writes target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

    @Test
    public void launcherLeadsToLogin() throws Exception {
        // Taken from the manifest, so the test follows whichever activity the manifest marks as
        // launcher.
        Intent next = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = null;
        // The splash screen starts the login screen and finishes; with no login saved, the login
        // screen starts nothing, so the loop ends there.
        while (next != null) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            // Runs work posted to the main thread, so activity starts made from it are recorded
            // before the next one is read.
            shadowOf(getMainLooper()).idle();
            // Takes and removes the recorded intent; null ends the loop.
            next = shadowOf(activity).getNextStartedActivity();
        }
        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName() + "\n" + texts(screen));
        // Needs a laid-out decor view; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, or opening the file throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(Login_Activity.class, activity.getClass());
    }
}
