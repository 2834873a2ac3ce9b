/*
 * First-launch station picker shown as a vertical list whose adapter calls back into
 * onEmisoraSelected with this activity as listener. A pick with a non-empty radio id stores the
 * first-open flag and that id in PreferencesManager, opens MainScreen_ and finishes. The close
 * button stores only the flag before doing the same, so no station is saved. Either way the
 * notification item received as an extra is forwarded to MainScreen_ under the same key.
 */
package com.sytenex.radio.Screen;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio.Adapter.FirstRadioSelectorAdapter;
import com.sytenex.radio.Interfaces.IOnRadioSelectorClick;
import com.sytenex.radio.ParseObjects.Estructura.Emisora;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.R;
import com.sytenex.radio.Storage.PreferencesManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.first_time_select_emisora_screen)
public class FirstTimeSelectEmisoraScreen extends AppCompatActivity implements IOnRadioSelectorClick {

    // extras
    @Extra("com.sytenex.directo_radio.audio_notification_item")
    public ApiItem mDirectoRadioNotificationItem;

    /**
     * Bound once the layout is inflated, so afterViews can rely on it being assigned.
     */
    @ViewById(R.id.select_favorite_emisora_list)
    public RecyclerView mList;

    /************************************************************************
     *                             Methods                                  *
     ************************************************************************/

    @AfterViews
    public void afterViews() {
        mList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The activity is passed both as the adapter's context and as its click listener.
        mList.setAdapter(new FirstRadioSelectorAdapter(this, this));
    }

    @Override
    public void onEmisoraSelected(Emisora emisora) {
        // A null station, or one whose radio or radio id is missing or empty, is ignored and the
        // screen stays open for another pick.
        if (emisora != null) {
            if (emisora.getRadio() != null && emisora.getRadio().getRadioID() != null && !emisora.getRadio().getRadioID().isEmpty()) {
                // User has selected once and app has opened: We set this flag to not show this screen anymore on next open app
                PreferencesManager.setBoolean("com.sytenex.radio.first_time_open_app", true);
                // The station id is stored as a plain string under this key for later launches to
                // read.
                PreferencesManager.setString("com.sytenex.radio.radio_selected_key", emisora.getRadio().getRadioID());
                // The notification item is forwarded even when it is null, under the same key it
                // arrived with.
                MainScreen_.intent(this)
                        .extra("com.sytenex.directo_radio.audio_notification_item", mDirectoRadioNotificationItem)
                        .start();
                // Finishing removes the picker from the back stack, so Back from MainScreen_ does
                // not return here.
                finish();
            }
        }
    }

    /************************************************************************
     *                       Listeners and Receivers                        *
     ************************************************************************/

    @Click(R.id.select_favorite_emisora_close)
    public void clickClose() {
        // User hasn't selected any and app has opened: We set this flag to not show this screen anymore next open app
        PreferencesManager.setBoolean("com.sytenex.radio.first_time_open_app", true);
        // Same hand-off as a valid selection, but without storing any station id.
        MainScreen_.intent(this)
                .extra("com.sytenex.directo_radio.audio_notification_item", mDirectoRadioNotificationItem)
                .start();
        finish();
    }
}
