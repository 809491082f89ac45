package com.evsaria.hinditextonphoto.Utils;

/**
 * Intent extra keys shared by the editor, the add-text screen and the quotes and background
 * screens, and the text the add-text screen starts with.
 */
public class NDES_Constants {
    /**
     * Each extra must be read with the same constant it was put with; these fields are not final.
     */
    public static String add_name = "add_name";
    public static String text_color = "text_color";
    public static String text_font = "text_font";
    public static String add_bg = "add_bg";
    public static String quote_default = "";
}
