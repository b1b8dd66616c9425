// Stands in for Firebase's FirebaseInstanceId (which needs Google's servers); holds only the members the app calls.
package com.google.firebase.iid;

import java.util.UUID;

/** Gives one random token per app process, in place of a push token. */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
