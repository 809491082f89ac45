package com.evsaria.hinditextonphoto.textstickerlib.stickerview;

import android.view.View;

import com.evsaria.hinditextonphoto.Activities.NDES_EditPhotoActivity;

/**
 * A tap on a text sticker selects it: the other stickers' handles are hidden and its own shown.
 */
public class NDES_Stickerclick implements View.OnClickListener {
    final NDES_EditPhotoActivity activity;
    final NDES_Maintextstickerview sticker;

    public NDES_Stickerclick(NDES_EditPhotoActivity activity, NDES_Maintextstickerview sticker) {
        this.activity = activity;
        this.sticker = sticker;
    }

    @Override
    public void onClick(View v) {
        // Selection goes to the activity before this sticker's five handles are shown. AddTextTest
        // expects all five visible on the tapped sticker and none on the others.
        activity.selectSticker(sticker);
        sticker.close.setVisibility(View.VISIBLE);
        sticker.paint.setVisibility(View.VISIBLE);
        sticker.edit.setVisibility(View.VISIBLE);
        sticker.zoom.setVisibility(View.VISIBLE);
        sticker.rotate.setVisibility(View.VISIBLE);
    }
}
