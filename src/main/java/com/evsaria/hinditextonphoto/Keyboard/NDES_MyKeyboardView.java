package com.evsaria.hinditextonphoto.Keyboard;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * The on-screen Hindi keyboard of the add-text screen, placed from its layout.
 */
public class NDES_MyKeyboardView extends KeyboardView {
    /**
     * Only the layout constructor exists, so this view is made from XML, not in code.
     */
    public NDES_MyKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
