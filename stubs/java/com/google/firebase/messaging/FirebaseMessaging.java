// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: topic subscriptions are recorded (no push server here).
package com.google.firebase.messaging;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final Set<String> mTopics = new CopyOnWriteArraySet<>();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
        mTopics.add(topic);
    }

    /**
     * Not part of Firebase's API.
     */
    public Set<String> getSubscribedTopics() {
        return mTopics;
    }
}
