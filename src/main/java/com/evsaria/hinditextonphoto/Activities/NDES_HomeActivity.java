/*
 * Start screen that gets a photo, from a gallery pick or a camera capture, and stores it in public
 * static fields before opening NDES_EditPhotoActivity. Gallery picks are decoded in full into
 * temp_main_bitmap. Camera results put the bitmap from the "data" extra into homeBitmap.
 * imageoption records which of the two was set last, and it is written only once that bitmap is
 * stored.
 */
package com.evsaria.hinditextonphoto.Activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.evsaria.hinditextonphoto.R;

import java.io.InputStream;

/**
 * The start screen: the photo to write on is picked from the gallery or taken with the camera,
 * left in the statics the editor reads, and the editor opens.
 */
public class NDES_HomeActivity extends Activity {
    /**
     * Stays "" until the first accepted result, then holds "temp_gallery" or "temp_camera".
     */
    public static String imageoption = "";
    public static Bitmap homeBitmap;
    public static Bitmap temp_main_bitmap;
    static final int GALLERY_REQUEST = 1, CAMERA_REQUEST = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ndes_home);
    }

    public void gallery_click(View view) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, GALLERY_REQUEST);
    }

    public void camera_click(View view) {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a cancel or a result without data, nothing is stored and the editor is not opened.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == GALLERY_REQUEST) {
            // try-with-resources closes the stream. A failed open returns before imageoption
            // changes or the editor opens. decodeStream returns null for data it cannot decode
            // without throwing, so temp_main_bitmap may then be null.
            try (InputStream stream = getContentResolver().openInputStream(data.getData())) {
                temp_main_bitmap = BitmapFactory.decodeStream(stream);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            imageoption = "temp_gallery";
        } else if (requestCode == CAMERA_REQUEST) {
            // ACTION_IMAGE_CAPTURE was started without an output URI, so the camera hands back
            // only a small bitmap in the "data" extra.
            homeBitmap = (Bitmap) data.getExtras().get("data");
            imageoption = "temp_camera";
        }
        // Reached after either branch and also for any other request code with RESULT_OK.
        startActivity(new Intent(this, NDES_EditPhotoActivity.class));
    }
}
