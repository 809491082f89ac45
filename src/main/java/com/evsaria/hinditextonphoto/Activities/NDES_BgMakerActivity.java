package com.evsaria.hinditextonphoto.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.evsaria.hinditextonphoto.Adapter.NDES_GridViewAdapter;
import com.evsaria.hinditextonphoto.R;
import com.evsaria.hinditextonphoto.Utils.NDES_Constants;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Background maker: shows the images of the assets folder "bgmaker" and hands the tapped one's
 * asset path back to the editor with result -11.
 */
public class NDES_BgMakerActivity extends Activity {
    static final String FOLDER = "bgmaker";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ndes_bgmaker);
        final ArrayList<String> paths = new ArrayList<>();
        ArrayList<String> uris = new ArrayList<>();
        try {
            for (String name : getAssets().list(FOLDER)) {
                paths.add(FOLDER + "/" + name);
                uris.add("assets://" + FOLDER + "/" + name);
            }
        } catch (IOException e) {
            // If listing the folder fails, nothing is added and the grid shows no items.
            e.printStackTrace();
        }
        GridView grid = findViewById(R.id.bg_grid);
        grid.setAdapter(new NDES_GridViewAdapter(this, uris));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(-11, new Intent().putExtra(NDES_Constants.add_bg, paths.get(position)));
                finish();
            }
        });
    }
}
