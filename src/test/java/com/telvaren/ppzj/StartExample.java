/*
 * Launches the splash the way the launcher does under Robolectric, then advances the main looper
 * in twenty 100 ms steps with a 20 ms real pause after each, about two simulated seconds, so
 * delayed and background work can finish. It then prints the visible text of the window, of a
 * showing dialog, and the categories and data of the next started activity, or none.
 */
package com.telvaren.ppzj;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric is the host. It launches SplashActivity as the launcher does, runs the
 * main looper and prints what the screen shows and which screen opens next.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        for (int i = 0; i < 20; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        System.out.println("== screen: " + splash.getClass().getSimpleName());
        print(splash.getWindow().getDecorView());
        // Only the latest dialog is checked, and only while it still shows.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView());
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("== next screen: " + (next == null ? "none" : next.getCategories() + " " + next.getData()));
    }

    /**
     * Walks the view tree depth first and prints each shown TextView; other leaf views print
     * nothing.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("[" + ((TextView) view).getText() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
