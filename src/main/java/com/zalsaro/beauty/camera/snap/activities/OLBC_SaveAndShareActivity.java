/*
 * Displays the outcome of a save and hands the saved file to other apps. The "path" extra from the
 * starting intent is the single input. It feeds the preview image, the message text and the share
 * intent, which is built only when the button is pressed.
 */
package com.zalsaro.beauty.camera.snap.activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.zalsaro.beauty.camera.snap.R;
import com.zalsaro.beauty.camera.snap.base.OLBC_BaseActivity;

import java.io.File;

/**
 * Shows the saved collage at the extra "path", or says that saving failed when it is null, and
 * shares the picture through the FileProvider.
 */
public class OLBC_SaveAndShareActivity extends OLBC_BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_share);
        String path = getIntent().getStringExtra("path");
        TextView message = findViewById(R.id.savedMessage);
        if (path == null) {
            message.setText("Saving failed");
            findViewById(R.id.share).setEnabled(false);
            return;
        }
        message.setText("Saved to " + path);
        ((ImageView) findViewById(R.id.savedImage)).setImageBitmap(BitmapFactory.decodeFile(path));
        findViewById(R.id.share).setOnClickListener(v -> {
            // The authority is the package name plus ".provider", so it has to match the
            // FileProvider declared for the app. The file must also lie under a root that provider
            // exposes, or getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(path));
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, uri);
            // Without this grant, the app picked in the chooser could not open the content URI.
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(send, "Share"));
        });
    }
}
