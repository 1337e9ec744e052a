// Stand-in for the Firebase Auth client (com.google.firebase.auth), which is not served: signs in locally with the
// uid that a custom token (a JWT made by the app's backend) carries; there is no Firebase backend to verify it.
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

public final class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCustomToken(String token) {
        final FirebaseUser user;
        try {
            user = new FirebaseUser(readUid(token));
        } catch (IllegalArgumentException | JSONException e) {
            return Tasks.forException(new IllegalArgumentException("Invalid custom token: " + e.getMessage(), e));
        }
        synchronized (this) {
            currentUser = user;
        }
        return Tasks.forResult(new AuthResult() {
        });
    }

    private static String readUid(String token) throws JSONException {
        String[] parts = token != null ? token.split("\\.") : new String[0];
        if (parts.length != 3) {
            throw new IllegalArgumentException("not a JWT");
        }
        byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        String uid = new JSONObject(new String(payload, java.nio.charset.StandardCharsets.UTF_8)).optString("uid", "");
        if (uid.isEmpty()) {
            throw new IllegalArgumentException("no uid claim");
        }
        return uid;
    }
}
