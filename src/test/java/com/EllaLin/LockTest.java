/*
 * Covers the app's locks under Robolectric. On first run, SplashActivity lets the user choose a
 * pattern, password or PIN, and the tests check what gets stored for each. When a lock is stored,
 * MainActivity shows the matching dialog and lets only the right entry through. Other tests cover
 * when the lock is asked again, the theme's accent colour on the lock dialogs, intruder photos
 * after a wrong entry, and the screen that lists those photos. Locks live under "password" and
 * "Lock_type" in the default preferences. mainWithLock writes them before the splash starts, then
 * follows it to MainActivity, whose latest dialog is the lock.
 */
package com.EllaLin;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.EllaLin.activity.AllFakeAttempImage;
import com.EllaLin.activity.MainActivity;
import com.EllaLin.activity.SplashActivity;
import com.EllaLin.locks.MaterialLockView;
import com.EllaLin.locks.NumberLockDialog;
import com.EllaLin.locks.PasswordDialog;
import com.EllaLin.locks.PatternDilaog;
import com.EllaLin.reminder.CameraService;
import com.EllaLin.util.ThemeUtility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LockTest extends AppTest {

    /**
     * Gives the lowercase hex MD5, padded to 32 characters, of the cell indexes written in the
     * order they were drawn.
     */
    private static String md5(String sequence) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(sequence.getBytes("UTF-8"))));
    }

    private SplashActivity splash() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void firstRunPatternIsStoredAsTheMd5OfItsCellsAndOpensMain() throws Exception {
        SplashActivity splash = splash();
        tap(splash.findViewById(R.id.btn_pattern));
        // Cells are numbered row * 3 + column, so 0, 1, 2, 5 is the whole top row and then the
        // middle of the right column, stored as md5("0125").
        drawPattern(splash.findViewById(R.id.pattern), 0, 1, 2, 5);
        assertEquals(md5("0125"), preferences().getString("password", null));
        assertEquals("Pattern", preferences().getString("Lock_type", null));
        follow(splash, MainActivity.class);
    }

    @Test
    public void firstRunPasswordMustMatchItsConfirmation() {
        SplashActivity splash = splash();
        tap(splash.findViewById(R.id.btn_password));
        EditText password = (EditText) splash.findViewById(R.id.edt_enter_pass);
        EditText confirm = (EditText) splash.findViewById(R.id.edt_confirm_pass);
        // With both fields empty, the apply button only shows a toast.
        tap(splash.findViewById(R.id.btn_apply));
        assertEquals(string(R.string.wrong_field_values), ShadowToast.getTextOfLatestToast());
        password.setText("secret");
        confirm.setText("secreT");
        tap(splash.findViewById(R.id.btn_apply));
        // Fields that differ only in letter case must store nothing.
        assertNull(preferences().getString("password", null));
        confirm.setText("secret");
        tap(splash.findViewById(R.id.btn_apply));
        // This only checks that the plain text is not stored; the unlock below, with "secret",
        // proves that the stored form still matches.
        assertNotEquals("secret", preferences().getString("password", null));
        assertEquals("Password", preferences().getString("Lock_type", null));
        follow(splash, MainActivity.class);
        ((EditText) latestDialog().findViewById(R.id.edt_enter_pass_dilaog)).setText("secret");
        tap(latestDialog().findViewById(R.id.btn_apply_dialog));
        assertFalse(latestDialog().isShowing());
    }

    /**
     * Each call reopens the PIN dialog and replaces the text in its first EditText before pressing
     * OK.
     */
    private void submitPin(SplashActivity splash, String pin) {
        tap(splash.findViewById(R.id.btn_number));
        AlertDialog dialog = (AlertDialog) latestDialog();
        EditText input = find(dialog.getWindow().getDecorView(), EditText.class);
        input.getText().clear();
        input.getText().append(pin);
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void firstRunPinIsFourDigits() {
        SplashActivity splash = splash();
        // An empty PIN and a three-digit PIN are each rejected with their own toast, and nothing
        // is stored.
        submitPin(splash, "");
        assertEquals(string(R.string.please_enter_pin), ShadowToast.getTextOfLatestToast());
        submitPin(splash, "123");
        assertEquals(string(R.string.pin_code_length_must_be_four), ShadowToast.getTextOfLatestToast());
        assertNull(preferences().getString("password", null));
        submitPin(splash, "4321");
        assertNotEquals("4321", preferences().getString("password", null));
        assertEquals("Number", preferences().getString("Lock_type", null));
        follow(splash, MainActivity.class);
        enterPin(latestDialog(), "4321");
        assertFalse(latestDialog().isShowing());
    }

    @Test
    public void theSamePatternAlwaysGivesTheSameStringAndOthersDiffer() {
        SplashActivity splash = splash();
        tap(splash.findViewById(R.id.btn_pattern));
        MaterialLockView view = (MaterialLockView) splash.findViewById(R.id.pattern);
        final List<String> strings = new ArrayList<String>();
        final List<List<MaterialLockView.Cell>> patterns = new ArrayList<List<MaterialLockView.Cell>>();
        view.setOnPatternListener(new MaterialLockView.OnPatternListener() {
            @Override
            public void onPatternDetected(List<MaterialLockView.Cell> pattern, String patternMD5) {
                patterns.add(pattern);
                strings.add(patternMD5);
            }
        });
        drawPattern(view, 6, 4, 2);
        drawPattern(view, 6, 4, 2);
        drawPattern(view, 2, 4, 6);
        // The diagonal 6, 4, 2 must give exactly three cells, one for each cell it passes through.
        assertEquals(3, patterns.get(0).size());
        assertEquals(strings.get(0), strings.get(1));
        assertNotEquals(strings.get(0), strings.get(2));
    }

    private ActivityController<MainActivity> mainWithLock(String type, String value) {
        preferences().edit().putString("password", value).putString("Lock_type", type).commit();
        return follow(splash(), MainActivity.class);
    }

    @Test
    public void mainAsksForAPatternLockAndOnlyTheRightOneOpens() throws Exception {
        // The stored pattern is the main diagonal, cells 0, 4, 8. The top row, 0, 1, 2, is
        // rejected with a toast and the dialog stays open.
        mainWithLock("Pattern", md5("048"));
        PatternDilaog dialog = (PatternDilaog) latestDialog();
        assertTrue(dialog.isShowing());
        drawPattern(dialog.findViewById(R.id.pattern_view), 0, 1, 2);
        assertEquals(string(R.string.pattern_is_not_correct), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        drawPattern(dialog.findViewById(R.id.pattern_view), 0, 4, 8);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void mainAsksForAPasswordLockAndOnlyTheRightOneOpens() {
        // The password is stored as plain text, not in the salt:hash form, and must still unlock.
        mainWithLock("Password", "secret");
        PasswordDialog dialog = (PasswordDialog) latestDialog();
        EditText input = (EditText) dialog.findViewById(R.id.edt_enter_pass_dilaog);
        input.setText("guess");
        tap(dialog.findViewById(R.id.btn_apply_dialog));
        assertEquals(string(R.string.wrong_password), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        input.setText("secret");
        tap(dialog.findViewById(R.id.btn_apply_dialog));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void mainAsksForAPinLockAgainOnlyWhenComingBackFromOutside() {
        ActivityController<MainActivity> main = mainWithLock("Number", "1234");
        NumberLockDialog dialog = (NumberLockDialog) latestDialog();
        enterPin(dialog, "1111");
        assertEquals(string(R.string.wrong_pin), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        enterPin(dialog, "1234");
        assertFalse(dialog.isShowing());

        // To one of the app's own screens and back: no lock.
        main.pause();
        // Building one of the app's own screens while MainActivity is paused stands for a trip to
        // that screen. assertSame below shows that no new lock dialog was made on resume.
        Robolectric.buildActivity(AllFakeAttempImage.class).setup();
        main.resume();
        idle();
        assertSame(dialog, latestDialog());

        // Out of the app and back: the lock again.
        main.pause().stop().restart().start().resume();
        idle();
        assertNotSame(dialog, latestDialog());
        assertTrue(latestDialog() instanceof NumberLockDialog);
        assertTrue(latestDialog().isShowing());
    }

    @Test
    public void lockDialogsArePaintedWithTheThemesAccentColour() {
        // Index 2 is the third theme, Theme_Red in ThemeUtility's arrays, so the dialog's
        // background must be accent_red. It must also equal what getAccentColor reads from that
        // theme.
        preferences().edit().putInt("theme", 2).commit();
        mainWithLock("Password", "secret");
        Dialog dialog = latestDialog();
        int accent = ((ColorDrawable) dialog.findViewById(R.id.password_parent_layout).getBackground()).getColor();
        assertEquals(RuntimeEnvironment.getApplication().getResources().getColor(R.color.accent_red), accent);
        assertEquals(accent, ThemeUtility.getAccentColor(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void aWrongEntryPhotographsTheIntruderWhenCaptureIsOn() {
        // A front-facing camera is registered with the shadow, and photo capture is switched on,
        // so a wrong entry can take a photo.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        preferences().edit().putBoolean("key_capture_photo", true).commit();
        MainActivity main = mainWithLock("Password", "secret").get();
        Dialog dialog = latestDialog();
        // Tapping apply with the field empty counts as a wrong entry and must start CameraService.
        tap(dialog.findViewById(R.id.btn_apply_dialog));
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(CameraService.class.getName(), service.getComponent().getClassName());

        // Running the service once must leave exactly one photo in the DiaryFakeImage folder.
        Robolectric.buildService(CameraService.class, service).create().startCommand(0, 1);
        File folder = new File(Environment.getExternalStorageDirectory(), "DiaryFakeImage");
        assertEquals(1, folder.list().length);
    }

    @Test
    public void noPhotoIsTakenWhenCaptureIsOff() {
        MainActivity main = mainWithLock("Password", "secret").get();
        // Without the capture preference, a wrong entry starts no service at all.
        tap(latestDialog().findViewById(R.id.btn_apply_dialog));
        assertNull(shadowOf(main).getNextStartedService());
    }

    @Test
    public void intruderPhotosAreListedAndALongPressDeletesOne() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "DiaryFakeImage");
        folder.mkdirs();
        File photo = new File(folder, "a.jpg");
        photo.createNewFile();
        new File(folder, "b.jpg").createNewFile();
        AllFakeAttempImage screen = Robolectric.buildActivity(AllFakeAttempImage.class).setup().get();
        GridView grid = (GridView) screen.findViewById(R.id.grid_all_Fake_image);
        idle();
        assertEquals(2, grid.getAdapter().getCount());
        // The position is looked up in folder.list(), the order the test assumes the grid shows.
        int position = java.util.Arrays.asList(folder.list()).indexOf("a.jpg");
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, position, position);
        // Confirming the long-press dialog must delete that file and leave one photo listed, with
        // the grid still visible.
        tap(((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(photo.exists());
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, grid.getVisibility());
    }
}
