/*
 * Queries MediaStore for image file paths, shows them three to a row through an anonymous
 * ChoiceAdapter, and on each tap hands the path to the running OLBC_PuzzleViewActivity instance. A
 * counter taken from the intent's photo count falls by one per tap, and the activity closes when
 * it reaches zero.
 */
package unnamed;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalsaro.beauty.camera.snap.R;
import com.zalsaro.beauty.camera.snap.activities.OLBC_PuzzleViewActivity;

import java.util.ArrayList;
import java.util.List;

/** The device's photos, newest first; a tap hands the photo's path to the editor. */
public class ImagePickerActivity extends Activity {
    static final String PHOTO_COUNT = "photo_count", SHOW_GIF = "show_gif";
    /**
     * Photos still to pick; defaults to 1, so one tap closes the picker.
     */
    private int left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);
        left = getIntent().getIntExtra(PHOTO_COUNT, 1);
        List<String> paths = new ArrayList<>();
        // A null selection returns all images; otherwise the selection excludes rows whose MIME
        // type is image/gif.
        String gifs = getIntent().getBooleanExtra(SHOW_GIF, false) ? null : MediaStore.Images.Media.MIME_TYPE + " != ?";
        try (Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, gifs, gifs == null ? null : new String[]{"image/gif"},
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext()) paths.add(c.getString(0));
        }
        // A third of the screen width, so three square cells fill a row.
        int size = getResources().getDisplayMetrics().widthPixels / 3;
        RecyclerView grid = findViewById(R.id.picker_grid);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        grid.setAdapter(new ChoiceAdapter() {
            @Override
            View create(ViewGroup parent) {
                View item = super.create(parent);
                item.setLayoutParams(new ViewGroup.LayoutParams(size, size));
                return item;
            }

            @Override
            void bind(View item, int position) {
                Glide.with(getApplicationContext()).load(paths.get(position)).into((ImageView) item);
            }

            @Override
            void onPick(int position) {
                // Relies on OLBC_PuzzleViewActivity.getInstance() returning the live editor when a
                // photo is tapped.
                OLBC_PuzzleViewActivity.getInstance().loadImageFile(paths.get(position));
                // A photo tapped twice is delivered twice and counts twice.
                if (--left <= 0) finish();
            }

            @Override
            public int getItemCount() {
                return paths.size();
            }
        });
    }
}
