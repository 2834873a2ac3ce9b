package com.sytenex.radio.Interfaces;

import com.sytenex.radio.ParseObjects.Estructura.Emisora;

/**
 * Callback for a radio station item clicked in the schedule.
 */
public interface ScheduleRadioItemClickListener {
    void onItemClick(Emisora emisora);
}
