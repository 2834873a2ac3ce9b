/*
 * Callback for a season chosen by the user.
 */
package com.sytenex.radio.Interfaces;

import com.sytenex.radio.ParseObjects.RtveJson.Season;

public interface IOnSeasonSelected {
    void onSeasonSelected(Season season);
}
