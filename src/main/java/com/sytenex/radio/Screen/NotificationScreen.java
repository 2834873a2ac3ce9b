/*
 * Short-lived activity opened from a notification that does its work in afterViews and then
 * finishes. When a live-audio item extra is present it asks the app's current media screen to
 * resolve and play that item's audio. It then reports the notification open to the backend on a
 * thread-pool task when the notification id, source and send date are all non-empty.
 */
package com.sytenex.radio.Screen;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import androidx.appcompat.app.AppCompatActivity;

import com.sytenex.radio.Network.Calls;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.R;
import com.sytenex.radio.RneApp;
import com.sytenex.radio.Screen.PlayerCore.ZtnerUtils;
import com.sytenex.radio.Utils.LogUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.notification_screen)
public class NotificationScreen extends AppCompatActivity {

	@Extra("com.sytenex.radio.KEY_BACKEND_SEND_DATE")
	public String mBackendSendDate;

	@Extra("com.sytenex.radio.KEY_LOADED_FROM_NOTIFICATION")
	public boolean mOpenedFromNotification;

	@Extra("com.sytenex.radio.KEY_NOTIFICATION_ID")
	public String mNotificationId;

	@Extra("com.sytenex.radio.KEY_NOTIFICATION_SOURCE")
	public String mNotificationSource;

	@Extra("com.sytenex.directo_radio.audio_notification_item")
	public ApiItem mDirectoRadioNotificationItem;

	@AfterViews
	public void afterViews() {

		// Playback needs a current MediaScreen from the application; if none is registered the
		// item is skipped without notice.
		if (mDirectoRadioNotificationItem !=null) {
			MediaScreen immediateMediaScreen = ((RneApp) getApplicationContext()).getCurrentActivity();
			if (immediateMediaScreen != null) {
				ZtnerUtils.getInstance(immediateMediaScreen, immediateMediaScreen)
						.resolveAudioUrl(immediateMediaScreen, mDirectoRadioNotificationItem, null, true, true);
            }
		}

		if (getIntent() != null && getIntent().getExtras() != null) {
			// getBoolean defaults to false, so the other three fields are overwritten from the
			// intent only when the flag is true; otherwise the injected values stand.
			mOpenedFromNotification = getIntent().getExtras().getBoolean("com.sytenex.radio.KEY_LOADED_FROM_NOTIFICATION");
			if (mOpenedFromNotification) {

				mNotificationId = getIntent().getExtras().getString("com.sytenex.radio.KEY_NOTIFICATION_ID");
				mNotificationSource = getIntent().getExtras().getString("com.sytenex.radio.KEY_NOTIFICATION_SOURCE");
				mBackendSendDate = getIntent().getExtras().getString("com.sytenex.radio.KEY_BACKEND_SEND_DATE");

			}
		}

		// All three values must be non-null and non-empty; for example an empty source skips the
		// report.
		if (mNotificationId != null && !mNotificationId.isEmpty() && mNotificationSource != null && !mNotificationSource.isEmpty() && mBackendSendDate != null && !mBackendSendDate.isEmpty() ) {
			sendOpenNotification(mNotificationId, mBackendSendDate, mNotificationSource );
		}
		// Finishes in every case, so the activity never stays on screen.
		finish();

	}

	@SuppressLint("StaticFieldLeak")
	private void sendOpenNotification(final	String notificationId, final String backendSendDate, final String source) {
		if (notificationId == null || backendSendDate == null) {
			LogUtils.e("ERROR_OPEN_NOTIFICATION", "Error al enviar notificacion");
			return;
		}
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(final Void... params) {
				// Runs the network call on the shared thread pool; the Boolean result is not
				// handled afterwards.
				return Calls.sendOpenNotification(notificationId, backendSendDate, source);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
