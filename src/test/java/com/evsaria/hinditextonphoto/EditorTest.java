/*
 * Robolectric tests of the photo editor's tools: background images, colour, photo replacement from
 * the gallery or camera, rotation, saving with preview, permission handling, the back dialog and
 * the background maker. Each test opens the editor on a solid grey photo, keeps the AddText
 * request that the editor starts, and lays the window out at 480 x 800 so views have sizes.
 * Results from other screens are handed back through Robolectric's recorded start requests. Images
 * are checked by drawing a view's drawable into a small bitmap and reading its centre pixel, or by
 * counting pixels near a colour with near().
 */
package com.evsaria.hinditextonphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsaria.hinditextonphoto.Activities.NDES_AddTextActivity;
import com.evsaria.hinditextonphoto.Activities.NDES_BgMakerActivity;
import com.evsaria.hinditextonphoto.Activities.NDES_EditPhotoActivity;
import com.evsaria.hinditextonphoto.Activities.NDES_PreviewActivity;
import com.evsaria.hinditextonphoto.Utils.NDES_Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import uk.co.senab.photoview.PhotoView;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * Opaque mid grey, the editor's starting photo. Tests compare against it to tell the photo
     * from text or handles.
     */
    private static final int PHOTO = 0xFF808080;
    private NDES_EditPhotoActivity editor;
    private ShadowActivity.IntentForResult addText;
    private PhotoView photo;

    @Before
    public void openEditor() throws Exception {
        editor = AppFlow.openEditor(PHOTO).get();
        // Removes the next plain started-activity record so the following call reads the AddText
        // start request.
        shadowOf(editor).getNextStartedActivity();
        addText = shadowOf(editor).getNextStartedActivityForResult();
        photo = editor.findViewById(R.id.iv_background);
        // Lays the window out so later taps and saved images have real view sizes.
        AppFlow.layout(editor);
    }

    /** The centre pixel of the image the view shows. */
    private static int shownPixel(ImageView view) {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // This changes the bounds of the view's own drawable. For a solid colour any pixel would
        // do, and the centre also suits a scaled image.
        view.getDrawable().setBounds(0, 0, 40, 40);
        view.getDrawable().draw(new Canvas(bitmap));
        return bitmap.getPixel(20, 20);
    }

    private static void tap(View view, float x, float y) {
        // Only DOWN and UP, 10 ms apart, at the view's own coordinates, with no move and no looper
        // idling.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void backgroundStripSetsTheTappedBackgroundAndCloses() {
        // Calls the tool handler directly. A null View is passed because the test does not rely on
        // the view argument.
        editor.addbackgroundimage(null);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.bg_images_ly).getVisibility());
        assertEquals(View.GONE, editor.bottom_ly.getVisibility());
        ViewGroup strip = editor.findViewById(R.id._linearLayout);
        // The strip must hold exactly 22 background entries.
        assertEquals(22, strip.getChildCount());
        // Child 3 is the fourth entry, whose image the test expects to be bg_4.
        strip.getChildAt(3).findViewById(R.id._image).performClick();
        Bitmap bg4 = BitmapFactory.decodeResource(editor.getResources(), R.drawable.bg_4);
        assertEquals(bg4.getPixel(1, 1), shownPixel(photo));
        editor.findViewById(R.id.close_bg_images).performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.bg_images_ly).getVisibility());
        assertEquals(View.VISIBLE, editor.bottom_ly.getVisibility());
    }

    @Test
    public void colourToolReplacesThePictureWithThePickedColour() {
        editor.addbackgroundcolor(null);
        AppFlow.layout(editor);
        View picker = editor.findViewById(R.id.picker);
        // x = 1 is at the far left of the picker, which the assertion ties to the first palette
        // colour.
        tap(picker, 1, picker.getHeight() / 2f);
        // Picking a colour clears the bitmap and sets the colour as the view's background.
        assertNull(((BitmapDrawable) photo.getDrawable()).getBitmap());
        assertEquals(Color.parseColor(editor.pallete[0]), ((ColorDrawable) photo.getBackground()).getColor());
        editor.findViewById(R.id.close_color_picker).performClick();
        assertEquals(View.GONE, editor.color_bg_picker.getVisibility());
        assertEquals(View.VISIBLE, editor.bottom_ly.getVisibility());
    }

    @Test
    public void photoToolTogglesAndReplacesThePhotoFromGalleryOrCamera() throws Exception {
        View options = editor.findViewById(R.id.photo_option);
        editor.gallery_click(null);
        assertEquals(View.VISIBLE, options.getVisibility());
        editor.gallery_click(null);
        // A second tap of the photo tool hides the options as INVISIBLE, not GONE, so they keep
        // their space in the layout.
        assertEquals(View.INVISIBLE, options.getVisibility());

        editor.gallery_click(null);
        editor.findViewById(R.id.gallery_option).performClick();
        AppFlow.answer(editor, Activity.RESULT_OK, new Intent().setData(AppFlow.photo(Color.GREEN, 60, 40)));
        assertEquals(Color.GREEN, shownPixel(photo));

        editor.gallery_click(null);
        editor.findViewById(R.id.camera_option).performClick();
        // Peeks without removing, so the later AppFlow.answer still takes this same request.
        Intent capture = shadowOf(editor).peekNextStartedActivityForResult().intent;
        // The camera intent names its output file in the "output" extra. The test writes the taken
        // picture there as the camera app would.
        File output = new File(((Uri) capture.getParcelableExtra("output")).getPath());
        Bitmap taken = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        taken.eraseColor(Color.YELLOW);
        try (FileOutputStream out = new FileOutputStream(output)) {
            taken.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        AppFlow.answer(editor, Activity.RESULT_OK, new Intent());
        // The camera picture is a JPEG, which is lossy, so the colour is compared with near()
        // instead of exact equality.
        assertTrue(near(Color.YELLOW, shownPixel(photo)));
        // The editor deletes the camera output file after reading it. The folder listed next then
        // holds exactly one file.
        assertFalse(output.exists());
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "jdoe/default").listFiles().length);
    }

    @Test
    public void cameraResultWhileStorageCannotBeListedKeepsTheEditorOpen() {
        editor.gallery_click(null);
        editor.findViewById(R.id.camera_option).performClick();
        // The new storage directory is never created, so File.listFiles on it returns null. The
        // editor must still stay open and keep the grey photo.
        ShadowEnvironment.setExternalStorageDirectory(new File(Environment.getExternalStorageDirectory(), "unlisted").toPath());
        AppFlow.answer(editor, Activity.RESULT_OK, new Intent());
        assertEquals(PHOTO, shownPixel(photo));
    }

    @Test
    public void rotateTurnsThePhotoAQuarterEachTap() {
        // A unit vector pointing right. After two quarter turns it should point left.
        float[] before = {1, 0};
        editor.findViewById(R.id.iv_rotate).performClick();
        editor.findViewById(R.id.iv_rotate).performClick();
        float[] values = new float[9];
        photo.getDisplayMatrix().getValues(values);
        Matrix turned = new Matrix();
        // Copies only the rotation and scale part of the display matrix and drops its translation,
        // so mapping the vector shows only the turn.
        turned.setValues(new float[]{values[0], values[1], 0, values[3], values[4], 0, 0, 0, 1});
        turned.mapVectors(before);
        // The length of the vector depends on the zoom, so the test checks only the direction: x
        // is negative and y is within 0.001 of zero.
        assertTrue("turned by half: " + before[0] + "," + before[1], before[0] < 0 && Math.abs(before[1]) < 1e-3);
    }

    @Test
    public void saveWritesTheEditorAreaWithItsTextAndPreviewShowsIt() throws Exception {
        // The save path checks storage permissions, so both are granted before Save is pressed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NDES_AddTextActivity text = Robolectric.buildActivity(NDES_AddTextActivity.class, addText.intent).setup().get();
        EditText field = text.findViewById(R.id.et_name);
        field.setText("नमस्ते");
        field.setTextColor(Color.BLUE);
        text.findViewById(R.id.apply_click).performClick();
        // Puts a blue text sticker on the photo from AddText's result. Laying out again then gives
        // the sticker a size before saving.
        shadowOf(editor).receiveResult(addText.intent, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());
        AppFlow.layout(editor);

        editor.findViewById(R.id.iv_save).performClick();
        assertEquals("Image Saved", ShadowToast.getTextOfLatestToast());
        File folder = new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.app_name));
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        // The saved file name is "Hindi_" plus digits, with a .jpg extension.
        assertTrue(saved[0].getName().matches("Hindi_\\d+\\.jpg"));
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        int photoPixels = 0, textPixels = 0, handlePixels = 0;
        for (int x = 0; x < picture.getWidth(); x++) {
            for (int y = 0; y < picture.getHeight(); y++) {
                int p = picture.getPixel(x, y);
                photoPixels += near(p, PHOTO) ? 1 : 0;
                textPixels += near(p, Color.BLUE) ? 1 : 0;
                // These two colours are counted as handle pixels. The assertion below requires
                // none of them, so the saved image has no sticker handles.
                handlePixels += near(p, 0xFFEF6C00) || near(p, 0xFFD50000) ? 1 : 0;
            }
        }
        // There must be enough grey and blue pixels to show the photo and the text were both
        // drawn. The thresholds leave room for JPEG loss and edge blending.
        assertTrue(photoPixels > 1000 && textPixels > 20 && handlePixels == 0);

        Intent preview = shadowOf(editor).getNextStartedActivity();
        // Save opens the preview at position 0.
        assertEquals(0, preview.getIntExtra("position", -1));
        NDES_PreviewActivity shown = Robolectric.buildActivity(NDES_PreviewActivity.class, preview).setup().get();
        Bitmap previewed = ((BitmapDrawable) ((ImageView) shown.findViewById(R.id.preview_image)).getDrawable()).getBitmap();
        // The preview's bitmap must match the saved file's pixels exactly.
        assertTrue(previewed.sameAs(picture));
        // Removes the file so the app folder is empty for other tests that count its files.
        saved[0].delete();
    }

    private static boolean near(int a, int b) {
        // Sums the absolute red, green and blue differences and ignores alpha. For example,
        // 0xFF808080 and 0xFF8A8A8A differ by 10 per channel, 30 in total, so they count as near.
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b)) < 40;
    }

    @Test
    public void saveWithoutPermissionAsksForIt() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        editor.findViewById(R.id.iv_save).performClick();
        // Save without permission asks for it with request code 103.
        assertEquals(103, shadowOf(editor).getLastRequestedPermission().requestCode);
        // The folder exists but holds no file. A missing folder would make listFiles return null
        // and fail here.
        assertEquals(0, new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.app_name)).listFiles().length);
    }

    @Test
    public void backAsksBeforeLeaving() {
        editor.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to exit without saving image?", ((TextView) dialog.findViewById(R.id.textlyt)).getText().toString());
        // "No" closes the dialog and keeps the editor running.
        dialog.findViewById(R.id.noLayout).performClick();
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.yeslyt).performClick();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void backgroundMakerShowsItsImagesAndTheTappedOneBecomesTheBackground() throws Exception {
        ViewGroup tools = editor.findViewById(R.id.bottom_ly);
        for (int i = 0; i < tools.getChildCount(); i++) {
            // Finds the tool by its label. Every child of the tool bar is cast to TextView.
            if (((TextView) tools.getChildAt(i)).getText().toString().equals("Bg Maker")) {
                tools.getChildAt(i).performClick();
            }
        }
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(600, request.requestCode);
        NDES_BgMakerActivity maker = Robolectric.buildActivity(NDES_BgMakerActivity.class, request.intent).setup().get();
        AppFlow.layout(maker);
        GridView grid = maker.findViewById(R.id.bg_grid);
        String[] images = maker.getAssets().list("bgmaker");
        // After layout the grid has one cell for each file in the bgmaker assets.
        assertEquals(images.length, grid.getChildCount());
        ImageView second = grid.getChildAt(1).findViewById(R.id.grid_img);
        Bitmap expected = BitmapFactory.decodeStream(maker.getAssets().open("bgmaker/" + images[1]));
        // The second cell's image loads off the main thread. The loop waits about 5 s at most, in
        // 50 ms steps, until the drawable is no longer a BitmapDrawable, idling the main looper so
        // posted results can land.
        for (int wait = 0; wait < 100 && second.getDrawable() instanceof BitmapDrawable; wait++) {
            Thread.sleep(50);
            AppFlow.idle();
        }
        assertEquals(expected.getPixel(5, 5), shownPixel(second));

        // The click finishes the maker with the tapped asset's path as the add_bg extra.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertTrue(maker.isFinishing());
        Intent result = shadowOf(maker).getResultIntent();
        assertEquals("bgmaker/" + images[1], result.getStringExtra(NDES_Constants.add_bg));
        shadowOf(editor).receiveResult(request.intent, shadowOf(maker).getResultCode(), result);
        // Delivering the maker's result to the editor shows that asset as the photo.
        assertEquals(expected.getPixel(5, 5), shownPixel(photo));
    }
}
