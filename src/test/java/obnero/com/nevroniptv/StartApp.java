/*
 * Runs the app from its launcher screen as a walkthrough rather than an assertion test. start
 * follows the launch to the login screen, can sign in from system properties, and then passes the
 * last screen reached to show. show waits a fixed time, prints the screen's class name and the
 * visible non-empty texts that printTexts finds depth-first, then draws the decor view into a PNG.
 * A screen must be reached before show runs, because show reads that screen's window and laid-out
 * size.
 */
package obnero.com.nevroniptv;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: the app from its launcher screen against the replacement server,
 * printing each screen it reaches with its texts and writing a screenshot under target/. With
 * -Demail and -Dpassword it signs in through the login screen and shows the dashboard.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppDriver {

    @Test
    public void start() throws Exception {
        System.out.println("Replacement server: " + server.baseUrl());
        SplashActivity splash = launch(SplashActivity.class, new Intent(app, SplashActivity.class));
        // follow returns the screen started next. It is held as a plain Activity so that the
        // dashboard can take its place when a sign-in happens.
        Activity screen = follow(splash, LoginActivity.class);
        String email = System.getProperty("email");
        // Without -Demail the login screen itself is shown. If only the email is given, the
        // password is an empty string.
        if (email != null) {
            LoginActivity login = (LoginActivity) screen;
            show(login);
            login.username.setText(email);
            login.password.setText(System.getProperty("password", ""));
            click(login, R.id.loginButton);
            MainActivity main = follow(login, MainActivity.class);
            // The dashboard is only captured once its module list has entries, so the screenshot
            // does not show an empty list.
            waitFor("modules", () -> main.modulesList.getAdapter().getCount() > 0);
            screen = main;
        }
        show(screen);
    }

    private void show(Activity activity) throws Exception {
        // The deadline is computed once, so this waitFor only lets about 1.5 s pass for images to
        // load.
        long loaded = System.currentTimeMillis() + 1500;
        waitFor("images", () -> System.currentTimeMillis() > loaded);
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        printTexts(root);
        // createBitmap throws on a zero width or height, so the decor view must already be laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        // The file is named after the screen class, so each run overwrites that screen's PNG.
        // FileOutputStream fails if target/ does not exist under the working directory.
        File png = new File("target/" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A hidden or gone view prunes its whole subtree, so its texts are never printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Children are visited in index order, so texts print in layout-tree order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
