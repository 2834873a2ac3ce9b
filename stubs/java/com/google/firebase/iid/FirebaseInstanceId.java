// Stand-in for Firebase Instance ID's FirebaseInstanceId: the instance id is always available at once.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;

public final class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return new Task<>(new InstanceIdResult());
    }
}
