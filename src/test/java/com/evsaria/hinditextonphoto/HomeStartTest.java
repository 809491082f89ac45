/*
 * Robolectric tests of the app's first screen and its two ways into the photo editor. One test
 * checks that the launched home activity has Gallery and Camera buttons, then draws its laid-out
 * view tree into a 480×800 PNG. The others press Camera or Gallery, answer the resulting request
 * through AppFlow, and check which activity is started next and which bitmap the editor's
 * background image shows. Each test starts from its own AppFlow call, so the tests share no state.
 */
package com.evsaria.hinditextonphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.evsaria.hinditextonphoto.Activities.NDES_EditPhotoActivity;
import com.evsaria.hinditextonphoto.Activities.NDES_HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {

    /** The app's start: the launcher's home screen, drawn to target/home-screen.png. */
    @Test
    public void launcherShowsHomeWithGalleryAndCamera() throws Exception {
        Activity home = AppFlow.launch();
        assertTrue(home instanceof NDES_HomeActivity);
        assertEquals("Gallery", ((Button) home.findViewById(R.id.gallery)).getText().toString());
        assertEquals("Camera", ((Button) home.findViewById(R.id.camera)).getText().toString());

        View root = AppFlow.layout(home);
        // The bitmap is fixed at 480×800 whatever size the root was laid out to; anything drawn
        // outside it is clipped.
        Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // The path is relative to the directory the tests run in; if the target folder does not
        // exist, FileOutputStream throws FileNotFoundException and the test fails.
        try (FileOutputStream out = new FileOutputStream(new File("target/home-screen.png"))) {
            // The quality value 100 is ignored for PNG, which is lossless.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void galleryPickOpensEditorWithThatPhoto() throws Exception {
        // The editor is expected to show a solid red picture, so any pixel, here (10, 10), must
        // read Color.RED.
        NDES_EditPhotoActivity editor = AppFlow.openEditor(Color.RED).get();
        // The cast chain throws ClassCastException, failing the test, if the background ImageView
        // holds anything other than a BitmapDrawable.
        Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.iv_background)).getDrawable()).getBitmap();
        assertEquals(Color.RED, shown.getPixel(10, 10));
    }

    @Test
    public void cameraPhotoOpensEditorWithThatBitmap() throws Exception {
        Activity home = AppFlow.launch();
        home.findViewById(R.id.camera).performClick();
        // A 40×30 bitmap filled blue, sent under the "data" extra, where an image-capture reply
        // carries its thumbnail; the editor must then show blue at (5, 5).
        Bitmap thumbnail = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        thumbnail.eraseColor(Color.BLUE);
        // AppFlow.answer replies to home's pending request with RESULT_OK and the thumbnail; the
        // intent it returns must be the image-capture request.
        Intent capture = AppFlow.answer(home, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
        assertEquals("android.media.action.IMAGE_CAPTURE", capture.getAction());
        // After that result, home must have started the editor; setup() runs the editor built from
        // that intent through create, start and resume.
        NDES_EditPhotoActivity editor = Robolectric.buildActivity(NDES_EditPhotoActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.iv_background)).getDrawable()).getBitmap();
        assertEquals(Color.BLUE, shown.getPixel(5, 5));
    }

    @Test
    public void cancelledPickStaysHome() throws Exception {
        Activity home = AppFlow.launch();
        home.findViewById(R.id.gallery).performClick();
        // A cancelled reply with no data intent: home must neither start another activity, so
        // getNextStartedActivity gives null, nor finish.
        Intent pick = AppFlow.answer(home, Activity.RESULT_CANCELED, null);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(!home.isFinishing());
    }
}
