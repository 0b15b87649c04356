package com.brivenex.doctor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.brivenex.doctor.activity.app.GuideActivity;

import org.junit.Test;

/**
 * The start: the launcher from the manifest, under Robolectric, against the replacement server
 * (HostTest starts it and points the app at it). Prints each screen the app reaches; on the
 * first-run guide it turns to the last page and taps its button, as a user would.
 */
public class Start extends HostTest {

    @Test
    public void start() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = start(launcher);
        System.out.println("screen: " + screen.getClass().getSimpleName());
        screen = reply();
        System.out.println("screen: " + screen.getClass().getSimpleName());
        if (screen instanceof GuideActivity) {
            guideButton(screen).performClick();
            screen = next();
            System.out.println("screen: " + screen.getClass().getSimpleName());
        }
    }

    /** Turns the guide to its last page; returns the button shown there. */
    public static View guideButton(Activity guide) {
        ViewPager pager = guide.findViewById(R.id.guide_vp);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        View shown = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.experience);
            if (button.getVisibility() == View.VISIBLE) {
                shown = button;
            }
        }
        return shown;
    }
}
