/*
 * Robolectric tests of the text flow. Each test opens the editor on a solid red photo through
 * AppFlow, takes the AddText start that the editor requested, builds that activity from its
 * intent, and after the user's steps hands its result back to the editor. addText() must run
 * before back(), because addText() stores the request that back() answers. Touches are sent
 * through the root view at screen points worked out from each view's laid-out centre, so the app's
 * own hit testing decides which sticker or handle gets them.
 */
package com.evsaria.hinditextonphoto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evsaria.hinditextonphoto.Activities.NDES_AddTextActivity;
import com.evsaria.hinditextonphoto.Activities.NDES_EditPhotoActivity;
import com.evsaria.hinditextonphoto.Utils.NDES_Constants;
import com.evsaria.hinditextonphoto.textstickerlib.stickerview.NDES_Maintextstickerview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.stream.Stream;

/** The AddText screen and the text stickers it puts on the photo. */
@RunWith(RobolectricTestRunner.class)
public class AddTextTest {
    /**
     * The text colour expected after tapping the AddText colour strip at 1.5/45 of its width,
     * which is the middle of the second of 45 equal slots.
     */
    private static final int RED = Color.parseColor("#D50000");
    private ActivityController<NDES_EditPhotoActivity> controller;
    private NDES_EditPhotoActivity editor;
    /**
     * The latest AddText start request, set by addText(). back() answers it, so each back() refers
     * to the most recent addText().
     */
    private ShadowActivity.IntentForResult request;

    @Before
    public void openEditor() throws Exception {
        // quote_default is static and outlives each test, and
        // skipAsksThenNoStaysAndYesLeavesWithoutText sets it, so it is reset before every editor
        // opens.
        NDES_Constants.quote_default = "";
        controller = AppFlow.openEditor(Color.RED);
        editor = controller.get();
    }

    @Test
    public void hindiKeysTypeAtCursorEditAndSwitchPages() {
        // After the first two keys the field holds "कग". The cursor is then put between them, so
        // every later key is inserted before ग.
        NDES_AddTextActivity a = addText();
        EditText field = a.findViewById(R.id.et_name);
        keys(a, "क", "ग");
        field.setSelection(1);
        // The expected text shows what each key does. ⌫ removes one character of ज्ञ and leaves
        // ज्. ↵ adds a newline. The keys labelled "अ ा" and "क ख" add no characters, and आ and म
        // are typed after the newline.
        keys(a, "ख", "क्ष", "त्र", "ज्ञ", "⌫", "↵", "अ ा", "आ", "क ख", "म");
        assertEquals("कखक्षत्रज्\nआमग", field.getText().toString());
    }

    @Test
    public void englishAndHindiButtonsSwitchKeyboardAndFonts() {
        NDES_AddTextActivity a = addText();
        View keyboard = a.findViewById(R.id.keyboardView);
        // The English button hides the custom Hindi keyboard and swaps the font strip to samples
        // drawn as "ABC".
        a.findViewById(R.id.keyboard1).performClick();
        assertEquals(View.GONE, keyboard.getVisibility());
        fontItem(a, "ABC").performClick();
        assertFont("applyfont/english/DejaVuSerif.ttf", a.findViewById(R.id.et_name));
        a.findViewById(R.id.keyboard2).performClick();
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        // Only the sample is checked here: after the Hindi button, the font strip shows "कखग"
        // again.
        fontItem(a, "कखग");
    }

    @Test
    public void colourTapFontAndApplyPutThatTextOnThePhoto() {
        NDES_AddTextActivity a = addText();
        // Picks a colour before choosing a font, so the test also checks that the font tap keeps
        // the picked colour.
        tap(a.findViewById(R.id.picker), 1.5f / 45);
        assertEquals(RED, ((TextView) a.findViewById(R.id.et_name)).getCurrentTextColor());
        fontItem(a, "कखग").performClick();
        NDES_Maintextstickerview s = back(typed(a, "नमस्ते"));
        // The font travels back as a path string in the result intent, and the editor loads that
        // same asset onto the sticker.
        assertEquals("applyfont/hindi/sahadeva.ttf", shadowOf(a).getResultIntent().getStringExtra(NDES_Constants.text_font));
        assertEquals("नमस्ते", s.text.getText().toString());
        assertEquals(RED, s.text.getCurrentTextColor());
        assertFont("applyfont/hindi/sahadeva.ttf", s.text);
    }

    @Test
    public void applyWithoutTextToastsAndStays() {
        // An empty field with Apply must not finish the activity. It only shows the toast.
        NDES_AddTextActivity a = typed(addText(), "");
        assertEquals("Please Enter Text", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void skipAsksThenNoStaysAndYesLeavesWithoutText() {
        // A preset quote is in place before AddText opens, so the test can show that the confirmed
        // skip clears it.
        NDES_Constants.quote_default = "जय";
        NDES_AddTextActivity a = addText();
        a.findViewById(R.id.apply_skip).performClick();
        dialog("Do you want to skip text menu?").findViewById(R.id.noLayout).performClick();
        // After "No" the dialog is gone and the activity keeps running.
        assertFalse(ShadowDialog.getLatestDialog().isShowing() || a.isFinishing());
        a.findViewById(R.id.apply_skip).performClick();
        dialog("Do you want to skip text menu?").findViewById(R.id.yeslyt).performClick();
        assertTrue(a.isFinishing());
        assertEquals("", NDES_Constants.quote_default);
        // A skip returns no text. The top child of the editor area is then not a text sticker, so
        // back() gives null.
        assertNull(back(a));
    }

    @Test
    public void backHidesKeyboardFirstThenAsksToExit() {
        NDES_AddTextActivity a = addText();
        // The first cancel only hides the keyboard and opens no dialog. The exit question comes
        // only with a second cancel.
        a.findViewById(R.id.cancle_click).performClick();
        assertFalse(a.findViewById(R.id.keyboardView).isShown());
        assertNull(ShadowDialog.getLatestDialog());
        a.findViewById(R.id.cancle_click).performClick();
        dialog("Do you want to exit without text?").findViewById(R.id.yeslyt).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void tapSelectsStickerPhotoTapHidesHandlesAndDragMovesIt() {
        NDES_Maintextstickerview[] s = twoStickers();
        // The first sticker is the long one under the short one. Tapping at a tenth of its width
        // hits it outside the short sticker.
        tap(s[0], .1f);
        // The difference is 5 only when the tapped sticker shows all five handles and the other
        // shows none.
        assertEquals(5, handles(s[0]) - handles(s[1]));
        tap(s[1], .5f);
        assertEquals(5, handles(s[1]) - handles(s[0]));
        tap(editor.findViewById(R.id.iv_background), .05f);
        // A tap on the photo itself clears the selection, so no handle is shown on either sticker.
        assertEquals(0, handles(s[0]) + handles(s[1]));
        float x = s[1].getX(), y = s[1].getY();
        // The drag starts at the sticker's centre. The sticker follows the finger by exactly the
        // move, within 0.01 px.
        drag(s[1], .5f, 30, 80);
        assertEquals(x + 30, s[1].getX(), .01f);
        assertEquals(y + 80, s[1].getY(), .01f);
    }

    @Test
    public void zoomSizesTextRotateTurnsAndCloseRemovesSticker() {
        NDES_Maintextstickerview s = back(typed(addText(), "दीपावली"));
        float size = s.text.getTextSize();
        float[] c = mid(s), z = mid(s.zoom);
        // Moves the zoom handle by its own offset from the sticker centre, so it ends twice as far
        // from the centre. The test expects the text size to double to match.
        drag(s.zoom, .5f, z[0] - c[0], z[1] - c[1]);
        assertEquals(2 * size, s.text.getTextSize(), .5f);
        c = mid(s);
        float[] r = mid(s.rotate);
        // The handle ends at the centre's height, offset sideways by its vertical distance from
        // the centre. For example, a handle 40 px below the centre and 30 px right of it moves by
        // (-70, -40) and ends 40 px left of the centre.
        drag(s.rotate, .5f, c[1] - r[1] + c[0] - r[0], c[1] - r[1]);
        assertEquals(90, s.getRotation(), 1);
        s.close.performClick();
        // Close takes the sticker out of its parent, not just out of sight.
        assertNull(s.getParent());
    }

    @Test
    public void editHandleReopensAddTextAndChangesOnlyThatSticker() {
        NDES_Maintextstickerview[] s = twoStickers();
        // The edit handle is only visible after the sticker is selected, so the sticker is tapped
        // first.
        tap(s[1], .5f);
        tap(s[1].edit, .5f);
        NDES_AddTextActivity a = addText();
        assertEquals(101, request.requestCode);
        // The edit request carries the sticker's tag under "getteg", which the editor uses to send
        // the new text to that sticker alone.
        assertEquals(s[1].getTag(), request.intent.getIntExtra("getteg", -1));
        assertEquals(Color.BLACK, request.intent.getIntExtra("colorname", 0));
        assertEquals("दो", ((TextView) a.findViewById(R.id.et_name)).getText().toString());
        tap(a.findViewById(R.id.picker), 1.5f / 45);
        back(typed(a, "तीन"));
        assertEquals("तीन", s[1].text.getText().toString());
        assertEquals(RED, s[1].text.getCurrentTextColor());
        // The other sticker keeps its text.
        assertEquals("पहला वाक्य", s[0].text.getText().toString());
    }

    @Test
    public void paintHandleRecoloursOnlyTheSelectedSticker() {
        NDES_Maintextstickerview[] s = twoStickers();
        View picker = editor.findViewById(R.id.picker1);
        tap(s[1], .5f);
        tap(s[1].paint, .5f);
        // The tap lands in the middle of the fifth of 44 equal slots, which the assertion ties to
        // pallete[4]. The second pick at 9.5/44 ties to pallete[9].
        tap(picker, 4.5f / 44);
        tap(s[0], .1f);
        tap(s[0].paint, .5f);
        tap(picker, 9.5f / 44);
        assertEquals(Color.parseColor(editor.pallete[4]), s[1].text.getCurrentTextColor());
        assertEquals(Color.parseColor(editor.pallete[9]), s[0].text.getCurrentTextColor());
        // Closing the sticker colour picker hides it and shows the bottom tool bar again.
        editor.findViewById(R.id.close_text_picker).performClick();
        assertFalse(picker.isShown());
        assertTrue(editor.findViewById(R.id.bottom_ly).isShown());
    }

    @Test
    public void aFinishedEditorLeavesNoStickerOrSelfToTheNextOne() throws Exception {
        back(typed(addText(), "पुराना"));
        editor.finish();
        // Runs the rest of the lifecycle so the editor's destroy step clears its static reference.
        controller.pause().stop().destroy();
        assertNull(NDES_EditPhotoActivity.tempActivity_editPhotoactivity);
        openEditor();
        NDES_Maintextstickerview fresh = back(typed(addText(), "नया"));
        // The new editor's list holds only the sticker made after it opened, so nothing from the
        // finished editor is kept in it.
        assertEquals(Arrays.asList(fresh), editor.stickerlist);
    }

    private NDES_AddTextActivity addText() {
        // Removes the request from Robolectric's record, so each call returns the next AddText
        // start that the editor made.
        request = shadowOf(editor).getNextStartedActivityForResult();
        // setup() runs create, start, resume and becomes visible, so the activity's views exist
        // and are laid out before the test touches them.
        return Robolectric.buildActivity(NDES_AddTextActivity.class, request.intent).setup().get();
    }

    private static NDES_AddTextActivity typed(NDES_AddTextActivity a, String text) {
        ((EditText) a.findViewById(R.id.et_name)).setText(text);
        a.findViewById(R.id.apply_click).performClick();
        return a;
    }

    /** Hands AddText's result to the editor; returns the text sticker on top, if any. */
    private NDES_Maintextstickerview back(Activity a) {
        // Hands over whatever result AddText set. After a skip or an exit there is no sticker to
        // find.
        shadowOf(editor).receiveResult(request.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        ViewGroup photo = editor.findViewById(R.id.flEditor);
        // A new sticker is added as the last child of the editor area, so the top child is the
        // sticker from this result.
        View top = photo.getChildAt(photo.getChildCount() - 1);
        return top instanceof NDES_Maintextstickerview ? (NDES_Maintextstickerview) top : null;
    }

    /** A long sticker, then a short one over it from the editor's "Text" tool. */
    private NDES_Maintextstickerview[] twoStickers() {
        // Putting the first sticker on the photo consumes the editor's pending AddText request.
        // Clicking the tool starts a new one for the second sticker.
        NDES_Maintextstickerview first = back(typed(addText(), "पहला वाक्य"));
        ((ViewGroup) editor.findViewById(R.id.bottom_ly)).getChildAt(0).performClick();
        return new NDES_Maintextstickerview[]{first, back(typed(addText(), "दो"))};
    }

    private static long handles(NDES_Maintextstickerview s) {
        // Counts the shown handles out of the five, so the result is from 0 to 5. isShown is false
        // if the sticker itself or a parent is hidden.
        return Stream.of(s.close, s.edit, s.paint, s.zoom, s.rotate).filter(View::isShown).count();
    }

    /** Taps each labelled key of the keyboard on show. */
    private static void keys(Activity a, String... labels) {
        KeyboardView view = a.findViewById(R.id.keyboardView);
        for (String label : labels) {
            // The key is found by exact label. get() fails the test if the keyboard on show has no
            // such key.
            Keyboard.Key k = view.getKeyboard().getKeys().stream().filter(key -> label.contentEquals(key.label)).findFirst().get();
            // Key bounds are in the keyboard view's own coordinates, so the touch goes straight to
            // that view at the key's centre with no move.
            touch(view, k.x + k.width / 2f, k.y + k.height / 2f, 0, 0);
        }
    }

    /** Checks the font line's sample; returns its second font. */
    private static TextView fontItem(Activity a, String sample) {
        // Runs pending main-thread work so the font list has laid out its items before the test
        // reads its children.
        AppFlow.idle();
        ViewGroup list = a.findViewById(R.id.horizontal_recycler_view);
        assertEquals(sample, ((TextView) list.getChildAt(0)).getText().toString());
        return (TextView) list.getChildAt(1);
    }

    private static void assertFont(String asset, TextView view) {
        // A copy keeps the view's size and other paint settings, so only the typeface differs from
        // the view's own paint.
        Paint expected = new Paint(view.getPaint());
        expected.setTypeface(Typeface.createFromAsset(view.getContext().getAssets(), asset));
        // If the measured widths of the same sample match, the test treats that as proof the view
        // uses that asset's font.
        assertEquals(expected.measureText("WiWi ABC"), view.getPaint().measureText("WiWi ABC"), .01f);
    }

    private static Dialog dialog(String message) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails unless the newest dialog is still open and its message line reads as given.
        assertTrue(d.isShowing());
        assertEquals(message, ((TextView) d.findViewById(R.id.textlyt)).getText().toString());
        return d;
    }

    /** A view's centre on screen, after the window's own layout pass (320x470). */
    private static float[] mid(View v) {
        AppFlow.idle();
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return new float[]{at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
    }

    private static void tap(View v, float fx) {
        // A drag with no move: the finger goes down and up at the same point.
        drag(v, fx, 0, 0);
    }

    /** A finger down at fx of v's width, mid-height, moved by (dx, dy). */
    private static void drag(View v, float fx, float dx, float dy) {
        float[] c = mid(v);
        // The x is moved from the centre by (fx - 0.5) of the width. For example, fx 0.1 on a 200
        // px view lands 80 px left of its centre.
        touch(v.getRootView(), c[0] + (fx - .5f) * v.getWidth(), c[1], dx, dy);
    }

    /** DOWN, MOVE and UP, as the window passes a finger's events to v. */
    private static void touch(View v, float x, float y, float dx, float dy) {
        long now = SystemClock.uptimeMillis();
        // All three events share one timestamp.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Moves the main looper's clock forward a second so delayed callbacks set off by the touch
        // run before the test checks anything.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
