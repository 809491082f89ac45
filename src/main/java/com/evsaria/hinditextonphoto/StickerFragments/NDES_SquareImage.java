package com.evsaria.hinditextonphoto.StickerFragments;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView kept as high as it is wide, for the sticker grids.
 */
public class NDES_SquareImage extends ImageView {
    public NDES_SquareImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec as the height makes the measured height equal the width, which
        // keeps the cell square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
