/*
 * Drives the drawing dialog of AddMemoryActivity end to end under Robolectric, with native
 * graphics so that the saved PNG's pixels can be read back. Helpers unlock MainActivity, open the
 * add screen, open the PaintingDialog, and reach menu items through the floating toolbar. Further
 * helpers choose colours in the AmbilWarna picker by touching its saturation and brightness
 * square, and draw horizontal strokes. The tests check where a saved drawing lands and what its
 * colours and text are, that each save gets its own file, that a failed save leaves the dialog
 * open, and that a picked gallery image becomes the background.
 */
package com.EllaLin;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.EllaLin.activity.AddMemoryActivity;
import com.EllaLin.activity.MainActivity;
import com.EllaLin.activity.TrunculateActivity;
import com.EllaLin.database.DatabaseManager;
import com.EllaLin.painting.PaintingDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.*;

/**
 * Native graphics makes bitmaps really rendered, so the getPixel checks see the drawn colours.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingTest extends AppTest {

    private AddMemoryActivity addMemory() {
        return addMemory(unlockedMain().get());
    }

    private AddMemoryActivity addMemory(MainActivity main) {
        tap(main.findViewById(R.id.fab_add));
        return follow(main, AddMemoryActivity.class).get();
    }

    private PaintingDialog openDrawing(AddMemoryActivity add) {
        tap(add.findViewById(R.id.btn_add_drawing));
        return (PaintingDialog) latestDialog();
    }

    /**
     * The FAB is tapped only while the toolbar is hidden, so a menu call works whether or not an
     * earlier item left the toolbar open.
     */
    private void menu(Dialog drawing, int itemId) {
        View root = drawing.getWindow().getDecorView();
        if (root.findViewById(R.id.floatToolbar).getVisibility() != View.VISIBLE) {
            tap(root.findViewById(R.id.fab_paint));
        }
        tap(root.findViewById(R.id.floatToolbar).findViewById(itemId));
    }

    /** Touches the colour picker's saturation and value square at the given share of its size, then OK. */
    private void pickColour(float saturation, float value) {
        android.app.AlertDialog picker = (android.app.AlertDialog) latestDialog();
        View square = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
        // Saturation grows from left to right and brightness from bottom to top. So (1, 1) touches
        // the top right corner, full saturation and brightness, and (0, 0.5) touches the left edge
        // halfway down, a mid grey.
        float x = saturation * square.getMeasuredWidth(), y = (1 - value) * square.getMeasuredHeight();
        long time = SystemClock.uptimeMillis();
        square.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        square.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * One stroke runs from x = 20 to x = 200 at height y in steps of 20. Idling after each event
     * lets the view handle it before the next one arrives.
     */
    private void stroke(View canvas, float y) {
        long time = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 20, y, 0));
        idle();
        for (int x = 40; x <= 200; x += 20) {
            canvas.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, y, 0));
            idle();
        }
        canvas.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 200, y, 0));
        idle();
    }

    @Test
    public void aDrawingIsSavedIntoANewMemory() throws Exception {
        AddMemoryActivity add = addMemory();
        PaintingDialog drawing = openDrawing(add);
        View canvas = ((ViewGroup) drawing.findViewById(R.id.drawing_layout)).getChildAt(0);

        // This first stroke at y = 100 is undone at once; the later check that (100, 100) shows
        // the background proves the undo removed it.
        stroke(canvas, 100);
        menu(drawing, R.id.action_undo);
        menu(drawing, R.id.action_brush_color);
        pickColour(1, 1);
        // The second stroke, at y = 200, is what the check for Color.RED at (100, 200) reads.
        stroke(canvas, 200);

        menu(drawing, R.id.action_slct_bg);
        // The positive button of the background choice leads to the colour picker; the last test
        // takes the negative button, which leads to picking an image.
        tap(((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        pickColour(0, 0.5f);

        menu(drawing, R.id.action_add_text);
        AlertDialog textDialog = (AlertDialog) latestDialog();
        ((EditText) textDialog.findViewById(R.id.edt_add_text)).setText("Hi");
        tap(textDialog.findViewById(R.id.layout_select_font_style));
        // The fifth font in the list is chosen; the test checks only that the typeface is no
        // longer the default.
        clickItem(find(latestDialog().getWindow().getDecorView(), ListView.class), 4);
        tap(textDialog.getButton(DialogInterface.BUTTON_POSITIVE));
        TextView text = (TextView) drawing.findViewById(R.id.painting_text);
        assertEquals("Hi", text.getText().toString());
        assertNotEquals(Typeface.DEFAULT, text.getTypeface());
        long time = SystemClock.uptimeMillis();
        // A drag from (0, 0) to (150, 300) must centre the text on x = 150, so its x ends at 150
        // minus half its width, within one pixel.
        text.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 0, 0, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 150, 300, 0));
        assertEquals(150 - text.getWidth() / 2f, text.getX(), 1);

        menu(drawing, R.id.action_save);
        assertFalse(drawing.isShowing());
        assertEquals(1, ((LinearLayout) add.findViewById(R.id.layout_images)).getChildCount());
        tap(add.findViewById(R.id.btn_save));

        String path = new DatabaseManager(add).getAllData().get(0).getImage_path();
        File saved = new File(path);
        assertTrue(saved.exists());
        // The file must sit directly in the folder named by image_folder_name at the top of
        // external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(),
                add.getString(R.string.image_folder_name)), saved.getParentFile());
        Bitmap picture = BitmapFactory.decodeFile(path);
        // The sampled background must be grey: red equals green, and red lies between 100 and 160,
        // which fits the brightness of 0.5 chosen above.
        int background = picture.getPixel(300, 20);
        assertEquals(Color.red(background), Color.green(background));
        assertTrue(Color.red(background) > 100 && Color.red(background) < 160);
        assertEquals(background, picture.getPixel(100, 100));
        assertEquals(Color.RED, picture.getPixel(100, 200));
    }

    @Test
    public void eachSavedDrawingGetsItsOwnFileAndAFailedSaveKeepsTheDialogOpen() throws Exception {
        MainActivity main = unlockedMain().get();
        AddMemoryActivity add = addMemory(main);
        PaintingDialog first = openDrawing(add);
        menu(first, R.id.action_save);
        PaintingDialog second = openDrawing(add);
        menu(second, R.id.action_save);
        assertEquals(2, ((LinearLayout) add.findViewById(R.id.layout_images)).getChildCount());
        tap(add.findViewById(R.id.btn_save));
        // The memory keeps both image paths in one string, separated by a single space.
        String[] paths = new DatabaseManager(add).getAllData().get(0).getImage_path().split(" ");
        assertEquals(2, paths.length);
        assertNotEquals(paths[0], paths[1]);

        // The image folder cannot be made: a file stands in its place.
        File folder = new File(paths[0]).getParentFile();
        // The files are deleted first because File.delete fails on a folder that is not empty; the
        // assertTrue after this loop depends on it.
        for (String path : paths) {
            new File(path).delete();
        }
        assertTrue(folder.delete());
        // With a plain file at the folder's path, the folder cannot be created there, so the next
        // save must fail.
        assertTrue(folder.createNewFile());
        AddMemoryActivity another = addMemory(main);
        PaintingDialog failing = openDrawing(another);
        menu(failing, R.id.action_save);
        assertTrue(failing.isShowing());
        // A failed save must not add a thumbnail to the new memory.
        assertEquals(0, ((LinearLayout) another.findViewById(R.id.layout_images)).getChildCount());
    }

    @Test
    public void aPickedImageBecomesTheDrawingsBackground() throws Exception {
        AddMemoryActivity add = addMemory();
        PaintingDialog drawing = openDrawing(add);
        menu(drawing, R.id.action_slct_bg);
        // The picker screen is started by the add screen, not by the dialog, so it is followed
        // from add.
        tap(((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        TrunculateActivity picker = follow(add, TrunculateActivity.class).get();
        pick(picker, galleryImage("sky.png", Color.BLUE));
        // Once the picked file is delivered, the picker must finish and the image must be set as
        // the background of the drawing layout.
        assertTrue(picker.isFinishing());
        assertTrue(drawing.findViewById(R.id.drawing_layout).getBackground() instanceof BitmapDrawable);
        assertNotNull(((BitmapDrawable) drawing.findViewById(R.id.drawing_layout).getBackground()).getBitmap());
    }
}
