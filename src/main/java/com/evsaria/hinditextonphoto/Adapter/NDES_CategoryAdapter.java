/*
 * Backs a category list: each row is inflated from the category layout and shows the drawable at
 * the same index in drawableList beside the name and ID of the matching NDES_CategoryItem. The row
 * count comes from categoryList alone, so drawableList has to hold at least as many entries.
 * Inflated rows are recycled through a tag-held holder, so findViewById runs once per row view.
 */
package com.evsaria.hinditextonphoto.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsaria.hinditextonphoto.R;
import com.evsaria.hinditextonphoto.View.NDES_CategoryItem;

import java.util.ArrayList;
import java.util.List;

public class NDES_CategoryAdapter extends BaseAdapter {
    List<Drawable> drawableList=new ArrayList<>();
    Context context;
    /**
     * Static, so every adapter instance writes and reads the same screen size, and the latest
     * constructor call wins.
     */
    static int height, width;
    ArrayList<NDES_CategoryItem> categoryList;
    NDES_CategoryItem tempCategoryItem;
    RelativeLayout.LayoutParams params;

    public NDES_CategoryAdapter(Context context, ArrayList<NDES_CategoryItem> categoryList, List<Drawable> drawableList) {
        this.context = context;
        this.categoryList = categoryList;
        this.drawableList=drawableList;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;

        params = new RelativeLayout.LayoutParams(width, height);
    }

    @Override
    public int getCount() {
        return categoryList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every position; getView reads row data straight from categoryList by
        // index instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Caches the three child views of one inflated row so a recycled view skips the lookups.
     */
    static class VewHolder {
        public TextView categoryName;
        public TextView categoryID;
        public ImageView categoryImage;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        VewHolder holder;

        if (view == null) {
            tempCategoryItem = categoryList.get(i);
            // The cast requires the context passed to the constructor to be an Activity; inflating
            // against viewGroup without attaching lets the row take layout params suited to its
            // parent.
            view = ((Activity) context).getLayoutInflater().inflate(R.layout.ndes_categoryview, viewGroup, false);
            holder = new VewHolder();
            holder.categoryImage = view.findViewById(R.id.categoryImage);
            holder.categoryName = view.findViewById(R.id.categoryName);
            holder.categoryID = view.findViewById(R.id.categoryID);
            view.setTag(holder);
        } else {
            holder = (VewHolder) view.getTag();
        }
        // Bound on every call, recycled views included, so a reused row never keeps the previous
        // position's image or text.
        holder.categoryImage.setImageDrawable(drawableList.get(i));
        holder.categoryName.setText(categoryList.get(i).getCategoryName());
        holder.categoryID.setText(categoryList.get(i).getCategoryID());

        return view;
    }
}
