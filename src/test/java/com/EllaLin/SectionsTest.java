/*
 * Checks the main screen's trash, photos, calendar and tags sections against three memories
 * written through AddMemoryActivity before each test. The shared MainActivity and its controller
 * sit in fields, and each section is opened through its menu item and then idled. titles joins a
 * list's memory titles so their order can be asserted as one string. opens checks the id carried
 * by the DisplayMemory that a tap started.
 */
package com.EllaLin;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.EllaLin.activity.AddMemoryActivity;
import com.EllaLin.activity.DisplayMemory;
import com.EllaLin.activity.MainActivity;
import com.EllaLin.bean.AllNotebean;
import com.EllaLin.database.DatabaseManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SectionsTest extends AppTest {

    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /** A memory written through AddMemoryActivity on the given date, with a tag and maybe a drawing. */
    private void addMemory(String title, int year, int month, int day, int tag, boolean drawing) {
        tap(main.findViewById(R.id.fab_add));
        AddMemoryActivity add = follow(main, AddMemoryActivity.class).get();
        ((EditText) add.findViewById(R.id.edt_title)).setText(title);
        tap(add.findViewById(R.id.txt_add_date));
        DatePickerDialog dateDialog = (DatePickerDialog) latestDialog();
        // DatePickerDialog months are zero-based, so month 2 is March and month 3 is April.
        dateDialog.updateDate(year, month, day);
        tap(dateDialog.getButton(DialogInterface.BUTTON_POSITIVE));
        tap(add.findViewById(R.id.img_add_tag));
        clickItem(find(latestDialog().getWindow().getDecorView(), GridView.class), tag);
        // With drawing set, the drawing dialog is opened and saved from its floating toolbar; only
        // such memories show under photos.
        if (drawing) {
            tap(add.findViewById(R.id.btn_add_drawing));
            View toolbarRoot = latestDialog().getWindow().getDecorView();
            floatingAction(toolbarRoot, R.id.fab_paint, R.id.floatToolbar, R.id.action_save);
        }
        tap(add.findViewById(R.id.btn_save));
        // The pause/resume cycle lets the main list show each new memory before the next one is
        // added.
        controller.pause().resume();
    }

    @Before
    public void threeMemories() {
        controller = unlockedMain();
        main = controller.get();
        // Spring is 5 March with tag 1 and a drawing, Rain is 20 March with tag 2, and April is 5
        // April with tag 1.
        addMemory("Spring", 2026, 2, 5, 1, true);
        addMemory("Rain", 2026, 2, 20, 2, false);
        addMemory("April", 2026, 3, 5, 1, false);
    }

    private int idOf(String title) {
        for (AllNotebean memory : new DatabaseManager(main).getAllData()) {
            if (memory.getTitle().equals(title)) {
                return memory.getId();
            }
        }
        // Returns 0 when no title matches, and opens then compares that 0 with the intent's id.
        return 0;
    }

    /**
     * Every title is followed by ';', so two rows give "Spring;Rain;" and an empty list gives "".
     */
    private String titles(ListView list) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.append(((AllNotebean) list.getAdapter().getItem(i)).getTitle()).append(';');
        }
        return titles.toString();
    }

    private void opens(String title) {
        DisplayMemory display = follow(main, DisplayMemory.class).get();
        // -1 is returned when the intent carries no id.
        assertEquals(idOf(title), display.getIntent().getIntExtra("id", -1));
    }

    @Test
    public void theTrashRestoresAMemoryAndDeletesAnotherForGood() {
        // Read before deleting: row 0's image path is Spring's drawing, which must be gone once
        // that memory is deleted for good.
        String drawing = new DatabaseManager(main).getAllData().get(0).getImage_path();
        for (String title : new String[]{"Spring", "Rain"}) {
            // Each pass deletes whatever is first in the main list, and the trash order shows
            // these were Spring and then Rain.
            clickItem((ListView) main.findViewById(R.id.list_memories), 0);
            DisplayMemory display = follow(main, DisplayMemory.class).get();
            floatingAction(display.getWindow().getDecorView(), R.id.fab, R.id.floatingToolbar_show_memory, R.id.action_delete_memory);
            tap(((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
            controller.pause().resume();
        }
        shadowOf(main).clickMenuItem(R.id.action_trash);
        idle();
        ListView trash = (ListView) main.findViewById(R.id.list_view_trash);
        assertEquals("Spring;Rain;", titles(trash));

        // Positive on Rain restores it. Negative on Spring deletes it for good along with its
        // drawing file, which leaves the trash empty.
        clickItem(trash, 1);
        tap(((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        clickItem(trash, 0);
        tap(((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(0, trash.getAdapter().getCount());
        assertFalse(new File(drawing).exists());

        // Back returns to the memories list, which now holds April and the restored Rain.
        main.onBackPressed();
        assertEquals("April;Rain;", titles((ListView) main.findViewById(R.id.list_memories)));
    }

    @Test
    public void photosShowTheDrawingsAndATapOpensTheirMemory() {
        shadowOf(main).clickMenuItem(R.id.action_photos);
        idle();
        GridView grid = (GridView) main.findViewById(R.id.grid_photos);
        // Only Spring was saved with a drawing, so the grid has one item.
        assertEquals(1, grid.getAdapter().getCount());
        clickItem(grid, 0);
        opens("Spring");
    }

    @Test
    public void theCalendarListsTheMemoriesOfThePickedDateAndTheDaysOfItsMonth() {
        shadowOf(main).clickMenuItem(R.id.action_calendar);
        idle();
        DatePicker picker = (DatePicker) main.findViewById(R.id.date_picker);
        picker.updateDate(2026, 2, 5);
        idle();
        ListView list = (ListView) main.findViewById(R.id.list_calendar);
        assertEquals("Spring;", titles(list));
        // For March the month line names days 05 and 20, the two March memories.
        assertEquals(main.getString(R.string.days_with_memories, "05, 20"),
                ((TextView) main.findViewById(R.id.txt_month_days)).getText().toString());
        picker.updateDate(2026, 3, 5);
        idle();
        assertEquals("April;", titles(list));
        clickItem(list, 0);
        opens("April");
    }

    @Test
    public void tagsListTheMemoriesWithTheChosenEmoji() {
        shadowOf(main).clickMenuItem(R.id.action_tags);
        idle();
        GridView emojis = (GridView) main.findViewById(R.id.grid_tags);
        ListView list = (ListView) main.findViewById(R.id.list_tags);
        // Emoji 1 matches Spring and April, and emoji 2 matches only Rain.
        clickItem(emojis, 1);
        assertEquals("Spring;April;", titles(list));
        clickItem(emojis, 2);
        assertEquals("Rain;", titles(list));
        clickItem(list, 0);
        opens("Rain");
    }
}
