/*
 * Lets the user pick a sticker from eight tabbed categories and returns the choice to the calling
 * activity. The ViewPager's CustomStickAdptr creates one fragment per tab, and the custom tab
 * layout is bound to that pager. When onStickerTouch is called with a position and a 1-based tab
 * number, the matching asset name is taken from NDES_StickerImageAdapter's static lists. That
 * asset is decoded into the public static sticker_bmp, and the activity finishes with RESULT_OK.
 * The bitmap itself is not placed in the result intent; it stays in the static field.
 */
package com.evsaria.hinditextonphoto.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.evsaria.hinditextonphoto.Adapter.NDES_StickerImageAdapter;
import com.evsaria.hinditextonphoto.R;
import com.evsaria.hinditextonphoto.StickerFragments.NDES_AnniversarySticker;
import com.evsaria.hinditextonphoto.StickerFragments.NDES_BalloonsSticker;
import com.evsaria.hinditextonphoto.StickerFragments.NDES_BirthdaySticker;
import com.evsaria.hinditextonphoto.StickerFragments.NDES_FestivalsSticker;
import com.evsaria.hinditextonphoto.StickerFragments.NDES_FlowersSticker;
import com.evsaria.hinditextonphoto.StickerFragments.NDES_SmileySticker;
import com.evsaria.hinditextonphoto.StickerFragments.NDES_StickerTabLayout;
import com.evsaria.hinditextonphoto.StickerFragments.NDES_StickerTouch;
import com.evsaria.hinditextonphoto.StickerFragments.NDES_TextStickersSticker;
import com.evsaria.hinditextonphoto.StickerFragments.NDES_WelcomeSticker;

import java.io.IOException;
import java.io.InputStream;

public class NDES_StickerActivity extends AppCompatActivity implements NDES_StickerTouch {

    private LinearLayout FB_AdContainer;
    private AdView fb_banner;
    NDES_StickerTabLayout sticker_tab_layout;
    /**
     * Holds the last chosen sticker after this activity finishes; the result intent only carries
     * an "imagName" flag set to false.
     */
    public static Bitmap sticker_bmp;
    /**
     * Asset path of the sticker being loaded; because it is static, it keeps the last selection
     * across instances.
     */
    static String str_name="";
    ImageView btnBack;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ndes_sticker);
        FB_AdContainer = findViewById(R.id.fb_banner_container);
        fb_banner = new AdView(this, getString(R.string.facebook_banner_id), AdSize.BANNER_HEIGHT_50);
        FB_AdContainer.addView(fb_banner);
        fb_banner.loadAd();




        // FLAG_KEEP_SCREEN_ON stops the display from sleeping while this screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        sticker_tab_layout = findViewById(R.id.sticker_tab_layout);
        ViewPager tempviewpager = findViewById(R.id.tabviewpager);
        // The adapter is set before the tab layout is bound to the pager, and page 0 (Festivals)
        // is shown first.
        tempviewpager.setAdapter(new CustomStickAdptr(getSupportFragmentManager()));
        sticker_tab_layout.setViewPager(tempviewpager);
        tempviewpager.setCurrentItem(0);

    }


    @Override
    public void onStickerTouch(int position, int which_tab) {
        // A which_tab value of n selects sticker_list_n, and values outside 1–8 match no case, so
        // nothing happens and the screen stays open. position must be a valid index in that list,
        // or get throws IndexOutOfBoundsException.
        switch (which_tab) {
            case 1:
                str_name = NDES_StickerImageAdapter.sticker_list_1.get(position);
                change_sticker();

                break;
            case 2:
                str_name = NDES_StickerImageAdapter.sticker_list_2.get(position);
                change_sticker();

                break;
            case 3:
                str_name = NDES_StickerImageAdapter.sticker_list_3.get(position);
                change_sticker();
                break;
            case 4:
                str_name = NDES_StickerImageAdapter.sticker_list_4.get(position);
                change_sticker();
                break;
            case 5:
                str_name = NDES_StickerImageAdapter.sticker_list_5.get(position);
                change_sticker();
                break;
            case 6:
                str_name = NDES_StickerImageAdapter.sticker_list_6.get(position);
                change_sticker();
                break;
            case 7:
                str_name = NDES_StickerImageAdapter.sticker_list_7.get(position);
                change_sticker();
                break;
            case 8:
                str_name = NDES_StickerImageAdapter.sticker_list_8.get(position);
                change_sticker();
                break;

        }
    }

    /**
     * On success it sets the result and finishes. On an IOException, such as a missing asset, the
     * stack trace is printed, no result is set and the screen stays open.
     */
    private void change_sticker() {
        try {
            sticker_bmp = fetchbitfrmasset(this, str_name);
            Intent tempintent = new Intent();
            tempintent.putExtra("imagName", false);
            setResult(RESULT_OK, tempintent);
            finish();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens file_path relative to the assets root, so list entries must be asset-relative paths.
     * BitmapFactory.decodeStream returns null for data it cannot decode, and that null is then
     * returned.
     */
    public Bitmap fetchbitfrmasset(Context context, String file_path) throws IOException {
        InputStream inputStream = context.getAssets().open(file_path);
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        inputStream.close();
        return bitmap;
    }


    public class CustomStickAdptr extends FragmentPagerAdapter {
        /**
         * Tab titles by position. The array's length, 8, is what getCount reports, which keeps
         * getItem within its 0–7 cases and getPageTitle within bounds.
         */
        private String name_array[] = {"Festivals", "Welcome", "Flowers", "Anniversary", "Birthday", "Text Stickers", "Smiley", "Balloons"};

        public CustomStickAdptr(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            // Each call builds a new fragment. FragmentPagerAdapter keeps created fragments in the
            // fragment manager and calls getItem only when no fragment for that position exists
            // yet.
            switch (pos) {
                case 0:
                    return new NDES_FestivalsSticker();

                case 1:
                    return new NDES_WelcomeSticker();

                case 2:
                    return new NDES_FlowersSticker();

                case 3:
                    return new NDES_AnniversarySticker();

                case 4:
                    return new NDES_BirthdaySticker();

                case 5:
                    return new NDES_TextStickersSticker();

                case 6:
                    return new NDES_SmileySticker();

                case 7:
                    return new NDES_BalloonsSticker();

                default:
                    return null;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return name_array[position];
        }

        @Override
        public int getCount() {
            return name_array.length;
        }
    }

    @Override
    public void onBackPressed() {

        // Leaving with back sets no result, so the caller receives RESULT_CANCELED.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Releases the banner before the framework teardown in super.onDestroy.
        if (fb_banner != null) {
            fb_banner.destroy();
        }

        super.onDestroy();
    }

}
