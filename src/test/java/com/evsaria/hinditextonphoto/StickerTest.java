/*
 * Robolectric tests of the sticker tool. The editor opens a tabbed sticker picker, and a tapped
 * grid item comes back as a result and is added as a view in the editor's flEditor area. Touches
 * on that area then move, scale, turn, select and delete stickers. openStickers creates the editor
 * and area fields on first use in a test, so one test can add several stickers to the same editor.
 * Expected images are read from the files under src/main/assets/stickers, sorted by name, and
 * compared pixel by pixel with what the views draw.
 */
package com.evsaria.hinditextonphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evsaria.hinditextonphoto.Activities.NDES_EditPhotoActivity;
import com.evsaria.hinditextonphoto.Activities.NDES_StickerActivity;
import com.evsaria.hinditextonphoto.Stickerphotolib.NDES_StickerImageAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class StickerTest {
    /**
     * Tab labels in display order; FOLDERS gives the asset folder for the same index, which
     * differs only for "Text Stickers".
     */
    private static final String[] TITLES = {"Festivals", "Welcome", "Flowers", "Anniversary", "Birthday", "Text Stickers", "Smiley", "Balloons"};
    private static final String[] FOLDERS = {"Festivals", "Welcome", "Flowers", "Anniversary", "Birthday", "TextStickers", "Smiley", "Balloons"};
    /**
     * Index of the Birthday tab in TITLES and FOLDERS; the edit tests use its first two images.
     */
    private static final int BIRTHDAY = 4;

    /**
     * Null until openStickers builds it; JUnit makes a new instance for each test, so each test
     * gets its own editor.
     */
    private NDES_EditPhotoActivity editor;
    private ViewGroup area;
    /**
     * Intent of the latest sticker request, which giveBack needs to route the picker's result to
     * the editor.
     */
    private Intent request;

    @Test
    public void stickerToolShowsEightTabsEachWithItsCategoryImages() throws Exception {
        NDES_StickerActivity screen = openStickers();
        // The tab layout's first child holds one view per tab, and tapping one of them selects
        // that page.
        ViewGroup strip = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.sticker_tab_layout)).getChildAt(0);
        assertEquals(8, strip.getChildCount());
        // From the last tab back, so that every tap changes the page.
        for (int tab = 7; tab >= 0; tab--) {
            assertEquals(TITLES[tab], ((TextView) strip.getChildAt(tab)).getText().toString());
            GridView grid = showTab(screen, tab);
            // Each tab's grid must show exactly one item for each file in its asset folder.
            assertEquals(files(FOLDERS[tab]).length, grid.getChildCount());
            for (int i = 0; i < grid.getChildCount(); i++) {
                ImageView item = (ImageView) grid.getChildAt(i);
                // The item images arrive later, so the loop polls up to 100 times, 50 ms apart
                // (about 5 s), idling the looper each time, until a drawable is set.
                for (int wait = 0; wait < 100 && item.getDrawable() == null; wait++) {
                    Thread.sleep(50);
                    AppFlow.idle();
                }
                Bitmap shown = draw(item);
                // Pixel (60, 60) is the centre of a 120-pixel asset and is compared with the
                // centre of the drawn item.
                assertEquals(asset(FOLDERS[tab], i).getPixel(60, 60), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
            }
        }
    }

    @Test
    public void tappedStickerOfEveryTabIsAddedToThePhoto() throws Exception {
        for (int tab = 0; tab < 8; tab++) {
            // The last file in sorted order, so an index mapped to the wrong file shows up.
            int last = files(FOLDERS[tab]).length - 1;
            View sticker = addSticker(tab, last);
            // The editor persists across loop passes and stickerviews gains one entry per sticker,
            // so the sticker for tab n must be entry n.
            assertSame(sticker, editor.stickerviews.get(tab));
            Bitmap asset = asset(FOLDERS[tab], last), shown = draw(sticker);
            // The sticker draws the asset centred in its bounds; for a view 480 wide and an asset
            // 120 wide, left = (480 - 120) / 2 = 180.
            int left = (sticker.getWidth() - asset.getWidth()) / 2, top = (sticker.getHeight() - asset.getHeight()) / 2;
            // Only the inner 80×80 square (20 to 99) is compared, away from the picture's edge and
            // the frame drawn around it.
            for (int y = 20; y < 100; y++) {
                for (int x = 20; x < 100; x++) {
                    assertEquals(asset.getPixel(x, y), shown.getPixel(left + x, top + y));
                }
            }
        }
    }

    @Test
    public void backLeavesTheStickerScreenWithoutASticker() throws Exception {
        NDES_StickerActivity screen = openStickers();
        // Back must finish the picker without a sticker, and after the result is handed back the
        // area still has a single child.
        screen.findViewById(R.id.btnBack).performClick();
        assertTrue(screen.isFinishing());
        giveBack(screen);
        assertEquals(1, area.getChildCount());
        assertTrue(editor.stickerviews.isEmpty());
    }

    @Test
    public void stickerInEditMovesScalesTurnsAndIsDeletedFromItsCorners() throws Exception {
        // The 120-pixel picture is centred at (x, y); x - 69, y - 69 lies in its delete corner's disc.
        View sticker = addSticker(BIRTHDAY, 0);
        int x = sticker.getWidth() / 2, y = sticker.getHeight() / 2;
        Bitmap shown = draw(sticker);
        // A new sticker starts in edit mode: red delete disc at the top-left corner, blue handle
        // at the bottom-right, and a white frame 60 pixels above the centre.
        assertEquals(Color.RED, shown.getPixel(x - 69, y - 69));
        assertEquals(Color.BLUE, shown.getPixel(x + 69, y + 69));
        assertEquals(Color.WHITE, shown.getPixel(x, y - 60));

        // A drag that starts on the picture's centre moves it by (+100, -50), and the delete disc
        // moves with it.
        drag(x, y, x + 100, y - 50);
        x += 100;
        y -= 50;
        shown = draw(sticker);
        assertEquals(Color.RED, shown.getPixel(x - 69, y - 69));
        assertEquals(asset(FOLDERS[BIRTHDAY], 0).getPixel(60, 60), shown.getPixel(x, y));

        // Dragging the handle from (x + 60, y + 60) to (x - 120, y + 120) turns the corner vector
        // (60, 60) into (-120, 120): its length grows from about 85 to 170 (double), and its angle
        // goes from 45° to 135°, a quarter turn clockwise on screen.
        drag(x + 60, y + 60, x - 120, y + 120);
        shown = draw(sticker);
        // After the turn and the doubling, the delete disc sits near the corner (x + 120, y - 120)
        // and the handle near (x - 120, y + 120).
        assertEquals(Color.RED, shown.getPixel(x + 120 - 9, y - 120 - 9));
        assertEquals(Color.BLUE, shown.getPixel(x - 120 - 9, y + 120 + 9));
        // x + 80 lies beyond the 60-pixel half-width the picture had, so the picture showing there
        // proves it grew.
        assertEquals(asset(FOLDERS[BIRTHDAY], 0).getPixel(60, 60), shown.getPixel(x + 80, y));

        // A tap at the old top-left corner, now empty, must not delete anything, so the area still
        // has two children.
        tap(x - 60, y - 60);
        assertEquals(2, area.getChildCount());
        // A tap on the moved delete disc removes the sticker from both the area and stickerviews.
        tap(x + 120, y - 120);
        assertEquals(1, area.getChildCount());
        assertTrue(editor.stickerviews.isEmpty());
    }

    @Test
    public void touchSelectsAnotherStickerAndATapOnThePhotoEndsEditing() throws Exception {
        View first = addSticker(BIRTHDAY, 0), second = addSticker(BIRTHDAY, 1);
        int x = first.getWidth() / 2, y = first.getHeight() / 2;
        // Moves the second, newer sticker 150 to the right, uncovering the first at the centre.
        drag(x, y, x + 150, y);
        // Tapping the first must make it current, bring it to the front of the area and move it to
        // the end of stickerviews (index 1).
        tap(x, y);
        assertSame(first, editor.sticker_current);
        assertSame(first, area.getChildAt(area.getChildCount() - 1));
        assertSame(first, editor.stickerviews.get(1));
        assertEquals(Color.RED, draw(first).getPixel(x - 69, y - 69));
        assertNotEquals(Color.RED, draw(second).getPixel(x + 150 - 69, y - 69));

        // (20, 20) hits no sticker, which ends editing; idling the looper for a second lets posted
        // work run before the frame is checked.
        tap(20, 20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotEquals(Color.RED, draw(first).getPixel(x - 69, y - 69));
    }

    /** Home, gallery pick, editor (its add-text request left unanswered), then its sticker tool. */
    private NDES_StickerActivity openStickers() throws Exception {
        // The first call in a test builds the editor and drops its pending add-text request, so
        // that the next for-result entry is the sticker request.
        if (editor == null) {
            editor = AppFlow.openEditor(Color.WHITE).get();
            shadowOf(editor).getNextStartedActivityForResult();
            area = editor.findViewById(R.id.flEditor);
        }
        ArrayList<View> tools = new ArrayList<>();
        // The sticker tool is found by its visible text, not an id, and the first match is
        // clicked.
        editor.getWindow().getDecorView().findViewsWithText(tools, "Sticker", View.FIND_VIEWS_WITH_TEXT);
        tools.get(0).performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        // The editor must start the picker with request code 4; the intent is kept for giveBack.
        assertEquals(4, started.requestCode);
        request = started.intent;
        // The class is read from the intent's component, so the test builds whatever the editor
        // actually started, and the cast fails if it is not NDES_StickerActivity.
        Class<?> type = Class.forName(request.getComponent().getClassName());
        NDES_StickerActivity screen = (NDES_StickerActivity) Robolectric.buildActivity(type.asSubclass(Activity.class), request).setup().get();
        AppFlow.idle();
        return screen;
    }

    private GridView showTab(NDES_StickerActivity screen, int tab) {
        ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.sticker_tab_layout)).getChildAt(0)).getChildAt(tab).performClick();
        AppFlow.idle();
        // A tab click must move the ViewPager to the same index.
        assertEquals(tab, ((ViewPager) screen.findViewById(R.id.tabviewpager)).getCurrentItem());
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            // The pager marks its current page as visible to the user, and that page's grid is
            // returned.
            if (page.getUserVisibleHint()) {
                return page.getView().findViewById(R.id.stckrgrdvw);
            }
        }
        throw new AssertionError("no page shown");
    }

    /** Picks item `item` of tab `tab` and gives the result back; returns the sticker view added. */
    private View addSticker(int tab, int item) throws Exception {
        NDES_StickerActivity screen = openStickers();
        GridView grid = showTab(screen, tab);
        // The item's position is passed as both position and id.
        grid.performItemClick(grid.getChildAt(item), item, item);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The new sticker will be the child at this index.
        int before = area.getChildCount();
        giveBack(screen);
        assertEquals(before + 1, area.getChildCount());
        View root = editor.getWindow().getDecorView();
        // Lays the editor out by hand at 480×800, so the new sticker has a size before it is read
        // and drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        View sticker = area.getChildAt(before);
        assertTrue(sticker instanceof NDES_StickerImageAdapter);
        return sticker;
    }

    private void giveBack(NDES_StickerActivity screen) {
        // Feeds the picker's result code and data to the editor through the saved request intent,
        // then idles the looper so posted work runs.
        shadowOf(editor).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        AppFlow.idle();
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event whose down time and event time are both now, with meta state 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        // Sent to the area, not to a sticker, so the area's own touch handling decides which
        // sticker is hit.
        area.dispatchTouchEvent(event);
        // Returns the event to the shared pool; it is not used afterwards.
        event.recycle();
    }

    private void drag(float x0, float y0, float x1, float y1) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        // Only one MOVE, so each drag jumps straight from the start point to the end point.
        touch(MotionEvent.ACTION_MOVE, x1, y1);
        touch(MotionEvent.ACTION_UP, x1, y1);
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private static Bitmap draw(View view) {
        // Uses the view's current size, so the view must be laid out first; createBitmap throws if
        // the width or height is zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static String[] files(String folder) {
        // The path is relative to the working directory; File.list gives null for a missing
        // folder, and Arrays.sort then throws NullPointerException.
        String[] names = new File("src/main/assets/stickers/" + folder).list();
        // Sorted by name, so that indices match the order the grid is expected to show.
        Arrays.sort(names);
        return names;
    }

    private static Bitmap asset(String folder, int item) {
        // Decodes the item-th file, in sorted order, from the source assets folder.
        return BitmapFactory.decodeFile("src/main/assets/stickers/" + folder + "/" + files(folder)[item]);
    }
}
