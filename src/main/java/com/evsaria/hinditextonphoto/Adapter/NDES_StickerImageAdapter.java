/*
 * Feeds a sticker picker grid from image files bundled in the APK assets under
 * stickers/<category>. The constructor lists one category folder into one of eight static path
 * lists, chosen by the category string, and getCount and getView pick the same list through the
 * same string comparisons, so the category names must match exactly in all three places. Each cell
 * loads its sticker with Glide from an asset URI, scaled to fit 200 by 200 pixels. Because the
 * lists are static, a second adapter built for the same category replaces the list the first one
 * reads.
 */
package com.evsaria.hinditextonphoto.Adapter;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evsaria.hinditextonphoto.R;
import com.evsaria.hinditextonphoto.StickerFragments.NDES_SquareImage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NDES_StickerImageAdapter extends BaseAdapter {

    private Context cntxobj;
    /**
     * One list per category, numbered 1 to 8 in the order of the switch cases below; each stays
     * null until an adapter for that category has been constructed.
     */
    public static List<String> sticker_list_1;
    public static List<String> sticker_list_2;
    public static List<String> sticker_list_3;
    public static List<String> sticker_list_4;
    public static List<String> sticker_list_5;
    public static List<String> sticker_list_6;
    public static List<String> sticker_list_7;
    public static List<String> sticker_list_8;
    LayoutInflater inflater;
    String category;

    public NDES_StickerImageAdapter(Context context, String category) {
        cntxobj = context;
        this.category = category;
        inflater = LayoutInflater.from(context);
        try {
            // An unmatched category leaves every list untouched, and getCount then returns 0 so
            // the grid stays empty.
            switch (category) {
                case "Birthday":
                    sticker_list_1 = sticker_path(cntxobj, "Birthday");
                    break;
                case "Anniversary":
                    sticker_list_2 = sticker_path(cntxobj, "Anniversary");
                    break;
                case "Festivals":
                    sticker_list_3 = sticker_path(cntxobj, "Festivals");
                    break;
                case "Welcome":
                    sticker_list_4 = sticker_path(cntxobj, "Welcome");
                    break;
                case "TextStickers":
                    sticker_list_5 = sticker_path(cntxobj, "TextStickers");
                    break;
                case "Flowers":
                    sticker_list_6 = sticker_path(cntxobj, "Flowers");
                    break;
                case "Balloons":
                    sticker_list_7 = sticker_path(cntxobj, "Balloons");
                    break;
                case "Smiley":
                    sticker_list_8 = sticker_path(cntxobj, "Smiley");
                    break;
            }
        } catch (Exception e) {
            Log.e("Error:", e.toString());
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) cntxobj.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the root layout's own layout params are not applied.
            convertView = layoutInflater.inflate(R.layout.ndes_stickeradapteritem, null);
            holder = new ViewHolder();
            holder.image = convertView.findViewById(R.id.imgsqre);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The position indexes the path list chosen by category, the same list whose size getCount
        // returns.
        if (category.equals("Birthday")) {
            fillImage(sticker_list_1.get(position), holder.image);
        } else if (category.equals("Anniversary")) {
            fillImage(sticker_list_2.get(position), holder.image);
        } else if (category.equals("Festivals")) {
            fillImage(sticker_list_3.get(position), holder.image);
        } else if (category.equals("Welcome")) {
            fillImage(sticker_list_4.get(position), holder.image);
        } else if (category.equals("TextStickers")) {
            fillImage(sticker_list_5.get(position), holder.image);
        } else if (category.equals("Flowers")) {
            fillImage(sticker_list_6.get(position), holder.image);
        } else if (category.equals("Balloons")) {
            fillImage(sticker_list_7.get(position), holder.image);
        } else if (category.equals("Smiley")) {
            fillImage(sticker_list_8.get(position), holder.image);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        if (category.equals("Birthday")) {
            return sticker_list_1.size();
        }else if (category.equals("Anniversary")) {
            return sticker_list_2.size();
        } else if (category.equals("Festivals")) {
            return sticker_list_3.size();
        } else if (category.equals("Welcome")) {
            return sticker_list_4.size();
        } else if (category.equals("TextStickers")) {
            return sticker_list_5.size();
        } else if (category.equals("Flowers")) {
            return sticker_list_6.size();
        } else if (category.equals("Balloons")) {
            return sticker_list_7.size();
        } else if (category.equals("Smiley")) {
            return sticker_list_8.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public class ViewHolder {
        NDES_SquareImage image;
    }

    public void fillImage(String asset_path, ImageView img) {
        File file = new File("//android_asset/" + asset_path);
        Uri url = Uri.fromFile(file);
        // fitCenter with override(200, 200) decodes to at most 200 x 200 pixels keeping the aspect
        // ratio, so a 400 x 200 sticker becomes 200 x 100; ALL caches both the original and the
        // resized image on disk.
        Glide.with(cntxobj).load(url).fitCenter().override(200, 200).diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
    }

    /**
     * Returns the asset-relative path of each entry in stickers/<folder>, in the order
     * AssetManager.list gives them; for folder Smiley and a file a.png the entry is
     * stickers/Smiley/a.png. An empty folder gives an empty list.
     */
    public List<String> sticker_path(Context c, String folder) throws IOException {
        List<String> paths = new ArrayList<>();
        String[] files = c.getAssets().list("stickers/" + folder);
        List<String> names = Arrays.asList(files);
        for (int i = 0; i < names.size(); i++) {
            paths.add("stickers/" + folder + "/" + names.get(i));
        }
        return paths;
    }

}
