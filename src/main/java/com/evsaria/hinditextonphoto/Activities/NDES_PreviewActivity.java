/*
 * Shows one image from the folder named after the app on external storage. The image is chosen by
 * the position extra after the folder's files are sorted newest first by last-modified time. A
 * missing folder or a position past the end leaves the view empty.
 */
package com.evsaria.hinditextonphoto.Activities;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;

import com.evsaria.hinditextonphoto.R;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Shows one saved picture of the app's folder; the "position" extra counts from the newest.
 */
public class NDES_PreviewActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ndes_preview);
        File folder = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
        File[] saved = folder.listFiles();
        // Defaults to 0, which after sorting is the newest file.
        int position = getIntent().getIntExtra("position", 0);
        // listFiles gives null when the folder does not exist, so this check must come before the
        // sort.
        if (saved == null || position >= saved.length) {
            return;
        }
        Arrays.sort(saved, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Comparing b before a gives descending order. For times 300, 100 and 200 the
                // order becomes 300, 200, 100, so position 1 shows the file at 200.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        ImageView image = findViewById(R.id.preview_image);
        // decodeFile returns null for a file that is not an image, which leaves the ImageView
        // blank.
        image.setImageBitmap(BitmapFactory.decodeFile(saved[position].getAbsolutePath()));
    }
}
