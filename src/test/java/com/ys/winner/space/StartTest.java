/*
 * Walks through the app's launch under Robolectric. Each test starts SplashActivity through Phone,
 * follows each newly started screen with Phone.next and asserts its class, and show prints that
 * screen's texts. The first test takes the first-run path (guide, button click, welcome, main
 * screen) and checks the internship list. The second stores isFirstIn as "false" beforehand, so
 * the splash leads straight to the welcome screen.
 */
package com.ys.winner.space;

import android.app.Activity;
import android.widget.ListView;

import com.ys.winner.space.activity.login.GuideActivity;
import com.ys.winner.space.activity.login.SplashActivity;
import com.ys.winner.space.activity.login.WelcomeActivity;
import com.ys.winner.space.activity.main.MainActivity;
import com.ys.winner.space.config.MySharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.WinnerServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app's start as a new user sees it: launcher, first-run guide, welcome, main screen with the
 * internships. The start program runs this class and its printout is the start's output.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunGoesThroughGuideAndWelcomeToTheInternships() {
        WinnerServer server = Phone.server();
        Activity splash = Phone.launch(SplashActivity.class);
        Activity guide = Phone.next(splash);
        assertTrue(guide instanceof GuideActivity);
        show(guide);
        // The guide is left only by clicking the first button in its view tree; the welcome screen
        // is then expected with no further click.
        Phone.firstButton(guide.getWindow().getDecorView()).performClick();
        Activity welcome = Phone.next(guide);
        assertTrue(welcome instanceof WelcomeActivity);
        show(welcome);
        Activity main = Phone.next(welcome);
        assertTrue(main instanceof MainActivity);
        ListView list = main.findViewById(R.id.main_job);
        // The texts are read only after this wait, because the list has no rows until its adapter
        // holds at least one.
        Phone.until("the internships", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        Phone.settle();
        show(main);
        assertTrue(Phone.texts(main).contains(INTERNSHIP));
        // Phone.server() can return null; in that case the check that a type "085" statistics form
        // reached the back end is skipped.
        if (server != null) {
            assertTrue(server.requests().stream().anyMatch(form -> "085".equals(form.get("type"))));
        }
    }

    @Test
    public void laterRunsOpenTheWelcomeScreen() {
        MySharedPreferences.save(RuntimeEnvironment.getApplication(), "isFirstIn", "false");
        Activity splash = Phone.launch(SplashActivity.class);
        assertEquals(WelcomeActivity.class, Phone.next(splash).getClass());
    }

    /** An internship of the back end's data file. */
    static final String INTERNSHIP = "Java开发实习生";

    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + Phone.texts(screen));
    }
}
