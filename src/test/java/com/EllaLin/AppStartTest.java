/*
 * Starts the app the way the launcher does, under Robolectric: it resolves the package's launch
 * intent, checks that it targets SplashActivity, and builds that screen from it. With empty
 * preferences the splash must show all three lock choices. With a number lock already stored under
 * "password" and "Lock_type", it must go straight on to MainActivity. Each test prints a line once
 * its checks pass.
 */
package com.EllaLin;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.EllaLin.activity.MainActivity;
import com.EllaLin.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The README's start command: the manifest's launcher under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * The intent comes from the manifest's launcher entry, so the check fails if any other
     * activity is declared as the launcher.
     */
    private Intent launcherIntent() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.EllaLin");
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void withNoLockTheLauncherOffersTheThreeLocks() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.btn_pattern).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.btn_password).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.btn_number).getVisibility());
        System.out.println("SplashActivity shows the pattern, password and number choices");
    }

    @Test
    public void withALockStoredTheLauncherOpensMainActivity() {
        // The lock is written before the splash is built, so the splash finds a lock already set
        // when it starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("password", "1234").putString("Lock_type", "Number").commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
        // Only the intent the splash started is checked; MainActivity itself is not built in this
        // test.
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        System.out.println("SplashActivity opens MainActivity");
    }
}
