/*
 * Android bound service whose onBind hands clients an RneAudioServiceBinder for controlling audio
 * playback.
 */
package com.sytenex.radio.Services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

public class RneAudioService extends Service {

    private RneAudioServiceBinder mRneAudioServiceBinder = null;

    public void RneAudioService() { }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind builds a fresh binder on the application context, so player, listeners and
        // track state do not carry over from an earlier bind.
        mRneAudioServiceBinder = new RneAudioServiceBinder(getApplicationContext());
        return mRneAudioServiceBinder;
    }
}
