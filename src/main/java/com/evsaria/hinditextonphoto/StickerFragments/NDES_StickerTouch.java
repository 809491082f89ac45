/*
 * Callback letting sticker grid fragments report a tapped item's grid position and category.
 */
package com.evsaria.hinditextonphoto.StickerFragments;

public interface NDES_StickerTouch {
    void onStickerTouch(int pos, int catg);
}
