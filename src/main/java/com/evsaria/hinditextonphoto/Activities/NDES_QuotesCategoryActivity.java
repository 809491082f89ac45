/*
 * Lists quote categories from the database next to thumbnail images loaded from the app's
 * "quotescategories" asset folder, then sends the user on to a category's quotes and from there to
 * the text editor. onCreate starts loading the Facebook interstitial and banner, decodes the asset
 * images and sorts both the image names and the category rows alphabetically, ignoring case. It
 * then hands both lists to one adapter. A row tap opens the sub-quotes screen, and
 * onActivityResult forwards a returned quote to the editor or passes a -2 result back up. Back
 * shows the preloaded interstitial after a short loading dialog, or else finishes and shows a
 * StartApp ad.
 */
package com.evsaria.hinditextonphoto.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.evsaria.hinditextonphoto.Adapter.NDES_CategoryAdapter;
import com.evsaria.hinditextonphoto.Database.NDES_DatabaseHelper;
import com.evsaria.hinditextonphoto.R;
import com.evsaria.hinditextonphoto.View.NDES_CategoryItem;
import com.startapp.sdk.adsbase.StartAppAd;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NDES_QuotesCategoryActivity extends AppCompatActivity {
    /**
     * Loading starts in onCreate, onBackPressed shows it only when isAdLoaded reports true, and
     * onDestroy releases it.
     */
    private InterstitialAd fb_interstitialAd;
    private AdView fb_banner;
    private LinearLayout FB_AdContainer;
    private Dialog dialog;
    NDES_DatabaseHelper mydbHelper;
    NDES_CategoryAdapter tempCategoryAdapter;
    ListView listview;
    ArrayList<NDES_CategoryItem> category_list = new ArrayList<>();
    ImageView back_btn;
    ProgressBar progress_bar;
    /**
     * Request code for both the sub-quotes launch and the editor launch, so onActivityResult
     * handles results from either one through the same checks.
     */
    int request=100;
    List<Drawable> drawableList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ndes_quotecategory);
        fb_interstitialAd = new InterstitialAd(this, getString(R.string.facebook_interstitial_id));
        fb_interstitialAd.loadAd();

        FB_AdContainer = findViewById(R.id.fb_banner_container);
        fb_banner = new AdView(this, getString(R.string.facebook_banner_id), AdSize.BANNER_HEIGHT_50);
        FB_AdContainer.addView(fb_banner);
        fb_banner.loadAd();

        mydbHelper = new NDES_DatabaseHelper(this);
        drawableList=new ArrayList<>();

        try {
            // Asset names are sorted ignoring case, so "b.png", "A.png" becomes "A.png", "b.png".
            // The catch sits outside the loop, so an IOException on one file stops loading the
            // rest, while the images already decoded stay in drawableList.
            ArrayList<String> tempList=new ArrayList<>(Arrays.asList(getAssets().list("quotescategories")));
            Collections.sort(tempList, new Comparator<String>() {
                @Override
                public int compare(String s, String other) {
                    return s.compareToIgnoreCase(other);
                }
            });

            for (int i=0;i<tempList.size();i++){
                Log.e("Image:"+i,tempList.get(i));
                InputStream inputStream=getAssets().open("quotescategories/"+tempList.get(i));
                Drawable drawable= Drawable.createFromStream(inputStream, null);
                inputStream.close();
                drawableList.add(drawable);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        listview=findViewById(R.id.catView);
        back_btn = findViewById(R.id.iv_back);
        progress_bar = findViewById(R.id.progressBar);
        progress_bar.setIndeterminate(true);
        // Category rows are sorted by name with the same case-insensitive rule as the image names,
        // and the adapter receives both lists together.
        category_list= mydbHelper.getAllCategories();
        Collections.sort(category_list, new Comparator<NDES_CategoryItem>() {
            @Override
            public int compare(NDES_CategoryItem s1, NDES_CategoryItem o2) {
                return s1.getCategoryName().compareToIgnoreCase(o2.getCategoryName());
            }
        });


        tempCategoryAdapter = new NDES_CategoryAdapter(this,category_list,drawableList);

        listview.setAdapter(tempCategoryAdapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id is read from the row's categoryID TextView rather than from position. It
                // is parsed to int for the name lookup and sent as a string extra, which the
                // sub-quotes screen parses back.
                String temp_id=((TextView)view.findViewById(R.id.categoryID)).getText().toString();
                startActivityForResult(new Intent(NDES_QuotesCategoryActivity.this,NDES_SubQuotesActivity.class).putExtra("categoryid",temp_id).putExtra("categoryname",mydbHelper.getQuotesCategory(Integer.parseInt(temp_id))),request);

            }
        });
        // All loading above runs synchronously inside onCreate, so the bar is hidden as soon as
        // the adapter is in place.
        progress_bar.setVisibility(View.GONE);

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK result is expected to carry a "quote" extra, which is forwarded to the
        // editor with caller "qca" under the same request code.
        if (resultCode == RESULT_OK && requestCode == request) {
            String quotes = data.getStringExtra("quote");
            startActivityForResult( new Intent(this,NDES_AddTextActivity.class).putExtra("quotes",quotes).putExtra("caller","qca"),request);

        }
        // A child result of -2 is passed up with its data when data is present, and then this
        // screen closes, so the caller of this activity receives the -2.
        if (resultCode == -2 && requestCode == request) {
            if(data!=null) {
                setResult(-2,data);
            }
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The listener is attached after fbInterShow schedules the show, and the show itself runs
        // 1500 ms later on the main thread. When the ad is dismissed, a new ad starts loading and
        // the activity finishes.
        if (fb_interstitialAd.isAdLoaded()) {
            fbInterShow();
            fb_interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDismissed(Ad ad) {
                    fb_interstitialAd.loadAd();

                    finish();
                }
                @Override
                public void onError(Ad ad, AdError adError) { }
                @Override
                public void onAdLoaded(Ad ad) { }
                @Override
                public void onAdClicked(Ad ad) { }
                @Override
                public void onLoggingImpression(Ad ad) { }
                @Override
                public void onInterstitialDisplayed(Ad ad) {}
            });
        } else {
            // With no loaded interstitial, the activity finishes at once and the StartApp ad gets
            // the application context rather than this finishing activity.
            finish();
            StartAppAd.showAd(getApplicationContext());
        }
    }

    /**
     * Shows a loading dialog for 1500 ms before the interstitial appears, unless the activity is
     * destroyed in that window.
     */
    private void fbInterShow(){
        dialog=new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.ndes_ad_dialog);
        dialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed()) return;
                dialog.dismiss();
                fb_interstitialAd.show();
            }
        },1500);
    }

    @Override
    protected void onDestroy() {
        // Releases both Facebook ad objects before the framework teardown in super.onDestroy.
        if (fb_banner != null) {
            fb_banner.destroy();
        }
        if (fb_interstitialAd != null) {
            fb_interstitialAd.destroy();
        }
        super.onDestroy();
    }
}
