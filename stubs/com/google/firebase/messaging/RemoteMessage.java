/*
 * Stand-in for Firebase Messaging's RemoteMessage (an outside messaging SDK): only the type that
 * the callbacks name; the code calls none of its members.
 */
package com.google.firebase.messaging;

public class RemoteMessage {
}
