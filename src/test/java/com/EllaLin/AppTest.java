package com.EllaLin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.view.ViewGroup;

import com.EllaLin.activity.MainActivity;
import com.EllaLin.activity.SplashActivity;
import com.EllaLin.util.Util;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The app's fresh start for each test, and what a person does on the screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void freshProcess() {
        // handle_lock is static and outlives a single test in the same JVM. Resetting it makes
        // every test begin as a new process would, with the lock to be asked.
        Util.handle_lock = true;
    }

    static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static void idle() {
        // Robolectric's paused main looper runs posted work only when idled. Without this, the
        // effects of a tap would not have happened yet.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void wait(int millis) {
        // Moves the looper clock forward, running delayed work that falls due within millis.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void tap(View view) {
        view.performClick();
        idle();
    }

    /** The first view of the given type under root, depth first. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void clickItem(AdapterView<?> list, int position) {
        // Builds a row for the click through getView. The position is also passed as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** Opens a screen's floating toolbar through its FAB and taps one of its items. */
    static void floatingAction(View screen, int fabId, int toolbarId, int itemId) {
        // The toolbar's items can be reached only after the FAB has opened it.
        tap(screen.findViewById(fabId));
        tap(screen.findViewById(toolbarId).findViewById(itemId));
    }

    /** A small image file in the gallery folder of external storage. */
    static File galleryImage(String name, int color) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "DCIM");
        folder.mkdirs();
        File file = new File(folder, name);
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** Answers the screen's last request for a result with a picked file. */
    static void pick(Activity screen, File picked) {
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        // A file uri lets Util.getPath return the file's path directly, with no MediaStore query.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        idle();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Starts the screen that `from` started last, checking that it is `type`. */
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup takes the screen through create, start and resume, so the dialogs it shows on
        // resume exist by the time this returns.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    /** The app's start with a number lock stored, unlocked: MainActivity. */
    static ActivityController<MainActivity> unlockedMain() {
        preferences().edit().putString("password", "1234").putString("Lock_type", "Number").commit();
        // Started without an intent, so the splash screen decides from the stored lock alone.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ActivityController<MainActivity> main = follow(splash, MainActivity.class);
        // The PIN dialog that MainActivity shows is the latest dialog.
        enterPin(latestDialog(), "1234");
        return main;
    }

    private static final int[] DIGITS = {R.id.img_big_circle_0, R.id.img_big_circle_1,
            R.id.img_big_circle_2, R.id.img_big_circle_3, R.id.img_big_circle_4, R.id.img_big_circle_5,
            R.id.img_big_circle_6, R.id.img_big_circle_7, R.id.img_big_circle_8, R.id.img_big_circle_9};

    /** Taps the digits of a NumberLockDialog and waits for its check. */
    static void enterPin(Dialog numberLock, String pin) {
        for (char digit : pin.toCharArray()) {
            // digit - '0' maps the characters '0' to '9' onto 0 to 9. Any other character falls
            // outside DIGITS.
            tap(numberLock.findViewById(DIGITS[digit - '0']));
        }
        // 300 ms of looper time has to cover any delay the dialog waits before it checks the PIN.
        wait(300);
    }

    /** A finger joining the given cells (row * 3 + column) of a laid-out 3x3 lock view. */
    static void drawPattern(View lockView, int... cells) {
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // Cell centres lie at (2c+1)/6 of the width and (2r+1)/6 of the height. For example,
            // cell 5 is row 1, column 2, so x is 5/6 of the width and y is half the height.
            float x = lockView.getWidth() * (cells[i] % 3 * 2 + 1) / 6f;
            float y = lockView.getHeight() * (cells[i] / 3 * 2 + 1) / 6f;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            lockView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
            // The release at the last cell ends the pattern. A single cell gives a down followed
            // by a release.
            if (i == cells.length - 1) {
                lockView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        idle();
    }
}
