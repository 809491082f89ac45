/*
 * Shows the quotes of one category in a list under a Facebook banner. The category id and display
 * name arrive as string extras from the category screen. The id is parsed to an int and used to
 * query the database helper, and the name becomes the title. This activity sets no result itself.
 */
package com.evsaria.hinditextonphoto.Activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.evsaria.hinditextonphoto.Adapter.NDES_QuotesAdapter;
import com.evsaria.hinditextonphoto.Database.NDES_DatabaseHelper;
import com.evsaria.hinditextonphoto.R;
import com.evsaria.hinditextonphoto.View.NDES_CategoryItem;

import java.util.ArrayList;

public class NDES_SubQuotesActivity extends AppCompatActivity {
    private AdView fb_banner;
    LinearLayout FB_AdContainer;
    TextView text_view;
    ListView listview;
    TextView tv_title;
    NDES_QuotesAdapter quoteAdapter;
    NDES_DatabaseHelper dabasehelper;
    ArrayList<NDES_CategoryItem> quotelist = new ArrayList<>();
    ImageView back_img;
    ProgressBar progressbar;
    int categoryid;
    String categoryname;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activty_ndes_subquotes);

        FB_AdContainer = findViewById(R.id.fb_banner_container);
        fb_banner = new AdView(this, getString(R.string.facebook_banner_id), AdSize.BANNER_HEIGHT_50);
        FB_AdContainer.addView(fb_banner);
        fb_banner.loadAd();

        dabasehelper = new NDES_DatabaseHelper(this);
        back_img = findViewById(R.id.iv_back);

        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        listview = findViewById(R.id.quotesList);
        text_view = findViewById(R.id.tv_preview);
        tv_title = findViewById(R.id.title);
        progressbar = findViewById(R.id.progressBar);
        progressbar.setIndeterminate(true);

        // "categoryid" must be a numeric string; if the extra is missing or not numeric,
        // Integer.parseInt throws NumberFormatException and onCreate fails.
        categoryid=Integer.parseInt(getIntent().getStringExtra("categoryid"));
        categoryname =  getIntent().getStringExtra("categoryname");
        // The title keeps only the text before the first "(", so "Love (25)" gives "Love ", and a
        // name without "(" is shown whole.
        tv_title.setText(categoryname.split("\\(")[0]);
        quotelist = dabasehelper.getAllQuotesCategory(categoryid);
        // With no quotes, no adapter is set; the progress bar is hidden either way.
        if (quotelist.size()>0) {
            Log.e("quotelist.size()",""+quotelist.size());
            quoteAdapter = new NDES_QuotesAdapter(this, quotelist);
            listview.setAdapter(quoteAdapter);
        }
        progressbar.setVisibility(View.GONE);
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
