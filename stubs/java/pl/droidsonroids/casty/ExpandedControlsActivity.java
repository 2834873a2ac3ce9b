// Stand-in for Casty's ExpandedControlsActivity, the full-screen controller of the media playing on a cast device:
// no cast device is ever connected here, so there is nothing to control and it closes as soon as it opens.
package pl.droidsonroids.casty;

import android.app.Activity;
import android.os.Bundle;

public class ExpandedControlsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
