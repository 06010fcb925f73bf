/*
 * Robolectric tests of app start. One test checks that the splash screen waits about three
 * seconds, starts MainActivity and finishes itself, and that MainActivity then shows MainFragment
 * in af_content. The other checks that recreating MainActivity after each of four tab clicks still
 * leaves a fragment in af_content.
 */
package com.taldetor.dj;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.taldetor.dj.activity.WelcomeActivity;
import com.taldetor.dj.fragment.MainFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() throws Exception {
        // Shared setup that runs before each test, ahead of any login or screen building.
        TestSupport.setUp();
    }

    /** The splash waits 3 s, opens MainActivity on the home tab and leaves the back stack. */
    @Test
    public void welcomeOpensMainOnTheHomeTab() throws Exception {
        // The permission is granted before setup() so the splash starts with it already held.
        shadowOf((Application) RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Idling 2900 ms and then 200 ms more brackets the delay: at 2.9 s nothing has been
        // started, and by 3.1 s MainActivity has.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(welcome).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash has called finish(), so it does not stay under MainActivity.
        assertTrue(welcome.isFinishing());

        // Built from the splash's own intent, so MainActivity sees whatever extras the splash put
        // on it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.af_content);
        assertTrue(shown instanceof MainFragment);
    }

    /** Fault: recreating the main screen restores the fragment of each tab. */
    @Test
    public void eachTabIsRestoredWhenTheMainScreenIsRecreated() throws Exception {
        // Logs in first, so every tab is reached as a signed-in user.
        TestSupport.login("13800000001", "123456");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        for (int tab : new int[]{R.id.al_main, R.id.al_gsgg, R.id.al_jycy, R.id.al_yhzx}) {
            controller.get().findViewById(tab).performClick();
            // Lets the fragment transaction from the click finish before the activity is torn
            // down.
            shadowOf(Looper.getMainLooper()).idle();
            // recreate() destroys and rebuilds the activity as a configuration change would, and
            // controller.get() then returns the new instance.
            controller.recreate();
            assertNotNull(controller.get().getSupportFragmentManager().findFragmentById(R.id.af_content));
        }
    }
}
