/*
 * Robolectric tests of the quote flow. From the photo editor or the add-text screen, a categories
 * list leads to a list of quotes for one category, and the chosen quote comes back through two
 * activity results. It then either fills the add-text field or becomes a text sticker on the
 * photo. Each test starts from a fresh editor built in openEditor, which keeps the editor's first
 * for-result intent in addTextIntent. Because Robolectric does not run the started screens, the
 * helpers build each one from its intent and pass the child's result code and data back to its
 * parent with receiveResult, child first.
 */
package com.evsaria.hinditextonphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evsaria.hinditextonphoto.Activities.NDES_AddTextActivity;
import com.evsaria.hinditextonphoto.Activities.NDES_EditPhotoActivity;
import com.evsaria.hinditextonphoto.Activities.NDES_QuotesCategoryActivity;
import com.evsaria.hinditextonphoto.Activities.NDES_SubQuotesActivity;
import com.evsaria.hinditextonphoto.Utils.NDES_Constants;
import com.evsaria.hinditextonphoto.textstickerlib.stickerview.NDES_Maintextstickerview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuotesTest {
    private NDES_EditPhotoActivity editor;
    private Intent addTextIntent;

    @Before
    public void openEditor() throws Exception {
        // The field is static, so it outlives a single test; resetting it before each editor is
        // built keeps one test's value from reaching the next.
        NDES_Constants.quote_default = "";
        // An opaque grey ARGB colour for the editor's photo.
        editor = AppFlow.openEditor(0xFF808080).get();
        addTextIntent = started(editor).intent;
    }

    /**
     * Takes one entry off the plain started-activity queue, then returns the next activity started
     * for a result; its intent is used to build the child screen and later to route that screen's
     * result back.
     */
    private static ShadowActivity.IntentForResult started(Activity activity) {
        shadowOf(activity).getNextStartedActivity();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /**
     * Asks the adapter for a fresh row, passing a null convertView, so rows can be read without
     * the ListView being laid out; the row is not attached to the list.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Renders the drawable into an 8×8 bitmap and returns its middle pixel (4, 4), so images of
     * any size are reduced to the same small square before they are compared.
     */
    private static int centre(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 8, 8);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(4, 4);
    }

    /** Categories screen → "Love" → its first quote: the chosen quote comes back through the -2 results. */
    private Intent pickLoveQuote(Activity caller) {
        ShadowActivity.IntentForResult categories = started(caller);
        NDES_QuotesCategoryActivity category = Robolectric.buildActivity(NDES_QuotesCategoryActivity.class, categories.intent).setup().get();
        ListView list = category.findViewById(R.id.catView);
        // Stays -1 if no row reads "Love", and row(list, -1) then asks the adapter for position
        // -1; if several rows match, the last one wins.
        int love = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((TextView) row(list, i).findViewById(R.id.categoryName)).getText().toString().equals("Love")) {
                love = i;
            }
        }
        // Clicking the Love row must make the categories screen start the quotes screen for a
        // result, which the next started() call picks up.
        list.performItemClick(row(list, love), love, 0);
        ShadowActivity.IntentForResult quotes = started(category);
        NDES_SubQuotesActivity sub = Robolectric.buildActivity(NDES_SubQuotesActivity.class, quotes.intent).setup().get();
        assertEquals("Love", ((TextView) sub.findViewById(R.id.title)).getText().toString().trim());
        ListView quoteList = sub.findViewById(R.id.quotesList);
        // Tapping the first quote's row layout selects it, and the quotes screen must finish at
        // once with a result.
        row(quoteList, 0).findViewById(R.id.category_ly).performClick();
        assertTrue(sub.isFinishing());
        // Passes the quotes screen's code and data back to the categories screen, which must then
        // finish itself with result code -2 and pass the quote on.
        shadowOf(category).receiveResult(quotes.intent, shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
        assertTrue(category.isFinishing());
        assertEquals(-2, shadowOf(category).getResultCode());
        // The caller receives the -2 result in turn; the tests below check what the editor and the
        // add-text screen each do with it.
        shadowOf(caller).receiveResult(categories.intent, -2, shadowOf(category).getResultIntent());
        // The add_name extra of this intent holds the chosen quote.
        return shadowOf(category).getResultIntent();
    }

    @Test
    public void categoriesListEveryCategoryWithItsOwnImage() throws Exception {
        // Opens the categories screen from the editor; started() then yields the intent used to
        // build it.
        editor.openQuotes(null);
        NDES_QuotesCategoryActivity category = Robolectric.buildActivity(NDES_QuotesCategoryActivity.class, started(editor).intent).setup().get();
        ListView list = category.findViewById(R.id.catView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            String name = ((TextView) row.findViewById(R.id.categoryName)).getText().toString();
            names.add(name);
            // Each row's image is checked against the asset quotescategories/<lower-cased
            // name>.png, so a row named "Love" must match love.png; the category name is the
            // assertion message.
            Bitmap asset = BitmapFactory.decodeStream(category.getAssets().open("quotescategories/" + name.toLowerCase() + ".png"));
            Drawable shown = ((android.widget.ImageView) row.findViewById(R.id.categoryImage)).getDrawable();
            assertEquals(name, asset.getPixel(4, 4), centre(shown));
        }
        // The adapter must also list the names in exactly this alphabetical order.
        assertEquals(List.of("Friendship", "Life", "Love", "Motivation", "Success"), names);
    }

    @Test
    public void quoteFromEditorOpensAddTextHoldingItAndApplyPutsItOnThePhoto() throws Exception {
        editor.openQuotes(null);
        // Trimmed because the field and the sticker text are also compared trimmed.
        String quote = pickLoveQuote(editor).getStringExtra(NDES_Constants.add_name).trim();
        // After the -2 result, the editor must start the add-text screen for a result, carrying
        // the quote.
        ShadowActivity.IntentForResult addText = started(editor);
        assertEquals(NDES_AddTextActivity.class.getName(), addText.intent.getComponent().getClassName());
        NDES_AddTextActivity screen = Robolectric.buildActivity(NDES_AddTextActivity.class, addText.intent).setup().get();
        EditText field = screen.findViewById(R.id.et_name);
        assertEquals(quote, field.getText().toString().trim());
        // The picked text must contain this Devanagari word, so an empty or wrong quote fails
        // here.
        assertTrue(quote.contains("प्रेम"));

        screen.findViewById(R.id.apply_click).performClick();
        // The add-text screen's result goes back to the editor, which must then hold a text
        // sticker in flEditor showing the quote.
        shadowOf(editor).receiveResult(addText.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        NDES_Maintextstickerview sticker = findSticker();
        assertEquals(quote, sticker.text.getText().toString().trim());
    }

    /**
     * Returns the first child of the editor area that is a text sticker view; fails the test if
     * there is none.
     */
    private NDES_Maintextstickerview findSticker() {
        android.view.ViewGroup editorArea = editor.findViewById(R.id.flEditor);
        for (int i = 0; i < editorArea.getChildCount(); i++) {
            if (editorArea.getChildAt(i) instanceof NDES_Maintextstickerview) {
                return (NDES_Maintextstickerview) editorArea.getChildAt(i);
            }
        }
        throw new AssertionError("no text sticker");
    }

    @Test
    public void quoteFromAddTextFillsItsField() throws Exception {
        // Builds the add-text screen from the intent the editor started in openEditor, with no
        // quote picked yet.
        NDES_AddTextActivity screen = Robolectric.buildActivity(NDES_AddTextActivity.class, addTextIntent).setup().get();
        // apply_quotes starts the categories screen from the add-text screen, so
        // pickLoveQuote(screen) routes its result back to this screen.
        screen.findViewById(R.id.apply_quotes).performClick();
        String quote = pickLoveQuote(screen).getStringExtra(NDES_Constants.add_name);
        // The field must equal the returned extra without its first character; an extra "xabc"
        // would show as "abc".
        assertEquals(quote.substring(1), ((EditText) screen.findViewById(R.id.et_name)).getText().toString());
    }

    @Test
    public void shareSendsTheQuoteAndBackClosesBothScreens() throws Exception {
        editor.openQuotes(null);
        NDES_QuotesCategoryActivity category = Robolectric.buildActivity(NDES_QuotesCategoryActivity.class, started(editor).intent).setup().get();
        ListView list = category.findViewById(R.id.catView);
        // Takes whichever category comes first, Friendship by the order asserted above, without
        // searching by name.
        list.performItemClick(row(list, 0), 0, 0);
        NDES_SubQuotesActivity sub = Robolectric.buildActivity(NDES_SubQuotesActivity.class, started(category).intent).setup().get();
        View first = row((ListView) sub.findViewById(R.id.quotesList), 0);
        // Share must start a chooser that wraps an ACTION_SEND intent, whose EXTRA_TEXT equals the
        // text in the row's categoryName view.
        first.findViewById(R.id.share_quotes).performClick();
        Intent chooser = shadowOf(sub).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(((TextView) first.findViewById(R.id.categoryName)).getText().toString(), send.getStringExtra(Intent.EXTRA_TEXT));

        // Each back button must finish its own screen; no result is passed between them here.
        sub.findViewById(R.id.iv_back).performClick();
        assertTrue(sub.isFinishing());
        category.findViewById(R.id.iv_back).performClick();
        assertTrue(category.isFinishing());
    }
}
