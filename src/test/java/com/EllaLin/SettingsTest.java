/*
 * Exercises the personalization and security sections of MainActivity. Theme, font and background
 * choices are stored in preferences and then checked on later screens. The reminder schedules an
 * alarm, which the test fires to get its notification. Backup and restore round-trip a file and
 * the database, and each lock, once set, is the dialog asked at the next start. Every test starts
 * from an unlocked main screen, opens a section by its menu item and clicks preferences by key in
 * the section's list.
 */
package com.EllaLin;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.preference.Preference;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.EllaLin.activity.AllFakeAttempImage;
import com.EllaLin.activity.DisplayMemory;
import com.EllaLin.activity.MainActivity;
import com.EllaLin.activity.SelectBackgroundActivity;
import com.EllaLin.activity.SplashActivity;
import com.EllaLin.database.DatabaseManager;
import com.EllaLin.locks.NumberLockDialog;
import com.EllaLin.locks.PasswordDialog;
import com.EllaLin.locks.PatternDilaog;
import com.EllaLin.reminder.ReminderReciever;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Executor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {

    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void unlocked() {
        // The executor runs each command on the calling thread, so work handed to AsyncTask has
        // finished before the next line of the test.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        controller = unlockedMain();
        main = controller.get();
    }

    private void open(int section) {
        shadowOf(main).clickMenuItem(section);
        idle();
    }

    private void clickPreference(String key) {
        // android.R.id.list is the list a preference screen shows; items that are not Preferences,
        // or that have other keys, are skipped.
        ListView list = (ListView) main.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                clickItem(list, i);
                return;
            }
        }
        // Fails with the key as message when no preference has it.
        fail(key);
    }

    private String string(int id) {
        return main.getString(id);
    }

    private DisplayMemory displayAMemory() {
        new DatabaseManager(main).save_note("01-02-2026", "Title", "Text", "", "10:00", "", "");
        // The directly saved row reaches the main list after this cycle, and Back then leaves the
        // open section for the memories list, where the row is at position 0.
        controller.pause().resume();
        main.onBackPressed();
        clickItem((ListView) main.findViewById(R.id.list_memories), 0);
        return follow(main, DisplayMemory.class).get();
    }

    @Test
    public void aChosenThemeColoursTheNextScreens() {
        open(R.id.action_personalization);
        clickPreference("key_theme");
        // Theme index 1 is stored as "theme" = 1, which the test expects to mean theme_green.
        clickItem(find(latestDialog().getWindow().getDecorView(), GridView.class), 1);
        assertEquals(1, preferences().getInt("theme", 0));
        // A newly built MainActivity must show that colour on its toolbar, and an activity with an
        // action bar must resolve colorPrimary to it.
        MainActivity next = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(main.getResources().getColor(R.color.theme_green),
                ((ColorDrawable) next.findViewById(R.id.toolbar).getBackground()).getColor());
        AllFakeAttempImage withActionBar = org.robolectric.Robolectric.buildActivity(AllFakeAttempImage.class).setup().get();
        TypedValue primary = new TypedValue();
        withActionBar.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        assertEquals(main.getResources().getColor(R.color.theme_green), primary.data);
    }

    @Test
    public void fontStyleColourAndSizeShowInTheMemory() {
        open(R.id.action_personalization);
        clickPreference("key_font_style");
        clickItem(find(latestDialog().getWindow().getDecorView(), ListView.class), 5);
        clickPreference("key_font_color");
        android.app.AlertDialog picker = (android.app.AlertDialog) latestDialog();
        // The colour picker is accepted at its starting colour, which the test expects to be
        // black.
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        clickPreference("key_font_size");
        SeekBar seekBar = find(latestDialog().getWindow().getDecorView(), SeekBar.class);
        seekBar.setProgress(30);
        // setProgress does not call onStopTrackingTouch, so it is called by hand; the stored size
        // is expected after that call.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(5, preferences().getInt("font_style", -1));
        assertEquals(Color.BLACK, preferences().getInt("color", 0));
        assertEquals(30, preferences().getInt("font_size", 0));

        EmojiconTextView text = (EmojiconTextView) displayAMemory().findViewById(R.id.txt_display);
        // The stored 30 is a size in sp: applyDimension turns it into pixels with the display
        // metrics, and getTextSize returns pixels.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, main.getResources().getDisplayMetrics()),
                text.getTextSize(), 0.01);
        assertEquals(Color.BLACK, text.getCurrentTextColor());
        // Only that the typeface differs from the default is checked for style 5.
        assertNotEquals(Typeface.DEFAULT, text.getTypeface());
    }

    @Test
    public void aBackgroundFromTheAppShowsInTheMemorysHeader() {
        open(R.id.action_personalization);
        clickPreference("key_diary_page");
        tap(((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        SelectBackgroundActivity select = follow(main, SelectBackgroundActivity.class).get();
        ViewPager pager = (ViewPager) select.findViewById(R.id.pager);
        assertEquals(11, pager.getAdapter().getCount());
        // instantiateItem builds page 2 directly, without scrolling the pager.
        View page = (View) pager.getAdapter().instantiateItem(pager, 2);
        tap(page.findViewById(R.id.on_off));
        assertTrue(select.isFinishing());
        // Page index 2 is stored as 3 and shown as bg3, so the stored number is one more than the
        // page index.
        assertEquals(3, preferences().getInt("background", 0));

        View header = displayAMemory().findViewById(R.id.header_display);
        assertEquals(R.drawable.bg3, shadowOf(header.getBackground()).getCreatedFromResId());
    }

    @Test
    public void aBackgroundFromTheGalleryIsStoredByPath() throws Exception {
        open(R.id.action_personalization);
        clickPreference("key_diary_page");
        // Negative goes to the gallery: the picked image is kept by absolute path, with "drawable"
        // false and "bg_available" true.
        tap(((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        File image = galleryImage("page.png", Color.YELLOW);
        pick(main, image);
        assertEquals(image.getAbsolutePath(), preferences().getString("background_path", null));
        assertFalse(preferences().getBoolean("drawable", true));
        assertTrue(preferences().getBoolean("bg_available", false));
    }

    @Test
    public void theReminderSchedulesADailyNotificationThatOpensTheApp() {
        open(R.id.action_personalization);
        clickPreference("key_reminder");
        // Runs the pending fragment transaction so the TimePickerDialog tagged "Select Time" can
        // be found.
        main.getFragmentManager().executePendingTransactions();
        TimePickerDialog timePicker = (TimePickerDialog) main.getFragmentManager().findFragmentByTag("Select Time");
        assertNotNull(timePicker);
        ((TimePickerDialog.OnTimeSetListener) main.getFragmentManager().findFragmentById(R.id.section_frame))
                .onTimeSet(null, 21, 30, 0);
        // Calling the section fragment as time listener with 21:30 and 0 seconds must toast that
        // the reminder is set.
        assertEquals(string(R.string.reminder_is_set), ShadowToast.getTextOfLatestToast());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        // The next alarm must repeat every day and target ReminderReciever.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertEquals(ReminderReciever.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Firing it must post a notification with the reminder text whose tap opens
        // SplashActivity.
        alarms.fireAlarm(alarm);
        idle();
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(string(R.string.reminder_text), shadowOf(notification).getContentText().toString());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void backupThenRestoreBringsBackTheImagesAndMemoriesAndRestoreWithoutBackupSaysSo() throws Exception {
        open(R.id.action_personalization);
        clickPreference("key_restore");
        // Restore with no backup made yet must only toast that none was found.
        assertEquals(string(R.string.back_up_not_found), ShadowToast.getTextOfLatestToast());

        // A three-byte file in the image folder under external storage gives the backup something
        // to copy.
        File folder = new File(Environment.getExternalStorageDirectory(), string(R.string.image_folder_name));
        folder.mkdirs();
        File drawing = new File(folder, "drawing.png");
        java.nio.file.Files.write(drawing.toPath(), new byte[]{1, 2, 3});
        DatabaseManager database = new DatabaseManager(main);
        database.save_note("01-02-2026", "Kept", "Text", "", "10:00", "", "");
        clickPreference("key_backup");
        assertEquals(string(R.string.back_up_created), ShadowToast.getTextOfLatestToast());

        // After the backup the file is deleted and a second memory added; restore must bring the
        // bytes back and leave only the memory saved before the backup.
        assertTrue(drawing.delete());
        database.save_note("02-02-2026", "Later", "Text", "", "10:00", "", "");
        clickPreference("key_restore");
        assertEquals(string(R.string.restore_complete), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new byte[]{1, 2, 3}, java.nio.file.Files.readAllBytes(drawing.toPath()));
        assertEquals(1, database.getAllData().size());
        assertEquals("Kept", database.getAllData().get(0).getTitle());
    }

    private void nextStart() {
        // A full pause, stop, restart, start and resume counts as the next start, when the chosen
        // lock must be asked again.
        controller.pause().stop().restart().start().resume();
        idle();
    }

    @Test
    public void changedLocksAreAskedAtTheNextUnlock() {
        open(R.id.action_security);
        clickPreference("pattern_lock");
        Dialog pattern = latestDialog();
        // Cells 0, 3 and 6 set the pattern; the dialog must close and "Lock_type" become
        // "Pattern", and the same cells unlock at the next start.
        drawPattern(pattern.findViewById(R.id.pattern_view), 0, 3, 6);
        assertFalse(pattern.isShowing());
        assertEquals("Pattern", preferences().getString("Lock_type", null));
        nextStart();
        assertTrue(latestDialog() instanceof PatternDilaog);
        drawPattern(latestDialog().findViewById(R.id.pattern_view), 0, 3, 6);

        clickPreference("password_lock");
        AlertDialog passwords = (AlertDialog) latestDialog();
        ((EditText) passwords.findViewById(R.id.enter_pass)).setText("one");
        ((EditText) passwords.findViewById(R.id.confirm_pass)).setText("two");
        // Mismatched entries are refused with a toast, and the pattern lock stays in place.
        tap(passwords.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Password not matched", ShadowToast.getTextOfLatestToast());
        assertEquals("Pattern", preferences().getString("Lock_type", null));
        clickPreference("password_lock");
        passwords = (AlertDialog) latestDialog();
        ((EditText) passwords.findViewById(R.id.enter_pass)).setText("two");
        ((EditText) passwords.findViewById(R.id.confirm_pass)).setText("two");
        tap(passwords.getButton(DialogInterface.BUTTON_POSITIVE));
        nextStart();
        assertTrue(latestDialog() instanceof PasswordDialog);
        ((EditText) latestDialog().findViewById(R.id.edt_enter_pass_dilaog)).setText("two");
        tap(latestDialog().findViewById(R.id.btn_apply_dialog));
        assertFalse(latestDialog().isShowing());

        // "123" is refused for its length, as the next test shows, and "9876" is accepted. The
        // stored "password" is checked to differ from the typed PIN, while typing 9876 still
        // unlocks.
        for (String pin : new String[]{"123", "9876"}) {
            clickPreference("pin_lock");
            AlertDialog pinDialog = (AlertDialog) latestDialog();
            find(pinDialog.getWindow().getDecorView(), EditText.class).setText(pin);
            tap(pinDialog.getButton(DialogInterface.BUTTON_POSITIVE));
        }
        assertNotEquals("9876", preferences().getString("password", null));
        nextStart();
        assertTrue(latestDialog() instanceof NumberLockDialog);
        enterPin(latestDialog(), "9876");
        assertFalse(latestDialog().isShowing());
    }

    @Test
    public void aWrongPinLengthIsRefusedInSecurity() {
        open(R.id.action_security);
        clickPreference("pin_lock");
        AlertDialog pinDialog = (AlertDialog) latestDialog();
        find(pinDialog.getWindow().getDecorView(), EditText.class).setText("123");
        tap(pinDialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(string(R.string.pin_code_length_must_be_four), ShadowToast.getTextOfLatestToast());
        // A refused PIN leaves "password" at "1234".
        assertEquals("1234", preferences().getString("password", null));
    }

    @Test
    public void securityQuestionCaptureAndIntruderPhotos() {
        open(R.id.action_security);
        clickPreference("key_security_que");
        AlertDialog question = (AlertDialog) latestDialog();
        Spinner spinner = (Spinner) question.findViewById(R.id.spinner);
        spinner.setSelection(2);
        ((EditText) question.findViewById(R.id.edt_answer)).setText("green");
        tap(question.getButton(DialogInterface.BUTTON_POSITIVE));
        // The stored question is the spinner's text at the chosen position, not its index.
        assertEquals(spinner.getItemAtPosition(2), preferences().getString("Question", null));
        assertEquals("green", preferences().getString("Answer", null));

        clickPreference("key_capture_photo");
        // Clicking the capture preference stores true under its own key.
        assertTrue(preferences().getBoolean("key_capture_photo", false));

        clickPreference("key_all_photo");
        // Only the start of AllFakeAttempImage is checked.
        follow(main, AllFakeAttempImage.class);
    }
}
