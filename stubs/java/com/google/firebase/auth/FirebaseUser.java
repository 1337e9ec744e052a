// Stand-in for the Firebase Auth client (com.google.firebase.auth), which is not served: the signed-in user.
package com.google.firebase.auth;

public final class FirebaseUser {

    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
