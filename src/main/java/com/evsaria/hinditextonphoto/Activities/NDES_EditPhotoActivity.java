/*
 * Hosts the photo editor: a PhotoView holds the background picture, and text stickers and image
 * stickers are added as children of the editor RelativeLayout above it. onCreate wires the
 * controls, loads the picture chosen on the home screen, and then opens the add-text screen at
 * once. Each child screen is started with startActivityForResult, and onActivityResult routes its
 * result by request code and result code. Text stickers are tracked in stickerlist and image
 * stickers in stickerviews, and sticker_current is the image sticker in edit mode. Saving hides
 * every text sticker's controls, snapshots the editor layout into a JPEG and moves on to the
 * preview screen, while several actions first show a Facebook interstitial after a short wait
 * dialog and fall back to a StartApp ad.
 */
package com.evsaria.hinditextonphoto.Activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.evsaria.hinditextonphoto.Database.NDES_DatabaseHelper;
import com.evsaria.hinditextonphoto.R;
import com.evsaria.hinditextonphoto.Stickerphotolib.NDES_StickerImageAdapter;
import com.evsaria.hinditextonphoto.Utils.NDES_Constants;
import com.evsaria.hinditextonphoto.textstickerlib.stickerview.NDES_Maintextstickerview;
import com.evsaria.hinditextonphoto.textstickerlib.stickerview.NDES_Stickerclick;
import com.startapp.sdk.adsbase.StartAppAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

import uz.shift.colorpicker.LineColorPicker;
import uz.shift.colorpicker.OnColorChangedListener;

public class NDES_EditPhotoActivity extends AppCompatActivity {

    Uri ImageUri;
    String Name;
    String send;
    /**
     * Static, so it outlives this instance; it is assigned only when the picture comes from the
     * gallery path in onCreate.
     */
    static Bitmap bitmap;
    PhotoView main_image_background;
    /**
     * Image stickers in stacking order as this class tracks it; addSticker appends, the delete
     * callback removes and onTop moves an entry to the end.
     */
    public ArrayList<View> stickerviews;
    /**
     * The image sticker currently in edit mode, or null before the first one is added;
     * setCurrentEdite keeps at most one of them in edit mode.
     */
    public NDES_StickerImageAdapter sticker_current;
    LinearLayout photo_option;
    ImageView gallery_option, camera_option, iv_rotate, save_image_click, back_click;
    RelativeLayout mainlayout_view, bg_images_ly;
    private File appnamefolder;
    public RelativeLayout color_bg_picker, color_text_picker;
    public LineColorPicker picker1;
    private InterstitialAd fb_interstitialAd;
    public LinearLayout bottom_ly;
    ImageView close_bg_images, close_color_picker, close_text_picker;
    private Dialog dialog, dialog1;
    /**
     * Set by selectSticker, so it is non-null once any text sticker has been added; the tap and
     * save handlers use it only as a guard before walking stickerlist.
     */
    NDES_Maintextstickerview forsaveremove;
    /**
     * Values from the last add-text result; they stay set between additions, so a result with no
     * font reuses the previous font.
     */
    String gettextintent, gettypfaceintent;
    int getcolortextintent;
    public static NDES_EditPhotoActivity tempActivity_editPhotoactivity;
    /**
     * Text stickers whose handle controls are hidden as a group on taps and before saving.
     */
    public ArrayList<NDES_Maintextstickerview> stickerlist = new ArrayList<>();
    /**
     * Static counter used as the tag of each new text sticker; it keeps rising across instances,
     * so tags start at 0 and are never reused in one process.
     */
    static int sticker_count;


    /**
     * Drawable resources shown as thumbnails in the background strip; a thumbnail's index in the
     * strip is its index here.
     */
    public int[] images = {R.drawable.bg_1, R.drawable.bg_2, R.drawable.bg_3, R.drawable.bg_4, R.drawable.bg_5, R.drawable.bg_6, R.drawable.bg_7,
            R.drawable.bg_8, R.drawable.bg_9, R.drawable.bg_10, R.drawable.bg_11, R.drawable.bg_12, R.drawable.bg_13, R.drawable.bg_14,
            R.drawable.bg_15, R.drawable.bg_16, R.drawable.bg_17, R.drawable.bg_18, R.drawable.bg_19, R.drawable.bg_20,
            R.drawable.bg_21, R.drawable.bg_22};


    /**
     * Request codes matched in onActivityResult; 1, 4, 101 and 1000 are also used there as literal
     * values.
     */
    int addtext_request = 100, quotes_request = 500, bgmaker_request = 600;
    /**
     * Hex strings for the 44 swatches of the background colour picker; addbackgroundcolor parses
     * them with Color.parseColor every time the picker opens.
     */
    public String[] pallete =
            {
                    "#D50000", "#FFFFFF", "#3E2723", "#8D6E63", "#FF6F00", "#E64A19", "#FF7043", "#69F0AE", "#6D4C41", "#FFEB3B",
                    "#AEEA00", "#C6FF00", "#FFF59D", "#00C853", "#00897B", "#9E9D24", "#D4E157", "#1B5E20", "#4CAF50", "#4527A0",
                    "#A5D6A7", "#00695C", "#4DB6AC", "#00838F", "#00BCD4", "#4DD0E1", "#1565C0", "#2196F3", "#BBDEFB", "#1A237E",
                    "#3F51B5", "#7986CB", "#673AB7", "#B39DDB", "#4A148C", "#8E24AA", "#BA68C8", "#AD1457", "#E91E63", "#F06292",
                    "#F44336", "#212121", "#616161", "#9E9E9E"
            };

    /**
     * Builds the editor and then launches the add-text screen, so the first text sticker is
     * created when that screen returns RESULT_OK.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ndes_editphoto);

        // The interstitial starts loading here so that isAdLoaded can be true by the time the user
        // taps an ad-gated action.
        fb_interstitialAd = new InterstitialAd(this, getString(R.string.facebook_interstitial_id));
        fb_interstitialAd.loadAd();

        // The static self-reference lets other classes reach this activity. onDestroy clears it.
        tempActivity_editPhotoactivity = this;
        save_image_click = findViewById(R.id.iv_save);
        back_click = findViewById(R.id.iv_back);
        // Never null in practice: createFolders falls back to the storage root when the app folder
        // cannot be made.
        appnamefolder = createFolders();
        // A SQLException while opening the database is only logged, so the editor still opens
        // without it.
        try {
            NDES_DatabaseHelper datahelper = new NDES_DatabaseHelper(this);
            datahelper.openDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        stickerviews = new ArrayList<>();
        mainlayout_view = findViewById(R.id.flEditor);
        // A tap on empty editor space ends edit mode for the image sticker and hides the zoom,
        // paint, edit, rotate and close controls of each text sticker.
        mainlayout_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sticker_current != null) {
                    sticker_current.setInEdit(false);
                }

                if (forsaveremove != null) {
                    for (int i = 0; i < stickerlist.size(); i++) {
                        stickerlist.get(i).zoom.setVisibility(View.GONE);
                        stickerlist.get(i).paint.setVisibility(View.GONE);
                        stickerlist.get(i).edit.setVisibility(View.GONE);
                        stickerlist.get(i).rotate.setVisibility(View.GONE);
                        stickerlist.get(i).close.setVisibility(View.GONE);
                        stickerlist.get(i).text.setFocusable(false);
                    }
                }
            }
        });
        LinearLayout ll = findViewById(R.id._linearLayout);
        bg_images_ly = findViewById(R.id.bg_images_ly);
        close_bg_images = findViewById(R.id.close_bg_images);
        // Inflates one thumbnail per entry of images; finalI captures the index, so each click
        // listener knows which drawable to apply.
        for (int i = 0; i < images.length; i++) {
            final View view = getLayoutInflater().inflate(R.layout.ndes_bg_image, null);
            ImageView image = view.findViewById(R.id._image);
            final int finalI = i;
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows the chosen drawable over a white background and zooms slightly in,
                    // replacing any photo or solid colour set earlier.
                    main_image_background.setImageResource(images[finalI]);
                    main_image_background.setBackgroundColor(Color.WHITE);
                    main_image_background.setScale(1.1f);
                }
            });
            image.setImageResource(images[i]);
            ll.addView(view);
        }

        // The strip and the bottom bar swap visibility; addbackgroundimage performs the opposite
        // swap.
        close_bg_images.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bg_images_ly.setVisibility(View.GONE);
                bottom_ly.setVisibility(View.VISIBLE);
            }
        });
        photo_option = findViewById(R.id.photo_option);
        gallery_option = findViewById(R.id.gallery_option);
        camera_option = findViewById(R.id.camera_option);
        main_image_background = findViewById(R.id.iv_background);
        // Taps on the picture itself arrive here rather than at the layout's click listener, so
        // the same deselection is repeated.
        main_image_background.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (sticker_current != null) {
                    sticker_current.setInEdit(false);
                }
                if (forsaveremove != null) {
                    for (int i = 0; i < stickerlist.size(); i++) {
                        stickerlist.get(i).zoom.setVisibility(View.GONE);
                        stickerlist.get(i).paint.setVisibility(View.GONE);
                        stickerlist.get(i).edit.setVisibility(View.GONE);
                        stickerlist.get(i).rotate.setVisibility(View.GONE);
                        stickerlist.get(i).close.setVisibility(View.GONE);
                        stickerlist.get(i).text.setFocusable(false);
                    }
                }
            }
        });

        iv_rotate = findViewById(R.id.iv_rotate);
        iv_rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setRotationBy turns the picture inside the PhotoView; the view's own rotation,
                // read by getRotation(), stays 0, so each tap turns the picture by 90 degrees.
                main_image_background.setRotationBy(main_image_background.getRotation() + 90);
            }
        });
        color_bg_picker = findViewById(R.id.color_bg_picker);
        color_text_picker = findViewById(R.id.color_text_picker);
        bottom_ly = findViewById(R.id.bottom_ly);
        close_color_picker = findViewById(R.id.close_color_picker);
        close_text_picker = findViewById(R.id.close_text_picker);
        // Both picker close buttons restore the bottom bar that addbackgroundcolor hid.
        close_color_picker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                color_bg_picker.setVisibility(View.GONE);
                bottom_ly.setVisibility(View.VISIBLE);
            }
        });
        close_text_picker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                color_text_picker.setVisibility(View.GONE);
                bottom_ly.setVisibility(View.VISIBLE);
            }
        });
        // Saves the current composition as a JPEG and, on success, opens the preview screen and
        // closes the editor.
        save_image_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sticker_current != null) {
                    sticker_current.setInEdit(false);
                }

                // Controls are hidden before the snapshot so that the sticker handles do not
                // appear in the saved image.
                if (forsaveremove != null) {
                    Log.i("save_image", "11");
                    Log.e("stickerlist", stickerlist.size() + ";");
                    for (int i = 0; i < stickerlist.size(); i++) {
                        Log.i("save_image", "22");
                        stickerlist.get(i).zoom.setVisibility(View.GONE);
                        stickerlist.get(i).paint.setVisibility(View.GONE);
                        stickerlist.get(i).edit.setVisibility(View.GONE);
                        stickerlist.get(i).rotate.setVisibility(View.GONE);
                        stickerlist.get(i).close.setVisibility(View.GONE);
                        stickerlist.get(i).text.setFocusable(false);
                    }
                }

                // Below Android M storage permission is granted at install, so saving goes ahead
                // without a runtime check.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    Log.i("save_image", "33");
                    if (saveImage()) {
                        Toast.makeText(getApplicationContext(), "Image Saved", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(NDES_EditPhotoActivity.this, NDES_PreviewActivity.class);
                        intent.putExtra("position", 0);
                        startActivity(intent);
                        finish();
                        return;
                    }
                } else if ((checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) + checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) != 0) {
                    requestPermission(103);
                } else {
                    Log.i("save_image", "34");
                    if (saveImage()) {
                        Toast.makeText(getApplicationContext(), "Image Saved", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(NDES_EditPhotoActivity.this, NDES_PreviewActivity.class);
                        intent.putExtra("position", 0);
                        startActivity(intent);
                        finish();
                        return;
                    }
                }
                // Reached when saveImage returns false or when only a permission request was made.
                Toast.makeText(getApplicationContext(), "Error in Image Saved ", Toast.LENGTH_SHORT).show();

            }
        });
        back_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The home screen records the picture source in static fields; with "temp_camera" a null
        // homeBitmap leaves the view empty.
        if (NDES_HomeActivity.imageoption.equals("temp_camera")) {
            if (NDES_HomeActivity.homeBitmap != null) {
                main_image_background.setImageBitmap(NDES_HomeActivity.homeBitmap);
            }

        } else if (NDES_HomeActivity.imageoption.equals("temp_gallery")) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                Name = extras.getString("cam");
            }
            // The drawable is read back as a BitmapDrawable to keep the loaded bitmap in the
            // static field.
            main_image_background.setImageBitmap(NDES_HomeActivity.temp_main_bitmap);
            BitmapDrawable drawable = (BitmapDrawable) main_image_background.getDrawable();
            bitmap = drawable.getBitmap();
        }
        // Opening the add-text screen at start means the user writes a first text before editing
        // anything else.
        Intent i = new Intent(this, NDES_AddTextActivity.class);
        startActivityForResult(i, addtext_request);
    }

    /**
     * Both storage permissions are requested together under the given request code.
     */
    private void requestPermission(int code) {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,}, code);
    }

    /**
     * If an interstitial is ready, it is shown first and the add-text screen opens after it is
     * dismissed; otherwise the screen opens at once and a StartApp ad is shown.
     */
    public void addtext_open(View view) {
        if (fb_interstitialAd.isAdLoaded()) {
            fbInterShow();
            // The listener is attached after fbInterShow returns, which is safe because the ad
            // itself is only shown 1.5 seconds later; each ad-gated action replaces the previous
            // listener on the shared interstitial.
            fb_interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Loading the next ad right after dismissal lets the following ad-gated action
                    // find one ready.
                    fb_interstitialAd.loadAd();
                    photo_option.setVisibility(View.INVISIBLE);
                    Intent intent = new Intent(NDES_EditPhotoActivity.this, NDES_AddTextActivity.class);
                    startActivityForResult(intent, addtext_request);

                }

                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
        } else {
            // Without a loaded interstitial the screen is opened immediately.
            photo_option.setVisibility(View.INVISIBLE);
            Intent intent = new Intent(this, NDES_AddTextActivity.class);
            startActivityForResult(intent, addtext_request);
            StartAppAd.showAd(getApplicationContext());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Text from NDES_AddTextActivity creates a new text sticker.
        if (RESULT_OK == resultCode && requestCode == addtext_request) {
            AddtextResult(data);
        }

        // Results for request 101 carry a "tagedit" extra naming the text sticker to update in
        // place.
        if (RESULT_OK == resultCode && requestCode == 101) {
            edit_extsticker(data);
        }
        // The background maker returns result code -11 with the asset path of the chosen image in
        // the add_bg extra; any failure to open or decode it is only logged.
        if (resultCode == -11) {
            if (requestCode == bgmaker_request) {
                try {
                    AssetManager manager = getAssets();
                    InputStream s = manager.open(data.getStringExtra(NDES_Constants.add_bg));
                    Drawable d = new BitmapDrawable(getResources(), BitmapFactory.decodeStream(s));
                    main_image_background.setImageDrawable(d);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        // A picture picked from the gallery replaces the background.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            handleview(resultCode, data);
        }
        // The sticker screen hands its bitmap over through the static
        // NDES_StickerActivity.sticker_bmp rather than through the intent.
        if (requestCode == 4 && resultCode == RESULT_OK) {
            addSticker(NDES_StickerActivity.sticker_bmp);
        }

        // The quotes screen returns result code -2 with the chosen quote, which goes on to the
        // add-text screen.
        if (resultCode == -2) {
            if (requestCode == quotes_request) {
                forwardtoaddtext(data);
            }
        }

        if (requestCode == 1000 && resultCode == RESULT_OK) {
            // The camera intent was told to write temp.jpg in external storage; it is read from
            // that path, so a storage root that cannot be listed does not matter.
            File f = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
            if (f.exists()) {
                try {
                    BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                    Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), bitmapOptions);
                    // ShrinkBitmap is asked for half the decoded size, so a 4000x3000 photo gives
                    // ratios 2 and 2, an inSampleSize of 2 and a 2000x1500 background, while an
                    // odd width such as 3001 gives ceil(3001/1500) = 3.
                    main_image_background.setImageBitmap(ShrinkBitmap(f.getAbsolutePath(), bitmap.getWidth() / 2, bitmap.getHeight() / 2));
                    main_image_background.setBackgroundColor(Color.WHITE);

                    String path = Environment.getExternalStorageDirectory()
                            + File.separator
                            + "jdoe"
                            + File.separator
                            + "default";

                    // The temporary file can be deleted here because both decodes above have
                    // already read it.
                    f.delete();
                    OutputStream fOut = null;
                    // The full-size decode, not the shrunk one, is written as a timestamp-named
                    // JPEG at quality 85; the folder is created first so the stream can open.
                    File file = new File(path, System.currentTimeMillis() + ".jpg");
                    new File(path).mkdirs();
                    try {
                        fOut = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
                        fOut.flush();
                        fOut.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Wraps the bitmap in a new image sticker, lays it over the editor, appends it to stickerviews
     * and makes it the one in edit mode.
     */
    private void addSticker(Bitmap sticker_bitmap) {
        final NDES_StickerImageAdapter tempSticker_Imageadapter = new NDES_StickerImageAdapter(this);
        tempSticker_Imageadapter.SetImageBitmap(sticker_bitmap);
        tempSticker_Imageadapter.setOperationListener(new NDES_StickerImageAdapter.OperationListener() {
            public void onDeleteClick() {
                // Removing the sticker from both the list and the layout keeps the two in step.
                stickerviews.remove(tempSticker_Imageadapter);
                mainlayout_view.removeView(tempSticker_Imageadapter);
            }

            // sticker_current is already set by setCurrentEdite when the sticker was added, so it
            // is non-null here.
            public void onEdit(NDES_StickerImageAdapter sticker_imgfile) {
                sticker_current.setInEdit(false);
                sticker_current = sticker_imgfile;
                sticker_current.setInEdit(true);
            }

            // Moves the sticker to the end of stickerviews unless it is already last; the layout's
            // child order is left as it is.
            public void onTop(NDES_StickerImageAdapter sticker_imgfile) {
                int position = stickerviews.indexOf(sticker_imgfile);
                if (position != stickerviews.size() - 1) {
                    stickerviews.add(stickerviews.remove(position));
                }
            }
        });
        // Each image sticker overlay covers the whole editor area.
        mainlayout_view.addView(tempSticker_Imageadapter, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        stickerviews.add(tempSticker_Imageadapter);
        setCurrentEdite(tempSticker_Imageadapter);
    }

    /**
     * Takes edit mode from the previous image sticker, if any, and gives it to the new one.
     */
    private void setCurrentEdite(NDES_StickerImageAdapter sticker_imgfile) {
        if (sticker_current != null) {
            sticker_current.setInEdit(false);
        }
        sticker_current = sticker_imgfile;
        sticker_current.setInEdit(true);
    }

    /**
     * Decodes the file with an inSampleSize chosen so that the result is no larger than roughly
     * width by height; the first pass with inJustDecodeBounds only reads the dimensions into the
     * options.
     */
    public Bitmap ShrinkBitmap(String file, int width, int height) {
        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
        bmpFactoryOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, bmpFactoryOptions);

        // Ratios are rounded up, so 3000/1000 gives 3 and 3001/1000 gives 4; the larger ratio
        // wins, so both sides fit the bounds.
        int heightRatio = (int) Math.ceil(bmpFactoryOptions.outHeight / (float) height);
        int widthRatio = (int) Math.ceil(bmpFactoryOptions.outWidth / (float) width);

        // When neither ratio exceeds 1 the default sample size of 1 is kept and the file decodes
        // at full size.
        if (heightRatio > 1 || widthRatio > 1) {
            if (heightRatio > widthRatio) {
                bmpFactoryOptions.inSampleSize = heightRatio;
            } else {
                bmpFactoryOptions.inSampleSize = widthRatio;
            }
        }
        // The same options object is reused, now with the chosen sample size, for the real decode.
        bmpFactoryOptions.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(file, bmpFactoryOptions);
    }

    /**
     * Clearing the view first resets its stored resource and URI, so setImageURI reloads even when
     * the same picture is picked again.
     */
    private void handleview(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            main_image_background.setImageResource(0);
            main_image_background.setImageBitmap(null);
            main_image_background.setImageDrawable(null);
            final Uri img_uri = data.getData();
            main_image_background.setImageURI(img_uri);
            main_image_background.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * An empty text returns without creating a sticker; colour and font are read only when there
     * is text.
     */
    private void AddtextResult(Intent data) {
        if (!data.getStringExtra(NDES_Constants.add_name).equalsIgnoreCase("")) {
            gettextintent = data.getStringExtra(NDES_Constants.add_name);
            // A missing colour reads as 0, which createframetext treats as no colour.
            getcolortextintent = data.getIntExtra(NDES_Constants.text_color, 0);

            // With no font extra the previous font field is kept, so the new sticker reuses the
            // last font chosen.
            if (data.getStringExtra(NDES_Constants.text_font) != null) {
                gettypfaceintent = data.getStringExtra(NDES_Constants.text_font);
            }

            createframetext();
        }
    }

    /**
     * Creates a text sticker from the last add-text values with all its controls showing, adds it
     * to the editor and selects it.
     */
    public void createframetext() {
        NDES_Maintextstickerview maintextstickerview = new NDES_Maintextstickerview(this);
        maintextstickerview.close.setVisibility(View.VISIBLE);
        maintextstickerview.paint.setVisibility(View.VISIBLE);
        maintextstickerview.edit.setVisibility(View.VISIBLE);
        maintextstickerview.zoom.setVisibility(View.VISIBLE);
        maintextstickerview.rotate.setVisibility(View.VISIBLE);

        // The text view is kept non-focusable, so taps reach the sticker instead of opening the
        // keyboard.
        maintextstickerview.text.setFocusable(false);
        maintextstickerview.text.setFocusableInTouchMode(false);
        maintextstickerview.text.setClickable(false);
        maintextstickerview.text.setSelected(false);
        maintextstickerview.text.setCursorVisible(false);

        if (gettextintent != null) {
            maintextstickerview.text.setText(gettextintent);
        }

        // Colour 0 means none was passed, so the view's default colour stays; a fully transparent
        // colour therefore cannot be applied here.
        if (getcolortextintent != 0) {
            maintextstickerview.text.setTextColor(getcolortextintent);
        }

        if (gettypfaceintent != null) {
            maintextstickerview.text.setTypeface(Typeface.createFromAsset(getAssets(), gettypfaceintent));
        }

        if (maintextstickerview.text.getText().toString().isEmpty()) {
            mainlayout_view.removeView(maintextstickerview);
        }
        // The tag is the key edit_extsticker uses to find this sticker later; the first sticker
        // gets 0.
        maintextstickerview.setTag(sticker_count);
        sticker_count++;
        mainlayout_view.addView(maintextstickerview);
        // selectSticker also records the sticker in stickerlist, which the hide loops depend on.
        selectSticker(maintextstickerview);
        // Taps on the sticker are handled by NDES_Stickerclick, which receives both this activity
        // and the sticker.
        maintextstickerview.setOnClickListener(new NDES_Stickerclick(this, maintextstickerview));
    }

    /**
     * Finds the text sticker whose tag equals "tagedit" and replaces its text, colour and, when
     * given, font.
     */
    public void edit_extsticker(Intent data) {
        for (int i = 0; i < stickerlist.size(); i++) {
            NDES_Maintextstickerview maintextstickerview = stickerlist.get(i);
            // A missing "tagedit" reads as -1, which matches no sticker since tags start at 0.
            if ((Integer) maintextstickerview.getTag() == data.getIntExtra("tagedit", -1)) {
                maintextstickerview.text.setText(data.getStringExtra(NDES_Constants.add_name));
                // Unlike createframetext, a missing colour here is applied as 0.
                maintextstickerview.text.setTextColor(data.getIntExtra(NDES_Constants.text_color, 0));
                String fonts = data.getStringExtra(NDES_Constants.text_font);
                if (fonts != null) {
                    maintextstickerview.text.setTypeface(Typeface.createFromAsset(getAssets(), fonts));
                }
                maintextstickerview.setTag(data.getIntExtra("tagedit", -1));
            }
        }
    }

    /**
     * Runs once for each text-sticker child of the editor: each pass hides the controls of every
     * sticker already in stickerlist, ends image-sticker edit mode, appends the current reference
     * and then takes the next reference from the child at that index.
     */
    public void selectSticker(NDES_Maintextstickerview maintextstickerview) {
        for (int i = 0; i < this.mainlayout_view.getChildCount(); i++) {
            if (mainlayout_view.getChildAt(i) instanceof NDES_Maintextstickerview) {
                // Only the first pass assigns the passed sticker; later passes assign the
                // reference taken from the previous child.
                forsaveremove = maintextstickerview;
                if (maintextstickerview != null) {
                    for (int j = 0; j < stickerlist.size(); j++) {
                        stickerlist.get(j).zoom.setVisibility(View.GONE);
                        stickerlist.get(j).paint.setVisibility(View.GONE);
                        stickerlist.get(j).edit.setVisibility(View.GONE);
                        stickerlist.get(j).rotate.setVisibility(View.GONE);
                        stickerlist.get(j).close.setVisibility(View.GONE);
                        stickerlist.get(j).text.setFocusable(false);
                    }
                }
                if (sticker_current != null) {
                    sticker_current.setInEdit(false);
                }
                // Appending happens inside the child loop, so the number of entries added equals
                // the number of text-sticker children.
                stickerlist.add(maintextstickerview);
                maintextstickerview = (NDES_Maintextstickerview) mainlayout_view.getChildAt(i);
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(maintextstickerview.getWindowToken(), 0);
            }
        }
    }

    /**
     * Swaps the bottom bar for the background thumbnail strip; close_bg_images swaps them back.
     */
    public void addbackgroundimage(View view) {
        photo_option.setVisibility(View.INVISIBLE);
        bg_images_ly.setVisibility(View.VISIBLE);
        bottom_ly.setVisibility(View.GONE);
    }

    /**
     * The chosen background comes back under bgmaker_request with result code -11.
     */
    public void addbgmaker(View view) {
        photo_option.setVisibility(View.INVISIBLE);
        startActivityForResult(new Intent(this, NDES_BgMakerActivity.class), bgmaker_request);
    }

    /**
     * Same ad gate as addtext_open; the sticker screen's result arrives under request code 4.
     */
    public void addphotosticker(View view) {
        if (fb_interstitialAd.isAdLoaded()) {
            fbInterShow();
            fb_interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    fb_interstitialAd.loadAd();
                    photo_option.setVisibility(View.INVISIBLE);
                    Intent intent = new Intent(NDES_EditPhotoActivity.this, NDES_StickerActivity.class);
                    startActivityForResult(intent, 4);
                }

                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
        } else {
            photo_option.setVisibility(View.INVISIBLE);
            Intent intent = new Intent(this, NDES_StickerActivity.class);
            startActivityForResult(intent, 4);
            StartAppAd.showAd(getApplicationContext());
        }
    }

    /**
     * Opens the colour strip and turns the palette strings into colour ints; picking a colour
     * clears the picture so that the solid background shows through.
     */
    public void addbackgroundcolor(View view) {
        photo_option.setVisibility(View.INVISIBLE);
        color_bg_picker.setVisibility(View.VISIBLE);
        bottom_ly.setVisibility(View.GONE);
        LineColorPicker picker = findViewById(R.id.picker);
        int[] pallete_colors = new int[pallete.length];
        for (int i = 0; i < pallete.length; i++) {
            pallete_colors[i] = Color.parseColor(pallete[i]);
        }
        picker.setColors(pallete_colors);
        // The strip starts on the view's solid colour as View reports it.
        picker.setSelectedColor(main_image_background.getSolidColor());
        picker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int i) {
                // Clearing the bitmap first matters because the picture would otherwise cover the
                // new background colour.
                main_image_background.setImageBitmap(null);
                main_image_background.setBackgroundColor(i);
            }
        });
    }

    /**
     * Toggles the camera and gallery choice panel.
     */
    public void gallery_click(View view) {
        showDialog();
    }

    /**
     * Same ad gate as addtext_open; the chosen quote returns under quotes_request with result code
     * -2.
     */
    public void openQuotes(View view) {
        if (fb_interstitialAd.isAdLoaded()) {
            fbInterShow();
            fb_interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    fb_interstitialAd.loadAd();
                    photo_option.setVisibility(View.INVISIBLE);
                    Intent i = new Intent(NDES_EditPhotoActivity.this, NDES_QuotesCategoryActivity.class);
                    startActivityForResult(i, quotes_request);
                }

                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
        } else {
            photo_option.setVisibility(View.INVISIBLE);
            Intent i = new Intent(this, NDES_QuotesCategoryActivity.class);
            startActivityForResult(i, quotes_request);
            StartAppAd.showAd(getApplicationContext());
        }
    }

    /**
     * The quote is passed to the add-text screen through the static NDES_Constants.quote_default
     * instead of an intent extra.
     */
    private void forwardtoaddtext(Intent data) {
        photo_option.setVisibility(View.INVISIBLE);
        NDES_Constants.quote_default = data.getStringExtra(NDES_Constants.add_name);
        Intent i = new Intent(this, NDES_AddTextActivity.class);
        startActivityForResult(i, addtext_request);
    }

    /**
     * A second tap hides the panel; otherwise it is shown and both options get fresh listeners.
     */
    public void showDialog() {
        if (photo_option.getVisibility() == View.VISIBLE) {
            photo_option.setVisibility(View.INVISIBLE);
            return;
        }
        photo_option.setVisibility(View.VISIBLE);
        camera_option.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                photo_option.setVisibility(View.INVISIBLE);
                // The camera app writes the photo to temp.jpg, which onActivityResult reads back
                // under request code 1000.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File f = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
                startActivityForResult(intent, 1000);
            }
        });
        gallery_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fb_interstitialAd.isAdLoaded()) {
                    fbInterShow();
                    fb_interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            fb_interstitialAd.loadAd();
                            photo_option.setVisibility(View.INVISIBLE);
                            // ACTION_PICK with an image MIME type lists pictures; the chooser lets
                            // the user pick the app, and the result returns under request code 1.
                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.setAction(Intent.ACTION_PICK);
                            startActivityForResult(Intent.createChooser(intent, "Select picture using"), 1);
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {

                        }

                        @Override
                        public void onAdLoaded(Ad ad) {

                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    });
                } else {
                    photo_option.setVisibility(View.INVISIBLE);
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_PICK);
                    startActivityForResult(Intent.createChooser(intent, "Select picture using"), 1);
                    StartAppAd.showAd(getApplicationContext());
                }
            }
        });
    }

    /**
     * Writes the editor snapshot to a timestamp-named JPEG in the app folder, remembers its path
     * and URI, and asks the media scanner to index it; any exception makes it return false.
     */
    public boolean saveImage() {
        File file = null;
        // If the folder is null or missing, file stays null and the getPath call below throws,
        // which the catch turns into false.
        if (appnamefolder != null && appnamefolder.exists()) {
            file = new File(appnamefolder, "Hindi_" + System.currentTimeMillis() + ".jpg");
        }
        try {
            Bitmap bitmap = getsavearea();
            // ImageUri and send keep the path of the last saved file.
            this.ImageUri = Uri.parse("file://" + file.getPath());
            this.send = file.getPath();
            OutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            // Scanning the new file makes it visible to gallery apps; the completion callback does
            // nothing.
            MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                }
            });
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Renders the editor layout, picture and stickers, into its drawing cache and returns a bitmap
     * made from that cache, then frees the cache.
     */
    public Bitmap getsavearea() {
        mainlayout_view.postInvalidate();
        mainlayout_view.setDrawingCacheEnabled(true);
        mainlayout_view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(mainlayout_view.getDrawingCache());
        mainlayout_view.destroyDrawingCache();
        return bitmap;
    }

    /**
     * Returns a folder named after the app in external storage, creating it when needed, and falls
     * back to the storage root when it cannot be made.
     */
    private File createFolders() {
        File baseDir = Environment.getExternalStorageDirectory();
        if (baseDir == null) {
            return Environment.getExternalStorageDirectory();
        }
        File appFolder = new File(baseDir, getResources().getString(R.string.app_name));
        if (appFolder.exists()) {
            return appFolder;
        }
        if (appFolder.mkdirs()) {
            return appFolder;
        }
        return Environment.getExternalStorageDirectory();
    }

    /**
     * Back never leaves directly; it hides the photo panel and asks for confirmation first.
     */
    @Override
    public void onBackPressed() {
        photo_option.setVisibility(View.INVISIBLE);
        backDialog("Do you want to exit without saving image?");
    }

    /**
     * Builds a full-screen confirmation dialog with a transparent background; "yes" closes the
     * editor without saving and "no" only dismisses.
     */
    public void backDialog(String message) {
        dialog1 = new Dialog(this);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Neither an outside touch nor the back key closes it, so one of the two buttons has to be
        // pressed.
        dialog1.setCanceledOnTouchOutside(false);
        dialog1.setCancelable(false);
        dialog1.setContentView(R.layout.ndes_dialog_message);
        dialog1.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog1.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        TextView dialog_Message = dialog1.findViewById(R.id.textlyt);
        dialog_Message.setText(message);

        RelativeLayout noLayout = dialog1.findViewById(R.id.noLayout);
        RelativeLayout yesLayout = dialog1.findViewById(R.id.yeslyt);
        NativeAdLayout native_ad_container_fb1 = dialog1.findViewById(R.id.native_ad_container_fb1);

        // A native ad is loaded into the dialog's container; if loading fails the container stays
        // empty.
        FBNativeBack(this, native_ad_container_fb1);

        yesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog1.dismiss();
                finish();
            }
        });
        noLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog1.dismiss();
            }
        });
        dialog1.show();
    }

    /**
     * Shows a wait dialog for 1.5 seconds, then replaces it with the interstitial.
     */
    private void fbInterShow() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.ndes_ad_dialog);
        dialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A screen left during the delay has no window or ad left to show.
                if (isDestroyed()) return;
                dialog.dismiss();
                fb_interstitialAd.show();
            }
        }, 1500);
    }

    /**
     * Releases the interstitial and clears the static self-reference before the activity is torn
     * down.
     */
    @Override
    protected void onDestroy() {
        if (fb_interstitialAd != null) {
            fb_interstitialAd.destroy();
        }
        // The reference is cleared only while it still points at this instance, so one set by a
        // newer instance is kept.
        if (tempActivity_editPhotoactivity == this) {
            tempActivity_editPhotoactivity = null;
        }
        super.onDestroy();
    }

    /**
     * Requests a native ad and, once it loads, inflates the ad layout into nativeAdLayout and
     * fills it with the ad's content.
     */
    public void FBNativeBack(final Context mContext, final NativeAdLayout nativeAdLayout) {
        final NativeAd nativeAd = new NativeAd(NDES_EditPhotoActivity.this, getString(R.string.facebook_native_id));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Unregister last ad
                nativeAd.unregisterView();
                // Add the Ad view into the ad container.
                LayoutInflater inflater = LayoutInflater.from(mContext);
                // Inflating with attachToRoot false and then calling addView keeps the container's
                // layout params while adding the view only once.
                LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.ad_unit_facebook, nativeAdLayout, false);
                nativeAdLayout.addView(adView);

                LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                // The AdChoices view goes first in its container, after any earlier content is
                // removed.
                AdOptionsView adOptionsView = new AdOptionsView(mContext, nativeAd, nativeAdLayout);
                adChoicesContainer.removeAllViews();
                adChoicesContainer.addView(adOptionsView, 0);

                // Create native UI using the ad metadata.
                AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
                Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                // Set the Text.
                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdBody.setText(nativeAd.getAdBodyText());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                // INVISIBLE rather than GONE keeps the button's space in the layout when the ad
                // has no call to action.
                nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                // Create a list of clickable views
                ArrayList<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);

                // Register the Title and CTA button to listen for clicks.
                nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        nativeAd.loadAd();
    }

}
