/*
 * Runs the editor activity through its full setup, then steps the main looper in small slices
 * until every piece of the collage has a drawable. It then gives posted work two more seconds and
 * draws the window's decor view into an ARGB bitmap saved as PNG. The -Dphotos and -Dout system
 * properties must both be set. The absolute output path is printed on success.
 */
package com.zalsaro.beauty.camera.snap;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.squareup.picasso.PicassoProvider;
import com.zalsaro.beauty.camera.snap.activities.OLBC_PuzzleViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import unnamed.PuzzlePiece;

/**
 * Starts the editor under Robolectric, its host, on the photos named by -Dphotos (comma-separated),
 * waits until they are in their pieces, and writes a PNG of the whole screen to -Dout. Run only by
 * the README's start command, never by the test command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorStart {

    @Test
    public void start() throws Exception {
        // Registers Picasso's content provider so the library has a context before the activity
        // asks it for the photos.
        Robolectric.setupContentProvider(PicassoProvider.class);
        ArrayList<String> photos = new ArrayList<>();
        for (String photo : System.getProperty("photos").split(",")) {
            // Each entry is trimmed, so "a.jpg, b.jpg" works, and is made absolute against the
            // working directory before it goes to the activity.
            photos.add(new File(photo.trim()).getAbsolutePath());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OLBC_PuzzleViewActivity.class)
                .putStringArrayListExtra("KEY_DATA_RESULT", photos);
        OLBC_PuzzleViewActivity activity = Robolectric.buildActivity(OLBC_PuzzleViewActivity.class, intent).setup().get();
        // Picasso decodes on its own threads and hands its results over after 200 ms of the looper's clock.
        for (int i = 0; i < 400 && !photosShown(activity); i++) {
            // At most 400 rounds: 20 seconds of looper time and about 4 seconds of real sleep,
            // which lets Picasso's threads run between steps.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        if (!photosShown(activity)) throw new IllegalStateException("the photos did not load");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("out")).getAbsoluteFile();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println(out);
    }

    private static boolean photosShown(OLBC_PuzzleViewActivity activity) {
        // No pieces yet counts as not loaded, so the wait can't end before the layout is built.
        if (activity.puzzleView.getPuzzlePieces().isEmpty()) return false;
        for (PuzzlePiece piece : activity.puzzleView.getPuzzlePieces()) {
            if (piece.getDrawable() == null) return false;
        }
        return true;
    }
}
