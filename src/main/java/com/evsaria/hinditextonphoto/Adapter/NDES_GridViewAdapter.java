/*
 * Shows a grid of images whose locations are strings in a shared static list, loading each one
 * asynchronously through Universal Image Loader with a placeholder while loading or on failure,
 * and caching in memory and on disk. The constructor stores the list and the screen size in static
 * fields that the nested ViewHolder reads to size each cell to half the screen width and a third
 * of its height. A load-complete listener fades an image in the first time its URI finishes
 * loading and shows it without animation afterwards.
 */
package com.evsaria.hinditextonphoto.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evsaria.hinditextonphoto.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class NDES_GridViewAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    /**
     * Static and replaced by each constructor call, so all instances of this adapter read the list
     * given to the most recent one.
     */
    public static ArrayList<String> list = new ArrayList<String>();
    public static int height, width;
    LinearLayout.LayoutParams params;
    private Context context;

    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * RoundedBitmapDisplayer(0) draws with a corner radius of zero, so images keep square corners.
     */
    DisplayImageOptions options;

    public NDES_GridViewAdapter(Context context, ArrayList<String> list) {
        NDES_GridViewAdapter.list = list;
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.temp_object)
                .showImageOnFail(R.drawable.temp_object)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(0))
                .build();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;

        params = new LinearLayout.LayoutParams(width, height);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item ID.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.ndes_grid_itemview, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // displayImage needs a configured loader, so the singleton is initialised with the default
        // configuration just before each request.
        imageLoader.init(ImageLoaderConfiguration
                .createDefault(context));
        // The holder's ImageView is the target, so when a recycled cell is rebound the loader
        // switches that view to the new URI's load.
        imageLoader.displayImage(list.get(position), holder.image, options,animateFirstListener);

        return convertView;
    }

    static class ViewHolder {
        ImageView image;

        ViewHolder(View rootView) {
            image = rootView.findViewById(R.id.grid_img);
            // Cell size comes from the static screen size set in the adapter constructor: on a
            // 1080 x 1920 screen each image is 540 x 640 pixels.
            image.setLayoutParams(new RelativeLayout.LayoutParams(width / 2, height / 3));
        }
    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, so the record of already faded-in URIs is shared by all
         * listeners; it grows by one entry per distinct URI.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap means nothing was shown, so there is no fade and no record.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
