/*
 * Holds process-wide static references to the main screen and the last open player activity.
 */
package com.sytenex.radio.Storage;

import com.sytenex.radio.Screen.MainScreen;
import com.sytenex.radio.Screen.PlayerCore.PlayerCoreActivity;

public class Constants {

    public static MainScreen MAIN_SCREEN;

    public static PlayerCoreActivity LAST_PLAYER_CORE_ACTIVITY_OPEN;
}
