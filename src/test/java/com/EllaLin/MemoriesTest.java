/*
 * Drives the memory screens end to end through Robolectric. A memory is written in
 * AddMemoryActivity from the main screen, read back through DatabaseManager and opened in
 * DisplayMemory. From DisplayMemory's floating toolbar it is then edited, played, read aloud,
 * shared, paged through and sent to the trash. The main, display and edit activities live side by
 * side, and the test moves them through pause, resume, stop and restart so each screen shows the
 * current rows before it is checked. Two smaller tests use a memory saved straight into the
 * database. A pinch test feeds synthetic two-finger MotionEvents to ZoomOnPinchImageView and reads
 * its scale from the image matrix.
 */
package com.EllaLin;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.EllaLin.activity.AddMemoryActivity;
import com.EllaLin.activity.DisplayMemory;
import com.EllaLin.activity.MainActivity;
import com.EllaLin.activity.ShowAllImageViewPager;
import com.EllaLin.bean.AllNotebean;
import com.EllaLin.database.DatabaseManager;
import com.EllaLin.util.ZoomOnPinchImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MemoriesTest extends AppTest {

    /**
     * Each call makes a new DatabaseManager on the Robolectric application, so every read sees the
     * rows as they stand at that point of the test.
     */
    private DatabaseManager database() {
        return new DatabaseManager(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds the row view for the position through the adapter and reads its txt_time TextView,
     * where the assertions expect the memory title.
     */
    private String listedTitle(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.txt_time)).getText().toString();
    }

    /** Adds a memory from the main screen: title, text, tag 3, two gallery images and a song. */
    private void addMemory(MainActivity main, File song) throws Exception {
        tap(main.findViewById(R.id.fab_add));
        AddMemoryActivity add = follow(main, AddMemoryActivity.class).get();
        ((EditText) add.findViewById(R.id.edt_title)).setText("Beach");
        ((EditText) add.findViewById(R.id.edt_memory)).setText("Sun and sand");
        // Tag index 3 is clicked in the grid of the newest dialog, and the test later expects the
        // stored tag to be the string "3".
        tap(add.findViewById(R.id.img_add_tag));
        clickItem(find(latestDialog().getWindow().getDecorView(), GridView.class), 3);
        // Each image needs its own tap on btn_add_image, and the pick order decides which path
        // ends the stored image list.
        tap(add.findViewById(R.id.btn_add_image));
        pick(add, galleryImage("one.png", Color.RED));
        tap(add.findViewById(R.id.btn_add_image));
        pick(add, galleryImage("two.png", Color.BLUE));
        tap(add.findViewById(R.id.btn_add_music));
        pick(add, song);
        tap(add.findViewById(R.id.btn_save));
        // Saving must finish AddMemoryActivity.
        assertTrue(add.isFinishing());
    }

    @Test
    public void aMemoryIsAddedListedShownEditedPlayedReadSharedAndDeleted() throws Exception {
        // The song is a file made by galleryImage under an .mp3 name; ShadowMediaPlayer is told
        // below what to report for its path.
        File song = galleryImage("song.mp3", Color.BLACK);
        // Registers a 60000 ms duration with no preparation delay for the song's path, so the
        // shadow player has media info to play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        // Every MediaPlayer created from here on is collected, so the test can later take the one
        // made for playback.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(player);
            }
        });
        ActivityController<MainActivity> mainController = unlockedMain();
        MainActivity main = mainController.get();
        addMemory(main, song);

        // Only this memory exists at this point, so index 0 is the row just saved.
        AllNotebean stored = database().getAllData().get(0);
        assertEquals("Beach", stored.getTitle());
        assertEquals("3", stored.getTag());
        // Image paths are kept as one space-separated string: two picks give two parts, and the
        // second pick, two.png, comes last.
        assertEquals(2, stored.getImage_path().split(" ").length);
        assertTrue(stored.getImage_path().endsWith("two.png"));
        assertEquals(song.getAbsolutePath(), stored.getMusic());
        // The date is stored in dd-dd-yyyy form, the same shape as the "01-02-2026" dates the
        // other tests save directly.
        assertTrue(stored.getDate().matches("\\d\\d-\\d\\d-\\d{4}"));

        // The list is read only after a pause/resume cycle, so the main screen shows the newly
        // saved row.
        mainController.pause().resume();
        ListView list = (ListView) main.findViewById(R.id.list_memories);
        assertEquals("Beach", listedTitle(list, 0));
        clickItem(list, 0);
        ActivityController<DisplayMemory> displayController = follow(main, DisplayMemory.class);
        DisplayMemory display = displayController.get();
        assertEquals("Sun and sand", ((TextView) display.findViewById(R.id.txt_display)).getText().toString());
        // One pager page per stored image.
        assertEquals(2, ((ViewPager) display.findViewById(R.id.pager)).getAdapter().getCount());

        // Edit: the new title is stored under the same id and listed.
        floatingAction(display.getWindow().getDecorView(), R.id.fab, R.id.floatingToolbar_show_memory, R.id.action_edit);
        AddMemoryActivity edit = follow(display, AddMemoryActivity.class).get();
        EditText title = (EditText) edit.findViewById(R.id.edt_title);
        assertEquals("Beach", title.getText().toString());
        title.setText("Beach day");
        tap(edit.findViewById(R.id.btn_save));
        // Editing must update the same row rather than add a second one, and must leave the image
        // paths unchanged.
        assertEquals(1, database().getAllData().size());
        assertEquals(stored.getImage_path(), database().getdataById(stored.getId()).getImage_path());
        // Both the display and main screens are cycled again so the edited title shows; it is read
        // from the main list.
        displayController.stop().restart().start().resume();
        mainController.pause().resume();
        assertEquals("Beach day", listedTitle(list, 0));

        // Music plays, then stops.
        tap(display.findViewById(R.id.floatingToolbar_show_memory).findViewById(R.id.action_play_music));
        // The newest player created is the one the play button started.
        MediaPlayer player = players.get(players.size() - 1);
        assertTrue(player.isPlaying());
        // A second tap on the same action stops playback; the shadow then reports END, the state a
        // MediaPlayer reaches once released.
        tap(display.findViewById(R.id.floatingToolbar_show_memory).findViewById(R.id.action_play_music));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

        // Read aloud.
        tap(display.findViewById(R.id.floatingToolbar_show_memory).findViewById(R.id.action_play_listen));
        // ShadowTextToSpeech keeps the last engine built, which here is the display's; the spoken
        // text is the memory body, not the title.
        TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals("Sun and sand", shadowOf(speech).getLastSpokenText());

        // Share.
        tap(display.findViewById(R.id.floatingToolbar_show_memory).findViewById(R.id.action_sahre));
        // Sharing starts a chooser that wraps an inner intent whose text is the edited title and
        // the body joined by a newline.
        Intent chooser = shadowOf(display).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Beach day\nSun and sand", send.getStringExtra(Intent.EXTRA_TEXT));

        // The image pager.
        ViewPager pager = (ViewPager) display.findViewById(R.id.pager);
        // Tapping the first page's image opens ShowAllImageViewPager, which must page over both
        // images again.
        tap(pager.getChildAt(0).findViewById(R.id.imageView));
        ShowAllImageViewPager images = follow(display, ShowAllImageViewPager.class).get();
        assertEquals(2, ((ViewPager) images.findViewById(R.id.pager)).getAdapter().getCount());

        // Delete: to the trash, and "delete" = "yes" back to the caller.
        tap(display.findViewById(R.id.floatingToolbar_show_memory).findViewById(R.id.action_delete_memory));
        // Confirming finishes the display with "yes" under "delete"; the row leaves the main table
        // and shows up in the trash with its edited title.
        tap(((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(display.isFinishing());
        assertEquals("yes", shadowOf(display).getResultIntent().getStringExtra("delete"));
        assertTrue(database().getAllData().isEmpty());
        assertEquals("Beach day", database().getAllData_Trash().get(0).getTitle());
        mainController.pause().resume();
        assertEquals(0, list.getAdapter().getCount());
        // Destroying the display must also shut its TextToSpeech down.
        displayController.destroy();
        assertTrue(shadowOf(speech).isShutdown());
    }

    @Test
    public void aMemoryWithoutMusicSaysSoWhenPlayed() {
        // Saved directly with blank fields, so the memory has no song, and the play action is
        // expected to toast instead of starting a player.
        database().save_note("01-02-2026", "Quiet", "No song", "", "10:00", "", "");
        MainActivity main = unlockedMain().get();
        clickItem((ListView) main.findViewById(R.id.list_memories), 0);
        DisplayMemory display = follow(main, DisplayMemory.class).get();
        // floatingAction opens the toolbar through its fab and then taps the given action, here
        // play music.
        floatingAction(display.getWindow().getDecorView(), R.id.fab, R.id.floatingToolbar_show_memory, R.id.action_play_music);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_song_added_with_this_memory),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFloatingToolbarStaysHiddenUntilItsFabIsTapped() {
        database().save_note("01-02-2026", "Quiet", "No song", "", "10:00", "", "");
        MainActivity main = unlockedMain().get();
        clickItem((ListView) main.findViewById(R.id.list_memories), 0);
        DisplayMemory display = follow(main, DisplayMemory.class).get();
        View toolbar = display.findViewById(R.id.floatingToolbar_show_memory);
        // The toolbar starts GONE and becomes VISIBLE only after the fab tap, which is why the
        // other tests go through floatingAction.
        assertEquals(View.GONE, toolbar.getVisibility());
        tap(display.findViewById(R.id.fab));
        assertEquals(View.VISIBLE, toolbar.getVisibility());
    }

    /**
     * Reads the horizontal scale factor from a copy of the image matrix; the pinch test compares
     * it before and after zooming.
     */
    private static float scale(ZoomOnPinchImageView view) {
        float[] values = new float[9];
        new Matrix(view.getImageMatrix()).getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Test
    public void aPinchZoomsTheImageButNeverBeyondTheMaxZoom() throws Exception {
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(galleryImage("one.png", Color.RED).getAbsolutePath());
        ShowAllImageViewPager screen = org.robolectric.Robolectric.buildActivity(ShowAllImageViewPager.class,
                new Intent().putStringArrayListExtra("all_image_path", paths)).setup().get();
        idle();
        ZoomOnPinchImageView image = (ZoomOnPinchImageView) ((ViewPager) screen.findViewById(R.id.pager))
                .getChildAt(0).findViewById(R.id.imageView);
        // The scale after the image is fitted to the view is the base for every ratio below.
        float fitted = scale(image);
        // Doubling the finger span from 150 to 300 must zoom by more than 1.2 times.
        pinch(image, 150, 300);
        float zoomed = scale(image);
        assertTrue(zoomed > fitted * 1.2f);
        // Two more pinches each triple the span, which unclamped would be about 2 × 3 × 3 = 18
        // times the fitted scale; the assertion expects the scale held at 4 times, within 1
        // percent.
        pinch(image, 100, 300);
        pinch(image, 100, 300);
        assertEquals(fitted * 4f, scale(image), fitted * 0.01f);
    }

    /** Two fingers around the view's centre, moving from one distance apart to another. */
    private static void pinch(View view, float fromSpan, float toSpan) {
        // The gesture is timed from now: first finger down, second finger down, ten moves 10 ms
        // apart, second finger up at +120 ms and the last finger up at +130 ms.
        long time = SystemClock.uptimeMillis();
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
        }
        // The first finger goes down alone at the left end of the starting span. The second
        // pointer then joins, with its index 1 shifted into the action bits.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, cx - fromSpan / 2, cy, 0));
        view.dispatchTouchEvent(twoFingers(time, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), properties, cx, cy, fromSpan));
        for (int step = 1; step <= 10; step++) {
            // Linear steps between the two spans: for 150 to 300, step 1 gives 165 and step 10
            // reaches 300.
            float span = fromSpan + (toSpan - fromSpan) * step / 10;
            view.dispatchTouchEvent(twoFingers(time + step * 10, MotionEvent.ACTION_MOVE, properties, cx, cy, span));
        }
        // Pointer 1 lifts first, then pointer 0 lifts at the left end of the final span, closing
        // the gesture in the order a device reports it.
        view.dispatchTouchEvent(twoFingers(time + 120, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), properties, cx, cy, toSpan));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 130, MotionEvent.ACTION_UP, cx - toSpan / 2, cy, 0));
    }

    private static MotionEvent twoFingers(long time, int action, MotionEvent.PointerProperties[] properties, float cx, float cy, float span) {
        // Puts pointer 0 half the span left of centre and pointer 1 half the span right, both on
        // the centre line, so the distance between them equals span.
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = cx + (i == 0 ? -span / 2 : span / 2);
            coords[i].y = cy;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Two pointers, with down time and event time both set to time; x and y precision are 1
        // and the other trailing fields are 0.
        return MotionEvent.obtain(time, time, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
