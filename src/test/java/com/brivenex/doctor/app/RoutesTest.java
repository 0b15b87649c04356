package com.brivenex.doctor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.brivenex.doctor.HostTest;
import com.brivenex.doctor.activity.app.CheckNewVersionActivity;
import com.brivenex.doctor.activity.app.FeedbackActivity;
import com.brivenex.doctor.activity.app.IntroActivity;
import com.brivenex.doctor.activity.app.RateActivity;
import com.brivenex.doctor.activity.app.VersionsActivity;
import com.brivenex.doctor.activity.main.ConferenceActivity;
import com.brivenex.doctor.activity.main.ConferencesActivity;
import com.brivenex.doctor.activity.main.PaperActivity;
import com.brivenex.doctor.activity.user.FindActivity;
import com.brivenex.doctor.activity.user.ForgotActivity;
import com.brivenex.doctor.activity.user.PickActivity;
import com.brivenex.doctor.activity.user.RegisterActivity;
import com.brivenex.doctor.activity.user.ThirdLoginActivity;
import com.brivenex.doctor.activity.user.UserHomeActivity;

import org.junit.Test;

/** The routed screens with no content of their own open on their routes. */
public class RoutesTest extends HostTest {

    @Test
    public void eachRouteOpensItsScreen() {
        // Each row is {path, Activity class}. user/register maps to UserHomeActivity while
        // user/register/Register maps to RegisterActivity, so the extra segment changes which
        // screen opens.
        Object[][] routes = {
                {"app/feedback", FeedbackActivity.class}, {"app/rate", RateActivity.class},
                {"app/versions", VersionsActivity.class}, {"app/checkNewVersion", CheckNewVersionActivity.class},
                {"app/intro", IntroActivity.class}, {"user/find", FindActivity.class},
                {"user/forgot", ForgotActivity.class}, {"user/pick", PickActivity.class},
                {"user/third_login", ThirdLoginActivity.class}, {"user/register", UserHomeActivity.class},
                {"user/register/Register", RegisterActivity.class}, {"main/conferences", ConferencesActivity.class},
                {"main/conference/7", ConferenceActivity.class}, {"main/paper/7", PaperActivity.class},
        };
        for (Object[] route : routes) {
            Activity screen = open("router://" + route[0]);
            assertEquals(route[1], screen.getClass());
            // A screen that finished itself on opening would fail here even if its class matched.
            assertFalse(screen.isFinishing());
        }
        // The trailing 7 in main/paper/7 must arrive as the String extra id; getStringExtra would
        // return null for an extra of another type.
        assertEquals("7", open("router://main/paper/7").getIntent().getStringExtra("id"));
    }
}
