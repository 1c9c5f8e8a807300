/*
 * Shows the exported thumbnail handed over through the application object and can write it to a
 * PNG file and pass that file to other apps. onCreate reads the bitmap once, and both buttons go
 * through saveImage. saveImage records the file it wrote in saved. The share button reuses that
 * file, or saves first when nothing has been written yet.
 */
package com.brivovia.thumbnailmaker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivovia.thumbnailmaker.application.LogoApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * End of the export: shows the thumbnail that EditActivity left in LogoApplication, saves it into
 * the device's Pictures folder and shares the saved file.
 */
public class ShareActivity extends AppCompatActivity {

    ImageView ivResult;
    TextView tvSave;
    TextView tvShare;
    /**
     * Null when no bitmap was handed over; saveImage then returns at once, so saving and sharing
     * both do nothing.
     */
    Bitmap result;
    /**
     * Set only after a write that threw no IOException. Sharing reuses it, so repeated shares send
     * the same file, while each Save tap writes a new file.
     */
    File saved = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        ivResult = (ImageView) findViewById(R.id.iv_result);
        tvSave = (TextView) findViewById(R.id.tv_save);
        tvShare = (TextView) findViewById(R.id.tv_share);

        result = ((LogoApplication) getApplication()).getBitmapResult();
        ivResult.setImageBitmap(result);

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
            }
        });

        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves first when nothing has been written. The second check is separate because
                // saveImage can return early or fail and leave saved null, and in that case no
                // share intent is started.
                if (saved == null) {
                    saveImage();
                }
                if (saved != null) {
                    // The authority is the package name plus ".provider". It must match a
                    // FileProvider declared for this app whose paths include the Pictures folder,
                    // or getUriForFile throws IllegalArgumentException.
                    Uri uri = FileProvider.getUriForFile(ShareActivity.this, getPackageName() + ".provider", saved);
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/png");
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    // The receiving app gets read access only to this content Uri, through the
                    // grant carried by the intent.
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(share, "Share Thumbnail"));
                }
            }
        });
    }

    /**
     * Writes the thumbnail as a PNG into the public Pictures folder and tells where it went.
     */
    private void saveImage() {
        if (result == null) return;
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        if (!dir.exists()) dir.mkdirs();
        // The name carries the current time in milliseconds, so saves made in different
        // milliseconds never overwrite each other.
        File file = new File(dir, "Thumbnail_" + System.currentTimeMillis() + ".png");
        // Try-with-resources closes the stream whether compress finishes or an IOException is
        // thrown. The quality value 100 has no effect, because PNG is lossless.
        try (FileOutputStream out = new FileOutputStream(file)) {
            result.compress(Bitmap.CompressFormat.PNG, 100, out);
            // Reached only when no IOException was thrown, so a failed write leaves saved at its
            // earlier value.
            saved = file;
            Toast.makeText(this, "Saved to " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            Log.d("pesan", "save failed " + e);
            Toast.makeText(this, "Could not save the picture", Toast.LENGTH_LONG).show();
        }
    }
}
