/*
 * Prints the home screen's visible text as an indented tree once the app has started.
 * TestSupport.setUp starts the stub server, the welcome screen's timer is advanced to start
 * MainActivity, and the example waits for the home list before walking the views.
 */
package com.taldetor.dj;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.taldetor.dj.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start example (not a test): starts the server stand-in, launches WelcomeActivity, lets the
 * splash pass to MainActivity and prints what the home screen shows.
 * Run with: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        TestSupport.setUp();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Advancing the looper clock by 3 s lets the splash screen's delayed start of the next
        // screen run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Printing waits until the home list has rows, which come from the server asynchronously.
        TestSupport.waitFor(() -> ((ListView) main.findViewById(R.id.lv)).getCount() > 0);
        System.out.println("== " + main.getClass().getSimpleName() + ", home screen:");
        print(main.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        // Each level of nesting adds two spaces of indent, so the output mirrors the view tree.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
