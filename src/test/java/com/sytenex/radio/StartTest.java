/*
 * Launches the app through Host as from its launcher icon and checks the first run: the station
 * choice appears with two stations, and choosing Radio 3 leads to MainScreen_ with R3 loaded. The
 * second test takes the server down before launch and still expects the choice with two stations,
 * so the estructura comes from inside the app.
 */
package com.sytenex.radio;

import com.sytenex.radio.Screen.FirstTimeSelectEmisoraScreen_;
import com.sytenex.radio.Screen.MainScreen_;
import com.sytenex.radio.Storage.MemoryStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The launcher icon starts the app, which loads its estructura and opens the station choice, then the home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Host host;

    @Test
    public void launcherOpensTheStationChoiceThenTheChosenStationsHome() throws Exception {
        host = new Host();
        host.launch();
        assertTrue(host.until(() -> host.top() instanceof FirstTimeSelectEmisoraScreen_, 10000));
        assertTrue(host.until(() -> host.find("Radio 3") != null, 5000));
        assertEquals(2, MemoryStorage.getEstructura().getEmisoras().size());

        host.click(host.find("Radio 3"));

        assertTrue(host.until(() -> host.top() instanceof MainScreen_, 5000));
        assertEquals("R3", MemoryStorage.getEstructura().getRadio().getRadioCode());
    }

    @Test
    public void withTheServerDownTheEstructuraComesFromTheApp() throws Exception {
        host = new Host();
        // Must be called before launch, so that the first load already finds no server.
        host.serverDown();
        host.launch();
        assertTrue(host.until(() -> host.top() instanceof FirstTimeSelectEmisoraScreen_, 10000));
        assertEquals(2, MemoryStorage.getEstructura().getEmisoras().size());
    }
}
