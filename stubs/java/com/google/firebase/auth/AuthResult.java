package com.google.firebase.auth;

/** Stand-in for Firebase Authentication's sign-in result (see FirebaseAuth); the app reads none of it. */
public interface AuthResult {
}
