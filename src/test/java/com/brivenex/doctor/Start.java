package com.brivenex.doctor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

/**
 * The start: the launcher from the manifest, under Robolectric, against the replacement server
 * (HostTest starts it and points the app at it). Prints each screen the app reaches.
 */
public class Start extends HostTest {

    @Test
    public void start() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = start(launcher);
        System.out.println("screen: " + screen.getClass().getSimpleName());
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        screen = next();
        System.out.println("screen: " + screen.getClass().getSimpleName());
    }
}
