/*
 * Walks the app's opening screens in order: it builds each activity from the intent the previous
 * one started and prints its visible texts. After each screen it runs real time and the main
 * looper's clock together until a new start shows up. The walk stops at the main screen. It also
 * ends quietly when no screen starts within the polling limit, or when there is no launch intent.
 */
package com.syvelix.archivertool;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app as Android would, with Robolectric as the host: the launcher activity from the
 * manifest, its clock run until it opens the next screen, each started activity followed to the
 * main screen. Prints each screen's class and visible texts. Not part of the test suite: run it
 * with "mvn test -Dtest=StartApp".
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // This is null when the manifest declares no launcher activity, and then the loop never
        // runs.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        while (intent != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // The intent is passed in so the new screen gets the extras the previous screen put in
            // it.
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            StringBuilder texts = new StringBuilder();
            collectTexts(activity.getWindow().getDecorView(), texts);
            System.out.println("screen " + screen.getSimpleName() + ":" + texts);
            if (screen.getSimpleName().equals("COM_BLFOUR_MainActivity")) {
                break;
            }
            // Reset so the polling below begins with no intent. If nothing is started, intent
            // stays null and the outer loop ends instead of rebuilding the same screen.
            intent = null;
            // Each round sleeps 20 ms of real time for background threads, then moves the main
            // looper's clock 100 ms and runs the tasks that fall due. So 300 rounds allow about 6
            // s of real time and 30 s of clock.
            for (int i = 0; i < 300 && intent == null; i++) {
                Thread.sleep(20);
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // isShown is false when this view or any of its ancestors is hidden, so a hidden subtree
        // is skipped as a whole.
        if (!view.isShown()) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their labels count; empty texts are left
        // out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
