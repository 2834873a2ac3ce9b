/*
 * Subscribes the device to a Firebase Cloud Messaging topic, logging rather than throwing if the
 * call fails.
 */
package com.sytenex.radio.Utils;

import com.google.firebase.messaging.FirebaseMessaging;

public class NotificationsUtil {
	
	public static void subscribeToTopic(String nombreTopic){
		try{
			FirebaseMessaging.getInstance().subscribeToTopic(nombreTopic);
		}catch(Exception ignored){
			LogUtils.e("SUBSCRITE_TO_TOPIC", "Ha ocurrido un error al suscribirse al topic: "+nombreTopic);
		}
	}
}
