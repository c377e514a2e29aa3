/*
 * Reaches Home from Main through the NewsServerRule helpers, which start the server before the
 * test body and stop it after. The test then walks Home's decor view twice: once to print its
 * visible text, and once to draw it into an ARGB_8888 bitmap that is written out as a PNG.
 */
package biz.melrato.cncnews;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the stubs/ news server, launches Main under Robolectric until
 * Home shows, prints the texts on the screen and saves a picture of it as target/home.png. Left
 * out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h820dp-xxhdpi")
public class Launch {

    @Rule
    public NewsServerRule news = new NewsServerRule();

    @Test
    public void launch() throws Exception {
        // setup() runs create, start and resume, so Main can start Home; next waits for that
        // intent, fails unless it names Home, and builds Home from it.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        Home home = NewsServerRule.next(main, Home.class);
        // waitFor idles the main looper in 20 ms steps while network threads answer, and ends once
        // Home holds a view with this id.
        NewsServerRule.waitFor(() -> home.findViewById(R.id.recycler_view) != null);
        long shown = System.currentTimeMillis();
        // A further two seconds of real time, with the looper still idled, lets posted work due in
        // that span run before the screen is read.
        NewsServerRule.waitFor(() -> System.currentTimeMillis() - shown > 2000);
        View root = home.getWindow().getDecorView();
        System.out.println("Home shows:");
        print(root);
        // Uses the laid-out decor view's size; the native graphics mode on the class makes draw
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and the target directory must
        // exist or the stream constructor throws.
        File file = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getAbsolutePath());
    }

    /**
     * Depth-first, in child index order. A view that is not VISIBLE is skipped together with its
     * whole subtree, and an empty text prints nothing.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
