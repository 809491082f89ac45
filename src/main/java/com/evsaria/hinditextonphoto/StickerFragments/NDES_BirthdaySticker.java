package com.evsaria.hinditextonphoto.StickerFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.evsaria.hinditextonphoto.Adapter.NDES_StickerImageAdapter;
import com.evsaria.hinditextonphoto.R;

/**
 * A sticker page of the editor: a grid of the Birthday stickers, where a tap reports the position
 * and category 1 to the host activity.
 */
public class NDES_BirthdaySticker extends Fragment {

    GridView grid_sticker;
    NDES_StickerTouch stickertouch;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every sticker page inflates this same layout with the grid stckrgrdvw; only the set key
        // and the category number differ.
        View view = inflater.inflate(R.layout.ndes_stickersubitem, container, false);
        // The "Birthday" key selects which sticker set the adapter shows; it pairs with category 1
        // below.
        NDES_StickerImageAdapter adapter = new NDES_StickerImageAdapter(getActivity(), "Birthday");
        // The host activity must implement NDES_StickerTouch, or this cast throws
        // ClassCastException when the view is created.
        stickertouch = (NDES_StickerTouch) getActivity();
        grid_sticker = view.findViewById(R.id.stckrgrdvw);
        grid_sticker.setAdapter(adapter);
        grid_sticker.setOnItemClickListener(new ItemClick());
        return view;
    }

    class ItemClick implements AdapterView.OnItemClickListener {
        /**
         * Passes the tapped grid position and category 1 to the activity; position indexes the
         * adapter's Birthday set.
         */
        public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
            // 1 identifies the birthday stickers category
            stickertouch.onStickerTouch(position, 1);
        }
    }
}
