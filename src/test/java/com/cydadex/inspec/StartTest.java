/*
 * Launches the main activity on a tall 360x1400dp screen with native graphics and waits until all
 * five home sections and the menu grid have filled. It then checks that the cover view disappears
 * after three seconds of main-looper time while the login entry stays visible. Finally it renders
 * the window to target/screen.png and prints the screen's texts.
 */
package com.cydadex.inspec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.cydadex.inspec.subject.system.activity.MainFragmentActivity;
import com.cydadex.inspect.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The start command: launches the app as a phone would, shows the filled home screen, writes target/screen.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
public class StartTest extends AppTest {

    @Test
    public void startsOnHomeFilledFromTheBackend() throws Exception {
        MainFragmentActivity activity = main();
        int[] sections = {R.id.view_hot, R.id.view_file, R.id.view_dynamic, R.id.view_courseware, R.id.view_video};
        // The condition is re-checked by waitUntil; any section still not visible, or a menu grid
        // with no children, keeps it false.
        waitUntil("home sections", () -> {
            for (int id : sections) {
                if (activity.findViewById(id).getVisibility() != View.VISIBLE) {
                    return false;
                }
            }
            return ((GridView) activity.findViewById(R.id.gv_menu_items)).getChildCount() > 0;
        });
        View cover = activity.findViewById(R.id.home_view);
        assertEquals(View.VISIBLE, cover.getVisibility());
        // The cover is still showing once the content is in, so the main looper's clock is
        // advanced three seconds to run delayed posts, after which the cover must be gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, cover.getVisibility());
        assertTrue(activity.findViewById(R.id.tv_login).getVisibility() == View.VISIBLE);

        View root = activity.getWindow().getDecorView();
        // The decor view is laid out by now, so its size fixes the bitmap; PNG is lossless, so the
        // quality of 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and opening the stream fails if target
        // does not exist.
        try (FileOutputStream out = new FileOutputStream(new File("target/screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen shows:");
        for (String text : texts(activity)) {
            System.out.println("  " + text);
        }
    }
}
