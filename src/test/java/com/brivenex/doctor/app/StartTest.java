/*
 * Covers app launch through the manifest's launcher intent, the first-run guide, signing the
 * stored user in again on a later launch, the update prompt and switching the main tabs. launch
 * starts the launcher screen and waits until it either finishes or shows a dialog. fragment reads
 * whatever fragment currently fills main_container, so the tab and redirect tests compare its
 * class.
 */
package com.brivenex.doctor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.brivenex.core.model.UserEntity;
import com.brivenex.doctor.HostTest;
import com.brivenex.doctor.R;
import com.brivenex.doctor.Start;
import com.brivenex.doctor.activity.app.GuideActivity;
import com.brivenex.doctor.activity.main.DiscoverFragment;
import com.brivenex.doctor.activity.main.HomeFragment;
import com.brivenex.doctor.activity.main.MainActivity;
import com.brivenex.doctor.activity.main.peer.ReviewFragment;
import com.brivenex.doctor.activity.main.personal.PersonalFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The start, the first-run guide and the main tabs. */
public class StartTest extends HostTest {

    private Activity launch() {
        Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Waiting on either condition lets the update-dialog test use the same helper, since in
        // that test the splash stays open.
        waitFor(() -> splash.isFinishing() || ShadowDialog.getLatestDialog() != null);
        return splash;
    }

    @Test
    public void firstLaunchShowsTheGuideWhoseLastPageOpensMain() {
        launch();
        GuideActivity guide = next();
        // The guide has exactly three pages; Start.guideButton turns to the last one to find its
        // visible button.
        assertEquals(3, ((ViewPager) guide.findViewById(R.id.guide_vp)).getAdapter().getCount());
        Start.guideButton(guide).performClick();
        assertTrue(next() instanceof MainActivity);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void laterLaunchSignsTheStoredUserInAgainAndOpensMain() {
        launch();
        // Clearing the queue of started activities left by the first launch keeps its guide from
        // being taken as the second launch's result.
        shadowOf(app).clearNextStartedActivities();
        signIn(AUTHOR, PWD);
        String oldToken = server.users.byTel(AUTHOR).token;

        launch();
        assertTrue(next() instanceof MainActivity);
        // The relaunch signs the stored user in again asynchronously; a token different from
        // oldToken shows that a new one was issued.
        waitFor(() -> !oldToken.equals(UserEntity.sharedInstance().getToken()));
        assertEquals(server.users.byTel(AUTHOR).token, UserEntity.sharedInstance().getToken());
    }

    @Test
    public void newerServerVersionAsksToUpdateAndCancelGoesOn() {
        // With the server reporting version code 2, the splash shows an update dialog instead of
        // finishing.
        server.users.versionCode = 2;
        Activity splash = launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(!splash.isFinishing());
        // Cancel lets startup go on: the splash finishes, and on this first launch the guide
        // follows.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        assertTrue(next() instanceof GuideActivity);
    }

    @Test
    public void eachTabShowsItsPage() {
        MainActivity main = open("router://main");
        assertTrue(fragment(main) instanceof HomeFragment);
        // The arrays are parallel, so clicking tabs[i] must show pages[i]. The last pair goes back
        // to rb_01, which checks that HomeFragment comes back and is not only the first page
        // shown.
        int[] tabs = {R.id.rb_02, R.id.rb_03, R.id.rb_04, R.id.rb_01};
        Class<?>[] pages = {ReviewFragment.class, DiscoverFragment.class, PersonalFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(pages[i], fragment(main).getClass());
        }
    }

    @Test
    public void redirectMainPageOpensTheSavedTabOnce() {
        open("router://main");
        // redirectMainPage with 3 opens main on PersonalFragment. A plain intent opened afterwards
        // must not show it again, so the saved tab is used only once.
        com.brivenex.doctor.conf.BRouter.redirectMainPage(app, 3);
        MainActivity main = next();
        assertTrue(fragment(main) instanceof PersonalFragment);
        Intent again = new Intent(app, MainActivity.class);
        assertNotEquals(PersonalFragment.class, fragment((MainActivity) start(again)).getClass());
    }

    private static android.app.Fragment fragment(MainActivity main) {
        return main.getFragmentManager().findFragmentById(R.id.main_container);
    }
}
