// Stand-in for the Firebase Auth client (com.google.firebase.auth), which is not served.
package com.google.firebase.auth;

public interface AuthResult {
}
