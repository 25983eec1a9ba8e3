/*
 * Renders one screen of the app without a device. A launcher row is chosen by matching the "tap"
 * system property against the list adapter's label strings, and the intent that row starts is
 * built into a second activity. One simulated second of main-looper time then lets posted work
 * settle. The decor view is measured and laid out at the configured display size, its visible
 * texts are printed depth first, and the same view is drawn into a bitmap.
 */
package com.obnora.expertbet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The app's start (not a test; run by the README's start command): opens MainActivity in Robolectric
 * with the stand-ins and data of stubs/, taps the launcher row named by -Dtap if given, prints the
 * texts the screen shows and saves it as target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws IOException, ClassNotFoundException {
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        String row = System.getProperty("tap", "");
        if (!row.isEmpty()) {
            ListView rows = (ListView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
            for (int i = 0; i < rows.getCount(); i++) {
                // Every row whose label equals the value is clicked; with duplicate labels, only
                // the first started intent is opened below.
                if (row.equals(rows.getItemAtPosition(i))) rows.performItemClick(null, i, i);
            }
            Intent opened = shadowOf(screen).getNextStartedActivity();
            if (opened == null) throw new IllegalArgumentException("no launcher row is named " + row);
            // Building from the started intent passes on its extras; the class must be an Activity
            // subclass, or asSubclass throws ClassCastException.
            screen = Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName())
                    .asSubclass(Activity.class), opened).setup().get();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View root = screen.getWindow().getDecorView();
        DisplayMetrics metrics = screen.getResources().getDisplayMetrics();
        // Explicit EXACTLY specs at the display's pixel size give every view its final size before
        // drawing; for example, 360dp at xhdpi's density of 2 gives 720 pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        System.out.println("== " + screen.getClass().getSimpleName());
        printTexts(root);

        Bitmap picture = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: target/screenshot.png");
    }

    private static void printTexts(View view) {
        // A hidden subtree is skipped whole, so texts under an invisible or gone parent are not
        // printed; a TextView with empty text prints nothing.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
