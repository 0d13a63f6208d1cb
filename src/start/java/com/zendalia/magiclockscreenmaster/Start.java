/*
 * Prints, instead of asserting, what a user sees when starting the app. It launches the launcher
 * activity through StartTest.launch and lets one second of main-looper time pass so that screen
 * starts the next one. It then builds that activity from the recorded intent, answers its
 * permission request through MainActivityTest.answerPermissions, and waits until the grid shows
 * every template with the last preview loaded. Extending AppTest gives it the local backend
 * process and the settings file that points the app there.
 */
package com.zendalia.magiclockscreenmaster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qipai.bananak9qipai.R;
import com.zendalia.magiclockscreenmaster.home.MainActivityTest;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app as a user does, under Robolectric (its host here): the manifest's launcher
 * activity, with the backend stand-in running and base_url pointing at it, and prints what each
 * screen shows. Run it with the README's start command; it is not part of the tests.
 */
public class Start extends AppTest {

    /**
     * Gathers the text of each TextView under the view in tree order, each quoted and followed by
     * a space. A group that is not VISIBLE is skipped together with its children.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return "\"" + ((TextView) view).getText() + "\" ";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in: " + backendUrl());
        Activity splash = StartTest.launch();
        System.out.println("[" + splash.getClass().getSimpleName() + "] shows " + texts(splash.getWindow().getDecorView()));

        // One second of main-looper time is the delay the first screen waits before starting the
        // next activity, as StartTest checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Robolectric records the started intent but does not open it, so the activity is built
        // from that intent and taken through setup here.
        Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        System.out.println("[" + splash.getClass().getSimpleName() + "] finished: " + splash.isFinishing());
        System.out.println("[" + home.getClass().getSimpleName() + "] asks for " + String.join(", ",
                shadowOf(home).getLastRequestedPermission().requestedPermissions) + "; granted");
        MainActivityTest.answerPermissions(home);
        RecyclerView grid = home.findViewById(R.id.rv_templates);
        // Waits until every adapter item has a view and the last item's image is wider than 16
        // pixels, which is taken as its preview having loaded. waitFor fails after 15 seconds.
        waitFor(() -> grid.getChildCount() > 0 && grid.getChildCount() == grid.getAdapter().getItemCount()
                && ((BitmapDrawable) ((ImageView) grid.getChildAt(grid.getChildCount() - 1)).getDrawable()).getBitmap().getWidth() > 16);
        System.out.println("[" + home.getClass().getSimpleName() + "] shows " + grid.getAdapter().getItemCount() + " templates:");
        for (int i = 0; i < grid.getChildCount(); i++) {
            Bitmap preview = ((BitmapDrawable) ((ImageView) grid.getChildAt(i)).getDrawable()).getBitmap();
            System.out.println("  template " + (i + 1) + ": a " + preview.getWidth() + " x " + preview.getHeight() + " preview");
        }
    }
}
