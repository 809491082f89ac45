// Small replacement for the LineColorPicker library (not served here): its colour listener.
package uz.shift.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int color);
}
