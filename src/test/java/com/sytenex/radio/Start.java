package com.sytenex.radio;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): starts the app as Android does, from the manifest's launcher activity with the app's
 * Application class, the stand-in server up, runs it until it settles and prints the screen it reached.
 * -Dstation=<name> picks that station on the first-run station choice, as a user would;
 * -Dstandin.down=true starts the app with the server unreachable.
 * It is not one of the tests (its name does not end in Test): `mvn test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Host host = new Host();
        if (Boolean.getBoolean("standin.down")) {
            host.serverDown();
        }
        host.launch();
        settle(host);
        String station = System.getProperty("station");
        // A name not found on screen leaves the app where it settled, with no click.
        View choice = station == null ? null : host.find(station);
        if (choice != null) {
            host.click(choice);
            settle(host);
        }
        Activity screen = host.top();
        System.out.println("Screen reached: " + (screen == null ? "none (the app closed)" : screen.getClass().getName()));
        for (String text : host.texts()) {
            System.out.println("  " + text);
        }
    }

    /** Until the top screen has stayed the same for three seconds of the app's clock. */
    private static void settle(Host host) {
        Activity last = null;
        // Stops after three quiet rounds in a row, or after 30 rounds of one second, so an app
        // that keeps changing screens still ends.
        for (int quiet = 0, round = 0; quiet < 3 && round < 30; round++) {
            host.run(1000);
            // A change of top screen starts the count again. The first round counts as quiet only
            // if no screen is on top, since last starts as null.
            quiet = host.top() == last ? quiet + 1 : 0;
            last = host.top();
        }
    }
}
