/*
 * Lists quote texts from NDES_CategoryItem entries in rows that each offer two actions. Tapping
 * the row hands the text back to the calling activity as a result and closes this activity;
 * tapping the share icon opens the system chooser to send the text as plain text. Both click
 * handlers read the row's TextView at click time, so they act on whatever quote the row currently
 * shows.
 */
package com.evsaria.hinditextonphoto.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsaria.hinditextonphoto.R;
import com.evsaria.hinditextonphoto.Utils.NDES_Constants;
import com.evsaria.hinditextonphoto.View.NDES_CategoryItem;

import java.util.ArrayList;

public class NDES_QuotesAdapter extends BaseAdapter {
    Activity context;
    ArrayList<NDES_CategoryItem> quoteList;

    public NDES_QuotesAdapter(Activity context, ArrayList<NDES_CategoryItem> quoteList) {
        this.context = context;
        this.quoteList = quoteList;
    }

    @Override
    public int getCount() {
        return quoteList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every position; getView reads quoteList by index instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    static class VewHolder {
        public TextView categoryName;
        public TextView categoryID;
        LinearLayout category_ly;
        ImageView share_quotes;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Final so the click listeners below can capture it.
        final VewHolder holder;

        if (view == null) {
            view = context.getLayoutInflater().inflate(R.layout.ndes_quotesview, viewGroup, false);
            holder = new VewHolder();
            holder.categoryName = view.findViewById(R.id.categoryName);
            holder.categoryID = view.findViewById(R.id.categoryID);
            holder.category_ly = view.findViewById(R.id.category_ly);
            holder.share_quotes = view.findViewById(R.id.share_quotes);
            view.setTag(holder);
        } else {
            holder = (VewHolder) view.getTag();
        }

        holder.categoryName.setText(quoteList.get(i).getCategoryName());
        holder.categoryID.setText(quoteList.get(i).getCategoryID());

        // Listeners are set anew on each bind, replacing those left from the row's previous
        // position.
        holder.category_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent data = new Intent();
                // The text is padded with one space on each side, and the font extra is left
                // empty.
                data.putExtra(NDES_Constants.add_name, " " + holder.categoryName.getText().toString() + " ");
                data.putExtra(NDES_Constants.text_color, holder.categoryName.getCurrentTextColor());
                data.putExtra(NDES_Constants.text_font, "");
                // Result code -2 with the name, color and font extras ends this activity and
                // returns them to the activity that started it for a result.
                context.setResult(-2, data);
                context.finish();
            }
        });

        holder.share_quotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, holder.categoryName.getText().toString());
                // createChooser makes the user pick the target app each time rather than using a
                // default.
                context.startActivity(Intent.createChooser(sharingIntent, "Share using"));
            }
        });
        return view;
    }
}
