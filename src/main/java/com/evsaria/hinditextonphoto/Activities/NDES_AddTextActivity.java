/*
 * Lets the user type or edit a text caption, pick its colour and font, and return them to the
 * calling activity as a result Intent. Typing goes either to the system soft keyboard or to an
 * on-screen Hindi KeyboardView, and the customkeyboardon flag decides which one handlekeyboard
 * brings up on each focus, tap or touch. The font strip is rebuilt from the asset folder of the
 * chosen script, and a tap on a font stores its asset path in font_name for the result. A quote
 * can be fetched from the quotes screen under request code 102, and the static
 * NDES_Constants.quote_default carries the text between openings. Interstitial and native ads are
 * shown before the quotes screen opens and inside the confirm dialogs.
 */
package com.evsaria.hinditextonphoto.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Layout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.evsaria.hinditextonphoto.Keyboard.NDES_MyKeyboardView;
import com.evsaria.hinditextonphoto.R;
import com.evsaria.hinditextonphoto.Utils.NDES_Constants;
import com.startapp.sdk.adsbase.StartAppAd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import uz.shift.colorpicker.LineColorPicker;
import uz.shift.colorpicker.OnColorChangedListener;

/**
 * The activity is its own click listener only for the apply and cancel buttons, which are wired in
 * onCreate; every other view gets its own listener.
 */
public class NDES_AddTextActivity extends Activity implements View.OnClickListener {
    EditText edit_name;
    ImageView addtext_click,keyboard1,keyboard2,goback_click,apply_quotes;
    TextView apply_skip,preview;
    int getvalue;
    /**
     * Tag passed in under "getteg" when an existing text is edited; it goes back unchanged under
     * "tagedit" so the caller can tell which item to update.
     */
    int gettag;
    RecyclerView font_recycler_view;
    HorizontalAdapter horizontalAdapter;
    boolean checkis = false;
    /**
     * True means the system keyboard is in use and the custom view stays hidden. False means the
     * custom Hindi keyboard is shown, which is what selectKeyboard and the keyboard2 button set.
     */
    boolean customkeyboardon = true;
    /**
     * Stays 0 unless some other code sets it. onClick resets it to 0 after reading it.
     */
    int invalue = 0;
    Editable text;
    int color;
    private Dialog dialog,dialog1;
    private InterstitialAd fb_interstitialAd;
    int selection;
    AssetManager assetManager;
    ArrayList<String> listfont = new ArrayList<>();
    ArrayList<String> listfontname = new ArrayList<>();
    /**
     * Null until a font is tapped in the strip; while null, no font extra is added to the result.
     */
    String font_name;
    /**
     * Character offset under the last finger lift in the text field, computed by
     * Edittouchlistener; -1 until the first touch.
     */
    long lvalue = -1;
    String pallete[];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        setContentView(R.layout.activity_ndes_addtext);

        // Each entry is parsed with Color.parseColor. A six-digit entry such as "#F06292" becomes
        // the opaque ARGB int 0xFFF06292.
        pallete = new String[]{"#F06292", "#D50000", "#F44336", "#212121", "#616161", "#9E9E9E",
                "#AD1457", "#3E2723", "#6D4C41", "#FFFFFF",
                "#8D6E63", "#E64A19", "#FF7043", "#FF6F00", "#FFEB3B", "#FFF59D",
                "#AEEA00", "#C6FF00", "#00C853", "#69F0AE",
                "#9E9D24", "#D4E157", "#1B5E20", "#00897B", "#4CAF50", "#A5D6A7",
                "#00695C", "#4DB6AC", "#00838F", "#00BCD4", "#4DD0E1", "#1565C0",
                "#2196F3", "#BBDEFB", "#1A237E", "#3F51B5", "#B39DDB", "#673AB7",
                "#7986CB", "#4527A0", "#B39DDB", "#4A148C", "#8E24AA", "#BA68C8", "#E91E63"};

        // Loaded up front so that isAdLoaded may already be true when the quotes button is tapped.
        fb_interstitialAd = new InterstitialAd(this, getString(R.string.facebook_interstitial_id));
        fb_interstitialAd.loadAd();

        keyboard1 = findViewById(R.id.keyboard1);
        keyboard2 = findViewById(R.id.keyboard2);
        addtext_click = findViewById(R.id.apply_click);
        goback_click = findViewById(R.id.cancle_click);
        apply_skip = findViewById(R.id.apply_skip);
        apply_skip.setText("Skip");
        apply_quotes = findViewById(R.id.apply_quotes);
        keyboardView = findViewById(R.id.keyboardView);
        edit_name = findViewById(R.id.et_name);

        // Starts from the shared quote_default, so text left by an earlier opening, or a quote
        // picked earlier, reappears. The apply and skip paths clear it.
        edit_name.setText(NDES_Constants.quote_default);
        edit_name.requestFocus();
        // Removes a single leading space: " hello" becomes "hello", but "  hi" only becomes " hi".
        // An empty string makes substring throw, and the catch leaves the text as it is.
        try {
            if (edit_name.getText().toString().substring(0, 1).equals(" ")) {
                edit_name.setText(edit_name.getText().delete(0, 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must run after keyboardView and edit_name are looked up above, because the focus and
        // click listeners it installs keep the keyboard view.
        managekeyboard();
        font_recycler_view = findViewById(R.id.horizontal_recycler_view);

        // When launched to edit an existing text, the caller passes it as "name1" with its colour
        // and tag, and these replace the default text set above.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("name1")) {
                String firstkeyName = extras.getString("name1");
                color = extras.getInt("colorname");
                gettag = extras.getInt("getteg");
                edit_name.setText(firstkeyName);
                if (edit_name.getText().toString().substring(0, 1).equals(" ")) {
                    edit_name.setText(edit_name.getText().delete(0, 1));
                }
                edit_name.setTextColor(color);
            }
        }

        LineColorPicker lineColorPicker = findViewById(R.id.picker);
        // Converts the hex strings into colour ints for the picker, in order, so colors[i] matches
        // pallete[i].
        int[] colors = new int[pallete.length];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = Color.parseColor(pallete[i]);
        }
        lineColorPicker.setColors(colors);
        lineColorPicker.setSelectedColor(colors[0]);
        lineColorPicker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int selectedColor) {
                edit_name.setTextColor(selectedColor);
            }
        });
        preview = findViewById(R.id.tv_preview);

        // Opens with the first page of the Hindi layout visible and customkeyboardon false.
        // hindifont at the end of onCreate loads the matching font list.
        selectKeyboard();

        // Switches to the system keyboard: the custom view is hidden, customkeyboardon becomes
        // true so later taps no longer reopen it, and the font strip reloads with the English
        // fonts.
        keyboard1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyboardView.setVisibility(View.GONE);
                customkeyboardon = true;
                keyboard1.setImageResource(R.drawable.temp_keyboard_eng_selected);
                keyboard2.setImageResource(R.drawable.temp_keyboard_guj);
                keyboardView.setEnabled(false);
                englishfont();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(edit_name, InputMethodManager.SHOW_FORCED);
                }
            }
        });
        // Switches back to the custom Hindi keyboard. It hides the system keyboard through the
        // tapped view's window token and reloads the Hindi font strip.
        keyboard2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customkeyboardon = false;
                keyboardView.setVisibility(View.VISIBLE);
                keyboardView.setEnabled(true);
                keyboard1.setImageResource(R.drawable.temp_keyboard_eng);
                keyboard2.setImageResource(R.drawable.temp_keyboard_gujj_selected);
                hindifont();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });

        apply_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                skipDialog("Do you want to skip text menu?");
            }
        });

        // If the interstitial is ready, the quotes screen opens only when the ad is dismissed.
        // Otherwise it opens at once and another network's ad is shown.
        apply_quotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fb_interstitialAd.isAdLoaded()) {
                    fbInterShow();
                    // The listener is attached after fbInterShow returns but before its 1500 ms
                    // delay ends, so it is in place before show() is called. On dismissal it also
                    // starts loading the next interstitial.
                    fb_interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            fb_interstitialAd.loadAd();
                            startActivityForResult(new Intent(NDES_AddTextActivity.this, NDES_QuotesCategoryActivity.class), 102);
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                        }
                    });
                } else {
                    startActivityForResult(new Intent(NDES_AddTextActivity.this, NDES_QuotesCategoryActivity.class), 102);
                    StartAppAd.showAd(getApplicationContext());
                }
            }
        });

        addtext_click.setOnClickListener(this);
        goback_click.setOnClickListener(this);
        // Lets each finger lift re-run handlekeyboard and record the touched character offset; the
        // listener returns false, so the EditText still handles the touch itself.
        edit_name.setOnTouchListener(new Edittouchlistener(this));

        // Needs font_recycler_view, which is looked up above; calling it before that lookup would
        // fail inside its try and leave the strip empty.
        hindifont();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request 102 is applied, whatever its resultCode. If the quotes screen
        // returns no Intent, data.getStringExtra throws, the catch skips the update, and both the
        // text and quote_default stay unchanged.
        if (requestCode == 102) {
            try {
                NDES_Constants.quote_default = data.getStringExtra(NDES_Constants.add_name);
                edit_name.setText(NDES_Constants.quote_default);
                if (edit_name.getText().toString().substring(0, 1).equals(" ")) {
                    edit_name.setText(edit_name.getText().delete(0, 1));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a new Keyboard from the first Hindi page each time it is called, so every focus or
     * tap that reaches it resets the view from the second page back to the first.
     */
    public void selectKeyboard() {
        keyboardView.setPreviewEnabled(false);
        Keyboard keyboard = new Keyboard(this, R.xml.ndes_keyboard_hin1);
        customkeyboardon = false;
        keyboardView.setVisibility(View.VISIBLE);
        keyboardView.setKeyboard(keyboard);
        keyboardView.setOnKeyboardActionListener(new BasicOnKeyboardActionListener(this, edit_name, keyboardView));
    }

    /**
     * Turns key presses on the custom keyboard into edits of the EditText. Codes -1 to -3 insert
     * fixed multi-character strings, enter and delete are dispatched as real key events, -108 and
     * -109 switch pages, and keys that deliver output text arrive through onText.
     */
    public class BasicOnKeyboardActionListener implements KeyboardView.OnKeyboardActionListener {

        private Activity activity;
        NDES_MyKeyboardView displayKeyboardView;
        EditText editText;

        public BasicOnKeyboardActionListener(Activity activity, EditText editText, NDES_MyKeyboardView displayKeyboardView) {
            this.activity = activity;
            this.editText = editText;
            this.displayKeyboardView = displayKeyboardView;
        }

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            // Written to the activity fields text and selection on every key, so those fields
            // always hold the text and cursor as of the last key press.
            text = editText.getText();
            selection = editText.getSelectionStart();
            // Special keys insert conjuncts; enter and delete are forwarded as key events
            if (primaryCode == -3) {
                text.insert(selection, "\u091c\u094d\u091e");
            } else if (primaryCode == -2) {
                text.insert(selection, "\u0924\u094d\u0930");
            } else if (primaryCode == -1) {
                text.insert(selection, "\u0915\u094d\u0937");
            } else if (primaryCode == KeyEvent.KEYCODE_ENTER || primaryCode == KeyEvent.KEYCODE_DEL) {
                // Only an ACTION_DOWN event is built. Activity.dispatchKeyEvent routes it to the
                // focused view, which for delete normally removes the character before the cursor.
                long eventTime = System.currentTimeMillis();
                KeyEvent event = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, primaryCode, 0, 0, 0, 0,
                        KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                activity.dispatchKeyEvent(event);
            } else if (primaryCode == -109) {
                Keyboard keyboard = new Keyboard(activity, R.xml.ndes_keyboard_hin1);
                displayKeyboardView.setKeyboard(keyboard);
            } else if (primaryCode == -108) {
                Keyboard keyboard = new Keyboard(activity, R.xml.ndes_keyboard_hin2);
                displayKeyboardView.setKeyboard(keyboard);
            }
        }

        @Override
        public void onPress(int primaryCode) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        /**
         * Inserts at the selection end by rebuilding the whole string. With "abcdef", the cursor
         * at 3 and text "xy", the result is "abcxydef" and the cursor is set to 4, one past the
         * position whatever the inserted length is.
         */
        @Override
        public void onText(CharSequence text) {
            int position = editText.getSelectionEnd();
            String leftText = editText.getText().toString().substring(0, position);
            String rightText = editText.getText().toString().substring(position);

            editText.setText(leftText + text + rightText);
            editText.setSelection(position + 1);
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeUp() {
        }
    }

    /**
     * Adding TYPE_TEXT_FLAG_NO_SUGGESTIONS to the existing input type keeps the multi-line or
     * other flags from the layout and only turns off suggestions.
     */
    public void managekeyboard() {
        edit_name.setOnFocusChangeListener(new onfocus(keyboardView));
        edit_name.setOnClickListener(new setonclick(keyboardView));
        edit_name.setInputType(edit_name.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    /**
     * On gaining focus the custom or system keyboard is chosen by handlekeyboard. On losing focus
     * only the custom view is hidden.
     */
    class onfocus implements View.OnFocusChangeListener {
        final NDES_MyKeyboardView keyboardview;

        onfocus(NDES_MyKeyboardView keyboardview) {
            this.keyboardview = keyboardview;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // Sends the done action to the field itself before handlekeyboard decides which
                // keyboard to show.
                edit_name.onEditorAction(EditorInfo.IME_ACTION_DONE);
                handlekeyboard(v);
            } else {
                hidecustom();
            }
        }
    }

    class setonclick implements View.OnClickListener {
        final NDES_MyKeyboardView keyboardview;

        setonclick(NDES_MyKeyboardView keyboardview) {
            this.keyboardview = keyboardview;
        }

        @Override
        public void onClick(View v) {
            handlekeyboard(v);
        }
    }

    /**
     * In custom mode it re-creates the first Hindi page and hides the system keyboard. In system
     * mode it hides the custom view, which relies on the system keyboard being shown by the
     * EditText's own focus handling.
     */
    public void handlekeyboard(View v) {
        if (!customkeyboardon) {
            selectKeyboard();
            if (v != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        } else {
            if (v != null) {
                keyboardView.setVisibility(View.GONE);
                keyboardView.setEnabled(false);
            }
        }
    }

    public void hidecustom() {
        keyboardView.setVisibility(View.GONE);
        keyboardView.setEnabled(false);
    }

    /**
     * getAssetStickerNames clears and refills listfontname, the same list object the current
     * adapter holds, so the old adapter's data changes before the new adapter replaces it.
     */
    public void hindifont() {
        try {
            assetManager = getAssets();
            getAssetStickerNames("applyfont/hindi");
            font_recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            // The escaped string is the sample each font cell is drawn with; englishfont uses
            // "ABC" in the same place.
            horizontalAdapter = new HorizontalAdapter(listfontname, "\u0915\u0916\u0917");
            font_recycler_view.setAdapter(horizontalAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void englishfont() {
        try {
            assetManager = getAssets();
            getAssetStickerNames("applyfont/english");
            font_recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            horizontalAdapter = new HorizontalAdapter(listfontname, "ABC");
            font_recycler_view.setAdapter(horizontalAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The apply path returns text, colour, optional sticker id, optional font path and the edit
     * tag. Cancel goes through onBackPressed, so a visible custom keyboard is closed before any
     * exit dialog is offered.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.apply_click) {
            // An empty field gives only a toast, and the activity stays open.
            if (edit_name.getText().toString().equals("")) {
                Toast.makeText(this, "Please Enter Text", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent();
                intent.putExtra(NDES_Constants.add_name, edit_name.getText().toString());
                intent.putExtra(NDES_Constants.text_color, edit_name.getCurrentTextColor());
                if (checkis) {
                    checkis = false;
                    // checkis is cleared once used, so the sticker id goes out at most once per
                    // true value.
                    intent.putExtra("STICKERID", getvalue);
                }
                if (font_name != null) {
                    intent.putExtra(NDES_Constants.text_font, font_name);
                }
                intent.putExtra("tagedit", gettag);
                // Clearing the shared default means the next opening of this screen starts empty
                // instead of with the applied text.
                NDES_Constants.quote_default = "";
                // With invalue 1 the result is -2, but the code then goes on and setResult(RESULT_OK)
                // overwrites it before finish takes effect, so the caller receives RESULT_OK.
                if (invalue == 1) {
                    setResult(-2, intent);
                    finish();
                }
                invalue = 0;
                setResult(RESULT_OK, intent);
                if (v != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                finish();
            }
        }
        if (v.getId() == R.id.cancle_click) {
            onBackPressed();
            return;
        }
    }

    /**
     * Each cell shows the sample string in the font at that position. horizontalList and
     * listfontname are the same list here, because both the Hindi and the English loaders pass
     * listfontname.
     */
    private class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.MyViewHolder> {
        private List<String> horizontalList;
        String name;

        public HorizontalAdapter(ArrayList<String> horizontalList, String name) {
            this.horizontalList = horizontalList;
            this.name = name;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ndes_item_list_font, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
            holder.txtView.setText(name);
            // The typeface is loaded from assets on every bind; the path is relative to the assets
            // root, for example "applyfont/hindi/a.ttf".
            holder.txtView.setTypeface(Typeface.createFromAsset(getApplication().getAssets(), horizontalList.get(position)));
            holder.txtView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the asset path is stored, and it is returned as the font extra; the
                    // caller rebuilds the typeface from that path.
                    font_name = listfontname.get(position);
                    edit_name.setTypeface(Typeface.createFromAsset(getAssets(), listfontname.get(position)));
                }
            });
        }

        @Override
        public int getItemCount() {
            return horizontalList.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView txtView;

            public MyViewHolder(View view) {
                super(view);
                txtView = view.findViewById(R.id.tv_preview);
            }
        }
    }

    /**
     * Hides this instance's own custom keyboard.
     */
    public void disableKeyboard() {
        Key = 0;
        keyboardView.setVisibility(View.INVISIBLE);
    }

    private void getAssetStickerNames(String nameasset) {
        assetManager = getAssets();
        String[] assetFiles = null;
        listfontname.clear();
        listfont.clear();
        try {
            assetFiles = assetManager.list(nameasset);

        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < assetFiles.length; i++) {
            listfont.add("assets://" + nameasset + "/" + assetFiles[i]);
            listfontname.add(nameasset + "/" + assetFiles[i]);
        }
    }

    /**
     * Found in onCreate before managekeyboard and selectKeyboard run; every keyboard method here
     * reads this field.
     */
    NDES_MyKeyboardView keyboardView;
    /**
     * Static, so the zero written by disableKeyboard is a class-wide value rather than a
     * per-activity one.
     */
    static int Key = 1;

    /**
     * Back first closes a visible custom keyboard. Only when the keyboard is not visible does it
     * ask whether to leave without text.
     */
    @Override
    public void onBackPressed() {
        if (keyboardView.getVisibility() == View.VISIBLE) {
            disableKeyboard();
        } else {
            backDialog("Do you want to exit without text?");
        }
    }

    class Edittouchlistener implements View.OnTouchListener {
        final NDES_AddTextActivity activity;

        Edittouchlistener(NDES_AddTextActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (event.getAction() == MotionEvent.ACTION_UP) {

                handlekeyboard(v);
                EditText edittext = (EditText) v;
                Layout layout = edittext.getLayout();
                // Adds the scroll offsets so the touch maps to content coordinates; the line under
                // y and then the offset under x on that line give the character index.
                float x = event.getX() + activity.edit_name.getScrollX();
                int ofline = layout.getLineForVertical((int) (event.getY() + activity.edit_name.getScrollY()));
                activity.lvalue = layout.getOffsetForHorizontal(ofline, x);
            }
            return false;
        }
    }

    /**
     * Leaving through this dialog's yes button finishes without setResult, so the caller gets
     * RESULT_CANCELED. Unlike skipDialog, it keeps quote_default for the next opening.
     */
    public void backDialog(String str) {
        dialog1 = new Dialog(this);
        // The dialog fills the screen over a transparent background.
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog1.setCanceledOnTouchOutside(false);
        dialog1.setCancelable(false);
        dialog1.setContentView(R.layout.ndes_dialog_message);
        dialog1.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog1.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView alertTitle = dialog1.findViewById(R.id.textlyt);
        alertTitle.setText(str);
        RelativeLayout no = dialog1.findViewById(R.id.noLayout);
        RelativeLayout yes = dialog1.findViewById(R.id.yeslyt);
        // A native ad is requested each time the dialog is built; if it fails to load, the
        // container stays empty.
        FBNativeBack(this, dialog1.findViewById(R.id.native_ad_container_fb1));
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog1.dismiss();
                finish();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog1.dismiss();
            }
        });
        dialog1.show();
    }

    /**
     * Builds the same dialog as backDialog, but yes also clears quote_default, so skipping
     * discards any quote. Both dialogs share the dialog1 field.
     */
    public void skipDialog(String str) {
        dialog1 = new Dialog(this);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog1.setCanceledOnTouchOutside(false);
        dialog1.setCancelable(false);
        dialog1.setContentView(R.layout.ndes_dialog_message);
        dialog1.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog1.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView alertTitle = dialog1.findViewById(R.id.textlyt);
        alertTitle.setText(str);
        RelativeLayout no = dialog1.findViewById(R.id.noLayout);
        RelativeLayout yes = dialog1.findViewById(R.id.yeslyt);
        FBNativeBack(this, dialog1.findViewById(R.id.native_ad_container_fb1));
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog1.dismiss();
                NDES_Constants.quote_default = "";
                finish();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog1.dismiss();
            }
        });
        dialog1.show();
    }

    /**
     * Shows a loading dialog for 1500 ms, then closes it and shows the preloaded interstitial.
     */
    private void fbInterShow() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.ndes_ad_dialog);
        dialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the activity was destroyed during the delay, its window and ad are gone.
                if (isDestroyed()) return;
                dialog.dismiss();
                fb_interstitialAd.show();
            }
        }, 1500);
    }

    /**
     * Releases the interstitial before the activity goes away.
     */
    @Override
    protected void onDestroy() {
        if (fb_interstitialAd != null) {
            fb_interstitialAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Requests a native ad and, once it loads, inflates the ad layout into the given container and
     * fills it from the ad's fields. Load errors are ignored.
     */
    public void FBNativeBack(final Context context, final NativeAdLayout nativeAdLayout) {
        NativeAd nativeAd = new NativeAd(this, getString(R.string.facebook_native_id));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Clears any earlier view registration on this ad object before it is attached to
                // the newly inflated layout.
                nativeAd.unregisterView();
                LayoutInflater inflater = LayoutInflater.from(context);
                LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.ad_unit_facebook, nativeAdLayout, false);
                nativeAdLayout.addView(adView);
                LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, nativeAdLayout);
                adChoicesContainer.removeAllViews();
                adChoicesContainer.addView(adOptionsView, 0);
                AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
                Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdBody.setText(nativeAd.getAdBodyText());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
                // Only the title and the call-to-action button are registered as clickable; the
                // media and icon views are passed separately to registerViewForInteraction.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // The load is asynchronous; the layout is filled only in onAdLoaded, which may run after
        // the dialog is already on screen.
        nativeAd.loadAd();
    }
}
