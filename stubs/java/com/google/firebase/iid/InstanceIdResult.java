// Stand-in for Firebase Instance ID's InstanceIdResult: the result of FirebaseInstanceId.getInstanceId() (the app
// reads nothing from it).
package com.google.firebase.iid;

public final class InstanceIdResult {

    InstanceIdResult() {
    }
}
